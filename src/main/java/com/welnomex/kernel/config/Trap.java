package com.welnomex.kernel.config;

/**
 * Configuration of one trap (XML element "trap"): trap ID, probe component ID, the numeric ID of
 * the user who set it, and its settings.
 */
public class Trap {

    public String trapid;

    public String probeid;

    public String userid;

    public Property[] property = new Property[0];
}
