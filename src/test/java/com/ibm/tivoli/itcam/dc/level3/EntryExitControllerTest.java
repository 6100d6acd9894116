/*
 * Sets four controller limits through the platform MBean server and reads them back. getInstance
 * is called first and is expected to register the controller under CONTROLLER_NAME. With no
 * traffic both totals read 0. The depth and minimum response time also appear in ProbeSystem, as
 * the strings "12" and "40".
 */
package com.ibm.tivoli.itcam.dc.level3;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.management.ManagementFactory;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.jupiter.api.Test;

import com.welnomex.probe.ProbeSystem;

class EntryExitControllerTest
{
    @Test
    void attributesReadAndSetThroughJmx() throws Exception
    {
        EntryExitConsumerImpl.getInstance();
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName name = new ObjectName(EntryExitConsumerImpl.CONTROLLER_NAME);
        server.setAttribute(name, new Attribute("MaxPendingMethodEntries", 500));
        server.setAttribute(name, new Attribute("UnusedPendingKeepPercent", 25));
        server.setAttribute(name, new Attribute("MaxThreadDepth", 12));
        // The value is given as a Long, and a Long is expected back.
        server.setAttribute(name, new Attribute("MinMethodResponseTime", 40L));
        assertEquals(500, server.getAttribute(name, "MaxPendingMethodEntries"));
        assertEquals(25, server.getAttribute(name, "UnusedPendingKeepPercent"));
        assertEquals(12, server.getAttribute(name, "MaxThreadDepth"));
        assertEquals(40L, server.getAttribute(name, "MinMethodResponseTime"));
        assertEquals(0, server.getAttribute(name, "TotalPendingMethodEntries"));
        assertEquals(0, server.getAttribute(name, "TotalUsedMethodEntries"));
        assertEquals("12", ProbeSystem.getMaxL3Depth());
        assertEquals("40", ProbeSystem.getMinL3ResponseTime());
    }
}
