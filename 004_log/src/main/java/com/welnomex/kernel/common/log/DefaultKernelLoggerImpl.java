package com.welnomex.kernel.common.log;

import java.util.Date;

/**
 * Prefixes every message with the current Date's toString form, on stdout or stderr.
 */
public class DefaultKernelLoggerImpl implements KernelCommonLoggerIntf {

    public void logstdout(String connector) {
        // A null connector prints as "null" rather than failing.
        System.out.println(new Date() + ": " + connector);
    }

    public void logstderr(String connector) {
        System.err.println(new Date() + ": " + connector);
    }

    public void logstdout(Throwable t) {
        // No newline here, so the stack trace starts beside the timestamp; a null t throws only
        // after the timestamp is written.
        System.out.print(new Date() + ": ");
        t.printStackTrace(System.out);
    }

    public void logstderr(Throwable t) {
        System.err.print(new Date() + ": ");
        t.printStackTrace(System.err);
    }

    public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor Ltd.\n5724-L62\n\n(C) Copyright Example Vendor Ltd. 2004 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd."
            + "\n\n@(#)64  1.1.1.1  itcam.msdc/kernel.common/java/com/welnomex/kernel/common/log/DefaultKernelLoggerImpl.java, itcam.msdc-kernel.common, itcam_wr_7103, 20120828FP3IF3 5/12/05 18:44:18\n";
}
