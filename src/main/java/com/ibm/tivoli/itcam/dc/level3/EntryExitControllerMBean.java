package com.ibm.tivoli.itcam.dc.level3;

/**
 * Interface for MBean used to change configuration options for the entry exit
 * class.
 */
public interface EntryExitControllerMBean {

	/**
	 * Under the standard MBean naming rule, JMX exposes this interface for EntryExitController
	 * because that class name plus "MBean" matches it. Renaming either one breaks the management
	 * view.
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n\n" + //$NON-NLS-1$
		"5724-L62\n\n" + //$NON-NLS-1$
		"(C) Copyright IBM Corp. 2009 All Rights Reserved.\n\n" + //$NON-NLS-1$
		"US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n" + //$NON-NLS-1$
		"@(#)42 1.2 itcam.dc/ppe.probe/java/com/ibm/tivoli/itcam/dc/level3/EntryExitControllerMBean.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 4/9/09 13:25:55\n\n"; //$NON-NLS-1$
	/**
	 * Getter/setter pairs become read-write attributes. The two total counts have no setter and
	 * are read-only. Changing a method name changes the attribute name clients use.
	 */
	public static final String MAINT = "@(#) F194329,195655"; //$NON-NLS-1$
	
	/*
	 * Returns the total number of pending method entries.
	 */
	public int getTotalPendingMethodEntries();
	
	/**
	 * Returns the maximum number of method entries trackable in EntryExitThreadContext pending list.
	 * 
	 * @return number of entries.
	 */
	public int getMaxPendingMethodEntries();
	
	/**
	 * Sets the maximum number of method entries trackable in EntryExitThreadContext pending list.
	 * 
	 * @param maxPending
	 *            number of entries.
	 */
	public void setMaxPendingMethodEntries(int maxPending);
	
	/*
	 * Returns the total number of used pending method entries.
	 */
	public int getTotalUsedMethodEntries();
	
	/**
	 * Returns the percentage of unused trackable objects that should be kept
	 * for future use.
	 * 
	 * @return percentage.
	 */
	public int getUnusedPendingKeepPercent();
	
	/**
	 * Sets the percentage of unused trackable objects that should be kept for
	 * future use.
	 * 
	 * @param keepPercent
	 *            percentage.
	 */
	public void setUnusedPendingKeepPercent(int keepPercent);

	/**
	 * Sets the maximum stack depth.
	 * 
	 * @param maxDepth depth to limit to
	 */
	public void setMaxThreadDepth(int maxDepth);

	/**
	 * Sets the minimum number of milliseconds it takes for a method to
	 * complete before it is traced.
	 * 
	 * @param minMethodResponseTime milliseconds for method at least
	 */
	public void setMinMethodResponseTime(long minMethodResponseTime);
	
	/**
	 * Returns the maximum stack depth.
	 * 
	 * @return depth to limit to
	 */
	public int getMaxThreadDepth();

	/**
	 * Returns the minimum number of milliseconds it takes for a method to
	 * complete before it is traced.
	 * 
	 * @return milliseconds for method at least
	 */
	public long getMinMethodResponseTime();
	
}
