package com.welnomex.command.monitoring;

import java.io.Serializable;

/**
 * An application server's transaction (JTA) run-time state.
 */
public class JTARuntime implements Serializable
{
    private static final long serialVersionUID = 1L;
}
