package com.welnomex.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One availability sample of a probe, queued to the archive agent: the probe's ID, its status
 * (1 available, 0 unavailable, -1 disabled) and the time the status holds for.
 */
public class ServerStatRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private String probeId;
    private int availabilityStatus;
    private Date currentTime;

    public void setProbeId(String probeId) {
        this.probeId = probeId;
    }

    public void setAvailabilityStatus(int availabilityStatus) {
        this.availabilityStatus = availabilityStatus;
    }

    public void setCurrentTime(Date currentTime) {
        this.currentTime = currentTime;
    }
}
