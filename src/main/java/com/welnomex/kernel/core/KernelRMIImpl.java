/*
 * Serves the Kernel remote interface by turning each call into a reflective call on a
 * KernelRMIDelegate. main checks the licence, builds the object, exports it and then blocks in
 * goToSleep. The initialize methods set the log ID from component.id, read the RMI port, name this
 * object as the remote object and create the delegate with the loaded properties, so they rely on
 * properties_ being loaded first. Calls with arguments go through forward, which finds a Method in
 * the shared methodTable_ by a signature key, wraps it with the arguments in a CynRMITask and runs
 * it with invoke; calls without arguments use invokeNULLMethod with just the method name.
 */
package com.welnomex.kernel.core;

import com.welnomex.common.log.Log;
import com.welnomex.kernel.common.AVMData;
import com.welnomex.kernel.common.AVMDataList;
import com.welnomex.kernel.common.ProbeConfig;
import com.welnomex.kernel.common.ProbeConfigList;
import com.welnomex.kernel.common.ScheduleConfig;
import com.welnomex.kernel.common.ScheduleConfigList;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.common.ServiceContract;
import com.welnomex.kernel.common.ServiceProxy;
import com.welnomex.kernel.common.ServiceProxyList;
import com.welnomex.kernel.common.SystemConfig;
import com.welnomex.kernel.common.TrapConfig;
import com.welnomex.kernel.common.TrapConfigList;
import com.welnomex.kernel.rmi.CynRMIFrameWorkImpl;
import com.welnomex.kernel.rmi.CynRMITask;

import java.io.IOException;
import java.lang.reflect.Method;
import java.rmi.MarshalledObject;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The kernel's RMI server object. It loads the kernel settings (properties.filename), is
 * exported on kernel.rmi.port and runs every Kernel call on its KernelRMIDelegate through the
 * framework's thread pool.
 */
public class KernelRMIImpl extends CynRMIFrameWorkImpl implements Kernel
{
    /**
     * Assigned in a static initializer, so log_ is a static field shared by every instance and is
     * set when the class is initialized, before any constructor can run.
     */
    static
    {
        // WelnomexRMIProxy needs its log before the constructor runs
        log_ = new Log(KernelRMIImpl.class);
    }

    public KernelRMIImpl() throws RemoteException, IOException
    {
        // Any RemoteException or IOException from the superclass constructor is passed on, and
        // main lets it end startup.
        super();
    }

    /** main
     * checks the licence, then creates and exports the kernel, which starts its
     * delegate, and sleeps until the kernel is stopped
     */
    public static void main(String[] argv) throws Exception
    {
        // Checked before anything is built, so if checkLicense throws, main ends without creating
        // or exporting the kernel.
        WelnomexLicense.checkLicense();
        KernelRMIImpl kernel = new KernelRMIImpl();
        kernel.export();
        // goToSleep blocks until the kernel is stopped, so export must come first or the kernel
        // would never become reachable.
        kernel.goToSleep();
    }

    public void initialize() throws Exception
    {
        // getProperty returns the current logID_ when component.id is absent, so the earlier value
        // is kept.
        logID_ = properties_.getProperty("component.id", logID_);
    }

    public void initializeRMIPort() throws Exception
    {
        String port = properties_.getProperty("kernel.rmi.port");
        if(port == null)
        {
            // The error names the settings file from the properties.filename system property, then
            // initialization stops with KernelInitializationException.
            log_.error("CYNK0005E", System.getProperty("properties.filename"));
            throw new KernelInitializationException();
        }
        // trim lets a value such as " 9000 " parse as 9000; text that is not a number throws
        // NumberFormatException.
        rmiPort_ = Integer.parseInt(port.trim());
    }

    public void initializeRemoteObj() throws Exception
    {
        // The kernel itself is the remote object, since it implements Kernel; the delegate does
        // the work behind each call.
        remoteObj_ = this;
    }

