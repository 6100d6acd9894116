package com.welnomex.command.monitoring;

import java.io.Serializable;

/**
 * A snapshot of an application server's performance figures.
 */
public class PerfSnapshot implements Serializable
{
    private static final long serialVersionUID = 1L;
}
