// Stand-in for the outside licence library's vendor public key holder.
package com.macrovision.flexlm.misc;

import java.security.PublicKey;

/**
 * getAlgorithm gives the vendor, getEncoded the hex text's bytes.
 */
public class FlexlmPublicKey implements PublicKey
{
    private final String vendor;
    private final String hexKey;

    public FlexlmPublicKey(String vendor, String hexKey)
    {
        this.vendor = vendor;
        this.hexKey = hexKey;
    }

    public String getAlgorithm()
    {
        return vendor;
    }

    public String getFormat()
    {
        return "hex";
    }

    public byte[] getEncoded()
    {
        return hexKey.getBytes();
    }
}
