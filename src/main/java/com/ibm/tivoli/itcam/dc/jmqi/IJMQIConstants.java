/*
 * Holds the fixed strings and numeric ids used when events are gathered around JMQI get,
 * browse-get, put and put1 calls. Any class that implements or refers to the interface reads them
 * directly.
 */
package com.ibm.tivoli.itcam.dc.jmqi;

/**
 * This interface contains the constants used for the event collection for the JMQI spy insertion point.
 */
public interface IJMQIConstants {

	
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n\n" + //$NON-NLS-1$
		"5724-L62\n\n" + //$NON-NLS-1$
		"(C) Copyright IBM Corp. 2010 All Rights Reserved.\n\n" + //$NON-NLS-1$
		"US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n" + //$NON-NLS-1$
		"@(#)53 1.1 itcam.dc/ppe.probe/java/com/ibm/tivoli/itcam/dc/jmqi/IJMQIConstants.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 4/8/10 10:42:53\n\n"; //$NON-NLS-1$


	public static final String ID = "@(#)53 1.1 itcam.dc/ppe.probe/java/com/ibm/tivoli/itcam/dc/jmqi/IJMQIConstants.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 4/8/10 10:42:53"; //$NON-NLS-1$

	
	public static final String MAINT = "205696,205745,206627"; //$NON-NLS-1$
	
	
	
	/**
	 * Shared family string, kept apart from the four per-call transaction names that follow, which
	 * each differ from one another.
	 */
	public static final String JMQI_CALLBACK_FAMILY_NAME = "MQASPECTS"; //$NON-NLS-1$
	public static final String JMQI_CALLBACK_MQGET_BROWSE_TRANSACTION_NAME = "JMQI_MQGETBROWSE"; //$NON-NLS-1$
	public static final String JMQI_CALLBACK_MQGET_TRANSACTION_NAME = "JMQI_MQGET"; //$NON-NLS-1$
	public static final String JMQI_CALLBACK_MQPUT_TRANSACTION_NAME = "JMQI_MQPUT"; //$NON-NLS-1$
	public static final String JMQI_CALLBACK_MQPUT1_TRANSACTION_NAME = "JMQI_MQPUT1"; //$NON-NLS-1$
	
	/**
	 * These strings are attribute names for the queue manager and the queue, not the names
	 * themselves.
	 */
	public static final String JMQI_CALLBACK_QUEUE_MANAGER_NAME = "MQQueueManagerName"; //$NON-NLS-1$
	public static final String JMQI_CALLBACK_QUEUE_NAME = "MQQueueName"; //$NON-NLS-1$

	/**
	 * The ids run from 2001 to 2004 in the same order as the transaction names above, so
	 * browse-get is 2001 and put1 is 2004. A new call kind needs both a fresh name and an unused
	 * id.
	 */
	public static final short JMQI_CALLBACK_MQGET_BROWSE_TRANID = 2001; 
	public static final short JMQI_CALLBACK_MQGET_TRANID = 2002; 
	public static final short JMQI_CALLBACK_MQPUT_TRANID = 2003; 
	public static final short JMQI_CALLBACK_MQPUT1_TRANID = 2004; 

	
	
}
