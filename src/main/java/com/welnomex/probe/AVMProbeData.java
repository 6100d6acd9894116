package com.welnomex.probe;

import com.welnomex.kernel.common.LeaseExtension;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

/**
 * Application server resource snapshot gathered by the probe.
 * 
 *
 */
public class AVMProbeData implements AVM, LeaseExtension, Serializable, Cloneable {
    public static final String COPYRIGHT = "Licensed Materials - Property of Example\n\n5724-L62\n\n(C) Copyright Example Corp. 2004, 2008 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n\n"; 
    private static final String copyright = "(c) 2002 Acme Labs Inc."+
            "  All Rights Reserved";

    /**
     * Source control identification string
     */
    public static final String ID =
        "@(#)31   1.7.1.3"
        + "   "
        + "itcam.dc/ppe.probe/java/com/welnomex/probe/AVMProbeData.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500"
        + " 3/20/12 23:09:47";
    /**
     * Maintenance string containing APAR number(s), patches, or pte releases
     */
    public static final String MAINT = "@(#) PK70324";

    /**
     * A fixed serialVersionUID keeps serialized snapshots readable across builds as long as the
     * field layout stays compatible.
     */
    static final long serialVersionUID = -5831036275132760701L;

    String appServerName;
    String adminServerName;
    String octigateId;
    String controllerOctigateId;
    String platformIP;
    Date startTime=null;
    Date currentTime;
    long lastMemoryUsage;
    long currentMemoryUsage;
    double platformCPU;
    double appServerCPU;
    long lastAppServerCPUTime;
    long currentAppServerCPUTime;
    long lastPlatformCPUTime;
    long currentPlatformCPUTime;
    Date lastTime;

    ZaapData currentZaapData; //ZAAP processor metrics
    long lastTimeIFAOnCP;
    long lastTimeOnCP;
    long lastTimeOnIFA;
    String temaNodeName_;

    public AVMProbeData() {
        this.appServerName=null; 
        this.adminServerName=null; 
        this.octigateId=ProbeSystem.getCommandAgentId(); 
        this.controllerOctigateId=ProbeSystem.getProbeControllerId();
        try {
            // When the RMI host name property is set and non-empty, it decides the reported
            // address, so the IP matches the name handed to RMI clients.
            String rmi_binding_addr = System.getProperty("java.rmi.server.hostname");
            if (rmi_binding_addr != null && rmi_binding_addr.length() > 0) {
                this.platformIP = InetAddress.getByName(rmi_binding_addr).getHostAddress();
            } else {
                this.platformIP = InetAddress.getLocalHost().getHostAddress(); 
            }
        } catch (Exception e) { this.platformIP = "0.0.0.0"; } 
        this.currentTime = new Date();
        lastMemoryUsage=0L;
        currentMemoryUsage=0L;
        platformCPU=0.0;
        appServerCPU=0.0;
        lastAppServerCPUTime=0L;
        currentAppServerCPUTime=0L;
        lastPlatformCPUTime=0L;
        currentPlatformCPUTime=0L;
    }

    /**
     * Each current sample is moved into its last field before a new one is read, so the
     * incremental getters cover only the latest interval. After the first call they return the
     * whole cumulative value, because the constructor set the previous values to 0.
     */
    public void update() { 
        // Start time and server names are fetched lazily, and only until a non-null value is
        // obtained.
        if(this.startTime==null)
            this.startTime=ProbeSystem.getStartTime(); 
        if(this.appServerName==null)
            this.appServerName=ProbeSystem.getAppServerName(); 
        if(this.adminServerName==null)
            this.adminServerName=ProbeSystem.getAdminServerName(); 
        lastTime=currentTime;
        currentTime=new Date();
        // update memory usage data
        Runtime rt = Runtime.getRuntime();
        lastMemoryUsage=currentMemoryUsage; 
        // Used heap is total minus free, for example 512 MB total and 200 MB free gives 312 MB.
        currentMemoryUsage=rt.totalMemory()-rt.freeMemory();
        // update CPU data
        platformCPU=ProbeSystem.getPlatformCPU();
        lastAppServerCPUTime=currentAppServerCPUTime;
        currentAppServerCPUTime=ProbeSystem.getAppServerCPUTime();
        lastPlatformCPUTime=currentPlatformCPUTime;
        currentPlatformCPUTime=ProbeSystem.getPlatformCPUTime();
        appServerCPU=ProbeSystem.getAppServerCPU();
        // remember the previous ZAAP processor metrics before refreshing them
        if(this.currentZaapData!=null) {
            this.lastTimeIFAOnCP=this.currentZaapData.time_ifa_on_cp;
            this.lastTimeOnCP=this.currentZaapData.time_on_cp;
            this.lastTimeOnIFA=this.currentZaapData.time_on_ifa;
        }
        this.currentZaapData=ProbeSystem.getZaapData();
        updateTEMANodeName();
       }
    
    public String getTEMASubNodeName() {
        return temaNodeName_;
    }

