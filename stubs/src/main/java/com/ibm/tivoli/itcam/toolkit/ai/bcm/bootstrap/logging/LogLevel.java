// Stand-in for the outside bootstrap logger's level constants.
package com.ibm.tivoli.itcam.toolkit.ai.bcm.bootstrap.logging;

/**
 * Wraps each jflt level one to one; ProxyLogger reads the wrapped level to hand it on.
 */
public final class LogLevel
{
    public static final LogLevel DEBUG_MAX = new LogLevel(com.ibm.tivoli.logging.jflt.LogLevel.DEBUG_MAX);
    public static final LogLevel DEBUG_MID = new LogLevel(com.ibm.tivoli.logging.jflt.LogLevel.DEBUG_MID);
    public static final LogLevel DEBUG_MIN = new LogLevel(com.ibm.tivoli.logging.jflt.LogLevel.DEBUG_MIN);
    public static final LogLevel INFO = new LogLevel(com.ibm.tivoli.logging.jflt.LogLevel.INFO);
    public static final LogLevel WARN = new LogLevel(com.ibm.tivoli.logging.jflt.LogLevel.WARN);
    public static final LogLevel ERROR = new LogLevel(com.ibm.tivoli.logging.jflt.LogLevel.ERROR);

    final com.ibm.tivoli.logging.jflt.LogLevel level;

    private LogLevel(com.ibm.tivoli.logging.jflt.LogLevel level)
    {
        this.level = level;
    }

    public String toString()
    {
        return level.toString();
    }
}
