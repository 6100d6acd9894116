package com.welnomex.probe;

import com.ibm.tivoli.itcam.dc.ctg.CtgFilter;
import com.ibm.tivoli.itcam.dc.level3.EntryExitConsumerImpl;

/**
 * The data collector's process-wide state.
 */
public class ProbeSystem
{
    /** The monitoring level; nested request events are sent from 1002 on. */
    public static int mod_level = 0;

    /** The gateway requests that get no token, read from the setting CtgFilter.FILTER_PROPERTY. */
    public static CtgFilter ctgFilters = new CtgFilter(System.getProperty(CtgFilter.FILTER_PROPERTY));

    private static volatile boolean probeEnabled = true;

    public static boolean isProbeEnabled()
    {
        return probeEnabled;
    }

    public static void setProbeEnabled(boolean enabled)
    {
        probeEnabled = enabled;
    }

    public static int getModLevel()
    {
        return mod_level;
    }

    public static int getCurrentThreadID()
    {
        return (int) Thread.currentThread().getId();
    }

    /** The level-3 call depth that the entry/exit consumer reports. */
    public static String getMaxL3Depth()
    {
        return "" + EntryExitConsumerImpl.getInstance().getMaxThreadDepth();
    }

    /** The level-3 shortest method response time that the entry/exit consumer reports. */
    public static String getMinL3ResponseTime()
    {
        return "" + EntryExitConsumerImpl.getInstance().getMinMethodResponseTime();
    }
}
