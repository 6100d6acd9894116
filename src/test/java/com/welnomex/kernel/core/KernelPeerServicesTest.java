/*
 * Starts one kernel with 1 s leases and drives it through its stub, with the peer services played
 * by remote objects exported in this JVM and recorded in exported so they can be unexported after
 * all tests. Peers joined through a JoinManager keep their leases renewed. Peers joined straight
 * through stub.join are never renewed, so the kernel drops them after the allowed missed renewals,
 * and the first test relies on that. The kernel, its stub and what the kernel stores are shared by
 * every test.
 */
package com.welnomex.kernel.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welnomex.kernel.common.AVMData;
import com.welnomex.kernel.common.AVMDataList;
import com.welnomex.kernel.common.LeaseExtension;
import com.welnomex.kernel.common.ProbeConfig;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.common.WebServerInfo;
import com.welnomex.kernel.config.OctigateConfig;
import com.welnomex.kernel.util.JoinManager;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.rmi.MarshalledObject;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The kernel's work with its peer services, through its stub. The peers are separate programs:
 * here plain remote objects with the methods the kernel calls by name join in their place.
 * Leases last 1 s and a service that misses 3 renewals is dropped.
 */
class KernelPeerServicesTest
{
    /**
     * One directory for the whole class, since the kernel started in it is shared.
     */
    @TempDir
    static Path dir;
    static TestKernel kernel;
    static Kernel stub;
    /**
     * A Vector, so adds from any thread are synchronized; export appends each service here before
     * exporting it.
     */
    static final List<Remote> exported = new Vector<>();

    @BeforeAll
    static void start() throws Exception
    {
        kernel = TestKernel.start(dir, "contract.duration=1", "avm.max.renewal.failure=3");
        stub = kernel.stub();
    }

    @AfterAll
    static void unexport() throws Exception
    {
        for (Remote r : exported)
        {
            // true unexports even while calls to the object are still in progress.
            UnicastRemoteObject.unexportObject(r, true);
        }
    }

    @Test
    void webServersGoToPollingAgentsAndFollowThemWhenOneGoesAway() throws Exception
    {
        Agent pa1 = new Agent(), pa2 = new Agent(), pa3 = new Agent();
        // pa1 joins through a join manager, which keeps renewing its lease, so it outlives the
        // unrenewed agents joined later.
        JoinManager joins = new JoinManager(kernel.address());
        ServiceAttribute pa1Attr = new ServiceAttribute("POLLINGAGENT", "PA1.1", 0, "AIX");
        joins.join(export(pa1), pa1Attr);
        try
        {
            // The join manager's registration is not awaited by join, so the test polls the kernel
            // until the agent is listed.
            waitFor(() -> lookup("POLLINGAGENT", "PA1.1"));

            stub.addWebServer("web1.example", 8080);
            stub.addWebServer("web2.example", 8081);
            // The kernel numbers servers in the order they are added, and with one agent joined
            // both go to it.
            assertEquals("[web1.example:8080#1, web2.example:8081#2]", pa1.managed.toString());
            // The kernel's own list matches what it told the agent, in the same order and format.
            assertEquals(pa1.managed.toString(), names(stub.getWebServersList()));
            assertEquals("PA1.1", stub.getPollingAgent(2).getServiceAttribute().getComponentID());

            // a second agent's first join takes half of the first one's servers
            stub.join(new MarshalledObject(export(pa2)), new ServiceAttribute("POLLINGAGENT", "PA2.1", 0, "AIX"), null, true);
            // Of the two servers, the one with id 1 moves to the newcomer and id 2 stays with pa1.
            assertEquals("[web1.example:8080#1]", pa2.managed.toString());
            assertEquals("[web2.example:8081#2]", pa1.managed.toString());
            assertEquals("PA2.1", stub.getPollingAgent("web1.example", 8080).getServiceAttribute().getComponentID());
            assertEquals("PA1.1", stub.getPollingAgent(2).getServiceAttribute().getComponentID());

            // the second agent renews no more: its servers go to the first one
            waitFor(() -> pa1.managed.size() == 2);
            assertEquals("PA1.1", stub.getPollingAgent("web1.example", 8080).getServiceAttribute().getComponentID());

            // so do the servers of one that leaves
            ServiceAttribute pa4Attr = new ServiceAttribute("POLLINGAGENT", "PA4.1", 0, "AIX");
            stub.join(new MarshalledObject(export(new Agent())), pa4Attr, null, true);
            stub.leave(pa4Attr.getServiceID());
            // pa4 took a share of pa1's servers on its join; checking right after leave shows they
            // come back within the leave call itself.
            assertEquals(2, pa1.managed.size());
            assertEquals("PA1.1", stub.getPollingAgent("web1.example", 8080).getServiceAttribute().getComponentID());

            // with no agent left, the next one's first join gets every server in the store
            joins.leave(pa1Attr.getServiceID());
            // Waits until the kernel no longer lists pa1, so that no agent is left when pa3 joins.
            waitFor(() -> !lookup("POLLINGAGENT", "PA1.1"));
            stub.join(new MarshalledObject(export(pa3)), new ServiceAttribute("POLLINGAGENT", "PA3.1", 0, "AIX"), null, true);
            assertEquals("[web1.example:8080#1, web2.example:8081#2]", pa3.managed.toString());

            stub.removeWebServer("web1.example", 8080);
            // Removal by host and port and removal by id both reach the agent, emptying its list
            // and the kernel's.
            stub.removeWebServer(2);
            assertEquals("[]", pa3.managed.toString());
            assertEquals("[]", names(stub.getWebServersList()));
        }
        finally
        {
            // Also runs when an assertion fails, so pa1 is not left joined and renewing for the
            // tests that follow.
            joins.leave(pa1Attr.getServiceID());
        }
    }

