/*
 * Tests the agent against a temporary home directory and system properties. It covers the identity
 * getters, replacing a config file with a backup kept, writing a binary file, listing a directory,
 * and MBean lookups. The agent reads its home, platform, node and server from JVM-wide system
 * properties, which the test sets and tearDown clears.
 */
package com.ibm.tivoli.itcam.dc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Set;

import javax.management.ObjectName;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.tivoli.itcam.toolkit.jmxe.connector.MBeanServer;

class CCMAgentTest
{
    /**
     * JUnit gives each test a fresh temporary directory, so the backup and file counts below start
     * from an empty etc directory.
     */
    @TempDir
    Path home;

    private final CCMAgent agent = new CCMAgent();

    @AfterEach
    void tearDown()
    {
        // System properties are shared by the whole JVM, so the four set in the test are cleared
        // to keep them out of later tests.
        for (String p : new String[] { "itcam61.home", "appserver.platform", "am.nodename", "am.appserver" })
            System.clearProperty(p);
    }

    @Test
    void identityFilesAndMBeans() throws Exception
    {
        Path etc = Files.createDirectories(home.resolve("itcamdc/etc"));
        Files.writeString(etc.resolve("version.properties"),
                "probe.release.version=7.1\nprobe.ptf.version=3\nprobe.patch.level=2\n");
        System.setProperty("itcam61.home", home.toString());
        System.setProperty("appserver.platform", "tomcat");
        System.setProperty("am.nodename", "node1");
        System.setProperty("am.appserver", "server1");
        assertEquals(home.toString(), agent.getDcHome());
        // The expected string puts release 7.1, a 0, ptf 3 and patch level 2 from
        // version.properties in that order, joined by dots.
        assertEquals("7.1.0.3.2", agent.getDcVersion());
        // The runtime name is the platform, node and server properties joined by dots.
        assertEquals("tomcat.node1.server1", agent.getRuntimeName());

        File config = etc.resolve("dc.properties").toFile();
        Files.writeString(config.toPath(), "old");
        // The path carries a "|I:profileA" suffix, yet the test expects the new bytes to be read
        // back from the plain path.
        agent.setConfigFile(config.getPath() + "|I:profileA", "new".getBytes());
        assertArrayEquals("new".getBytes(), agent.getConfigFile(config.getPath()));
        // Replacing the file is expected to leave exactly one dc.properties.*.bak holding the
        // earlier content.
        File[] baks = etc.toFile().listFiles((d, n) -> n.startsWith("dc.properties.") && n.endsWith(".bak"));
        assertEquals(1, baks.length);
        assertEquals("old", Files.readString(baks[0].toPath()));

        agent.updateBinaryCode(etc.resolve("probe.jar").toString(), new byte[] { 1, 2, 3 });
        assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(etc.resolve("probe.jar")));
        String[] files = agent.getFileList(etc.toString());
        Arrays.sort(files);
        // Sorted, the four entries are dc.properties, its .bak backup, probe.jar and
        // version.properties, which puts probe.jar at index 2.
        assertEquals(4, files.length);
        assertEquals("probe.jar", files[2]);

        // The platform Memory MBean is expected in both the full listing and an exact query, and
        // HeapMemoryUsage among its attributes.
        MBeanServer server = new MBeanServer();
        Set all = agent.listAllMBeans(server);
        ObjectName memory = new ObjectName("java.lang:type=Memory");
        assertTrue(all.contains(memory));
        assertEquals(Set.of(memory), agent.queryMBeans("java.lang:type=Memory", server));
        assertTrue(agent.getAttributeList(memory, server).contains("HeapMemoryUsage"));
    }
}
