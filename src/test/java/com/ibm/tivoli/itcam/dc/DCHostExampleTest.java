/*
 * Runs the collector service end to end against a test kernel in this JVM. The test registers a
 * probe config for controller S1SC and probe S1SE, then starts the service through DCHostExample.
 * It polls the kernel's availability manager until the probe reports alive and checks the reported
 * identity, start time, memory and CPU. It then checks the controller's MOD level and the SERVERS
 * row its join wrote. After stopping the service, the probe must show as disabled while the MOD
 * level stays.
 */
package com.ibm.tivoli.itcam.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.management.OperatingSystemMXBean;
import com.welnomex.kernel.common.AVMData;
import com.welnomex.kernel.common.AVMDataList;
import com.welnomex.kernel.common.ProbeConfig;
import com.welnomex.kernel.core.Kernel;
import com.welnomex.kernel.core.TestKernel;
import com.welnomex.kernel.util.AvailManager;
import com.welnomex.probe.ProbeSystem;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DCHostExampleTest
{
    @Test
    void examplesProbeAnswersThroughTheKernelAndShowsDisabledAfterStop(@TempDir Path dir) throws Exception
    {
        TestKernel kernel = TestKernel.start(dir, "contract.duration=60");
        // These static flags are set before the service starts, so the controller reports MOD
        // level 1002 and the probe runs enabled.
        ProbeSystem.mod_level = 1002;
        ProbeSystem.setProbeEnabled(true);
        Kernel stub = kernel.stub();
        // The kernel config is loaded first; newProbeConfig is then expected to return 1 for the
        // new S1SC/S1SE entry.
        stub.updateConfig(new StringBuffer("<octigateconfig/>"), "welnomex");
        assertEquals(1, stub.newProbeConfig(new ProbeConfig("S1SC", "S1SE", null, "CFG", "SCHED", new Properties()), "welnomex"));
        IDCService service = DCHostExample.start(kernel.address());
        AvailManager avail = new AvailManager(kernel.address());
        try
        {
            AVMDataList alive = avail.getAllAliveProbe();
            // The probe registers asynchronously, so the list is polled every 100 ms for up to 20
            // seconds before the size is asserted.
            for (long end = System.currentTimeMillis() + 20000; alive.size() == 0 && System.currentTimeMillis() < end; Thread.sleep(100))
                alive = avail.getAllAliveProbe();
            assertEquals(1, alive.size());
            AVMData data = alive.next();
            assertEquals("S1SE.1", data.getProbeComponentID());
            assertEquals("S1SC.1", data.getControllerComponentID());
            // The probe runs in this JVM, so its reported server start time must equal this JVM's
            // own start time.
            assertEquals(ManagementFactory.getRuntimeMXBean().getStartTime(), data.getServerStartTime().getTime());
            Runtime rt = Runtime.getRuntime();
            // Reported memory must be positive and no larger than the heap currently reserved.
            assertTrue(data.getServerMemoryUsage() > 0 && data.getServerMemoryUsage() <= rt.totalMemory());
            // getProcessCpuTime is in nanoseconds and is divided by 1,000,000 to get milliseconds,
            // so 2,500,000,000 ns gives 2500 ms. It is read after the probe's report, so it bounds
            // that value.
            long cpuMs = ((OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getProcessCpuTime() / 1000000;
            assertTrue(data.getServerIncCPUTime() > 0 && data.getServerIncCPUTime() <= cpuMs);

            // the controller joins on its own thread, as the probe does
            for (long end = System.currentTimeMillis() + 20000; stub.getMODLevelByControllerID("S1SC.1") == -1 && System.currentTimeMillis() < end; Thread.sleep(100))
                ;
            // The MOD level must be found both by the full controller ID and by its generic ID
            // without the ".1".
            assertEquals(1002, stub.getMODLevelByControllerID("S1SC.1"));
            assertEquals(1002, stub.getMODLevelByGenericID("S1SC"));
            assertTrue(avail.getAllDisabledProbeID("welnomex").isEmpty());

            // the controller's first join wrote the collector's server into its SERVERS row
            MemoryUsage heap = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
            // Shifting by 20 turns bytes into MiB, so an initial heap of 268,435,456 bytes gives
            // 256. The row holds the admin server, server, port and version that DCHostExample
            // set.
            assertEquals("dmgr1 server1 9080 6.1.0.15 " + (heap.getInit() >> 20) + " " + (heap.getMax() >> 20), server("S1SC"));
        }
        finally
        {
            // Stopping in finally ends the service even when an assertion above fails; stop is
            // expected to return true.
            assertTrue(service.stop());
        }
        // After stop, no probe is alive and S1SE is listed as disabled, but the controller's MOD
        // level remains recorded.
        assertEquals(0, avail.getAllAliveProbe().size());
        assertTrue(avail.getAllDisabledProbeID("welnomex").contains("S1SE"));
        assertEquals(1002, stub.getMODLevelByControllerID("S1SC.1"));
    }

    /**
     * Reads the SERVERS row for the controller through the JDBC URL in the db.url property. It
     * returns its six columns joined by single spaces, with the heap sizes read as ints.
     */
    private static String server(String controllerID) throws Exception
    {
        try (Connection conn = DriverManager.getConnection(System.getProperty("db.url"), "sa", "");
             PreparedStatement stmt = conn.prepareStatement("SELECT ADMIN_SERVER, APP_SERVER, PORT_NUMBER, APPS_VERSION, "
                 + "MIN_HEAP_SIZE, MAX_HEAP_SIZE FROM SERVERS WHERE CONTROLLERID=?"))
        {
            stmt.setString(1, controllerID);
            ResultSet rs = stmt.executeQuery();
            rs.next();
            return rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getString(4) + " "
                   + rs.getInt(5) + " " + rs.getInt(6);
        }
    }
}