    protected void initializeDelegate() throws Exception
    {
        // Receives this kernel, the shared log and the loaded properties, so properties_ must be
        // set before this runs.
        delegate_ = new KernelRMIDelegate(this, log_, properties_);
    }

    /** forward
     * runs the delegate's method with the given parameters
     * @param methID - key of the method in the method table
     * @param methName - method name
     * @param params - parameter classes
     * @param args - arguments
     * @return result from delegate
     * @exception RemoteException - the delegate's exception or a time out
     */
    private Object forward(String methID, String methName, Class[] params, Object[] args)
        throws RemoteException
    {
        // The cache key includes parameter types, so overloads get separate entries:
        // getMODLevelByControllerID(String) and getMODLevelByControllerID(ArrayList) are cached as
        // two Method objects under their two keys.
        Method meth = (Method)methodTable_.get(methID);
        if(meth == null)
        {
            // On a miss, getMethod is given the key along with methName and params to resolve the
            // delegate's method.
            meth = getMethod(methID, methName, params);
        }
        // Each call builds its own task, so concurrent calls never share arguments or results;
        // invoke has to finish before getResult is read.
        CynRMITask task = new CynRMITask(delegate_, meth, args);
        invoke(task);
        return task.getResult();
    }

    public void leave(String serviceID) throws RemoteException
    {
        // void calls drop the task's result; only exceptions reach the caller.
        forward("leave(String)", "leave",
            new Class[]{String.class}, new Object[]{serviceID});
    }

    public ServiceProxyList getAllProxies() throws RemoteException
    {
        // No-argument calls skip forward, giving invokeNULLMethod only the delegate's method name.
        return (ServiceProxyList)invokeNULLMethod("getAllProxies");
    }

    public ServiceProxyList getAllProxies(String serviceName) throws RemoteException
    {
        return (ServiceProxyList)forward("getAllProxies(String)", "getAllProxies",
            new Class[]{String.class}, new Object[]{serviceName});
    }

    public ServiceProxyList getAllClones(String genericID) throws RemoteException
    {
        return (ServiceProxyList)forward("getAllClones(String)", "getAllClones",
            new Class[]{String.class}, new Object[]{genericID});
    }

    public ArrayList getAllClonesID(String genericID) throws RemoteException
    {
        return (ArrayList)forward("getAllClonesID(String)", "getAllClonesID",
            new Class[]{String.class}, new Object[]{genericID});
    }

    public int getMODLevelByControllerID(String controllerID) throws RemoteException
    {
        // The result is cast to Integer and unboxed to int, so a null result would end in
        // NullPointerException here.
        return (Integer)forward("getMODLevelByControllerID(String)", "getMODLevelByControllerID",
            new Class[]{String.class}, new Object[]{controllerID});
    }

    public int getMODLevelByGenericID(String genericID) throws RemoteException
    {
        return (Integer)forward("getMODLevelByGenericID(String)", "getMODLevelByGenericID",
            new Class[]{String.class}, new Object[]{genericID});
    }

    public Hashtable getMODLevelByControllerID(ArrayList controllerIDList) throws RemoteException
    {
        // Same name as the String overload, told apart by the ArrayList parameter type in both the
        // key and params.
        return (Hashtable)forward("getMODLevelByControllerID(ArrayList)", "getMODLevelByControllerID",
            new Class[]{ArrayList.class}, new Object[]{controllerIDList});
    }

    public Hashtable getMODLevelByGenericID(ArrayList genericIDList) throws RemoteException
    {
        return (Hashtable)forward("getMODLevelByGenericID(ArrayList)", "getMODLevelByGenericID",
            new Class[]{ArrayList.class}, new Object[]{genericIDList});
    }

    public void setRelationship(String clientComponentID, String serverComponentID) throws RemoteException
    {
        forward("setRelationship(String,String)", "setRelationship",
            new Class[]{String.class, String.class}, new Object[]{clientComponentID, serverComponentID});
    }

