package com.welnomex.probe;

import java.io.Serializable;

/**
 * CPU times of a zAAP (IFA) processor, sent inside AVMProbeData. There is no such processor
 * here, so the times stay 0 and isSupported is false.
 */
public class ZaapData implements Serializable
{
    private static final long serialVersionUID = 1L;

    public long time_ifa_on_cp;
    public long time_on_cp;
    public long time_on_ifa;
    public boolean isSupported = false;
}
