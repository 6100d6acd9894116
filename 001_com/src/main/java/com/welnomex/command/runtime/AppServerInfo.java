package com.welnomex.command.runtime;

import java.io.Serializable;

/**
 * Information on an application server: product, version and settings.
 */
public class AppServerInfo implements Serializable
{
    private static final long serialVersionUID = 1L;
}
