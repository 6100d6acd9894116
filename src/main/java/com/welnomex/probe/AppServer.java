package com.welnomex.probe;

import com.welnomex.command.monitoring.MonitoringFacade;
import com.welnomex.command.monitoring.PerfSnapshot;
import com.welnomex.command.monitoring.PerfSummary;
import com.welnomex.command.runtime.AppServerInfo;
import com.welnomex.command.runtime.RemoteFile;

import java.util.ArrayList;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * This interface provides access to standard application server operational data 
 * and lifecycle operations that must be implemented for all application servers.
 * 
 */

public interface AppServer {
	/**
	 * Every method of AppServerLite appears here with the same signature, but neither interface
	 * extends the other, so a shared signature must be changed in both. getClusterName returns
	 * null outside a cluster, and getAdminServerPort returns -1 for the default setting.
	 * getJMXData, getMBeanCategories and getCustomCategories may throw, and callers must handle
	 * that. AVMProbeData casts every element of getIdentityInfo to String and looks for one that
	 * starts with itcam61.tema.subnode.name followed by a single separator character, so that set
	 * must hold only Strings. notify passes an argument array that may be null, identified by a
	 * major code. caStarted and caStopping mark the start and unload of a Custom Adapter instance.
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of Example\n\n5724-L62\n\n(C) Copyright Example Corp. 2004, 2006 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n@(#)33 1.10 itcam.dc/ppe.probe/java/com/welnomex/probe/AppServer.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 10/1/06 07:07:43\n\n";

	/** 
	 * instantiates/connects to the designated server
	 *
	 */
	public void initialize();

	/** 
	 * returns the application server name for this application server
	 *
	 * @return Name of the server represented by this object
	 */
	public String getAppServerName();
	
	/** 
	 * returns the cluster name for this application server
	 *
	 * @return Name of the cluster this object's server belongs to, null if not in a cluster
	 */
	public String getClusterName();

	/** 
	 * returns the admin server name for this application server
	 *
	 * @return Name of the admin server for this application server
	 */
	public String getAdminServerName();

	/** 
	 * returns the admin server port (JMX/command) for this application server
	 *
	 * @return requested port number for Admin Server communication, -1 for default setting  
	 */
	public int getAdminServerPort();
	
	/** 
	 * returns the basic application server information
	 * @return AppServerInfo structure
	 */
	public AppServerInfo getAppServerInfo();
	
	/** 
	 * returns the full product name of the application server installed on this machine
	 * @return fully described product name, e.g. WebSphere Application Server Network Deployment
	 */
	public String getProductName();
	
	/** 
	 * returns the product version of the application server installed on this machine
	 * @return specific product version, e.g. 6.1.0.15
	 */
	public String getProductVersion();
	
	/** 
	 * returns the full product edition of the application server installed on this machine
	 * @return fully described product edition, e.g. Network Deployment
	 */
	public String getProductEdition();
	
	/** 
	 * returns the full platform and OS name of the application server 
	 * @return fully described platform name, e.g. AIX V5.3
	 */
	public String getAppServerPlatform();
	
	/** 
	 * returns the startup directory of the application server
	 * @return fully qualified path name of the directory in which the server was started
	 */
	public String getStartupDirectory();
	
	/** 
	 * returns the array list of transports available on this application server
	 * @return a list of transports with port, status, and other transport-specific information
	 */
	public ArrayList getTransports();
	
	/** 
	 * returns the array list of root files of directories including application deployment
	 * directories, binaries directories, node agent repository directories, etc.
	 * @param rootType the type of root directory (app, node, server, cluster, etc.)
	 * @return ArrayList of RemoteFiles representing the root directories of the requested type
	 */
	public ArrayList getRootBinaries(int rootType);

	/** 
	 * returns the files accessible from a specified path
	 * @param path the path of the file list desired
	 * @param options builder/creator options
	 * @return RemoteFile populated with all files at the desired path
	 */
	public RemoteFile getRemoteFile(String path, int options);
	
