package com.welnomex.command.monitoring;

import java.io.Serializable;

/**
 * An application server's run-time state.
 */
public class ServerRuntime implements Serializable
{
    private static final long serialVersionUID = 1L;
}
