package com.welnomex.command.http;

import com.ibm.tivoli.itcam.toolkit.util.logging.LogUtil;
import com.ibm.tivoli.logging.jflt.IExtendedLogger;
import com.ibm.tivoli.logging.jflt.LogLevel;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * Utility class for session operations
 */
public class SessionUtil {

	public static final String COPYRIGHT = 
	"Licensed Materials - Property of IBM\n" +
	"\n" +
	"5724-Y92\n" +
	"\n" +
	"(C) Copyright IBM Corp. 2008,2011 All Rights Reserved.\n" +
	"\n" +
	"US Government Users Restricted Rights - Use, duplication or\n" +
	"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n" +
	"\n" +
	"@(#)56 1.3 itcam.dc/ppe.probe/java/com/welnomex/command/http/SessionUtil.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 4/19/11 12:18:58\n" +
	"\n";

	public static final String ID = "@(#)56 1.3 itcam.dc/ppe.probe/java/com/welnomex/command/http/" +
			"SessionUtil.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 4/19/11 12:18:58";
	public static final String MAINT = "@(#) 190845 202736,PM29485";

	public static final String TRACE_COMPONENT = "CYN.trc.datacollector";
	public final static IExtendedLogger TRC_LOGGER = LogUtil
			.getTraceLogger(TRACE_COMPONENT);
	public final static String CLASSNAME = SessionUtil.class.getName();

	 /** 
     * Returns an <code>Enumeration</code> of <code>String</code> objects 
     * containing the names of all the objects bound to this session.
     * 
     * <P>Falls back to <code>HttpSession.getValueNames()</code> when
     * <code>getAttributeNames()</code> is not available, and logs other
     * failures instead of propagating them.
     * 
     * @param session the <code>HttpSession</code> object, required.
     * 
     * @return an <code>Enumeration</code> of <code>String</code> objects specifying the 
     *          names of all objects bound to this session, null if the session name
     *          operation could not complete.
     *          
     * @throws IllegalStateException if session was invalid 
     */
    public static Enumeration getAttributeNames(HttpSession session) {
		final String METHOD = "getAttributeNames(HttpSession session)";
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
			TRC_LOGGER.entry(LogLevel.DEBUG_MID, CLASSNAME, METHOD, session);
		}

		Enumeration names = null;
		
    	// The IllegalStateException catch must stay ahead of the Throwable catch, and the compiler
    	// enforces that order. An invalid session therefore reaches the caller instead of being
    	// logged and turned into null.
    	try {
			names = session.getAttributeNames();
		} catch (IllegalStateException se) {
			if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
				TRC_LOGGER.entry(LogLevel.DEBUG_MIN,
						CLASSNAME,
						METHOD,
						"Session ID " + session.getId() + " is invalid"
						);
			}
			throw se;
		} catch(Throwable t) {
			// Older servlet APIs lack getAttributeNames(); in that case
			// fall back to the deprecated getValueNames().
			if (t instanceof NoSuchMethodError) {
				// Wrap the array returned by getValueNames() so that it can be
				// enumerated like the one returned by getAttributeNames()
				Vector valuenames = new Vector();
				// Throwable is caught, not Exception, because NoSuchMethodError is an Error and
				// would otherwise escape.
				String valueNames[] = session.getValueNames();
				// A null array is treated as no names, giving an empty enumeration rather than
				// null.
				if (valueNames != null) {
					valuenames.addAll(Arrays.asList(valueNames));
				}
				names = valuenames.elements();
			} else {
				// Any other failure is only logged, and null is returned.
				if (TRC_LOGGER.isLogging(LogLevel.ERROR)) {
					TRC_LOGGER.exception(LogLevel.ERROR, CLASSNAME, METHOD, t);
				}
			}
		}

		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
			TRC_LOGGER.exit(LogLevel.DEBUG_MID, CLASSNAME, METHOD, names);
		}

		return names;
	}
    
    
    /** 
     * Returns the object with the specified key name bound to this session.
     * 
     * <P>Falls back to <code>HttpSession.getValue()</code> when
     * <code>getAttribute()</code> is not available, and logs other
     * failures instead of propagating them.
     * 
     * @param session the	<code>HttpSession</code> object, required.
     * @param key a String object containing the specified key to identify the object bound to this session
     * 
     * @return the object with the specified key name bound to this session, null if the session name
     *              operation could not complete.
     *              
     * @throws IllegalStateException if session was invalid         
     */
    public static Object getAttribute(HttpSession session, String key) {
		final String METHOD = "getAttribute(HttpSession session, String key)";
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
			TRC_LOGGER.entry(LogLevel.DEBUG_MID, CLASSNAME, METHOD, session, key);
		}

		Object value = null;
		
    	// As in getAttributeNames, an invalid session is rethrown while every other failure is
    	// handled below.
    	try {
			value = session.getAttribute(key);
		} catch (IllegalStateException se) {
			if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
				TRC_LOGGER.entry(LogLevel.DEBUG_MIN,
						CLASSNAME,
						METHOD,
						"Session ID " + session.getId() + " is invalid"
						);
			}
			throw se;
		} catch(Throwable t) {
			// Older servlet APIs lack getAttribute(); in that case
			// fall back to the deprecated getValue().
			if (t instanceof NoSuchMethodError) {
				value = session.getValue(key);
			} else {
				// Other failures are logged only. The null returned then looks the same as a key
				// with nothing bound.
				if (TRC_LOGGER.isLogging(LogLevel.ERROR)) {
					TRC_LOGGER.exception(LogLevel.ERROR, CLASSNAME, METHOD, t);
				}
			}
		}

		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
			TRC_LOGGER.exit(LogLevel.DEBUG_MID, CLASSNAME, METHOD, value);
		}

		return value;
	}

}