    public void removeRelationshipByClientID(String clientComponentID) throws RemoteException
    {
        forward("removeRelationshipByClientID(String)", "removeRelationshipByClientID",
            new Class[]{String.class}, new Object[]{clientComponentID});
    }

    public String getRelationshipByClientID(String clientComponentID) throws RemoteException
    {
        return (String)forward("getRelationshipByClientID(String)", "getRelationshipByClientID",
            new Class[]{String.class}, new Object[]{clientComponentID});
    }

    public ArrayList getAllSMFProviders(String requesterID, String key) throws RemoteException
    {
        return (ArrayList)forward("getAllSMFProviders(String,String)", "getAllSMFProviders",
            new Class[]{String.class, String.class}, new Object[]{requesterID, key});
    }

    public ServiceProxy lookup(ServiceAttribute attr) throws RemoteException
    {
        // lookup returns a single ServiceProxy cast from the delegate's result; a null result
        // passes through as null.
        return (ServiceProxy)forward("lookup(ServiceAttribute)", "lookup",
            new Class[]{ServiceAttribute.class}, new Object[]{attr});
    }

    public ServiceContract join(MarshalledObject mObject, ServiceAttribute attr, Object leaseExt, boolean first) throws RemoteException
    {
        // first is boxed to Boolean in args while params lists Boolean.TYPE; reflective invocation
        // unboxes it back to boolean.
        return (ServiceContract)forward("join(MarshalledObject,ServiceAttribute,Object,boolean)", "join",
            new Class[]{MarshalledObject.class, ServiceAttribute.class, Object.class, Boolean.TYPE}, new Object[]{mObject, attr, leaseExt, first});
    }

    public AVMData getAVMDataByProbeComponentID(String probeID) throws RemoteException
    {
        return (AVMData)forward("getAVMDataByProbeComponentID(String)", "getAVMDataByProbeComponentID",
            new Class[]{String.class}, new Object[]{probeID});
    }

    public AVMDataList getAllAliveProbe() throws RemoteException
    {
        return (AVMDataList)invokeNULLMethod("getAllAliveProbe");
    }

    public ArrayList getAllDisabledProbeID(String user) throws RemoteException
    {
        return (ArrayList)forward("getAllDisabledProbeID(String)", "getAllDisabledProbeID",
            new Class[]{String.class}, new Object[]{user});
    }

    public StringBuffer exportConfig(String user) throws RemoteException
    {
        // The exported XML comes back as the StringBuffer the delegate returns; a null result
        // casts to null without error.
        return (StringBuffer)forward("exportConfig(String)", "exportConfig",
            new Class[]{String.class}, new Object[]{user});
    }

    public void updateConfig(StringBuffer xmlString, String user) throws RemoteException
    {
        forward("updateConfig(StringBuffer,String)", "updateConfig",
            new Class[]{StringBuffer.class, String.class}, new Object[]{xmlString, user});
    }

    public void removeConfig(String user) throws RemoteException
    {
        forward("removeConfig(String)", "removeConfig",
            new Class[]{String.class}, new Object[]{user});
    }

    public int newSystemConfig(SystemConfig systemConfig, String user) throws RemoteException
    {
        // Configuration changes return the delegate's int; the same cast and unboxing holds as for
        // getMODLevelByControllerID, so a null result throws NullPointerException.
        return (Integer)forward("newSystemConfig(SystemConfig,String)", "newSystemConfig",
            new Class[]{SystemConfig.class, String.class}, new Object[]{systemConfig, user});
    }

    public int updateSystemConfig(SystemConfig systemConfig, String user) throws RemoteException
    {
        return (Integer)forward("updateSystemConfig(SystemConfig,String)", "updateSystemConfig",
            new Class[]{SystemConfig.class, String.class}, new Object[]{systemConfig, user});
    }

    public int removeSystemConfig(SystemConfig systemConfig, String user) throws RemoteException
    {
        return (Integer)forward("removeSystemConfig(SystemConfig,String)", "removeSystemConfig",
            new Class[]{SystemConfig.class, String.class}, new Object[]{systemConfig, user});
    }

