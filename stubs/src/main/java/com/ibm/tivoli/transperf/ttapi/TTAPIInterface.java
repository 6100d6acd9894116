// Stand-in for the outside transaction-tracking API that receives the gateway (CTG) outbound and
// inbound events: it keeps each event it receives, in order, as a text line. Tokenless events are
// on when the system property com.ibm.tivoli.itcam.dc.ttapi.ctg.tokenless is true.
package com.ibm.tivoli.transperf.ttapi;

import java.util.ArrayList;
import java.util.List;

public class TTAPIInterface
{
    private final List<String> events = new ArrayList<String>();

    public boolean isCICSTokenlessEnabled()
    {
        return Boolean.getBoolean("com.ibm.tivoli.itcam.dc.ttapi.ctg.tokenless");
    }

    public void generateCTGOutBound(String gateway, String server, String program, byte[] token)
    {
        StringBuilder hex = new StringBuilder();
        for (byte b : token)
            hex.append(String.format("%02X", b & 0xFF));
        add("CTGOutBound " + gateway + " " + server + " " + program + " " + hex);
    }

    public void generateCTGOutBoundTokenless(String gateway, String server, String program, long startTime,
            int ctgCorrelator, long callToServerTime)
    {
        add("CTGOutBoundTokenless " + gateway + " " + server + " " + program + " " + ctgCorrelator + " "
                + callToServerTime);
    }

    public void generateCTGInBoundTokenless(String gateway, String server, String program, int ctgCorrelator,
            long callToServerTime)
    {
        add("CTGInBoundTokenless " + gateway + " " + server + " " + program + " " + ctgCorrelator + " "
                + callToServerTime);
    }

    public void generateCTGInBound(String gateway, String server, String program)
    {
        add("CTGInBound " + gateway + " " + server + " " + program);
    }

    /** The events received so far, oldest first. */
    public synchronized List<String> getEvents()
    {
        return new ArrayList<String>(events);
    }

    private synchronized void add(String event)
    {
        events.add(event);
    }
}
