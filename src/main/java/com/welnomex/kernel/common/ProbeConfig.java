package com.welnomex.kernel.common;

import java.io.Serializable;
import java.util.Properties;

/**
 * Configuration of one probe: its controller and probe component IDs, application, config and
 * schedule IDs, and its detail properties. The server description that the kernel keeps in its
 * SERVERS table is read from the detail under the names of that table's columns.
 */
public class ProbeConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private String controllerComponentID;
    private String probeComponentID;
    private final String appID;
    private final String configID;
    private final String scheduleID;
    private final Properties detail;

    public ProbeConfig(String controllerComponentID, String probeComponentID, String appID,
                       String configID, String scheduleID, Properties detail) {
        this.controllerComponentID = controllerComponentID;
        this.probeComponentID = probeComponentID;
        this.appID = appID;
        this.configID = configID;
        this.scheduleID = scheduleID;
        this.detail = detail;
    }

    public String getControllerComponentID() {
        return controllerComponentID;
    }

    public void setControllerComponentID(String id) {
        controllerComponentID = id;
    }

    public String getProbeComponentID() {
        return probeComponentID;
    }

    public void setProbeComponentID(String id) {
        probeComponentID = id;
    }

    public String getAppID() {
        return appID;
    }

    public String getConfigID() {
        return configID;
    }

    public String getScheduleID() {
        return scheduleID;
    }

    public Properties getDetail() {
        return detail;
    }

    private String detail(String name) {
        return (detail == null) ? null : detail.getProperty(name);
    }

    private long detailBytes(String name) {
        String value = detail(name);
        return (value == null || value.trim().length() == 0) ? 0 : Long.parseLong(value.trim());
    }

    public String getAdminServer() {
        return detail("ADMIN_SERVER");
    }

    public String getAppServer() {
        return detail("APP_SERVER");
    }

    public String getPort() {
        return detail("PORT_NUMBER");
    }

    public String getPlatform() {
        return detail("PLATFORM");
    }

    public String getIpAddr() {
        return detail("IP_ADDRESS");
    }

    public String getAppServerPlatform() {
        return detail("APPS_PLATFORM");
    }

    public String getAppServerVersion() {
        return detail("APPS_VERSION");
    }

    /** Maximum heap in bytes, 0 if not given. */
    public long getMaxHeap() {
        return detailBytes("MAX_HEAP_SIZE");
    }

    /** Minimum heap in bytes, 0 if not given. */
    public long getMinHeap() {
        return detailBytes("MIN_HEAP_SIZE");
    }
}
