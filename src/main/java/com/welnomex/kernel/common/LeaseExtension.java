package com.welnomex.kernel.common;

/**
 * Payload a service sends with each join and renewal. JoinManager gives each kernel its own
 * clone and calls update before every renewal.
 */
public interface LeaseExtension {

    public void update();

    public Object getClone();
}
