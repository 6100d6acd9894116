// Stand-in for the outside licence library's vendor data holder; a vendor overrides its values.
package com.macrovision.flexlm;

import java.security.PublicKey;

public class VendorInfo
{
    public VendorInfo() throws FlexlmException
    {
    }

    public String getVendorName()
    {
        return null;
    }

    public PublicKey getPublicKey(int strength)
    {
        return null;
    }

    public int[] getEncryptionSeeds()
    {
        return new int[0];
    }

    public int[] getVendorKeys()
    {
        return new int[0];
    }

    public int[] getCroKeys()
    {
        return new int[0];
    }

    public int getDefaultStrength()
    {
        return 0;
    }
}
