/*
 * Checks OctigateConfig's XML form: a configuration built with the new* methods is written by
 * toStringBuffer and read back through XML2Object. The update and remove methods find entries by
 * their IDs, and invalid content fails on writing or on reading. read() fills a fresh
 * OctigateConfig from XML text, and the tests then inspect its public arrays such as
 * probeconfig.probe directly.
 */
package com.welnomex.kernel.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.welnomex.common.xml.XML2Object;

import java.io.StringReader;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class OctigateConfigTest
{
    private static OctigateConfig read(String xml) throws Exception
    {
        OctigateConfig config = new OctigateConfig();
        XML2Object.convert(new StringReader(xml), config, true);
        return config;
    }

    private static Properties props(String name, String value)
    {
        Properties p = new Properties();
        p.setProperty(name, value);
        return p;
    }

    @Test
    void whatToStringBufferWritesReadsBackThroughXML2Object() throws Exception
    {
        OctigateConfig config = new OctigateConfig();
        config.newSystemConfig(props("poll", "30"));
        // A value with markup characters, quotes and a newline must come back unchanged, so
        // writing has to escape them.
        config.newProbeConfig("CTRL", "PROBE", "APP1", "CFG", "SCHED", props("k", "a<b & \"c\"\nd"));
        // A probe with no properties reads back as an empty array rather than null.
        config.newProbeConfig("CTRL2", "PROBE2", "APP2", "CFG", "SCHED", new Properties());
        config.newTrapConfig("TRAP", "PROBE", "7", props("level", "3"));
        config.newScheduleConfig("SCHED", props("start", "08:00"));

        OctigateConfig back = read(config.toStringBuffer().toString());

        // Writing the read-back configuration gives the same text, so a round trip loses nothing.
        assertEquals(config.toStringBuffer().toString(), back.toStringBuffer().toString());
        assertEquals("30", back.getSystemConfig().getProperty("poll"));
        Probe probe = back.probeconfig.probe[0];
        assertEquals("CTRL", probe.componentid);
        assertEquals("APP1", probe.appid);
        assertEquals("a<b & \"c\"\nd", probe.property[0].value);
        assertEquals(0, back.probeconfig.probe[1].property.length);
        assertEquals("7", back.trapconfig.trap[0].userid);
        assertEquals("3", back.trapconfig.trap[0].property[0].value);
        assertEquals("08:00", back.getScheduleConfigByScheduleID("SCHED").getProperty("start"));
        assertEquals(1, back.getAllScheduleConfig().size());
    }

    @Test
    void anEmptyConfigurationReadsAsEmptyArrays() throws Exception
    {
        // An empty configuration's own XML reads back with empty arrays, not null ones.
        OctigateConfig config = read(new OctigateConfig().toStringBuffer().toString());

        assertEquals(0, config.probeconfig.probe.length);
        assertEquals(0, config.trapconfig.trap.length);
        assertEquals(0, config.getSystemConfig().size());
        // Even a bare root element gives an empty schedule array.
        assertEquals(0, read("<octigateconfig/>").scheduleconfig.schedule.length);
        assertNull(config.getScheduleConfigByScheduleID("SCHED"));
    }

    @Test
    void updatesAndRemovesFindEntriesByIDAndRejectUnknownOnes() throws Exception
    {
        OctigateConfig config = new OctigateConfig();
        config.newProbeConfig("CTRL", "PROBE", "APP1", "CFG", "SCHED", new Properties());
        config.newTrapConfig("TRAP", "PROBE", "7", new Properties());
        config.newSystemConfig(props("a", "1"));

        config.updateProbeConfig("CTRL", "PROBE", "APP1", "CFG2", "SCHED", props("x", "y"));
        config.updateSystemConfig(props("b", "2"));
        // Removal goes by property name; the value given here is empty, and only b is left
        // afterwards.
        config.removeSystemConfig(props("a", ""));

        assertEquals("CFG2", config.probeconfig.probe[0].configid);
        assertEquals(props("b", "2"), config.getSystemConfig());
        // Unknown IDs throw instead of being ignored.
        assertThrows(Exception.class, () -> config.removeProbeConfig("APP9"));
        assertThrows(Exception.class, () -> config.updateTrapConfig("TRAP9", "PROBE", "7", new Properties()));
        config.removeProbeConfig("APP1");
        config.removeTrapConfig("TRAP");
        assertEquals(0, config.probeconfig.probe.length);
        assertEquals(0, config.trapconfig.trap.length);
    }

    @Test
    void invalidConfigurationsAreRejected()
    {
        OctigateConfig noID = new OctigateConfig();
        noID.newProbeConfig(null, "PROBE", "APP1", "CFG", "SCHED", new Properties());
        OctigateConfig badUser = new OctigateConfig();
        // Both are built without complaint; the missing component ID and the userid "admin" are
        // rejected only when toStringBuffer writes them.
        badUser.newTrapConfig("TRAP", "PROBE", "admin", new Properties());

        assertThrows(Exception.class, noID::toStringBuffer);
        assertThrows(Exception.class, badUser::toStringBuffer);
        // Reading rejects an unknown element and XML cut off before its end tags.
        assertThrows(Exception.class, () -> read("<octigateconfig><unknown/></octigateconfig>"));
        assertThrows(Exception.class, () -> read("<octigateconfig><probeconfig>"));
    }
}
