/*
 * Checks the default KernelCommonLogger by pointing System.out and System.err at in-memory
 * buffers, logging one line and one exception, and matching the captured text.
 */
package com.welnomex.kernel.common.log;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class KernelCommonLoggerTest
{
    @Test
    void defaultLoggerWritesTimestampedLinesAndTraces()
    {
        // The real streams are put back in finally, so a failing call cannot leave later tests
        // writing into these buffers.
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
        try
        {
            System.setOut(new PrintStream(o, true));
            System.setErr(new PrintStream(e, true));
            KernelCommonLoggerIntf log = KernelCommonLogger.getInstance();
            log.logstdout("joined kernel");
            log.logstderr(new IllegalStateException("lost kernel"));
        }
        finally
        {
            System.setOut(out);
            System.setErr(err);
        }
        // Expects a date in Date.toString's shape, starting with three-letter day and month names
        // and ending in a four-digit year, then the message and one line break.
        assertTrue(o.toString().matches("\\w{3} \\w{3} .*\\d{4}: joined kernel\\R"), o.toString());
        assertTrue(e.toString().contains(": java.lang.IllegalStateException: lost kernel"), e.toString());
        // A tab followed by "at " marks stack trace lines, so the exception's trace is printed as
        // well.
        assertTrue(e.toString().contains("\tat "), e.toString());
    }
}
