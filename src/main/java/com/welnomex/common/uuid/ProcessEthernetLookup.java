package com.welnomex.common.uuid;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Finds this machine's Ethernet address by running a platform command and reading the address
 * (six hex pairs split by '-' or ':') that follows the given prefix on one of its output lines.
 */
public class ProcessEthernetLookup
{
    private final String platform;
    private final String command;
    private final String linePrefix;

    protected ProcessEthernetLookup(String platform, String command, String linePrefix)
    {
        this.platform = platform;
        this.command = command;
        this.linePrefix = linePrefix;
    }

    /** The platform label, matched against the start of the os.name system property. */
    public String getPlatform()
    {
        return platform;
    }

    /** The six bytes of the first address the command prints after the prefix, or null. */
    public byte[] getEthernetAddress()
    {
        try
        {
            Process p = Runtime.getRuntime().exec(command.trim());
            try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream())))
            {
                String line;
                while ((line = in.readLine()) != null)
                {
                    int at = line.indexOf(linePrefix);
                    if (at < 0)
                        continue;
                    byte[] address = parse(line.substring(at + linePrefix.length()).trim());
                    if (address != null)
                        return address;
                }
            }
            finally
            {
                p.destroy();
            }
        }
        catch (Exception e)
        {
            // no such command here
        }
        return null;
    }

    static byte[] parse(String text)
    {
        String[] parts = text.split("[-:]");
        if (parts.length < 6)
            return null;
        byte[] address = new byte[6];
        try
        {
            for (int i = 0; i < 6; i++)
                address[i] = (byte) Integer.parseInt(parts[i].trim().substring(0, 2), 16);
        }
        catch (RuntimeException e)
        {
            return null;
        }
        return address;
    }
}
