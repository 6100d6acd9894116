package com.ibm.tivoli.itcam.dc.jmqi;

import com.welnomex.probe.ProbeUtils;
import com.ibm.tivoli.itcam.toolkit.ai.bcm.bootstrap.BcmBootstrap;
import com.ibm.tivoli.itcam.toolkit.ai.bcm.bootstrap.logging.ITraceLogger;
import com.ibm.tivoli.itcam.toolkit.ai.bcm.bootstrap.logging.ITraceLoggerInitNotifyRecipient;
import com.ibm.tivoli.itcam.toolkit.ai.bcm.bootstrap.logging.LogLevel;
import com.ibm.tivoli.itcam.toolkit.ai.bcm.bootstrap.logging.ProxyLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Helper class for extracting correlation-specific information from MQMD messages.
 * 
 * Obtained values are stored in a Map. The helper uses reflection and caches the
 * looked-up methods and class references to improve performance.
 * 
 * Fields in a MQMD that is examined:
 * <ul>
 *  <li>PutTime</li>
 *  <li>PutDate</li>
 *  <li>CorrelId</li>
 *  <li>MsgId</li>
 * </ul>
 */
public class JMQIMQMDHelper{


	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n\n" + //$NON-NLS-1$
	"5724-L62\n\n" + //$NON-NLS-1$
	"(C) Copyright IBM Corp. 2010 All Rights Reserved.\n\n" + //$NON-NLS-1$
	"US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
	"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n" + //$NON-NLS-1$
	"@(#)54 1.1 itcam.dc/ppe.probe/java/com/ibm/tivoli/itcam/dc/jmqi/JMQIMQMDHelper.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 4/8/10 10:43:54\n\n"; //$NON-NLS-1$

	public static final String ID = "@(#)54 1.1 itcam.dc/ppe.probe/java/com/ibm/tivoli/itcam/dc/jmqi/JMQIMQMDHelper.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 4/8/10 10:43:54"; //$NON-NLS-1$

	public static final String MAINT = "205696, 205756, 206627"; //$NON-NLS-1$

	public static final String TRACE_LOGGER = "CYN.trc.dc.jmqi.JMQIMQMDHelper"; //$NON-NLS-1$

	private static ITraceLogger traceLogger;
			
	private static boolean traceEnabled;
	
	public static volatile boolean enabled = false;
	
	
	/* Start JMQI reflection-related variables */
	
	/** Class of boxed MQMD object */
	volatile Class clazz_mqmd = null;
	/** Retrieves Correlation Id from MQMD -object*/
	Method method_mqmd_getCorrelId = null;
	/** Retrieves Message Id from MQMD -object */
	Method method_mqmd_getMsgId = null;
	/** Retrieves Put Date from MQMD -object */
	Method method_mqmd_getPutDate = null;
	/** Retrieves Put Time from MQMD -object */
	Method method_mqmd_getPutTime = null;
	
	/** Class of Pint compcode object */
	volatile Class clazz_jmqi_pint = null;
	/** Retrieves int value from Pint object */
	Field field_jmqi_pint_x = null;
	
	  /**
	   * This is set eagerly by the static initializer. It is null afterwards only if that
	   * initializer failed first, and getInstance then retries.
	   */
	  private static JMQIMQMDHelper theOneAndOnly = null; 	
	
	static {

		// The logger is obtained first so that the catch block below can trace a failure in
		// registration or in building the instance.
		try {
			traceLogger = ProxyLogger.getTraceLogger(TRACE_LOGGER, new ITraceLoggerInitNotifyRecipient() {

				public void notifyTraceLoggerInitialized(ITraceLogger traceLogger) {
					// This locks on the same Class object that getInstance uses. traceEnabled is
					// written only here, so it stays false, and all tracing in this class is
					// skipped, until the logger reports that it is initialized.
					synchronized (JMQIMQMDHelper.class) {
						traceEnabled = traceLogger.isLogging(LogLevel.DEBUG_MAX);
					}						
				}
		});			

			BcmBootstrap.registerProductClass(JMQIMQMDHelper.class);
			theOneAndOnly = new JMQIMQMDHelper();		
		} catch (Throwable t) {
			// The inner try absorbs every failure while reporting, so the static initializer
			// itself never throws because of the report.
			try {
				String METHOD = "static initializer"; //$NON-NLS-1$
				BcmBootstrap.exceptionOccurred(JMQIMQMDHelper.class, METHOD, t); //$NON-NLS-1$			
				// If getTraceLogger itself threw, traceLogger is null here and the resulting
				// exception ends in the inner catch.
				if (traceLogger.isLogging(LogLevel.ERROR)) {
					traceLogger.exception(LogLevel.ERROR, JMQIMQMDHelper.class, METHOD, t);
				}
			} catch (Throwable ignoreException) {
				//  Do nothing with the caught exception
			}
		}
	}
	
	/**
	 * This is double-checked creation under the class lock. A second thread waiting on the lock
	 * finds the instance already set and reuses it.
	 */
	public static JMQIMQMDHelper getInstance() {
		if (theOneAndOnly == null) {
			synchronized (JMQIMQMDHelper.class) { 
				if (theOneAndOnly == null) {
					theOneAndOnly = new JMQIMQMDHelper();
				}
			}
		}
		return theOneAndOnly;
	}
	
