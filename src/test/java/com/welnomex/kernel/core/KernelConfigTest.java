/*
 * Exercises the kernel's configuration jobs through its remote stub. One kernel is started for the
 * whole class on a store in a shared temporary folder, and each test works under its own user name
 * so the tests do not see each other's data. A test first gives its user an empty configuration
 * with newUser and joins Service objects under service names and component IDs. It then stores,
 * changes, reads and removes system, probe, trap and schedule entries, checking the counts
 * returned and, after notify calls, which services were told what. serverRows reads the SERVERS
 * table directly.
 */
package com.welnomex.kernel.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welnomex.kernel.common.ProbeConfig;
import com.welnomex.kernel.common.ProbeConfigList;
import com.welnomex.kernel.common.ProbeConfigNotification;
import com.welnomex.kernel.common.ScheduleConfig;
import com.welnomex.kernel.common.ScheduleConfigList;
import com.welnomex.kernel.common.ScheduleConfigNotification;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.common.SystemConfig;
import com.welnomex.kernel.common.SystemConfigNotification;
import com.welnomex.kernel.common.TrapConfig;
import com.welnomex.kernel.common.TrapConfigList;
import com.welnomex.kernel.common.TrapConfigNotification;
import com.welnomex.kernel.config.OctigateConfig;

import java.nio.file.Path;
import java.rmi.MarshalledObject;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The configuration jobs through the kernel's stub, on its store in a temporary folder. */
class KernelConfigTest
{
    @TempDir
    static Path dir;

    static Kernel kernel;
    static String store;

    @BeforeAll
    static void startKernel() throws Exception
    {
        kernel = TestKernel.start(dir).stub();
        // The store's JDBC URL, read from the db.url system property; serverRows opens it
        // directly, beside the kernel.
        store = System.getProperty("db.url");
    }

    /** A joined service that takes every configuration notification and keeps what it was told. */
    static class Service implements SystemConfigNotification, ProbeConfigNotification,
        TrapConfigNotification, ScheduleConfigNotification
    {
        /**
         * A synchronized list, since exported objects are called on RMI threads while the test
         * thread reads the list.
         */
        final List<String> told = new Vector<>();

        /**
         * Each method records one line naming what arrived, so a test compares the whole history
         * as one string such as "[probe CFG2, removed probe PCTRL1]".
         */
        public void updatedSystemConfig(SystemConfig config) { told.add("system " + config.getDetail()); }
        public void updatedProbeConfig(ProbeConfig config) { told.add("probe " + config.getConfigID()); }
        public void removedProbeConfig(ProbeConfig config) { told.add("removed probe " + config.getControllerComponentID()); }
        public void updatedTrapConfig(TrapConfig config) { told.add("trap " + config.getTrapInfo()); }
        public void removedTrapConfig(TrapConfig config) { told.add("removed trap " + config.getTrapID()); }
        public void updatedScheduleConfig(ScheduleConfig config) { told.add("schedule " + config.getDetail()); }
        public void removedScheduleConfig(ScheduleConfig config) { told.add("removed schedule " + config.getScheduleID()); }
    }

    static Service join(String serviceName, String componentID) throws Exception
    {
        Service service = new Service();
        // Exports the service on an anonymous port and wraps its stub, which the kernel uses to
        // call back.
        MarshalledObject stub = new MarshalledObject(UnicastRemoteObject.exportObject(service, 0));
        kernel.join(stub, new ServiceAttribute(serviceName, componentID), null, true);
        return service;
    }

    static Properties props(String... nameValues)
    {
        Properties p = new Properties();
        // Takes names and values in turn: props("poll", "30") gives {poll=30}, and an odd count
        // makes nameValues[i + 1] throw ArrayIndexOutOfBoundsException.
        for(int i = 0; i < nameValues.length; i += 2) p.setProperty(nameValues[i], nameValues[i + 1]);
        return p;
    }

    /** Gives the user an empty configuration, as a configuration server does first. */
    static void newUser(String user) throws Exception
    {
        // Without this the user has no configuration and new entries are refused, as the first
        // lines of theWholeConfigurationIsExportedReplacedAndRemoved show.
        kernel.updateConfig(new OctigateConfig().toStringBuffer(), user);
    }

    static List<String> ids(ProbeConfigList list)
    {
        List<String> ids = new ArrayList<>();
        while(list.hasNext()) ids.add(list.next().getControllerComponentID());
        return ids;
    }

    static List<String> ids(TrapConfigList list)
    {
        List<String> ids = new ArrayList<>();
        while(list.hasNext()) ids.add(list.next().getTrapID());
        return ids;
    }

