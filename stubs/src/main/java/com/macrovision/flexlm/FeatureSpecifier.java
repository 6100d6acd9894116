// Stand-in for the outside licence library's feature name and version.
package com.macrovision.flexlm;

/**
 * Null parts throw; toString joins them space-separated.
 */
public class FeatureSpecifier
{
    private final String feature;
    private final String version;

    public FeatureSpecifier(String feature, String version) throws FlexlmException
    {
        if (feature == null || version == null)
            throw new FlexlmException("no feature or version");
        this.feature = feature;
        this.version = version;
    }

    public String toString()
    {
        return feature + " " + version;
    }
}
