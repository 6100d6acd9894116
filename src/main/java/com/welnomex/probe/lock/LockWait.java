package com.welnomex.probe.lock;

/**
 * The lock a request is waiting for.
 */
public class LockWait
{
}
