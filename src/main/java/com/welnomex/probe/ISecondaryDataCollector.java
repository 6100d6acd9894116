package com.welnomex.probe;

import com.welnomex.mapper.RequestMapper;

/**
 * Probe Controller Secondary Data Collector  interface<br>
 * 
 * <p>
 * definition of an interface for probe controller and a secondary DC to talk.<br>
 * <p>(1) thru this interface the probe controller can give the secondary DC
 * a request mapper<br>
 * <p>(2) thru this interface the probe controller can initialize the secondary DC
 * thru giving it a data collector manager object which provides 
 * corresponding interface for the secondary DC to dynamically register/deregister its interestedParties<br>
 * <p>(3) thru this interface the probe controller can shut down a secondary DC<br>
 */
public interface ISecondaryDataCollector {

	/**
	 * init receives the manager this DC uses to register and deregister its PPEs. init and
	 * shutdown report their outcome as a boolean.
	 */
	final static String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n\n5724-L62\n\n(C) Copyright Example Vendor 2004, 2006 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n@(#)39 1.4 itcam.dc/ppe.probe/java/com/welnomex/probe/ISecondaryDataCollector.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 3/20/06 23:20:37\n\n";	
		
	/**
	 * init
	 * @param dcManager: the dcManager object<br>
	 */
	boolean init (IProbeControllerSecondaryDCManager dcManager);
		
	/**
	 * shut down this secondary DC<br>
	 */
	boolean shutdown();
	
	/**
	 * set RequestMapper<br>
	 * @param RequestMapper: the requestMapper object<br>
	 */ 
	void setRequestMapper(RequestMapper requestMapper);
		
}
