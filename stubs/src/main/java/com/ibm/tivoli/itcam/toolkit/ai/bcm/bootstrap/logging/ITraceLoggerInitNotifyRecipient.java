// Stand-in for the outside bootstrap logger's callback, told when a trace logger is ready.
package com.ibm.tivoli.itcam.toolkit.ai.bcm.bootstrap.logging;

public interface ITraceLoggerInitNotifyRecipient
{
    void notifyTraceLoggerInitialized(ITraceLogger traceLogger);
}
