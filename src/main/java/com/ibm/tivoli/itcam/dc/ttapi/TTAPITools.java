package com.ibm.tivoli.itcam.dc.ttapi;

/**
 * Helpers of the transaction-tracking bridge.
 */
public class TTAPITools
{
    /** The setting that turns on the gateway's transaction-tracking debug output. */
    public static final String DEBUG_CTG_PROPERTY = "com.ibm.tivoli.itcam.dc.ttapi.ctg.debug";

    public static boolean isDEBUGforTTCTG()
    {
        return Boolean.getBoolean(DEBUG_CTG_PROPERTY);
    }

    /** The bytes as upper-case hex digits, two a byte; "null" for null. */
    public static String convertByteArrayToHexString(byte[] bytes)
    {
        if (bytes == null)
            return "null";
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++)
            sb.append(Character.toUpperCase(Character.forDigit((bytes[i] >> 4) & 0xF, 16)))
              .append(Character.toUpperCase(Character.forDigit(bytes[i] & 0xF, 16)));
        return sb.toString();
    }
}
