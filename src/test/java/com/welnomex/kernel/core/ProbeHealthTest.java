/*
 * Starts a kernel in this JVM whose contract lasts two periods and allows two renewal failures,
 * then joins one controller and one probe exactly once each through the client stub. It checks the
 * kernel and an AvailManager against that state: the probe is alive with its controller ID, MOD
 * levels come back by controller ID and by generic ID, and the available, unavailable and disabled
 * counts stay at zero. The probe then leaves, and the test expects it to be listed as disabled
 * with no data left. A second probe that joins and never renews is expected to drop out of the
 * alive list with no disabled entry at all.
 */
package com.welnomex.kernel.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.util.AvailManager;
import com.welnomex.probe.AVMProbeData;
import com.welnomex.probe.ControllerAVMData;
import com.welnomex.probe.ProbeSystem;

import java.nio.file.Path;
import java.rmi.MarshalledObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProbeHealthTest
{
    /** Joins once, as a heartbeat thread's first pass does, and never renews. */
    static ServiceAttribute joinOnce(Kernel kernel, String name, String id, Object payload) throws Exception
    {
        // The returned attribute is what the caller later hands to leave, through its service ID.
        ServiceAttribute attr = new ServiceAttribute(name, id);
        kernel.join(new MarshalledObject(id), attr, payload, true);
        return attr;
    }

    @Test
    void probeThatLeavesIsDisabledAndOneThatExpiresIsDropped(@TempDir Path dir) throws Exception
    {
        TestKernel kernel = TestKernel.start(dir, "contract.duration=2", "avm.max.renewal.failure=2");
        // start has already returned, so these two settings are cleared here to keep them out of
        // later tests that run in the same JVM.
        System.clearProperty("contract.duration");
        System.clearProperty("avm.max.renewal.failure");
        Kernel stub = kernel.stub();
        AvailManager avail = new AvailManager(kernel.address());
        // The probe and controller IDs are set before any AVMProbeData is built, and the probe ID
        // is changed again before the second probe's data is built.
        System.setProperty(ProbeSystem.PROBE_ID_PROP, "S3SE.1");
        System.setProperty(ProbeSystem.CONTROLLER_ID_PROP, "S3SC.1");
        // 1003 is the level the assertions below expect for S3SC.1; S9SC.1 never joins and is
        // expected to come back as -1.
        ProbeSystem.mod_level = 1003;
        ProbeSystem.setProbeEnabled(true);

        joinOnce(stub, "PPECONTROLLER", "S3SC.1", new ControllerAVMData());
        AVMProbeData data = new AVMProbeData();
        data.update();
        ServiceAttribute probe = joinOnce(stub, "PPEPROBE", "S3SE.1", data);
        // The lookup takes the generic part of the probe ID and is expected to find exactly the
        // one probe that joined.
        assertEquals(1, avail.getAllAliveProbe().findAVMDataByProbeGenericID("S3SE").size());
        assertEquals("S3SC.1", avail.getAVMDataByProbeComponentID("S3SE.1").getControllerComponentID());
        Hashtable levels = stub.getMODLevelByControllerID(new ArrayList(Arrays.asList("S3SC.1", "S9SC.1")));
        assertEquals(1003, levels.get("S3SC.1"));
        assertEquals(-1, levels.get("S9SC.1"));
        assertEquals(1003, stub.getMODLevelByGenericID(new ArrayList(Arrays.asList("S3SC"))).get("S3SC"));
        // The test expects joining a probe and a controller to add nothing to any of the three
        // counts.
        assertEquals(0, stub.getAvailableCount() + stub.getUnavailableCount() + stub.getDisabledCount());

        // Leaving is expected to disable the probe by its generic ID and to remove its AVM data.
        stub.leave(probe.getServiceID());
        assertEquals(Arrays.asList("S3SE"), avail.getAllDisabledProbeID("welnomex"));
        assertEquals(null, avail.getAVMDataByProbeComponentID("S3SE.1"));

        System.setProperty(ProbeSystem.PROBE_ID_PROP, "S3SE.2");
        data = new AVMProbeData();
        data.update();
        joinOnce(stub, "PPEPROBE", "S3SE.2", data);
        assertNotNull(avail.getAVMDataByProbeComponentID("S3SE.2"));
        // Polls every 100 ms for up to 20 s until no probe is alive, and fails with "not dropped"
        // if the time runs out.
        for (long end = System.currentTimeMillis() + 20000; avail.getAllAliveProbe().size() > 0; Thread.sleep(100))
            assertTrue(System.currentTimeMillis() < end, "not dropped");
        assertEquals(null, avail.getAVMDataByProbeComponentID("S3SE.2"));
        // Unlike leaving, being dropped for missed renewals is expected to leave no disabled entry
        // behind.
        assertTrue(avail.getAllDisabledProbeID("welnomex").isEmpty());
    }
}
