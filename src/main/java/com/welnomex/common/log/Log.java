package com.welnomex.common.log;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Per-class logger of coded messages: each record is the message code with its arguments (the
 * message texts are not in this tree) and any throwable, written to standard error. A record is
 * written when its level is at or above the level set for the logger's class name; the level
 * comes from the longest pattern set with setLogLevelForPattern that the class name starts with
 * ("" matches every logger), and is INFO when none was set.
 */
public class Log
{
    public static final int DEBUG = 1;
    public static final int INFO = 2;
    public static final int WARN = 3;
    public static final int ERROR = 4;

    private static final String[] NAMES = { "", "DEBUG", "INFO", "WARN", "ERROR" };

    private static final Map<String, Integer> levels = new HashMap<String, Integer>();

    private final String name;

    public Log(Class cls)
    {
        name = cls.getName();
    }

    public static synchronized void setLogLevelForPattern(String pattern, int level)
    {
        levels.put(pattern, level);
    }

    public static synchronized int getLogLevel(String className)
    {
        String best = null;
        for (String pattern : levels.keySet())
            if (className.startsWith(pattern) && (best == null || pattern.length() > best.length()))
                best = pattern;
        return best == null ? INFO : levels.get(best);
    }

    public boolean isLogging(int level)
    {
        return level >= getLogLevel(name);
    }

    private void write(int level, String code, Object[] args, Throwable t)
    {
        if (!isLogging(level))
            return;
        System.err.println(new Date() + " " + NAMES[level] + " " + name + " " + code
                + (args == null ? "" : " " + Arrays.toString(args)));
        if (t != null)
            t.printStackTrace(System.err);
    }

    public void debug(String code)
    {
        write(DEBUG, code, null, null);
    }

    public void debug(String code, String arg)
    {
        write(DEBUG, code, new Object[] { arg }, null);
    }

    public void debug(String code, String[] args)
    {
        write(DEBUG, code, args, null);
    }

    public void info(String code)
    {
        write(INFO, code, null, null);
    }

    public void info(String code, String arg)
    {
        write(INFO, code, new Object[] { arg }, null);
    }

    public void info(String code, String[] args)
    {
        write(INFO, code, args, null);
    }

    public void warn(String code, String arg)
    {
        write(WARN, code, new Object[] { arg }, null);
    }

    public void error(String code)
    {
        write(ERROR, code, null, null);
    }

    public void error(String code, String arg)
    {
        write(ERROR, code, new Object[] { arg }, null);
    }

    public void error(String code, String[] args)
    {
        write(ERROR, code, args, null);
    }

    public void error(String code, Throwable t)
    {
        write(ERROR, code, null, t);
    }

    public void error(String code, Object[] args, Throwable t)
    {
        write(ERROR, code, args, t);
    }

    public void error(String code, String arg, Throwable t)
    {
        write(ERROR, code, new Object[] { arg }, t);
    }
}