    public SystemConfig getSystemConfig(String user) throws RemoteException
    {
        // Reads return the delegate's object cast to the interface's type, so a result of another
        // type fails with ClassCastException before reaching the client.
        return (SystemConfig)forward("getSystemConfig(String)", "getSystemConfig",
            new Class[]{String.class}, new Object[]{user});
    }

    public void notifySystemConfig(String user) throws RemoteException
    {
        forward("notifySystemConfig(String)", "notifySystemConfig",
            new Class[]{String.class}, new Object[]{user});
    }

    public int newProbeConfig(ProbeConfig probeConfig, String user) throws RemoteException
    {
        return (Integer)forward("newProbeConfig(ProbeConfig,String)", "newProbeConfig",
            new Class[]{ProbeConfig.class, String.class}, new Object[]{probeConfig, user});
    }

    public int updateProbeConfig(ProbeConfig probeConfig, String user) throws RemoteException
    {
        return (Integer)forward("updateProbeConfig(ProbeConfig,String)", "updateProbeConfig",
            new Class[]{ProbeConfig.class, String.class}, new Object[]{probeConfig, user});
    }

    public int removeProbeConfig(ProbeConfig probeConfig, String user) throws RemoteException
    {
        // Removal passes the whole ProbeConfig, not just an ID, so the delegate receives every
        // field the client set.
        return (Integer)forward("removeProbeConfig(ProbeConfig,String)", "removeProbeConfig",
            new Class[]{ProbeConfig.class, String.class}, new Object[]{probeConfig, user});
    }

    public ProbeConfig getProbeConfigByAppID(String appID, String user) throws RemoteException
    {
        return (ProbeConfig)forward("getProbeConfigByAppID(String,String)", "getProbeConfigByAppID",
            new Class[]{String.class, String.class}, new Object[]{appID, user});
    }

    public ProbeConfig getProbeConfigByControllerID(String probeControllerID, String user) throws RemoteException
    {
        // Lookups by different IDs share the (String,String) parameter list, so the method name,
        // not the types, picks the delegate method: getProbeConfigByAppID and
        // getProbeConfigByControllerID differ only by name.
        return (ProbeConfig)forward("getProbeConfigByControllerID(String,String)", "getProbeConfigByControllerID",
            new Class[]{String.class, String.class}, new Object[]{probeControllerID, user});
    }

    public ProbeConfig getProbeConfigByProbeID(String probeID, String user) throws RemoteException
    {
        return (ProbeConfig)forward("getProbeConfigByProbeID(String,String)", "getProbeConfigByProbeID",
            new Class[]{String.class, String.class}, new Object[]{probeID, user});
    }

    public ProbeConfigList getProbeConfigByConfigID(String configID, String user) throws RemoteException
    {
        return (ProbeConfigList)forward("getProbeConfigByConfigID(String,String)", "getProbeConfigByConfigID",
            new Class[]{String.class, String.class}, new Object[]{configID, user});
    }

    public ProbeConfigList getProbeConfigByScheduleID(String scheduleID, String user) throws RemoteException
    {
        // List-returning lookups cast to ProbeConfigList and single ones to ProbeConfig, matching
        // the Kernel signatures.
        return (ProbeConfigList)forward("getProbeConfigByScheduleID(String,String)", "getProbeConfigByScheduleID",
            new Class[]{String.class, String.class}, new Object[]{scheduleID, user});
    }

    public ProbeConfigList getAllProbeConfig(String user) throws RemoteException
    {
        return (ProbeConfigList)forward("getAllProbeConfig(String)", "getAllProbeConfig",
            new Class[]{String.class}, new Object[]{user});
    }

    public void notifyProbeConfig(String probeControllerID, String user) throws RemoteException
    {
        forward("notifyProbeConfig(String,String)", "notifyProbeConfig",
            new Class[]{String.class, String.class}, new Object[]{probeControllerID, user});
    }

