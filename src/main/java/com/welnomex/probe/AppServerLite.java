package com.welnomex.probe;

import com.welnomex.command.runtime.AppServerInfo;
import com.welnomex.command.runtime.RemoteFile;

import java.util.ArrayList;
import java.util.Set;

/**
 * This interface provides access to standard application server operational data 
 * and lifecycle operations that must be implemented for all application servers.
 * 
 */

public interface AppServerLite {
	/**
	 * This is a subset of AppServer with identical signatures, not a supertype of it. It leaves
	 * out server and cluster names, servlet and EJB counts, lifecycle control, performance and
	 * monitoring data, user lookup, JMX queries and notifications. A holder of this type therefore
	 * cannot stop the server or read performance data. getAdminServerPort uses -1 for the default
	 * setting, as in AppServer.
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of Example\n\n5724-L62\n\n(C) Copyright Example Corp. 2006 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n@(#)35 1.2 itcam.dc/ppe.probe/java/com/welnomex/probe/AppServerLite.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 5/3/06 12:55:03\n\n";

	/** 
	 * instantiates/connects to the designated server
	 *
	 */
	public void initialize();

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
	 * Returns the application install root
	 * @return  application install root that was determined
	 */
	public String getAppInstallRoot();
	
	/**
	 * Returns configuration properties of the application server's configuration
	 * @return a set of key-value configuration entries
	 */
	public Set getServerConfigInfo();
	
}
