package com.welnomex.kernel.common.log;

import java.util.Date;

/**
 *
 * Default KernelCommonLoggerIntf which records events to STDOUT and/or
 * STDERR.  The prefixed date is the current system time.
 *
 */
public class DefaultKernelLoggerImpl implements KernelCommonLoggerIntf {
	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n" + "5724-L62\n"
			+ "\n" + "(C) Copyright Examplesoft 2004 All Rights Reserved.\n" + "\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n"
			+ "\n"
			+ "@(#)64  1.1.1.1  kernel.common/src/java/com/welnomex/kernel/common/log/DefaultKernelLoggerImpl.java, am_kernel.common, itcam61_refresh, 20071216230000 5/12/05 18:44:18\n";

	public DefaultKernelLoggerImpl() {
		super();
	}

	public void logstdout(String msg) {
		// A null msg prints as "null"; the date uses Date.toString in the default time zone.
		System.out.println(new Date() + ": " + msg);
	}

	public void logstderr(String msg) {
		System.err.println(new Date() + ": " + msg);
	}

	public void logstdout(Throwable t) {
		// print, not println, so the trace's first line continues the date prefix; a null t throws
		// after the prefix is already written.
		System.out.print(new Date() + ": ");
		t.printStackTrace(System.out);
	}

	public void logstderr(Throwable t) {
		System.err.print(new Date() + ": ");
		t.printStackTrace(System.err);
	}
}
