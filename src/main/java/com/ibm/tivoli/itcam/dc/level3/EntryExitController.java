/*
 * Exposes entry-exit tracing settings as a management bean without storing any of them itself. The
 * pending-entry count, limit, used count and keep percent are read straight from static fields of
 * EntryExitThreadContext and written through its static setters. The thread depth and minimum
 * response time go to the EntryExitConsumerImpl singleton. The only state kept here is the bean's
 * ObjectName, and the bean reports that it can never expire.
 */
package com.ibm.tivoli.itcam.dc.level3;

import com.ibm.tivoli.itcam.toolkit.ai.bcm.bootstrap.logging.ITraceLogger;
import com.ibm.tivoli.itcam.toolkit.ai.bcm.bootstrap.logging.ProxyLogger;
import com.ibm.tivoli.itcam.toolkit.ai.management.IManagementBean;

import javax.management.ObjectName;

/**
 * Allows the user to control the entry-exit reporting via an MBean which
 * implements the EntryExitControllerMBean methods.
 */
public class EntryExitController implements EntryExitControllerMBean, IManagementBean {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n\n" + //$NON-NLS-1$
	"5724-L62\n\n" + //$NON-NLS-1$
	"(C) Copyright IBM Corp. 2004, 2009 All Rights Reserved.\n\n" + //$NON-NLS-1$
	"US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
	"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n"; //$NON-NLS-1$
	public static final String ID = "@(#)41 1.3 itcam.dc/ppe.probe/java/com/ibm/tivoli/itcam/dc/level3/EntryExitController.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 4/9/09 13:25:54"; //$NON-NLS-1$
	public static final String MAINT = "@(#) F194329,195525,195655"; //$NON-NLS-1$
	@SuppressWarnings("unused")
	public static final String TRACE_LOGGER = "CYN.trc.shared.datacollector.level3.EntryExitController"; //$NON-NLS-1$
	
	@SuppressWarnings("unused")
	static ITraceLogger traceLogger = ProxyLogger.getTraceLogger(TRACE_LOGGER);

	/**
	 * Name under which the bean is registered. It is null until setObjectName is called, and
	 * getObjectName returns whatever was last set.
	 */
	private ObjectName objectName;

	/**
	 * Package-private, so only classes in this package can create the controller.
	 */
	EntryExitController() 
	{
	}
		
	public void initialize()
	{		
	}		
	
	/**
	 * Together with shouldBeExpired returning false and setExpired ignoring its argument, this
	 * keeps the bean from ever being treated as expired.
	 */
	public boolean canExpire() 
	{
		return false;
	}

	public boolean shouldBeExpired() 
	{
		return false;
	}

	public void setExpired(boolean expired) {
	}
	
	public void setObjectName(ObjectName objectName) {
		this.objectName = objectName;		
	}

	public ObjectName getObjectName() {
		return objectName;		
	}


	public int getTotalPendingMethodEntries() 
	{		
		// Reads the static field directly with no locking here, so the value is whatever the field
		// holds at the moment of the call.
		return EntryExitThreadContext.totalPendingMethodEntries;
	}

	public int getMaxPendingMethodEntries() 
	{
		return EntryExitThreadContext.maxPending;
	}

	public void setMaxPendingMethodEntries(int maxPending) 
	{
		EntryExitThreadContext.setMaxPendingMethodEntries(maxPending);
	}
	
	public int getTotalUsedMethodEntries() 
	{		
		return EntryExitThreadContext.totalUsedPendingMethodEntries;
	}

	public int getUnusedPendingKeepPercent() 
	{
		return EntryExitThreadContext.unusedPendingKeepPercent;
	}

	public void setUnusedPendingKeepPercent(int keepPercent) 
	{
		EntryExitThreadContext.setUnusedPendingKeepPercent(keepPercent);
	}

	public void setMaxThreadDepth(int maxDepth) 
	{
		// Looks up the consumer through getInstance on each call rather than holding a reference
		// to it.
		EntryExitConsumerImpl.getInstance().setMaxThreadDepth(maxDepth);
	}

	public void setMinMethodResponseTime(long minResponseTime) 
	{
		EntryExitConsumerImpl.getInstance().setMinMethodResponseTime(minResponseTime);
	}

	public int getMaxThreadDepth() 
	{
		return EntryExitConsumerImpl.getInstance().getMaxThreadDepth();
	}

	public long getMinMethodResponseTime() 
	{
		return EntryExitConsumerImpl.getInstance().getMinMethodResponseTime();
	}
}
