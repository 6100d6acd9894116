package com.welnomex.kernel.common.log;

import java.util.Date;

/**
 *
 * <P>
 *      DefaultKernelLoggerImpl class functionality:
 *        default kernel logger that writes timestamped messages and
 *        stack traces to standard output and standard error.
 *
 */

public class DefaultKernelLoggerImpl implements KernelCommonLoggerIntf
{
    public static final String COPYRIGHT = 
        "Licensed Materials - Property of Sample Vendor\n" + 
        "5724-L62\n" + 
        "\n" + 
        "(C) Copyright Sample Vendor 2004 All Rights Reserved.\n" + 
        "\n" + 
        "US Government Users Restricted Rights - Use, duplication or\n" + 
        "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n" + 
        "\n" + 
        "@(#)64  1.1.1.1  itcam.msdc/kernel.common/java/com/welnomex/kernel/common/log/DefaultKernelLoggerImpl.java, itcam.msdc-kernel.common, itcam_wr_7103, 20120727FP3LA2 5/12/05 18:44:18\n";

    /**
    *
    * @param msg the stdout message to be logged
    *
    */

    public void logstdout(String msg)
    {
        // A null msg prints as "null"; the timestamp is Date.toString in the default time zone.
        System.out.println(new Date() + ": " + msg);
    }

    /**
     *
     * @param msg the stderr message to be logged
     *
     */

    public void logstderr(String msg)
    {
        System.err.println(new Date() + ": " + msg);
    }

    public void logstdout(Throwable throwObject)
    {
        // print, not println, so the first stack trace line follows the timestamp; a null
        // throwObject throws NullPointerException after the timestamp is written.
        System.out.print(new Date() + ": ");
        throwObject.printStackTrace(System.out);
    }

    public void logstderr(Throwable throwObject)
    {
        System.err.print(new Date() + ": ");
        // Trace and timestamp share System.err, so they stay together.
        throwObject.printStackTrace(System.err);
    }
}
