package com.welnomex.command.mdd;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.time.LocalDateTime;

import com.sun.management.HotSpotDiagnosticMXBean;

/**
 * Writes this JVM's heap dump through the HotSpot diagnostic MBean into the first directory that
 * MDDMgr searches and may use, named heapdump.YYYYMMDD.HHMMSS.pid.seq.hprof (local time) so
 * that HeapDumpFilter reads its date and process ID.
 */
public class HeapDump
{
    private static int seq = 0;

    private static synchronized int nextSeq()
    {
        return ++seq;
    }

    public void generate() throws IOException
    {
        String name = "heapdump." + LocalDateTime.now().format(HeapDumpFilter.DATE_FORMAT) + "."
            + ProcessHandle.current().pid() + "." + String.format("%04d", nextSeq()) + ".hprof";
        for (Object o : MDDMgr.getInstance().dumpDirs)
        {
            File dir = (File) o;
            if (dir.isDirectory() && dir.canRead() && dir.canWrite())
            {
                ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class)
                    .dumpHeap(new File(dir, name).getPath(), false);
                return;
            }
        }
        throw new IOException("No directory to write heap dump " + name);
    }
}
