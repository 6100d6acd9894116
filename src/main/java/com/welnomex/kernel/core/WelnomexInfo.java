/*
 * Supplies the FlexLM library with this vendor's identity by overriding VendorInfo: a vendor name,
 * a public key chosen by license strength, and fixed integer arrays for seeds, vendor keys and CRO
 * keys. WelnomexLicense builds one instance, passes it to License, and sets the strength from
 * getDefaultStrength before checkout, so that strength picks the key returned by getPublicKey.
 */
package com.welnomex.kernel.core;

import com.macrovision.flexlm.FlexlmConstants;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.VendorInfo;
import com.macrovision.flexlm.misc.FlexlmPublicKey;

import java.security.PublicKey;

/**
 * The vendor information is required in order to interact with the FlexLM daemon.
 */
public class WelnomexInfo extends VendorInfo implements FlexlmConstants
{
    /**
     * Any FlexlmException from the VendorInfo constructor propagates; WelnomexLicense logs it as
     * CYNKCL04E.
     */
    public WelnomexInfo() throws FlexlmException
    {
        super();
    }

    public String getVendorName()
    {
        return "cyaneald";
    }

    public PublicKey getPublicKey(int licenseStrength)
    {
        PublicKey retval = null;
        // Only strengths 2, 3 and 4 yield a key; any other value leaves retval null.
        switch (licenseStrength)
        {
            case 2:
                retval = new FlexlmPublicKey(getVendorName(), "66882E1051EE84FFC1E7806F18E38F37");
                break;
            case 3:
                retval = new FlexlmPublicKey(getVendorName(),
                                             "658DCB5B2B985AC929974866B73AB6A4723A6BC993C7");
                break;
            case 4:
                retval = new FlexlmPublicKey(getVendorName(),
                                             "6589D0B1344EDF7B1EBF3337E5BF98D0BB065264DDF040723373C172189010");
                break;
        }
        return retval;
    }

    public int[] getEncryptionSeeds()
    {
        // Each call returns the same static array instance, not a copy.
        return CYNEA_ENCRYPTION_SEEDS;
    }

    public int[] getVendorKeys()
    {
        return CYNEA_VENDOR_KEYS;
    }
    
    public int[] getCroKeys()
    {
        return CYNEA_CRO_KEYS;
    }

    /**
     * This must be one of the strengths getPublicKey handles, since WelnomexLicense applies it
     * before checkout.
     */
    public int getDefaultStrength()
    {
        // Returns 2, which hits the first case in getPublicKey.
        return 2;
    }

    private static final int[] CYNEA_ENCRYPTION_SEEDS =  { 0x00000000, 0x00000000 };
    private static final int[] CYNEA_VENDOR_KEYS =  { 0x00000000, 0x00000000, 0x00000000,
                                                                    0x00000000 };
    private static final int[] CYNEA_CRO_KEYS =  { 0x00000000, 0x00000000 };
}
