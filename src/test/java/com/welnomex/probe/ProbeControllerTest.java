/*
 * Drives configuration changes through a test kernel and checks that they reach the controller of
 * a started collector service. The kernel gets an empty config and a probe config before the
 * service starts. os.name is set to z/OS only around start, so the controller registers with the
 * platform "ZOS". The test then waits for the controller to be looked up and updates, removes and
 * adds configs through the kernel. After each notify call it reads the controller's probeConfigs
 * and systemConfig fields directly.
 */
package com.welnomex.probe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welnomex.kernel.common.ProbeConfig;
import com.welnomex.kernel.common.ScheduleConfig;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.common.SystemConfig;
import com.welnomex.kernel.core.Kernel;
import com.welnomex.kernel.core.TestKernel;

import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProbeControllerTest
{
    /**
     * Builds a one-entry Properties that serves both as config detail and as the expected value;
     * Properties equality compares entries.
     */
    static Properties props(String name, String value)
    {
        Properties p = new Properties();
        p.setProperty(name, value);
        return p;
    }

    @Test
    void configurationChangesThroughTheKernelReachTheCollectorsController(@TempDir Path dir) throws Exception
    {
        Kernel stub = TestKernel.start(dir).stub();
        stub.updateConfig(new StringBuffer("<octigateconfig/>"), "welnomex");
        assertEquals(1, stub.newProbeConfig(new ProbeConfig("S3SC", "S3SE", null, "CFG", "SCHED", new Properties()), "welnomex"));
        String osName = System.getProperty("os.name");
        System.setProperty("os.name", "z/OS");
        ProbeDCService service = ProbeDCServiceTest.start("127.0.0.1:" + stub.getTCPPort(), "S3SE.1", "S3SC.1");
        // Restores the real os.name straight after start, so the rest of the JVM does not keep
        // seeing z/OS.
        System.setProperty("os.name", osName);
        ProbeDCServiceTest.await(() -> stub.lookup(new ServiceAttribute("PPECONTROLLER", "S3SC.1")) != null);
        // the platform in the kernel's spelling, which its SMF provider lookup matches
        assertEquals("ZOS", stub.lookup(new ServiceAttribute("PPECONTROLLER", "S3SC.1")).getServiceAttribute().getPlatform());
        ProbeControllerImpl controller = service.controller;

        ProbeConfig stored = stub.getProbeConfigByControllerID("S3SC", "welnomex");
        // The update carries the stored config's app ID, with a new config ID and one detail
        // entry; the notify that follows must deliver both to the controller.
        assertEquals(1, stub.updateProbeConfig(new ProbeConfig("S3SC", "S3SE", stored.getAppID(), "CFG2", "SCHED",
            props("k", "v")), "welnomex"));
        stub.notifyProbeConfig("S3SC", "welnomex");
        assertEquals("CFG2 {k=v}", ((ProbeConfig) controller.probeConfigs.get("S3SC")).getConfigID() + " "
            + ((ProbeConfig) controller.probeConfigs.get("S3SC")).getDetail());
        assertEquals(1, stub.removeProbeConfig(stored, "welnomex"));
        // After the removal the same notify call must empty the controller's probe configs.
        stub.notifyProbeConfig("S3SC", "welnomex");
        assertTrue(controller.probeConfigs.isEmpty());

        SystemConfig system = new SystemConfig();
        system.setDetail(props("poll", "30"));
        assertEquals(1, stub.newSystemConfig(system, "welnomex"));
        // A system config goes out through its own notify call and lands in the controller's
        // systemConfig, not in probeConfigs.
        stub.notifySystemConfig("welnomex");
        assertEquals(props("poll", "30"), controller.systemConfig.getDetail());
    }
}
