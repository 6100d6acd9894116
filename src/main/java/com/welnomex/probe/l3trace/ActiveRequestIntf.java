package com.welnomex.probe.l3trace;

/**
 * A request in progress, as the L3 trace and the lock analysis see it.
 */
public interface ActiveRequestIntf
{
}
