package com.welnomex.command.runtime;

import java.io.Serializable;

/**
 * A file or folder of the application server's machine, with the entries below it.
 */
public class RemoteFile implements Serializable
{
    private static final long serialVersionUID = 1L;
}
