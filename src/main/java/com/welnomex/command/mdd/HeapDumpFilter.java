package com.welnomex.command.mdd;

import java.io.File;
import java.io.FileFilter;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Accepts heap dump files only: regular files named heapdump.YYYYMMDD.HHMMSS.pid.seq with the
 * suffix .phd (the vendor JVM's dumps) or .hprof (HeapDump's). The name's local date and time
 * and its process ID are handed to accept(date, pid), which decides; by default it accepts all.
 */
public class HeapDumpFilter implements FileFilter
{
    /** The date and time part of a dump file name, in local time. */
    static final DateTimeFormatter DATE_FORMAT =
        DateTimeFormatter.ofPattern("uuuuMMdd.HHmmss").withResolverStyle(ResolverStyle.STRICT);

    private static final Pattern NAME =
        Pattern.compile("heapdump\\.(\\d{8}\\.\\d{6})\\.(\\d{1,18})\\.\\d+\\.(phd|hprof)");

    public boolean accept(File f)
    {
        Matcher m = NAME.matcher(f.getName());
        if (!m.matches() || !f.isFile())
        {
            return false;
        }
        try
        {
            long date = LocalDateTime.parse(m.group(1), DATE_FORMAT)
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            return accept(date, Long.parseLong(m.group(2)));
        }
        catch (DateTimeParseException x)
        {
            return false;
        }
    }

    /**
     * @param date the dump's time from its name, in epoch milliseconds
     * @param pid the process ID from its name
     */
    public boolean accept(long date, long pid)
    {
        return true;
    }
}
