package com.welnomex.kernel.common.log;

import java.util.Date;

/**
 * Every line is prefixed with the current Date in the JVM's default time zone.
 */
public class DefaultKernelLoggerImpl implements KernelCommonLoggerIntf {

    public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n5724-L62\n\n(C) Copyright Acme Corp. 2004 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n@(#)64  1.1.1.1  kernel.common/src/java/com/welnomex/kernel/common/log/DefaultKernelLoggerImpl.java, am_kernel.common, itcam61_fp5, 20090420_FP5 5/12/05 18:44:18\n";

    public void logstdout(String msg) {
        System.out.println(new Date() + ": " + msg);
    }

    public void logstderr(String msg) {
        System.err.println(new Date() + ": " + msg);
    }

    public void logstdout(Throwable e) {
        // No newline here, so the stack trace's first line follows the timestamp; a null e throws
        // after the prefix is written.
        System.out.print(new Date() + ": ");
        e.printStackTrace(System.out);
    }

    public void logstderr(Throwable e) {
        System.err.print(new Date() + ": ");
        e.printStackTrace(System.err);
    }
}
