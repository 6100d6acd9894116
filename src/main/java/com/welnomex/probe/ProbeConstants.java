package com.welnomex.probe;

import com.ibm.tivoli.itcam.toolkit.util.logging.LogUtil;
import com.ibm.tivoli.logging.jflt.IExtendedLogger;

/**
 * Constants shared by the probe's classes: its trace logger.
 */
public interface ProbeConstants
{
    IExtendedLogger TRC_LOGGER = LogUtil.getTraceLogger("CYN.trc.datacollector");
}
