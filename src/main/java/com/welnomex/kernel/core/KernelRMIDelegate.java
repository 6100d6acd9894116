/*
 * Keeps the kernel's registry of remote services and each user's stored configuration. Services
 * join with a MarshalledObject and a ServiceAttribute and get a ServiceContract, which a later
 * join with the same service ID renews. They are found again through lookup, getAllProxies and
 * getAllClones. Registrations live in regDB, indexed by component ID and service ID, beside pidDB,
 * probeInfoDB and two AVM stores filled from the join payload, and leave and
 * removeRegisteredServiceProxy undo these entries. Configuration is an XML document split into
 * CONFIGURATION rows, edited through OctigateConfig and pushed to services by the notify methods,
 * while polling agents share the POLLINGWEBSERVER servers through indexByPAId.
 */
package com.welnomex.kernel.core;

import com.welnomex.common.database.DbAccess;
import com.welnomex.common.database.DbPreparedStatement;
import com.welnomex.common.database.DbRowSet;
import com.welnomex.common.database.SequenceGen;
import com.welnomex.common.log.Log;
import com.welnomex.common.uuid.UUIDGenerator;
import com.welnomex.common.xml.XML2Object;
import com.welnomex.kernel.avm.ControllerAVMData;
import com.welnomex.kernel.avm.PSAVMData;
import com.welnomex.kernel.avm.ProbeAVMData;
import com.welnomex.kernel.codebase.HTTPCodebaseServer;
import com.welnomex.kernel.common.AVMData;
import com.welnomex.kernel.common.AVMDataList;
import com.welnomex.kernel.common.ProbeConfig;
import com.welnomex.kernel.common.ProbeConfigList;
import com.welnomex.kernel.common.ProbeConfigNotification;
import com.welnomex.kernel.common.ScheduleConfig;
import com.welnomex.kernel.common.ScheduleConfigList;
import com.welnomex.kernel.common.ScheduleConfigNotification;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.common.ServiceContract;
import com.welnomex.kernel.common.ServiceProxy;
import com.welnomex.kernel.common.ServiceProxyList;
import com.welnomex.kernel.common.SystemConfig;
import com.welnomex.kernel.common.SystemConfigNotification;
import com.welnomex.kernel.common.TrapConfig;
import com.welnomex.kernel.common.TrapConfigList;
import com.welnomex.kernel.common.TrapConfigNotification;
import com.welnomex.kernel.common.WebServerInfo;
import com.welnomex.kernel.config.OctigateConfig;
import com.welnomex.kernel.config.Probe;
import com.welnomex.kernel.config.Property;
import com.welnomex.kernel.config.Trap;
import com.welnomex.kernel.rfs.RFSServer;
import com.welnomex.kernel.rmi.WelnomexRMIProxy;
import com.welnomex.kernel.rmi.CynExpThreadPool;
import com.welnomex.kernel.rmi.CynRMIDelegate;
import com.welnomex.model.ServerStatRecord;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.MarshalledObject;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

