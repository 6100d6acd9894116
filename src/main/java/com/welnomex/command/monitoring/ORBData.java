package com.welnomex.command.monitoring;

import java.io.Serializable;

/**
 * An application server's ORB figures.
 */
public class ORBData implements Serializable
{
    private static final long serialVersionUID = 1L;
}
