package com.welnomex.kernel.rmi;

import java.rmi.Remote;

/**
 * Remote type of the objects CynRMIFrameWorkImpl exports.
 */
public interface CynRMIFrameWork extends Remote
{
}
