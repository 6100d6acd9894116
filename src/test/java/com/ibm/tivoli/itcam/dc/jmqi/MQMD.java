package com.ibm.tivoli.itcam.dc.jmqi;

/** The host's message descriptor and completion code holder. */
public class MQMD
{
    public byte[] getCorrelId() { return new byte[] { 1, 2 }; }
    public byte[] getMsgId() { return new byte[] { 3, 4 }; }
    public String getPutDate() { return "20240131"; }
    public String getPutTime() { return "12000000"; }

    /** The host's Pint. */
    public static class Pint
    {
        private int x = 2;
    }
}
