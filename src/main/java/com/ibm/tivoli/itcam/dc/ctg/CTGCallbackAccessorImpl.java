package com.ibm.tivoli.itcam.dc.ctg;

import com.welnomex.probe.ProbeSystem;
import com.welnomex.probe.ProbeUtils;
import com.ibm.tivoli.itcam.dc.ctg.access.ICTGJavaGateway;
import com.ibm.tivoli.itcam.dc.ctg.access.ICTGRequest;
import com.ibm.tivoli.itcam.dc.event.GenericEventGenerator;
import com.ibm.tivoli.itcam.dc.ttapi.TTAPITools;
import com.ibm.tivoli.itcam.toolkit.util.logging.LogUtil;
import com.ibm.tivoli.logging.jflt.IExtendedLogger;
import com.ibm.tivoli.logging.jflt.LogLevel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * The only per-instance state is the cached event generator and the per-thread token-entered flag;
 * everything else is static and shared by all instances.
 */
public class CTGCallbackAccessorImpl implements ICTGCallBackAccessor {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n\n5724-L62\n\n(C) Copyright IBM Corp. 2004, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";//$NON-NLS-1$

    public static final String ID = "@(#)94 1.26.1.2 itcam.dc/ppe.probe/java/com/ibm/tivoli/itcam/dc/ctg/CTGCallbackAccessorImpl.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 2/27/12 16:48:37"; //$NON-NLS-1$
    public static final String MAINT = "@(#) 157257,157910,158952,169377,PK41113,174477,PK45425,180800,186614,187676,PK76197.1,195816PK78760,193908,194025,195816,198071,198631,200583,201316,201316.1,PM38898,PM58987"; //$NON-NLS-1$

    /**
     * Selectors for PrivilegedFieldAccessor: the first looks up a public field, which may be
     * inherited, through getField; the second looks up a field declared on the class itself,
     * whatever its access, through getDeclaredField.
     */
    static final byte FIELD_ACCESSOR_GET_FIELD          = 1;
    static final byte FIELD_ACCESSOR_GET_DECLARED_FIELD = 2;

    /**
     * Used both as the application name and as the transaction name of every generic start and
     * stop event this class sends.
     */
    static final String CTG_GENERIC_EVENT_APPDEF = "CTGCall"; //$NON-NLS-1$

    private static ThreadLocal threadLocalGateway = new ThreadLocal() {
		protected synchronized Object initialValue() {
			return "";
		}
	};

    /**
     * Length of the text built by buildGpsToken: three marker characters plus two hex digits for
     * each of the four token bytes, 3 + 8 = 11.
     */
    private static final int GPS_TOKEN_LENGTH = 11;

    public static final String MSGS_COMPONENT = "CYN.msg.datacollector.ctg.CTGCallbackAccessorImpl"; //$NON-NLS-1$
	public static final String TRACE_COMPONENT = "CYN.trc.datacollector.ctg.CTGCallbackAccessorImpl"; //$NON-NLS-1$
	public static final String DATACOLLECTOR_MSGS = "com.ibm.tivoli.probe.resource.LogMessages"; //$NON-NLS-1$
	public static final IExtendedLogger MSG_LOGGER = LogUtil.getMessageLogger(MSGS_COMPONENT, DATACOLLECTOR_MSGS);
	public static final IExtendedLogger TRC_LOGGER = LogUtil.getTraceLogger(TRACE_COMPONENT);

	/**
	 * Empty argument list passed to reflective calls of no-argument methods.
	 */
	private static final Object[] nullObjectArray = new Object[0];

	// Statics...
	private static int ECI_SYNC;
	/**
	 * These call-type and mode values start at 0 and are copied once by initStatics from the
	 * request class's public static fields of the same names. Until then, every comparison against
	 * them compares against 0.
	 */
	private static int ECI_ASYNC;
	private static int ECI_GET_SPECIFIC_REPLY;
	private static int ECI_GET_SPECIFIC_REPLY_WAIT;
	private static int ECI_STATE_SYNC;
	private static int ECI_STATE_ASYNC;
	private static int ECI_SYNC_TPN;
	private static int ECI_ASYNC_TPN;
	private static int ECI_COMMIT;
	private static int ECI_GET_REPLY;
	private static int ECI_GET_REPLY_WAIT;
	private static int ECI_STATE_SYNC_JAVA;
	private static int ECI_STATE_ASYNC_JAVA;

	/**
	 * Set after the first initStatics attempt, whether or not the field reads succeeded, so later
	 * calls never read the fields again.
	 */
	private static boolean staticInit = false;

	/**
	 * Refreshed from ProbeSystem.ctgFilters on each token attempt rather than cached across calls.
	 */
	private static CtgFilter filters = null;

	/**
	 * Makes the invalid-version-property warning in isECIRequestCTG71 appear at most once per
	 * class load.
	 */
	private static boolean badPropMsgIssued = false;

	//Class-level ThreadLocal variable to capture the
	//processing status of each ECIRequest
	private static class EciRequestProcessingStatus {
	    /**
	     * The start flag is set after a generic start event and the end flag after the matching
	     * stop. Both are cleared together once a pair is complete, so the next request on the
	     * thread begins from false/false.
	     */
	    private boolean bStartEventSent = false;
	    private boolean bEndEventSent   = false;
	}
	/**
	 * Holds one EciRequestProcessingStatus per thread, created lazily by
	 * getECIRequestProcessingStatus.
	 */
	private static ThreadLocal eciRequestProcessingStatus = new ThreadLocal();

	private GenericEventGenerator    genericEventGen;
	/**
	 * True from the moment addGpsTokenToCommarea starts a token request until afterGetRc ends it.
	 * It selects whether the inbound event is sent with or without a token. This ThreadLocal
	 * belongs to the instance, so the flag is only seen by calls through the same accessor.
	 */
	private ThreadLocal              isGPSEntered = new ThreadLocal() {
		protected Object initialValue() { return Boolean.FALSE; }
	} ;

	public CTGCallbackAccessorImpl() {
	}

	/**
	 * Unboxes the per-thread flag; the initialValue override guarantees a non-null Boolean.
	 */
	private boolean getGPSEnteredStatus() {
		return (Boolean) isGPSEntered.get();
	}
	private void setGPSEnteredStatus(boolean status) {
		isGPSEntered.set(Boolean.valueOf(status));
	}

	//Tracking of start/end events sent for the ECIRequest of the current thread
	private EciRequestProcessingStatus getECIRequestProcessingStatus() {
	    // The status object is created on first use for the thread and then reused; callers mutate
	    // it in place instead of setting a new one.
	    EciRequestProcessingStatus returnObject =
	        (EciRequestProcessingStatus) eciRequestProcessingStatus.get();
	    if (returnObject == null) {
	        returnObject = new EciRequestProcessingStatus();
	        eciRequestProcessingStatus.set(returnObject);
	    }
	    return returnObject;
	}
	private void notifyStartEventSent() {
	    EciRequestProcessingStatus status = getECIRequestProcessingStatus();
	    status.bStartEventSent = true;
	}
	private boolean getStartEventSentStatus() {
	    EciRequestProcessingStatus status = getECIRequestProcessingStatus();
	    return status.bStartEventSent;
	}
	private void notifyEndEventSent() {
	    EciRequestProcessingStatus status = getECIRequestProcessingStatus();
	    status.bEndEventSent = true;
	}
	private boolean getEndEventSentStatus() {
	    EciRequestProcessingStatus status = getECIRequestProcessingStatus();
	    return status.bEndEventSent;
	}
	/**
	 * Called right after a stop event is sent, so a start/stop pair never carries over to the next
	 * request on the thread.
	 */
	private void resetEventProcessingStatus() {
	    EciRequestProcessingStatus status = getECIRequestProcessingStatus();
	    status.bStartEventSent = false;
	    status.bEndEventSent   = false;
	}

	//Note: External Interface Call - this method is the callback for ICTGCallBackAccessor
	/**
	 * BEFORE: ECIRequest.write(DataOutputStream)
	 *   This is the callback process for processing before ECI write object.
	 *   It inserts the GPS token into the user's commarea if the length constraint is observed
	 *   and it marks the 'start' of the transaction.
	 *   It is the responsibility of this probe to reset the status of the ECI request back
	 *   to what the user application had set.
	 */
	public void beforeWriteObject(String classname, String methodname, ICTGRequest oeci) {
		// Same hook as beforeExecuteECI on the client side, but it accepts only eight call types.
		// Reply-only and Java state call types get no token and no events.
		String method = "beforeWriteObject(String classname, String methodname, ICTGRequest oeci)"; //$NON-NLS-1$
	    Class   eciClass = null;
		int Call_Type = 0;

		eciClass = oeci.getClass();

		// The call-type constants must be loaded before the comparisons below; this runs even when
		// the probe is disabled.
		initStatics(eciClass);

		if(ProbeSystem.isProbeEnabled()) {
			Call_Type  = oeci._itcam_getCall_Type();
			// Any call type outside the eight listed is only logged.
			if ( (Call_Type != ECI_SYNC) &&
				 (Call_Type != ECI_ASYNC) &&
				 (Call_Type != ECI_GET_SPECIFIC_REPLY) &&
				 (Call_Type != ECI_GET_SPECIFIC_REPLY_WAIT) &&
				 (Call_Type != ECI_STATE_SYNC) &&
				 (Call_Type != ECI_STATE_ASYNC) &&
				 (Call_Type != ECI_SYNC_TPN) &&
				 (Call_Type != ECI_ASYNC_TPN) ) {

				info(method, "CTGCallbackAccessorImpl. Not inserting GPS token or sending TT event since call type is: "+Call_Type); //$NON-NLS-1$
			} else {

				// The start event is sent before the token is added, and the flag set here lets
				// afterGetRc or afterJavaGatewayFlow send exactly one matching stop event.
				if (ProbeSystem.mod_level >= 1002) {
				    nestedRequestStart(oeci);
				    notifyStartEventSent();
				}

				// A false result covers filtered requests, unsupported commit mode, unusable
				// lengths, a missing token and caught failures. In each of these cases a tokenless
				// outbound path is tried instead.
				boolean addedToken = addGpsTokenToCommarea(oeci);

				if (!addedToken) {
					debugTTAPI(method, "Calling sendTTAPIOutboundTokenless");
					sendTTAPIOutboundTokenless(oeci);
				}
			}
		}
	}

