package com.welnomex.probe;

import com.welnomex.probe.log.ProbeLogger;
import com.ibm.tivoli.transperf.instr.tknmgr.TokenManager;
import com.ibm.tivoli.transperf.instr.tm.ApplicationData;
import com.ibm.tivoli.transperf.instr.tm.TransactionManager;

/**
 * Singleton that binds transaction tokens to the current correlator
 */

public class ITCAMfTTImpl implements ITCAMfTT 
{

	public final static String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n\n5724-L62\n\n(C) Copyright Example Vendor 2004, 2006 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n@(#)43 1.4 itcam.dc/ppe.probe/java/com/welnomex/probe/ITCAMfTTImpl.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 3/20/06 23:20:45\n\n";

	private static volatile ITCAMfTT instance_ = null;
	private ProbeLogger logger_ = null;
	private TokenManager tokenMgr_ = null;

	/**
	 * Constructor
	 */
	private ITCAMfTTImpl() 
	{
		// This runs only inside the locked block of getInstance. It fetches the logger and token
		// manager once per instance.
		logger_ = ProbeLogger.getInstance();
		tokenMgr_ = TokenManager.getInstance();
	}

	/**
	 * Get instance of this class.
	 * @return	instance of this class.
	 */
	public static ITCAMfTT getInstance()
	{
		// Double checked locking.
		// This prevents locking if the class has already
		// been instantiated.
		if (instance_ == null) {
			// The lock is the Class object of ITCAMfTTImpl itself, so this block shares a monitor
			// with any static synchronized code of the class.
			synchronized (ITCAMfTTImpl.class) {
				// If the instance is still null, create the new instance.
				// Note that the class might have been instantiated before
				// we acquired the lock.
				if (instance_ == null) {
					instance_ = new ITCAMfTTImpl();
				}
			}
		}
		return instance_;

	}// getInstance(...)

	/**
	 * bind the current thread's correlator to the specified token
	 * @param	token		transaction token
	 **/
	public void bindTokenToCorrelator(byte[] token)
	{
		try {
			// Any Throwable raised while reading the current correlator or binding the token is
			// swallowed. On failure the token stays unbound and the caller sees no error.
			ApplicationData appData = TransactionManager.getApplicationData();
			byte[] correlator = appData.getCurrentCorrelator();
			tokenMgr_.bindTokenToCorrelator(token, correlator);
		}
		catch (Throwable exc) {
		}
	}

}// class ITCAMfTTImpl
