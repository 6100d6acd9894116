package com.welnomex.probe;

/**
 * A probe controller's status heartbeat (ControllerAVMData); the kernel reads its getters by name.
 */
public interface ControllerAVM
{
}
