package com.welnomex.probe;

/**
 * Probe Controller Secondary Data Collector Manager interface<br>
 * 
 * <p>
 * definition of an interface implemented by a secondary DC Manager.<br>
 * <p>(1) thru this interface a secondary data collector (DC) can register or
 * deregister an interestedParty (PPE).<br>
 * <p>(2) thru this interface a secondary data collector (DC) can get its appServerName,
 * on which this secondary DC Manager is running.<br>
 */
public interface IProbeControllerSecondaryDCManager {

	/**
	 * A secondary DC gets this manager through ISecondaryDataCollector.init. It then uses the
	 * manager to add or remove its PPEs while it runs, and to learn the name of the app server it
	 * runs on.
	 */
	final static String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n\n5724-L62\n\n(C) Copyright Example Vendor 2004, 2006 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n@(#)42 1.5 itcam.dc/ppe.probe/java/com/welnomex/probe/IProbeControllerSecondaryDCManager.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 3/20/06 23:20:39\n\n";	
	
	/**
	 * probe register ProbeInterestedParty <br>
	 * @param interestedParty: the interested PPE to be registered<br>
	 */
	void registerProbeInterestedParty(IProbeInterestedParty interestedParty);	
		
	/**
	 * probe deregister ProbeInterestedParty <br>
	 * @param interestedParty: the interested PPE to be deregistered<br>
	 */
	void deregisterProbeInterestedParty(IProbeInterestedParty interestedParty);

	/**
	 * get AppServerName of the appServer<br>
	 * @return String: the appServerName of this secondary DC's appServer<br>
	 */			
	String getAppServerName();	
}
