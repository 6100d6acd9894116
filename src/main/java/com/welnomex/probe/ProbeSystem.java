package com.welnomex.probe;

import com.ibm.tivoli.itcam.dc.ctg.CtgFilter;
import com.ibm.tivoli.itcam.dc.level3.EntryExitConsumerImpl;

import java.lang.management.ManagementFactory;
import java.util.Date;
import java.util.Hashtable;

import com.sun.management.OperatingSystemMXBean;

/**
 * The data collector's process-wide state: its identity from the host's settings (system
 * properties), the figures of the JVM it runs in, and the probe's switches.
 */
public class ProbeSystem
{
    /** Setting: component ID ("GENERIC.dynamic") of the probe, the command agent (PPEPROBE). */
    public static final String PROBE_ID_PROP = "am.probe.componentid";
    /** Setting: component ID of the probe controller (PPECONTROLLER). */
    public static final String CONTROLLER_ID_PROP = "am.controller.componentid";
    public static final String APPSERVER_NAME_PROP = "am.appserver.name";
    public static final String ADMINSERVER_NAME_PROP = "am.adminserver.name";
    /** Setting: the application server's listening port. */
    public static final String APPSERVER_PORT_PROP = "am.appserver.port";
    /** Setting: the application server's product version. */
    public static final String APPSERVER_VERSION_PROP = "am.appserver.version";
    public static final String MP_ENABLED_PROP = "am.methodprofiling.enabled";
    public static final String MP_INTERVAL_PROP = "am.methodprofiling.interval";

    private static final OperatingSystemMXBean os =
        (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();

    /** The platform CPU time in ms, summed from the load of each interval between samples. */
    private static long platformCPUTime = 0;
    private static long lastCPUSample = ManagementFactory.getRuntimeMXBean().getStartTime();

    /** The data collector's settings, keyed by the DCConstants names. */
    static Hashtable stateTable = new Hashtable();

    /** The probe's join: "ProbeServiceAttribute" and "ProbeLeaseObject"; null until it joins. */
    static Hashtable probeHeartBeatInfo = null;

    public static String getCommandAgentId()
    {
        return System.getProperty(PROBE_ID_PROP);
    }

    public static String getProbeControllerId()
    {
        return System.getProperty(CONTROLLER_ID_PROP);
    }

    public static String getAppServerName()
    {
        return System.getProperty(APPSERVER_NAME_PROP);
    }

    public static String getAdminServerName()
    {
        return System.getProperty(ADMINSERVER_NAME_PROP);
    }

    /** The start time of this JVM, the application server's. */
    public static Date getStartTime()
    {
        return new Date(ManagementFactory.getRuntimeMXBean().getStartTime());
    }

    /** The platform's CPU use in percent over the time since the last sample. */
    public static synchronized double getPlatformCPU()
    {
        long now = System.currentTimeMillis();
        double load = os.getCpuLoad();
        if (load > 0)
            platformCPUTime += (long) (load * (now - lastCPUSample) * os.getAvailableProcessors());
        lastCPUSample = now;
        return load < 0 ? 0.0 : load * 100;
    }

    /** The CPU time of the platform in ms, as far as getPlatformCPU sampled it. */
    public static synchronized long getPlatformCPUTime()
    {
        return platformCPUTime;
    }

    /** The CPU time of this JVM in ms. */
    public static long getAppServerCPUTime()
    {
        return os.getProcessCpuTime() / 1000000;
    }

    /** This JVM's share of the platform's CPU in percent. */
    public static double getAppServerCPU()
    {
        double load = os.getProcessCpuLoad();
        return load < 0 ? 0.0 : load * 100;
    }

    /** No zAAP processor here. */
    public static ZaapData getZaapData()
    {
        return new ZaapData();
    }

    /** The adapter of the host's application server; none is handed in here. */
    public static AppServer getAppServer()
    {
        return null;
    }

    public static boolean getMPEnabled()
    {
        return Boolean.getBoolean(MP_ENABLED_PROP);
    }

    /** The method-profiling sampling interval of the setting, 0 when unset. */
    public static int getMPSamplingInterval()
    {
        return Integer.getInteger(MP_INTERVAL_PROP, 0).intValue();
    }

    public static Hashtable getStateTable()
    {
        return stateTable;
    }

    public static Hashtable getProbeHeartBeatInfo()
    {
        return probeHeartBeatInfo;
    }

    /** The monitoring level; nested request events are sent from 1002 on. */
    public static int mod_level = 0;

    /** The gateway requests that get no token, read from the setting CtgFilter.FILTER_PROPERTY. */
    public static CtgFilter ctgFilters = new CtgFilter(System.getProperty(CtgFilter.FILTER_PROPERTY));

    private static volatile boolean probeEnabled = true;

    public static boolean isProbeEnabled()
    {
        return probeEnabled;
    }

    public static void setProbeEnabled(boolean enabled)
    {
        probeEnabled = enabled;
    }

    public static int getModLevel()
    {
        return mod_level;
    }

    public static int getCurrentThreadID()
    {
        return (int) Thread.currentThread().getId();
    }

    /** The level-3 call depth that the entry/exit consumer reports. */
    public static String getMaxL3Depth()
    {
        return "" + EntryExitConsumerImpl.getInstance().getMaxThreadDepth();
    }

    /** The level-3 shortest method response time that the entry/exit consumer reports. */
    public static String getMinL3ResponseTime()
    {
        return "" + EntryExitConsumerImpl.getInstance().getMinMethodResponseTime();
    }
}
