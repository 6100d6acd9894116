package com.welnomex.kernel.core;

/**
 * Thrown when a service attribute lacks its service name, component ID or service ID.
 */
public class InvalidServiceAttributeException extends Exception
{
    public InvalidServiceAttributeException()
    {
        super();
    }
}
