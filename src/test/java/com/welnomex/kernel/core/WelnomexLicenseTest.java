/*
 * Runs WelnomexLicense in a separate JVM on the test's class path and expects it to refuse: exit
 * value 125, with both message codes in its combined output.
 */
package com.welnomex.kernel.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class WelnomexLicenseTest
{
    @Test
    void licenceCheckRefusesAndExits125() throws Exception
    {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "com.welnomex.kernel.core.WelnomexLicense").redirectErrorStream(true).start();
        // The output is read to the end before waiting, so the child cannot block on a full output
        // pipe.
        String out = new String(p.getInputStream().readAllBytes());
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(125, p.exitValue());
        assertTrue(out.contains("CYNKCL01E") && out.contains("CYNKCL02E"), out);
    }
}
