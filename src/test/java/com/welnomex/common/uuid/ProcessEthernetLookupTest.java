/*
 * Checks how ProcessEthernetLookup reads a hardware address from a command's output, using echo to
 * print chosen text.
 */
package com.welnomex.common.uuid;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class ProcessEthernetLookupTest
{
    /** WindowsEthernetLookup's prefix, with a command this machine has. */
    static class EchoLookup extends ProcessEthernetLookup
    {
        EchoLookup(String command)
        {
            // The last argument is the prefix searched for; the hyphen-separated hex after it on
            // that line becomes the address bytes.
            super("Linux", command, "Physical Address. . . . . . . . . : ");
        }
    }

    @Test
    void addressIsReadFromTheLineWithThePrefix()
    {
        byte[] address = new EchoLookup("echo Ethernet adapter: Physical Address. . . . . . . . . : 00-1A-2B-3C-4D-5E")
                .getEthernetAddress();
        assertArrayEquals(new byte[] { 0x00, 0x1A, 0x2B, 0x3C, 0x4D, 0x5E }, address);
    }

    @Test
    void noAddressWithoutThePrefixOrTheCommand()
    {
        // Output without the exact prefix gives null, and a command that cannot run also gives
        // null rather than an exception.
        assertNull(new EchoLookup("echo Physical Address: 00-1A-2B-3C-4D-5E").getEthernetAddress());
        assertNull(new EchoLookup("no-such-command-here /all").getEthernetAddress());
    }
}
