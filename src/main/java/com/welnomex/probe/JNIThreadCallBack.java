package com.welnomex.probe;

/**
 * Callback interface for native thread lifecycle events<br>
 */

public interface JNIThreadCallBack {

	/**
	 * All three callbacks identify the native thread only by its int threadHandleId.
	 */
	final static String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n\n5724-L62\n\n(C) Copyright Example Vendor 2004, 2006 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n@(#)40 1.6 itcam.dc/ppe.probe/java/com/welnomex/probe/JNIThreadCallBack.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 3/20/06 23:22:05\n\n";

	/**
	 * start new native thread with given native thread ID
	 * @param threadId - threadHandleId of the new thread
	 */
	void startNativeThread (int threadId);

	/**
	 * stop native thread with given native thread ID
	 * @param threadId - threadHandleId of the thread
	 */
	void stopNativeThread (int threadId);
	
	/**
	 * cleanup native thread with given native thread ID
	 * @param threadId - threadHandleId of the thread
	 */
	void cleanupNativeThread (int threadId);
		
}