    private JMQIMQMDHelper() {
    }
	
    
	/**
	 * Creates a standard Map object from given JMQI MQMD. Correlation specific attributes of the MQMD are added 
	 * to the Map.
	 *  
	 * @param objMQMD boxed MQMD object.
	 *  
	 * @return MQMD attributes of importance for problem determination.
	 */
	public Map retrieveJMQIContext(Object objMQMD) {
		String METHOD = "retrieveJMQIContext(Object objMQMD)";  //$NON-NLS-1$
		
		if (traceEnabled)
			traceLogger.entry(LogLevel.DEBUG_MAX, this, METHOD, objMQMD);
	
		// The returned map is never null. All four puts follow all four invokes, so it holds
		// either all four keys or none, for example when objMQMD is null.
		Map attributesMap = new HashMap();
		try {

			byte[] corrid;
			byte[] msgid;
			
			String putdate;
			String puttime;
					
			// The class and getters are cached from the first object seen, and every later call
			// invokes them on its own object. This assumes the same MQMD class each time. The class
			// is published last, so a thread that sees it also sees the getters.
			if (clazz_mqmd == null) {
				synchronized (mqmdLock) {
				
					Class clazz = objMQMD.getClass();				
					if (method_mqmd_getCorrelId == null)
						method_mqmd_getCorrelId = ProbeUtils.getMethod(clazz,"getCorrelId", null);
					if (method_mqmd_getMsgId == null)
						method_mqmd_getMsgId = ProbeUtils.getMethod(clazz, "getMsgId", null);					
					if (method_mqmd_getPutDate == null)
						method_mqmd_getPutDate = ProbeUtils.getMethod(clazz, "getPutDate", null);
					if (method_mqmd_getPutTime == null)
							method_mqmd_getPutTime = ProbeUtils.getMethod(clazz, "getPutTime", null);
					clazz_mqmd = clazz;
				}
			}
			// A null argument array means the getter is called with no arguments.
			corrid = (byte[])method_mqmd_getCorrelId.invoke(objMQMD, null);
			msgid = (byte[])method_mqmd_getMsgId.invoke(objMQMD, null);
			putdate = (String)method_mqmd_getPutDate.invoke(objMQMD, null);			
			puttime = (String)method_mqmd_getPutTime.invoke(objMQMD, null);

			 attributesMap.put("PutDate", putdate); 			//$NON-NLS-1$
		     attributesMap.put("PutTime", puttime); 			//$NON-NLS-1$
		     // The byte arrays are stored as returned, without conversion to strings. The exit
		     // trace shows them by array identity, not contents.
		     attributesMap.put("CorrelId", corrid);	 //$NON-NLS-1$
			 attributesMap.put("MsgId", msgid); //$NON-NLS-1$			 
			
		} catch (Throwable t) {
			
			// Failures are swallowed. Although logged at ERROR, they are recorded only when
			// DEBUG_MAX tracing is on.
			if (traceEnabled) {
				traceLogger.exception(LogLevel.ERROR, this, METHOD, t);			
			}
		}
		
		if (traceEnabled)
			traceLogger.exit(LogLevel.DEBUG_MAX, this, METHOD, attributesMap.toString());
							
		return attributesMap;
	}


	/**
	 * Returns the int value of a Pint JMQI Completion Code.
	 * 
	 * @param objPintCompCode Pint Completion Code as reported by JMQI
	 * @return the int value of the given Pint code or zero if exception occurred
	 */
	public int getPintValue(Object objPintCompCode) {	

		String METHOD = "getPintValue(Object objPintCompCode)";  	//$NON-NLS-1$
		
		if (traceEnabled)
			traceLogger.entry(LogLevel.DEBUG_MAX, this, METHOD, objPintCompCode);

		// 0 is also what comes back for a null argument, a missing field x, or any reflection
		// failure.
		int value = 0;
		try {
			// The field x is cached from the class of the first object passed, and later objects
			// are read through it. The class is published last, after the field.
			if (clazz_jmqi_pint == null) {
				synchronized (jmqi_pintLock) {				
					Class clazz = objPintCompCode.getClass();					
					if (field_jmqi_pint_x == null) {
						field_jmqi_pint_x = ProbeUtils.getField(clazz, "x");						
					}
					clazz_jmqi_pint = clazz;
				}
			}
			// If the lookup yielded no field, value stays 0.
			if (field_jmqi_pint_x != null) {
				value = field_jmqi_pint_x.getInt(objPintCompCode);				
			}
		
		} catch (Throwable t) {
			
			if (traceEnabled) {
				traceLogger.exception(LogLevel.ERROR, this, METHOD, t);			
			}					
		}

		if (traceEnabled)
			traceLogger.exit(LogLevel.DEBUG_MAX, this, METHOD, value);
		
		return value;
				
		
	}
	
	
    /**
     * Each cache has its own lock, so the MQMD and Pint first-time lookups do not block each
     * other.
     */
    Object mqmdLock = new Object();
    Object mqi_mqmdLock = new Object();
    Object jmqi_pintLock = new Object();
	

}
