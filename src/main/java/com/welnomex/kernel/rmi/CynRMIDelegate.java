package com.welnomex.kernel.rmi;

/**
 * Marks the object a CynRMIFrameWorkImpl runs its remote calls on.
 */
public interface CynRMIDelegate
{
}
