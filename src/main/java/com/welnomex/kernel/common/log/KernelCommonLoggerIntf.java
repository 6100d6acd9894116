package com.welnomex.kernel.common.log;

/**
 * The kernel's plain logger: messages and stack traces to standard output or standard error.
 */
public interface KernelCommonLoggerIntf
{
    void logstdout(String msg);

    void logstderr(String msg);

    void logstdout(Throwable throwObject);

    void logstderr(Throwable throwObject);
}
