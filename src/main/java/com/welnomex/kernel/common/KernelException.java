package com.welnomex.kernel.common;

/**
 * Thrown when a service cannot be joined to or left from the kernel.
 */
public class KernelException extends Exception {

    public KernelException(String msg) {
        super(msg);
    }
}