public class KernelRMIDelegate
    implements Kernel, CynRMIDelegate, KernelLocalIntf  {
    /**
     * Method names looked up by reflection on service objects unmarshalled from registered
     * proxies, so this class needs no compile-time type for those services. If a remote class has
     * no method of that name, getMethod throws NoSuchMethodException and the caller catches it.
     * The notification name is matched exactly as spelled.
     */
    private final String PPECONTROLLER_GETADMINSERVERNAME_METHOD_NAME = "getAdminServerName";
    private final String PPECONTROLLER_GETAPPSERVERNAME_METHOD_NAME = "getAppServerName";
    private final String PPECONTROLLER_GETLISTENINGPORT_METHOD_NAME = "getListeningPort";
    private final String PPECONTROLLER_GETMONITORINGLEVEL_METHOD_NAME = "getMonitoringLevel";
    private final String PPECONTROLLER_GETAPPSERVERINFO_METHOD_NAME = "getAppServerInfo";
    private final String PPECONTROLLER_GETJREINFO_METHOD_NAME = "getJREInfo";
    /**
     * Called on the objects returned by getAppServerInfo and getJREInfo, not on the controller
     * proxy itself.
     */
    private final String APPSERVERINFO_GETPRODUCTVERSION_METHOD_NAME = "getProductVersion";
    private final String JREINFO_GETMINIMUMHEAPSIZE_METHOD_NAME = "getMinimumHeapSize";
    private final String JREINFO_GETMAXIMUMHEAPSIZE_METHOD_NAME = "getMaximumHeapSize";
    /**
     * Invoked by alertPS with a String component ID and a primitive boolean.
     */
    private final String PPEPUBLISH_SENDAVAILABILITYNOTIFICATION_METHOD_NAME = "sendAvailablityNotification";
    /**
     * Used by AvailabilityReporter: setComponentID passes this kernel's ID to the archive agent,
     * and getProducer returns the producer whose enqueue receives each availability record.
     */
    private final String AASERVICE_SETCOMPONENTID_METHOD_NAME = "setComponentID";
    private final String AASERVICE_GETPRODUCER_METHOD_NAME = "getProducer";

    private final String PRODUCER_ENQUEUE_METHOD_NAME = "enqueue";
        
    /**
     * Polling agent operations: manage and unmanage take an ArrayList, addWebServer takes host,
     * port and server ID, removeWebServer takes host and port or a server ID alone, and
     * isWebServerManaged takes a WebServerInfo and returns a Boolean.
     */
    private final String POLLINGAGENT_MANAGE_METHOD_NAME = "manage";
    private final String POLLINGAGENT_UNMANAGE_METHOD_NAME = "unmanage";
    private final String POLLINGAGENT_GETWEBSERVERSLIST_METHOD_NAME = "getManagedWebServers";
    private final String POLLINGAGENT_ADDWEBSERVER_METHOD_NAME = "addWebServer";
    private final String POLLINGAGENT_REMOVEWEBSERVER_METHOD_NAME = "removeWebServer";
    private final String POLLINGAGENT_ISWEBSERVERMANAGED_METHOD_NAME = "isWebServerManaged";
    
    /** Registration Database.
      */
    Hashtable regDB;

    /** Probe ID Database.
      */
    Hashtable pidDB;

    /** Probe, Controller related More Information Database.
     */
    Hashtable probeInfoDB;

    /** Probe Component ID Index.
      */
    Hashtable indexByComponentID;

    /** Probe Service ID Index.
      */
    Hashtable indexByServiceID;

    /** RoundRobin Index.
      */
    Hashtable roundRobin;
    
    /** Lazy raw Probe Store Index.
      */
    Hashtable rawProbeAVMStore;

    /** Lazy raw PS Store Index.
      */
    Hashtable rawPSAVMStore;

	/** List of WebServerInforObjs per polling agent comp. Id.
	 *  PollingAgent CompId -> WebServerInfoObjs
	 */
	Hashtable indexByPAId = new Hashtable();

    /** Last Polling Agent Used to query WebServer Data. */
    ServiceProxy lastPollingAgent;

    /** Lock Object for PollingAgent lookup. */
    Object pollingLock = new Object();

    /** Lock Object for PollingAgent First Join. */
    Object firstJoinPALock = new Object();


    /**
     * Kernel settings, parsed once by initKernel into static fields and also handed to
     * LookupPSAgent, the contract monitor, the codebase server and the RFS server at start-up.
     */
    private Properties properties;

    /** Codebase Server Port Number.
      */
    private static int codebasePort;

    /** URL Path to Codebase Server.
      */
    private static String codebaseLibPath;
    
    /** Kernel RMI Port Number.
      */
    private static int rmiPort;

    /** RFS Server Port Number.
      */
    private static int rfsPort;

    /** Contract Length.
      */
    private static int duration;

    /** Maximum Contract Renewal Failure Count Before Disabling Probe.
      */
    private static int maxFailureCount;

    /** A Flag Used to indicate if Kernel is Shutdown.
      */
    private static boolean shutdown = false;

    /** Kernel Monitor Thread.
      */
    private static Thread thread = null;

    /** JDBC driver class name.
      */
    private static String driver;
	
    /** Db url.
      */
    private static String url;
	
    /** Db user.
      */
    private static String dbUser;

    /** Db password.
      */
    private static String dbPassword;

    /** Kernel ID.
      */
    private static String kernelID;

    /** Kernel Start Time.
      */
    private static Date startTime;

    /** Available Agent Count.
      */
    private static long availableCount;
    
    /** Unavailable Agent Count.
      */
    private static long unavailableCount;
    
    /** Disabled Agent Count.
      */
    private static long disabledCount;


    /**
     * RMI proxy that wraps this delegate; init casts it to KernelRMIImpl to set the RMI thread
     * pool and to start the RFS server, and the status getters near the end forward to it.
     */
    private WelnomexRMIProxy proxy_;
    private Log log_;
    /**
     * Started by init with this delegate, the duration in milliseconds and the failure limit; stop
     * shuts it down, and pool option A reaches its thread pool.
     */
    private ContractMonitor monitor_;
    /**
     * Pool option B in setRFSCBSPoolProps and getRFSCBSPoolProps reaches this server's thread
     * pool.
     */
    private HTTPCodebaseServer cbsServer_;
    /**
     * Pool option C reaches this server's thread pool; stop shuts it down last.
     */
    private RFSServer rfsserver_;
    /**
     * Kept so stop can interrupt the reporter, whose loop returns on InterruptedException.
     */
    private AvailabilityReporter avmReporter_;
    /**
     * Picks publish servers by subnet when its policy is on; lookup synchronizes on this object
     * while using it.
     */
    private LookupPSAgent psAgent_;
    
    /**
     * Every map is created before init runs, because init starts threads such as the availability
     * reporter that call lookup and the AVM queries at once.
     */
    public KernelRMIDelegate(WelnomexRMIProxy proxy, 
                         Log log, 
                         Properties props) throws Exception, IOException {
        
        properties = props;

        regDB = new Hashtable();
        pidDB = new Hashtable();
        probeInfoDB = new Hashtable();
        indexByComponentID = new Hashtable();
        indexByServiceID = new Hashtable();
        roundRobin = new Hashtable();
        rawProbeAVMStore = new Hashtable();
        rawPSAVMStore = new Hashtable();
        
        // The log must be set before init, since initKernel reports an absent property through it
        // before throwing.
        setRMIProxy(proxy);
        setLog(log);
        init();
    }

    public void setRMIProxy(WelnomexRMIProxy proxy) {
        proxy_ = proxy;
    }

    public WelnomexRMIProxy getRMIProxy() {
        return proxy_;
    }

    public void setLog(Log log) {
        log_ = log;
    }

    /**
     * Replaces only the reference: the static values initKernel already parsed from the earlier
     * properties keep their values.
     */
    public void setProperties(Properties props) {
        properties = props;
    }

    private void init() throws Exception {

        // Must run first: it fills duration, maxFailureCount, the ports and codebaseLibPath used
        // by every object created below, and throws KernelInitializationException before any
        // thread starts if a required property is absent.
        initKernel();
        psAgent_ = new LookupPSAgent(properties);

        // The monitor gets a back reference to this delegate; duration is already in milliseconds
        // at this point.
        monitor_ = new ContractMonitor(this,duration,maxFailureCount,log_,properties);
        monitor_.setPriority(Thread.MAX_PRIORITY);
        monitor_.setName("CONTRACTMTR");
        monitor_.start();

        // Serves the files under codebaseLibPath on codebasePort, both set by initKernel.
        cbsServer_ = new HTTPCodebaseServer(codebasePort, codebaseLibPath,properties);
        cbsServer_.setName("CBSERVER");
        cbsServer_.start();


        // The reporter starts by looking up the archive agent through this delegate, so it relies
        // only on the maps created in the constructor and on the database settings.
        AvailabilityReporter avmReporter = new AvailabilityReporter(this);
        avmReporter.setPriority(Thread.MAX_PRIORITY);
        avmReporter.setName("AVMMANAGER");
        avmReporter.start();
        avmReporter_ = avmReporter;

        // sleep is static, so this pauses the constructing thread for two seconds before the RFS
        // server starts.
        Thread.currentThread().sleep(2000);
        
        // The cast requires proxy_ to be a KernelRMIImpl; otherwise ClassCastException leaves the
        // constructor with the earlier threads already running.
        rfsserver_ = new RFSServer((KernelRMIImpl)proxy_, rfsPort,properties);
        rfsserver_.setName("RFSSERVER");
        rfsserver_.start();

        log_.info("CYNK0019I");

        // Runs after all servers are up; its failures are only printed and do not stop
        // initialization.
        setThreadPoolProps();
    }

    /**
     * Builds the six RMI pool values in the order maxPoolSize, minPoolSize, poolSizeIncrement,
     * threadPriority, threadTaskTimeOut, idleThreadTimeOut, each read from
     * KernelRMIThreadPool.threadpool.<name> and trimmed. With no overrides the result is
     * 30,5,5,5,180000,600000, the same string used when properties is null.
     */
    private void setThreadPoolProps() {

        String props = "";
        String name = "KernelRMIThreadPool";

        try {

            if(properties != null) {
                
                String temp = properties.getProperty(name + ".threadpool.maxPoolSize", "30");

                if(temp != null) temp = temp.trim();

                // Every value but the last is followed by a comma, so the string always has five
                // separators.
                props += temp + ",";

                temp = properties.getProperty(name + ".threadpool.minPoolSize", "5");

                if(temp != null) temp = temp.trim();

                props += temp + ",";


                temp = properties.getProperty(name + ".threadpool.poolSizeIncrement", "5");

                if(temp != null) temp = temp.trim();

                props += temp + ",";

                temp = properties.getProperty(name + ".threadpool.threadPriority", "5");

                if(temp != null) temp = temp.trim();

                props += temp + ",";

                temp = properties.getProperty(name + ".threadpool.threadTaskTimeOut", "180000");

                if(temp != null) temp = temp.trim();

                props += temp + ",";


                temp = properties.getProperty(name + ".threadpool.idleThreadTimeOut", "600000");

                if(temp != null) temp = temp.trim();

                props += temp;
            }
            else {

                // Same defaults as the per-key fallbacks above, so a null properties object and an
                // empty one give the same pool.
                props = "30,5,5,5,180000,600000";
            }

            ((KernelRMIImpl)proxy_).setThreadPoolProperties(props);
        }
        catch(Exception e) {
            // A failure is only printed; the RMI pool keeps whatever settings it had.
            e.printStackTrace();
        }

    }

    /**
     * Tells the publish server related to a departed probe that the probe is unavailable. The
     * relationship table gives the publish server ID, lookup with an attribute built from the
     * service name and that ID finds its proxy, and sendAvailablityNotification(componentID,
     * false) is invoked. No relationship or no proxy means no call, and every failure is logged
     * and swallowed so removal carries on.
     */
    private void alertPS(String componentID) {

        try {
            String psID = getRelationshipByClientID(componentID);
            if(psID != null) {
                log_.info("CYNK0020I", new String[]{psID, componentID});
                ServiceProxy proxy = lookup(new ServiceAttribute("PPEPUBLISH", psID));
                if(proxy != null) {
                    Object obj = proxy.getService();
                    // Boolean.TYPE selects a method with a primitive boolean parameter;
                    // Boolean.class would match only a Boolean parameter.
                    Method sendNotificationMethod = 
						obj.getClass().getMethod(
							PPEPUBLISH_SENDAVAILABILITYNOTIFICATION_METHOD_NAME, 
							new Class[]{
								String.class, 
								Boolean.TYPE
							});
                    sendNotificationMethod.invoke(obj, new Object[]{componentID, Boolean.FALSE});
                }
            }
        }
        catch(InvocationTargetException ite) {
            // Logs the exception thrown by the remote method itself instead of the reflection
            // wrapper.
            log_.error("CYNK0001E",ite.getTargetException());
        }
        catch(Exception e) {
            log_.error("CYNK0001E",e);
        }
    }

    /**
     * Returns null when the component is not registered; the index holds the same RegistrationKey
     * objects that key regDB.
     */
    private RegistrationKey findKeyByComponentID(String componentID) {

        RegistrationKey result = null;
        result = (RegistrationKey)indexByComponentID.get(componentID);

        return result;
    }

    /**
     * join uses this to tell a renewal, whose service ID is known, from a new registration.
     */
    private RegistrationKey findKeyByServiceID(String serviceID) {

        RegistrationKey result = null;
        result = (RegistrationKey)indexByServiceID.get(serviceID);

        return result;
    }

    /** This method will set the given enabled state in the AVM Controller Data Repository.
     * 
     * @param  probeControllerID - Probe Controller Component ID.
     * @param  state - new enabled state.
     */
    private void updateAVMControllerData(String probeControllerID, boolean state) {

        // Controller data arrive only with controller joins, so a probe whose data named no
        // controller leaves nothing to update.
        if(probeControllerID == null) return;

        ControllerAVMData avmData = (ControllerAVMData)probeInfoDB.get(probeControllerID);

        if(avmData != null) {

            // A disabled entry makes getAllDisabledProbeID report the probe and makes
            // getMODLevelByGenericID skip this controller.
            avmData.setIsEnabled(state);
            log_.info("CYNK0091I", "Probe left the kernel, disabled Probe, compID: " + avmData.getProbeComponentID());
        }

    }

    /**
     * Unregisters a service by its service ID; an unknown ID is ignored. The entry leaves both
     * indexes, regDB and pidDB, then the service name decides the rest. Controllers lose their AVM
     * entry. Probes alert their publish server, lose their relationship row and mark their
     * controller disabled. Polling agents hand their web servers to the single remaining agent, if
     * there is exactly one.
     */
    public void leave(String serviceID) throws RemoteException {

        RegistrationKey key = findKeyByServiceID(serviceID);

        if(key != null) {

            // The IDs come from the stored key, not from the argument, so the component index
            // entry goes too although only the service ID was given.
            indexByComponentID.remove(key.getServiceAttribute().getComponentID());
            indexByServiceID.remove(key.getServiceAttribute().getServiceID());
            // The removed MarshalledObject is kept so a departing polling agent can still be
            // wrapped in a ServiceProxy below.
            Object mObj = regDB.remove(key);
            removePIDStoreElement(key.getServiceAttribute().getComponentID());

            if(key.getServiceAttribute().getServiceName().equals("PPECONTROLLER")) {

                // Controller AVM data are keyed by the full component ID, so only this
                // controller's entry goes.
                probeInfoDB.remove(key.getServiceAttribute().getComponentID());
            }
            if(key.getServiceAttribute().getServiceName().equals("PPEPROBE")) {

                // The alert must run before the relationship row is deleted, because alertPS reads
                // that row to find the publish server.
                alertPS(key.getServiceAttribute().getComponentID());
                removeRelationshipByClientID(key.getServiceAttribute().getComponentID());
                
                String compID = key.getServiceAttribute().getComponentID();
                if(compID != null) {
                    // The probe's raw AVM data stay in the store; only the controller the data
                    // name is marked disabled.
                    ProbeAVMData probeAVMData = (ProbeAVMData)rawProbeAVMStore.get(compID);

                    if(probeAVMData != null) {
                        String probeControllerID = probeAVMData.getControllerComponentID();
                        updateAVMControllerData(probeControllerID, false);
                    }
                }
            }

            if(key.getServiceAttribute().getServiceName().equals("POLLINGAGENT")) {

                // Clearing the cursor keeps lookupPollingAgent from searching for the agent that
                // just left.
                synchronized(pollingLock) {

                    lastPollingAgent = null;
                }

				// The agent's list is taken out of the index first, then given to the remaining
				// agent by reassignWSToPA.
				ArrayList wsList = (ArrayList)indexByPAId.remove(key.getServiceAttribute().getComponentID());
				reassignWSToPA(new ServiceProxy((MarshalledObject)mObj, key.getServiceAttribute(), key.getServiceContract()), wsList);
			}
            
            log_.info("CYNK0021I", key.getServiceAttribute().toStringArray());

        }
        
    }

    /**
     * This method can be used to get all the proxies currently registered at the Kernel.
     * @return <CODE>ServiceProxyList</CODE>: List of <CODE>ServiceProxy</CODE> objects.
     */
    public ServiceProxyList getAllProxies() throws RemoteException {

        // Iterating a clone lets joins and leaves change regDB during the loop without disturbing
        // the enumeration; the result shows the registry at the moment of cloning.
        Hashtable clone = (Hashtable)regDB.clone();
        ServiceProxyList result = new ServiceProxyList();


        Enumeration e = clone.keys();
        while(e.hasMoreElements()) {

            RegistrationKey key = (RegistrationKey)e.nextElement();

            ServiceProxy proxy = new ServiceProxy((MarshalledObject)clone.get(key),
                                                key.getServiceAttribute(),
                                                 key.getServiceContract());
            result.add(proxy);

            log_.debug("CYNK0022I", key.getServiceAttribute().toStringArray());

        }

        return result;
    }

    /**
     * This method can be used to get all the proxies of passed Service Name which are currently registered at the Kernel.
     * @param  serviceName : Name of the Service.
     * @return <CODE>ServiceProxyList</CODE>: List of <CODE>ServiceProxy</CODE> objects.
     */
    public ServiceProxyList getAllProxies(String serviceName) throws RemoteException {

        Hashtable clone = (Hashtable)regDB.clone();
        ServiceProxyList result = new ServiceProxyList();


        Enumeration e = clone.keys();
        while(e.hasMoreElements()) {

            RegistrationKey key = (RegistrationKey)e.nextElement();

            // The service name match is exact and case-sensitive, unlike lookup, which ignores
            // case.
            if(key.getServiceAttribute().getServiceName().equals(serviceName)) {


                ServiceProxy proxy = new ServiceProxy((MarshalledObject)clone.get(key),
                                                key.getServiceAttribute(),
                                                 key.getServiceContract());
                result.add(proxy);

                log_.debug("CYNK0022I", key.getServiceAttribute().toStringArray());

            }

        }

        return result;
    }

    /**
     * This method can be used to get all the clones of passed generic Probe ID.
     * @param  genericID : Generic ID of Probe e.g S1SE, S2SE, S3SE etc.
     * @return <CODE>ServiceProxyList</CODE>: List of <CODE>ServiceProxy</CODE> objects.
     */
    public ServiceProxyList getAllClones(String genericID) throws RemoteException {

        Hashtable clone = (Hashtable)regDB.clone();
        ServiceProxyList result = new ServiceProxyList();

        Enumeration e = clone.keys();
        while (e.hasMoreElements()) {

            RegistrationKey key = (RegistrationKey) e.nextElement();

            // A plain prefix test on the component ID across all service names: a generic ID AB
            // matches AB.1 and also ABC.2, controllers as well as probes.
            if (key.getServiceAttribute().getComponentID().startsWith(genericID)) {

                ServiceProxy proxy = new ServiceProxy((MarshalledObject)clone.get(key),
                                                key.getServiceAttribute(),
                                                 key.getServiceContract());
                result.add(proxy);

                ServiceAttribute attr = key.getServiceAttribute();
                log_.debug("CYNK0023I" , new String[] {
                    genericID,
                    attr.getServiceName(),
                    attr.getComponentID(),
                    attr.getPlatform(),
                    attr.getHost() + ":" + attr.getPort()
                });
            }

        }

        // An empty result is only logged; callers always get a list, never null.
        if (result.size() == 0) {
            log_.debug("CYNK0024I", genericID);
        }
        return result;

    }

    /**
     * This method can be used to get all the complete Component ID of passed generic Probe ID.
     * @param  genericID : Generic ID of Probe e.g S1SE, S2SE, S3SE etc.
     * @return <CODE>ArrayList</CODE>: List of Full ProbeID e.g S1SE.12312312.
     */
    public ArrayList getAllClonesID(String genericID) throws RemoteException {

        // pidDB maps each generic ID to a Vector of dynamic IDs, filled by join for controllers
        // and probes only.
        Hashtable clone = (Hashtable)pidDB.clone();
        ArrayList result = new ArrayList();


        Object obj = clone.get(genericID);
        if(obj != null) {

            Vector pidList = (Vector)obj;
            Enumeration e = pidList.elements();
            while(e.hasMoreElements()) {

                String pid = (String)e.nextElement();
                // Full IDs are rebuilt as generic ID, a dot and the dynamic ID: generic AB with
                // dynamic ID 7 gives AB.7.
                result.add(genericID + "." + pid);
                log_.debug("CYNK0025I", new String[]{genericID , genericID + pid});
            }
        }

        if(result.size() == 0) {
            log_.debug("CYNK0026I", genericID);
        }

        return result;
    }

    /**
     * This method will return MOD (Managed Object Deployer) Level of the Server Controller.
     * @param controllerID : ID of the server controller.
     * @return <CODE>int</CODE>: MOD level, or -1 if it is unknown.
     */
    public int getMODLevelByControllerID(String controllerID) throws RemoteException {

        // Stays -1 when the controller has sent no AVM data: get returns null, the call on it
        // throws, and the empty catch keeps the default.
        int result = -1;
        ControllerAVMData avmData = null;

        try {
        avmData = (ControllerAVMData)probeInfoDB.get(controllerID);

        result = avmData.getMODLevel();
        }
        catch(Exception e1) { /* doing nothing */ }

        return result;
    }

    /**
     * This method return the MOD (Managed Object Deployer) Level of any active controller with given generic controller ID.
     * @param genericID : Generic Controller ID.
     * @return <CODE>MOD Level</CODE>: int.
     */
    public int getMODLevelByGenericID(String genericID) throws RemoteException {

        int result = -1;
        // The first enabled controller whose generic ID equals the argument gives the level; with
        // several enabled, the Hashtable's enumeration order decides, and -1 comes back when none
        // is enabled.
        Hashtable clone = (Hashtable)probeInfoDB.clone();

        Enumeration e = clone.keys();
        while(e.hasMoreElements()) {

            String probeControllerID = (String)e.nextElement();
            String probeControllerGenericID = ServiceAttribute.getGenericID(probeControllerID);

            if(!probeControllerGenericID.equals(genericID)) continue;

            ControllerAVMData avmData = (ControllerAVMData)probeInfoDB.get(probeControllerID);

            if(avmData.isEnabled()) {

                result = avmData.getMODLevel();
                break;

            }

            
        }

        log_.debug("CYNK0027I", new String[]{genericID, String.valueOf(result)});
        return result;
    }

    /**
     * This method can be used to get MOD (Managed Object Deployer) Levels of Server Controller based on ControllerID.
     * @param  controllerIDList : List of controller IDs (S1SC, S2SC etc.)
     * @return <CODE>Hashtable</CODE>: (Key - controllerID , Entry - int)
     */
    public Hashtable getMODLevelByControllerID(ArrayList controllerIDList) throws RemoteException {

        Hashtable result = new Hashtable();

        // Each ID is resolved on its own; a repeated ID overwrites its earlier entry, and an
        // unknown ID maps to -1.
        for(int i=0; i<controllerIDList.size(); i++) {

            String controllerID = (String)controllerIDList.get(i);
            int modLevel = getMODLevelByControllerID(controllerID);
            result.put(controllerID, new Integer(modLevel));

        }

        return result;
    }

    /**
     * This method can be used to get MOD (Managed Object Deployer) Levels of Server Controller based on Generic ID.
     * @param  genericIDList : List of Generic IDs (S1 S2 etc.)
     * @return <CODE>Hashtable</CODE>: (Key - controllerID , Entry - int)
     */
    public Hashtable getMODLevelByGenericID(ArrayList genericIDList) throws RemoteException {

        Hashtable result = new Hashtable();

        // A generic ID with no enabled controller maps to -1.
        for(int i=0; i<genericIDList.size(); i++) {

            String genericID = (String)genericIDList.get(i);
            int modLevel = getMODLevelByGenericID(genericID);
            result.put(genericID, new Integer(modLevel));

        }

        return result;
    }

    /**
     * This method can be used to set a database entry for relationship to identify clients and servers.
     * @param clientComponentID : Component ID of the app server.
     * @param serverComponentID : Component ID of the probe sitting in front of the app server.
     */
    public void setRelationship(String clientComponentID, String serverComponentID) throws RemoteException {

        DbAccess dba = null;
        Connection conn = null;
        DbPreparedStatement pstmt = null;

        try {

            // Each call opens its own connection from the static settings read by initKernel.
            dba = new DbAccess(this.driver, this.url, this.dbUser, this.dbPassword);
            conn = dba.getDbConn();

            String sql = "SELECT * FROM RELATIONSHIP WHERE CLIENT_ID=?";

            // Delete and insert share one transaction, so a failed insert rolls back the delete
            // and the old row stays.
            conn.setAutoCommit(false);

            pstmt = dba.prepareStatement(conn, sql);
            pstmt.setString(1, clientComponentID);
            DbRowSet rs = pstmt.getRowSet();
            // Deleting first keeps at most one row per client, which is what
            // getRelationshipByClientID assumes when it reads only the first row.
            if(rs.getRowCount() != 0) {


                sql = "DELETE FROM RELATIONSHIP WHERE CLIENT_ID=?";
                pstmt = dba.prepareStatement(conn, sql);
                pstmt.setString(1, clientComponentID);
                pstmt.executeUpdate();
            }

            sql = "INSERT INTO RELATIONSHIP ( CLIENT_ID, SERVER_ID ) VALUES (?,?)";
            pstmt = dba.prepareStatement(conn, sql);
            pstmt.setString(1, clientComponentID);
            pstmt.setString(2, serverComponentID);
            pstmt.executeUpdate();

            conn.commit();
            log_.info("CYNK0011I", new String[]{clientComponentID, serverComponentID});

        }
        catch(Exception e) {

            // conn is null if opening the connection failed; rollback then throws, that is logged
            // too, and the caller still gets a RemoteException.
            try {
              conn.rollback();
            }
            catch(Exception dbae) {
              log_.error("CYNK0001E", dbae);
            }

            log_.error("CYNK0001E", e );
            throw new RemoteException(e.toString());
        }
        finally {

           try {
               pstmt.close();
           }
           catch(Exception pstmte) {
              log_.error("CYNK0001E", pstmte);
            }

            try {
               conn.close();
            }
            catch(Exception dbae) {
              log_.error("CYNK0001E", dbae);
            }
        }

    }

    /**
     * This method can be used to remove a database entry for relationship to identify clients and servers.
     * @param clientComponentID : Component ID of the app server.
     */
    public void removeRelationshipByClientID(String clientComponentID) throws RemoteException {

        // Errors are logged and not rethrown, so leave and removeRegisteredServiceProxy go on even
        // when the database is unreachable; the count only decides whether the removal is logged.
        try {
            DbAccess dba = null;

            dba = new DbAccess(this.driver, this.url, this.dbUser, this.dbPassword);
            String sql = "DELETE FROM RELATIONSHIP WHERE CLIENT_ID=?";
            DbPreparedStatement pstmt = dba.prepareStatement(sql);
            pstmt.setString(1, clientComponentID);
            int count = pstmt.executeUpdate();
            pstmt.close();
            if (count > 0) {
                log_.info("CYNK0013I", clientComponentID);
            }
        }
        catch(Exception e) {

            log_.error("CYNK0001E", e );
        }
    }

    /**
     * This method return the server component ID for the given client ID.
     * @param clientComponentID : Component ID of the app server.
     * @return Probe ID of server if client-server relationship is known to the kernel,
     * otherwise null.
     */
    public String getRelationshipByClientID(String clientComponentID) throws RemoteException {

        // Returns null both when no row exists and when the query fails, so callers cannot tell
        // the two apart; alertPS and notifyTrapConfig treat both as no publish server.
        try {
            DbAccess dba = null;
            String result = null;

            dba = new DbAccess(this.driver, this.url, this.dbUser, this.dbPassword);

            String sql = "SELECT * FROM RELATIONSHIP WHERE CLIENT_ID=?";

            DbPreparedStatement pstmt = dba.prepareStatement(sql);
            pstmt.setString(1, clientComponentID);
            DbRowSet rs = pstmt.getRowSet();
            pstmt.close();

            if(rs.getRowCount() == 0) return null;

            // Only the first row is read; setRelationship keeps at most one per client.
            rs.next();
            result = (String)rs.getObject("SERVER_ID");

            log_.info("CYNK0012I", new String[]{clientComponentID, result});
            return result;
        }
        catch(Exception e) {

            log_.error("CYNK0001E", e );
            return null;
        }
    }

	 /**
	   * This service is used by SMF Collector task to get list of probes whose respective PS are
	   * not yet being collected by any other PS in this DBCS.
	   * The Probe ids returned are then added to Database along with PS id and requested_time(input key).
	   */
    public ArrayList getAllSMFProviders(String requesterID, String key) throws RemoteException {

        // Shares out SMF collection for one collection time: each generic ID of a registered probe
        // on platform ZOS or OS390 that is not yet claimed for that time is claimed for
        // requesterID in SMFCOLLECTOR, and the component IDs claimed here are returned. All claims
        // are one transaction committed at the end; any statement failure rolls back and returns
        // an empty list.
        DbAccess dba = null;
        Connection conn = null;
        DbPreparedStatement pstmt = null;
        Date keyDate = null;
        ArrayList result = new ArrayList();
        ArrayList processedID = new ArrayList();

        // The key must match this 12-hour pattern with an AM/PM marker; the parsed instant is both
        // the COLLECT_TIME searched for and the one inserted.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd hh:mm a");

        if(requesterID == null || requesterID.equals("")) {

            log_.error("CYNK0074E");
            return result;
        }

        if(key == null || key.equals("")) {

            log_.error("CYNK0090E");
            return result;
        }


        try {

            // On a ParseException keyDate stays null and the method goes on; the first qualifying
            // probe then fails inside the claim block, which rolls back and returns an empty list.
            keyDate = sdf.parse(key);
        }
        catch(ParseException e) {

            log_.error("CYNK0001E", e );
        }


        try {

            dba = new DbAccess(this.driver, this.url, this.dbUser, this.dbPassword);
            conn = dba.getDbConn();
            conn.setAutoCommit(false);
        }
        catch(Exception e) {

            // conn may still be null here, so close can throw; that is logged and an empty list
            // returned.
            try {
              conn.close();
            }
            catch(Exception dbae) {
              log_.error("CYNK0001E", dbae);
            }

            return result;
        }


        // Only registered probes are considered, from a regDB snapshot matched by exact service
        // name.
        ServiceProxyList proxyList = getAllProxies("PPEPROBE");

        while(proxyList.hasNext()) {

            ServiceProxy proxy = proxyList.next();
            ServiceAttribute attr = proxy.getServiceAttribute();
            String componentID = attr.getComponentID();

            String genericID = ServiceAttribute.getGenericID(componentID);
            String platform =  attr.getPlatform();


            
            // processedID keeps a second clone of the same generic ID from being claimed twice in
            // one call; the claim is per generic ID, but the first clone's full component ID is
            // what is returned.
            if(!processedID.contains(genericID)) {

                // Only z/OS and OS/390 probes provide SMF data.
                if(platform.equals("ZOS") || platform.equals("OS390")) {

                    try {

                        String sql = "SELECT * FROM SMFCOLLECTOR WHERE COLLECT_TIME=? AND PROBEID=?";
                        pstmt = dba.prepareStatement(conn, sql);
                        pstmt.setTimestamp(1, new java.sql.Timestamp(keyDate.getTime()) );
                        pstmt.setString(2, genericID );

                        DbRowSet rs = pstmt.getRowSet();

                        // A row for this time and generic ID means an earlier claim holds it; the
                        // probe is skipped without entering processedID, so later clones repeat
                        // the check with the same outcome.
                        if(!(rs.getRowCount() == 0)) {

                            
                            rs.next();
                            log_.info("CYNK0072I", new String[]{(String)rs.getObject("PSID"), genericID });

                            continue;

                        }

                        // Older claims for this generic ID, at any time, are dropped so one row
                        // per probe remains.
                        sql = "DELETE FROM SMFCOLLECTOR WHERE PROBEID=?";
                        pstmt = dba.prepareStatement(conn, sql);
                        pstmt.setString(1, genericID);
                        pstmt.executeUpdate();

                        sql = "INSERT INTO SMFCOLLECTOR ( PROBEID, PSID, COLLECT_TIME ) VALUES (?,?,?)";
                        pstmt = dba.prepareStatement(conn, sql);
                        pstmt.setString(1, genericID);
                        pstmt.setString(2, requesterID);
                        pstmt.setTimestamp(3, new java.sql.Timestamp(keyDate.getTime()) );
                        pstmt.executeUpdate();

                        log_.debug("CYNK0073I", new String[]{genericID,requesterID});
                        result.add(componentID);
                        processedID.add(genericID);
                    }
                    catch(Exception e) {

                        // One failure discards every claim of this call, even those made before
                        // it: rollback, close, then an empty list.
                        log_.error("CYNK0001E", e);

                        try {
                            conn.rollback();
                        }
                        catch(Exception dbae) {

                            log_.error("CYNK0001E", dbae);
                        }

                        try {

                            if(!(pstmt == null)) pstmt.close();
                        }
                        catch(Exception pstmte) {

                            log_.error("CYNK0001E", pstmte);
                        }

                        try {
                            conn.close();
                        }
                        catch(Exception dbae) {

                            log_.error("CYNK0001E", dbae);
                        }

                        result.clear();
                        return result;
                    }
                }
            }
        }

        try {

            conn.commit();
        }
        catch(Exception e) {

            log_.error("CYNK0001E", e);

            try {
                conn.rollback();
            }
            catch(Exception dbae) {

                log_.error("CYNK0001E", dbae);
            }

            try {

                if(!(pstmt == null)) pstmt.close();
            }
            catch(Exception pstmte) {

                log_.error("CYNK0001E", pstmte);
            }

            try {
                conn.close();
            }
            catch(Exception dbae) {

                log_.error("CYNK0001E", dbae);
            }

            result.clear();
            return result;
        }

        // Only the last prepared statement is still referenced; it is closed with the connection
        // after the commit.
        try {

            if(!(pstmt == null)) pstmt.close();
        }
        catch(Exception pstmte) {

            log_.error("CYNK0001E", pstmte);
        }

        try {
            conn.close();
        }
        catch(Exception dbae) {

            log_.error("CYNK0001E", dbae);
        }

        return result;
    }

    /** Service IDs already handed out by the round robin lookup of one service name. */
    static class ServiceProvider {

        /**
         * Service IDs handed out since the last reset; lookup skips these and clears the Vector
         * once every current provider is in it.
         */
        Vector lastWorker = new Vector();

        public ServiceProvider() {
        }

        public void addWorker(String id) {
            lastWorker.add(id);
        }

        public void removeWorker(String id) {

            lastWorker.remove(id);
        }

        public Vector lastWorker() {
            return lastWorker;
        }

        /**
         * Called by lookup when every current provider has had its turn.
         */
        public void removeAll() {
            lastWorker.removeAllElements();
        }
    }

    /**
     * This method returns a proxy matching the given serviceName and/or componentID.
     * @param  attr : ServiceAttribute
     * @return ServiceProxy
     */
    public ServiceProxy lookup(ServiceAttribute attr) throws RemoteException {

        // Resolves an attribute to one proxy. With name and component ID both set, both must
        // match, ignoring case; with only a component ID the first match is returned; with only a
        // name, a provider is chosen by the polling agent rotation, the subnet policy for publish
        // servers, or round robin. A null attribute, or one with neither field, throws
        // InvalidServiceAttributeException, which like any failure is logged and rethrown as
        // RemoteException; no match returns null.
        try {

            ServiceProxy result = null;

            if(attr == null) {

                throw new InvalidServiceAttributeException();
            }

            if(attr.getServiceName() == null && attr.getComponentID() == null) {

                throw new InvalidServiceAttributeException();
            }

            if(attr.getServiceName() != null && attr.getComponentID() != null) {

                RegistrationKey target = null;

                // The scan does not stop at a match, so when several keys match, the last one
                // enumerated is returned.
                Hashtable clone = (Hashtable)regDB.clone();

                Enumeration e = clone.keys();
                while(e.hasMoreElements()) {

                    RegistrationKey key = (RegistrationKey)e.nextElement();

                    if(attr.getServiceName().equalsIgnoreCase(key.getServiceAttribute().getServiceName())
                        && attr.getComponentID().equalsIgnoreCase(key.getServiceAttribute().getComponentID())) {

                        target = key;
                    }
                }

                if(target == null) return null;

                result = new ServiceProxy((MarshalledObject)regDB.get(target),
                                    target.getServiceAttribute(),
                                     target.getServiceContract());

                log_.info("CYNK0028I", target.getServiceAttribute().toStringArray());
                return result;
            }

            if(attr.getServiceName() == null || attr.getComponentID() == null) {

                // Only one of serviceName and componentID is given.

                RegistrationKey rKey = null;

                Hashtable clone = (Hashtable)regDB.clone();

                Enumeration e = clone.keys();
                while(e.hasMoreElements()) {

                    RegistrationKey tempKey = (RegistrationKey)e.nextElement();
                    
                    // A host given in the attribute filters candidates first, ignoring case; a
                    // null host accepts any host.
                    if((attr.getHost() != null) && (!attr.getHost().equalsIgnoreCase(tempKey.getServiceAttribute().getHost()))) continue;

                    // Matches on whichever of the two fields is set and stops at the first hit in
                    // enumeration order.
                    if(attr.getServiceName() != null ? attr.getServiceName().equalsIgnoreCase(tempKey.getServiceAttribute().getServiceName())
                        : attr.getComponentID().equalsIgnoreCase(tempKey.getServiceAttribute().getComponentID())) {

                        rKey = tempKey;
                        break;
                    }
                    
                }

                // A component-only query ends here; nothing is remembered between calls.
                if(attr.getServiceName() == null) {

                    if(rKey == null) return null;

                    result = new ServiceProxy((MarshalledObject)regDB.get(rKey),
                                        rKey.getServiceAttribute(),
                                         rKey.getServiceContract());

                    log_.info("CYNK0028I", rKey.getServiceAttribute().toStringArray());
                    return result;
                }


                if(attr.getServiceName() != null && attr.getComponentID() == null) {
                    
                    // Polling agents rotate through lastPollingAgent, not through the roundRobin
                    // table.
                    if(attr.getServiceName().equals("POLLINGAGENT"))  {
                        
                        return lookupPollingAgent();
                    }

                    // Publish servers are chosen by the subnet policy when it is set.
                    if(attr.getServiceName().equals("PPEPUBLISH") && psAgent_.ifSubnetPolicy()) {

                        // Groups are rebuilt from regDB on every such lookup, and holding the
                        // agent's lock keeps one caller from rebuilding them while another chooses
                        // from them.
                        synchronized(psAgent_) {
                            psAgent_.createPSGroups(regDB);
                            return psAgent_.getPSServiceProxy(attr, regDB, indexByServiceID);
                        }
                    }
                    
                    
                    // Collects the service IDs of every provider of this name, ignoring case;
                    // their order is the clone's enumeration order, which can differ between
                    // calls.
                    ArrayList target = new ArrayList();
                    RegistrationKey key = null;

                    Hashtable lclone = (Hashtable)regDB.clone();

                    Enumeration e1 = lclone.keys();
                    while(e1.hasMoreElements()) {

                        key = (RegistrationKey)e1.nextElement();

                        if(key.getServiceAttribute().getServiceName().equalsIgnoreCase(attr.getServiceName())) {

                            // The service ID, not the component ID, is collected, since
                            // findKeyByServiceID resolves the key from it below.
                            target.add(key.getServiceAttribute().getServiceID());

                        }
                    }

                    // With no provider, null is returned and any round robin state is left as it
                    // is.
                    if(target.isEmpty()) return null;

                    // Round robin over the registered providers of this service.
                    if(roundRobin.containsKey(attr.getServiceName())) {

                        // Gives out the first provider whose service ID has not been handed out
                        // since the last reset. With providers a, b, c and a already given, b is
                        // returned and recorded, and the next call gives c. On the call after that
                        // all three are recorded, so the Vector is cleared and firstServiceID, the
                        // first recorded ID met in the scan, is given again as the only entry.
                        ServiceProvider provider = (ServiceProvider)roundRobin.get(attr.getServiceName());
                        Vector lastWorker = provider.lastWorker();
                        String firstServiceID = null;

                        for(int j=0; j<target.size(); j++) {

                            String serviceID = (String)target.get(j);
                            if(lastWorker.contains(serviceID)) {

                                if(firstServiceID == null) {
                                    firstServiceID = serviceID ;
                                }

                                continue;
                            }

                            key = findKeyByServiceID(serviceID);

                            result = new ServiceProxy((MarshalledObject)regDB.get(key),
                                                key.getServiceAttribute(),
                                                 key.getServiceContract());

                            provider.addWorker(serviceID);
                            log_.info("CYNK0028I", key.getServiceAttribute().toStringArray());
                            break;

                        }
                        // result is still null only when every current provider was already given
                        // out; firstServiceID is then set because target is not empty.
                        if(result == null) {

                            provider.removeAll();
                            key = findKeyByServiceID(firstServiceID);
                            result = new ServiceProxy((MarshalledObject)regDB.get(key),
                                                key.getServiceAttribute(),
                                                 key.getServiceContract());

                            provider.addWorker(firstServiceID);
                            log_.info("CYNK0028I", key.getServiceAttribute().toStringArray());
                        }

                        return result;
                    }

                    // First lookup for this name: the first provider enumerated is returned and
                    // the round robin record is created holding its ID.
                    String serviceID = (String)target.get(0);
                    ServiceProvider provider = new ServiceProvider();
                    key = findKeyByServiceID(serviceID);

                    result = new ServiceProxy((MarshalledObject)regDB.get(key),
                                        key.getServiceAttribute(),
                                         key.getServiceContract());

                    log_.info("CYNK0028I", key.getServiceAttribute().toStringArray());
                    provider.addWorker(serviceID);
                    roundRobin.put(attr.getServiceName(), provider);


                    return result;

                }                

            }
        }
        
        
        catch(Exception e) {

            // Every failure reaches the caller as RemoteException carrying only the exception's
            // text, after being logged.
            log_.error("CYNK0001E", e );
            throw new RemoteException(e.toString());
        }
        return null;

    }

    /**
     * This method is used by the clients to join the Kernel by passing a <CODE>ServiceAttribute</CODE>
     * and a <CODE>MarshalledObject</CODE> of the Service.
     * @param  mObject : MarshalledObject.
     * @param  leaseExt : Availability payload sent with the join, may be null.
     * @param  attr : ServiceAttribute.
     * @return ServiceContract
     */
    public ServiceContract join(MarshalledObject mObject, ServiceAttribute attr, Object leaseExt, boolean first)
                                         throws RemoteException {


        // Clock skew beyond this limit is logged on a first join but never refuses it.
        final int OUT_OF_SYNC_LIMIT = 300000; // 5 minutes


        // Service Name should never be null or zero length string.
        if(attr.getServiceName() == null || attr.getServiceName().equals("")) {

                throw new RemoteException(new InvalidServiceAttributeException().toString());
        }

        // Component ID should never be null or zero length string.
        if(attr.getComponentID() == null || attr.getComponentID().equals("")) {

                throw new RemoteException(new InvalidServiceAttributeException().toString());
        }

        // The service ID is required as well, since it keys indexByServiceID and decides between
        // renewal and new registration below.
        if(attr.getServiceID() == null || attr.getServiceID().equals("")) {

                throw new RemoteException(new InvalidServiceAttributeException().toString());
        }

        if(first) {

            // Example: a client stamp 400000 ms behind local time exceeds 300000, so both times
            // are logged in full date format; 200000 ms passes silently.
            long clientTime = attr.getLocalTimeStamp();
            long localTime = new Date().getTime();
           
            if(Math.abs(localTime - clientTime) > OUT_OF_SYNC_LIMIT) {

                
                DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);
                log_.info("CYNK0029I", new String[]{df.format(new Date(clientTime)), df.format(new Date(localTime))});
            }
        }


        // If this is the first join operation of a controller then we store
        // its server configuration info in the database.

        if(first && attr.getServiceName().equals("PPECONTROLLER")) {

            // Runs before the registration below; updateServerInfo logs and returns on any
            // failure, so the controller still registers.
            updateServerInfo(attr, mObject);
        }

        // If this is first join for a PPEPROBE then we
        // erase all AVM data for current run.
        if(first && attr.getServiceName().equals("PPEPROBE") ) {

            // A restarting probe starts with no AVM data from its previous run in either store;
            // the payload handled below refills the probe store.
            String componentID = attr.getComponentID();
            rawProbeAVMStore.remove(componentID);
            rawPSAVMStore.remove(componentID);
        }

		// If this is first join for a POLLINGAGENT then we
		// call manageWebServerOnFirstJoin() to load the balance list
		if(first && attr.getServiceName().equals("POLLINGAGENT") ) {
			String componentID = attr.getComponentID();
            // Dropping the old list lets manageWebServerOnFirstJoin rebuild it. That runs before
            // this agent is put in regDB, so the agent is not among those it finds unless an older
            // registration with the same component ID is still present.
            indexByPAId.remove(componentID);
			manageWebServerOnFirstJoin(mObject, attr);
		}

        // leaseExt carries the AVM payload on joins and renewals; its layout is known only to the
        // extract methods of each data class.
        if(leaseExt != null) {


            if(attr.getServiceName().equals("PPEPROBE") ) {

                // Create a new ProbeAVMData object from the leaseExt
                // payload sent by PPE Probe.

                ProbeAVMData probeAVMData = ProbeAVMData.extractProbeAVMData(leaseExt);

                // Now store this object in a in-memory Lazy store.

                String componentID = probeAVMData.getProbeComponentID();
                // Keyed by the component ID inside the payload, which getAVMDataByProbeComponentID
                // reads with the registered component ID; each renewal replaces the previous
                // snapshot.
                rawProbeAVMStore.put(componentID, probeAVMData);

            }

            if(attr.getServiceName().equals("PPEPUBLISH") ) {



                // Create a new PSAVMData object from the leaseExt
                // payload sent by PPE Publish.

                ArrayList psAVMDataList = PSAVMData.extractPSAVMData(leaseExt);

                // One publish server payload can report several probes, each kept under its own
                // probe component ID.
                for(int i=0; i<psAVMDataList.size(); i++) {

                    PSAVMData psAVMData = (PSAVMData)psAVMDataList.get(i);

                    // Now store this object in a in-memory Lazy store.

                    String componentID = psAVMData.getProbeComponentID();
                    log_.debug("CYNK0030I", new String[]{componentID, String.valueOf(psAVMData.getServerIncCompletedReq()),
                                                    String.valueOf(psAVMData.getServerTTLCompletedReq()) });
                    // A probe already known is refreshed in place from the new values.
                    if(rawPSAVMStore.containsKey(componentID)) {

                        PSAVMData old = (PSAVMData)rawPSAVMStore.get(componentID);
                        old.refresh(psAVMData);
                    }
                    else {

                        // On the first report the previous total is set to the current total and
                        // the increment to the total itself, so a probe first seen with 500
                        // completed requests reports an increment of 500.
                        psAVMData.setLastServerTTLCompletedReq(psAVMData.getServerTTLCompletedReq());
                        psAVMData.setServerIncCompletedReq(psAVMData.getServerTTLCompletedReq());
                        rawPSAVMStore.put(componentID, psAVMData);
                    }

                }
            }

            // Process controller AVM data and store for later use.
            if(attr.getServiceName().equals("PPECONTROLLER") ) {

                // Every controller renewal stores a fresh object from the payload, replacing
                // whatever enabled state the entry had.
                ControllerAVMData ctrlAVMData = ControllerAVMData.extractControllerAVMData(leaseExt);
                probeInfoDB.put(attr.getComponentID(), ctrlAVMData);
            }
		}

		// A POLLINGAGENT renewing its contract that is not yet in the managed index:
		// record the webservers it already manages.
		if (attr.getServiceName().equals("POLLINGAGENT") &&
				!first)
		{
			// A renewal from an agent with no entry in indexByPAId records the agent's own
			// getManagedWebServers list, so the index follows what the agent reports.
			Set paIDKeys = indexByPAId.keySet();
			
			if(!paIDKeys.contains(attr.getComponentID()) ) {
	
				try {
					// The agent's service object is unmarshalled on each such renewal; a failure
					// is logged and the renewal goes on.
					Object paService = mObject.get();
					Method getWebServersMethod =
						paService.getClass().getMethod(POLLINGAGENT_GETWEBSERVERSLIST_METHOD_NAME);
					ArrayList wsList = (ArrayList)getWebServersMethod.invoke(paService);
					
					// The proxy carries no contract; addToPAManagedList needs only its component
					// ID.
					addToPAManagedList(new ServiceProxy(mObject,attr,null), wsList);
				}
				catch(Exception exc) {
					log_.error("CYNK0001E", exc);
				}
			}

		}


        // A known service ID means a renewal: the existing contract is extended by duration
        // milliseconds and the same object returned, with no map changed.
        RegistrationKey key = findKeyByServiceID(attr.getServiceID());

        if(key != null) {

            ServiceContract contract = key.getServiceContract();
            contract.renew(duration);

            log_.debug("CYNK0031I", attr.toStringArray());

            return contract;
        }

        // A new service ID for a component already registered replaces the old registration, so
        // each component ID maps to one key.
        RegistrationKey tmpKey = findKeyByComponentID(attr.getComponentID());

        if(tmpKey != null) {

            log_.info("CYNK0032I", attr.getComponentID());

            indexByComponentID.remove(tmpKey.getServiceAttribute().getComponentID());
            indexByServiceID.remove(tmpKey.getServiceAttribute().getServiceID());
            regDB.remove(tmpKey);
            removePIDStoreElement(tmpKey.getServiceAttribute().getComponentID());
        }


        // The contract runs duration milliseconds; the same key object goes into both indexes and
        // regDB, which is why removals can find it from either ID.
        ServiceContract newContract = new ServiceContract(duration);
        RegistrationKey newKey = new RegistrationKey(attr, newContract);
        indexByComponentID.put(attr.getComponentID(), newKey);
        indexByServiceID.put(attr.getServiceID(), newKey);
        regDB.put(newKey, mObject);

        // Only controllers and probes enter pidDB, so getAllClonesID knows nothing of other
        // services.
        if(attr.getServiceName().equals("PPECONTROLLER")
            || attr.getServiceName().equals("PPEPROBE")) {

            addPIDStoreElement(attr.getComponentID());
        }

        log_.info("CYNK0033I", attr.toStringArray());
        return newContract;
        
    }

    /**
     * Adds the component's dynamic ID under its generic ID, creating the Vector on first use and
     * ignoring a dynamic ID already present.
     */
    private void addPIDStoreElement(String componentID) {

        String genericID = ServiceAttribute.getGenericID(componentID);
        String pID = ServiceAttribute.getDynamicID(componentID);

        if(pidDB.containsKey(genericID)) {

            Vector pidList = (Vector)pidDB.get(genericID);

            if(!pidList.contains(pID)) pidList.add(pID);
        }
        else {

            Vector pidList = new Vector();
            pidList.add(pID);

            pidDB.put(genericID, pidList);
        }

    }

    /**
     * Removes the dynamic ID but keeps the generic key even when its Vector becomes empty, so
     * getAllClonesID then returns an empty list. When getDynamicID returns null nothing is
     * removed.
     */
    private void removePIDStoreElement(String componentID) {

        String genericID = ServiceAttribute.getGenericID(componentID);
        String pID = ServiceAttribute.getDynamicID(componentID);

        if(pID == null) return;

        if(pidDB.containsKey(genericID)) {

            Vector pidList = (Vector)pidDB.get(genericID);
            pidList.remove(pID);

        }

    }
    
    /**
     * Removes an inactive service proxy.
     * @param  key : RegistrationKey
     * @param  attr : ServiceAttribute
     */
    public void removeRegisteredServiceProxy(RegistrationKey key, ServiceAttribute attr)
                                                throws RemoteException {
          // Same map cleanup as leave, driven by a key and attribute from the caller; any
          // Throwable is logged and swallowed, so the method never throws.
          try {
              String serviceName = attr.getServiceName();
			  
              indexByComponentID.remove(attr.getComponentID());
              indexByServiceID.remove(attr.getServiceID());
              Object mObj = regDB.remove(key);
              removePIDStoreElement(attr.getComponentID());
              if(serviceName.equals("PPECONTROLLER")) {
                  probeInfoDB.remove(attr.getComponentID());
              }

              // The probe and polling agent steps run only when regDB still held the key, so a
              // service already removed by leave is not alerted or reassigned twice. Unlike leave,
              // the probe's controller is not marked disabled here.
              if(mObj != null && serviceName.equals("PPEPROBE")) {

                  alertPS(attr.getComponentID());
                  removeRelationshipByClientID(attr.getComponentID());
              }

			  if (mObj != null && serviceName.equals("POLLINGAGENT") ) {
				 ArrayList wsList = 
					 (ArrayList)indexByPAId.remove(attr.getComponentID());
				 synchronized(pollingLock) {
					lastPollingAgent = null;
				}
				ServiceProxy sp =  
					new ServiceProxy((MarshalledObject)mObj, key.getServiceAttribute(), key.getServiceContract());
				reassignWSToPA(sp, wsList);
			}
              log_.info("CYNK0014I", attr.toStringArray());
          }
          catch(Throwable exc) {
              log_.error("CYNK0001E", exc);
          }
   }

    /**
     * Returns the registered service proxy for the given key.
     * @param  key : RegistrationKey
     * @return <CODE>MarshalledObject</CODE>
     */
    public MarshalledObject getMarshalledObject(RegistrationKey key) {

        // Reads the live map; null once the key is no longer registered.
        return (MarshalledObject)regDB.get(key);
    }

    /**
     * Returns a copy of the current Registration DB.
     * @return <CODE>Hashtable</CODE>
     */
    public Hashtable getRegistrationDB() {

        // Hashtable.clone is shallow: keys and MarshalledObjects are shared with the registry,
        // only the table is new.
        return (Hashtable)regDB.clone();
    }


    /** This method will extract relevant configuration information about the
     * Probe server and store it in the database.
     *
     * @param  attr  - Service Attributes.
     * @param  mObject  - PPEController Service Proxy.
     */
    private void updateServerInfo(ServiceAttribute attr, MarshalledObject mObject) {

        // Reads server details from a controller's proxy and writes them into the SERVERS row
        // whose CONTROLLERID is the controller's generic ID; an UPDATE that matches no row changes
        // nothing.
        String controllerID = ServiceAttribute.getGenericID(attr.getComponentID());
        String platform =  attr.getPlatform();
        String ipAddr = attr.getHost();
        
        String adminServerName = null;
        String appServerName = null;
        String port = null;
        String appServerPlatform = attr.getAppServerPlatform();
        String appServerVersion = null;
        long minHeap;
        long maxHeap;
        String sql;
        DbAccess dba;
        DbPreparedStatement pstat;
        
        Object proxyObject;
        Class cls;
        
        Method adminServerNameMethod;
        Method appServerNameMethod; 
        Method listeningPortMethod;
        Method appServerInfoMethod;
        Method jreInfoMethod;
        
        try {
            // Unmarshalling and every reflective call happen before any database work, so a
            // controller lacking one of these methods leaves its row untouched.
            proxyObject = mObject.get();

            cls = proxyObject.getClass();

            // Get Method Object for each method
            adminServerNameMethod = 
				cls.getMethod(PPECONTROLLER_GETADMINSERVERNAME_METHOD_NAME);
            appServerNameMethod = cls.getMethod(PPECONTROLLER_GETAPPSERVERNAME_METHOD_NAME);
            listeningPortMethod = 
				cls.getMethod(PPECONTROLLER_GETLISTENINGPORT_METHOD_NAME);
            appServerInfoMethod = cls.getMethod(PPECONTROLLER_GETAPPSERVERINFO_METHOD_NAME);
            jreInfoMethod = cls.getMethod(PPECONTROLLER_GETJREINFO_METHOD_NAME);
            
            adminServerName = 
				(String)adminServerNameMethod.invoke(proxyObject);
            appServerName = 
				(String)appServerNameMethod.invoke(proxyObject);
            port = 
				(String)listeningPortMethod.invoke(proxyObject);

            Object serverInfo = appServerInfoMethod.invoke(proxyObject);
            Object jreInfo = jreInfoMethod.invoke(proxyObject);
            
            Method productVersionMethod = 
				serverInfo.getClass().getMethod(APPSERVERINFO_GETPRODUCTVERSION_METHOD_NAME);
            Method minimumHeapSizeMethod = 
				jreInfo.getClass().getMethod(JREINFO_GETMINIMUMHEAPSIZE_METHOD_NAME);
            Method maximumHeapSizeMethod = 
				jreInfo.getClass().getMethod(JREINFO_GETMAXIMUMHEAPSIZE_METHOD_NAME);

            appServerVersion = 
				ServiceAttribute.identifyVersion((String)productVersionMethod.invoke(serverInfo));
            // Heap sizes arrive in bytes and are stored as whole megabytes, rounded down:
            // 536870912 bytes gives 512, and 1000000 gives 0.
            minHeap = (((Long)minimumHeapSizeMethod.invoke(jreInfo)).longValue())/(1024 * 1024);
            maxHeap = (((Long)maximumHeapSizeMethod.invoke(jreInfo)).longValue())/(1024 * 1024);

            sql = "UPDATE SERVERS SET ADMIN_SERVER=?, APP_SERVER=?, PORT_NUMBER=?, PLATFORM=?, IP_ADDRESS=?, " + 
                       "APPS_PLATFORM=?, APPS_VERSION=?, MIN_HEAP_SIZE=?, MAX_HEAP_SIZE=? " + 
                   "WHERE CONTROLLERID=?";

            dba = null;
            pstat = null;
        }
        catch(InvocationTargetException ite) {
            log_.error("CYNK0001E",ite.getTargetException());
			return;
        }
        catch(Exception e) {
            log_.error("CYNK0001E",e);
			return;
        }

        try {
        
            dba = new DbAccess(this.driver, this.url, this.dbUser, this.dbPassword);
            pstat = dba.prepareStatement(sql);
            pstat.setString(1, adminServerName);
            pstat.setString(2, appServerName);
            pstat.setString(3, port);
            pstat.setString(4, platform);
            pstat.setString(5, ipAddr);
            pstat.setString(6, appServerPlatform);
            pstat.setString(7, appServerVersion);
            pstat.setInt(8, (int)minHeap);
            pstat.setInt(9, (int)maxHeap);
            pstat.setString(10, controllerID);

            pstat.execute();
            pstat.close();
        }
        catch(SQLException e) {
        
            try {
                pstat.close();
            }
            catch(Exception pstate) {
            }
            
            log_.error("CYNK0001E",e);
        }
    }

    /** Returns AVM Data for Probe with given probeID.
     * @param  probeID : componentID of the PPE Probe.
     * @return  AVM Data for Probe with given Component ID if it is active, otherwise null.
     */
    public AVMData getAVMDataByProbeComponentID(String probeID) throws RemoteException {

        AVMData result = null;

        // Only a registered probe gets data; an unregistered one returns null even if old entries
        // remain in the stores.
        RegistrationKey key = findKeyByComponentID(probeID);

        if(key == null) return result;

        ProbeAVMData probeAVMData = (ProbeAVMData)rawProbeAVMStore.get(probeID);
        PSAVMData psAVMData = (PSAVMData)rawPSAVMStore.get(probeID);



        // Times come from the contract: first issued is the probe start, and uptime is now minus
        // that, so a contract first issued 90000 ms ago gives 90000.
        if(probeAVMData != null) {

            ServiceContract contract = key.getServiceContract();
            long firstIssued = contract.getContractFirstIssued();
            long lastIssued = contract.getContractIssued();

            result = new AVMData();
            result.setProbeComponentID(probeID);
            result.setControllerComponentID(probeAVMData.getControllerComponentID());
            result.setProbeStartTime(new Date(firstIssued));
            result.setProbeUpTime( (new Date().getTime() - firstIssued) );
            result.setLastContractRenewalTime(new Date(lastIssued));
            result.setServerStartTime(probeAVMData.getServerStartTime());
            result.setServerUpTime(probeAVMData.getServerUpTime());
            result.setServerDiffMemoryUsage(probeAVMData.getServerDiffMemoryUsage());
            result.setServerMemoryUsage(probeAVMData.getServerMemoryUsage());
            result.setServerIncCPUTime(probeAVMData.getServerIncCPUTime());
            result.setPlatformIncCPUTime(probeAVMData.getPlatformIncCPUTime());
            result.setServerCPUUtil(probeAVMData.getServerCPUUtil());
            result.setPlatformTTLCPUUtil(probeAVMData.getPlatformTTLCPUUtil());
            result.setCicsDsaMemoryUsage(probeAVMData.getCicsDsaMemoryUsage());
            result.setCicsEdsaMemoryUsage(probeAVMData.getCicsEdsaMemoryUsage());


        }
        // Publish server figures are added only to a result built from probe data; a probe with
        // publish server data alone still returns null.
        if(psAVMData != null) {

            if(result != null) {

                        result.setServerIncCompletedReq(psAVMData.getServerIncCompletedReq());
                        result.setServerTTLCompletedReq(psAVMData.getServerTTLCompletedReq());
                        result.setPagingRate(psAVMData.getPagingRate());
                        result.setActiveSessions(psAVMData.getActiveSessions());
                        result.setAverageResponseTime(psAVMData.getAverageResponseTime());
            }
        }

        return result;
    }

    /** Returns AVM Data for all active Probes.
     * @return  AVM Data for all active probes.
     */
    public AVMDataList getAllAliveProbe() throws RemoteException {

        AVMDataList result = new AVMDataList();

        try {
            // One entry per registered probe that has AVM data; probes without it are left out, so
            // the list can be shorter than the probe count.
            Hashtable clone = (Hashtable)regDB.clone();
            Enumeration e = clone.keys();
            while(e.hasMoreElements()) {

                RegistrationKey key = (RegistrationKey)e.nextElement();
                String serviceName = key.getServiceAttribute().getServiceName();
                if(serviceName.equals("PPEPROBE")) {
                    String probeComponentID = key.getServiceAttribute().getComponentID();

                    AVMData element = getAVMDataByProbeComponentID(probeComponentID);
                    if(element != null) result.add(element);
                }

            }
            log_.debug("CYNK0034I", String.valueOf(result.size()));
            return result;
        }
        catch(Exception e) {

            log_.error("CYNK0001E", e);
            // On failure the entries gathered so far are returned.
            return result;
        }
    }
     /**
     * Returns the List of All Disabled Probe Generic IDs.
     * @return  List of All Disabled Probe Generic IDs.
     */
    public ArrayList getAllDisabledProbeID(String user) throws RemoteException {

        ArrayList result = new ArrayList();
        ArrayList processedID = new ArrayList();

        // Controllers are grouped by generic ID, and only the first one enumerated in each group
        // decides whether its probe is reported; the result holds probe generic IDs taken from the
        // controller data, not controller IDs.
        Hashtable clone = (Hashtable)probeInfoDB.clone();
        Enumeration e = clone.keys();

        while(e.hasMoreElements()) {

            String probeControllerID = (String)e.nextElement();
            String probeControllerGenericID = ServiceAttribute.getGenericID(probeControllerID);

            if(!processedID.contains(probeControllerGenericID)) {

                processedID.add(probeControllerGenericID);


                ControllerAVMData avmData = (ControllerAVMData)probeInfoDB.get(probeControllerID);
                if(!avmData.isEnabled()) {

                    result.add(ServiceAttribute.getGenericID(avmData.getProbeComponentID()));
                }

            }

        }

        log_.debug("CYNK0035I", String.valueOf(result.size()));
        return result;
    }
    
    // Configuration Specific API.

    /**
     * This is used to export configuration associated with a user.
     * @param  user : user Id e.g. welnomex
     * @return <CODE>StringBuffer</CODE>:(XML Document) with configuration information for the user.
     */
    public StringBuffer exportConfig(String user) throws RemoteException {

        // Rebuilds the stored XML by joining the user's CONFIGURATION rows in SEQ_NO order; a user
        // with no rows gets an empty buffer.
        StringBuffer xmlString = new StringBuffer();

        DbAccess dba = null;
        DbRowSet rs = null;
        dba = new DbAccess(this.driver, this.url, this.dbUser, this.dbPassword);

        String sql = "SELECT * FROM CONFIGURATION WHERE USERID=? ORDER BY SEQ_NO ASC";

        try {
            DbPreparedStatement pstmt = dba.prepareStatement(sql);
            pstmt.setString(1, user);
            rs = pstmt.getRowSet();
            pstmt.close();
        }
        catch(SQLException sqle) {

            throw new RemoteException(sqle.toString());
        }
        if(rs.getRowCount() == 0) return xmlString;

        while(rs.next()) {

            xmlString.append((String)rs.getObject("OCTIGATE_CONFIG"));
        }


        log_.info("CYNK0036I");

        return xmlString;
    }

    /**
     * This is used to wipe out previous configuration of the user and use a new one.
     * @param  xmlString : (XML Document) with configuration information.
     * @param  user : user Id
     */
    public void updateConfig(StringBuffer xmlString, String user) throws RemoteException {

        // The document is parsed into OctigateConfig first, so malformed XML is rejected before
        // the table is touched, then stored in fragments of this size.
        final int FRAGMENT_SIZE = 3000;
        ArrayList xmlFragment = null;

        // To perform a Syntax Check we create a OctigateConfig object.

        try {
            OctigateConfig octConfig = new OctigateConfig();
            
            XML2Object.convert(new StringReader(xmlString.toString()), octConfig, true);

            // This throws an Exception in case of invalid configuration.
            octConfig.toStringBuffer();

            xmlFragment = new ArrayList();
            try {
                // substring throws once fewer than 3000 characters remain, and the catch adds the
                // rest. For 7000 characters the rows hold 3000, 3000 and 1000; for exactly 6000
                // the length check breaks after 3000 and 3000; an empty document gives one empty
                // fragment.
                while(true) {

                    String segment = xmlString.substring(0, FRAGMENT_SIZE);
                    xmlFragment.add(segment);
                    if(xmlString.length() == FRAGMENT_SIZE) break;
                    xmlString = new StringBuffer(xmlString.substring(FRAGMENT_SIZE));

                }
            }
            catch(IndexOutOfBoundsException e) {

                xmlFragment.add(xmlString.substring(0));
            }

        }
        catch(Exception e) {

            log_.error("CYNK0001E", e );
            throw new RemoteException(e.toString());
        }



        DbAccess dba = null;
        Connection conn = null;
        DbPreparedStatement pstmt = null;
        try {

            dba = new DbAccess(this.driver, this.url, this.dbUser, this.dbPassword);
            conn = dba.getDbConn();

            String sql = "SELECT * FROM CONFIGURATION WHERE USERID=?";

            // Delete and inserts share one transaction, so a failed insert brings back the old
            // rows on rollback.
            conn.setAutoCommit(false);

            pstmt = dba.prepareStatement(conn, sql);
            pstmt.setString(1, user);
            DbRowSet rs = pstmt.getRowSet();
            if(rs.getRowCount() != 0) {

                sql = "DELETE FROM CONFIGURATION WHERE USERID=?";
                pstmt = dba.prepareStatement(conn, sql);
                pstmt.setString(1, user);
                pstmt.executeUpdate();
            }

            sql = "INSERT INTO CONFIGURATION ( USERID, OCTIGATE_CONFIG, SEQ_NO, VERSION ) VALUES (?,?,?,?)";
            pstmt = dba.prepareStatement(conn, sql);

            // SEQ_NO is the fragment index from 0, which the ORDER BY in getOctigateConfig uses to
            // put the document back together; VERSION is always 1.
            for(int i=0; i<xmlFragment.size(); i++) {

                pstmt.clearParameters();
                pstmt.setString(1, user);
                pstmt.setString(2, (String)xmlFragment.get(i));
                pstmt.setInt(3, i);
                pstmt.setInt(4, 1);
                pstmt.executeUpdate();

            }
            conn.commit();
            log_.info("CYNK0037I");

        }
        catch(Exception e) {
            
            try {
              conn.rollback();
            }
            catch(Exception dbae) {
              log_.error("CYNK0001E", dbae);
            }

            log_.error("CYNK0001E", e );
            throw new RemoteException(e.toString());
        }
        finally {

           try {
               pstmt.close();
            }
           catch(Exception pstmte) {
          }

            try {
               conn.close();
            }
            catch(Exception dbae) {
            }
        }

    }

    /**
     * This is used to wipe out previous configuration of the user and use a new default one.
     * @param  user : user Id
     */
    public void removeConfig(String user) throws RemoteException {

        // Removes every row of the user; getOctigateConfig then returns null, and the config
        // methods report ConfigurationNotFoundException until a new document is stored.
        try {
            DbAccess dba = new DbAccess(this.driver, this.url, this.dbUser, this.dbPassword);
            String sql = "DELETE FROM CONFIGURATION WHERE USERID=?";
            DbPreparedStatement pstmt = dba.prepareStatement(sql);
            pstmt.setString(1, user);
            pstmt.executeUpdate();
            pstmt.close();
        }
        catch(Exception e) {

            log_.error("CYNK0001E", e);
            throw new RemoteException(e.toString());
        }

        log_.info("CYNK0038I");
    }

    /**
     * This is used to create a new SystemConfig object into the configuration for user.
     * @param  systemConfig  : SystemConfig object
     * @param  user : user Id
     * @return 1 if successful otherwise 0.
     */
    public int newSystemConfig(SystemConfig systemConfig, String user) throws RemoteException {

        // Pattern shared by the config edits: load the user's document, change it through
        // OctigateConfig, then store the whole document again with updateConfig. 1 means stored; 0
        // means any failure, which is logged.
        try {

            Properties prop = systemConfig.getDetail();
            OctigateConfig octigateConfig = getOctigateConfig(user);

            if(prop == null) throw new InvalidConfigurationObjectException();
            if(octigateConfig == null) throw new ConfigurationNotFoundException();

            octigateConfig.newSystemConfig(prop);
            updateConfig(octigateConfig.toStringBuffer(), user);

            log_.info("CYNK0039I");
            return 1;

        }
        catch(Exception e) {

            log_.error("CYNK0001E", e);
            return 0;
        }
    }

    /**
     * This is used to update a SystemConfig object into the configuration for user.
     * @param  systemConfig  : SystemConfig object
     * @param  user : user Id
     * @return 1 if successful otherwise 0.
     */
    public int updateSystemConfig(SystemConfig systemConfig, String user) throws RemoteException {

        try {

            Properties prop = systemConfig.getDetail();
            OctigateConfig octigateConfig = getOctigateConfig(user);

            if(prop == null) throw new InvalidConfigurationObjectException();
            if(octigateConfig == null) throw new ConfigurationNotFoundException();

            octigateConfig.updateSystemConfig(prop);
            updateConfig(octigateConfig.toStringBuffer(), user);

            log_.info("CYNK0040I");
            return 1;

        }
        catch(Exception e) {

            log_.error("CYNK0001E", e);
            return 0;
        }
    }

    /**
     * This is used to delete a existing SystemConfig object from the configuration for user.
     * @param  systemConfig  : SystemConfig object
     * @param  user : user Id
     * @return 1 if successful otherwise 0.
     */
    public int removeSystemConfig(SystemConfig systemConfig, String user) throws RemoteException {

        try {

            Properties prop = systemConfig.getDetail();
            OctigateConfig octigateConfig = getOctigateConfig(user);

            if(prop == null) throw new InvalidConfigurationObjectException();
            if(octigateConfig == null) throw new ConfigurationNotFoundException();

            octigateConfig.removeSystemConfig(prop);
            updateConfig(octigateConfig.toStringBuffer(), user);

            log_.info("CYNK0041I");
            return 1;

        }
        catch(Exception e) {

            log_.error("CYNK0001E", e);
            return 0;
        }
    }

    /**
     * This is used to get the existing SystemConfig object from the configuration for user.
     * @param  user : user Id
     * @return <CODE>SystemConfig</CODE> object of the user if successful otherwise null.
     */
    public SystemConfig getSystemConfig(String user) throws RemoteException {

        SystemConfig result = null;
        try {

            OctigateConfig octigateConfig = getOctigateConfig(user);

            // The thrown exception is caught below, so an absent document reaches the caller as
            // null.
            if(octigateConfig == null) throw new ConfigurationNotFoundException();

            Properties prop = octigateConfig.getSystemConfig();
            result = new SystemConfig();
            result.setDetail(prop);

            log_.info("CYNK0042I");
            return result;

        }
        catch(Exception e) {

            log_.error("CYNK0001E", e);
            return result;
        }
    }

    /**
     * This method will be called by configuration server to notify kernel about change in system config.
     * @param user : String
     */
    public void notifySystemConfig(String user) throws RemoteException {

        // Sends the user's current system config to every registered controller, publish server
        // and message dispatcher; a failure for one service is logged and the loop moves on.
        try {

            SystemConfig sysConfig = getSystemConfig(user);
            if(sysConfig == null) {

                log_.info("CYNK0043I", user);
                return;
            }

            ServiceProxyList allProxies = getAllProxies();
            while(allProxies.hasNext()) {

                try {

                    ServiceProxy proxy = allProxies.next();
                    ServiceAttribute attr = proxy.getServiceAttribute();
                    if(  attr.getServiceName().equals("PPECONTROLLER")
                        || attr.getServiceName().equals("PPEPUBLISH")
                        || attr.getServiceName().equals("MESSAGEDISPATCHER") ) {

                        log_.info("CYNK0044I", attr.toStringArray());

                        Object obj = proxy.getService();
                        // The unmarshalled object must implement SystemConfigNotification;
                        // otherwise the cast fails and only that service is skipped.
                        SystemConfigNotification broadcast = (SystemConfigNotification)obj;
                        broadcast.updatedSystemConfig(sysConfig);
                    }
                }
                catch(Exception e) {
                    log_.error("CYNK0001E", e);
                    continue;
                }
            }

        }
        catch(Exception e) {

            log_.error("CYNK0001E", e);
        }
    }


    /**
     * This is used to create a new ProbeConfig object into the configuration for user.
     * @param  probeConfig  : ProbeConfig object
     * @param  user : user Id
     * @return 1 if successful otherwise 0.
     */
    public int newProbeConfig(ProbeConfig probeConfig, String user) throws RemoteException {

        // Adds a probe config and its SERVERS row in one transaction; unlike the other edits it
        // writes CONFIGURATION directly instead of through updateConfig, so both tables change
        // together or not at all.
        final int FRAGMENT_SIZE = 3000;
        ArrayList xmlFragment = null;

        DbAccess dba = null;
        Connection conn = null;
        DbPreparedStatement pstmt = null;
        String sql1 = null;
        String sql2 = null;
        String sql3 = null;
        String sql4 = null;
        OctigateConfig octigateConfig = null;

        String controllerID = null;
        String probeID = null;
        StringBuffer xmlString = null;
        ResultSet rs = null;

        try {


            controllerID = probeConfig.getControllerComponentID();
            probeID = probeConfig.getProbeComponentID();

            UUIDGenerator idGen = UUIDGenerator.getInstance();
            // A new application ID is generated on every call; any appID in the argument is not
            // used.
            String appID = idGen.generateHexRep(idGen.generateUUID());

            String configID = probeConfig.getConfigID();
            String scheduleID = probeConfig.getScheduleID();
            Properties prop = probeConfig.getDetail();

            octigateConfig = getOctigateConfig(user);

            if(controllerID == null || probeID == null || appID == null
               || configID == null || scheduleID == null || prop == null) {

                throw new InvalidConfigurationObjectException();
            }
            if(octigateConfig == null) throw new ConfigurationNotFoundException();
            // A second config for the same controller ID is refused as a conflict.
            if(getProbeConfigByControllerID(controllerID, user) != null) throw new ConfigurationConflictException();

            octigateConfig.newProbeConfig(controllerID, probeID, appID, configID, scheduleID, prop);

            
            // Same fragment rule as updateConfig: 3000-character pieces, with the shorter
            // remainder added by the catch.
            xmlString = octigateConfig.toStringBuffer();
            xmlFragment = new ArrayList();
            try {
                while(true) {

                    String segment = xmlString.substring(0, FRAGMENT_SIZE);
                    xmlFragment.add(segment);
                    if(xmlString.length() == FRAGMENT_SIZE) break;
                    xmlString = new StringBuffer(xmlString.substring(FRAGMENT_SIZE));
                }
            }
            catch(IndexOutOfBoundsException e) {

                xmlFragment.add(xmlString.substring(0));
            }

            
        }
        catch(Exception e) {

            log_.error("CYNK0001E", e);
            return 0;
        }

        try {

            dba = new DbAccess(this.driver, this.url, this.dbUser, this.dbPassword);
            conn = dba.getDbConn();

            sql1 = "SELECT * FROM CONFIGURATION WHERE USERID=?";
            sql2 = "DELETE FROM CONFIGURATION WHERE USERID=?";
            sql3 = "INSERT INTO CONFIGURATION ( USERID, OCTIGATE_CONFIG, SEQ_NO, VERSION ) VALUES (?,?,?,?)";
            sql4 = "INSERT INTO SERVERS (PROBEID, CONTROLLERID, ADMIN_SERVER, APP_SERVER, PORT_NUMBER, PLATFORM, IP_ADDRESS, APPS_PLATFORM, APPS_VERSION, MAX_HEAP_SIZE, MIN_HEAP_SIZE, SERVERID) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";


            conn.setAutoCommit(false);
            pstmt = dba.prepareStatement(conn, sql1);
            pstmt.setString(1, user);
            // The user's rows are replaced whole: deleted when any exist, then every fragment
            // inserted in order.
            rs = pstmt.executeQuery();

            if(rs.next()) {

                pstmt = dba.prepareStatement(conn, sql2);
                pstmt.setString(1, user);
                pstmt.executeUpdate();
            }


            pstmt = dba.prepareStatement(conn, sql3);
            for(int i=0; i<xmlFragment.size(); i++) {

                pstmt.clearParameters();
                pstmt.setString(1, user);
                pstmt.setString(2, (String)xmlFragment.get(i));
                pstmt.setInt(3, i);
                pstmt.setInt(4, 1);
                pstmt.executeUpdate();
            }

            pstmt = dba.prepareStatement(conn, sql4);
            pstmt.setString(1, probeID);
            pstmt.setString(2, controllerID);
            pstmt.setString(3, probeConfig.getAdminServer());
            pstmt.setString(4, probeConfig.getAppServer());
            pstmt.setString(5, probeConfig.getPort());
            pstmt.setString(6, probeConfig.getPlatform());
            pstmt.setString(7, probeConfig.getIpAddr());
            pstmt.setString(8, probeConfig.getAppServerPlatform());
            pstmt.setString(9, probeConfig.getAppServerVersion());
            // Heaps are stored as megabytes, rounded down; MAX_HEAP_SIZE comes before
            // MIN_HEAP_SIZE in this column list.
            pstmt.setInt(10, (int)(probeConfig.getMaxHeap()/(1024 * 1024)));
            pstmt.setInt(11, (int)(probeConfig.getMinHeap()/(1024 * 1024)));

            SequenceGen gen = new SequenceGen(dba, "SERVERS");
            // SequenceGen is given dba and the table name, not this transaction's connection, to
            // produce the next SERVERID.
            pstmt.setInt(12, gen.getNextKey());

            pstmt.executeUpdate();
            conn.commit();
            
            log_.info("CYNK0045I", probeConfig.getControllerComponentID());
            return 1;

        }
        catch(Exception e) {

            try {
              conn.rollback();
            }
            catch(Exception dbae) {
              log_.error("CYNK0001E", dbae);
            }

            log_.error("CYNK0001E",e);
            return 0;
        }
        finally {

            try {
               pstmt.close();
            }
            catch(Exception pstmte) {
              log_.error("CYNK0001E", pstmte);
            }

            try {
               conn.close();
            }
            catch(Exception dbae) {
              log_.error("CYNK0001E", dbae);
            }

            try {
                rs.close();
            }
            catch(Exception rse) {
                log_.error("CYNK0001E", rse);
            }

        }
    }

    /**
     * This is used to update a ProbeConfig object into the configuration for user.
     * @param  probeConfig  : ProbeConfig object
     * @param  user : user Id
     * @return 1 if successful otherwise 0.
     */
    public int updateProbeConfig(ProbeConfig probeConfig, String user) throws RemoteException {

        // Keeps the appID from the argument and requires a config already stored for the
        // controller ID.
        try {

            String controllerID = probeConfig.getControllerComponentID();
            String probeID = probeConfig.getProbeComponentID();
            String appID = probeConfig.getAppID();
            String configID = probeConfig.getConfigID();
            String scheduleID = probeConfig.getScheduleID();
            Properties prop = probeConfig.getDetail();

            OctigateConfig octigateConfig = getOctigateConfig(user);

            if(controllerID == null || probeID == null || appID == null
               || configID == null || scheduleID == null || prop == null) {

                throw new InvalidConfigurationObjectException();
            }
            if(octigateConfig == null) throw new ConfigurationNotFoundException();
            // Here ConfigurationConflictException means no config exists yet for the controller.
            if(getProbeConfigByControllerID(controllerID, user) == null) throw new ConfigurationConflictException();

            octigateConfig.updateProbeConfig(controllerID, probeID, appID, configID, scheduleID, prop);
            updateConfig(octigateConfig.toStringBuffer(), user);

            log_.info("CYNK0046I", probeConfig.getControllerComponentID());
            return 1;

        }
        catch(Exception e) {

            log_.error("CYNK0001E",e);
            return 0;
        }
    }

    /**
     * This is used to delete a existing ProbeConfig object from the configuration for user.
     * @param  probeConfig  : ProbeConfig object
     * @param  user : user Id
     * @return 1 if successful otherwise 0.
     */
    public int removeProbeConfig(ProbeConfig probeConfig, String user) throws RemoteException {

        final int FRAGMENT_SIZE = 3000;
        ArrayList xmlFragment = null;

        DbAccess dba = null;
        Connection conn = null;
        DbPreparedStatement pstmt = null;
        String sql1 = null;
        String sql2 = null;
        String sql3 = null;
        String sql4 = null;
        String sql5 = null;
        String sql6 = null;
        OctigateConfig octigateConfig = null;

        String controllerID = null;
        String appID = null;
        StringBuffer xmlString = null;
        ResultSet rs = null;

        try {



            // The config entry is found by appID, but the MAP_GR_SE and SERVERS rows are removed
            // by the argument's controller ID, all in one transaction.
            appID = probeConfig.getAppID();
            controllerID = probeConfig.getControllerComponentID();

            octigateConfig = getOctigateConfig(user);

            if(appID == null) {

                throw new InvalidConfigurationObjectException();
            }
            if(octigateConfig == null) throw new ConfigurationNotFoundException();
            if(getProbeConfigByAppID(appID, user) == null) throw new ConfigurationNotFoundException();

            octigateConfig.removeProbeConfig(appID);
            xmlString = octigateConfig.toStringBuffer();
            xmlFragment = new ArrayList();
            try {

                while(true) {

                    String segment = xmlString.substring(0, FRAGMENT_SIZE);
                    xmlFragment.add(segment);
                    if(xmlString.length() == FRAGMENT_SIZE) break;
                    xmlString = new StringBuffer(xmlString.substring(FRAGMENT_SIZE));
                }
            }
            catch(IndexOutOfBoundsException e) {

                xmlFragment.add(xmlString.substring(0));
            }


        }
        catch(Exception e) {

            log_.error("CYNK0001E", e);
            return 0;
        }

        try {

            dba = new DbAccess(this.driver, this.url, this.dbUser, this.dbPassword);
            conn = dba.getDbConn();

            sql1 = "SELECT * FROM CONFIGURATION WHERE USERID=?";
            sql2 = "DELETE FROM CONFIGURATION WHERE USERID=?";
            sql3 = "INSERT INTO CONFIGURATION ( USERID, OCTIGATE_CONFIG, SEQ_NO, VERSION ) VALUES (?,?,?,?)";
            sql4 = "SELECT SERVERID FROM SERVERS WHERE CONTROLLERID=?";
            sql5 = "DELETE FROM MAP_GR_SE WHERE SERVERID=?";
            sql6 = "DELETE FROM SERVERS WHERE CONTROLLERID=?";


            conn.setAutoCommit(false);
            pstmt = dba.prepareStatement(conn, sql1);
            pstmt.setString(1, user);
            rs = pstmt.executeQuery();

            if(rs.next()) {

                pstmt = dba.prepareStatement(conn, sql2);
                pstmt.setString(1, user);
                pstmt.executeUpdate();
            }


            pstmt = dba.prepareStatement(conn, sql3);
            for(int i=0; i<xmlFragment.size(); i++) {

                pstmt.clearParameters();
                pstmt.setString(1, user);
                pstmt.setString(2, (String)xmlFragment.get(i));
                pstmt.setInt(3, i);
                pstmt.setInt(4, 1);
                pstmt.executeUpdate();
            }

            // Group mappings of the server are deleted before the server row itself; only the
            // first SERVERID found is used.
            pstmt = dba.prepareStatement(conn, sql4);
            pstmt.setString(1, controllerID);
            rs = pstmt.executeQuery();

            if(rs.next()) {
                int serverID = rs.getInt("SERVERID");

                pstmt = dba.prepareStatement(conn, sql5);
                pstmt.setInt(1, serverID);
                pstmt.executeUpdate();
            }


            pstmt = dba.prepareStatement(conn, sql6);
            pstmt.setString(1, controllerID);
            pstmt.executeUpdate();


            conn.commit();
            log_.info("CYNK0047I", probeConfig.getControllerComponentID());
            return 1;
        }
        catch(Exception e) {

            try {
              conn.rollback();
            }
            catch(Exception dbae) {
              log_.error("CYNK0001E", dbae);
            }

            log_.error("CYNK0001E",e);
            return 0;
        }
        finally {

            try {
               pstmt.close();
            }
            catch(Exception pstmte) {
              log_.error("CYNK0001E", pstmte);
            }

            try {
               conn.close();
            }
            catch(Exception dbae) {
              log_.error("CYNK0001E", dbae);
            }

            try {
                rs.close();
            }
            catch(Exception rse) {
                log_.error("CYNK0001E", rse);
            }

        }
    }

    /**
     * This is used to get the existing ProbeConfig object from the configuration for user.
     * @param  appID : application id of the probe.
     * @param  user : user Id
     * @return <CODE>ProbeConfig</CODE> with given applicationID if active otherwise null.
     */
    public ProbeConfig getProbeConfigByAppID(String appID, String user) throws RemoteException {

        ProbeConfig result = null;

        try {

            OctigateConfig config = getOctigateConfig(user);

            if(config == null) return result;

            // Scans the user's probes and returns the first whose appID matches, with its
            // properties copied into a new Properties; a user without a stored document gets null.
            Probe [] probeArray = config.probeconfig.probe;
            if(probeArray != null) {

            for(int i=0; i<probeArray.length; i++) {

                if(probeArray[i].appid.equals(appID)) {

                    String controllerID = probeArray[i].componentid;
                    String probeID = probeArray[i].probeid;
                    String configID = probeArray[i].configid;
                    String scheduleID = probeArray[i].scheduleid;

                    Properties detail = new Properties();
                    Property [] probeProp = probeArray[i].property;
                    for(int j=0; j<probeProp.length; j++) {
                        detail.setProperty(probeProp[j].name, probeProp[j].value);
                    }

                    result = new ProbeConfig(controllerID, probeID, appID, configID, scheduleID, detail);
                    break;

                }
            }
            }

            log_.info("CYNK0088I", appID);
            return result;

        }
        catch(Exception e) {

            log_.error("CYNK0001E",e);
            return result;
        }

    }

    /**
     * This is used to get the existing ProbeConfig object from the configuration for user.
     * @param  probeControllerID : Probe Controller Component ID
     * @param  user : user Id
     * @return <CODE>ProbeConfig</CODE> with Given Component ID if active otherwise null.
     */
    public ProbeConfig getProbeConfigByControllerID(String probeControllerID, String user) throws RemoteException {

        ProbeConfig result = null;

        try {

            OctigateConfig config = getOctigateConfig(user);

            if(config == null) return result;

            Probe [] probeArray = config.probeconfig.probe;
            if(probeArray != null) {

            for(int i=0; i<probeArray.length; i++) {

                // Exact, case-sensitive match on the stored controller component ID; the first
                // match wins.
                if(probeArray[i].componentid.equals(probeControllerID)) {


                    String probeID = probeArray[i].probeid;
                    String appID = probeArray[i].appid;
                    String configID = probeArray[i].configid;
                    String scheduleID = probeArray[i].scheduleid;

                    Properties detail = new Properties();
                    Property [] probeProp = probeArray[i].property;
                    for(int j=0; j<probeProp.length; j++) {
                        detail.setProperty(probeProp[j].name, probeProp[j].value);
                    }

                    result = new ProbeConfig(probeControllerID, probeID, appID, configID, scheduleID, detail);
                    break;

                }
            }
            }

            log_.info("CYNK0048I", probeControllerID);
            return result;

        }
        catch(Exception e) {

            log_.error("CYNK0001E",e);
            return result;
        }

    }

    /**
     * This is used to get the existing ProbeConfig object from the configuration for user.
     * @param  probeID : Generic ID (S1SE T2SE etc.)
     * @param  user : user Id
     * @return <CODE>ProbeConfig</CODE> with Given Probe ID if active otherwise null.
     */
    public ProbeConfig getProbeConfigByProbeID(String probeID, String user) throws RemoteException {

        ProbeConfig result = null;

        try {

            OctigateConfig config = getOctigateConfig(user);

            if(config == null) return result;

            Probe [] probeArray = config.probeconfig.probe;
            if(probeArray != null) {

            for(int i=0; i<probeArray.length; i++) {

                // Matches on the stored probe ID; the first match wins.
                if(probeArray[i].probeid.equals(probeID)) {


                    String componentID = probeArray[i].componentid;
                    String appID = probeArray[i].appid;
                    String configID = probeArray[i].configid;
                    String scheduleID = probeArray[i].scheduleid;

                    Properties detail = new Properties();
                    Property [] probeProp = probeArray[i].property;
                    for(int j=0; j<probeProp.length; j++) {
                        detail.setProperty(probeProp[j].name, probeProp[j].value);
                    }

                    result = new ProbeConfig(componentID, probeID, appID, configID, scheduleID, detail);
                    break;

                }
            }
            }

            log_.info("CYNK0049I", probeID);
            return result;

        }
        catch(Exception e) {

            log_.error("CYNK0001E",e);
            return result;
        }
    }

    /**
     * This is used to get the all existing ProbeConfig objects from the configuration for user
     * for a given configurationID.
     * @param  configID : configuration id defined in octigate configuration.
     * @param  user : user Id
     * @return <CODE>ProbeConfig</CODE> with given configurationID.
     */
    public ProbeConfigList getProbeConfigByConfigID(String configID, String user) throws RemoteException {

        ProbeConfigList result = new ProbeConfigList();

        try {

            OctigateConfig config = getOctigateConfig(user);

            if(config == null) return result;

            Probe [] probeArray = config.probeconfig.probe;
            if(probeArray != null) {

            for(int i=0; i<probeArray.length; i++) {

                // Every entry sharing the config ID is returned in document order; no match gives
                // an empty list.
                if(probeArray[i].configid.equals(configID)) {


                    String controllerID = probeArray[i].componentid;
                    String probeID = probeArray[i].probeid;
                    String appID = probeArray[i].appid;
                    String scheduleID = probeArray[i].scheduleid;

                    Properties detail = new Properties();
                    Property [] probeProp = probeArray[i].property;
                    for(int j=0; j<probeProp.length; j++) {
                        detail.setProperty(probeProp[j].name, probeProp[j].value);
                    }

                    ProbeConfig probeConfig = new ProbeConfig(controllerID, probeID, appID, configID, scheduleID, detail);
                    result.add(probeConfig);

                }
            }
            }

            log_.info("CYNK0089I", configID);
            return result;

        }
        catch(Exception e) {

            log_.error("CYNK0001E",e);
            return result;
        }
    }

    /**
     * This is used to get the all existing ProbeConfig objects from the configuration for user
     * for a given scheduleID.
     * @param  scheduleID : schedule id defined in octigate configuration.
     * @param  user : user Id
     * @return <ProbeConfigList</CODE> with given scheduleID.
     */
    public ProbeConfigList getProbeConfigByScheduleID(String scheduleID, String user) throws RemoteException {

        ProbeConfigList result = new ProbeConfigList();

        try {

            OctigateConfig config = getOctigateConfig(user);

            if(config == null) return result;

            Probe [] probeArray = config.probeconfig.probe;
            if(probeArray != null) {

            for(int i=0; i<probeArray.length; i++) {

                // Every entry sharing the schedule ID is returned in document order.
                if(probeArray[i].scheduleid.equals(scheduleID)) {


                    String controllerID = probeArray[i].componentid;
                    String probeID = probeArray[i].probeid;
                    String appID = probeArray[i].appid;
                    String configID = probeArray[i].configid;

                    Properties detail = new Properties();
                    Property [] probeProp = probeArray[i].property;
                    for(int j=0; j<probeProp.length; j++) {
                        detail.setProperty(probeProp[j].name, probeProp[j].value);
                    }

                    ProbeConfig probeConfig = new ProbeConfig(controllerID, probeID, appID, configID, scheduleID, detail);
                    result.add(probeConfig);
                }
            }
            }

            log_.info("CYNK0050I", scheduleID);
            return result;

        }
        catch(Exception e) {

            log_.error("CYNK0001E",e);
            return result;
        }

    }

    /**
     * This is used to get the all existing ProbeConfig objects for any given user.
     * @param  user : user Id
     * @return <ProbeConfigList</CODE>.
     */
    public ProbeConfigList getAllProbeConfig(String user) throws RemoteException {

        ProbeConfigList result = new ProbeConfigList();

        try {

            OctigateConfig config = getOctigateConfig(user);

            if(config == null) return result;

            Probe [] probeArray = config.probeconfig.probe;
            if(probeArray != null) {

            for(int i=0; i<probeArray.length; i++) {


                String controllerID = probeArray[i].componentid;
                String probeID = probeArray[i].probeid;
                String appID = probeArray[i].appid;
                String configID = probeArray[i].configid;
                String scheduleID = probeArray[i].scheduleid;

                Properties detail = new Properties();
                Property [] probeProp = probeArray[i].property;
                for(int j=0; j<probeProp.length; j++) {
                    detail.setProperty(probeProp[j].name, probeProp[j].value);
                }

                ProbeConfig probeConfig = new ProbeConfig(controllerID, probeID, appID, configID, scheduleID, detail);
                result.add(probeConfig);

            }
            }

            log_.debug("CYNK0051I");
            return result;

        }
        catch(Exception e) {

            log_.error("CYNK0001E",e);
            return result;
        }
    }

    /**
     * This method will be called by configuration server to notify kernel about change in probe config.
     * @param probeControllerID : String
     * @param user : String
     */
    public void notifyProbeConfig(String probeControllerID, String user) throws RemoteException {

        try {
            
        boolean deleted = false;

        // A null controller ID sends nothing.
        if(probeControllerID == null) return;
            
        ProbeConfig probeConfig = getProbeConfigByControllerID(probeControllerID, user);

        // A config no longer stored is announced as removed, using a placeholder that carries only
        // the controller ID and empty fields.
        if(probeConfig == null) {

            deleted = true;
            probeConfig = new ProbeConfig(probeControllerID, "", "", "", "", new Properties() );
        }


        ServiceProxyList allProxies = getAllProxies("PPECONTROLLER");
        while(allProxies.hasNext()) {

            try {

                ServiceProxy proxy = allProxies.next();
                ServiceAttribute attr = proxy.getServiceAttribute();
                // A prefix test, so every registered clone of the controller ID is told.
                if( attr.getComponentID().startsWith(probeControllerID) ) {
                    log_.info("CYNK0052I", attr.toStringArray());
                    Object obj = proxy.getService();
                    ProbeConfigNotification broadcast = (ProbeConfigNotification)obj;

                    if(deleted) {
                        broadcast.removedProbeConfig(probeConfig);
                    }
                    else {
                        broadcast.updatedProbeConfig(probeConfig);
                    }
                }
            }
            catch(Exception e) {
                log_.error("CYNK0001E",e);
                continue;
            }
        }

        }
        catch(Exception e) {

            log_.error("CYNK0001E", e);
        }
    }


    /**
     * This is used to create a new TrapConfig object into the configuration for user.
     * @param  trap  : TrapConfig object.
     * @param  user  : user Id
     * @return 1 if successful otherwise 0.
     */
    public int newTrapConfig(TrapConfig trap, String user) throws RemoteException {

        try {

            String trapID = trap.getTrapID();
            String probeID = trap.getProbeComponentID();
            // The int user ID is turned into a string for the document.
            String userID = String.valueOf(trap.getUserID());

            if(trapID == null || probeID == null || userID == null ) {

                throw new InvalidConfigurationObjectException();
            }

            Properties prop = trap.getTrapInfo();

            OctigateConfig octigateConfig = getOctigateConfig(user);

            if(octigateConfig == null) throw new ConfigurationNotFoundException();
            // A trap ID already present is refused as a conflict.
            if(getTrapConfigByTrapID(trapID, user) != null) throw new ConfigurationConflictException();

            octigateConfig.newTrapConfig(trapID, probeID, userID, prop);
            updateConfig(octigateConfig.toStringBuffer(), user);

            log_.info("CYNK0053I", trapID);
            return 1;

        }
        catch(Exception e) {

            log_.error("CYNK0001E",e);
            return 0;
        }

    }


     /**
     * This is used to update a TrapConfig object into the configuration for user.
     * @param  trap  : TrapConfig object.
     * @param  user  : user Id
     * @return 1 if successful otherwise 0.
     */
    public int updateTrapConfig(TrapConfig trap, String user) throws RemoteException {

        try {

            String trapID = trap.getTrapID();
            String probeID = trap.getProbeComponentID();
            String userID = String.valueOf(trap.getUserID());

            if(trapID == null || probeID == null || userID == null ) {

                throw new InvalidConfigurationObjectException();
            }

            Properties prop = trap.getTrapInfo();

            OctigateConfig octigateConfig = getOctigateConfig(user);

            // An unknown trap gives ConfigurationNotFoundException, so 0 is returned.
            if(getTrapConfigByTrapID(trapID, user) == null)
                            throw new ConfigurationNotFoundException();

            octigateConfig.updateTrapConfig(trapID, probeID, userID, prop);
            updateConfig(octigateConfig.toStringBuffer(), user);

            log_.info("CYNK0054I", trapID);
            return 1;

        }
        catch(Exception e) {

            log_.error("CYNK0001E",e);
            return 0;
        }

    }

    /**
     * This is used to remove a TrapConfig object from the configuration of user.
     * @param  trap  : TrapConfig object.
     * @param  user  : user Id
     * @return 1 if successful otherwise 0.
     */
    public int removeTrapConfig(TrapConfig trap, String user) throws RemoteException {

        try {

            String trapID = trap.getTrapID();

            if(trapID == null) {

                throw new InvalidConfigurationObjectException();
            }

            OctigateConfig octigateConfig = getOctigateConfig(user);
            if(getTrapConfigByTrapID(trapID, user) == null) throw new ConfigurationNotFoundException();

            octigateConfig.removeTrapConfig(trapID);
            updateConfig(octigateConfig.toStringBuffer(), user);

            log_.info("CYNK0055I", trapID);
            return 1;

        }
        catch(Exception e) {

            log_.error("CYNK0001E",e);
            return 0;
        }

    }

    /**
     * This method will be called by configuration server to notify kernel about change in trap config.
     * @param trapConfig  : TrapConfig
     * @param user        : String
     */
    public void notifyTrapConfig(TrapConfig trapConfig, String user) throws RemoteException {

        // Tells the publish servers serving the trap's probe about a change. The trap is read
        // again: if it is no longer stored, the incoming config is sent as removed; otherwise the
        // stored version is sent as updated.
        log_.info("CYNK0056I", trapConfig.getTrapID());
        boolean deleted= false;
        TrapConfig storedConfig = null;

        try {
            storedConfig = getTrapConfigByTrapID(trapConfig.getTrapID(), user);
        }
        catch(Exception e) {

            log_.error("CYNK0001E", e);
            return;
        }
        
        if(storedConfig == null) {
          log_.info("CYNK0057I", trapConfig.getTrapID());
          deleted = true;
        }



        // Now we have to get the component ID of the Publish Server
        // attached to the Probe Fully Qualified Component ID.

        ArrayList fullIDList = getAllClonesID(trapConfig.getProbeComponentID());

        // Each clone of the probe is handled on its own; a clone without a relationship row, or
        // any failure, skips only that clone.
        for(int i=0; i<fullIDList.size();i++) {

            try {
                String fullID = (String)fullIDList.get(i);

                // Relationship rows map a probe's full component ID to its publish server's
                // component ID.
                String psComponentID = getRelationshipByClientID(fullID);

                if(psComponentID == null) {
                    log_.info("CYNK0058I",trapConfig.getTrapID());
                    continue;
                }

                log_.info("CYNK0059I", new String[]{psComponentID, trapConfig.getTrapID()});
                // lookup returns null for a publish server that is not registered; the exception
                // that follows is caught below and the clone skipped.
                ServiceProxy proxy = lookup(new ServiceAttribute("PPEPUBLISH", psComponentID) );
                ServiceAttribute attr = proxy.getServiceAttribute();

                log_.info("CYNK0060I", new String[]{trapConfig.getTrapID(), attr.getComponentID()});

                Object obj = proxy.getService();
                TrapConfigNotification broadcast = (TrapConfigNotification)obj;
                if(deleted) {
                    broadcast.removedTrapConfig(trapConfig);
                }
                else {
                    broadcast.updatedTrapConfig(storedConfig);
                }
            }
            catch(Exception e) {

                log_.error("CYNK0001E", e);
                continue;
            }
        }

    }

    /**
     * This is used to get a TrapConfig object from the configuration of user with given <CODE>trapID</CODE>.
     * @param  trapID  : TrapConfig ID.
     * @param  user  : user Id
     * @return <CODE>TrapConfig</CODE> object.
     */
    public TrapConfig getTrapConfigByTrapID(String trapID, String user) throws RemoteException {

        TrapConfig result = null;

        try {

            OctigateConfig config = getOctigateConfig(user);

            if(config == null) return result;

            // Returns the first trap whose ID matches; the user ID is parsed as an int, so a
            // non-numeric one makes the method log and return null.
            Trap [] trapArray = config.trapconfig.trap;
            if(trapArray != null) {

            for(int i=0; i<trapArray.length; i++) {

                if(trapArray[i].trapid.equals(trapID)) {


                    String probeID = trapArray[i].probeid;
                    int userID = Integer.parseInt(trapArray[i].userid);

                    Properties trapInfo = new Properties();
                    Property [] trapProp = trapArray[i].property;
                    for(int j=0; j<trapProp.length; j++) {
                        trapInfo.setProperty(trapProp[j].name, trapProp[j].value);
                    }

                    result = new TrapConfig(trapID, probeID, userID, trapInfo);
                    break;

                }
            }
            }

            log_.info("CYNK0061I", trapID);
            return result;

        }
        catch(Exception e) {

            log_.error("CYNK0001E" , e);
            return result;
        }
    }

    /**
     * This is used to get a <CODE>List</CODE> of TrapConfig objects from the configuration of user with given <CODE>probeComponentID</CODE>.
     * @param  probeID  : TrapConfig Probe ID.
     * @param  user  : user Id
     * @return <CODE>List</CODE> of <CODE>TrapConfig</CODE> objects.
     */
    public TrapConfigList getTrapConfigByProbeID(String probeID, String user) throws RemoteException {

        TrapConfigList result = new TrapConfigList();

        try {

            OctigateConfig config = getOctigateConfig(user);

            if(config == null) return result;

            Trap [] trapArray = config.trapconfig.trap;
            if(trapArray != null) {

            for(int i=0; i<trapArray.length; i++) {

                // Every trap on this probe ID, in document order.
                if(trapArray[i].probeid.equals(probeID)) {


                    String trapID = trapArray[i].trapid;
                    int userID = Integer.parseInt(trapArray[i].userid);

                    Properties trapInfo = new Properties();
                    Property [] trapProp = trapArray[i].property;
                    for(int j=0; j<trapProp.length; j++) {
                        trapInfo.setProperty(trapProp[j].name, trapProp[j].value);
                    }

                    TrapConfig trapConfig = new TrapConfig(trapID, probeID, userID, trapInfo);
                    result.add(trapConfig);

                }
            }
            }

            log_.info("CYNK0062I", probeID);
            return result;

        }
        catch(Exception e) {

            log_.error("CYNK0001E",e);
            return result;
        }

    }


    /**
     * This is used to get a <CODE>List</CODE> of TrapConfig objects from the configuration of user with given <CODE>userID</CODE>.
     * @param  userID  : user Id
     * @param  user  : user Id
     * @return <CODE>List</CODE> of <CODE>TrapConfig</CODE> objects.
     */
    public TrapConfigList getTrapConfigByUserID(int userID, String user) throws RemoteException {

        TrapConfigList result = new TrapConfigList();

        try {

            OctigateConfig config = getOctigateConfig(user);

            if(config == null) return result;

            Trap [] trapArray = config.trapconfig.trap;
            if(trapArray != null) {

            for(int i=0; i<trapArray.length; i++) {

                // The int is compared as its decimal string, so a stored 007 does not match 7.
                if(trapArray[i].userid.equals(String.valueOf(userID))) {


                    String trapID = trapArray[i].trapid;
                    String probeID = trapArray[i].probeid;

                    Properties trapInfo = new Properties();
                    Property [] trapProp = trapArray[i].property;
                    for(int j=0; j<trapProp.length; j++) {
                        trapInfo.setProperty(trapProp[j].name, trapProp[j].value);
                    }

                    TrapConfig trapConfig = new TrapConfig(trapID, probeID, userID, trapInfo);
                    result.add(trapConfig);

                }
            }
            }

            log_.info("CYNK0063I", String.valueOf(userID));
            return result;

        }
        catch(Exception e) {

            log_.error("CYNK0001E", e);
            return result;
        }

    }

    /**
     * This is used to get a <CODE>List</CODE> of TrapConfig objects from the configuration of user.
     * @param  user  : user Id
     * @return <CODE>List</CODE> of <CODE>TrapConfig</CODE> objects.
     */
    public TrapConfigList getAllTrapConfig(String user) throws RemoteException {

        TrapConfigList result = new TrapConfigList();

        try {

            OctigateConfig config = getOctigateConfig(user);

            if(config == null) return result;

            Trap [] trapArray = config.trapconfig.trap;
            if(trapArray != null) {

            for(int i=0; i<trapArray.length; i++) {

                String trapID = trapArray[i].trapid;
                String probeID = trapArray[i].probeid;
                // One non-numeric user ID ends the scan; the entries gathered before it are
                // returned.
                int userID = Integer.parseInt(trapArray[i].userid);

                Properties trapInfo = new Properties();
                Property [] trapProp = trapArray[i].property;
                for(int j=0; j<trapProp.length; j++) {
                    trapInfo.setProperty(trapProp[j].name, trapProp[j].value);
                }

                TrapConfig trapConfig = new TrapConfig(trapID, probeID, userID, trapInfo);
                result.add(trapConfig);

            }
            }

            log_.info("CYNK0064I");
            return result;

        }
        catch(Exception e) {

            log_.error("CYNK0001E", e);
            return result;
        }
    }

    /**
     * This is used to create a new ScheduleConfig object into the configuration for user.
     * @param  scheduleConfig  : ScheduleConfig object
     * @param  user : user Id
     * @return 1 if successful otherwise 0.
     */
    public int newScheduleConfig(ScheduleConfig scheduleConfig, String user) throws RemoteException {

        try {

            String scheduleID = scheduleConfig.getScheduleID();
            Properties prop = scheduleConfig.getDetail();

            OctigateConfig octigateConfig = getOctigateConfig(user);

            if(scheduleID == null || prop == null) {

                throw new InvalidConfigurationObjectException();
            }
            if(octigateConfig == null) throw new ConfigurationNotFoundException();
            // A schedule ID already present is refused as a conflict.
            if(getScheduleConfigByScheduleID(scheduleID, user) != null) throw new ConfigurationConflictException();

            octigateConfig.newScheduleConfig(scheduleID, prop);
            updateConfig(octigateConfig.toStringBuffer(), user);

            log_.info("CYNK0065I", scheduleID);
            return 1;

        }
        catch(Exception e) {

            log_.error("CYNK0001E",e);
            return 0;
        }
    }

    /**
     * This is used to update a ScheduleConfig object into the configuration for user.
     * @param  scheduleConfig  : ScheduleConfig object
     * @param  user : user Id
     * @return 1 if successful otherwise 0.
     */
    public int updateScheduleConfig(ScheduleConfig scheduleConfig, String user) throws RemoteException {

        try {

            String scheduleID = scheduleConfig.getScheduleID();
            Properties prop = scheduleConfig.getDetail();

            OctigateConfig octigateConfig = getOctigateConfig(user);

            if(scheduleID == null || prop == null) {

                throw new InvalidConfigurationObjectException();
            }
            if(octigateConfig == null) throw new ConfigurationNotFoundException();
            if(getScheduleConfigByScheduleID(scheduleID, user) == null) throw new ConfigurationNotFoundException();

            octigateConfig.updateScheduleConfig(scheduleID, prop);
            updateConfig(octigateConfig.toStringBuffer(), user);

            log_.info("CYNK0066I", scheduleID);
            return 1;

        }
        catch(Exception e) {

            log_.error("CYNK0001E",e);
            return 0;
        }
    }

    /**
     * This is used to delete a existing ScheduleConfig object from the configuration for user.
     * @param  scheduleConfig  : ScheduleConfig object
     * @param  user : user Id
     * @return 1 if successful otherwise 0.
     */
    public int removeScheduleConfig(ScheduleConfig scheduleConfig, String user) throws RemoteException {

        try {

            String scheduleID = scheduleConfig.getScheduleID();

            OctigateConfig octigateConfig = getOctigateConfig(user);

            if(scheduleID == null) {

                throw new InvalidConfigurationObjectException();
            }
            if(octigateConfig == null) throw new ConfigurationNotFoundException();
            if(getScheduleConfigByScheduleID(scheduleID, user) == null) throw new ConfigurationNotFoundException();

            octigateConfig.removeScheduleConfig(scheduleID);
            updateConfig(octigateConfig.toStringBuffer(), user);

            log_.info("CYNK0067I", scheduleID);
            return 1;

        }
        catch(Exception e) {

            log_.error("CYNK0001E",e);
            return 0;
        }
    }

    /**
     * This is used to get a ScheduleConfig object from the configuration for user.
     * @param  scheduleID : Schedule ID
     * @param  user : user Id
     * @return <CODE>ScheduleConfig</CODE> with given schedule id if active otherwise null.
     */
    public ScheduleConfig getScheduleConfigByScheduleID(String scheduleID, String user) throws RemoteException {

        ScheduleConfig result = null;

        try {

            // A null ID returns null before the database is read.
            if(scheduleID == null) return result;

            OctigateConfig octigateConfig = getOctigateConfig(user);

            // The exception is caught below, so an absent document also yields null.
            if(octigateConfig == null) throw new ConfigurationNotFoundException();
            Properties prop = octigateConfig.getScheduleConfigByScheduleID(scheduleID);
            if(prop == null) return result;

            result = new ScheduleConfig(scheduleID, prop);

            log_.info("CYNK0068I", scheduleID);
            return result;

        }
        catch(Exception e) {

            log_.error("CYNK0001E",e);
            return result;
        }
    }

    /**
     * This is used to get a <CODE>List</CODE> of ScheduleConfig objects associated with the user.
     * @param  user : user id
     * @return <CODE>List</CODE> of ScheduleConfig objects.
     */
    public ScheduleConfigList getAllScheduleConfig(String user) throws RemoteException {

        ScheduleConfigList result = new ScheduleConfigList();

        try {

            OctigateConfig octigateConfig = getOctigateConfig(user);
            if(octigateConfig == null) throw new ConfigurationNotFoundException();

            // The list follows the Hashtable's enumeration order, not document order.
            Hashtable table = octigateConfig.getAllScheduleConfig();
            Enumeration e = table.keys();

            while(e.hasMoreElements()) {

                String scheduleID = (String)e.nextElement();
                Properties prop = (Properties)table.get(scheduleID);
                ScheduleConfig schedule = new ScheduleConfig();
                schedule.setScheduleID(scheduleID);
                schedule.setDetail(prop);

                result.add(schedule);

            }

            log_.info("CYNK0069I");
            return result;

        }
        catch(Exception e) {

            log_.error("CYNK0001E",e);
            return result;
        }
    }


    /**
     * This method will be called by configuration server to notify kernel about change in schedule config.
     * @param scheduleID  : String
     * @param user        : String
     */
    public void notifyScheduleConfig(String scheduleID, String user) throws RemoteException {

        // Sends the schedule's change to every registered clone of each probe config that uses it;
        // a schedule no longer stored is sent as removed with empty properties.
        boolean deleted = false;

        if(scheduleID == null) return;

        ScheduleConfig scheduleConfig = getScheduleConfigByScheduleID(scheduleID, user);
        if(scheduleConfig == null) {

            deleted = true;
            scheduleConfig = new ScheduleConfig(scheduleID, new Properties());
        }


        ProbeConfigList probeConfigList = getAllProbeConfig(user);

        while(probeConfigList.hasNext()) {

            try {

                ProbeConfig probeConfig = probeConfigList.next();
                String probeControllerID = probeConfig.getControllerComponentID();
                String probeScheduleID = probeConfig.getScheduleID();

                if(probeScheduleID.equals(scheduleID)) {

                    // getAllClones matches the controller ID as a prefix across all service names,
                    // and each proxy's object must implement ScheduleConfigNotification; a failure
                    // skips the remaining clones of that probe config only.
                    ServiceProxyList pList = getAllClones(probeControllerID);

                    while(pList.hasNext()) {

                        ServiceProxy proxy = pList.next();
                        ServiceAttribute attr = proxy.getServiceAttribute();

                        ScheduleConfigNotification broadcast = (ScheduleConfigNotification)proxy.getService();

                        log_.info("CYNK0070I", attr.toStringArray());

                        if(deleted) {
                            broadcast.removedScheduleConfig(scheduleConfig);
                        }
                        else {

                            broadcast.updatedScheduleConfig(scheduleConfig);
                        }

                    }

                }
            }
            catch(Exception e) {
                log_.error("CYNK0001E",e);
                continue;
            }

        }
    }

    /** This returns the octigate configuration object for given user.
     *
     * @param user : string
     * @return OctigateConfig object.
     */
    private OctigateConfig getOctigateConfig(String user) {

        // Every config read and edit passes through here: the user's rows are joined in SEQ_NO
        // order and parsed into a new OctigateConfig. null means no rows or any failure, which
        // callers turn into ConfigurationNotFoundException or an empty result.
        try {

            OctigateConfig result = new OctigateConfig();
            StringBuffer xmlString = new StringBuffer();

            DbAccess dba = null;
            dba = new DbAccess(this.driver, this.url, this.dbUser, this.dbPassword);
            String sql = "SELECT * FROM CONFIGURATION WHERE USERID=? ORDER BY SEQ_NO ASC";

            DbPreparedStatement pstmt = dba.prepareStatement(sql);
            pstmt.setString(1, user);
            DbRowSet rs = pstmt.getRowSet();
            pstmt.close();
            if(rs.getRowCount() == 0) return null;

            while(rs.next()) {

                xmlString.append((String)rs.getObject("OCTIGATE_CONFIG"));
            }

            XML2Object.convert( new StringReader(xmlString.toString()), result, true);

            return result;
        }
        catch(Exception e) {

            log_.error("CYNK0001E", e);
            return null;
        }

    }

    /**
     * Validates properties and initializes the Kernel.
     * @throws  KernelInitializationException
     */
    private void initKernel() throws KernelInitializationException {

        // Used only to name the properties file in error messages; the values come from the
        // properties given to the constructor.
        String propFileName = System.getProperty("properties.filename");

        // Required keys are checked in turn and the first absent one stops start-up; database user
        // and password may be absent and default to empty strings.
        String strCodebasePort = properties.getProperty("kernel.codebase.port");
        codebaseLibPath = properties.getProperty("kernel.codebase.libpath");
        String strRMIPort = properties.getProperty("kernel.rmi.port");
        String strRFSPort = properties.getProperty("kernel.rfs.port");
        String strDuration = properties.getProperty("contract.duration");
        String strCount = properties.getProperty("avm.max.renewal.failure");
        driver = properties.getProperty("jdbc.driver.name");
        url = properties.getProperty("db.url");
        dbUser = properties.getProperty("db.user");
        dbPassword = properties.getProperty("db.password");
        kernelID = properties.getProperty("component.id");

        if(strCodebasePort == null) {
            log_.error("CYNK0003E",propFileName);
            throw new KernelInitializationException();
        }
        
        if(codebaseLibPath == null) { 
            log_.error("CYNK0004E",propFileName );
            throw new KernelInitializationException();
        }

        if(strRMIPort == null) {
            log_.error("CYNK0005E",propFileName );
            throw new KernelInitializationException();
        }

        if(strRFSPort == null) {
            log_.error("CYNK0006E",propFileName );
            throw new KernelInitializationException();
        }

        if(strDuration == null) {
            log_.error("CYNK0007E",propFileName );
            throw new KernelInitializationException();
        }

        if(strCount == null) {
            log_.error("CYNK0008E",propFileName );
            throw new KernelInitializationException();
        }

        if(driver == null || driver.equals("")) {
            log_.error("CYNK0009E",propFileName );
            throw new KernelInitializationException();
        }

        if(url == null || url.equals("")) {
            log_.error("CYNK0010E",propFileName );
            throw new KernelInitializationException();
        }

        if(dbUser == null) dbUser = "";
        if(dbPassword == null) dbPassword = "";

        if(kernelID == null || kernelID.equals("")) {

            log_.error("CYNK0083E", propFileName);
            throw new KernelInitializationException();
        }

        try {
            codebasePort = Integer.parseInt(strCodebasePort.trim());
            rmiPort = Integer.parseInt(strRMIPort.trim());
            rfsPort = Integer.parseInt(strRFSPort.trim());
            // contract.duration is read in seconds and kept in milliseconds: 60 becomes 60000,
            // which getContractRenewalInterval turns back into 60.
            duration = Integer.parseInt(strDuration.trim())*1000;
            maxFailureCount = Integer.parseInt(strCount.trim());
        }
        catch(NumberFormatException nfe) {
            // A non-numeric port, duration or count stops start-up with the parse error's text.
            throw new  KernelInitializationException(nfe.toString());
        }

        startTime = new Date();
    }


    /**
     * This method return the port number of Kernel RFS Server.
     *
     * @return PortNumber: String.
     */
    public String getTCPPort() throws RemoteException {

        return String.valueOf(rfsPort);
    }

    /**
     * This method return the port number of Kernel Codebase Server.
     *
     * @return PortNumber: String.
     */
    public String getCodebaseServerPortNumber() throws RemoteException {

        return String.valueOf(codebasePort);
    }

    /**
     * This method return the Codebase Server Files Path.
     *
     * @return Path: String.
     */
    public String getCodebaseLibPath() throws RemoteException {

        return codebaseLibPath;
    }

    /**
     * This method returns the Contract Duration for the kernel in seconds.
     *
     * @return Contract Duration: String.
     */
    public String getContractRenewalInterval() throws RemoteException {

        return String.valueOf(duration/1000);
    }


    /**
     * This method returns the Path of Java Security Policy File.
     *
     * @return  Policy File Path: String.
     */
    public String getSecurityPolicyFilePath() throws RemoteException {

        // The JVM's java.security.policy system property, null when it is not set.
        return System.getProperty("java.security.policy");
    }

    /**
     * This method returns the JDBC Driver Name.
     *
     * @return  JDBC Driver Name: String.
     */
    public String getJDBCDriverName() throws RemoteException {

        return this.driver;
    }

    /**
     * This method returns the DB URL.
     *
     * @return  DB URL: String.
     */
    public String getDbURL() throws RemoteException {

        return this.url;
    }


    /**
     * This method returns the number of Available records reported to the Archive Agent.
     *
     * @return  Available Count: long.
     */
    public long getAvailableCount() throws RemoteException {

        // Running totals kept in static fields by the single AvailabilityReporter thread since the
        // class was loaded.
        return availableCount;
    }

    /**
     * This method returns the number of Unavailable records reported to the Archive Agent.
     *
     * @return  Unavailable Count: long.
     */
    public long getUnavailableCount() throws RemoteException {

        return unavailableCount;
    }

    /**
     * This method returns the number of Disabled records reported to the Archive Agent.
     *
     * @return  Disabled Count: long.
     */
    public long getDisabledCount() throws RemoteException {

        return disabledCount;
    }

    /**
     * Reads every POLLINGWEBSERVER row into a WebServerInfo; a row that fails is logged and
     * skipped, while a query failure returns null, which manageWebServerOnFirstJoin treats like an
     * empty list.
     */
    public ArrayList getWebServersList() throws RemoteException {

        ArrayList result = new ArrayList();

        ResultSet rs = null;
        Statement stmt = null;
        Connection conn = null;

        try {

            DbAccess dba = new DbAccess(this.driver, this.url, this.dbUser, this.dbPassword);

            String sql =
              "SELECT IP_HOST, PORT, SERVERID, DATEADDED FROM POLLINGWEBSERVER";


            conn = dba.getDbConn();
            stmt = conn.createStatement();

            log_.debug("EXECUTE_QUERY", sql);

            rs = stmt.executeQuery(sql);

            if(rs == null) return result;

            while(rs.next()) {

                try {

                    WebServerInfo webInf = new WebServerInfo();

                    webInf.setIP(rs.getString(1));
                    webInf.setPort(rs.getInt(2));
                    webInf.setServerId(rs.getInt(3));
                    // DATEADDED holds epoch milliseconds, as addWebServer writes them from
                    // System.currentTimeMillis.
                    webInf.setDateAdded(rs.getLong(4));

                    result.add(webInf);
                }
                catch(Exception le) {

                    log_.error("CYNK0001E", le);
                }
            }
        }
        catch(Exception e) {

            log_.error("CYNK0001E", e);
            return null;
        }
        finally {

            try {

                if(rs != null) rs.close();
            }
            catch(Exception lex) {

                log_.error("CYNK0001E", lex);
            }

            try {

                if(stmt != null) stmt.close();
            }
            catch(Exception ers) {

                log_.error("CYNK0001E", ers);
            }

            try {

                if(conn != null) conn.close();
            }
            catch(Exception ers) {

                log_.error("CYNK0001E", ers);
            }
        }

        return result;
    }

    /**
     * Finds the polling agent handling a server ID. With exactly one agent registered it is
     * returned without checking; otherwise indexByPAId is searched, and the first agent whose list
     * holds the ID is returned if still registered, else null.
     */
    public ServiceProxy getPollingAgent(int serverId) throws RemoteException {

        //if there is a single polling agent always return that.
        ServiceProxyList proxyList = getAllProxies("POLLINGAGENT");

        if (proxyList != null && proxyList.size() == 1) {

            ServiceProxy proxy = proxyList.next();
            return proxy;
        }

        //otherwise lookup for the polling agent containing this serverId.
        Hashtable clone = (Hashtable) indexByPAId.clone();
        // The index and each list are cloned before iterating, so additions from joins and
        // addWebServer do not disturb the scan.
        Enumeration iter = clone.keys();
        while(iter.hasMoreElements()) {

            String compID = (String)iter.nextElement();

            ArrayList wsList = (ArrayList)clone.get(compID);
            if(wsList != null) {

                wsList = (ArrayList)wsList.clone();
                Iterator wsIter = wsList.iterator();

                while (wsIter.hasNext()) {

                    WebServerInfo wsInfo = (WebServerInfo)wsIter.next();
                    if(wsInfo != null && wsInfo.getServerId() == serverId) {

                        //lookup the serviceproxy for compID and return it;
                            RegistrationKey regKey = (RegistrationKey) indexByComponentID.get(compID);

                            // An agent still in the index but gone from the registry gives null
                            // rather than a search of the other agents.
                            if (regKey != null) {
                                MarshalledObject mOb = (MarshalledObject)regDB.get(regKey);
                                if(mOb != null) {
                                    ServiceProxy sp =
                                        new ServiceProxy(mOb, regKey.getServiceAttribute(),
                                        regKey.getServiceContract());
                                    return sp;
                                }
                                return null;
                            }
                            else {
                                return null;
                            }
                    }
                }
            }
        }

        return null;
    }


    /**
     * Same search keyed by host and port; the host comparison is exact and case-sensitive.
     */
    public ServiceProxy getPollingAgent(String ip_host, int port) throws RemoteException {

        //if there is a single polling agent always return that.
        ServiceProxyList proxyList = getAllProxies("POLLINGAGENT");

        if (proxyList != null && proxyList.size() == 1) {

            ServiceProxy proxy = proxyList.next();
            return proxy;
        }

        //otherwise lookup for the polling agent managing this WebServerInfoItem
        Hashtable clone = (Hashtable) indexByPAId.clone();
        Enumeration iter = clone.keys();
        while(iter.hasMoreElements()) {

            String compID = (String)iter.nextElement();

            ArrayList wsList = (ArrayList)clone.get(compID);
            if(wsList != null) {

                wsList = (ArrayList)wsList.clone();
                Iterator wsIter = wsList.iterator();

                while (wsIter.hasNext()) {

                    WebServerInfo wsInfo = (WebServerInfo)wsIter.next();
                    if(wsInfo != null && wsInfo.getIP().equals(ip_host) && wsInfo.getPort() == port) {

                        //lookup the serviceproxy for compID and return it;
                            RegistrationKey regKey = (RegistrationKey) indexByComponentID.get(compID);

                            if (regKey != null) {
                                MarshalledObject mOb = (MarshalledObject)regDB.get(regKey);
                                if(mOb != null) {
                                    ServiceProxy sp =
                                        new ServiceProxy(mOb, regKey.getServiceAttribute(),
                                        regKey.getServiceContract());
                                    return sp;
                                }
                                return null;
                            }
                            else {
                                return null;
                            }
                    }
                }
            }
        }

        return null;
    }


    /**
     * Rotates among registered agents with lastPollingAgent as the cursor. With A, B, C enumerated
     * and A last used, the scan stops at A and B is returned; with C last used, the list runs out
     * and A, the first, is returned. A cursor no longer in the list also gives the first agent.
     */
    private ServiceProxy lookupPollingAgent() throws RemoteException {

        //if there is a single polling agent always return that.
        ServiceProxyList proxyList = getAllProxies("POLLINGAGENT");

        if (proxyList != null && proxyList.size() > 0) {

            if (proxyList.size() == 1) {
                ServiceProxy proxy = proxyList.next();
                //no need to store lastPollingAgent as only one instance exists
                return proxy;
            }
            else {
                //round robin
                synchronized(pollingLock) {

                    // The first call of a rotation, or one after an agent left, starts at the
                    // first agent enumerated.
                    if(lastPollingAgent == null) {
                            lastPollingAgent = proxyList.next();
                            return lastPollingAgent;
                    }
                    else {

                        ServiceProxy proxy = proxyList.next();
                        ServiceProxy first = proxy;

                        // the agent after the last one used; after the end of the list, the first
                        while(!lastPollingAgent.getServiceAttribute().getComponentID().equals(proxy.getServiceAttribute().getComponentID())
                              && proxyList.hasNext()) {

                            proxy = proxyList.next();
                        }

                        lastPollingAgent = proxyList.hasNext() ? proxyList.next() : first;

                        return lastPollingAgent;
                    }
                }
            }
        }
        else {
            return null;
        }
    }


    /**
     * Called when a PollingAgent joins for the first time.
     * If no other PA is registered, the new one gets the entire webserver list from the DB.
     * If exactly one PA is registered, half of its webserver list is moved to the new one.
     */
    private void manageWebServerOnFirstJoin(MarshalledObject paServiceMar, ServiceAttribute attr)
        throws RemoteException {

        // One lock serializes first joins, so two new agents never split the same list at once.
        synchronized(firstJoinPALock) {

            ServiceProxyList proxyList = getAllProxies("POLLINGAGENT");
            ServiceProxy newProxy = new ServiceProxy(paServiceMar, attr, null);

            try {

                Object paService = paServiceMar.get();

                if (proxyList != null && proxyList.size() > 0) {

                    if (proxyList.size() == 1) {

                        // 1 POLLING AGENT CASE
                        ServiceProxy proxy = proxyList.next();
                        Object pa1Service = proxy.getService();
                        Method getWebServersMethod = pa1Service.getClass().getMethod(POLLINGAGENT_GETWEBSERVERSLIST_METHOD_NAME);
                        ArrayList pa1List = (ArrayList)getWebServersMethod.invoke(pa1Service);

                        // With two or more agents registered nothing moves, and an existing agent
                        // with zero or one server keeps it; in those cases the new agent gets no
                        // index entry here.
                        if (pa1List != null && pa1List.size() > 1) {

                            //move half from pa1List
                            ArrayList wsList2 = new ArrayList();
                            int size = pa1List.size()/2;

                            for(int i = 0; i < size; i++) {

                                // Removing at index i after earlier removals takes every other
                                // element: from A, B, C, D, E the count is 2, and A then C move,
                                // leaving B, D, E.
                                wsList2.add(pa1List.remove(i));
                            }

                            //unmanage after removing the part from list to manage
                            Method unmanageMethod =
                                pa1Service.getClass().getMethod(POLLINGAGENT_UNMANAGE_METHOD_NAME,
                                new Class[]{ArrayList.class});

                            // The old agent drops the moved servers before the new agent is told
                            // to manage them.
                            unmanageMethod.invoke(pa1Service, new Object[]{wsList2});

                            Method manageMethod =
                                paService.getClass().getMethod(POLLINGAGENT_MANAGE_METHOD_NAME,
                                new Class[]{ArrayList.class});

                            manageMethod.invoke(paService, new Object[]{wsList2});
                            // The kernel's index is updated to match what both agents were told.
                            addToPAManagedList(newProxy, wsList2);
                            removeFromPAManagedList(proxy, wsList2);

                        }
                    }
                }
                else { //no polling agents available

                    //get webservers list form db and give it to this new one.
                    ArrayList wsList = getWebServersList();

                    // With no agent registered yet, the new one receives every server in the
                    // table.
                    if (wsList != null && wsList.size() > 0) {

                        Method manageMethod =
                             paService.getClass().getMethod(POLLINGAGENT_MANAGE_METHOD_NAME,
                             new Class[]{ArrayList.class});

                            manageMethod.invoke(paService, new Object[]{wsList});
                            // The index records exactly the list the new agent was told to manage.
                            addToPAManagedList(newProxy, wsList);
                    }
                    else {

                        // An empty entry marks the agent as known, so its renewals in join do not
                        // read its list again.
                        indexByPAId.put(newProxy.getServiceAttribute().getComponentID(), new ArrayList());
                    }
                }
            }
            catch (Exception e) {
                log_.error("CYNK0001E", e);
            }
        }
    }

    /**
     * Adds one server to an agent's list in indexByPAId, creating the list when absent; an entry
     * already in the list, by equals, is not added twice. pollingLock is reentrant, so
     * addWebServer can call this while holding it.
     */
    private void addToPAManagedList(ServiceProxy proxy, WebServerInfo winfo) {

        if(proxy != null && winfo != null) {

            String compID = proxy.getServiceAttribute().getComponentID();
            ArrayList managedList = (ArrayList)indexByPAId.get(compID);

            if (managedList == null) {

                synchronized(pollingLock) {

                    // Checked again under the lock, since another thread may have created the list
                    // after the unlocked read.
                    managedList = (ArrayList)indexByPAId.get(compID);

                    if(managedList == null) {

                        ArrayList list = new ArrayList(10);
                        list.add(winfo);
                        indexByPAId.put(compID, list);

                        return;
                    }
                }
            }

            // Locking the list itself lets different agents' lists change in parallel.
            synchronized(managedList) {

                if(!managedList.contains(winfo)) managedList.add(winfo);
            }
        }
    }

    /**
     * Adds each entry in turn; a null proxy or list does nothing.
     */
    private void addToPAManagedList(ServiceProxy proxy, ArrayList list) {

        if(proxy != null && list != null) {

            Iterator iter = list.iterator();

            while(iter.hasNext()) {

                WebServerInfo obj = (WebServerInfo) iter.next() ;
                addToPAManagedList(proxy, obj);
            }
        }
    }

    /**
     * Removes every listed server from the agent's record by equals; an agent with no record is
     * ignored.
     */
    private void removeFromPAManagedList(ServiceProxy proxy, ArrayList list) {

        if(proxy != null && list != null) {

            String compID = proxy.getServiceAttribute().getComponentID();
            ArrayList managedList = (ArrayList)indexByPAId.get(compID);

            if(managedList == null) return;

            synchronized(managedList) {

                managedList.removeAll(list);
            }
        }
    }

    /**
     * A null proxy, as when no agent was found for the server, leaves the index unchanged.
     */
    private void removeFromPAManagedList(ServiceProxy proxy, WebServerInfo winfo) {

        if(proxy != null && winfo != null) {

            String compID = proxy.getServiceAttribute().getComponentID();
            ArrayList managedList = (ArrayList)indexByPAId.get(compID);

            if(managedList == null) return;

            synchronized(managedList) {

                managedList.remove(winfo);
            }
        }
    }

    /**
     * Hands the webservers of a departed PA over to the remaining PA,
     * if exactly one PA is still registered.
     */
    private void reassignWSToPA(ServiceProxy fromPA, ArrayList wsList)
        throws RemoteException {

        // Called after the departed agent left regDB, so this list holds only the remaining
        // agents; with none or several, its servers go to no one.
        ServiceProxyList proxyList = getAllProxies("POLLINGAGENT");

        try {

            if (proxyList.size() == 1) {

                ServiceProxy toPA = proxyList.next();

                //get the new agents service
                Object paService = toPA.getService();

                Method manageMethod =
                    paService.getClass().getMethod(POLLINGAGENT_MANAGE_METHOD_NAME,
                    new Class[]{ArrayList.class});

                // The remaining agent is told to manage them and the index records it.
                manageMethod.invoke(paService, new Object[]{wsList});
                addToPAManagedList(toPA, wsList);//add to managed list
            }
        }
        catch (Exception e) {

            log_.error("CYNK0001E", e);
        }
    }


    /**
     * Registers a server for polling. New host and port get a server ID, a POLLINGWEBSERVER row
     * and an addWebServer call on an agent chosen by rotation, all committed together. A server
     * already stored keeps its ID and date, and the chosen agent is switched to another registered
     * agent if it does not manage it. Either way the index records the server under the chosen
     * agent.
     */
    public void addWebServer(String hostName, int port) throws RemoteException {

        // Empty hosts and non-positive ports are rejected before any agent or database work.
        if(hostName == null || hostName.equals("") || port <= 0) {

            throw new RemoteException(" Incorrect HostName: " + hostName + " or Port: "+ port);
        }

        DbAccess dba = null;

        Connection conn = null;
        DbPreparedStatement pstmt = null;
        PreparedStatement checkStmt = null;

        int serverID = 1;
        long dateAdded = System.currentTimeMillis();
        ResultSet checkRs = null;

        try {

            // With no polling agent registered the call fails at once.
            ServiceProxy proxy = lookupPollingAgent();

            if(proxy == null) {

                throw new RemoteException("No Polling Agent available, retry later!!");
            }

            Object pollingAgent = proxy.getService();

            dba = new DbAccess(this.driver, this.url, this.dbUser, this.dbPassword);
            conn = dba.getDbConn();

            // Holding pollingLock serializes this check and insert with other web server changes
            // and the agent rotation, so two calls for the same host and port cannot both insert.
            synchronized(pollingLock) {    //GLOBAL LOCK FOR POLLING AGENT AND DB

                // check the db to see if hostname and port is already there, if yes, delegate it to PA
                // else insert, generate serverID from DB. and call PA's method to add it to hashtable.
                String checkServerSQL =
                    "SELECT SERVERID, IP_HOST, PORT, DATEADDED FROM POLLINGWEBSERVER "
                    + "WHERE IP_HOST=? AND PORT=?";

                checkStmt = conn.prepareStatement(checkServerSQL);
                checkStmt.setString(1, hostName);
                checkStmt.setInt(2, port);

                log_.debug("EXECUTE_QUERY", checkServerSQL);

                checkRs = checkStmt.executeQuery();

                if(!checkRs.next()) {

                    //IT'S NOT IN. SO CALCULATE PK AND INSERT IT
                    int pWSMax = 0; //PollingWebServer MaxServerID
                    int cWSMax = 0; //WebServerChartData MaxServerID

                    boolean rsRes = false;
                    boolean charRes = false;
                    ResultSet rs = null;
                    Statement stmt = null;

                    try {

                        String sql = "SELECT MAX(SERVERID) FROM POLLINGWEBSERVER";

                        stmt = conn.createStatement();

                        log_.debug("EXECUTE_QUERY", sql);

                        rs = stmt.executeQuery(sql);
                        rsRes = rs.next();

                        // MAX over an empty table returns one row with NULL, which getInt reads as
                        // 0.
                        if(rsRes)  pWSMax = rs.getInt(1);
                    }
                    catch(Exception el) {

                        // A failed MAX query only prints its trace and leaves that maximum at 0,
                        // so the ID then rests on the other table.
                        el.printStackTrace();
                    }
                    finally {

                        //closing the statement here.
                        if(rs != null)  {

                            try {
                                rs.close();
                            }
                            catch(Exception ers) {

                                log_.error("CYNK0001E", ers);
                            }
                        }

                        if(stmt != null) {

                            try {
                                stmt.close();
                            }
                            catch(Exception ers) {

                                log_.error("CYNK0001E", ers);
                            }
                        }

                    }

                    try {

                        String sql = "SELECT MAX(SERVERID) FROM WEBSERVERCHARTDATA";

                        stmt = conn.createStatement();

                        log_.debug("EXECUTE_QUERY", sql);

                        rs = stmt.executeQuery(sql);
                        charRes = rs.next();

                        if(charRes)  cWSMax = rs.getInt(1);

                    }
                    catch(Exception el) {

                        el.printStackTrace();
                    }
                    finally {

                        //closing the statement here.
                        if(rs != null)  {

                            try {
                                rs.close();
                            }
                            catch(Exception ers) {

                                log_.error("CYNK0001E", ers);
                            }
                        }

                        if(stmt != null) {

                            try {
                                stmt.close();
                            }
                            catch(Exception ers) {

                                log_.error("CYNK0001E", ers);
                            }
                        }

                    }

                    //user may delete the last inserted rows from POLLINGWEBSERVER
                    //or WEBSERVERCHARTDATA in the table. (rsRes and charRes is needed
                    //to be considered)
                    if(!rsRes && !charRes) {
                        serverID = 1;
                    }

                    // The new ID is one above the larger of the two maxima, so an ID still holding
                    // chart data is not reused: maxima 7 and 9 give 10, and two empty tables give
                    // 1.
                    if(pWSMax >= cWSMax) {

                        serverID = pWSMax + 1; //new PK for the WebServer will be MAX(POLL+WEB_SERVERID)+1
                    }
                    else {

                        serverID = cWSMax + 1; //new PK for the WebServer will be MAX(POLL+WEB_SERVERID)+1
                    }
                    // Auto-commit is off only on this path, so the row and the agent's
                    // addWebServer call commit together, and a failing agent call rolls the insert
                    // back.
                    conn.setAutoCommit(false);

                    String sql =
                        "INSERT INTO POLLINGWEBSERVER " +
                            "(SERVERID, IP_HOST, PORT, DATEADDED) " +
                            "VALUES (?,?,?,?)";

                    pstmt = dba.prepareStatement(conn, sql);
                    pstmt.setInt(1,serverID);
                    pstmt.setString(2, hostName);
                    pstmt.setInt(3, port);
                    pstmt.setLong(4, dateAdded);

                    pstmt.executeUpdate();
                    log_.info("CYNK0091I", "adding WebServer to DB: "
                        + "hostName: " +hostName + " port: " + port + " ID: " + serverID);

                    //add the WebServerInfo to the pollingAgent
                    Method meth = pollingAgent.getClass().getMethod(POLLINGAGENT_ADDWEBSERVER_METHOD_NAME,
                        new Class[]{ String.class, Integer.TYPE , Integer.TYPE});

                    // Arguments are boxed to match the signature found with a String and two
                    // primitive ints.
                    meth.invoke(pollingAgent,new Object[]{hostName, new Integer(port), new Integer(serverID)});

                    conn.commit();
                }
                else { //if webserver is already in, check the polling agent list

                    // The stored ID and date are reused so the index entry matches the table.
                    serverID = checkRs.getInt(1);

                    dateAdded = checkRs.getLong(4);

                    Object paObj = proxy.getService();
                    Method meth = paObj.getClass().getMethod(POLLINGAGENT_ISWEBSERVERMANAGED_METHOD_NAME,
                        new Class[]{WebServerInfo.class});

                    // The managed check uses a WebServerInfo built from host and port only.
                    Boolean isManaged = (Boolean)meth.invoke(paObj, new Object[]{new WebServerInfo(hostName, port)});
                    if (!isManaged.booleanValue()) { //if not managed by this PA get another PA and add it

                        ServiceProxyList proxyList = getAllProxies("POLLINGAGENT");

                        if(proxyList != null) {

                            ServiceProxy newProxy = null;

                            while(proxyList.hasNext()) {

                                newProxy = proxyList.next();

                                // The first registered agent with a different component ID is
                                // taken; with none, the original agent stays.
                                if(!newProxy.getServiceAttribute().getComponentID().equals(proxy.getServiceAttribute().getComponentID()))  {

                                    proxy = newProxy;
                                    break;
                                }
                            }
                        }
                    }
                }


                // The index entry carries the final server ID and date.
                WebServerInfo winfo = new WebServerInfo(hostName, port);
                winfo.setServerId(serverID);
                winfo.setDateAdded(dateAdded);

                addToPAManagedList(proxy, winfo);
            }//end synchronized
        }
        catch(Exception e) {

            // conn is null if the failure came before the connection was opened; rollback then
            // throws, and that is logged as well.
            try {

                conn.rollback();
            }
            catch(Exception dbae) {

                log_.error("CYNK0001E", dbae);
            }

            log_.error("CYNK0001E", e );

            throw new RemoteException("addWebServer Failed!!", e);

        }
        finally {

            try {

                if(checkRs != null) checkRs.close();
            }
            catch(Exception gex) {

                log_.error("CYNK0001E", gex);
            }

            try {

                if(checkStmt != null) checkStmt.close();
            }
            catch(Exception pstmte) {

                log_.error("CYNK0001E", pstmte);
            }

            try {

                if(pstmt != null) pstmt.close();
            }
            catch(Exception pstmte) {

                log_.error("CYNK0001E", pstmte);
            }

            try {

                if(conn != null) conn.close();
            }
            catch(Exception dbae) {

                log_.error("CYNK0001E", dbae);
            }
        }
    }


    /**
     * Deletes the server's row, tells the agent handling it to drop it, and removes it from the
     * index. The agent is found before taking the lock; if none is found the row is still deleted
     * and committed.
     */
    public void removeWebServer(String hostName, int port) throws RemoteException {

        DbAccess dba = null;
        Connection conn = null;

        try {

            ServiceProxy proxy = getPollingAgent(hostName, port);

            dba = new DbAccess(this.driver, this.url, this.dbUser, this.dbPassword);
            conn = dba.getDbConn();

            // Auto-commit is off so the delete and the agent call form one unit.
            conn.setAutoCommit(false);
            synchronized(pollingLock) {    //GLOBAL LOCK FOR POLLING AGENT AND DB

                String sql = "DELETE FROM POLLINGWEBSERVER WHERE IP_HOST=? AND PORT=?";

                DbPreparedStatement pstmt = dba.prepareStatement(conn, sql);
                pstmt.setString(1, hostName);
                pstmt.setInt(2, port);
                // Nothing is committed when no row matched; the index removal below still runs.
                int count = pstmt.executeUpdate();
                pstmt.close();

                if(count > 0) {

                    log_.info("CYNK0091I",
                        "Deleting WebServer: " +hostName + ":" + port);

                    if (proxy != null) {

                        Object pollingAgent = proxy.getService();
                        Method meth =
                            pollingAgent.getClass().getMethod(
                            POLLINGAGENT_REMOVEWEBSERVER_METHOD_NAME,
                            new Class[]{ String.class, Integer.TYPE});

                        // The agent call comes before commit, so a failing call rolls the delete
                        // back.
                        meth.invoke(pollingAgent,new Object[]{hostName, new Integer(port)});

                        conn.commit();
                    }
                    else {

                        conn.commit();
                    }
                }

                removeFromPAManagedList(proxy, new WebServerInfo(hostName, port));
            }
        }
        catch(Exception e) {

            try {

                if (conn != null) conn.rollback();
            }
            catch(Exception dbae) {

                log_.error("CYNK0001E", dbae);
            }

            log_.error("CYNK0001E", e );

            throw new RemoteException("removeWebServer Failed!!", e);
        }
        finally {

            try {

                if (conn != null) conn.close();
            }
            catch(Exception dbae) {

                log_.error("CYNK0001E", dbae);
            }
        }
    }


    /**
     * Same steps keyed by server ID; the index removal matches a WebServerInfo carrying only that
     * ID.
     */
    public void removeWebServer(int serverId) throws RemoteException {

        DbAccess dba = null;
        Connection conn = null;
        DbPreparedStatement pstmt = null;

        try {

            ServiceProxy proxy = getPollingAgent(serverId);

            dba = new DbAccess(this.driver, this.url, this.dbUser, this.dbPassword);
            conn = dba.getDbConn();

            conn.setAutoCommit(false);
            synchronized(pollingLock) {    //GLOBAL LOCK FOR POLLING AGENT AND DB

                String sql = "DELETE FROM POLLINGWEBSERVER WHERE SERVERID=" + serverId;
                pstmt = dba.prepareStatement(conn, sql);
                int count = pstmt.executeUpdate();

                if(count > 0) {

                    log_.info("CYNK0091I",
                        "Deleting WebServer: ID: " + serverId);

                    if (proxy != null) {

                        Object pollingAgent = proxy.getService();
                        Method meth =
                        pollingAgent.getClass().getMethod(
                        POLLINGAGENT_REMOVEWEBSERVER_METHOD_NAME,
                        new Class[]{Integer.TYPE});

                        meth.invoke(pollingAgent, new Object[]{new Integer(serverId)});

                        conn.commit();
                    }
                    else {

                        conn.commit();
                    }
                }

                removeFromPAManagedList(proxy, new WebServerInfo(serverId));
            }
        }
        catch(Exception e) {

            try {

                conn.rollback();
            }
            catch(Exception dbae) {

                log_.error("CYNK0001E", dbae);
            }

            log_.error("CYNK0001E", e );

            throw new RemoteException("removeWebServer Failed!!", e);
        }
        finally {

            try {

                if(pstmt != null) pstmt.close();
            }
            catch(Exception pstmte) {

                log_.error("CYNK0001E", pstmte);
            }

            try {

                conn.close();
            }
            catch(Exception dbae) {

                log_.error("CYNK0001E", dbae);
            }
        }
    }
    
    /**
     * Set Thread Pool Params for RFS and CBS.
     *
     */
     public void setRFSCBSPoolProps(String params) throws RemoteException {
     
        try {

            // The first character picks the pool: A the contract monitor, B the codebase server, C
            // the RFS server. The parameters start two characters in, skipping the letter and one
            // separator. A pool not yet created is skipped; an empty string or another letter
            // comes back as RemoteException.
            char option = params.charAt(0);

            if(option == 'A') {

                CynExpThreadPool pool = monitor_.getThreadPool();
                if(pool != null) pool.setThreadPoolParams(params.substring(2));
            }
            else if(option == 'B') {

                CynExpThreadPool pool = cbsServer_.getThreadPool();
                if(pool != null) pool.setThreadPoolParams(params.substring(2));
            }
            else if(option == 'C') {
            
                CynExpThreadPool pool = rfsserver_.getThreadPool();
                if(pool != null) pool.setThreadPoolParams(params.substring(2));
            }
            else {
            
                throw new Exception("Please give an option ID <A|B|C>");
            }
        }
        catch(Exception exc) {
        
            throw new RemoteException("Exception occured when setting RFSCBSPool params", 
                    exc);
        }
    }

    /**
     * Get Thread Pool Params for RFS and CBS.
     * @return The threadpool parameters.
     */
     public String getRFSCBSPoolProps() throws RemoteException {
     
        String res = "";
    
        try {

            // Each header names the letter setRFSCBSPoolProps expects for that pool.
            StringBuffer buff = new StringBuffer();
            buff.append("## Contract Monitor Pool ID: A \n");
            CynExpThreadPool pool = monitor_.getThreadPool();
            if(monitor_ != null && pool != null) {

                buff.append(pool.getThreadPoolParams());
            }

            buff.append("## CBS Pool ID: B \n");
            pool = cbsServer_.getThreadPool();
            if(cbsServer_ != null && pool != null) {

                buff.append(pool.getThreadPoolParams());
            }

            buff.append("## RFS Pool ID: C \n");
            pool = rfsserver_.getThreadPool();
            if(rfsserver_ != null && pool != null) {

                buff.append(pool.getThreadPoolParams());
            }

            res = buff.toString();
            return res;
        }
        catch(Exception exc) {
        
            throw new RemoteException("Exception occured when getting RFSCBSPool params", 
                    exc);
        }
    }
    
    /**
     * This and the next five methods forward to the RMI proxy that wraps this delegate.
     */
    public Date getStartTime() throws RemoteException{

        return proxy_.getStartTime();
    }

    public String getPlatformDesc() throws RemoteException{

        return proxy_.getPlatformDesc();
    }

    public String getIPAddress() throws RemoteException{

        return proxy_.getIPAddress();
    }

    public String getRMIPort() throws RemoteException{

        return proxy_.getRMIPort();
    }

    public String ping() throws RemoteException {

        return proxy_.ping();
    }

    public void changeLogLevel(int level) throws RemoteException{

        proxy_.changeLogLevel(level);
    }

    /**
     * Each part is stopped in its own try, so one failure does not keep the others running; the
     * interrupted reporter ends when it next sleeps.
     */
    public void stop() throws RemoteException {

        try {

            monitor_.shutDown();
            avmReporter_.interrupt();
        }
        catch (Exception e) {

            e.printStackTrace();
        }

        try {

            cbsServer_.shutDown();
        }
        catch (Exception e) {

            e.printStackTrace();
        }

        try {

            rfsserver_.shutDown();
        }
        catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Background thread that, once per contract duration, reports each configured probe to the
     * archive agent as disabled, unavailable, or available with one record per live clone. The
     * archive agent's service, producer and methods are resolved by reflection once and reused;
     * any error clears them so the next cycle resolves them again.
     */
    static class AvailabilityReporter extends Thread {


        /**
         * Component ID of the archive agent in use, used only in log messages.
         */
        String aaID;
        Object producer;
        Object aaService;
        Method setComponentIDMethod;
        Method getProducerMethod;
        Method enqueueMethod;
        private final KernelRMIDelegate kernel;

        AvailabilityReporter(final KernelRMIDelegate kernel) {

            this.kernel = kernel;
            aaID = null;
            producer = null;
            aaService = null;
            setComponentIDMethod = null;
            getProducerMethod = null;
            enqueueMethod = null;
        }

        /**
         * Loops until interrupted: each pass ensures the archive agent and producer are resolved,
         * reads the probe configs for a fixed user, the alive probe data and the disabled IDs
         * once, then classifies every configured probe against them.
         */
        public void run() {

            ProbeConfig probeConfig;
            AVMData data;
			AVMDataList avmDataList, dataList;
            ProbeConfigList probeConfigList;
            ArrayList disabledList;
            String probeGenericID;
        
            while(true) {

                try {

                    // Looked up with an attribute built from the service name; null means no
                    // archive agent is registered yet.
                    if(aaService == null) {

                        ServiceProxy proxy = kernel.lookup(new ServiceAttribute("ARCHIVEAGENT"));
                        if(proxy == null) {

                            // Without an archive agent it waits one full duration and tries again.
                            kernel.log_.warn("CYNK0084E", String.valueOf(duration/1000));
                            Thread.currentThread().sleep(duration);
                            continue;
                        }

                        aaID = proxy.getServiceAttribute().getComponentID();
                        aaService = proxy.getService();

                        setComponentIDMethod = aaService.getClass().getMethod(
                        kernel.AASERVICE_SETCOMPONENTID_METHOD_NAME, new Class[]{String.class});

                        // This kernel's component ID is passed to the archive agent before any
                        // record is sent.
                        setComponentIDMethod.invoke(aaService, new Object[]{kernelID});

                    }


                    if(producer == null) {

                        getProducerMethod =
                            aaService.getClass().getMethod( kernel.AASERVICE_GETPRODUCER_METHOD_NAME,
                            new Class[]{ String.class });

                        // Producer for the availability channel; enqueue is resolved on its
                        // runtime class with one Object parameter.
                        producer = getProducerMethod.invoke(aaService , new Object[]{"availability"});

                        enqueueMethod = producer.getClass().
                        getMethod( kernel.PRODUCER_ENQUEUE_METHOD_NAME , new Class[]{
                        Object.class});

                    }

                    // Get all probe configurations.
                    probeConfigList = kernel.getAllProbeConfig("welnomex");


                    // Get list of Alive PPE Probe with AVM Data.
                    avmDataList = kernel.getAllAliveProbe();


                    //Get list of Disabled ProbeIDs.
                    disabledList = kernel.getAllDisabledProbeID("welnomex");


                    // Disabled status takes precedence: a probe whose controller is marked
                    // disabled gets one record even if clones are alive.
                    while(probeConfigList.hasNext()) {

                        probeConfig = probeConfigList.next();

                        probeGenericID = probeConfig.getProbeComponentID();

                        if(disabledList.contains(probeGenericID)) {

                            ServerStatRecord record = new ServerStatRecord();

                            record.setProbeId(probeGenericID);
                            record.setAvailabilityStatus(-1); //DISABLED
                            record.setCurrentTime(new java.util.Date());

                            enqueueMethod.invoke(producer, new Object[]{record});

                            kernel.log_.debug("CYNK0085I", new String[]{probeGenericID , aaID});


                            disabledCount++;
                            continue;
                        }

                        // Live data are matched to the configured probe by generic ID; each clone
                        // found yields its own record under its full component ID.
                        dataList = avmDataList.findAVMDataByProbeGenericID(probeGenericID);

                        if(dataList.size() == 0) {


                            ServerStatRecord record = new ServerStatRecord();

                            record.setProbeId(probeGenericID);
                            record.setAvailabilityStatus(0); //UNAVAILABLE
                            record.setCurrentTime(new java.util.Date());
                            enqueueMethod.invoke(producer, new Object[]{record});
                            kernel.log_.debug("CYNK0087I", new String[]{probeGenericID , aaID});

                            unavailableCount++;

                            continue;
                        }

                        while(dataList.hasNext()) {

                            data = dataList.next();

                            ServerStatRecord record = new ServerStatRecord();
                            record.setProbeId(data.getProbeComponentID());
                            record.setAvailabilityStatus(1); //AVAILABLE
                            // An available record is stamped with the clone's last contract
                            // renewal, not the current time.
                            record.setCurrentTime(data.getLastContractRenewalTime());
                            enqueueMethod.invoke(producer, new Object[]{record});
                            kernel.log_.debug("CYNK0086I", new String[]{data.getProbeComponentID() , aaID});

                            availableCount++;

                        } /* inner-while for clones. */
                    } /* outer-while for primary probes. */

                    // The cycle length equals the contract length, so a 60000 ms contract gives
                    // one report per minute.
                    Thread.currentThread().sleep(duration);
                }
                catch(InterruptedException ie) {

                    // Interruption from stop ends the thread.
                    return;
                }
                catch(Exception e) {

                    // Clearing both makes the next cycle look up the archive agent again, so a
                    // replaced agent is picked up.
                    aaService = null;
                    producer = null;
                    kernel.log_.error("CYNK0001E", e);
                    try {

                        sleep(duration);
                    }
                    catch(InterruptedException ie) {

                        return;
                    }
                }
            }
        }

    } /* AvailabilityReporter */

}
