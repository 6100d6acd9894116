/*
 * Carries one probe's health snapshot as plain properties. Each property has its own getter and
 * setter, with no checks or computation between them. Every value is kept exactly as set, so unset
 * numbers read 0 and unset IDs and dates read null. The whole object travels by Java
 * serialization, and AVMDataList groups snapshots by the part of probeComponentID before its first
 * dot.
 */
package com.welnomex.kernel.common;

import java.io.Serializable;
import java.util.Date;

/**
 * Health snapshot of one probe: its contract times, its application server's resource use and,
 * where a publish server reports it, the request counters.
 */
public class AVMData implements Serializable {

    /**
     * Fixed at 1, so serialized snapshots from another build stay readable only while field
     * changes remain compatible; change it when the serialized form must break.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Not parsed here; AVMDataList.findAVMDataByProbeGenericID compares
     * ServiceAttribute.getGenericID of this value, so an ID with no dot is matched as a whole.
     */
    private String probeComponentID;
    private String controllerComponentID;
    /**
     * The Date values are held by reference, so a caller who changes a Date after setting it
     * changes this snapshot too.
     */
    private Date probeStartTime;
    /**
     * Set independently of probeStartTime; nothing here derives one from the other or keeps the
     * two consistent.
     */
    private long probeUpTime;
    private Date lastContractRenewalTime;
    private Date serverStartTime;
    private long serverUpTime;
    private long serverDiffMemoryUsage;
    private long serverMemoryUsage;
    private long serverIncCPUTime;
    private long platformIncCPUTime;
    /**
     * No range check is made, so a percentage above 100 or below 0 is stored as given.
     */
    private double serverCPUUtil;
    private double platformTTLCPUUtil;
    private long cicsDsaMemoryUsage;
    private long cicsEdsaMemoryUsage;
    /**
     * The request counters stay 0 when no publish server reports them, so 0 can mean not reported
     * as well as none.
     */
    private long serverIncCompletedReq;
    private long serverTTLCompletedReq;
    private double pagingRate;
    private long activeSessions;
    private double averageResponseTime;

    public String getProbeComponentID() {
        return probeComponentID;
    }

    public Date getLastContractRenewalTime() {
        return lastContractRenewalTime;
    }

    public String getControllerComponentID() {
        return controllerComponentID;
    }

    public Date getServerStartTime() {
        return serverStartTime;
    }

    /** Heap in use in the application server's JVM, in bytes. */
    public long getServerMemoryUsage() {
        return serverMemoryUsage;
    }

    /** CPU time of the application server's JVM in ms since its previous heartbeat. */
    public long getServerIncCPUTime() {
        return serverIncCPUTime;
    }

    /** The application server's share of the platform's CPU, in percent. */
    public double getServerCPUUtil() {
        return serverCPUUtil;
    }

    public Date getProbeStartTime() {
        return probeStartTime;
    }

    public long getProbeUpTime() {
        return probeUpTime;
    }

    public long getServerUpTime() {
        return serverUpTime;
    }

    public long getServerDiffMemoryUsage() {
        return serverDiffMemoryUsage;
    }

    public long getPlatformIncCPUTime() {
        return platformIncCPUTime;
    }

    public double getPlatformTTLCPUUtil() {
        return platformTTLCPUUtil;
    }

    public long getCicsDsaMemoryUsage() {
        return cicsDsaMemoryUsage;
    }

    public long getCicsEdsaMemoryUsage() {
        return cicsEdsaMemoryUsage;
    }

    public long getServerIncCompletedReq() {
        return serverIncCompletedReq;
    }

    public long getServerTTLCompletedReq() {
        return serverTTLCompletedReq;
    }

    public double getPagingRate() {
        return pagingRate;
    }

    public long getActiveSessions() {
        return activeSessions;
    }

    public double getAverageResponseTime() {
        return averageResponseTime;
    }

    /**
     * Each setter accepts null or any number and replaces the old value without checks.
     */
    public void setProbeComponentID(String id) {
        probeComponentID = id;
    }

    public void setControllerComponentID(String id) {
        controllerComponentID = id;
    }

    public void setProbeStartTime(Date time) {
        probeStartTime = time;
    }

    public void setProbeUpTime(long time) {
        probeUpTime = time;
    }

    public void setLastContractRenewalTime(Date time) {
        lastContractRenewalTime = time;
    }

    public void setServerStartTime(Date time) {
        serverStartTime = time;
    }

    public void setServerUpTime(long time) {
        serverUpTime = time;
    }

    public void setServerDiffMemoryUsage(long mem) {
        serverDiffMemoryUsage = mem;
    }

    public void setServerMemoryUsage(long mem) {
        serverMemoryUsage = mem;
    }

    public void setServerIncCPUTime(long time) {
        serverIncCPUTime = time;
    }

    public void setPlatformIncCPUTime(long time) {
        platformIncCPUTime = time;
    }

    public void setServerCPUUtil(double util) {
        serverCPUUtil = util;
    }

    public void setPlatformTTLCPUUtil(double util) {
        platformTTLCPUUtil = util;
    }

    public void setCicsDsaMemoryUsage(long mem) {
        cicsDsaMemoryUsage = mem;
    }

    public void setCicsEdsaMemoryUsage(long mem) {
        cicsEdsaMemoryUsage = mem;
    }

    public void setServerIncCompletedReq(long count) {
        serverIncCompletedReq = count;
    }

    public void setServerTTLCompletedReq(long count) {
        serverTTLCompletedReq = count;
    }

    public void setPagingRate(double rate) {
        pagingRate = rate;
    }

    public void setActiveSessions(long count) {
        activeSessions = count;
    }

    public void setAverageResponseTime(double time) {
        averageResponseTime = time;
    }
}
