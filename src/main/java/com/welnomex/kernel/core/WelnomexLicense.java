/*
 * Checks out one "kernel" license, version "2.0", from the file named by the
 * welnomex.license.filename system property, using WelnomexInfo as vendor data. Each setup step
 * catches its own exception and only logs it, so later steps still run. A FlexlmException from
 * License creation, setStrength or checkout logs CYNKCL02E and ends the process with exit code
 * 125. The Log is created lazily on the first checkLicense call and reused afterwards.
 */
package com.welnomex.kernel.core;

import com.welnomex.common.log.Log;
import com.macrovision.flexlm.FeatureSpecifier;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.License;
import com.macrovision.flexlm.VendorInfo;

public class WelnomexLicense
{
    public static final String version = "2.0";

    public static final String feature = "kernel";

    private static Log log = null;

    public static void checkLicense()
    {
        // Built once and cached in the static field, so repeated calls share one Log.
        if(log == null) log = new Log(licenseClass());
        String licpath = null;

        try
        {
            // An unset property or one that cannot be read is only logged, and licpath stays null.
            licpath = System.getProperty("welnomex.license.filename");
            if (licpath == null)
                log.error("CYNKCL01E", "welnomex.license.filename");
        }
        catch (Exception e)
        {
            log.error("CYNKCL01E", "welnomex.license.filename");
        }

        FeatureSpecifier fs = null;
        VendorInfo welnomexInfo = null;
        try
        {
            // The feature name and version constants identify what is checked out.
            fs = new FeatureSpecifier(feature, version);
        }
        catch(FlexlmException fe)
        {
            log.error("CYNKCL03E", new Object[] { feature, version }, fe);
        }

        try
        {
            welnomexInfo = new WelnomexInfo();
        }
        catch(FlexlmException fe)
        {
            log.error("CYNKCL04E", fe);
        }

        License lic = null;
        try
        {
            lic = new License(fs, licpath, welnomexInfo, null);
            // The strength is set before checkout, so the key used is the one WelnomexInfo returns
            // for that strength.
            lic.setStrength(welnomexInfo.getDefaultStrength());
            int licenses = 1;
            // Requests a single license; failure goes to the catch below.
            lic.checkout(licenses);
        }
        catch(FlexlmException fe)
        {
            log.error("CYNKCL02E", licpath, fe);
            // no valid license: terminate the process
            System.exit(125);
        }
    }

    public static void main(String[] argv)
    {
        // Runs the check on its own; on failure the process exits with code 125.
        checkLicense();
    }

    static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException e)
        {
            // Rethrows as an Error, so callers of licenseClass need not catch a checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class welnomexLicenseClass;
    static Class licenseClass()
    {
        // On the first call the class is loaded by name and stored in welnomexLicenseClass; later
        // calls return the cached value.
        return welnomexLicenseClass != null ? welnomexLicenseClass : (welnomexLicenseClass = loadClass("com.welnomex.kernel.core.WelnomexLicense"));
    }

}
