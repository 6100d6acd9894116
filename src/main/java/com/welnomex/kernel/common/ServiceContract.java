package com.welnomex.kernel.common;

import java.io.Serializable;

/**
 * Lease the kernel grants a service: when it was first issued, when last renewed and how long it
 * lasts, in milliseconds.
 */
public class ServiceContract implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long contractFirstIssued;
    private long contractIssued;
    private long duration;

    /** @param duration lease length in milliseconds. */
    public ServiceContract(int duration) {
        this.contractFirstIssued = System.currentTimeMillis();
        this.contractIssued = contractFirstIssued;
        this.duration = duration;
    }

    /** Issues the lease anew from now, for the given length in milliseconds. */
    public synchronized void renew(int duration) {
        this.contractIssued = System.currentTimeMillis();
        this.duration = duration;
    }

    public long getContractFirstIssued() {
        return contractFirstIssued;
    }

    public synchronized long getContractIssued() {
        return contractIssued;
    }

    /** Lease length in milliseconds. */
    public synchronized long getDuration() {
        return duration;
    }
}
