package com.welnomex.command.runtime;

import java.io.Serializable;

/**
 * Information on an application server: product, version and settings.
 */
public class AppServerInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String productVersion;

    public AppServerInfo(String productVersion)
    {
        this.productVersion = productVersion;
    }

    /** The application server's product version, e.g. 6.1.0.15. */
    public String getProductVersion()
    {
        return productVersion;
    }
}
