package com.ibm.tivoli.itcam.dc.level3;

/**
 * The pool of pending method entries kept for level-3 (entry/exit) tracing, with its
 * process-wide counters and limits.
 */
public class EntryExitThreadContext
{
    /** Method entries now waiting for their exits. */
    static int totalPendingMethodEntries = 0;

    /** The most pending entries kept. */
    static int maxPending = 1000;

    /** Pending entries taken from the pool so far. */
    static int totalUsedPendingMethodEntries = 0;

    /** The share of unused pending entries kept when the pool shrinks. */
    static int unusedPendingKeepPercent = 50;

    static synchronized void setMaxPendingMethodEntries(int max)
    {
        maxPending = max;
    }

    static synchronized void setUnusedPendingKeepPercent(int keepPercent)
    {
        unusedPendingKeepPercent = keepPercent;
    }
}
