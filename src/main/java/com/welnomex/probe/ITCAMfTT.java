package com.welnomex.probe;

/**
 * Binds transaction tokens to the current thread's transaction correlator.
 */
public interface ITCAMfTT
{
    void bindTokenToCorrelator(byte[] token);
}
