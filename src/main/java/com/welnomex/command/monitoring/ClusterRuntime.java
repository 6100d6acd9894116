package com.welnomex.command.monitoring;

import java.io.Serializable;

/**
 * The cluster an application server belongs to, at run time.
 */
public class ClusterRuntime implements Serializable
{
    private static final long serialVersionUID = 1L;
}
