// Stand-in for the vendor JVM's runtime dump class: HeapDump() writes this JVM's heap dump to the
// default place, here through the project's HotSpot writer (com.welnomex.command.mdd.HeapDump).
package com.ibm.jvm;

import java.io.IOException;

import com.welnomex.command.mdd.HeapDump;

public class Dump
{
    public static void HeapDump()
    {
        try
        {
            new HeapDump().generate();
        }
        catch (IOException e)
        {
            System.err.println("Dump.HeapDump: heap dump failed: " + e);
        }
    }
}
