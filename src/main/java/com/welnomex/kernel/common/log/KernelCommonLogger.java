package com.welnomex.kernel.common.log;

/**
 * Holds the kernel's one plain logger, a DefaultKernelLoggerImpl.
 */
public class KernelCommonLogger
{
    private static final KernelCommonLoggerIntf instance = new DefaultKernelLoggerImpl();

    public static KernelCommonLoggerIntf getInstance()
    {
        return instance;
    }
}