    @Test
    void eachPeriodTheArchiveAgentGetsTheStatusOfEveryConfiguredProbe() throws Exception
    {
        // A newly built configuration replaces the kernel's before the probe configurations are
        // added.
        stub.updateConfig(new OctigateConfig().toStringBuffer(), "welnomex");
        for (String probe : new String[]{"AVAIL", "GONE", "OFF"})
        {
            // Three probes are configured. AVAIL gets a live probe, OFF gets a controller that
            // reports it disabled, and GONE gets neither, which yields the three statuses checked
            // below.
            assertEquals(1, stub.newProbeConfig(new ProbeConfig("C" + probe, probe, null, "CFG", "SCHED", new Properties()), "welnomex"));
        }
        JoinManager joins = new JoinManager(kernel.address());
        ServiceAttribute probe = new ServiceAttribute("PPEPROBE", "AVAIL.1", 0, "AIX");
        ServiceAttribute controller = new ServiceAttribute("PPECONTROLLER", "COFF.1", 0, "AIX");
        ServiceAttribute archiveAttr = new ServiceAttribute("ARCHIVEAGENT", "ARCH.1", 0, "AIX");
        Archive archive = new Archive();
        // The probe's heartbeat payload names CAVAIL.1 as its controller.
        joins.join(export(new Plain()), probe, new ProbePayload("AVAIL.1", "CAVAIL.1"));
        // The controller's payload reports probe OFF.1 as not enabled.
        joins.join(export(new Plain()), controller, new ControllerPayload("OFF.1", false));
        try
        {
            // The archive joins only after the kernel sees AVAIL alive and OFF disabled, so the
            // first records it receives already carry those statuses.
            waitFor(() -> stub.getAllAliveProbe().findAVMDataByProbeGenericID("AVAIL").size() == 1
                          && stub.getAllDisabledProbeID("welnomex").contains("OFF"));
            joins.join(export(archive), archiveAttr);
            // Once joined, the archive is given the kernel's component ID and asked for a
            // producer, and then records are enqueued to it each period.
            waitFor(() -> archive.records.size() >= 3);

            TreeMap<Object, Object> status = new TreeMap<>();
            // The first three records are read by reflection and keyed by probe ID in a TreeMap,
            // so the order in which they were enqueued does not matter.
            for (Object record : archive.records.subList(0, 3))
            {
                status.put(field(record, "probeId"), field(record, "availabilityStatus"));
            }
            // A live probe is keyed by its component ID, AVAIL.1, with status 1. GONE has no
            // component and gets 0. Disabled OFF gets -1.
            assertEquals("{AVAIL.1=1, GONE=0, OFF=-1}", status.toString());
            assertEquals("KERNEL1 availability", archive.componentID + " " + archive.producer);
            // Each of the three statuses has been counted at least once.
            assertTrue(stub.getAvailableCount() > 0 && stub.getUnavailableCount() > 0 && stub.getDisabledCount() > 0);
        }
        finally
        {
            // Leaves happen in the reverse order of the joins.
            joins.leave(archiveAttr.getServiceID());
            joins.leave(controller.getServiceID());
            joins.leave(probe.getServiceID());
        }
    }

