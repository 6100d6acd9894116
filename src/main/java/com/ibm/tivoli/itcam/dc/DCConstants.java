/*
 * Holds property key names, file names and sentinel values as public static fields shared by the
 * data collector code; it has no methods.
 */
package com.ibm.tivoli.itcam.dc;

/**
 * Keep some system constants
 *
 */
public class DCConstants {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n\n5724-L62\n\n(C) Copyright Example Corp. 2006 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n@(#)26 1.3 itcam.dc/ppe.probe/java/com/ibm/tivoli/itcam/dc/DCConstants.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 10/2/06 12:55:48\n\n";

	public static String APPSERVER_LITE_IMPL = "itcam61.dc.appserver.lite.impl";
	public static String MONITORING_FACADE_IMPL = "itcam61.dc.monitoring.facade.impl";
	public static String JMX_ENGINE_CONFIG_FILE = "itcam61.toolkit.jmxengine.config.file";
	public static String JMX_ENGINE_MBEAN_CONFIE_FILE = "itcam61.toolkit.jmxmbean.config.file";
		
	public static String DC_SERVICE_PROP = "itcam61.dc.service.";
	
	public static String DC_USE_LEGACY_PROP = "com.ibm.tivoli.itcam.dc.use.legacy.event"; 	
	public static String DC_USE_ARM4_APPDEF_PROP = "com.ibm.tivoli.itcam.dc.use.arm.appdef";
	
	/**
	 * Sentinels for a value that is not set; UNDEFINED_INT is the same -1 that
	 * MonitoringFacadeBaseImpl.getLiveHTTPSessionsCount returns.
	 */
	public static String UNDEFINED_STRING = "undefined";
	public static int UNDEFINED_INT = -1; 
	
	public static String DC_CONFIG_FILE_PATH_PROP = "itcam61.dc.config.file.path";
	/**
	 * Bare file names with no directory part.
	 */
	public static String DC_WS_INSTANCE_EVENT_XMLFILE = "ws_instance_event.xml";
	public static String DC_J2_INSTANCE_EVENT_XMLFILE = "j2_instance_event.xml";
	
	public static final int NOTIFICATION_MOD_LEVEL_CHANGE = 1001;
	
	
}
