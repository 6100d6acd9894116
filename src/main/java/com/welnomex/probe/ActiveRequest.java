/*
 * Describes one in-flight request by its type, name and application name, with both names
 * truncated at construction to a JVM-wide limit. It also tracks locks: the lock being waited for
 * and the pending flag are plain fields set by callers, and held locks go into a set that is
 * created on first use and guarded by this object's monitor.
 */
package com.welnomex.probe;

import com.welnomex.probe.l3trace.ActiveRequestIntf;
import com.welnomex.probe.lock.LockWait;
import com.welnomex.probe.lock.ObjectLocked;

import java.util.HashSet;
import java.util.Iterator;

public class ActiveRequest
	implements ActiveRequestIntf {
	
    public static final String COPYRIGHT = "Licensed Materials - Property of Example\n\n5724-L62\n\n(C) Copyright Example Corp. 2004, 2006 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n@(#)48 1.12 itcam.dc/ppe.probe/java/com/welnomex/probe/ActiveRequest.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 8/5/09 18:10:59\n\n"; 
    public static final String MAINT = "@(#) F186486,198661";

	private String requestName;
	private String applicationName;
	private short requestType;
	private LockWait waitForLockObject;
	private HashSet locksHeld;
	
	// Request Types 
	
	public static final short REQUESTTYPE_GENERIC_ARM4_TRANSACTION = 30;
	/**
	 * Callers pass these values as requestType; the class only stores the value and does not check
	 * it.
	 */
	public static final short REQUESTTYPE_GENERIC_REQUEST = 31; 
	
	// Maximum length of the request and application names, set with
	//   -Dinternal.requestname.maxchars=NNN 
	// a value of 0 or less disables truncation
    private static int limitOnRequestNameSize;
    private boolean lockEndRequestPending;
    
    private static String REQUEST_NAME_LIMIT_PROPERTY_NAME="internal.requestname.maxchars";
    static {
        // If the property is unset the default is 60; a value of 0 or less turns truncation off.
        String sLimitOnRequestNameSize=System.getProperty(REQUEST_NAME_LIMIT_PROPERTY_NAME,"60");
        // A value that is not a number, such as abc, also falls back to 60 rather than failing
        // class loading.
        try { limitOnRequestNameSize=Integer.parseInt(sLimitOnRequestNameSize); } catch(NumberFormatException nfe) { limitOnRequestNameSize=60; }
    }

	public ActiveRequest(	short requestType, 
				String requestName,
				String applicationName
			) {

		this.requestType = requestType;
		// With a positive limit both names must be non-null, because length() is called on them.
		// For example, with a limit of 60 a 75-character name keeps its first 60 characters and a
		// 40-character name is kept whole.
		if( limitOnRequestNameSize>0 ) {
    		if( limitOnRequestNameSize<requestName.length() ) 
    		        this.requestName = requestName.substring( 0, limitOnRequestNameSize );
    		else
    			this.requestName = requestName;
    		if( limitOnRequestNameSize<applicationName.length() ) 
                    this.applicationName = applicationName.substring( 0, limitOnRequestNameSize );
    		else
    			this.applicationName = applicationName;
		} else {
			this.requestName = requestName;
			this.applicationName = applicationName;
		}
	}
	
	public short getRequestType() {
		return requestType;
	}
	
	public String getRequestName() {
		return requestName;
	}
	
	public String getApplicationName() {
		return applicationName;
	}

	public void setLockWait( LockWait waitForLockObject ) {
		this.waitForLockObject = waitForLockObject;
	}
	
	public void notWaitingForLock() {
		this.waitForLockObject = null;
	}
	
	/**
	 * Adding a lock that is already held leaves the set unchanged.
	 */
	public synchronized void newLockAcquired( ObjectLocked objectLocked ) {
		if( this.locksHeld == null ) {
			this.locksHeld =  new HashSet();
		}
		this.locksHeld.add(objectLocked);
	}
	
	/**
	 * Freeing a lock that is not in the set does nothing, but the set is still created, so the
	 * iterator getter then returns an empty iterator instead of null.
	 */
	public synchronized void lockNowFreed( ObjectLocked objectFreed ) {
		if( this.locksHeld == null ) {
			this.locksHeld =  new HashSet();
		}
		this.locksHeld.remove(objectFreed);
	}
	
	/**
	 * Returns null until a lock has been acquired or freed at least once, so callers must check
	 * for null.
	 */
	public synchronized Iterator getIteratorForHeldLocks() {
		if( this.locksHeld == null ) {
			return null;
		} else {
			return this.locksHeld.iterator();
		}
	}

	public LockWait getLockWait() {
		return this.waitForLockObject;
	}
	
	public boolean isLockEndRequestPending() {
		return this.lockEndRequestPending;
	}

	public void setLockEndRequestPending( boolean isPending ) {
		this.lockEndRequestPending = isPending;
	}
}
