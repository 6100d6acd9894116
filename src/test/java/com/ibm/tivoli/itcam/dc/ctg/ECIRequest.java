/*
 * A stub of the host's ECI request with plain fields for the accessor under test. Server, program,
 * transid, correlator and call time are fixed. The commarea and its lengths are writable, so a
 * token can be appended and later removed. The cdn getters and setters hold what the accessor
 * saves between callbacks: the original commarea and lengths, a start time and an end flag.
 */
package com.ibm.tivoli.itcam.dc.ctg;

import com.ibm.tivoli.itcam.dc.ctg.access.ICTGRequest;

/** The host's ECI request, as instrumentation leaves it. */
public class ECIRequest implements ICTGRequest
{
    public static int ECI_SYNC = 1, ECI_ASYNC = 2, ECI_GET_REPLY = 3, ECI_GET_REPLY_WAIT = 4,
            ECI_GET_SPECIFIC_REPLY = 5, ECI_GET_SPECIFIC_REPLY_WAIT = 6, ECI_STATE_SYNC = 7,
            ECI_STATE_ASYNC = 8, ECI_STATE_SYNC_JAVA = 9, ECI_STATE_ASYNC_JAVA = 10, ECI_SYNC_TPN = 11,
            ECI_ASYNC_TPN = 12, ECI_COMMIT = 20;
    /**
     * An outbound length of -1 means none is set, which isCommareaOutboundLength reports as false;
     * a test that sets 10 makes it true.
     */
    int callType = ECI_SYNC, commareaLength, outboundLength = -1, origLength, origOutbound;
    String server = "CICSA", program = "PAYROLL";
    byte[] commarea, origCommarea;
    long startTime;
    boolean endGpsCalled;

    public int getVersion() { return 7344128; }
    public int getCtgCorrelator() { return 4711; }
    public long getCallToServerTime() { return 12L; }
    public int _itcam_getCall_Type() { return callType; }
    public int _itcam_getExtend_Mode() { return 0; }
    public String _itcam_getProgram() { return program; }
    public String _itcam_getServer() { return server; }
    public String _itcam_getTransid() { return "TX01"; }
    public int _itcam_getCommarea_Length() { return commareaLength; }
    public void _itcam_setCommarea_Length(int l) { commareaLength = l; }
    public byte[] _itcam_getCommarea() { return commarea; }
    public void _itcam_setCommarea(byte[] c) { commarea = c; }
    /**
     * The inbound length is never present on this stub.
     */
    public boolean isCommareaInboundLength() { return false; }
    public int getCommareaInboundLength() { return 0; }
    public boolean isCommareaOutboundLength() { return outboundLength >= 0; }
    public int getCommareaOutboundLength() { return outboundLength; }
    public void setCommareaOutboundLength(int l) { outboundLength = l; }
    public long getcdnStartTime() { return startTime; }
    public void setcdnStartTime(long t) { startTime = t; }
    public boolean getcdnEndGpsCalled() { return endGpsCalled; }
    public void setcdnEndGpsCalled(boolean c) { endGpsCalled = c; }
    public byte[] getcdnOrigCommarea() { return origCommarea; }
    public void setcdnOrigCommarea(byte[] c) { origCommarea = c; }
    public int getcdnOrigCommAreaLength() { return origLength; }
    public void setcdnOrigCommAreaLength(int l) { origLength = l; }
    public int getcdnOrigCommAreaOutboundLength() { return origOutbound; }
    public void setcdnOrigCommAreaOutboundLength(int l) { origOutbound = l; }
}
