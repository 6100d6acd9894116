package com.welnomex.kernel.config;

/**
 * Configuration of one probe (XML element "probe"): controller component ID, probe, application,
 * config and schedule IDs, and its detail properties.
 */
public class Probe {

    public String componentid;

    public String probeid;

    public String appid;

    public String configid;

    public String scheduleid;

    public Property[] property = new Property[0];
}
