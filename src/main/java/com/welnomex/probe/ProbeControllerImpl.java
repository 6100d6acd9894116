/*
 * Answers the kernel's remote queries from system properties through ProbeSystem and from this
 * JVM's heap figures. It also takes configuration notifications: it keeps the last system
 * configuration plus probe and schedule configurations keyed by controller component ID and
 * schedule ID. An update replaces the entry under its key, a removal deletes it, and each
 * notification is logged at INFO.
 */
package com.welnomex.probe;

import com.ibm.tivoli.logging.jflt.LogLevel;
import com.welnomex.command.runtime.AppServerInfo;
import com.welnomex.command.runtime.JREInfo;
import com.welnomex.kernel.common.ProbeConfig;
import com.welnomex.kernel.common.ProbeConfigNotification;
import com.welnomex.kernel.common.ScheduleConfig;
import com.welnomex.kernel.common.ScheduleConfigNotification;
import com.welnomex.kernel.common.SystemConfig;
import com.welnomex.kernel.common.SystemConfigNotification;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.util.Hashtable;

/**
 * The probe controller that ProbeDCService exports: it answers the kernel from the host's
 * settings (ProbeSystem) and this JVM, and keeps the latest configurations the kernel tells it of.
 */
public class ProbeControllerImpl implements ProbeController, SystemConfigNotification,
    ProbeConfigNotification, ScheduleConfigNotification, ProbeConstants
{
    /**
     * Null until the first updatedSystemConfig call; after that it is only ever replaced, never
     * cleared.
     */
    SystemConfig systemConfig;
    /** The probes' configurations by controller component ID. */
    final Hashtable probeConfigs = new Hashtable();
    /** The schedule configurations by schedule ID. */
    final Hashtable scheduleConfigs = new Hashtable();

    public String getAdminServerName()
    {
        return ProbeSystem.getAdminServerName();
    }

    public String getAppServerName()
    {
        return ProbeSystem.getAppServerName();
    }

    public String getListeningPort()
    {
        // Returns null when the setting is unset.
        return System.getProperty(ProbeSystem.APPSERVER_PORT_PROP);
    }

    public AppServerInfo getAppServerInfo()
    {
        return new AppServerInfo(System.getProperty(ProbeSystem.APPSERVER_VERSION_PROP));
    }

    /** This JVM's initial and maximum heap. */
    public JREInfo getJREInfo()
    {
        // The initial and maximum sizes come from the memory MXBean, and either may be -1 when
        // undefined.
        MemoryUsage heap = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
        return new JREInfo(heap.getInit(), heap.getMax());
    }

    public void updatedSystemConfig(SystemConfig config)
    {
        systemConfig = config;
        TRC_LOGGER.log(LogLevel.INFO, this, "updatedSystemConfig", "system configuration " + config.getDetail());
    }

    public void updatedProbeConfig(ProbeConfig config)
    {
        // A later configuration with the same controller ID replaces the earlier one, and
        // Hashtable throws NullPointerException for a null key or value.
        probeConfigs.put(config.getControllerComponentID(), config);
        TRC_LOGGER.log(LogLevel.INFO, this, "updatedProbeConfig", "probe configuration "
            + config.getControllerComponentID() + " " + config.getConfigID() + " " + config.getDetail());
    }

    public void removedProbeConfig(ProbeConfig config)
    {
        // Removal goes by controller ID only, so whatever is stored under that ID is dropped, even
        // when it is not the object passed in.
        probeConfigs.remove(config.getControllerComponentID());
        TRC_LOGGER.log(LogLevel.INFO, this, "removedProbeConfig", "probe configuration " + config.getControllerComponentID());
    }

    public void updatedScheduleConfig(ScheduleConfig config)
    {
        // Uses the same replace-by-key rule as the probe map, keyed here by schedule ID.
        scheduleConfigs.put(config.getScheduleID(), config);
        TRC_LOGGER.log(LogLevel.INFO, this, "updatedScheduleConfig", "schedule " + config.getScheduleID() + " " + config.getDetail());
    }

    public void removedScheduleConfig(ScheduleConfig config)
    {
        scheduleConfigs.remove(config.getScheduleID());
        TRC_LOGGER.log(LogLevel.INFO, this, "removedScheduleConfig", "schedule " + config.getScheduleID());
    }
}
