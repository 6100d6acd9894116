package com.ibm.tivoli.itcam.dc.level3;

import java.lang.management.ManagementFactory;

import javax.management.ObjectName;

/**
 * Consumes level-3 method entry and exit events; it holds the deepest call level and the
 * shortest method response time that are reported. Made once per process, when it also
 * registers the EntryExitController MBean in the platform MBean server.
 */
public class EntryExitConsumerImpl
{
    /** The name under which the EntryExitController MBean is registered. */
    public static final String CONTROLLER_NAME = "com.ibm.tivoli.itcam.dc.level3:type=EntryExitController";

    private static EntryExitConsumerImpl instance;

    private volatile int maxThreadDepth = 100;
    private volatile long minMethodResponseTime = 0;

    private EntryExitConsumerImpl()
    {
    }

    public static synchronized EntryExitConsumerImpl getInstance()
    {
        if (instance == null) {
            instance = new EntryExitConsumerImpl();
            try {
                EntryExitController controller = new EntryExitController();
                controller.setObjectName(new ObjectName(CONTROLLER_NAME));
                controller.initialize();
                ManagementFactory.getPlatformMBeanServer().registerMBean(controller, controller.getObjectName());
            } catch (Exception e) {
                EntryExitController.traceLogger.exception(
                        com.ibm.tivoli.itcam.toolkit.ai.bcm.bootstrap.logging.LogLevel.ERROR,
                        EntryExitConsumerImpl.class, "getInstance()", e);
            }
        }
        return instance;
    }

    public void setMaxThreadDepth(int maxDepth)
    {
        maxThreadDepth = maxDepth;
    }

    public int getMaxThreadDepth()
    {
        return maxThreadDepth;
    }

    public void setMinMethodResponseTime(long minResponseTime)
    {
        minMethodResponseTime = minResponseTime;
    }

    public long getMinMethodResponseTime()
    {
        return minMethodResponseTime;
    }
}