    public int newTrapConfig(TrapConfig trap, String user) throws RemoteException
    {
        return (Integer)forward("newTrapConfig(TrapConfig,String)", "newTrapConfig",
            new Class[]{TrapConfig.class, String.class}, new Object[]{trap, user});
    }

    public int updateTrapConfig(TrapConfig trap, String user) throws RemoteException
    {
        return (Integer)forward("updateTrapConfig(TrapConfig,String)", "updateTrapConfig",
            new Class[]{TrapConfig.class, String.class}, new Object[]{trap, user});
    }

    public int removeTrapConfig(TrapConfig trap, String user) throws RemoteException
    {
        return (Integer)forward("removeTrapConfig(TrapConfig,String)", "removeTrapConfig",
            new Class[]{TrapConfig.class, String.class}, new Object[]{trap, user});
    }

    public void notifyTrapConfig(TrapConfig trapConfig, String user) throws RemoteException
    {
        // Unlike the other notify calls, notifyTrapConfig takes the whole TrapConfig, and its key
        // lists TrapConfig as the first type.
        forward("notifyTrapConfig(TrapConfig,String)", "notifyTrapConfig",
            new Class[]{TrapConfig.class, String.class}, new Object[]{trapConfig, user});
    }

    public TrapConfig getTrapConfigByTrapID(String trapID, String user) throws RemoteException
    {
        return (TrapConfig)forward("getTrapConfigByTrapID(String,String)", "getTrapConfigByTrapID",
            new Class[]{String.class, String.class}, new Object[]{trapID, user});
    }

    public TrapConfigList getTrapConfigByProbeID(String probeID, String user) throws RemoteException
    {
        return (TrapConfigList)forward("getTrapConfigByProbeID(String,String)", "getTrapConfigByProbeID",
            new Class[]{String.class, String.class}, new Object[]{probeID, user});
    }

    public TrapConfigList getTrapConfigByUserID(int userID, String user) throws RemoteException
    {
        // The int userID is boxed into args and matched to Integer.TYPE in params, the same
        // pattern used for ports and server IDs below.
        return (TrapConfigList)forward("getTrapConfigByUserID(int,String)", "getTrapConfigByUserID",
            new Class[]{Integer.TYPE, String.class}, new Object[]{userID, user});
    }

    public TrapConfigList getAllTrapConfig(String user) throws RemoteException
    {
        return (TrapConfigList)forward("getAllTrapConfig(String)", "getAllTrapConfig",
            new Class[]{String.class}, new Object[]{user});
    }

    public int newScheduleConfig(ScheduleConfig scheduleConfig, String user) throws RemoteException
    {
        return (Integer)forward("newScheduleConfig(ScheduleConfig,String)", "newScheduleConfig",
            new Class[]{ScheduleConfig.class, String.class}, new Object[]{scheduleConfig, user});
    }

    public int updateScheduleConfig(ScheduleConfig scheduleConfig, String user) throws RemoteException
    {
        return (Integer)forward("updateScheduleConfig(ScheduleConfig,String)", "updateScheduleConfig",
            new Class[]{ScheduleConfig.class, String.class}, new Object[]{scheduleConfig, user});
    }

    public int removeScheduleConfig(ScheduleConfig scheduleConfig, String user) throws RemoteException
    {
        return (Integer)forward("removeScheduleConfig(ScheduleConfig,String)", "removeScheduleConfig",
            new Class[]{ScheduleConfig.class, String.class}, new Object[]{scheduleConfig, user});
    }

    public ScheduleConfig getScheduleConfigByScheduleID(String scheduleID, String user) throws RemoteException
    {
        return (ScheduleConfig)forward("getScheduleConfigByScheduleID(String,String)", "getScheduleConfigByScheduleID",
            new Class[]{String.class, String.class}, new Object[]{scheduleID, user});
    }

    public ScheduleConfigList getAllScheduleConfig(String user) throws RemoteException
    {
        return (ScheduleConfigList)forward("getAllScheduleConfig(String)", "getAllScheduleConfig",
            new Class[]{String.class}, new Object[]{user});
    }

