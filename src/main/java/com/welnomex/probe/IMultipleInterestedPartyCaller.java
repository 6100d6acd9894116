package com.welnomex.probe;

/**
 * For DC managers managing multiple PPEs (multiple intrinnerPPEs, or multiple externalPPEs for an intrinnerPPE),
 * these DC managers use this interface to call into multiple "callback" functions of their interested PPEs.<br>
 */

public interface IMultipleInterestedPartyCaller {

	/**
	 * A DC manager passes each of its PPEs in turn to nextInterestedParty. The implementation
	 * decides which callback to invoke on that party.
	 */
	final static String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n\n5724-L62\n\n(C) Copyright Example Vendor 2004, 2006 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n@(#)65 1.5 itcam.dc/ppe.probe/java/com/welnomex/probe/IMultipleInterestedPartyCaller.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 3/20/06 23:20:41\n\n";

	/**
	 * call next interestedParty<br>
	 * @param interestedParty: the interested PPE to be called.<br>
	 */
	void nextInterestedParty (IProbeInterestedParty interestedParty);		// call next interestedParty

}
