/*
 * Declares the lifecycle of a data collector service: initialize takes a raw configuration map,
 * and start, stop, suspend and resume each report success as a boolean.
 */
package com.ibm.tivoli.itcam.dc;

import java.util.HashMap;

public interface IDCService {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n\n5724-L62\n\n(C) Copyright Example Corp. 2006 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n@(#)30 1.2 itcam.dc/ppe.probe/java/com/ibm/tivoli/itcam/dc/IDCService.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 3/28/06 02:26:14\n\n";

	public void initialize(HashMap config);

	boolean start();

	boolean stop();

	boolean suspend();

	boolean resume();
}
