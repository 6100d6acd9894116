// Stand-in for the outside trace/message logging library's level constants (jflt).
package com.ibm.tivoli.logging.jflt;

public final class LogLevel
{
    public static final LogLevel DEBUG_MAX = new LogLevel("DEBUG_MAX", 1);
    public static final LogLevel DEBUG_MID = new LogLevel("DEBUG_MID", 2);
    public static final LogLevel DEBUG_MIN = new LogLevel("DEBUG_MIN", 3);
    public static final LogLevel INFO = new LogLevel("INFO", 4);
    public static final LogLevel WARN = new LogLevel("WARN", 5);
    public static final LogLevel ERROR = new LogLevel("ERROR", 6);

    private final String name;
    private final int value;

    private LogLevel(String name, int value)
    {
        this.name = name;
        this.value = value;
    }

    public int intValue()
    {
        return value;
    }

    /** The level named by a system property (DEBUG_MAX ... ERROR), INFO when unset or unknown. */
    public static LogLevel fromProperty(String property)
    {
        String s = System.getProperty(property, "INFO");
        for (LogLevel l : new LogLevel[] { DEBUG_MAX, DEBUG_MID, DEBUG_MIN, INFO, WARN, ERROR })
            if (l.name.equalsIgnoreCase(s))
                return l;
        return INFO;
    }

    public String toString()
    {
        return name;
    }
}
