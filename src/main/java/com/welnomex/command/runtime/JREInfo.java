package com.welnomex.command.runtime;

import java.io.Serializable;

/**
 * Information on the application server's JVM: its initial and maximum heap, in bytes.
 */
public class JREInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final long minimumHeapSize;
    private final long maximumHeapSize;

    public JREInfo(long minimumHeapSize, long maximumHeapSize)
    {
        this.minimumHeapSize = minimumHeapSize;
        this.maximumHeapSize = maximumHeapSize;
    }

    public Long getMinimumHeapSize()
    {
        return minimumHeapSize;
    }

    public Long getMaximumHeapSize()
    {
        return maximumHeapSize;
    }
}
