/*
 * Builds 16-byte identifiers from a millisecond clock, a counter and a node address that is fixed
 * when the single shared instance is created. getInstance creates that instance once. findNode
 * tries the matching platform lookups, then the network interfaces, then random bytes.
 */
package com.welnomex.common.uuid;

import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.util.Enumeration;

/**
 * Generates time-based unique identifiers: 8 bytes of time, 2 of sequence, and the 6-byte node
 * address. The node is this machine's Ethernet address, from the platform's lookup where there
 * is one for os.name (its label's first word), else from the network interfaces, else random.
 */
public class UUIDGenerator
{
    private static final ProcessEthernetLookup[] LOOKUPS = { new WindowsEthernetLookup() };

    private static UUIDGenerator instance;

    private final byte[] node;
    private long lastTime;
    private int sequence;

    private UUIDGenerator(byte[] node)
    {
        this.node = node;
        // The sequence starts at a random 16-bit value from 0 to 65535.
        this.sequence = new SecureRandom().nextInt(0x10000);
    }

    public static synchronized UUIDGenerator getInstance()
    {
        if (instance == null)
            instance = new UUIDGenerator(findNode(System.getProperty("os.name", "")));
        return instance;
    }

    static byte[] findNode(String osName)
    {
        for (ProcessEthernetLookup lookup : LOOKUPS)
        {
            // Only the label's first word is compared, so a label of "Windows XP" would match any
            // os.name beginning with "Windows".
            if (osName.startsWith(lookup.getPlatform().split(" ")[0]))
            {
                byte[] address = lookup.getEthernetAddress();
                if (address != null)
                    return address;
            }
        }
        try
        {
            for (Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces(); e.hasMoreElements();)
            {
                byte[] address = e.nextElement().getHardwareAddress();
                if (address != null && address.length == 6)
                    return address;
            }
        }
        catch (Exception e)
        {
            // no interface to read
        }
        byte[] address = new byte[6];
        new SecureRandom().nextBytes(address);
        // Setting the lowest bit of the first byte, the multicast bit, keeps a random node from
        // equalling a real adapter address.
        address[0] |= 1;
        return address;
    }

    public synchronized byte[] generateUUID()
    {
        long now = System.currentTimeMillis();
        // A repeated or backward clock reading bumps the sequence and keeps the last time, so two
        // calls in one millisecond still differ.
        if (now <= lastTime)
            sequence++;
        lastTime = Math.max(now, lastTime);
        byte[] uuid = new byte[16];
        for (int i = 0; i < 8; i++)
            uuid[i] = (byte) (lastTime >>> (56 - 8 * i));
        uuid[8] = (byte) (sequence >>> 8);
        uuid[9] = (byte) sequence;
        System.arraycopy(node, 0, uuid, 10, 6);
        return uuid;
    }

    public String generateHexRep(byte[] uuid)
    {
        StringBuilder sb = new StringBuilder();
        for (byte b : uuid)
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        return sb.toString();
    }
}
