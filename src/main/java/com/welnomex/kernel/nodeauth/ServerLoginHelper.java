package com.welnomex.kernel.nodeauth;

import java.util.StringTokenizer;

/**
 * Node security switches of the kernel, read from system properties:
 * nodeauth.security.enabled (default false), nodeauth.codebase.security.enabled (default true)
 * and nodeauth.trusted.ips, a comma-separated list of trusted IP addresses.
 */
public class ServerLoginHelper
{
    public static boolean isSecurityEnabled()
    {
        return Boolean.valueOf(System.getProperty("nodeauth.security.enabled", "false")).booleanValue();
    }

    public static boolean isCodeBaseSecEnabled()
    {
        return Boolean.valueOf(System.getProperty("nodeauth.codebase.security.enabled", "true")).booleanValue();
    }

    public static boolean isIPTrusted(String ip)
    {
        StringTokenizer st = new StringTokenizer(System.getProperty("nodeauth.trusted.ips", ""), ",");
        while(st.hasMoreTokens())
        {
            if(st.nextToken().trim().equals(ip)) return true;
        }
        return false;
    }
}
