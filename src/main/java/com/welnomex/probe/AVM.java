package com.welnomex.probe;

/**
 * A probe's resource heartbeat (AVMProbeData); the kernel reads its getters by name.
 */
public interface AVM
{
}
