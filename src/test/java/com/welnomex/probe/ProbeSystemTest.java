/*
 * Checks that the controller and probe heartbeat objects carry the probe settings and this JVM's
 * figures once they have been serialized as for RMI and read back through the kernel's extract
 * methods. The settings come from system properties and static fields on ProbeSystem, which the
 * finally block resets. The probe's heartbeat table is placed in probeHeartBeatInfo before the
 * controller data is built, because the controller's heartbeat is expected to refresh the probe's.
 */
package com.welnomex.probe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welnomex.kernel.avm.ProbeAVMData;
import com.welnomex.kernel.common.ServiceAttribute;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.management.ManagementFactory;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

class ProbeSystemTest
{
    /** The payload as the kernel receives it over RMI: serialized and read back. */
    static Object sent(Object payload) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes))
        {
            out.writeObject(payload);
        }
        // A full write and read round trip also proves every field in the payload is serializable.
        return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    @Test
    void heartbeatsCarryTheSettingsAndThisJVMsFiguresToTheKernel() throws Exception
    {
        System.setProperty(ProbeSystem.PROBE_ID_PROP, "S5SE.1");
        System.setProperty(ProbeSystem.CONTROLLER_ID_PROP, "S5SC.1");
        System.setProperty(ProbeSystem.MP_ENABLED_PROP, "true");
        // This MOD level and the disabled state set next are what the controller data must report
        // once extracted.
        ProbeSystem.mod_level = 7;
        ProbeSystem.setProbeEnabled(false);
        try
        {
            AVMProbeData probe = new AVMProbeData();
            // Takes an earlier CPU reading, so the busy loop that follows shows up in the
            // incremental CPU figures.
            ProbeSystem.getPlatformCPU();
            double x = 0;
            // Spins for about 200 ms of wall time on this thread, so the incremental server CPU
            // time should reach at least 200. The sum is asserted only so the loop's work is used.
            for (long t = System.currentTimeMillis(); System.currentTimeMillis() - t < 200; )
                x += Math.sqrt(x + 1);
            assertTrue(x > 0);
            Hashtable heartBeat = new Hashtable();
            heartBeat.put("ProbeServiceAttribute", new ServiceAttribute("PPEPROBE", "S5SE.1"));
            heartBeat.put("ProbeLeaseObject", probe);
            ProbeSystem.probeHeartBeatInfo = heartBeat;

            // the controller's heartbeat refreshes the probe's
            ControllerAVMData controller = new ControllerAVMData();
            assertEquals("S5SE.1", controller.getCommandAgentID());
            // MP_ENABLED_PROP set to "true" appears in the controller's properties as "yes".
            assertEquals("yes", controller.getProperties().getProperty("METHOD_PROFILING_ENABLED"));
            com.welnomex.kernel.avm.ControllerAVMData c =
                com.welnomex.kernel.avm.ControllerAVMData.extractControllerAVMData(sent(controller));
            assertEquals("S5SE.1", c.getProbeComponentID());
            assertEquals(7, c.getMODLevel());
            assertTrue(!c.isEnabled());

            ProbeAVMData p = ProbeAVMData.extractProbeAVMData(sent(probe));
            assertEquals("S5SE.1", p.getProbeComponentID());
            assertEquals("S5SC.1", p.getControllerComponentID());
            // The server start time must equal this JVM's start time as the runtime bean reports
            // it.
            assertEquals(ManagementFactory.getRuntimeMXBean().getStartTime(), p.getServerStartTime().getTime());
            assertTrue(p.getServerMemoryUsage() > 0);
            assertTrue(p.getServerIncCPUTime() >= 200);
            assertTrue(p.getPlatformIncCPUTime() > 0);
        }
        finally
        {
            // Resets the shared static and property state so later tests see an enabled probe and
            // no heartbeat table.
            ProbeSystem.probeHeartBeatInfo = null;
            ProbeSystem.setProbeEnabled(true);
            System.clearProperty(ProbeSystem.MP_ENABLED_PROP);
        }
    }
}
