/*
 * Checks CynEncryptor's password file. The file is expected to hold the user ID, a colon and the
 * encoded password. It reads back only with the matching permit. One flipped bit makes the
 * password unreadable, and a null file name is reported on stderr.
 */
package com.welnomex.probe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CynEncryptorTest
{
    /**
     * JUnit builds a fresh test instance for each method, so every test gets its own encryptor.
     */
    private final CynEncryptor encryptor = new CynEncryptor("k3Y", "permit");

    @Test
    void passwordFileReadsBackOnlyWithThePermit(@TempDir Path dir) throws Exception
    {
        String file = dir.resolve("pwd").toString();
        encryptor.generatePasswordFile("admin", "s3cret!", file);

        String content = new String(Files.readAllBytes(Path.of(file)));
        // The whole content is compared, so the file has nothing besides these two parts.
        assertEquals("admin:" + encryptor.encode("s3cret!"), content);
        assertFalse(content.contains("s3cret"));
        assertEquals("admin", encryptor.getUidFromFile(file, "permit"));
        assertEquals("s3cret!", encryptor.getPasswdFromFile(file, "permit"));
        // A permit other than the one given at construction is expected to yield null for both
        // fields.
        assertNull(encryptor.getUidFromFile(file, "other"));
        assertNull(encryptor.getPasswdFromFile(file, "other"));
    }

    @Test
    void alteredPasswordFileGivesNoPassword(@TempDir Path dir) throws Exception
    {
        Path file = dir.resolve("pwd");
        encryptor.generatePasswordFile("admin", "s3cret!", file.toString());
        byte[] bytes = Files.readAllBytes(file);
        // XOR with 0x20 flips a single bit of the last byte.
        bytes[bytes.length - 1] ^= 0x20;
        Files.write(file, bytes);
        assertNull(encryptor.getPasswdFromFile(file.toString(), "permit"));
    }

    @Test
    void nullFileNameIsLogged() throws Exception
    {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Captures stderr and restores it in finally before asserting, so a failing assertion's
        // output goes to the real stream.
        System.setErr(new PrintStream(out, true));
        try
        {
            assertNull(encryptor.getUidFromFile(null, "permit"));
        }
        finally
        {
            System.setErr(err);
        }
        assertTrue(out.toString().contains("PROBE_MAIN_CYNENCRYPTOR_INVALID_PARAM"), out.toString());
    }
}