    @Test
    void aRelationshipIsSetReplacedAndRemoved() throws Exception
    {
        stub.setRelationship("CLIENT.1", "PS1.1");
        // A second call for the same client replaces the first publish server rather than adding
        // another.
        stub.setRelationship("CLIENT.1", "PS2.1");
        assertEquals("PS2.1", stub.getRelationshipByClientID("CLIENT.1"));
        stub.removeRelationshipByClientID("CLIENT.1");
        assertNull(stub.getRelationshipByClientID("CLIENT.1"));
    }

    @Test
    void smfProvidersAreTheZosProbesNotYetClaimedForTheTime() throws Exception
    {
        // Four probes are joined, three of them on z/OS platforms (ZOS or OS390) and one on
        // Windows.
        String[][] probes = {{"ZA.1", "ZOS"}, {"ZA.2", "ZOS"}, {"ZB.1", "OS390"}, {"WIN.1", "Windows"}};
        for (String[] probe : probes)
        {
            stub.join(new MarshalledObject(export(new Plain())), new ServiceAttribute("PPEPROBE", probe[0], 0, probe[1]), null, true);
        }
        // generic reduces component IDs to generic IDs and removes duplicates, so ZA.1 and ZA.2
        // both show as ZA, and WIN never appears.
        assertEquals("[ZA, ZB]", generic(stub.getAllSMFProviders("PS1", "2024.01.02 10:30 AM")));
        // PS1 has already claimed these providers for 10:30, so PS2 asking for the same time gets
        // none.
        assertEquals("[]", generic(stub.getAllSMFProviders("PS2", "2024.01.02 10:30 AM")));
        // At a different time the same providers are free to claim again.
        assertEquals("[ZA, ZB]", generic(stub.getAllSMFProviders("PS2", "2024.01.02 10:45 AM")));
    }

    @Test
    void thePublishServerIsToldWhenAProbeLeaves() throws Exception
    {
        Publish ps = new Publish();
        stub.join(new MarshalledObject(export(ps)), new ServiceAttribute("PPEPUBLISH", "PSA.1", 0, "AIX"), null, true);
        ServiceAttribute probe = new ServiceAttribute("PPEPROBE", "ALERT.1", 0, "AIX");
        stub.join(new MarshalledObject(export(new Plain())), probe, null, true);
        stub.setRelationship("ALERT.1", "PSA.1");

        // The probe leaving triggers the notice to the publish server it was related to.
        stub.leave(probe.getServiceID());

        // The notice is recorded as the probe ID and false.
        assertEquals("[ALERT.1 false]", ps.notices.toString());
        // The leave also removes the probe's relationship.
        assertNull(stub.getRelationshipByClientID("ALERT.1"));
    }

    @Test
    void publishServerCountersReachTheProbesHealth() throws Exception
    {
        stub.join(new MarshalledObject(export(new Plain())), new ServiceAttribute("PPEPROBE", "HEALTH.1", 0, "AIX"),
                  new ProbePayload("HEALTH.1", "CHEALTH.1"), true);
        // The same marshalled publish server is used for both joins, so the second acts as a
        // renewal of the first.
        MarshalledObject ps = new MarshalledObject(export(new Publish()));
        ServiceAttribute psAttr = new ServiceAttribute("PPEPUBLISH", "PSH.1", 0, "AIX");
        stub.join(ps, psAttr, report(new PSRecord("HEALTH.1", 100)), true);
        // The flag is false on this second call, and its record reports 130 completed requests
        // against 100 before.
        stub.join(ps, psAttr, report(new PSRecord("HEALTH.1", 130)), false);

        AVMData data = stub.getAVMDataByProbeComponentID("HEALTH.1");
        // The increment is 130 - 100 = 30. The total is 130, and active sessions 4 and response
        // time 250.0 come straight from the record.
        assertEquals("30 130 4 250.0", counters(data));
        AVMDataList alive = stub.getAllAliveProbe().findAVMDataByProbeGenericID("HEALTH");
        // The alive-probe list shows the same counters as the single lookup.
        assertEquals(counters(data), counters(alive.next()));
    }

