package com.welnomex.probe;

import com.welnomex.command.http.HttpHelper;
import com.welnomex.command.http.IHttpHelper;

/**
 * Static access to the data collector's shared parts.
 */
public class ProbeUtils
{
    private static final IHttpHelper httpHelper = new HttpHelper();

    /**
     * Returns the collector's one HTTP helper, which the host's instrumentation feeds with sessions.
     */
    public static IHttpHelper getHttpHelper()
    {
        return httpHelper;
    }
}
