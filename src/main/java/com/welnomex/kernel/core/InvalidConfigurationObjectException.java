package com.welnomex.kernel.core;

/**
 * Thrown when a configuration object lacks a value the kernel needs.
 */
public class InvalidConfigurationObjectException extends Exception
{
    public InvalidConfigurationObjectException()
    {
        super();
    }
}
