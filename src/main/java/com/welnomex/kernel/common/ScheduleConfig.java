/*
 * Pairs a schedule ID with its settings as a serializable value whose fields can be replaced after
 * construction.
 */
package com.welnomex.kernel.common;

import java.io.Serializable;
import java.util.Properties;

/**
 * A schedule of a user's configuration: its ID and settings.
 */
public class ScheduleConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private String scheduleID;
    private Properties detail;

    /**
     * Leaves both fields null until the setters run, so readers must expect a null ID and a null
     * detail.
     */
    public ScheduleConfig() {
    }

    public ScheduleConfig(String scheduleID, Properties detail) {
        this.scheduleID = scheduleID;
        this.detail = detail;
    }

    public String getScheduleID() {
        return scheduleID;
    }

    public void setScheduleID(String scheduleID) {
        this.scheduleID = scheduleID;
    }

    public Properties getDetail() {
        return detail;
    }

    public void setDetail(Properties detail) {
        this.detail = detail;
    }
}
