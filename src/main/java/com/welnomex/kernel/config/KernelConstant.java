/*
 * Holds the kernel's trace logger and message logger as shared constants, which LogUtil creates
 * once, when the interface is initialized.
 */
package com.welnomex.kernel.config;

import com.ibm.tivoli.cyn.logging.util.LogUtil;
import com.ibm.tivoli.logging.jflt.IExtendedLogger;

/**
 * The kernel's trace and message loggers.
 */
public interface KernelConstant
{
    public static final IExtendedLogger TRC_LOGGER = LogUtil.getTraceLogger("CYN.trc.kernel");

    public static final IExtendedLogger MSG_LOGGER = LogUtil.getMessageLogger("CYN.msg.kernel",
        "com.ibm.tivoli.kernel.resource.LogMessages");
}
