/*
 * Packs tool.jar and kernel.jar from the test class output, then runs ProbeUnconfigurator as a
 * separate java process and checks its exit status and output. Status 0 means the probe config was
 * removed. The tests expect 1 with no arguments, 2 with an unusable kernel address and 3 for an
 * unknown controller. One kernel is started for the whole class and shared, and every run writes
 * the same out.txt, so runs must not overlap.
 */
package com.ibm.tivoli.itcam.dc.install;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welnomex.kernel.common.HTTPClassLoader;
import com.welnomex.kernel.common.ProbeConfig;
import com.welnomex.kernel.config.OctigateConfig;
import com.welnomex.kernel.core.Kernel;
import com.welnomex.kernel.core.TestKernel;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the tool in a child JVM that holds only the tool and kernel.common, against a kernel in
 * this JVM whose codebase server serves the other kernel classes as kernel.jar.
 */
class ProbeUnconfiguratorTest
{
    @TempDir
    static Path dir;

    static TestKernel kernel;

    @BeforeAll
    static void startKernel() throws Exception
    {
        kernel = TestKernel.start(dir);
        // The code source must be a class directory rather than a jar, because it is walked file
        // by file below.
        Path classes = Paths.get(HTTPClassLoader.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // tool.jar gets only the install and kernel.common packages; everything under the kernel
        // package goes into kernel.jar, which the kernel's codebase server serves.
        jar(dir.resolve("tool.jar"), classes, "com/ibm/tivoli/itcam/dc/install/", "com/welnomex/kernel/common/");
        jar(dir.resolve("kernel.jar"), classes, "com/welnomex/kernel/");
    }

    static void jar(Path jar, Path classes, String... prefixes) throws Exception
    {
        try(JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar));
            Stream<Path> files = Files.walk(classes))
        {
            for(Path file : (Iterable<Path>)files.filter(Files::isRegularFile)::iterator)
            {
                // Backslashes become '/', so on Windows the entry names still match the prefixes
                // and form valid jar paths.
                String name = classes.relativize(file).toString().replace('\\', '/');
                // A file goes in when its path starts with any prefix, e.g.
                // com/welnomex/kernel/common/ProbeConfig.class matches the second prefix for
                // tool.jar.
                if(Arrays.stream(prefixes).anyMatch(name::startsWith))
                {
                    out.putNextEntry(new JarEntry(name));
                    out.write(Files.readAllBytes(file));
                }
            }
        }
    }

    /** Exit status and standard output of the tool run with the given kernel address and arguments. */
    static String[] run(String rfsAddress, String... args) throws Exception
    {
        // Uses the java of the running JDK, with only tool.jar on the class path and
        // kernel.codebase pointing at kernel.jar on the codebase port.
        List<String> command = new ArrayList<>(Arrays.asList(
            Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", dir.resolve("tool.jar").toString(),
            "-Dkernel.rfs.address=" + rfsAddress,
            "-Dkernel.codebase=http://127.0.0.1:" + kernel.codebasePort + "/kernel.jar",
            ProbeUnconfigurator.class.getName()));
        command.addAll(Arrays.asList(args));
        // Error output is merged into standard output and written to out.txt, which each run
        // overwrites.
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
            .redirectOutput(dir.resolve("out.txt").toFile()).start();
        // A run that has not ended after 60 seconds is killed and the test fails, so it cannot
        // hang.
        if(!process.waitFor(60, TimeUnit.SECONDS))
        {
            process.destroyForcibly();
            throw new AssertionError("ProbeUnconfigurator did not end");
        }
        return new String[]{String.valueOf(process.exitValue()), Files.readString(dir.resolve("out.txt"))};
    }

    @Test
    void removesTheProbeWithTheGivenControllerID() throws Exception
    {
        Kernel stub = kernel.stub();
        stub.updateConfig(new OctigateConfig().toStringBuffer(), "welnomex");
        Properties detail = new Properties();
        detail.setProperty("APP_SERVER", "server1");
        assertEquals(1, stub.newProbeConfig(new ProbeConfig("UCTRL", "UPRB", null, "CFG", "SCH", detail), "welnomex"));

        String[] result = run(kernel.address(), "UCTRL");

        // The tool's output is the failure message, so a wrong status shows what the tool printed.
        assertEquals("0", result[0], result[1]);
        assertTrue(result[1].contains("ProbeUnconfigurator: removeProbeConfig succeeded."), result[1]);
        assertNull(stub.getProbeConfigByControllerID("UCTRL", "welnomex"));
    }

    @Test
    void exitStatusTellsWhatIsMissing() throws Exception
    {
        assertEquals("1", run(kernel.address())[0]);
        assertEquals("2", run("127.0.0.1:rfs", "UCTRL")[0]);
        String[] unknown = run(kernel.address(), "NOSUCH");
        assertEquals("3", unknown[0], unknown[1]);
        assertTrue(unknown[1].contains("Probe with ID NOSUCH not found in MS"), unknown[1]);
    }
}
