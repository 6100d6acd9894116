// Stand-in for the outside licence library's licence object. There is no licence server or
// licence file format here: checkout always refuses with a FlexlmException, whatever the file says.
package com.macrovision.flexlm;

public class License
{
    private final FeatureSpecifier feature;
    private final String licensePath;
    private int strength;

    public License(FeatureSpecifier feature, String licensePath, VendorInfo vendor, Object options) throws FlexlmException
    {
        this.feature = feature;
        this.licensePath = licensePath;
    }

    public void setStrength(int strength)
    {
        this.strength = strength;
    }

    public void checkout(int count) throws FlexlmException
    {
        throw new FlexlmException("licence refused: " + feature + " (" + licensePath + ", strength " + strength + ")");
    }
}
