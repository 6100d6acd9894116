// Stand-in for the outside logging library's logger factory: each logger writes its records to
// standard error when their level is at or above the one the system property jflt.log.level sets
// (DEBUG_MAX, DEBUG_MID, DEBUG_MIN, INFO, WARN or ERROR; INFO by default).
package com.ibm.tivoli.cyn.logging.util;

import java.util.Arrays;
import java.util.Date;

import com.ibm.tivoli.logging.jflt.IExtendedLogger;
import com.ibm.tivoli.logging.jflt.LogLevel;

public class LogUtil
{
    public static IExtendedLogger getTraceLogger(String component)
    {
        return new StdErrLogger(component);
    }

    /** The bundle's texts are not in this tree, so messages print their key and arguments. */
    public static IExtendedLogger getMessageLogger(String component, String bundle)
    {
        return new StdErrLogger(component);
    }

    static class StdErrLogger implements IExtendedLogger
    {
        private final String component;

        StdErrLogger(String component)
        {
            this.component = component;
        }

        public boolean isLogging(LogLevel level)
        {
            return level.intValue() >= LogLevel.fromProperty("jflt.log.level").intValue();
        }

        private void write(LogLevel level, Object src, String method, String text, Throwable t)
        {
            if (!isLogging(level))
                return;
            String cls = src instanceof Class ? ((Class<?>) src).getName()
                    : src instanceof String ? (String) src : src == null ? "" : src.getClass().getName();
            System.err.println(new Date() + " " + level + " " + component + " " + cls + "." + method + " " + text);
            if (t != null)
                t.printStackTrace(System.err);
        }

        public void entry(LogLevel level, Object src, String method)
        {
            write(level, src, method, "ENTRY", null);
        }

        public void entry(LogLevel level, Object src, String method, Object arg)
        {
            write(level, src, method, "ENTRY " + arg, null);
        }

        public void entry(LogLevel level, Object src, String method, Object arg1, Object arg2)
        {
            write(level, src, method, "ENTRY " + arg1 + " " + arg2, null);
        }

        public void entry(LogLevel level, Object src, String method, Object[] args)
        {
            write(level, src, method, "ENTRY " + Arrays.toString(args), null);
        }

        public void exit(LogLevel level, Object src, String method)
        {
            write(level, src, method, "RETURN", null);
        }

        public void exit(LogLevel level, Object src, String method, Object result)
        {
            write(level, src, method, "RETURN " + result, null);
        }

        public void exception(LogLevel level, Object src, String method, Throwable t)
        {
            write(level, src, method, "THROW", t);
        }

        public void log(LogLevel level, Object src, String method, String text)
        {
            write(level, src, method, text, null);
        }

        public void log(LogLevel level, Object src, String method, Throwable t)
        {
            write(level, src, method, String.valueOf(t), t);
        }

        public void message(LogLevel level, Object src, String method, String key)
        {
            write(level, src, method, key, null);
        }

        public void message(LogLevel level, Object src, String method, String key, Object arg)
        {
            write(level, src, method, key + " " + arg, null);
        }

        public void message(LogLevel level, Object src, String method, String key, Object[] args)
        {
            write(level, src, method, key + " " + Arrays.toString(args), null);
        }
    }
}
