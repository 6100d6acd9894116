/*
 * Starts one kernel on free ports with 1 s leases, a drop after two missed renewals, and a subnet
 * policy that splits publish servers by host pattern. The tests check what the kernel listens on
 * and answers, lease expiry, the codebase HTTP server, and publish server choice by subnet. The
 * last three run a separate JVM to check the exit status and output of a licence check, a start
 * that fails, and a log level change followed by stop.
 */
package com.welnomex.kernel.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welnomex.common.log.Log;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.util.KernelManager;

import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.MarshalledObject;
import java.rmi.RemoteException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KernelRMIImplTest
{
    /**
     * Hosts matching 10.1.*.* fall in group1 and hosts matching 10.2.*.* in group2. Autodetect is
     * off, so only these groups count.
     */
    private static final String[] SETTINGS = { "contract.duration=1", "avm.max.renewal.failure=2",
        "policy=subnet", "subnet.policy.autodetect=false",
        "subnet.policy.group1=10.1.*.*", "subnet.policy.group2=10.2.*.*" };

    @TempDir
    static Path dir;
    static TestKernel kernel;
    static Kernel stub;

    @BeforeAll
    static void startKernel() throws Exception
    {
        kernel = TestKernel.start(dir, SETTINGS);
        stub = kernel.stub();
    }

    @AfterAll
    static void clearSettings()
    {
        // Clears each setting as a system property by its key, the text before '='.
        for(String setting : SETTINGS) System.clearProperty(setting.substring(0, setting.indexOf('=')));
    }

    /** A service's attribute as made on a host of another subnet. */
    static class HostAttribute extends ServiceAttribute
    {
        private final String host;

        HostAttribute(String serviceName, String componentID, String host)
        {
            super(serviceName, componentID, 0, null);
            this.host = host;
        }

        /**
         * Overridden so the kernel matches the subnet of this given host rather than one it would
         * look up.
         */
        public String getHost()
        {
            return host;
        }
    }

    @Test
    void startsOnItsPortsAndAnswersFromTheSettings() throws Exception
    {
        for(int port : new int[]{ kernel.rmiPort, kernel.codebasePort, kernel.rfsPort })
            new Socket("127.0.0.1", port).close();
        assertEquals("Kernel KERNEL1 up since " + stub.getStartTime(), stub.ping());
        assertEquals(String.valueOf(kernel.rfsPort), stub.getTCPPort());
        assertEquals(String.valueOf(kernel.codebasePort), stub.getCodebaseServerPortNumber());
        assertEquals(dir.toString(), stub.getCodebaseLibPath());
        assertEquals("1", stub.getContractRenewalInterval());
        assertEquals(String.valueOf(kernel.rmiPort), stub.getRMIPort());
        // Pool settings for ID C are accepted and read back under their header; the same settings
        // for ID D are rejected with a RemoteException.
        stub.setRFSCBSPoolProps("C,7,2,1,5,60000,60000");
        String pools = stub.getRFSCBSPoolProps();
        assertTrue(pools.contains("## RFS Pool ID: C \n7,2,1,5,60000,60000"), pools);
        assertThrows(RemoteException.class, () -> stub.setRFSCBSPoolProps("D,7,2,1,5,60000,60000"));
    }

    @Test
    void getKernelFindsTheKernelThroughItsRFSServer() throws Exception
    {
        Kernel found = KernelManager.getKernel("127.0.0.1", kernel.rfsPort);
        assertEquals(String.valueOf(kernel.rmiPort), found.getRMIPort());
        // A free port has no RFS server behind it, so the lookup fails with a RemoteException.
        assertThrows(RemoteException.class, () -> KernelManager.getKernel("127.0.0.1", TestKernel.freePort()));
    }

    @Test
    void dropsAServiceAfterItsMissedRenewals() throws Exception
    {
        ServiceAttribute attr = new ServiceAttribute("EXAMPLE", "EXPIRE.1");
        long joined = System.currentTimeMillis();
        // Joined through the stub with no renewals, so the lease lapses; polling stops once the
        // service is gone or after 20 s.
        stub.join(new MarshalledObject("expire"), attr, null, true);
        assertNotNull(stub.lookup(attr));
        while(stub.lookup(attr) != null && System.currentTimeMillis() < joined + 20000) Thread.sleep(100);
        assertNull(stub.lookup(attr));
        // two missed periods of one second
        assertTrue(System.currentTimeMillis() - joined >= 2000);
    }

    @Test
    void codebaseServerSendsLibraryFiles() throws Exception
    {
        Files.writeString(dir.resolve("a.jar"), "jar bytes");
        String ok = get("/a.jar");
        assertTrue(ok.startsWith("HTTP/1.0 200 OK") && ok.endsWith("\r\n\r\njar bytes"), ok);
        // A name not found in the library directory gets a 400 with an empty body.
        assertEquals("HTTP/1.0 400 Bad Request\r\n\r\n", get("/unknown.jar"));
    }

    private String get(String name) throws Exception
    {
        try(Socket s = new Socket("127.0.0.1", kernel.codebasePort))
        {
            s.setSoTimeout(10000);
            OutputStream out = s.getOutputStream();
            // A plain HTTP/1.0 request; readAllBytes returns once the server closes the
            // connection, and the socket timeout bounds the wait at 10 s.
            out.write(("GET " + name + " HTTP/1.0\r\nAccept: */*\r\nUser-Agent: test\r\nHost: x\r\n\r\n").getBytes());
            out.flush();
            return new String(s.getInputStream().readAllBytes());
        }
    }

    @Test
    void publishServersAreChosenBySubnetPolicyInTurn() throws Exception
    {
        // PSA sits in group1, while PSB and PSC both sit in group2.
        String[][] servers = { { "PSA.1", "10.1.0.5" }, { "PSB.1", "10.2.0.7" }, { "PSC.1", "10.2.0.8" } };
        for(String[] ps : servers)
            stub.join(new MarshalledObject(ps[0]), new HostAttribute("PPEPUBLISH", ps[0], ps[1]), null, true);
        ServiceAttribute dc = new HostAttribute("PPEPUBLISH", null, "10.2.3.4");
        // A lookup with a null component ID and a host in group2 is answered with a group2 server,
        // and successive lookups take the two in turn.
        String first = stub.lookup(dc).getServiceAttribute().getComponentID();
        String second = stub.lookup(dc).getServiceAttribute().getComponentID();
        assertTrue(first.matches("PS[BC]\\.1") && second.matches("PS[BC]\\.1"), first + " " + second);
        assertNotEquals(first, second);
        // The third lookup comes back to the first server, so two servers alternate.
        assertEquals(first, stub.lookup(dc).getServiceAttribute().getComponentID());
        assertEquals("PSA.1", stub.lookup(new HostAttribute("PPEPUBLISH", null, "10.1.9.9"))
            .getServiceAttribute().getComponentID());
        // A host in no group gets no publish server.
        assertNull(stub.lookup(new HostAttribute("PPEPUBLISH", null, "10.3.0.1")));
    }

    @Test
    void mainChecksTheLicenceFirst() throws Exception
    {
        StringBuffer out = new StringBuffer();
        assertEquals(125, exitStatus(out, "-Dproperties.filename=kernel.properties",
            "-Dkernel.rmi.port=" + TestKernel.freePort(), "-Dkernel.rfs.port=" + TestKernel.freePort(),
            "-Dkernel.codebase.port=" + TestKernel.freePort(), "com.welnomex.kernel.core.KernelRMIImpl"));
        // The child exits with status 125 and its output shows CYNKCL02E.
        assertNotNull(TestKernel.await(out, "CYNKCL02E", 0));
    }

    /** Runs a child JVM to its end, at most a minute, and gives its exit status. */
    private static int exitStatus(StringBuffer out, String... args) throws Exception
    {
        Process p = TestKernel.child(out, args);
        try
        {
            assertTrue(p.waitFor(60, TimeUnit.SECONDS), out.toString());
            return p.exitValue();
        }
        finally
        {
            // Kills the child if it is still running after the wait or after a failed assertion.
            p.destroyForcibly();
        }
    }

    @Test
    void aStartThatFailsEndsTheProgram() throws Exception
    {
        StringBuffer out = new StringBuffer();
        // A port setting that is not a number makes the start fail, and the child exits with
        // status 1.
        assertEquals(1, exitStatus(out, "com.welnomex.kernel.core.TestKernel",
            Files.createDirectory(dir.resolve("failed")).toString(), "kernel.rfs.port=abc"));
        assertNotNull(TestKernel.await(out, "KernelInitializationException", 0));
    }

    @Test
    void changeLogLevelAndStopReachTheKernel() throws Exception
    {
        StringBuffer out = new StringBuffer();
        Process p = TestKernel.child(out, "com.welnomex.kernel.core.TestKernel",
            Files.createDirectory(dir.resolve("child")).toString());
        try
        {
            // The child prints its RFS port on a line of its own, and the test finds the kernel
            // through that port.
            Matcher rfs = TestKernel.await(out, "(?m)^RFS (\\d+)$", 0);
            assertNotNull(rfs, out.toString());
            Kernel child = KernelManager.getKernel("127.0.0.1", Integer.parseInt(rfs.group(1)));
            child.getTCPPort();
            // No DEBUG line appears before the change; the call after the change makes the child
            // log one.
            assertTrue(out.indexOf(" DEBUG ") < 0, out.toString());
            child.changeLogLevel(Log.DEBUG);
            child.getTCPPort();
            assertNotNull(TestKernel.await(out, " DEBUG ", 0));
            try
            {
                // stop may end the child JVM before the reply arrives, so a RemoteException here
                // is expected.
                child.stop();
            }
            catch(RemoteException ended) {}
            assertTrue(p.waitFor(30, TimeUnit.SECONDS), out.toString());
            assertEquals(0, p.exitValue());
        }
        finally
        {
            p.destroyForcibly();
        }
    }
}