    @SuppressWarnings("unchecked")
    private void updateTEMANodeName() {
        // The sub-node name is looked up only while it is null. Once an AppServer was available it
        // becomes non-null, possibly empty, and is never looked up again.
        if (null != temaNodeName_) { return; }
        
        String subNodeAttributeName="itcam61.tema.subnode.name";

        try {
            AppServer appSer = ProbeSystem.getAppServer();
            if (null != appSer) {
                Set propNames = appSer.getIdentityInfo();
                if (null != propNames && 0 != propNames.size()) {
                    for (Iterator iterator = propNames.iterator(); iterator.hasNext();) {
                        String nextPropName = (String) iterator.next();
                        if (nextPropName.startsWith(subNodeAttributeName)) {
                            // value follows the attribute name and a separator character
                            temaNodeName_ = nextPropName.substring(subNodeAttributeName.length()+1);
                            break; 
                        }
                    }
                }
                // An empty string records that no entry matched, so later updates skip the search.
                // If no AppServer was returned, the field stays null and the lookup runs again on
                // the next update.
                if (null == temaNodeName_)
                    temaNodeName_ = "";
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    /** 
     *  returns the component identification of the Octigate associated with
     *  the application server that was probed.
     */
    public String getComponentID() {
        return this.octigateId; 
    }

    /** 
     *  returns the component identification of the Octigate associated with
     *  the probe controller that returned the AVM during a probe.
     */
    public String getControllerComponentID() {
        return this.controllerOctigateId; 
    }

    /** 
     *  returns the name of the application server.
     */
    public String getServerName() {
        return this.appServerName; 
    }

    /** 
     *  returns the name of the admin server.
     */
    public String getAdminServerName() {
        return this.adminServerName; 
    }

    /** 
     *  returns the IP address of the platform on which the application server 
     *  is running.
     */
    public String getPlatformIP() {
        return this.platformIP; 
    }

    /** 
     *  returns the start time of the application server 
     */
    public Date getApplicationServerStartTime() { 
        return this.startTime; 
    }

    /** 
     *  returns the uptime of the application server, resolution millisecond
     */
    public long getApplicationServerUpTime() {
        // Returns 0 until update() has supplied a start time. A start at 10:00:00 with current
        // time 10:00:05 gives 5000.
        return this.startTime!=null && this.currentTime!=null?this.currentTime.getTime()-this.startTime.getTime():0L;
    }

    /** 
     *  returns the application server CPU time consumed since the previous update
     */
    public long getApplicationServerIncrementalCPUTime() { 
        // This is the difference between the last two samples, so it is meaningful only after two
        // calls to update().
        return currentAppServerCPUTime-lastAppServerCPUTime;
    }

    /** 
     *  returns the platform CPU time consumed since the previous update
     */
    public long getPlatformIncrementalCPUTime() {
        return currentPlatformCPUTime-lastPlatformCPUTime;
    }

    /** 
     *  returns the total percentage CPU utilization of the underlying platform 
     *  (NT, Windows 2000, AIX, etc.)
     */
    public double getPlatformTotalCPUUtilization() {
        return this.platformCPU; 
    }

    /** 
     *  returns the percentage CPU usage of just the app server versus total 
     *  platform CPU utilization
     */
    public double getApplicationServerCPUUtilization() {
        return this.appServerCPU; 
    }

    /** 
     *  returns the most recent JVM memory utilization, in bytes
     */
    public long getApplicationServerMemoryUsage() {
        return this.currentMemoryUsage; 
    }

    /** 
     *  returns the incremental JVM memory utilization growth (or depletion), 
     *  in bytes over the course of the most recent reporting interval
     */
    public long getApplicationServerDifferentialMemoryUsage() {
        // Negative when garbage collection freed memory between the two samples.
        return this.currentMemoryUsage - this.lastMemoryUsage; 
    }

    /** 
     *  returns the state of the CICS Data area
     */
    public long getCicsDsaMemoryUsage()
    {
        return 0L;
    }

    /** 
     *  returns the state of the Extended CICS Data area
     */
    public long getCicsEdsaMemoryUsage()
    {
        return 0L;
    }

    /** 
     * Clone this AVMProbeData.
     */
    public Object getClone() {
        // Object.clone() is shallow, so the Date and ZaapData references are shared with the
        // original. Returns null if cloning fails.
        try { 
            return clone(); 
        } catch (Exception e) { 
            return null; 
        } 
    }

    /**
     * returns the boolean value indicating whether the ZAAP processor is supported.
     */
    public boolean isZAPPSupported() {
        // update() must have run at least once, because currentZaapData is null before that.
        return this.currentZaapData.isSupported;
    }

    /**
     * returns the incremental IFA-eligible time spent on the CP since the last recorded measurement.
     */
    public long getIncrementalTimeIFAOnCP() {
        // For example, time_ifa_on_cp moving from 400 to 650 gives 250. The result is 0 when the
        // processor is not supported.
        return isZAPPSupported()?this.currentZaapData.time_ifa_on_cp - this.lastTimeIFAOnCP:0L;
    }

    /**
     * returns the incremental time spent on the IFA since the last recorded measurement.
     */
    public long getIncrementalTimeOnIFA() {
        return isZAPPSupported()?this.currentZaapData.time_on_ifa - this.lastTimeOnIFA:0L;
    }

    /**
     * returns the incremental time spent on the CP since the last recorded measurement.
     */
    public long getIncrementalTimeOnCP() {
        return isZAPPSupported()?this.currentZaapData.time_on_cp - this.lastTimeOnCP:0L;
    }

}