    static int serverRows(String controllerID) throws Exception
    {
        // Opens its own connection as sa, independent of the kernel's.
        try(Connection conn = DriverManager.getConnection(store, "sa", "");
            PreparedStatement stmt = conn.prepareStatement("SELECT COUNT(*) FROM SERVERS WHERE CONTROLLERID=?"))
        {
            stmt.setString(1, controllerID);
            ResultSet rs = stmt.executeQuery();
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    void systemConfigIsStoredAndPushedToTheServicesThatTakeIt() throws Exception
    {
        newUser("sys");
        Service dispatcher = join("MESSAGEDISPATCHER", "SYSMD.1");
        Service other = join("ARCHIVEAGENT", "SYSAA.1");
        SystemConfig config = new SystemConfig();

        config.setDetail(props("poll", "30", "level", "2"));
        // Each job answers how many entries it changed, 1 here.
        assertEquals(1, kernel.newSystemConfig(config, "sys"));
        config.setDetail(props("poll", "60"));
        assertEquals(1, kernel.updateSystemConfig(config, "sys"));
        // Removal names the property to drop; afterwards only poll=60 is left.
        config.setDetail(props("level", ""));
        assertEquals(1, kernel.removeSystemConfig(config, "sys"));
        assertEquals(props("poll", "60"), kernel.getSystemConfig("sys").getDetail());

        kernel.notifySystemConfig("sys");
        // Only the MESSAGEDISPATCHER service is told the system configuration; the ARCHIVEAGENT
        // joined beside it hears nothing.
        assertEquals("[system {poll=60}]", dispatcher.told.toString());
        assertTrue(other.told.isEmpty());
    }

    @Test
    void probeConfigIsStoredWithItsServerAndPushedToItsController() throws Exception
    {
        newUser("probes");
        // Joined as PCTRL1.4711, it is still told about controller PCTRL1's configuration, as the
        // last assertion shows.
        Service controller = join("PPECONTROLLER", "PCTRL1.4711");
        // 512L << 20 is 512 × 1,048,576 = 536,870,912, stored as text.
        Properties detail = props("ADMIN_SERVER", "admin", "MAX_HEAP_SIZE", String.valueOf(512L << 20));

        // The app ID is left null here; the kernel fills in one of 32 characters, checked below.
        assertEquals(1, kernel.newProbeConfig(new ProbeConfig("PCTRL1", "PPRB1", null, "CFG", "SCH", detail), "probes"));
        assertEquals(1, kernel.newProbeConfig(new ProbeConfig("PCTRL2", "PPRB2", null, "CFG", "SCH2", props()), "probes"));
        // A second probe for the same controller is refused with 0.
        assertEquals(0, kernel.newProbeConfig(new ProbeConfig("PCTRL1", "PPRB9", null, "CFG", "SCH", props()), "probes"));
        ProbeConfig stored = kernel.getProbeConfigByControllerID("PCTRL1", "probes");
        String appID = stored.getAppID();
        assertEquals(32, appID.length());
        assertEquals("admin", stored.getAdminServer());
        // Storing the probe configuration added one SERVERS row for its controller.
        assertEquals(1, serverRows("PCTRL1"));

        assertEquals("PCTRL1", kernel.getProbeConfigByAppID(appID, "probes").getControllerComponentID());
        assertEquals("PCTRL2", kernel.getProbeConfigByProbeID("PPRB2", "probes").getControllerComponentID());
        // Lookups by config ID, schedule ID and for all probes return lists, drained by ids() in
        // the order given.
        assertEquals("[PCTRL1, PCTRL2]", ids(kernel.getProbeConfigByConfigID("CFG", "probes")).toString());
        assertEquals("[PCTRL2]", ids(kernel.getProbeConfigByScheduleID("SCH2", "probes")).toString());
        assertEquals("[PCTRL1, PCTRL2]", ids(kernel.getAllProbeConfig("probes")).toString());

        assertEquals(1, kernel.updateProbeConfig(new ProbeConfig("PCTRL1", "PPRB1", appID, "CFG2", "SCH", detail), "probes"));
        // Updating an unknown controller changes nothing.
        assertEquals(0, kernel.updateProbeConfig(new ProbeConfig("PCTRL9", "PPRB1", appID, "CFG2", "SCH", detail), "probes"));
        // Pushes the updated configuration, so the controller hears "probe CFG2".
        kernel.notifyProbeConfig("PCTRL1", "probes");

        // Removal answers 1 the first time and 0 once the entry is gone.
        assertEquals(1, kernel.removeProbeConfig(stored, "probes"));
        assertEquals(0, kernel.removeProbeConfig(stored, "probes"));
        assertNull(kernel.getProbeConfigByControllerID("PCTRL1", "probes"));
        // Removing the probe also deleted its SERVERS row, while PCTRL2's stays.
        assertEquals(0, serverRows("PCTRL1"));
        assertEquals(1, serverRows("PCTRL2"));
        // Notifying a controller that no longer has a configuration tells it about the removal.
        kernel.notifyProbeConfig("PCTRL1", "probes");
        assertEquals("[probe CFG2, removed probe PCTRL1]", controller.told.toString());
    }

    @Test
    void trapConfigIsStoredAndPushedToThePublishServerOfItsProbe() throws Exception
    {
        newUser("traps");
        join("PPEPROBE", "TPRB1.100");
        Service publish = join("PPEPUBLISH", "TPS1.200");
        // Links the probe to its publish server, so trap configuration for probe TPRB1 is pushed
        // to that server.
        kernel.setRelationship("TPRB1.100", "TPS1.200");

        assertEquals(1, kernel.newTrapConfig(new TrapConfig("T1", "TPRB1", 7, props("level", "1")), "traps"));
        assertEquals(1, kernel.newTrapConfig(new TrapConfig("T2", "TPRB2", 8, props()), "traps"));
        // Trap IDs are unique: T1 again is refused with 0, even for another probe.
        assertEquals(0, kernel.newTrapConfig(new TrapConfig("T1", "TPRB2", 8, props()), "traps"));
        assertEquals(1, kernel.updateTrapConfig(new TrapConfig("T1", "TPRB1", 7, props("level", "3")), "traps"));
        assertEquals(0, kernel.updateTrapConfig(new TrapConfig("T9", "TPRB1", 7, props()), "traps"));

        assertEquals(props("level", "3"), kernel.getTrapConfigByTrapID("T1", "traps").getTrapInfo());
        assertEquals("[T2]", ids(kernel.getTrapConfigByProbeID("TPRB2", "traps")).toString());
        // Only T1 belongs to user 7; T2 was stored for user 8.
        assertEquals("[T1]", ids(kernel.getTrapConfigByUserID(7, "traps")).toString());
        assertEquals("[T1, T2]", ids(kernel.getAllTrapConfig("traps")).toString());
        // Only the IDs are given; the service is told the stored detail, {level=3}.
        kernel.notifyTrapConfig(new TrapConfig("T1", "TPRB1", 7, props()), "traps");

        assertEquals(1, kernel.removeTrapConfig(new TrapConfig("T1", "TPRB1", 7, props()), "traps"));
        assertEquals(0, kernel.removeTrapConfig(new TrapConfig("T1", "TPRB1", 7, props()), "traps"));
        assertNull(kernel.getTrapConfigByTrapID("T1", "traps"));
        // After removal the same notify call tells the publish server that the trap was removed.
        kernel.notifyTrapConfig(new TrapConfig("T1", "TPRB1", 7, props()), "traps");
        assertEquals("[trap {level=3}, removed trap T1]", publish.told.toString());
    }

    @Test
    void scheduleConfigIsStoredAndPushedToTheControllersOfItsProbes() throws Exception
    {
        newUser("schedules");
        Service controller = join("PPECONTROLLER", "SCTRL1.1");
        // A second controller whose probe uses the DAY schedule, which the NIGHT notifications
        // below pass by.
        Service unscheduled = join("PPECONTROLLER", "SCTRL2.1");
        kernel.newProbeConfig(new ProbeConfig("SCTRL1", "SPRB1", null, "CFG", "NIGHT", props()), "schedules");
        kernel.newProbeConfig(new ProbeConfig("SCTRL2", "SPRB2", null, "CFG", "DAY", props()), "schedules");

        assertEquals(1, kernel.newScheduleConfig(new ScheduleConfig("NIGHT", props("start", "22:00")), "schedules"));
        assertEquals(1, kernel.newScheduleConfig(new ScheduleConfig("DAY", props("start", "08:00")), "schedules"));
        // A schedule ID already stored is refused.
        assertEquals(0, kernel.newScheduleConfig(new ScheduleConfig("DAY", props()), "schedules"));
        assertEquals(1, kernel.updateScheduleConfig(new ScheduleConfig("NIGHT", props("start", "23:00")), "schedules"));
        assertEquals(0, kernel.updateScheduleConfig(new ScheduleConfig("NOON", props()), "schedules"));
        assertEquals(props("start", "23:00"), kernel.getScheduleConfigByScheduleID("NIGHT", "schedules").getDetail());
        ScheduleConfigList all = kernel.getAllScheduleConfig("schedules");
        List<String> ids = new ArrayList<>();
        while(all.hasNext()) ids.add(all.next().getScheduleID());
        // Only membership is checked, not the order in which the kernel lists schedules.
        assertEquals(2, ids.size());
        assertTrue(ids.contains("NIGHT") && ids.contains("DAY"));
        kernel.notifyScheduleConfig("NIGHT", "schedules");

        // Removal needs only the schedule ID; the detail is null.
        assertEquals(1, kernel.removeScheduleConfig(new ScheduleConfig("NIGHT", null), "schedules"));
        assertEquals(0, kernel.removeScheduleConfig(new ScheduleConfig("NIGHT", null), "schedules"));
        assertNull(kernel.getScheduleConfigByScheduleID("NIGHT", "schedules"));
        kernel.notifyScheduleConfig("NIGHT", "schedules");
        assertEquals("[schedule {start=23:00}, removed schedule NIGHT]", controller.told.toString());
        // The controller of the probe on NIGHT heard both notifications, and SCTRL2 heard none.
        assertTrue(unscheduled.told.isEmpty());
    }

    @Test
    void theWholeConfigurationIsExportedReplacedAndRemoved() throws Exception
    {
        // User "xml" has no configuration yet, so the new entry is refused, nothing can be read
        // and the export is empty.
        SystemConfig system = new SystemConfig();
        system.setDetail(props("poll", "30"));
        assertEquals(0, kernel.newSystemConfig(system, "xml"));
        assertNull(kernel.getSystemConfig("xml"));
        assertEquals("", kernel.exportConfig("xml").toString());

        newUser("xml");
        kernel.newSystemConfig(system, "xml");
        kernel.newProbeConfig(new ProbeConfig("XCTRL", "XPRB", null, "CFG", "SCH", props()), "xml");
        kernel.newTrapConfig(new TrapConfig("XT", "XPRB", 1, props("k", "v")), "xml");
        kernel.newScheduleConfig(new ScheduleConfig("SCH", props("every", "5")), "xml");
        String exported = kernel.exportConfig("xml").toString();
        String appID = kernel.getProbeConfigByControllerID("XCTRL", "xml").getAppID();
        // The exported XML carries every entry, including the app ID the kernel assigned.
        assertTrue(exported.contains("<property name=\"poll\" value=\"30\"/>"), exported);
        assertTrue(exported.contains("componentid=\"XCTRL\" probeid=\"XPRB\" appid=\"" + appID + "\""), exported);
        assertTrue(exported.contains("<trap trapid=\"XT\" probeid=\"XPRB\" userid=\"1\">"), exported);
        assertTrue(exported.contains("<schedule scheduleid=\"SCH\"><property name=\"every\" value=\"5\"/>"), exported);

        // a configuration longer than one stored fragment replaces the old one whole
        StringBuilder longValue = new StringBuilder();
        // 4000 letters cycling from a to z: i = 0 gives 'a', i = 25 gives 'z', and i = 26 gives
        // 'a' again.
        for(int i = 0; i < 4000; i++) longValue.append((char)('a' + i % 26));
        // Renames the controller and swaps in the long value, keeping the app ID from the export.
        String replaced = exported.replace("componentid=\"XCTRL\"", "componentid=\"YCTRL\"")
            .replace("value=\"30\"", "value=\"" + longValue + "\"");
        // Afterwards the export matches the new text exactly, XCTRL is gone and YCTRL carries the
        // app ID from the XML.
        kernel.updateConfig(new StringBuffer(replaced), "xml");
        assertEquals(replaced, kernel.exportConfig("xml").toString());
        assertNull(kernel.getProbeConfigByControllerID("XCTRL", "xml"));
        assertEquals(appID, kernel.getProbeConfigByControllerID("YCTRL", "xml").getAppID());
        // The long value reads back intact through the system configuration.
        assertEquals(longValue.toString(), kernel.getSystemConfig("xml").getDetail().getProperty("poll"));

        // Malformed XML fails as a RemoteException and leaves the stored configuration as it was.
        assertThrows(RemoteException.class, () -> kernel.updateConfig(new StringBuffer("<octigateconfig><probeconfig>"), "xml"));
        assertEquals(replaced, kernel.exportConfig("xml").toString());

        // a probe that came in with the XML has no SERVERS row, and is still removed
        assertEquals(1, kernel.removeProbeConfig(kernel.getProbeConfigByControllerID("YCTRL", "xml"), "xml"));

        // Removing the user's configuration empties the export again and leaves no probe entries.
        kernel.removeConfig("xml");
        assertEquals("", kernel.exportConfig("xml").toString());
        assertNull(kernel.getProbeConfigByControllerID("YCTRL", "xml"));
        assertFalse(kernel.getAllProbeConfig("xml").hasNext());
    }
}
