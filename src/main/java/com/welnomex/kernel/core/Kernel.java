/*
 * Declares the remote calls clients make on the kernel: registering, looking up and removing
 * services, reading probe availability, reading and writing per-user configuration either as one
 * XML document or as separate system, probe, trap and schedule objects, reading kernel settings
 * and counters, and managing web servers, polling agents and thread pool settings. Configuration
 * calls take the user whose configuration they address, the new, update and remove calls return an
 * int, and every call can fail with RemoteException.
 */
package com.welnomex.kernel.core;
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
import com.welnomex.kernel.rmi.WelnomexRMIIntf;

import java.rmi.MarshalledObject;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;
/**
 * Remote interface of the kernel: the registry of joined services, their availability data and
 * the configuration store. KernelRMIImpl exports it and hands each call to KernelRMIDelegate.
 */
public interface Kernel extends WelnomexRMIIntf
{
    // Registry
    public void leave(String serviceID) throws RemoteException;
    /**
     * Overloaded by argument list, so an implementation must tell the two apart by signature, as
     * KernelRMIImpl does with separate method keys.
     */
    public ServiceProxyList getAllProxies() throws RemoteException;
    public ServiceProxyList getAllProxies(String serviceName) throws RemoteException;
    public ServiceProxyList getAllClones(String genericID) throws RemoteException;
    public ArrayList getAllClonesID(String genericID) throws RemoteException;
    // MOD level
    public int getMODLevelByControllerID(String controllerID) throws RemoteException;
    public int getMODLevelByGenericID(String genericID) throws RemoteException;
    /**
     * The single-ID forms return an int and the list forms a Hashtable, overloading the same two
     * names.
     */
    public Hashtable getMODLevelByControllerID(ArrayList controllerIDList) throws RemoteException;
    public Hashtable getMODLevelByGenericID(ArrayList genericIDList) throws RemoteException;
    // Client to publish server relationship, SMF collectors
    public void setRelationship(String clientComponentID, String serverComponentID) throws RemoteException;
    public void removeRelationshipByClientID(String clientComponentID) throws RemoteException;
    public String getRelationshipByClientID(String clientComponentID) throws RemoteException;
    public ArrayList getAllSMFProviders(String requesterID, String key) throws RemoteException;
    /**
     * Looks up by a whole ServiceAttribute and returns one ServiceProxy, where getAllProxies and
     * getAllClones return a ServiceProxyList.
     */
    public ServiceProxy lookup(ServiceAttribute attr) throws RemoteException;
    /**
     * The service's proxy arrives as a MarshalledObject, the value type the local registration DB
     * holds per RegistrationKey, and the call returns a ServiceContract, the type the
     * ContractMonitor reads each service's issue time from.
     */
    public ServiceContract join(MarshalledObject mObject, ServiceAttribute attr, Object leaseExt, boolean first) throws RemoteException;
    // Probe health
    public AVMData getAVMDataByProbeComponentID(String probeID) throws RemoteException;
    /**
     * getAllAliveProbe needs no user, but getAllDisabledProbeID does and returns the IDs as a
     * plain ArrayList.
     */
    public AVMDataList getAllAliveProbe() throws RemoteException;
    public ArrayList getAllDisabledProbeID(String user) throws RemoteException;

    // Configuration XML of a user
    public StringBuffer exportConfig(String user) throws RemoteException;
    public void updateConfig(StringBuffer xmlString, String user) throws RemoteException;
    public void removeConfig(String user) throws RemoteException;
    // System configuration
    public int newSystemConfig(SystemConfig systemConfig, String user) throws RemoteException;
    public int updateSystemConfig(SystemConfig systemConfig, String user) throws RemoteException;
    public int removeSystemConfig(SystemConfig systemConfig, String user) throws RemoteException;
    public SystemConfig getSystemConfig(String user) throws RemoteException;
    /**
     * The notify calls return nothing and take only IDs or a TrapConfig, unlike the new, update
     * and remove calls, which return an int.
     */
    public void notifySystemConfig(String user) throws RemoteException;