	/** 
	 * returns the root files of directories including application deployment
	 * directories, binaries directories, node agent repository directories, etc.
	 * @param builder the remote file informtion for the appserver root
	 * @param rootType the type of root directory (app, node, server, cluster, etc.)
	 * @param includeFiles whether to include just directories or also present files
	 * @return RemoteFile representing the root directories of the requested type
	 */
	public RemoteFile getRemoteFile(RemoteFile builder, int rootType, boolean includeFiles);

	/** 
	 * dumps all application server application information 
	 *
	 */
	public void dumpInfo();
	
	/** 
	 * returns the number of EAR deployments for this application server
	 * 
	 * @return  number of deployed EAR files
	 */
	public int getNumberOfEARs();
	
	/** 
	 * returns the number of servlets running on this application server
	 * 
	 * @return  number of currently deployed Servlets
	 */
	public int getNumberOfServlets();
	
	/** 
	 * returns the number of Enterprise Java Beans on this application server
	 * 
	 * @return  number of currently deployed Enterprise Java Beans (EJBs)
	 */
	
	public int getNumberOfEJBs();
	
	/** 
	 * returns the number of database connection pools running on this application server
	 * 
	 * @return  number of database connection pools currently deployed
	 */
	
	public int getNumberOfConnectionPools();
	
	/** 
	 * returns the DataSources data from the application server
	 * @return a list of DataSources data
	 */
	public Object [] getDataSources();
	
	/** 
	 * shuts down the application server 
	 *
	 * @param attemptRestart - attempt a restart after the shutdown
	 *
	 */
	public void stopServer(boolean attemptRestart);

	/** 
	 * enables or disables probing of the application server 
	 *
	 * @param enableProbe - true enables probing, false disables probing
	 *
	 */
	public void setProbeEnabled(boolean enableProbe);

	/** 
	 * returns the PerfSummary structure for the server represented by this object
	 * 
	 * @param resetStats - reset data after acquiring
	 * @return PerfSummary Object Summarized performance information for the entire server
	 */
	public PerfSummary getPerfSummary(boolean resetStats);

	/** 
	 * Returns a PerfSnapshot for the most recent performance statistics that have
     * been collected.
	 * @return PerfSnapshot Object containing all the higher level performance data.
	 */
	public PerfSnapshot getPerfSnapshot();
	

	/**
	 * Returns the MonitoringFacade for direct access to monitoring data.
	 * @return Object implementing the vendor-independent MonitoringFacade interface
	 */
	public MonitoringFacade getMonitoringFacade();
	
	/**
	 * Returns the authenitcated user of the request.
	 * @param request the servlet request to get the userID
	 * @return the user ID
	 */
	public String getUserId(HttpServletRequest request);
	
	/**
	 * Returns the application install root
	 * @return  application install root that was determined
	 */
	public String getAppInstallRoot();
	
	/**
	 * Returns configuration properties of the application server's configuration
	 * @return a set of key-value configuration entries
	 */
	public Set getServerConfigInfo();
	
	/**
	 * Returns application-specific JMX data. 
	 * @param typeNamePrefixKey the string that prefixes the desired MBean names
	 * @return a set describing the matching MBeans
	 */
	public Set getJMXData(String typeNamePrefixKey) throws Exception;
	
	/**
	 * Returns application-specific JMX data. 
	 * @return a set describing the MBean groups and their keys/values
	 */
	public Set getMBeanCategories() throws Exception;

	/**
	 * Returns application-specific JMX data. 
	 * @return a set detailing the MBean groups being executed by Custom Adapters 
	 */
	public Set getCustomCategories() throws Exception;
	
	/**
	 * Returns application identity information. 
	 * @return a set detailing the application specific identity information for deployed apps
	 */
	public Set getIdentityInfo();
	
    // Called when a Custom Adapter instance has initialized
    public void caStarted();
    
    // Called when a Custom Adapter instance is being unloaded
    public void caStopping();
    
    // Generic notification hook identified by a major code
    public void notify(int majorCode, Object [] objectArgumentsNullableArray, Object [] possibleReturnValue);
}