	//Check if flag to debug TT is set
	public static boolean isDEBUGforTTCTG() {
		return TTAPITools.isDEBUGforTTCTG();
	}
	public void debugTTAPI(String method, String logMessage) {
		// Output goes to standard out and to the trace when either the trace level is DEBUG_MAX or
		// the CTG tracking debug flag is set.
		if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX) || isDEBUGforTTCTG() ) {
			System.out.println("CTGCallback: "+ method + ": "+  logMessage);
			TRC_LOGGER.log(LogLevel.DEBUG_MAX, CTGCallbackAccessorImpl.class.getName(), method, logMessage); //$NON-NLS-1$
		}
	}
	/**
	 * Unconditional, so callers wrap it in isDebugTTAPI to skip building the message string when
	 * debugging is off.
	 */
	public void logTTAPI(String method, String logMessage) {
		System.out.println("CTGCallback: "+ method + ": "+  logMessage);
		TRC_LOGGER.log(LogLevel.DEBUG_MAX, CTGCallbackAccessorImpl.class.getName(), method, logMessage); //$NON-NLS-1$
	}
	public boolean isDebugTTAPI() {
		if ( (TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX) ||  isDEBUGforTTCTG() ) ) return true;
		return false;
	}

	//send TT Outbound event without GPS token
	public void sendTTAPIOutboundTokenless(ICTGRequest oeci) {

		String method = "sendTTAPIOutboundTokenless(ICTGRequest oeci )"; //$NON-NLS-1$
		String METHODX = "sendTTAPIOutboundTokenless";

		//check if TTAPI is enabled
		if (!ProbeUtils.isTTAPIEnabled || !ProbeUtils.ttapiInterface.isCICSTokenlessEnabled()) {
			debugTTAPI(METHODX,"  TTAPI or TTAPI CTG Tokenless not enabled" );
			return;
		}

		try {

			int Extend_Mode = oeci._itcam_getExtend_Mode();
			// Extended commit-mode requests with no program name are not tracked.
			if (Extend_Mode== ECI_COMMIT && oeci._itcam_getProgram() == null) {
				// Not handle eci extend commit mode.
				debug(method, "In sendTTAPIOutboundTokenless: not handle eci extend commit mode");
				return;
			}

			// Only the start time is recorded here; no event is sent. The time is later read by
			// sendTTAPIInboundTokenless and by the duration statistic in afterGetRc, and a
			// non-zero value set earlier is kept.
			long cdnStartTimeValue = oeci.getcdnStartTime();
			if( cdnStartTimeValue == 0) {
				oeci.setcdnStartTime(System.currentTimeMillis());
			}
		} catch (Throwable t) {
			TRC_LOGGER.exception(LogLevel.ERROR, "com.ibm.tivoli.itcam.dc.ctg.CTGCallbackAccessorImpl", "sendTTAPIOutboundTokenless", t);
			error(method, t);
			debugTTAPI(METHODX,  "Exception : " +t.toString());
		}

		debugTTAPI(METHODX,  "  processed " );

		return;
	}


	/**
	 * Sends the outbound tracking event carrying the raw 4-byte token; the hex form is built only
	 * for the debug log.
	 */
	public void sendTTAPIOutbound(ICTGRequest oeci, byte[] gpsToken4) {

		String METHOD="sendTTAPIOutbound (ICTGRequest oeci, byte[] gpsToken4)";
		String METHODX="sendTTAPIOutbound ";
		String serverName = null;
		String cicsPgmName = null;
		int threadID;
		String gatewayURL = null;
		String tokenS=null;

		//check if TTAPI is enabled
		if (!ProbeUtils.isTTAPIEnabled) {
			debugTTAPI(METHODX,"  TTAPI not enabled" );
			return;
		}

		try {
			serverName = oeci._itcam_getServer();
			cicsPgmName = oeci._itcam_getProgram();
			threadID = ProbeSystem.getCurrentThreadID();
            // The gateway string comes from the thread slot, so it reflects the last gateway hook
            // run on this thread.
            gatewayURL = (String)threadLocalGateway.get();


			if(isDebugTTAPI()){
				tokenS = TTAPITools.convertByteArrayToHexString(gpsToken4);
				logTTAPI(METHODX,
					" STARTING.. SERVER: "+serverName
					+", CICSPGM: "+cicsPgmName
					+", GATEWAYURL: "+gatewayURL+"\n"
					+"..THREADID: "+threadID
					+", GPS_TOKEN4: "+tokenS
					);
			}
			ProbeUtils.ttapiInterface.generateCTGOutBound(
				gatewayURL, serverName, cicsPgmName,
				gpsToken4 );

		} catch(Throwable t) {
			// Failures are traced only and never reach the caller, so a tracking error cannot
			// break the request flow.
			if ( TRC_LOGGER.isLogging(LogLevel.ERROR) )
			{
				TRC_LOGGER.exception(LogLevel.ERROR, CTGCallbackAccessorImpl.class, METHOD, t);  //$NON-NLS-1$
			}
		}
	}


	/**
	 * Delegates with a null gateway, which makes the three-argument form read the thread's gateway
	 * slot.
	 */
	public void sendTTAPIInboundTokenless(ICTGRequest oeci, Class eciClass) {
		sendTTAPIInboundTokenless(oeci, eciClass, null);
	}

	/**
	 * Sends both the outbound and the inbound tokenless events together, at response time. It uses
	 * the correlator and call-to-server time read from the request by reflection.
	 */
	public void sendTTAPIInboundTokenless(ICTGRequest oeci, Class eciClass, String gatewayURL) {

		String method = "sendTTAPIInboundTokenless( ICTGRequest oeci, Class eciClass,  String gatewayURL  )"; //$NON-NLS-1$
		String METHODX= "sendTTAPIInboundTokenless  ";
		String serverName = null;
		String cicsPgmName = null;
		String gateway = null;

		//check if TTAPI is enabled
		if (!ProbeUtils.isTTAPIEnabled || !ProbeUtils.ttapiInterface.isCICSTokenlessEnabled()) {
			debugTTAPI(METHODX,"  TTAPI or CTG TT tokenless not enabled" );
			return;
		}

		try {

			int Extend_Mode = oeci._itcam_getExtend_Mode();
			if (Extend_Mode== ECI_COMMIT && oeci._itcam_getProgram() == null) {
				// Not handle eci extend commit mode.
				debug(method, "In sendTTAPIOutboundTokenless: not handle eci extend commit mode");
				return;
			}

			// ensure we are working with CTG 7.1 or above
			if (!isECIRequestCTG71(oeci)) {
				debugTTAPI(METHODX,"  ctgclient.jar being used is not at CTG 7.1 or higher; CTG TT is not supported" );
				return;
			}

			// the following 2 methods are needed for CTG TT;
			// if they are not defined, CTG TT is not supported
			if (
				!isMethodDefined(eciClass, "getCtgCorrelator", null) ||
				!isMethodDefined(eciClass, "getCallToServerTime", null) ) {

				// The two methods are looked up as public no-argument methods on the runtime class
				// of the request.
				debugTTAPI(METHODX,"CTG rar file used is not 7.1 or higher; required methods not present to support CTG-TT" );
				return;
			}

			serverName = oeci._itcam_getServer();
			cicsPgmName = oeci._itcam_getProgram();

			long cdnStartTime = oeci.getcdnStartTime();
			// A zero start time is only logged and still passed on to the event, for example when
			// no outbound start was recorded for this request.
			if ( cdnStartTime == 0 ) {
				debugTTAPI(method, "cdnStartTime from ECIRequest object is 0 ");
			}

			if (gatewayURL == null) {
				gateway = (String)threadLocalGateway.get();
			} else {
				gateway = gatewayURL;
			}

			// The reflective helpers return 0 when the call fails or returns null, so a failed
			// read shows up as 0 in the events.
			int ctgCorr = callIntMethod(oeci, eciClass, "getCtgCorrelator");
			long ctgCTST = callLongMethod(oeci, eciClass, "getCallToServerTime");

			if(isDebugTTAPI()){
				logTTAPI(METHODX,
					" SERVER:     "+serverName
					+", CICSPGM: "+cicsPgmName
					+", GATEWAYURL: "+gateway
					+", CDN START TIME: "+cdnStartTime
					+", THREADID: "+ProbeSystem.getCurrentThreadID()
					+", CTG CORR "+ctgCorr
					+", CTG CTST "+ctgCTST
					);
			}
			// The outbound event is sent first, then the inbound event, with the same correlator
			// and call-to-server time.
			ProbeUtils.ttapiInterface.generateCTGOutBoundTokenless(
				gateway, serverName, cicsPgmName, cdnStartTime,
				ctgCorr, ctgCTST);

			ProbeUtils.ttapiInterface.generateCTGInBoundTokenless(
				gateway, serverName, cicsPgmName, ctgCorr, ctgCTST);
		} catch(Throwable t) {

			if ( TRC_LOGGER.isLogging(LogLevel.ERROR) )
			{
				TRC_LOGGER.exception(LogLevel.ERROR, CTGCallbackAccessorImpl.class, method, t);  //$NON-NLS-1$
			}
		}
	}


	/**
	 * Delegates with a null gateway so the thread's gateway slot is used.
	 */
	public void sendTTAPIInbound(ICTGRequest oeci) {
		sendTTAPIInbound(oeci, null);
	}


	/**
	 * Inbound event for the token path; afterGetRc calls it only while the token-entered flag is
	 * true.
	 */
	public void sendTTAPIInbound(ICTGRequest oeci, String gatewayURL) {

		String METHOD = "sendTTAPIInbound( ICTGRequest oeci, String gatewayURL  )"; //$NON-NLS-1$
		String METHODX = "sendTTAPIInbound  ";
		String serverName = null;
		String cicsPgmName = null;
		String gateway = null;

		//check if TTAPI is enabled
		if (!ProbeUtils.isTTAPIEnabled) {
			debugTTAPI(METHODX,"  TTAPI not enabled" );
			return;
		}

		try {
			serverName = oeci._itcam_getServer();
			cicsPgmName = oeci._itcam_getProgram();

			if (gatewayURL == null) {
                gateway = (String)threadLocalGateway.get();
			} else {
				gateway = gatewayURL;
			}


			if(isDebugTTAPI()){
				logTTAPI(METHODX,
					"SERVER: "+serverName
					+", CICSPGM: "+cicsPgmName
					+", GATEWAYURL: "+gateway
					+", THREADID:"+ProbeSystem.getCurrentThreadID()
					);
			}

			ProbeUtils.ttapiInterface.generateCTGInBound(gateway, serverName, cicsPgmName);

		} catch(Throwable t) {
			if ( TRC_LOGGER.isLogging(LogLevel.ERROR) )
			{
				TRC_LOGGER.exception(LogLevel.ERROR, CTGCallbackAccessorImpl.class, METHOD, t);  //$NON-NLS-1$
			}
		}
	}



	/**
	 * AFTER: ECIRequest.write(DataOutputStream)
	 *    This is the callback process for processing after ECI write object.
	 */
	public void afterWriteObject(String classname, String methodname, ICTGRequest oeci) {
		// No work is done after the write; the commarea is put back by afterReadObject or
		// afterExecuteECI instead.
		String method = "afterWriteObject(String classname,String methodname,ICTGRequest eci)"; //$NON-NLS-1$
	}

	/**
	 * AFTER: ECIRequest.read(DataInputStream)
	 *    This is the callback process for processing after ECI read object.
	 */
	public void afterReadObject(String classname, String methodname, ICTGRequest oeci) {
		String method = "afterReadObject(String classname,String methodname, ICTGRequest eci)"; //$NON-NLS-1$
	    Class   eciClass = null;

	    eciClass = oeci.getClass();

	    // restoreCommarea does nothing when no original commarea was saved, so requests that were
	    // never given a token pass through unchanged.
	    if(ProbeSystem.isProbeEnabled()) {
	    	restoreCommarea(eciClass, oeci);
	    }
	}

	/**
	 * Compares the request's getVersion() result with a threshold taken from a system property. It
	 * returns true when the version is at or above the threshold or when the override property is
	 * set, and false when the version is below it or a failure is caught.
	 */
	public boolean isECIRequestCTG71(ICTGRequest oeci) {

		String  METHOD     = "isECIRequestCTG71";

		int     VERSION_71 = 7344128;
		int     version71 = 0;
		String  version71S = "";

		// The property value is trimmed before parsing, so surrounding spaces are accepted.
		version71S = System.getProperty("com.ibm.tivoli.itcam.dc.ttapi.ctg.version71", "7344128").trim();
		//default of 7344128, corresponds to CTG 7.1

		try {
			// A value that does not parse falls back to the built-in threshold; the warning is
			// issued only on the first bad parse.
			version71 = Integer.parseInt(version71S);
		} catch (Exception e) {
			if (!badPropMsgIssued) {
				if(isDebugTTAPI()){
					logTTAPI(METHOD, " ctg.version71 property is invalid");
				}
				warn(METHOD, " ctg.version71 property is invalid: "+version71S+"; using: "+VERSION_71);
				badPropMsgIssued = true;
			}
			version71 = VERSION_71;
		}

		try {

			Class eciClass = oeci.getClass();
			// A failed reflective call gives 0, which is below any positive threshold, so the
			// check fails unless the override is on.
			int ctgVersion = callIntMethod(oeci, eciClass, "getVersion");

			// Boolean.getBoolean is true only when the property exists and equals "true", ignoring
			// case.
			boolean bIgnoreCheck = Boolean.getBoolean("com.ibm.tivoli.itcam.dc.ttapi.ctg.overrideVersionCheck");

			if (bIgnoreCheck) {
				if(isDebugTTAPI()){
					logTTAPI(METHOD, "  ignoring version check ");
				}

			} else if (ctgVersion < version71) {
				// Below the threshold the method returns false quietly, without a trace entry.
				return false;
			} else {
				if(isDebugTTAPI()){
					logTTAPI(METHOD, " ctg version is 7.1+ ");
				}
			}
		} catch (Throwable t) {
			TRC_LOGGER.exception(LogLevel.ERROR, "com.ibm.tivoli.itcam.dc.ctg.CTGCallbackAccessorImpl", METHOD, t);  //$NON-NLS-1$
			error(METHOD, t);

			return false;
		}
		return true;
	}

	/**
	 * AFTER: ECIRequest.getRc(void)
	 *    This is the callback process for processing after ECI getRc() method.
	 */
	public void afterGetRc(String classname, String methodname, ICTGRequest oeci) {
		String method = "afterGetRc(String classname,String methodname, ICTGRequest eci)"; //$NON-NLS-1$
		String METHODX= "afterGetRc ";

	    int     Call_Type;
	    boolean endGpsCalled;
	    byte[]  Commarea;
	    long    startTime;
	    Class   eciClass = null;
	    int     Extend_Mode;
	    String  url;
	    long    duration;
	    String  server, program;

		debug(method, " Class=" + classname
		           + ", methodName=" + methodname);
		if(ProbeSystem.isProbeEnabled()) {
			try {
				if (oeci != null) {

				    eciClass = oeci.getClass();

					initStatics(eciClass);

					// This flag is cleared by addGpsTokenToCommarea and set at the end of the
					// first pass below, so repeated getRc calls on the same object do the event
					// work only once.
					endGpsCalled = oeci.getcdnEndGpsCalled();
					if (!endGpsCalled) {

						Extend_Mode = oeci._itcam_getExtend_Mode();
						// Commit-mode requests with no program skip the tracking events, but an
						// open generic start is still closed so the per-thread pair stays
						// balanced. The method then returns before the duration statistic.
						if (Extend_Mode== ECI_COMMIT && oeci._itcam_getProgram() == null) {
							// Not handle eci extend commit mode.
							debug(method, "In beforeWriteObject: not handle eci extend commit mode");

							if( ProbeSystem.mod_level >= 1002 && getStartEventSentStatus() && !getEndEventSentStatus()) {
								nestedRequestEnd(oeci);
								notifyEndEventSent();
								resetEventProcessingStatus();
							}

							return;
						}

						// Send the inbound TT event, with or without a GPS token
						if (getGPSEnteredStatus()) {
							debug(method, "getGPSEnteredStatus()=true");
							// On the token path the inbound event is sent before the token request
							// is ended, and the flag is then cleared so the next request on the
							// thread starts tokenless unless a token is added again.
							sendTTAPIInbound(oeci);
                            ProbeUtils.endGpsRequest();
                            setGPSEnteredStatus(false);
						} else {
							debug(method, "getGPSEnteredStatus()=false");
							sendTTAPIInboundTokenless(oeci, eciClass);
						}

						// The stop event is limited to the same eight call types that
						// beforeWriteObject starts for.
						Call_Type  = oeci._itcam_getCall_Type();
						if ( (Call_Type == ECI_SYNC) ||
							 (Call_Type == ECI_ASYNC) ||
							 (Call_Type == ECI_GET_SPECIFIC_REPLY) ||
							 (Call_Type == ECI_GET_SPECIFIC_REPLY_WAIT) ||
							 (Call_Type == ECI_STATE_SYNC) ||
							 (Call_Type == ECI_STATE_ASYNC) ||
							 (Call_Type == ECI_SYNC_TPN) ||
							 (Call_Type == ECI_ASYNC_TPN)   ) {

							if( ProbeSystem.mod_level >= 1002 && getStartEventSentStatus() && !getEndEventSentStatus() ) {
								//send event to generic event sender so the application knows for external calls response is complete
								nestedRequestEnd(oeci);
								notifyEndEventSent();
								resetEventProcessingStatus();
							}
						}


						// Marks the request as processed; later calls on this object go to the
						// reused-object branch.
						oeci.setcdnEndGpsCalled(true);
						debug(method, "CTGCallbackAccessorImpl.afterGetRc(): endGpsInvokeRequest() called.");

						debug(method, "Inbound ECIRequest.Call_Type = "+oeci._itcam_getCall_Type());
						debug(method, "Inbound ECIRequest.Transid   = "+oeci._itcam_getTransid());
						debug(method, "Inbound ECIRequest.Commarea_Length = "+oeci._itcam_getCommarea_Length());
						Commarea = oeci._itcam_getCommarea();
						if (Commarea != null) {
							debug(method, "Inbound ECIRequest.commarea[] length = "+Commarea.length);
						} else {
							debug(method, "Inbound ECIRequest.commarea[] is null");
						}
						if (oeci.isCommareaInboundLength()) {
							debug(method, "Commarea inbound length request = "+oeci.getCommareaInboundLength() );
						} else {
							debug(method, "Commarea inbound length not requested");
						}
						if (oeci.isCommareaOutboundLength()) {
							debug(method, "Commarea outbound length request = "+oeci.getCommareaOutboundLength() );
						} else {
							debug(method, "Commarea outbound length not requested");
						}

						if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX) ) {
							debug(method, "Commarea");
							dumpCommarea(method, Commarea);
						}
					} else {
						// Reached when getRc is called again on an object already processed, or on
						// one that never had its flag cleared.
						debug(method,"handling reused ECIRequest object");

						//If a start event was sent without a matching end event,
						//the ECIRequest object is reused.  It's safe to send the terminating event as the target
						//request must have completed (thus leading up to ECIRequest.getRc() call)
						if( ProbeSystem.mod_level >= 1002 && getStartEventSentStatus() && !getEndEventSentStatus() ) {
						    //send event to generic event sender so the application knows for external calls response is complete
						    nestedRequestEnd(oeci);
						    notifyEndEventSent();
						    resetEventProcessingStatus();
						}
					}

					// A non-zero start time set by addGpsTokenToCommarea or
					// sendTTAPIOutboundTokenless marks a client call whose duration is reported.
					startTime = oeci.getcdnStartTime();
					if (startTime != 0) {
				        // A Client-to-Server CTG ECI. Collect stats

						try {
							url = (String)threadLocalGateway.get();


							// Wall-clock milliseconds since the start, e.g. a start of 1000 and a
							// current time of 1250 give 250.
							duration = System.currentTimeMillis()-startTime;

					        // Missing server or program names are reported as "UNKNOWN" so the
					        // statistic is always recorded with all three keys.
					        server = oeci._itcam_getServer();
					        program = oeci._itcam_getProgram();

					        //trace - before calling back metrics manager for CTG
					        debug(method, "CTGCallbackAccessorImpl.afterGetRc(): Before calling ProbeUtils.ctgSRCall");
							debug(method, "  url    = "+url);
							debug(method, "  Server = "+server);
							debug(method, "  Program  = "+program);
							debug(method, "  Duration = "+duration);

							//server and program might be null
							if (server != null && program != null){
							  ProbeUtils.ctgSRCall(url, server, program, duration);

							} else if (server == null && program != null){
								ProbeUtils.ctgSRCall(url, "UNKNOWN", program, duration);

							} else if (server != null && program == null) {
								ProbeUtils.ctgSRCall(url, server, "UNKNOWN", duration);

							} else {
								ProbeUtils.ctgSRCall(url, "UNKNOWN", "UNKNOWN", duration);
							}


					        // Clearing the start time, here and in the catch below, keeps a later
					        // getRc call on the same object from reporting the duration a second
					        // time.
					        oeci.setcdnStartTime(0);
						} catch (Throwable ex) {
							TRC_LOGGER.exception(LogLevel.ERROR, "com.ibm.tivoli.itcam.dc.ctg.CTGCallbackAccessorImpl", "afterGetRc", ex);  //$NON-NLS-1$
							error(method, ex);
					        oeci.setcdnStartTime(0);
						}
					}

				} else {
					// A null request is reported through the catch below rather than returned from
					// silently.
					throw new Exception("No modification because input ECIRequest is null."); //$NON-NLS-1$
				}
			} catch (Throwable ex) {
				TRC_LOGGER.exception(LogLevel.ERROR, "com.ibm.tivoli.itcam.dc.ctg.CTGCallbackAccessorImpl", "afterGetRc", ex);  //$NON-NLS-1$
				error(method, ex);
			}// End try catch exception.
		}
	}

	/**
	 * BEFORE: ICTGJavaGateway.JavaGateway(String url, int port)
	 *    This is the callback process for processing before new JavaGateway method.
	 */
	public void beforeRealInstance(String classname, String methodname, ICTGJavaGateway ojGateway, String url, int port) {

		String  value;
	    Class   ojGatewayClass;
	    String  fullclassname;
	    String  protocol;

		String method = "beforeRealInstance(String classname,String methodname, ICTGJavaGateway jGateway, String url, int port)"; //$NON-NLS-1$

		if(ProbeSystem.isProbeEnabled()) {
			try {
				if (ojGateway != null) {
					ojGatewayClass = ojGateway.getClass();

					debug(method, "CTGCallbackAccessorImpl.beforeRealInstance(): url  = "+url);
					debug(method, "CTGCallbackAccessorImpl.beforeRealInstance(): port = "+port);

					// For a class named "x.y.TcpJavaGateway" the text between the last dot and
					// "JavaGateway" is "Tcp", lower-cased to "tcp". If the class name does not
					// contain "JavaGateway" the substring call throws, the error is logged, and
					// the thread slot keeps its previous value.
					fullclassname = ojGatewayClass.getName();
					protocol = fullclassname.substring(
							fullclassname.lastIndexOf('.')+1,
							fullclassname.indexOf("JavaGateway") //$NON-NLS-1$
					);
					protocol = protocol.toLowerCase();
					value = protocol + "://" + url + ":" + port; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

					// Later hooks on this thread read this value, so requests flowed on the thread
					// are attributed to this gateway until another gateway hook overwrites it.
					threadLocalGateway.set(value);

					debug(method, "CTGCallbackAccessorImpl.beforeRealInstance(): value = "+value);

				} else {
					throw new Exception("No modification because input hash table is null."); //$NON-NLS-1$
				}

			} catch (Throwable ex) {

				TRC_LOGGER.exception(LogLevel.ERROR, "com.ibm.tivoli.itcam.dc.ctg.CTGCallbackAccessorImpl", "beforeRealInstance", ex);  //$NON-NLS-1$
				error(method, ex);
			}
		}
	}


	/**
	 * BEFORE: ICTGJavaGateway.secureFlow(ECIRequest rqi) or ICTGJavaGateway.flow(ECIRequest rqi)
	 *    This is the callback process for processing before flowing a JavaGateway request.
	 */
	public void beforeJavaGatewayFlow(String classname, String methodname, ICTGJavaGateway jGateway ) {

	    String  protocol;
	    String  url;
	    String  address;
	    int     port;
	    Class   jGatewayClass;
	    String  fullclassname;

		String method = "beforeJavaGatewayFlow(String classname,String methodname, ICTGJavaGateway jGateway)"; //$NON-NLS-1$
		if(ProbeSystem.isProbeEnabled()) {
			try {
				if (jGateway != null) {
					jGatewayClass = jGateway.getClass();

					// Unlike beforeRealInstance, the address and port come from the gateway object
					// itself, so this refreshes the slot for each flow even when the gateway was
					// created on another thread.
					address = jGateway._itcam_getstrAddress();
					port    = jGateway._itcam_getiPort();

					fullclassname = jGatewayClass.getName();
					protocol = fullclassname.substring(
							fullclassname.lastIndexOf('.')+1,
							fullclassname.indexOf("JavaGateway") //$NON-NLS-1$
					);
					protocol = protocol.toLowerCase();
					url = protocol + "://" + address + ":" + port; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

					debug(method, "CTGCallbackAccessorImpl.beforeFlow(): url  = "+url);

					// Set before the request is written, so the filter and the events in
					// addGpsTokenToCommarea see this gateway.
					threadLocalGateway.set(url);

					debug(method, "CTGCallbackAccessorImpl.beforeGatewayFlow(): url = "+url);

				} else {
					throw new Exception("No modification because input hash table is null."); //$NON-NLS-1$
				}
			} catch (Throwable ex) {
				TRC_LOGGER.exception(LogLevel.ERROR, "com.ibm.tivoli.itcam.dc.ctg.CTGCallbackAccessorImpl", "beforeFlow", ex);  //$NON-NLS-1$
				error(method, ex);
			}
		}
	}

	/**
	 * AFTER: callback for javaGateway.secureFlow(rqi) or javaGateway.flow(rqi)
	 *   This is the callback process for processing after flow a ECIRequest.
	 *
	 * @param classname
	 * @param methodname
	 * @param jGateway
	 * @param eciRequest
	 */
	public void afterJavaGatewayFlow(String classname,
	                                 String methodname,
	                                 ICTGJavaGateway jGateway,
	                                 ICTGRequest eciRequest ) {

		String method = "afterJavaGatewayFlow(String classname,String methodname, ICTGJavaGateway jGateway, ICTGRequest eciRequest)"; //$NON-NLS-1$
		debug(method, " Class=" + classname
		           + ", methodName=" +methodname);
		if(ProbeSystem.isProbeEnabled()) {
			try {
				if (eciRequest != null) {

 					// The stop event is sent only on mod levels that also send the start, keeping
 					// the two sides symmetric.
 					if (ProbeSystem.mod_level >= 1002) {
					    if( getStartEventSentStatus() && !getEndEventSentStatus() ) {
							//send event to generic event sender so the application knows for external calls response is complete
							nestedRequestEnd(eciRequest);
							notifyEndEventSent();
							resetEventProcessingStatus();
							debug(method, "invoked nestedRequestEnd to balance call stack");
							TRC_LOGGER.log(LogLevel.WARN,"com.ibm.tivoli.itcam.dc.ctg.CTGCallbackAccessorImpl","afterJavaGatewayFlow", "invoked nestedRequestEnd to balance call stack");
					 	} else {
							debug(method, "call stack is balanced!");
					 	}
					}
				}
			} catch (Throwable ex) {
				TRC_LOGGER.exception(LogLevel.ERROR, "com.ibm.tivoli.itcam.dc.ctg.CTGCallbackAccessorImpl", "afterJavaGatewayFlow", ex); //$NON-NLS-1$
			}
		}
	}

	/**
	 * BEFORE: ECI execution on the server side
	 *    This is the callback process for processing before an ECI request is executed.
	 */
	public void beforeExecuteECI(String classname, String methodname, ICTGRequest oeci) {
		String  method = "beforeExecuteECI(String classname,String methodname, ICTGRequest serverEci)"; //$NON-NLS-1$
		int     Call_Type = 0;
	    Class   eciClass = null;

	    eciClass = oeci.getClass();

		initStatics(eciClass);

		if(ProbeSystem.isProbeEnabled()) {
			Call_Type  = oeci._itcam_getCall_Type();
			// Twelve call types are accepted here against eight in beforeWriteObject;
			// afterExecuteECI restores the commarea only for the eight.
			if ( (Call_Type != ECI_SYNC) &&
				 (Call_Type != ECI_ASYNC) &&
				 (Call_Type != ECI_GET_REPLY) &&
				 (Call_Type != ECI_GET_REPLY_WAIT) &&
				 (Call_Type != ECI_GET_SPECIFIC_REPLY) &&
				 (Call_Type != ECI_GET_SPECIFIC_REPLY_WAIT) &&
				 (Call_Type != ECI_STATE_SYNC) &&
				 (Call_Type != ECI_STATE_ASYNC) &&
				 (Call_Type != ECI_STATE_SYNC_JAVA) &&
				 (Call_Type != ECI_STATE_ASYNC_JAVA) &&
				 (Call_Type != ECI_SYNC_TPN) &&
				 (Call_Type != ECI_ASYNC_TPN)
				 ) {
                info(method, "CTGCallbackAccessorImpl. Not inserting GPS token or sending TT event since call type is: "+Call_Type); //$NON-NLS-1$
			} else {

				// As in beforeWriteObject, the start is recorded so that afterGetRc or
				// afterJavaGatewayFlow sends the matching end.
				if (ProbeSystem.mod_level >= 1002) {
				    nestedRequestStart(oeci);
				    notifyStartEventSent();
				}

				boolean addedToken = addGpsTokenToCommarea(oeci);

				if (!addedToken) {
					debugTTAPI(method, "Calling sendTTAPIOutboundTokenless");
					sendTTAPIOutboundTokenless(oeci);
				}
			}
		}
	}

	/**
	 * AFTER: ECI execution on the server side
	 *    This is the callback process for processing after an ECI request is executed.
	 */
	public void afterExecuteECI(String classname, String methodname, ICTGRequest oeci) {

		String method = "afterExecuteECI(String classname,String methodname, ICTGRequest oeci)"; //$NON-NLS-1$
	    int Call_Type;
		Class eciClass = null;

        eciClass = oeci.getClass();
        if(ProbeSystem.isProbeEnabled()) {
        	Call_Type  = oeci._itcam_getCall_Type();
			if ( (Call_Type == ECI_SYNC) ||
				 (Call_Type == ECI_ASYNC) ||
				 (Call_Type == ECI_GET_SPECIFIC_REPLY) ||
				 (Call_Type == ECI_GET_SPECIFIC_REPLY_WAIT) ||
				 (Call_Type == ECI_STATE_SYNC) ||
				 (Call_Type == ECI_STATE_ASYNC) ||
				 (Call_Type == ECI_SYNC_TPN) ||
				 (Call_Type == ECI_ASYNC_TPN) ) {

        		restoreCommarea( eciClass, oeci );
			}
		}
	}

    /**
     * Sends a generic start event keyed by gateway, server and program. The names come from the
     * same sources as the stop event, so both sides of the pair carry matching context values.
     */
    public void nestedRequestStart(ICTGRequest oeci) {
		// Send the GenericEvent of Start
		String              METHOD = "nestedRequestStart(ICTGRequest)";
		String              Gateway = null;
		String              Server = null;
		String              Program = null;
        String              transactionName;
        String[]            contextKeys;
        String[]            nullStringArray = new String[0];

        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX)) {
            TRC_LOGGER.entry(LogLevel.DEBUG_MAX, CTGCallbackAccessorImpl.class, METHOD, new Object[] { oeci });
        }
		Gateway = (String)threadLocalGateway.get();
		Server = oeci._itcam_getServer();
		Program = oeci._itcam_getProgram();
		debug(METHOD, "Gateway:"+Gateway+","+"Server:"+Server+","+"Program:"+Program);
		// Null context values become "n.a" so the value array never holds nulls.
		if (Gateway == null) {
			Gateway = "n.a";
		}
		if (Server == null) {
			Server = "n.a";
		}
		if (Program == null) {
			Program = "n.a";
		}

		// The generator is fetched on each call and kept in the instance field; nothing else reads
		// the field.
		genericEventGen = GenericEventGenerator.getInstance();

		transactionName = CTG_GENERIC_EVENT_APPDEF;
		contextKeys = new String[]{"Gateway","Server","Program"};
		genericEventGen.genericEventStart(CTG_GENERIC_EVENT_APPDEF,
									        transactionName,
									        "",
									        nullStringArray,
									        nullStringArray,
									        contextKeys,
									        new String[]{Gateway, Server, Program},
									        nullStringArray,
									        nullStringArray);


        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX)) {
            TRC_LOGGER.exit(LogLevel.DEBUG_MAX, CTGCallbackAccessorImpl.class, METHOD);
        }

	}

    /**
     * Sends the generic stop event for the start sent by nestedRequestStart. The status and extra
     * arguments are fixed at 0 and null.
     */
    public void nestedRequestEnd(ICTGRequest oeci) {
		// Send the GenericEvent of Stop
		String              METHOD = "nestedRequestEnd(ICTGRequest)";
		String              Gateway = null;
		String              Server = null;
		String              Program = null;
        String              transactionName;
        String[]            contextKeys;
        String[]            nullStringArray = new String[0];

        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX)) {
            TRC_LOGGER.entry(LogLevel.DEBUG_MAX, CTGCallbackAccessorImpl.class, METHOD, new Object[] { oeci });
        }

		Gateway = (String)threadLocalGateway.get();
		Server = oeci._itcam_getServer();
		Program = oeci._itcam_getProgram();
		debug(METHOD, "Gateway:"+Gateway+","+"Server:"+Server+","+"Program:"+Program);
		if (Gateway == null) {
			Gateway = "n.a";
		}
		if (Server == null) {
			Server = "n.a";
		}
		if (Program == null) {
			Program = "n.a";
		}

		genericEventGen = GenericEventGenerator.getInstance();

		transactionName = CTG_GENERIC_EVENT_APPDEF;
		contextKeys = new String[]{"Gateway","Server","Program"};
		genericEventGen.genericEventStop(CTG_GENERIC_EVENT_APPDEF,
								        transactionName,
								        "",
								        nullStringArray,
								        nullStringArray,
								        contextKeys,
								        new String[]{Gateway, Server, Program},
								        nullStringArray,
								        nullStringArray,
								        0, null);


        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX)) {
            TRC_LOGGER.exit(LogLevel.DEBUG_MAX, CTGCallbackAccessorImpl.class, METHOD);
        }
	}

	/**
	 * Inserts the token into the request's commarea and returns true only when the token was
	 * written. Every early false path clears the saved original commarea, so restoreCommarea later
	 * does nothing for that request. Steps run in this order: filter, guards, save originals, grow
	 * the length fields, start the token request, fetch and insert the token, send the outbound
	 * event, and record the start time.
	 */
	boolean addGpsTokenToCommarea(ICTGRequest oeci) {

		byte[]  Commarea = null;
		int     Commarea_Length = 0;
		int     datalen;
		boolean isCommareaOutboundLength = false;
		int     CommareaOutboundLength = 0;
		byte[]  tokenArray;
		String  Gateway = null;
		String  Server = null;
		String  Program = null;
		String  Transid = null;
		boolean rc = false;

		String  method = "addGpsTokenToCommarea"; //$NON-NLS-1$

		try {

			// The gateway value comes from the thread slot set by the gateway hooks.
			Gateway = (String)threadLocalGateway.get();
			Server = oeci._itcam_getServer();
			Program = oeci._itcam_getProgram();
			Transid = oeci._itcam_getTransid();
			debug(method, "Gateway:"+Gateway+","+"Server:"+Server+","+"Program:"+Program+","+"Transid:"+Transid);
			filters = ProbeSystem.ctgFilters;
			// A filter match means the request is excluded and left untouched.
			boolean exclude = filters.match(Gateway, Server, Program, Transid);
			if (exclude) {
				debug(method, "CtgFilter excluded: Gateway:"+Gateway+","+"Server:"+Server+","+"Program:"+Program+","+"Transid:"+Transid);
				oeci.setcdnOrigCommarea(null);
				return false;
			}

			Commarea = oeci._itcam_getCommarea();
			Commarea_Length = oeci._itcam_getCommarea_Length();
			isCommareaOutboundLength = oeci.isCommareaOutboundLength();

			// Return if extend commit mode
			if (oeci._itcam_getExtend_Mode() == ECI_COMMIT && oeci._itcam_getProgram() == null) {
				// Same commit-mode exclusion as the tokenless and completion paths.
				debug(method, "ECI extend commit mode not supported");
				oeci.setcdnOrigCommarea(null);
				return false;
			}

			// With no commarea array there is nothing to insert into and nothing to restore.
			if (Commarea == null) {
				info(method, "Original ECIRequest.commarea[] is null "); //$NON-NLS-1$
				oeci.setcdnOrigCommarea(null);
				return false;
			} else {
				debug(method, "Original ECIRequest.commarea[] length = "+Commarea.length); //$NON-NLS-1$
			}
			if (Commarea_Length <= 0) {
				info(method, "Commarea_Length "+Commarea_Length+" <=0. GPS token not inserted" ); //$NON-NLS-1$
				oeci.setcdnOrigCommarea(null);
				return false;
			}

			// Requests whose length is above 32489 are left untouched.
			if (Commarea_Length > 32489) {
				oeci.setcdnOrigCommarea(null);
				info(method, "Commarea_Length < 32489. GPS Token not inserted"); //$NON-NLS-1$
				return false;
			}
			// Set up cdnOrigCommarea fields immediately
			oeci.setcdnOrigCommAreaLength(Commarea_Length);
			// The original length and commarea are saved before any length field is changed,
			// because restoreCommarea relies on them; a non-null saved commarea is what marks the
			// request for restoring.
			oeci.setcdnOrigCommarea(Commarea);
			// With an outbound length requested, datalen is that outbound length. Example:
			// outbound 100 with Commarea_Length 100 grows the length to 111. Outbound 80 with
			// length 100 keeps 100, since 80 + 11 = 91 fits. Outbound 90 with length 100 is
			// refused, since 90 + 11 = 101 is not below 100.
			if (isCommareaOutboundLength == true) {
				CommareaOutboundLength = oeci.getCommareaOutboundLength();
				debug(method, "Commarea outbound length requested = "+CommareaOutboundLength); //$NON-NLS-1$
				oeci.setcdnOrigCommAreaOutboundLength(CommareaOutboundLength);
				datalen = CommareaOutboundLength;

				if (CommareaOutboundLength == Commarea_Length ) {
					Commarea_Length = Commarea_Length + GPS_TOKEN_LENGTH;
					oeci._itcam_setCommarea_Length(Commarea_Length);
				} else if ((CommareaOutboundLength+GPS_TOKEN_LENGTH) >= Commarea_Length) {
					info(method, "Token not added. CommareaOutboundLength" + "(" + CommareaOutboundLength + ")" + " + " + GPS_TOKEN_LENGTH + "  >= Commarea_Length" + "(" + Commarea_Length + ")");  //$NON-NLS-1$
					oeci.setcdnOrigCommarea(null);
					return false;
				}

				// The outbound length always grows by the token length, so the token travels in
				// the outbound data; restoreCommarea sets it back from the saved value.
				oeci.setCommareaOutboundLength(CommareaOutboundLength+GPS_TOKEN_LENGTH);
			} else {
				// Array shorter than the declared length: the token goes right after the array
				// data and the length is kept. Example: a 50-byte array with length 100 gives
				// datalen 50, since 61 is below 100. A 95-byte array is refused, since 95 + 11 =
				// 106.
				if (Commarea.length < Commarea_Length) {
					if (Commarea.length + GPS_TOKEN_LENGTH >= Commarea_Length ) {
						info(method, "Commarea.length"+ "(" + Commarea.length  + ")" + " + GPS_TOKEN_LENGTH > Commarea_Length" + "(" + Commarea_Length  + ")"); //$NON-NLS-1$
						oeci.setcdnOrigCommarea(null);
						return false;
					}
					datalen = Commarea.length;
				} else {
					debug(method, "Commarea outbound length not requested"); //$NON-NLS-1$
					// Array at least as long as the declared length: the token follows the first
					// Commarea_Length bytes, e.g. length 100 becomes 111.
					datalen = Commarea_Length;
					// Commarea_Length is increased by GPS_TOKEN_LENGTH; restoreCommarea
					// sets it back from the saved original commarea length.
					Commarea_Length = Commarea_Length + GPS_TOKEN_LENGTH;
					oeci._itcam_setCommarea_Length(Commarea_Length);
				}
			}
			// The start time is zeroed until the token is in place, and the end flag is cleared so
			// afterGetRc processes this request once.
			oeci.setcdnStartTime(0);
			oeci.setcdnEndGpsCalled(false);

			debug(method, "Original ECIRequest.Call_Type = "+oeci._itcam_getCall_Type()); //$NON-NLS-1$
			debug(method, "Original ECIRequest.Transid   = "+Transid); //$NON-NLS-1$
			debug(method, "Original ECIRequest.Commarea_Length = "+Commarea_Length ); //$NON-NLS-1$

			if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX) ) {
				debug(method, "Commarea");
				dumpCommarea(method, Commarea);
			}
			// Start the GPS token

			Thread current = Thread.currentThread();
			debug(method, "startGpsCicsRequest for thread="+current.toString());

            // Starts the token request for this gateway. The flag set next makes afterGetRc use
            // the token inbound path and end the token request.
            ProbeUtils.startGpsCicsRequest(Gateway);
			setGPSEnteredStatus(true);

			oeci.setcdnEndGpsCalled(false);
			debug(method, "CTGCallbackAccessorImpl.beforeWriteObject(): startGpsInvokeRequest() called."); //$NON-NLS-1$

			// get the GPS token
			byte[] pv = ProbeUtils.getGpsToken();
			// A null token leaves the start time at 0, so afterGetRc reports no duration for this
			// request. The length fields already grown above stay that way until restoreCommarea,
			// which still runs because the original was saved.
			if (null == pv) { //pv is null. Not to insert a token.
				debug(method, "CTGCallbackAccessorImpl.beforeWriteObject()GPS Token is null."); //$NON-NLS-1$
				return false;
			}

			// The hex token is only 11 bytes long when there are exactly 4 raw bytes; other
			// lengths go to the catch and return false.
			if (pv.length != 4) { //pv length not 4. Throw exception.
				throw new Exception("GPS Token length != 4. Length = " + pv.length); //$NON-NLS-1$
			}

			// add the GPS token (11bytes) to oeci's commarea
			tokenArray = buildGpsToken(pv);
			// Builds a new array: the first datalen bytes, then the token, then any original bytes
			// after datalen, minus the token length. Example: a 200-byte array with length 100
			// gives bytes 0-99, the 11 token bytes, then bytes 100-188, keeping the array at 200
			// bytes; a 100-byte array with length 100 gives 111 bytes.
			ByteArrayOutputStream myBAStream = new ByteArrayOutputStream();
			if (tokenArray != null) {
				if (Commarea != null) {
					myBAStream.write(Commarea, 0, datalen);
				}
				myBAStream.write(tokenArray, 0, tokenArray.length);
				// if user commarea length is larger than
				//   Commarea_Length, then there is remaining data in Commarea.
				if (Commarea != null && (datalen+tokenArray.length) < Commarea.length) {
					myBAStream.write(Commarea, datalen, Commarea.length-(datalen+tokenArray.length));
				}

				// The request now points at the new array; the saved original reference is not
				// changed by this call.
				oeci._itcam_setCommarea(myBAStream.toByteArray() );
			} else {
				throw new Exception("tokenArray is null."); //$NON-NLS-1$
			}

			debug(method, "GPS token inserted: " + (new String(tokenArray))); //$NON-NLS-1$

			byte[] gpsToken4 = pv;

			// The outbound event carries the raw 4-byte token, not its 11-byte text form.
			debug(method, " ..now after TOKEN added to COMMAREA, calling sendTTAPIOutbound ");
			// send the outbound TT event with the generated token
			sendTTAPIOutbound(oeci, gpsToken4);

			if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX) ) {
				Commarea = oeci._itcam_getCommarea();
				debug(method, "Instrumented Commarea");
				dumpCommarea(method, Commarea);
			}

			// Set last, so a failure before this point leaves the start time at 0 and no duration
			// is reported.
			oeci.setcdnStartTime(System.currentTimeMillis());

			rc = true;
		} catch (Throwable ex) {
			ex.printStackTrace();
			TRC_LOGGER.exception(LogLevel.ERROR, "com.ibm.tivoli.itcam.dc.ctg.CTGCallbackAccessorImpl", "beforeWriteObject", ex); //$NON-NLS-1$
			error(method, ex);
		}

		// False whenever an exception was caught, even if some length fields were already changed.
		return rc;
	}

	/**
	 * Restores the commarea and its length fields to what the user application had set.
	 */
	boolean restoreCommarea(Class eciClass, ICTGRequest oeci) {
		// Returns false only when no original commarea was saved. Otherwise it returns true,
		// including after a caught failure, and no caller shown uses the result.
		String  method = "restoreCommarea(Class eciClass, ICTGRequest oeci)"; //$NON-NLS-1$
		byte[]  Commarea = null;
		byte[]  cdnOrigCommarea = null;
		int     cdnOrigCommAreaLength = 0;
		int     cdnOrigCommAreaOutboundLength = 0;
		byte[]  updCommarea = null;
		boolean isCommareaOutboundLength = false;

		try {
			if (oeci != null) {
				initStatics(eciClass);

				// A null saved commarea means addGpsTokenToCommarea did not prepare this request,
				// so nothing is changed.
				cdnOrigCommarea = oeci.getcdnOrigCommarea();
				if (cdnOrigCommarea == null) {
					debug(method, "cndOrigCommarea null" );
					return false;
				}
				// The saved length is the Commarea_Length before any token growth and drives both
				// the array trim and the length reset below.
				cdnOrigCommAreaLength = oeci.getcdnOrigCommAreaLength();

				// Restore commarea and Commarea_length
				Commarea = oeci._itcam_getCommarea();

				// Shrink the array if it's not the same size as the original one
				if (cdnOrigCommAreaLength < Commarea.length) {
					// Only the first saved-length bytes are kept, dropping the token and anything
					// after it; an array already no longer than the saved length is left as is.
					updCommarea = new byte[cdnOrigCommAreaLength];
					System.arraycopy(Commarea, 0, updCommarea, 0, cdnOrigCommAreaLength);

					oeci._itcam_setCommarea( updCommarea );
				}

				if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX) ) {
					debug(method, "Reinstated Commarea");
					// This dumps the array as read before any trim, not the shortened copy.
					dumpCommarea(method, Commarea);
				}

				// Handle outbound commarea length case
				isCommareaOutboundLength = oeci.isCommareaOutboundLength();
				// The outbound length, when requested, and Commarea_Length (which grows with an
				// outbound length equal to it) are both set back.
				if (isCommareaOutboundLength == true) {
					// The saved outbound length is applied only if the request still reports an
					// outbound length request.
					cdnOrigCommAreaOutboundLength = oeci.getcdnOrigCommAreaOutboundLength();
					oeci.setCommareaOutboundLength(cdnOrigCommAreaOutboundLength);

					debug(method, "Commarea outbound length reinstated to = " + cdnOrigCommAreaOutboundLength); //$NON-NLS-1$
				}
				// The length is always reset, covering the cases where the token path grew it by
				// the token length.
				oeci._itcam_setCommarea_Length(cdnOrigCommAreaLength);

				debug(method, "Commarea_Length reinstated to = " + cdnOrigCommAreaLength); //$NON-NLS-1$
			} else {
				throw new Exception("Input ECIRequest is null."); //$NON-NLS-1$
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
			TRC_LOGGER.exception(LogLevel.ERROR, "com.ibm.tivoli.itcam.dc.ctg.CTGCallbackAccessorImpl", "afterWriteObject", ex); //$NON-NLS-1$
			error(method, ex);
		}
		return true;
	}

	// Builds the token text "cYn" followed by the token bytes as upper-case hex
	private static byte[] buildGpsToken(byte[] token) throws UnsupportedEncodingException, IOException {

		String    method="buildGpsToken";
		String pvString = "cYn";
		ByteArrayInputStream tmpArray = new ByteArrayInputStream(token);
		DataInputStream tmpIS = new DataInputStream(tmpArray);
		for (int i = 0; i < token.length; i++) {
			// Bytes are read unsigned, so a negative byte value prints as two hex digits such as
			// "FF" rather than a sign-extended value.
			int tmpInt = tmpIS.readUnsignedByte();
			String tmpString = Integer.toHexString(tmpInt).toUpperCase();
			// Values below 16 are left-padded, e.g. 10 becomes "0A", keeping every byte at two
			// characters.
			if ( tmpString.length() < 2 ) {
				tmpString = "0" + tmpString;
			}
			pvString=pvString+tmpString;
		}

		debug(method, "GPS Token:"+pvString );

		// ASCII encoding gives one byte per character, so the byte length equals the string
		// length.
		return pvString.getBytes("ASCII");

	} // End buildGpsToken

	//Support logic to dump the Commarea as hex data, but for not more than 512 bytes
	//Expect to be called by callers that have already determined whether this block
	//of code needs to be executed.
	private    static void  dumpCommarea(String caller, byte[] commarea) {


		String method = "dumpCommarea(byte[] commarea)"; //$NON-NLS-1$
		try {
			// dump the commarea only if present
			if (commarea == null) {
				debug(caller, "CTGCallbackAccessorImpl.dumpCommarea: commarea is null.");
			} else {

				ByteArrayInputStream tmpArray = new ByteArrayInputStream(commarea);
				DataInputStream tmpIS = new DataInputStream(tmpArray);
				int sc;
				String scString;
				int i=0;
				StringBuffer strBuf=new StringBuffer(1100);

				// Sixteen hex bytes are printed per line, each line starting after a newline; the
				// loop stops after index 511, so at most 512 bytes are printed.
				for (i = 0; i <= commarea.length-1; i++) {
					sc=tmpIS.readUnsignedByte();
					scString = Integer.toHexString(sc).toUpperCase();
					if ( scString.length() < 2 ) {
						scString = "0" + scString;
					}
					if ( i%16 != 0 ) {
						strBuf = strBuf.append("" + " " + scString);
					} else {
						strBuf = strBuf.append("" + "\n " + scString);
					}
					//Be sure not to dump more than 512 bytes of commarea
					if ( i >= 511 ) break;
				} //end-for

				// The count printed is the loop index when the loop ended, e.g. "Dumped 10 of 10"
				// for a 10-byte area.
				strBuf = strBuf.append("\n\n Dumped "+ i + " of " + commarea.length);
				debug(caller, strBuf.toString());
				strBuf=null;
			} //end-else
		} catch (Throwable t) {

			TRC_LOGGER.exception(LogLevel.ERROR, "com.ibm.tivoli.itcam.dc.ctg.CTGCallbackAccessorImpl", "dumpCommarea", t);  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			error(method, t);
		}//catch
		return;
	}//end dumpCommarea

    /**
     * Always writes to the trace at INFO, with no level check and no console output.
     */
    public static void log(String method, String logMessage){
		TRC_LOGGER.log(LogLevel.INFO, CTGCallbackAccessorImpl.class.getName(), method, logMessage); //$NON-NLS-1$
	}

	/**
	 * Console and trace output both happen only at DEBUG_MAX; the message string is still built by
	 * callers even when nothing is written.
	 */
	public static void debug(String method, String logMessage ) {
		if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX) ) {
			System.out.println(method + ":" + logMessage);
			TRC_LOGGER.log(LogLevel.DEBUG_MAX, CTGCallbackAccessorImpl.class.getName(), method, logMessage); //$NON-NLS-1$
		}
	}

	/**
	 * Console output at DEBUG_MAX; trace output whenever WARN is enabled.
	 */
	public static void warn(String method, String logMessage) {
		if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX) ) {
			System.out.println(method + ":" + logMessage);
		}
		if ( TRC_LOGGER.isLogging(LogLevel.WARN) )
		{
			TRC_LOGGER.log(LogLevel.WARN, CTGCallbackAccessorImpl.class.getName(), method, logMessage); //$NON-NLS-1$
		}
	}

	/**
	 * Console output at DEBUG_MAX; trace output whenever INFO is enabled.
	 */
	public static void info(String method, String logMessage) {
		if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX) ) {
			System.out.println(method + ":" + logMessage);
		}
		if ( TRC_LOGGER.isLogging(LogLevel.INFO) )
		{
			TRC_LOGGER.log(LogLevel.INFO, CTGCallbackAccessorImpl.class.getName(), method, logMessage); //$NON-NLS-1$
		}
	}

	/**
	 * Goes to the message logger, not the trace, under the fixed message id shared with the
	 * Throwable form.
	 */
	public static void error(String method, String errorMessage) {
		if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX) ) {
			System.out.println(method + ":" + errorMessage);
		}
		if ( MSG_LOGGER.isLogging(LogLevel.ERROR) )
		{
			MSG_LOGGER.message(LogLevel.ERROR, CTGCallbackAccessorImpl.class.getName(), method, "CYND5238E", errorMessage); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Only the throwable's message text is logged; the stack is recorded separately by callers
	 * through TRC_LOGGER.exception.
	 */
	public static void error(String method, Throwable t) {
		if ( MSG_LOGGER.isLogging(LogLevel.ERROR) )
		{
			MSG_LOGGER.message(LogLevel.ERROR, CTGCallbackAccessorImpl.class.getName(), method, "CYND5238E", t.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Looks up a public method by name and parameter types on the given class and invokes it. Any
	 * failure, including a missing method, is traced and returns null.
	 */
	private static Object invokeMethod(Object obj, Class objClass, String methodName, Class methodDefParms[], Object methodParms[]) {
		String  METHOD = "invokeMethod(Object obj, Class objClass, String methodName, Class[] methodDefParms, Object[] methodParms)"; //$NON-NLS-1$
		Object returnObj = null;
        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX)) {
            TRC_LOGGER.entry(LogLevel.DEBUG_MAX, CTGCallbackAccessorImpl.class, "invokeMethod(Object obj, Class objClass, String methodName, Class[] methodDefParms, Object[] methodParms)", new Object[] { obj, objClass, methodName, methodDefParms, methodParms }); //$NON-NLS-1$ //$NON-NLS-2$
        }
		try {
			Method method = objClass.getMethod(methodName, methodDefParms);
			returnObj = method.invoke(obj, methodParms);

		} catch (Throwable t) {
		    if ( TRC_LOGGER.isLogging(LogLevel.ERROR) ) {
		        TRC_LOGGER.exception(LogLevel.ERROR, CTGCallbackAccessorImpl.class, "invokeMethod(Object obj, Class objClass, String methodName, Class[] methodDefParms, Object[] methodParms)", t); //$NON-NLS-1$
		    }
		}
        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX)) {
            TRC_LOGGER.exit(LogLevel.DEBUG_MAX, CTGCallbackAccessorImpl.class, "invokeMethod(Object obj, Class objClass, String methodName, Class[] methodDefParms, Object[] methodParms)", returnObj); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return returnObj;
	}

	/**
	 * Unboxes the result of invokeMethod. A null result or a non-Integer result is caught and
	 * gives 0, so callers cannot tell a failure from a real 0.
	 */
	private static int callIntMethod(Object eci, Class eciClass, String methodName, Class methodDefParms[], Object methodParms[]) {
		int iReturn = 0;
	    String  METHOD = "callIntMethod(Object eci, Class eciClass, String methodName, Class[] methodDefParms, Object[] methodParms)"; //$NON-NLS-1$
        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX)) {
            TRC_LOGGER.entry(LogLevel.DEBUG_MAX, CTGCallbackAccessorImpl.class, "callIntMethod(Object eci, Class eciClass, String methodName, Class[] methodDefParms, Object[] methodParms)", new Object[] { eci, eciClass, methodName, methodDefParms, methodParms }); //$NON-NLS-1$ //$NON-NLS-2$
        }

        try {
			Integer returnInteger = (Integer)invokeMethod(eci, eciClass, methodName, methodDefParms, methodParms);
			iReturn = returnInteger.intValue();
		} catch (Throwable t) {
			if ( TRC_LOGGER.isLogging(LogLevel.ERROR) )
			{
				TRC_LOGGER.exception(LogLevel.ERROR, CTGCallbackAccessorImpl.class, "callIntMethod(Object eci, Class eciClass, String methodName, Class[] methodDefParms, Object[] methodParms)", t);  //$NON-NLS-1$
			}
		}

		if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX) ) {
			TRC_LOGGER.exit(LogLevel.DEBUG_MAX, CTGCallbackAccessorImpl.class, "callIntMethod(Object eci, Class eciClass, String methodName, Class[] methodDefParms, Object[] methodParms)", Integer.valueOf(iReturn)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return iReturn;
	}

	/**
	 * A null parameter-type array looks up the public no-argument method. A missing method returns
	 * false quietly, and other failures are traced and also return false.
	 */
	private static boolean isMethodDefined(Class eciClass, String methodName, Class methodDefParms[]) {
		boolean bReturn = false;
	    String  METHOD = "isMethodDefined(Object eci, Class eciClass, String methodName, Class[] methodDefParms)"; //$NON-NLS-1$
        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX)) {
            TRC_LOGGER.entry(LogLevel.DEBUG_MAX, CTGCallbackAccessorImpl.class, "isMethodDefined(Object eci, Class eciClass, String methodName, Class[] methodDefParms)", new Object[] { eciClass, methodName, methodDefParms }); //$NON-NLS-1$ //$NON-NLS-2$
        }

        try {
            eciClass.getMethod(methodName, methodDefParms);
            bReturn = true;
		} catch (NoSuchMethodException nme) {
            bReturn = false;
        } catch (Throwable t) {
			if ( TRC_LOGGER.isLogging(LogLevel.ERROR) )
			{
				TRC_LOGGER.exception(LogLevel.ERROR, CTGCallbackAccessorImpl.class, "isMethodDefined(Object eci, Class eciClass, String methodName, Class[] methodDefParms)", t);  //$NON-NLS-1$
			}
		}

		if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX) ) {
			TRC_LOGGER.exit(LogLevel.DEBUG_MAX, CTGCallbackAccessorImpl.class, "isMethodDefined(Object eci, Class eciClass, String methodName, Class[] methodDefParms)", Boolean.valueOf(bReturn)); //$NON-NLS-1$ //$NON-NLS-2$
		}

		return bReturn;
	}

	/**
	 * Same pattern as callIntMethod for Long results, giving 0 on any failure.
	 */
	private static long callLongMethod(Object eci, Class eciClass, String methodName, Class methodDefParms[], Object methodParms[]) {
		long lReturn = 0;
	    String  METHOD = "callLongMethod(Object eci, Class eciClass, String methodName, Class[] methodDefParms, Object[] methodParms)"; //$NON-NLS-1$
        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX)) {
            TRC_LOGGER.entry(LogLevel.DEBUG_MAX, CTGCallbackAccessorImpl.class, "callLongMethod(Object eci, Class eciClass, String methodName, Class[] methodDefParms, Object[] methodParms)", new Object[] { eci, eciClass, methodName, methodDefParms, methodParms }); //$NON-NLS-1$ //$NON-NLS-2$
        }

        try {
			Long returnLong = (Long)invokeMethod(eci, eciClass, methodName, methodDefParms, methodParms);
			lReturn = returnLong.longValue();
		} catch (Throwable t) {
			if ( TRC_LOGGER.isLogging(LogLevel.ERROR) )
			{
				TRC_LOGGER.exception(LogLevel.ERROR, CTGCallbackAccessorImpl.class, "callLongMethod(Object eci, Class eciClass, String methodName, Class[] methodDefParms, Object[] methodParms)", t);  //$NON-NLS-1$
			}
		}

		if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX) ) {
			TRC_LOGGER.exit(LogLevel.DEBUG_MAX, CTGCallbackAccessorImpl.class, "callLongMethod(Object eci, Class eciClass, String methodName, Class[] methodDefParms, Object[] methodParms)", Long.valueOf(lReturn)); //$NON-NLS-1$ //$NON-NLS-2$
		}

		return lReturn;
	}

	/**
	 * No-argument shortcut; the null type array and the empty argument array match a public method
	 * taking no parameters.
	 */
	private static long callLongMethod(Object eci, Class eciClass, String methodName) {
		return callLongMethod(eci, eciClass, methodName, null, nullObjectArray);
	}

	private static int callIntMethod(Object eci, Class eciClass, String methodName) {
		return callIntMethod(eci, eciClass, methodName, null, nullObjectArray);
	}

	/**
	 * Reads an int field through PrivilegedFieldAccessor using public lookup. With a null object
	 * this reads a static field, and any failure is traced and returns 0.
	 */
	private static int getIntFieldValue(Object obj, Class objClass, String fieldName) {

	    Field   field = null;
		String  METHOD = "getIntFieldValue(Object obj, Class objClass, String fieldName)"; //$NON-NLS-1$
        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX)) {
            TRC_LOGGER.entry(LogLevel.DEBUG_MAX, CTGCallbackAccessorImpl.class, "getIntFieldValue(Object obj, Class objClass, String fieldName)", new Object[] { obj, objClass, fieldName }); //$NON-NLS-1$ //$NON-NLS-2$
        }

		int iReturn = 0;

        try {
			field = new PrivilegedFieldAccessor(objClass, fieldName).accessField();
			iReturn = field.getInt(obj);
		} catch (Throwable t) {
			if ( TRC_LOGGER.isLogging(LogLevel.ERROR) )
			{
				TRC_LOGGER.exception(LogLevel.ERROR, CTGCallbackAccessorImpl.class, "getIntFieldValue(Object obj, Class objClass, String fieldName)", t);  //$NON-NLS-1$
			}
		}
		if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX) ) {
			TRC_LOGGER.exit(LogLevel.DEBUG_MAX, CTGCallbackAccessorImpl.class, "getIntFieldValue(Object obj, Class objClass, String fieldName)", Integer.valueOf(iReturn)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return iReturn;
	}

	/**
	 * Copies the call-type and mode constants from the first request class passed in. Later calls,
	 * even with a different class, keep those values.
	 */
	private static void initStatics(Class eciClass) {

		if (!staticInit) {
			String method = "initStatics(Class eciClass)"; //$NON-NLS-1$

			try {
				// Each read catches its own failure and yields 0, so one missing field does not
				// stop the rest from loading.
				ECI_SYNC = getIntFieldValue(null, eciClass, "ECI_SYNC"); //$NON-NLS-1$
				ECI_ASYNC = getIntFieldValue(null, eciClass, "ECI_ASYNC"); //$NON-NLS-1$
				ECI_GET_SPECIFIC_REPLY = getIntFieldValue(null, eciClass, "ECI_GET_SPECIFIC_REPLY"); //$NON-NLS-1$
				ECI_GET_SPECIFIC_REPLY_WAIT = getIntFieldValue(null, eciClass, "ECI_GET_SPECIFIC_REPLY_WAIT"); //$NON-NLS-1$
				ECI_STATE_SYNC = getIntFieldValue(null, eciClass, "ECI_STATE_SYNC"); //$NON-NLS-1$
				ECI_STATE_ASYNC = getIntFieldValue(null, eciClass, "ECI_STATE_ASYNC"); //$NON-NLS-1$
				ECI_SYNC_TPN = getIntFieldValue(null, eciClass, "ECI_SYNC_TPN"); //$NON-NLS-1$
				ECI_ASYNC_TPN = getIntFieldValue(null, eciClass, "ECI_ASYNC_TPN"); //$NON-NLS-1$
				ECI_COMMIT = getIntFieldValue(null, eciClass, "ECI_COMMIT"); //$NON-NLS-1$
				ECI_GET_REPLY = getIntFieldValue(null, eciClass, "ECI_GET_REPLY"); //$NON-NLS-1$
				ECI_GET_REPLY_WAIT = getIntFieldValue(null, eciClass, "ECI_GET_REPLY_WAIT"); //$NON-NLS-1$
				ECI_STATE_SYNC_JAVA = getIntFieldValue(null, eciClass, "ECI_STATE_SYNC_JAVA"); //$NON-NLS-1$
				ECI_STATE_ASYNC_JAVA = getIntFieldValue(null, eciClass, "ECI_STATE_ASYNC_JAVA"); //$NON-NLS-1$
 			} catch (Throwable t) {
				if ( TRC_LOGGER.isLogging(LogLevel.ERROR) )
				{
					TRC_LOGGER.exception(LogLevel.ERROR, CTGCallbackAccessorImpl.class, method, t);  //$NON-NLS-1$
				}
			}

			staticInit = true;

		}
	}


	/**
	 * Runs after a request's contents are copied from a partner object. When the partner is
	 * exactly the server-side request class, its start time and end flag are copied so the
	 * completion logic sees the same state.
	 */
	public void afterSetContentsFromPartner(String classname, String methodname, ICTGRequest eci, Object gatewayReq) {

	    String method = "afterSetContentsFromPartner(String classname,String methodname, ICTGRequest eci, Object gatewayReq)"; //$NON-NLS-1$
	    String threadID = Thread.currentThread().toString();

	    if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX)) {
		    TRC_LOGGER.log(LogLevel.DEBUG_MAX, this, method,
		       "CYND1550D" +
		       " Thread = " + threadID +
		       " Entering callback for class = " + classname +
		       " method = " + methodname + ""
		    );
	    }

        if (ProbeSystem.isProbeEnabled() ) {

            try {

            	// Null inputs are traced as an exception rather than ignored.
            	if (eci == null || gatewayReq == null) {
            		throw new Exception("Input ECIRequest or GatewayRequest object is null."); //$NON-NLS-1$
            	}

            	String partnerType = gatewayReq.getClass().getName();

            	// The match is on the exact class name, so subclasses or other partner types are
            	// ignored.
            	if (partnerType.equals("com.ibm.ctg.server.ServerECIRequest") ) { //$NON-NLS-1$

            		ICTGRequest aeci = (ICTGRequest)gatewayReq;

            		long serverEciStartTime = aeci.getcdnStartTime();
            		boolean serverEciEndGpsCalled = aeci.getcdnEndGpsCalled();

            		// Carrying the start time over lets afterGetRc report a duration for work
            		// started on the partner object; carrying the flag over keeps it from
            		// processing the request twice.
            		eci.setcdnStartTime(serverEciStartTime);
            		eci.setcdnEndGpsCalled(serverEciEndGpsCalled);

            	}

            } catch ( Throwable ex) {

	            if ( TRC_LOGGER.isLogging(LogLevel.ERROR) )
	            {
		            TRC_LOGGER.exception(LogLevel.ERROR, this, method, ex);
	            }
            }
        }

	    if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX)) {
		    TRC_LOGGER.log(LogLevel.DEBUG_MAX, this, method,
				       "CYND1552D" +
				       " Thread = " + threadID +
				       " Exiting callback for class = " + classname +
				       " method = " + methodname + ""
		    );

	    }
	}


	// Within a PrivilegedAction, field gets the Field object, and setAccessible to true.
	private static class PrivilegedFieldAccessor implements PrivilegedAction {

	    /**
	     * Inputs for one field lookup; a new accessor is made for each field read.
	     */
	    private Class  clazz     = null;
	    private String fieldName = null;
	    private byte   getFieldType;

	    PrivilegedFieldAccessor(Class clazz, String fieldName, byte getFieldType) {
	        this.clazz       = clazz;
	        this.fieldName   = fieldName;
	        this.getFieldType = getFieldType;
	    }

	    PrivilegedFieldAccessor(Class clazz, String fieldName) {
	        this(clazz, fieldName, FIELD_ACCESSOR_GET_FIELD);
	    }

	    /**
	     * Runs inside doPrivileged and returns either the accessible Field or the Throwable
	     * raised, because this action cannot throw checked exceptions.
	     */
	    public Object run() {

	        Object returnObject = null;
	        try {
	            Field field = null;

	            if(getFieldType == FIELD_ACCESSOR_GET_FIELD){
	                field = clazz.getField(fieldName);
	            }else{
	                field = clazz.getDeclaredField(fieldName);
	            }
	            // Made accessible so that fields found through getDeclaredField can be read even
	            // when they are not public.
	            field.setAccessible(true);
	            returnObject = field;
	        } catch (Throwable t) {
	            returnObject = t;
	        }

	        return returnObject;
	     }

	     // access the desired field, throw  a Throwable object as an Exception if an error occurs.
	     Field accessField() throws Throwable {

	          // Rethrows a Throwable returned by run, so callers see lookup failures as exceptions
	          // rather than as a strange return value.
	          Object returnObject = AccessController.doPrivileged(this);
	          if (returnObject instanceof Throwable) { throw (Throwable)returnObject; }
	          return (Field)returnObject;
	     }
	}
}