    // ---------------------------------------------------------------- helpers

    private static Remote export(Remote service) throws Exception
    {
        exported.add(service);
        // Port 0 exports on an anonymous port.
        return UnicastRemoteObject.exportObject(service, 0);
    }

    private interface Check
    {
        /**
         * Lets a condition call the stub, which throws checked exceptions.
         */
        boolean holds() throws Exception;
    }

    private static boolean lookup(String name, String componentID) throws Exception
    {
        return stub.lookup(new ServiceAttribute(name, componentID)) != null;
    }

    private static void waitFor(Check check) throws Exception
    {
        // Polls every 100 ms for at most 20 s, then fails the test with "timed out".
        long end = System.currentTimeMillis() + 20000;
        while (!check.holds())
        {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(100);
        }
    }

    private static Object field(Object o, String name) throws Exception
    {
        // The record's class is not visible to the test, so its private fields are read by
        // reflection.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static String names(ArrayList list)
    {
        ArrayList<String> names = new ArrayList<>();
        for (Object o : list)
        {
            WebServerInfo info = (WebServerInfo)o;
            // Formats each server as host:port#id, the form all web server assertions compare
            // against.
            names.add(info.getIP() + ":" + info.getPort() + "#" + info.getServerId());
        }
        return names.toString();
    }

    private static String generic(ArrayList componentIDs)
    {
        TreeSet<String> ids = new TreeSet<>();
        for (Object id : componentIDs)
        {
            // A TreeSet sorts the generic IDs and drops duplicates.
            ids.add(ServiceAttribute.getGenericID((String)id));
        }
        return ids.toString();
    }

    private static String counters(AVMData data)
    {
        return data.getServerIncCompletedReq() + " " + data.getServerTTLCompletedReq() + " "
               + data.getActiveSessions() + " " + data.getAverageResponseTime();
    }

    private static ArrayList report(PSRecord record)
    {
        // A raw list holding the single record, used as a publish server's heartbeat payload in
        // join.
        ArrayList list = new ArrayList();
        list.add(record);
        return list;
    }

    // ---------------------------------------------------------------- peers and payloads

    public interface PollingAgent extends Remote
    {
        /**
         * The kernel gives the agent a batch of servers to poll.
         */
        void manage(ArrayList list) throws RemoteException;
        void unmanage(ArrayList list) throws RemoteException;
        ArrayList getManagedWebServers() throws RemoteException;
        void addWebServer(String host, int port, int serverId) throws RemoteException;
        void removeWebServer(String host, int port) throws RemoteException;
        void removeWebServer(int serverId) throws RemoteException;
        Boolean isWebServerManaged(WebServerInfo info) throws RemoteException;
    }

    /** A polling agent that keeps the list of the web servers it polls. */
    static class Agent implements PollingAgent
    {
        /**
         * toString is overridden so the agent's list prints in the same host:port#id form as
         * names.
         */
        final List managed = new Vector() {
            public String toString()
            {
                return names(new ArrayList(this));
            }
        };

        public void manage(ArrayList list) { managed.addAll(list); }
        public void unmanage(ArrayList list) { managed.removeAll(list); }
        public ArrayList getManagedWebServers() { return new ArrayList(managed); }
        public void addWebServer(String host, int port, int serverId)
        {
            WebServerInfo info = new WebServerInfo(host, port);
            info.setServerId(serverId);
            managed.add(info);
        }
        /**
         * Removes whichever element equals a WebServerInfo built from host and port; the next
         * method does the same with a WebServerInfo built from the id.
         */
        public void removeWebServer(String host, int port) { managed.remove(new WebServerInfo(host, port)); }
        public void removeWebServer(int serverId) { managed.remove(new WebServerInfo(serverId)); }
        public Boolean isWebServerManaged(WebServerInfo info) { return managed.contains(info); }
    }

    public interface ArchiveAgent extends Remote
    {
        /**
         * The kernel sets the archive's component ID; the test expects KERNEL1.
         */
        void setComponentID(String id) throws RemoteException;
        Producer getProducer(String name) throws RemoteException;
    }

    public interface Producer extends Remote
    {
        void enqueue(Object record) throws RemoteException;
    }

    /** An archive agent whose producer keeps what it is given. */
    static class Archive implements ArchiveAgent, Producer
    {
        /**
         * volatile, because RMI threads write these fields and the test thread reads them.
         */
        volatile String componentID, producer;
        final List records = new Vector();

        public void setComponentID(String id) { componentID = id; }
        /**
         * Records the producer name asked for and returns the archive itself, so enqueued records
         * land in records.
         */
        public Producer getProducer(String name) { producer = name; return this; }
        public void enqueue(Object record) { records.add(record); }
    }

    public interface PublishServer extends Remote
    {
        void sendAvailablityNotification(String probeID, boolean available) throws RemoteException;
    }

    static class Publish implements PublishServer
    {
        final List notices = new Vector();

        public void sendAvailablityNotification(String probeID, boolean available)
        {
            // Each notice is kept as "probeID available", the form
            // thePublishServerIsToldWhenAProbeLeaves compares.
            notices.add(probeID + " " + available);
        }
    }

    public interface PlainService extends Remote
    {
    }

    /** A probe or controller service: the kernel calls nothing on it in these jobs. */
    static class Plain implements PlainService
    {
    }

    /** A probe's heartbeat payload: the getters kernel.avm.ProbeAVMData reads. */
    public static class ProbePayload implements LeaseExtension, Serializable
    {
        private final String id, controllerID;

        ProbePayload(String id, String controllerID)
        {
            this.id = id;
            this.controllerID = controllerID;
        }

        /**
         * Every figure other than the IDs is a constant; the tests check only identities and
         * statuses.
         */
        public String getComponentID() { return id; }
        public String getControllerComponentID() { return controllerID; }
        public Date getApplicationServerStartTime() { return new Date(0); }
        public long getApplicationServerUpTime() { return 1; }
        public long getApplicationServerIncrementalCPUTime() { return 1; }
        public long getPlatformIncrementalCPUTime() { return 1; }
        public double getPlatformTotalCPUUtilization() { return 1; }
        public double getApplicationServerCPUUtilization() { return 1; }
        public long getApplicationServerMemoryUsage() { return 1; }
        public long getApplicationServerDifferentialMemoryUsage() { return 1; }
        public long getCicsDsaMemoryUsage() { return 1; }
        public long getCicsEdsaMemoryUsage() { return 1; }
        public void update() { }
        /**
         * Returns itself rather than a copy, as the payload never changes.
         */
        public Object getClone() { return this; }
    }

    /** A controller's heartbeat payload: the getters kernel.avm.ControllerAVMData reads. */
    public static class ControllerPayload implements LeaseExtension, Serializable
    {
        private final String probeID;
        private final boolean enabled;

        ControllerPayload(String probeID, boolean enabled)
        {
            this.probeID = probeID;
            this.enabled = enabled;
        }

        /**
         * The controller reports the ID of the probe it controls, not its own ID.
         */
        public String getComponentID() { return probeID; }
        public boolean isProbeEnabled() { return enabled; }
        public int getModLevel() { return 1; }
        public void update() { }
        public Object getClone() { return this; }
    }

    /** One probe's record in a publish server's heartbeat: the getters kernel.avm.PSAVMData reads. */
    public static class PSRecord implements Serializable
    {
        private final String probeID;
        private final long completed;

        PSRecord(String probeID, long completed)
        {
            this.probeID = probeID;
            this.completed = completed;
        }

        public String getProbeComponentID() { return probeID; }
        /**
         * The cumulative total from which the kernel derives the increment between heartbeats.
         */
        public long getServerTTLCompletedReq() { return completed; }
        public double getPagingRate() { return 0.5; }
        public long getActiveSessions() { return 4; }
        public double getAverageResponseTime() { return 250; }
    }
}
