package com.welnomex.kernel.core;

/**
 * Thrown when a new configuration clashes with a stored one.
 */
public class ConfigurationConflictException extends Exception
{
    public ConfigurationConflictException()
    {
        super();
    }
}