    // Probe configuration
    public int newProbeConfig(ProbeConfig probeConfig, String user) throws RemoteException;
    public int updateProbeConfig(ProbeConfig probeConfig, String user) throws RemoteException;
    public int removeProbeConfig(ProbeConfig probeConfig, String user) throws RemoteException;
    public ProbeConfig getProbeConfigByAppID(String appID, String user) throws RemoteException;
    public ProbeConfig getProbeConfigByControllerID(String probeControllerID, String user) throws RemoteException;
    public ProbeConfig getProbeConfigByProbeID(String probeID, String user) throws RemoteException;
    public ProbeConfigList getProbeConfigByConfigID(String configID, String user) throws RemoteException;
    public ProbeConfigList getProbeConfigByScheduleID(String scheduleID, String user) throws RemoteException;
    public ProbeConfigList getAllProbeConfig(String user) throws RemoteException;
    public void notifyProbeConfig(String probeControllerID, String user) throws RemoteException;

    // Trap configuration
    public int newTrapConfig(TrapConfig trap, String user) throws RemoteException;
    public int updateTrapConfig(TrapConfig trap, String user) throws RemoteException;
    public int removeTrapConfig(TrapConfig trap, String user) throws RemoteException;
    public void notifyTrapConfig(TrapConfig trapConfig, String user) throws RemoteException;
    public TrapConfig getTrapConfigByTrapID(String trapID, String user) throws RemoteException;
    public TrapConfigList getTrapConfigByProbeID(String probeID, String user) throws RemoteException;
    /**
     * The user ID is an int here, while Trap keeps it as text that must parse as an int when
     * exported.
     */
    public TrapConfigList getTrapConfigByUserID(int userID, String user) throws RemoteException;
    public TrapConfigList getAllTrapConfig(String user) throws RemoteException;

    // Schedule configuration
    public int newScheduleConfig(ScheduleConfig scheduleConfig, String user) throws RemoteException;
    public int updateScheduleConfig(ScheduleConfig scheduleConfig, String user) throws RemoteException;
    public int removeScheduleConfig(ScheduleConfig scheduleConfig, String user) throws RemoteException;
    public ScheduleConfig getScheduleConfigByScheduleID(String scheduleID, String user) throws RemoteException;
    public ScheduleConfigList getAllScheduleConfig(String user) throws RemoteException;
    public void notifyScheduleConfig(String scheduleID, String user) throws RemoteException;

    // Kernel settings and counters
    public String getTCPPort() throws RemoteException;
    public String getCodebaseServerPortNumber() throws RemoteException;
    public String getCodebaseLibPath() throws RemoteException;
    public String getContractRenewalInterval() throws RemoteException;
    public String getSecurityPolicyFilePath() throws RemoteException;
    public String getJDBCDriverName() throws RemoteException;
    public String getDbURL() throws RemoteException;
    public long getAvailableCount() throws RemoteException;
    public long getUnavailableCount() throws RemoteException;
    public long getDisabledCount() throws RemoteException;

    // Web servers and polling agents
    public ArrayList getWebServersList() throws RemoteException;
    /**
     * A polling agent can be looked up by server ID or by host and port, and web servers removed
     * the same two ways.
     */
    public ServiceProxy getPollingAgent(int serverId) throws RemoteException;
    public ServiceProxy getPollingAgent(String ip_host, int port) throws RemoteException;
    public void addWebServer(String hostName, int port) throws RemoteException;
    public void removeWebServer(String hostName, int port) throws RemoteException;
    public void removeWebServer(int serverId) throws RemoteException;

    // Thread pools of the contract monitor (A), codebase server (B) and RFS server (C)
    public void setRFSCBSPoolProps(String params) throws RemoteException;
    public String getRFSCBSPoolProps() throws RemoteException;
}
