package com.welnomex.command.monitoring;

import java.io.Serializable;

/**
 * Summarized performance figures of a whole application server.
 */
public class PerfSummary implements Serializable
{
    private static final long serialVersionUID = 1L;
}
