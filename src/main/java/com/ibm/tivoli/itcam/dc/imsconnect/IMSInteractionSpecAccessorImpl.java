/*
 * Reads the interaction verb from an IMS interaction spec through reflection. It calls the spec's
 * no-argument getInteractionVerb inside a privileged block and unboxes the Integer that comes
 * back. Any failure is logged at ERROR level and turns into -1, whether it is a null spec, a
 * missing method or a non-Integer result.
 */
package com.ibm.tivoli.itcam.dc.imsconnect;

import com.ibm.tivoli.itcam.toolkit.util.logging.LogUtil;
import com.ibm.tivoli.logging.jflt.IExtendedLogger;
import com.ibm.tivoli.logging.jflt.LogLevel;

import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * Reads values from an IMS interaction spec object via reflection, so no IMS
 * classes are needed at compile time.
 */
public class IMSInteractionSpecAccessorImpl implements
        IIMSInteractionSpecAccessor {
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n\n" + "5724-L62\n\n" + "(C) Copyright IBM Corp. 2004, 2006 All Rights Reserved.\n\n"
            + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";
    public static final String ID = "@(#)57 1.3 itcam.dc/ppe.probe/java/com/ibm/tivoli/itcam/dc/imsconnect/IMSInteractionSpecAccessorImpl.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 11/28/07 19:45:08";

    public static final String MAINT = "@(#) F157217,163082,180800";

    private static final String TRACE_COMPONENT = "CYN.trc.shared.datacollector";
    private static final IExtendedLogger TRC_LOGGER = LogUtil
            .getTraceLogger(TRACE_COMPONENT);

    /*
     * Returns -1 if the verb cannot be obtained.
     */
    public int getInteractionVerb(final Object spec) {
        final String METHOD = "getInteractionVerb(Object spec)";
        // Entry and exit tracing are guarded by isLogging, so they cost nothing extra when
        // DEBUG_MID is off.
        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
            TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD, spec);
        // -1 remains the result unless the reflective call completes and its result unboxes.
        int iReturn = -1;
        try {
            // Running the reflection under doPrivileged lets it use this class's permissions
            // rather than those of every caller on the stack.
            Object returnObject = AccessController
                    .doPrivileged(new PrivilegedAction() {
                        public Object run() {
                            Object returnObject = null;
                            Object[] dummyParmList = {};
                            try {
                                // Invoke getInteractionVerb reflectively; any
                                // failure is handed back as the result
                                Method getInteractionVerbMethod = spec
                                        .getClass().getMethod(
                                                "getInteractionVerb", null);
                                // A non-Integer return value fails this cast and is caught like
                                // any other error. An exception thrown inside the target method
                                // arrives wrapped in InvocationTargetException.
                                returnObject = ((Integer) getInteractionVerbMethod
                                        .invoke(spec, dummyParmList));
                            } catch (Throwable t) {
                                // PrivilegedAction.run cannot throw checked exceptions, so the
                                // throwable is returned as the value and rethrown outside.
                                returnObject = t;
                            }
                            return returnObject;
                        }
                    });
            // Rethrowing sends the failure to the catch below, which logs it and leaves -1 as the
            // result.
            if ((null != returnObject) && (returnObject instanceof Throwable)) {
                throw (Throwable) returnObject;
            }
            iReturn = (Integer) returnObject;
        } catch (Throwable t) {
            if (TRC_LOGGER.isLogging(LogLevel.ERROR))
                TRC_LOGGER.exception(LogLevel.ERROR, this, METHOD, t);
        }
        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
            TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD, iReturn);
        return iReturn;
    }
}
