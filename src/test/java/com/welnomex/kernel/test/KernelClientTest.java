/*
 * Shares one in-process kernel across the class, with a one-period contract and two allowed
 * renewal failures, and publishes its address as kernel.rfs.address so clients can find it. The
 * first test runs KernelClient in this JVM. It finds the client's new EXAMPLE entry, pings it,
 * looks it up three ways, checks that renewals keep it registered, has a probe's clone IDs listed,
 * and finally removes it with leave. The second test runs KernelTestController in a child JVM and
 * types into its stdin. It starts three clients, stops the one in range 1 to 1, and checks that
 * only that client disappears and that a bad range is refused without the process exiting.
 */
package com.welnomex.kernel.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.common.ServiceProxy;
import com.welnomex.kernel.common.ServiceProxyList;
import com.welnomex.kernel.common.WelnomexServiceIntfRMI;
import com.welnomex.kernel.core.Kernel;
import com.welnomex.kernel.core.TestKernel;

import java.io.PrintWriter;
import java.nio.file.Path;
import java.rmi.MarshalledObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KernelClientTest
{
    @TempDir
    static Path dir;
    static TestKernel kernel;
    static Kernel stub;

    @BeforeAll
    static void startKernelAndClients() throws Exception
    {
        kernel = TestKernel.start(dir, "contract.duration=1", "avm.max.renewal.failure=2");
        System.setProperty("kernel.rfs.address", kernel.address());
        stub = kernel.stub();
    }

    @AfterAll
    static void clearClientSettings()
    {
        // Clears the settings that start and the tests put into system properties, so later test
        // classes in the same JVM do not inherit them.
        for(String name : new String[]{ "contract.duration", "avm.max.renewal.failure", "kernel.rfs.address",
                "kernelclient.startport", "kernelclient.endport" })
            System.clearProperty(name);
    }

    /** The registered services of the list by component ID. */
    private static Map<String, ServiceProxy> byComponentID(ServiceProxyList list)
    {
        Map<String, ServiceProxy> result = new HashMap<>();
        // Drains the list through hasNext and next; if two entries share a component ID, the later
        // one wins.
        while(list.hasNext())
        {
            ServiceProxy proxy = list.next();
            result.put(proxy.getServiceAttribute().getComponentID(), proxy);
        }
        return result;
    }

    /** Waits up to ten seconds for the component ID to be registered as EXAMPLE, or to be gone. */
    private static boolean awaitRegistered(String componentID, boolean registered) throws Exception
    {
        // Polls every 100 ms and returns false once ten seconds pass without the wanted state.
        for(long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(100))
            if(byComponentID(stub.getAllProxies("EXAMPLE")).containsKey(componentID) == registered) return true;
        return false;
    }

    @Test
    void clientJoinsRenewsIsFoundAndLeaves() throws Exception
    {
        // Snapshot of existing EXAMPLE entries, so the client started next is recognised as the
        // one component ID that is not in it.
        Map<String, ServiceProxy> before = byComponentID(stub.getAllProxies("EXAMPLE"));
        int port = TestKernel.freePort();
        // Gives the client a port range from a free port up to 100 above it.
        System.setProperty("kernelclient.startport", String.valueOf(port));
        System.setProperty("kernelclient.endport", String.valueOf(port + 100));
        KernelClient.main(new String[0]);

        ServiceProxy joined = null;
        // Retries every 100 ms for up to ten seconds; any EXAMPLE entry that is not in the
        // snapshot counts as the joined client.
        for(long end = System.currentTimeMillis() + 10000; joined == null && System.currentTimeMillis() < end; Thread.sleep(100))
            for(ServiceProxy proxy : byComponentID(stub.getAllProxies("EXAMPLE")).values())
                if(!before.containsKey(proxy.getServiceAttribute().getComponentID())) joined = proxy;
        assertNotNull(joined);
        ServiceAttribute attr = joined.getServiceAttribute();
        String componentID = attr.getComponentID();
        assertTrue(((WelnomexServiceIntfRMI)joined.getService()).ping().startsWith("Kernel Client is alive"));
        assertTrue(byComponentID(stub.getAllProxies()).containsKey(componentID));
        // Lookup by name and component ID, and by component ID alone with a null name, are both
        // expected to find the same service ID.
        assertEquals(attr.getServiceID(),
            stub.lookup(new ServiceAttribute("EXAMPLE", componentID)).getServiceAttribute().getServiceID());
        assertEquals(attr.getServiceID(), stub.lookup(new ServiceAttribute(null, componentID)).getServiceAttribute().getServiceID());
        // The clone list is queried with the generic ID derived from the component ID.
        assertTrue(byComponentID(stub.getAllClones(ServiceAttribute.getGenericID(componentID))).containsKey(componentID));
        // still registered after more missed periods than avm.max.renewal.failure allows: it renews
        Thread.sleep(3500);
        assertTrue(byComponentID(stub.getAllProxies("EXAMPLE")).containsKey(componentID));

        // the kernel lists clone IDs of probes and controllers
        stub.join(new MarshalledObject("probe"), new ServiceAttribute("PPEPROBE", "S1SE.4711"), null, true);
        assertEquals(List.of("S1SE.4711"), stub.getAllClonesID("S1SE"));

        // leave removes it; the client goes on renewing, which may add it back at once
        boolean removed = false;
        for(int i = 0; i < 3 && !removed; i++)
        {
            stub.leave(attr.getServiceID());
            removed = !byComponentID(stub.getAllProxies("EXAMPLE")).containsKey(componentID);
        }
        assertTrue(removed);
    }

    @Test
    void controllerStopsExactlyTheClientsOfTheRange() throws Exception
    {
        // Collects the child's stdout and stderr, so await can search them by pattern.
        StringBuffer out = new StringBuffer();
        int port = TestKernel.freePort();
        // The child gets the policy file, the kernel's address and its own port range, then runs
        // the controller's main.
        Process p = TestKernel.child(out, "-Djava.security.policy=" + ClassLoader.getSystemResource("kernel.policy"),
            "-Dkernel.rfs.address=" + kernel.address(), "-Dkernelclient.startport=" + port,
            "-Dkernelclient.endport=" + (port + 100), "com.welnomex.kernel.test.KernelTestController");
        PrintWriter in = new PrintWriter(p.getOutputStream(), true);
        try
        {
            // Asks for three clients; the loop below waits for three Platform lines.
            in.println("3");
            List<String> clients = new ArrayList<>();
            // Each search starts at the end of the previous match, so the three component IDs come
            // from three different lines.
            for(int from = 0; clients.size() < 3;)
            {
                Matcher m = TestKernel.await(out, "Platform: <.*, (\\S+) >", from);
                assertNotNull(m, out.toString());
                clients.add(m.group(1));
                from = m.end();
            }
            for(String client : clients) assertTrue(awaitRegistered(client, true), client);

            // Going by the message checked later ("from: 2 to: 5"), the two numbers after stop are
            // a range; 1 to 1 stops exactly one client.
            in.println("stop");
            in.println("1");
            in.println("1");
            // The shutdown line carries the component ID of the client that was stopped.
            Matcher stopped = TestKernel.await(out, "KernelClient shutting down: <.*, (\\S+) >", 0);
            assertNotNull(stopped, out.toString());
            assertTrue(awaitRegistered(stopped.group(1), false));
            // more periods than avm.max.renewal.failure: the stopped client renews no more, the others do
            Thread.sleep(3500);
            Map<String, ServiceProxy> registered = byComponentID(stub.getAllProxies("EXAMPLE"));
            // Each client is expected to be registered exactly when it is not the stopped one.
            for(String client : clients) assertEquals(!client.equals(stopped.group(1)), registered.containsKey(client), client);

            // Later searches start at this length, so they only see output produced after this
            // point.
            int prompts = out.length();
            in.println("stop");
            in.println("2");
            in.println("5");
            // The test expects the range 2 to 5 to be refused, followed by the prompt again, with
            // the controller still running.
            assertNotNull(TestKernel.await(out, "Incorrect params: from: 2 to: 5", prompts), out.toString());
            assertNotNull(TestKernel.await(out, "Please enter an option \\(stop\\)", prompts), out.toString());
            assertTrue(p.isAlive());
        }
        finally
        {
            // The controller keeps prompting for input, so it is ended by force.
            p.destroyForcibly();
        }
    }
}
