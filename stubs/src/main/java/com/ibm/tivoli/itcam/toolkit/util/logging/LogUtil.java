// Stand-in for the outside toolkit's logger factory: the same API under the toolkit's package,
// handing on to com.ibm.tivoli.cyn.logging.util.LogUtil.
package com.ibm.tivoli.itcam.toolkit.util.logging;

import com.ibm.tivoli.logging.jflt.IExtendedLogger;

public class LogUtil
{
    public static IExtendedLogger getTraceLogger(String component)
    {
        return com.ibm.tivoli.cyn.logging.util.LogUtil.getTraceLogger(component);
    }

    public static IExtendedLogger getMessageLogger(String component, String bundle)
    {
        return com.ibm.tivoli.cyn.logging.util.LogUtil.getMessageLogger(component, bundle);
    }
}
