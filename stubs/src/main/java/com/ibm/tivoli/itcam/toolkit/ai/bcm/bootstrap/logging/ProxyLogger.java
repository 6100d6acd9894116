// Stand-in for the outside bootstrap logger factory: its trace loggers hand on to the jflt
// stand-in (standard error, level from the system property jflt.log.level), and a recipient
// given at creation is told at once that its logger is ready.
package com.ibm.tivoli.itcam.toolkit.ai.bcm.bootstrap.logging;

import com.ibm.tivoli.cyn.logging.util.LogUtil;
import com.ibm.tivoli.logging.jflt.IExtendedLogger;

public class ProxyLogger implements ITraceLogger
{
    private final IExtendedLogger logger;

    private ProxyLogger(String component)
    {
        logger = LogUtil.getTraceLogger(component);
    }

    public static ITraceLogger getTraceLogger(String component)
    {
        return new ProxyLogger(component);
    }

    public static ITraceLogger getTraceLogger(String component, ITraceLoggerInitNotifyRecipient recipient)
    {
        ITraceLogger traceLogger = new ProxyLogger(component);
        if (recipient != null)
            recipient.notifyTraceLoggerInitialized(traceLogger);
        return traceLogger;
    }

    public boolean isLogging(LogLevel level)
    {
        return logger.isLogging(level.level);
    }

    public void entry(LogLevel level, Object src, String method, Object arg)
    {
        logger.entry(level.level, src, method, arg);
    }

    public void exit(LogLevel level, Object src, String method, Object result)
    {
        logger.exit(level.level, src, method, result);
    }

    public void exception(LogLevel level, Object src, String method, Throwable t)
    {
        logger.exception(level.level, src, method, t);
    }
}
