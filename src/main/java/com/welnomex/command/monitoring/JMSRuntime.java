package com.welnomex.command.monitoring;

import java.io.Serializable;

/**
 * An application server's JMS run-time state.
 */
public class JMSRuntime implements Serializable
{
    private static final long serialVersionUID = 1L;
}