    public void notifyScheduleConfig(String scheduleID, String user) throws RemoteException
    {
        // notifyScheduleConfig returns nothing; as with leave, only an exception from forward
        // reaches the client.
        forward("notifyScheduleConfig(String,String)", "notifyScheduleConfig",
            new Class[]{String.class, String.class}, new Object[]{scheduleID, user});
    }

    public String getTCPPort() throws RemoteException
    {
        // Each kernel setting is read with a no-argument delegate call and returned as the String
        // it gives.
        return (String)invokeNULLMethod("getTCPPort");
    }

    public String getCodebaseServerPortNumber() throws RemoteException
    {
        return (String)invokeNULLMethod("getCodebaseServerPortNumber");
    }

    public String getCodebaseLibPath() throws RemoteException
    {
        return (String)invokeNULLMethod("getCodebaseLibPath");
    }

    public String getContractRenewalInterval() throws RemoteException
    {
        return (String)invokeNULLMethod("getContractRenewalInterval");
    }

    public String getSecurityPolicyFilePath() throws RemoteException
    {
        return (String)invokeNULLMethod("getSecurityPolicyFilePath");
    }

    public String getJDBCDriverName() throws RemoteException
    {
        return (String)invokeNULLMethod("getJDBCDriverName");
    }

    public String getDbURL() throws RemoteException
    {
        return (String)invokeNULLMethod("getDbURL");
    }

    public long getAvailableCount() throws RemoteException
    {
        // Counters are cast to Long and unboxed, so the delegate must return a Long; any other
        // type throws ClassCastException.
        return (Long)invokeNULLMethod("getAvailableCount");
    }

    public long getUnavailableCount() throws RemoteException
    {
        return (Long)invokeNULLMethod("getUnavailableCount");
    }

    public long getDisabledCount() throws RemoteException
    {
        return (Long)invokeNULLMethod("getDisabledCount");
    }

    public ArrayList getWebServersList() throws RemoteException
    {
        return (ArrayList)invokeNULLMethod("getWebServersList");
    }

    public ServiceProxy getPollingAgent(int serverId) throws RemoteException
    {
        // Keyed by parameter list, so getPollingAgent(int) and getPollingAgent(String,int) resolve
        // to different delegate methods.
        return (ServiceProxy)forward("getPollingAgent(int)", "getPollingAgent",
            new Class[]{Integer.TYPE}, new Object[]{serverId});
    }

    public ServiceProxy getPollingAgent(String ip_host, int port) throws RemoteException
    {
        return (ServiceProxy)forward("getPollingAgent(String,int)", "getPollingAgent",
            new Class[]{String.class, Integer.TYPE}, new Object[]{ip_host, port});
    }

    public void addWebServer(String hostName, int port) throws RemoteException
    {
        forward("addWebServer(String,int)", "addWebServer",
            new Class[]{String.class, Integer.TYPE}, new Object[]{hostName, port});
    }

    public void removeWebServer(String hostName, int port) throws RemoteException
    {
        forward("removeWebServer(String,int)", "removeWebServer",
            new Class[]{String.class, Integer.TYPE}, new Object[]{hostName, port});
    }

    public void removeWebServer(int serverId) throws RemoteException
    {
        // removeWebServer(int) and removeWebServer(String,int) use different keys, so each caches
        // its own Method.
        forward("removeWebServer(int)", "removeWebServer",
            new Class[]{Integer.TYPE}, new Object[]{serverId});
    }

    public void setRFSCBSPoolProps(String params) throws RemoteException
    {
        // The pool settings string is passed through unchanged to the delegate.
        forward("setRFSCBSPoolProps(String)", "setRFSCBSPoolProps",
            new Class[]{String.class}, new Object[]{params});
    }

    public String getRFSCBSPoolProps() throws RemoteException
    {
        // A no-argument read, so it goes through invokeNULLMethod rather than forward.
        return (String)invokeNULLMethod("getRFSCBSPoolProps");
    }
}
