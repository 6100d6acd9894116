package com.welnomex.kernel.core;

/**
 * Thrown when no stored configuration matches the request.
 */
public class ConfigurationNotFoundException extends Exception
{
    public ConfigurationNotFoundException()
    {
        super();
    }
}
