/*
 * Implements MonitoringFacade with placeholder results: each object-returning method returns null
 * and the HTTP session count returns -1, so the class reports nothing by itself. A subclass can
 * override only the queries it can answer and inherit these defaults for the rest.
 */
package com.ibm.tivoli.itcam.dc;

import com.welnomex.command.monitoring.ClusterRuntime;
import com.welnomex.command.monitoring.JMSRuntime;
import com.welnomex.command.monitoring.JTARuntime;
import com.welnomex.command.monitoring.MonitoringFacade;
import com.welnomex.command.monitoring.ORBData;
import com.welnomex.command.monitoring.PerfSnapshot;
import com.welnomex.command.monitoring.PerfSummary;
import com.welnomex.command.monitoring.ServerRuntime;

import java.util.ArrayList;
import java.util.Set;

/**
 * Provide facility for monitoring appserver resources
 * 
 *
 */
public class MonitoringFacadeBaseImpl implements MonitoringFacade {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n\n5724-L62\n\n(C) Copyright Example Corp. 2006 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n@(#)33 1.2 itcam.dc/ppe.probe/java/com/ibm/tivoli/itcam/dc/MonitoringFacadeBaseImpl.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 11/22/06 11:16:07\n\n";


	public ClusterRuntime getClusterRuntime() {
		return null;
	}


	public ServerRuntime getServerRuntime() {
		return null;
	}

	/**
	 * Set results are null rather than empty, so callers must check for null before iterating.
	 */
	public Set getApplications() {
		return null;
	}

	public Set getWebAppComponents() {
		return null;
	}

	public Set getEJBComponents() {
		return null;
	}

	
	public Set getConnectorConnectionPools() {
		return null;
	}

	public Set getConnectorConnections() {
		return null;
	}

	public Set getExecuteQueues() {
		return null;
	}

	public Set getJDBCConnectionPools() {
		return null;
	}

	
	public Set getServletSessions() {
		return null;
	}

	public JMSRuntime getJMSRuntime() {
		return null;
	}

	public JTARuntime getJTARuntime() {
		return null;
	}

	public Set getJTARuntimes() {
		return null;
	}

	
	public ORBData getORBData() {
		return null;
	}

	
	public String getThreadDump() {
		return null;
	}

	
	public ArrayList getStackTrace(String groupName, String threadName) {
		return null;
	}

	
	/**
	 * populateActivity is ignored here; null is returned for either value.
	 */
	public PerfSummary getPerfSummary(boolean populateActivity) {
		return null;
	}

	public PerfSnapshot getPerfSnapShot() {
		return null;
	}

	/**
	 * -1 cannot be a real session count, so callers can tell it apart from zero sessions; it
	 * equals DCConstants.UNDEFINED_INT.
	 */
	public int getLiveHTTPSessionsCount() {
		return -1;
	}
}
