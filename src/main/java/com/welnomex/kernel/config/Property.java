package com.welnomex.kernel.config;

/**
 * One name and value of a configuration entry (XML element "property").
 */
public class Property {

    public String name;

    public String value;
}
