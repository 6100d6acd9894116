// Stand-in for the outside trace/message logging library's logger interface (jflt).
package com.ibm.tivoli.logging.jflt;

/**
 * Levels are jflt LogLevel constants; ProxyLogger hands isLogging, entry, exit and exception calls
 * here unchanged.
 */
public interface IExtendedLogger
{
    boolean isLogging(LogLevel level);

    void entry(LogLevel level, Object src, String method);

    void entry(LogLevel level, Object src, String method, Object arg);

    void entry(LogLevel level, Object src, String method, Object arg1, Object arg2);

    void entry(LogLevel level, Object src, String method, Object[] args);

    void exit(LogLevel level, Object src, String method);

    void exit(LogLevel level, Object src, String method, Object result);

    void exception(LogLevel level, Object src, String method, Throwable t);

    void log(LogLevel level, Object src, String method, String text);

    void log(LogLevel level, Object src, String method, Throwable t);

    void message(LogLevel level, Object src, String method, String key);

    void message(LogLevel level, Object src, String method, String key, Object arg);

    void message(LogLevel level, Object src, String method, String key, Object[] args);
}
