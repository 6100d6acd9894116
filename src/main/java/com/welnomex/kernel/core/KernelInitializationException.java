package com.welnomex.kernel.core;

/**
 * Thrown when a kernel setting is missing or wrong.
 */
public class KernelInitializationException extends Exception
{
    public KernelInitializationException()
    {
        super();
    }

    public KernelInitializationException(String msg)
    {
        super(msg);
    }
}
