/*
 * Declares a factory that hands out the network agent and event agent service providers. It fixes
 * no creation policy, so whether a call returns a new or a shared instance is left to the
 * implementation.
 */
package com.ibm.tivoli.itcam.dc;

import com.ibm.tivoli.itcam.dc.serviceprovider.IEventAgentServiceProvider;
import com.ibm.tivoli.itcam.dc.serviceprovider.INetworkAgentServiceProvider;

public interface IAgentFactory {
	String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n\n5724-L62\n\n(C) Copyright Example Corp. 2009 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n@(#)57 1.1 itcam.dc/ppe.probe/java/com/ibm/tivoli/itcam/dc/IAgentFactory.java, am_ppe.probe, itcam_wr_dev, 201204171500 5/6/09 16:22:45\n\n";

	String MAINT = "@(#) 196142";

	INetworkAgentServiceProvider getNetworkAgent();

	IEventAgentServiceProvider getEventAgent();
}
