/*
 * Starts the collector service against a test kernel and checks, by polling the kernel, that its
 * probe and controller join. Suspend must then mark the probe disabled and resume must clear that
 * again. After stop, the probe's proxy leaves while the controller stays joined and keeps the
 * probe disabled until a restart. start configures the service only through JVM-wide system
 * properties set before construction. await polls every 100 ms and fails after 20 seconds.
 */
package com.welnomex.probe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.core.Kernel;
import com.welnomex.kernel.core.TestKernel;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProbeDCServiceTest
{
    static void await(Callable<Boolean> condition) throws Exception
    {
        // The condition is checked before any sleep, so one that is already true returns at once;
        // the deadline is asserted only after a false result.
        for (long end = System.currentTimeMillis() + 20000; !condition.call(); Thread.sleep(100))
            assertTrue(System.currentTimeMillis() < end, "timed out");
    }

    /** Starts the collector's service as the host does, with the kernel and component IDs given. */
    static ProbeDCService start(String kernelAddress, String probeID, String controllerID)
    {
        // These properties are never cleared here, so they remain set for later tests in the same
        // JVM unless those set them again.
        System.setProperty("kernel.rfs.address", kernelAddress);
        System.setProperty("am.socket.bindip", "127.0.0.1");
        System.setProperty(ProbeSystem.PROBE_ID_PROP, probeID);
        System.setProperty(ProbeSystem.CONTROLLER_ID_PROP, controllerID);
        ProbeDCService service = new ProbeDCService();
        service.initialize(new HashMap());
        assertTrue(service.start());
        return service;
    }

    @Test
    void joinsBothTurnsTheProbeOffAndOnAndStopsDisabled(@TempDir Path dir) throws Exception
    {
        TestKernel kernel = TestKernel.start(dir, "contract.duration=1");
        // Clears the property of this name right after the kernel starts, so it is not left set
        // for the rest of the JVM.
        System.clearProperty("contract.duration");
        Kernel stub = kernel.stub();
        // The probe must begin enabled for the first check, an empty disabled list, to hold.
        ProbeSystem.setProbeEnabled(true);
        ProbeDCService service = start(kernel.address(), "S2SE.1", "S2SC.1");
        try
        {
            await(() -> stub.getAVMDataByProbeComponentID("S2SE.1") != null);
            await(() -> stub.lookup(new ServiceAttribute("PPECONTROLLER", "S2SC.1")) != null);
            assertTrue(stub.getAllDisabledProbeID("welnomex").isEmpty());

            assertTrue(service.suspend());
            await(() -> stub.getAllDisabledProbeID("welnomex").contains("S2SE"));
            assertTrue(service.resume());
            await(() -> stub.getAllDisabledProbeID("welnomex").isEmpty());
        }
        finally
        {
            assertTrue(service.stop());
        }
        // The probe's proxy is expected to be gone as soon as stop returns, with no polling.
        assertEquals(0, stub.getAllProxies("PPEPROBE").size());
        // the controller stays joined; its heartbeats (every second here) keep the probe disabled
        Thread.sleep(2500);
        assertTrue(stub.getAllDisabledProbeID("welnomex").contains("S2SE"));
        // The same service object is started again after stop; the probe must rejoin enabled, with
        // the controller still registered just once.
        assertTrue(service.start());
        await(() -> stub.getAllDisabledProbeID("welnomex").isEmpty() && stub.getAllProxies("PPEPROBE").size() == 1);
        assertEquals(1, stub.getAllProxies("PPECONTROLLER").size());
    }
}
