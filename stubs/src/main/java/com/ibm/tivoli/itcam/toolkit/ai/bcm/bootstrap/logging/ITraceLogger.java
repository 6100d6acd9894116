// Stand-in for the outside bootstrap trace logger interface.
package com.ibm.tivoli.itcam.toolkit.ai.bcm.bootstrap.logging;

public interface ITraceLogger
{
    boolean isLogging(LogLevel level);

    void entry(LogLevel level, Object src, String method, Object arg);

    void exit(LogLevel level, Object src, String method, Object result);

    void exception(LogLevel level, Object src, String method, Throwable t);
}
