package com.welnomex.probe.log;

import java.util.Arrays;

import com.ibm.tivoli.itcam.toolkit.util.logging.LogUtil;
import com.ibm.tivoli.logging.jflt.IExtendedLogger;
import com.ibm.tivoli.logging.jflt.LogLevel;

/**
 * The probe's message logger: a message key with its arguments, at level 0 (error), 1 (warning)
 * or 2 and above (information), through the data collector's message logger.
 */
public class ProbeLogger
{
    public static final int ERROR = 0;
    public static final int WARN = 1;
    public static final int INFO = 2;

    private static final ProbeLogger instance = new ProbeLogger();

    private final IExtendedLogger msgLogger = LogUtil.getMessageLogger("CYN.msg.datacollector",
            "com.ibm.tivoli.probe.resource.LogMessages");

    public static ProbeLogger getInstance()
    {
        return instance;
    }

    public void writeLog(int level, String msgKey, Object[] args)
    {
        LogLevel logLevel = level <= ERROR ? LogLevel.ERROR : level == WARN ? LogLevel.WARN : LogLevel.INFO;
        msgLogger.message(logLevel, ProbeLogger.class, "writeLog", msgKey, args == null ? null : Arrays.copyOf(args, args.length));
    }
}
