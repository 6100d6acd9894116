/*
 * Reports facts about the data collector installation, lets a caller read, back up, overwrite and
 * list files, and queries MBean names and attribute names through a supplied MBeanServer. The home
 * directory and runtime name come straight from JVM system properties. The version is read from a
 * properties file under that home directory. Writing a config file goes through setConfigFile,
 * which first copies any existing file with backupFile; backupFile reads it with the private
 * getConfigFile(File), which getConfigFile(String) also uses. The methods keep no state between
 * calls except the shared static trace logger, and most failures are logged at ERROR level and
 * rethrown, while getDcVersion swallows its failure instead.
 */
package com.ibm.tivoli.itcam.dc;

import com.ibm.tivoli.itcam.toolkit.jmxe.connector.MBeanServer;
import com.ibm.tivoli.itcam.toolkit.util.logging.LogUtil;
import com.ibm.tivoli.logging.jflt.IExtendedLogger;
import com.ibm.tivoli.logging.jflt.LogLevel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.ObjectName;

public class CCMAgent {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n\n5724-L62\n\n(C) Copyright Example Corp. 2004, 2006 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n@(#)64 1.3 itcam.dc/ppe.probe/java/com/ibm/tivoli/itcam/dc/CCMAgent.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 10/3/11 12:29:11\n\n";
	public static final String ID = "@(#)64 1.3 itcam.dc/ppe.probe/java/com/ibm/tivoli/itcam/dc/CCMAgent.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 10/3/11 12:29:11\n";
	public static final String MAINT = "@(#) 202637";

	private static final String TRACE_LOGGER = "CYN.trc.shared.datacollector";
	/**
	 * Every use of this shared logger is guarded by isLogging, so a message is built only when its
	 * level is on: entry and exit at DEBUG_MAX, computed values at DEBUG_MIN, per-item listings at
	 * DEBUG_MID and failures at ERROR.
	 */
	private static final IExtendedLogger traceLogger = LogUtil
			.getTraceLogger(TRACE_LOGGER);

	private ArrayList stats = null;
	private ArrayList overview = null;
	private ArrayList taskoverview = null;

	public static int frequency = 60;



	public CCMAgent() {
		String method = "CCMAgent()";
		if (traceLogger.isLogging(LogLevel.DEBUG_MAX)) {
			traceLogger.entry(LogLevel.DEBUG_MAX, this, method);
		}

		if (traceLogger.isLogging(LogLevel.DEBUG_MAX)) {
			traceLogger.exit(LogLevel.DEBUG_MAX, this, method);
		}
	}

	public String getDcHome() {
		String method = "getDcHome()";
		if (traceLogger.isLogging(LogLevel.DEBUG_MAX)) {
			traceLogger.entry(LogLevel.DEBUG_MAX, this, method);
		}

		// Null when the itcam61.home system property is not set; the value is returned unchanged.
		String home = System.getProperty("itcam61.home");

		if (traceLogger.isLogging(LogLevel.DEBUG_MIN)) {
			traceLogger.log(LogLevel.DEBUG_MIN, this, method,
					"Dc Home is: " + home);
		}
		if (traceLogger.isLogging(LogLevel.DEBUG_MAX)) {
			traceLogger.exit(LogLevel.DEBUG_MAX, this, method, home);
		}
		return home;
	}

	public String getDcVersion() {
		String method = "getDCVersion()";
		if (traceLogger.isLogging(LogLevel.DEBUG_MAX)) {
			traceLogger.entry(LogLevel.DEBUG_MAX, this, method);
		}
		// Builds <home>/itcamdc/etc/version.properties with the platform separator. If getDcHome
		// returns null, the StringBuffer constructor throws NullPointerException here, outside the
		// try, so it reaches the caller instead of being logged.
		String versionFile = new StringBuffer(getDcHome()).append(
				File.separator + "itcamdc" + File.separator + "etc"
						+ File.separator + "version.properties").toString();
		Properties props = new Properties();
		StringBuffer result = new StringBuffer("");
		try (InputStream in = new FileInputStream(versionFile)) {
			props.load(in);
			String releaseVersion = props.getProperty("probe.release.version");
			String ptfVersion = props.getProperty("probe.ptf.version");
			String patchLevel = props.getProperty("probe.patch.level");
			
			// Produces release.0.ptf.patch; for example, release 7, ptf 1 and patch 3 give
			// 7.0.1.3. A missing key is appended as the text null.
			result.append(releaseVersion).append(".0.")
			.append(ptfVersion).append(".").append(patchLevel);
		} catch (Exception e) {
			if (traceLogger.isLogging(LogLevel.ERROR)) {
				traceLogger.exception(LogLevel.ERROR, this, method, e);
				traceLogger.log(LogLevel.ERROR, this, method,
						"Unable to get DC Version - " + e);
			}

		}

		if (traceLogger.isLogging(LogLevel.DEBUG_MIN)) {
			traceLogger.log(LogLevel.DEBUG_MIN, this, method,
					"Dc Version is: " + result);
		}
		if (traceLogger.isLogging(LogLevel.DEBUG_MAX)) {
			traceLogger.exit(LogLevel.DEBUG_MAX, this, method, result);
		}
		return result.toString();

	}

	public String getRuntimeName() {
		String method = "getRuntimeName()";
		if (traceLogger.isLogging(LogLevel.DEBUG_MAX)) {
			traceLogger.entry(LogLevel.DEBUG_MAX, this, method);
		}
		// Joins appserver.platform, am.nodename and am.appserver with dots, e.g. p, n and s give
		// p.n.s; any unset property appears as the text null in its position.
		String rn = new StringBuffer().append(System
				.getProperty("appserver.platform")).append(".")
				.append(System.getProperty("am.nodename")).append(".").append(
						System.getProperty("am.appserver")).toString();
		if (traceLogger.isLogging(LogLevel.DEBUG_MIN)) {
			traceLogger.log(LogLevel.DEBUG_MIN, this, method,
					"RunTime name is: " + rn);
		}
		if (traceLogger.isLogging(LogLevel.DEBUG_MAX)) {
			traceLogger.exit(LogLevel.DEBUG_MAX, this, method, rn);
		}

		return rn;
	}

	public byte[] getConfigFile(String filename) throws Exception {
		String method = "getConfigFile(String filename)";
		if (traceLogger.isLogging(LogLevel.DEBUG_MAX)) {
			traceLogger.entry(LogLevel.DEBUG_MAX, this, method);
		}

		File file = new File(filename);
		// Delegates to the private File overload, which decides which failures are logged before
		// they are rethrown here.
		byte[] bytes = getConfigFile(file);
		if (traceLogger.isLogging(LogLevel.DEBUG_MAX)) {
			traceLogger.exit(LogLevel.DEBUG_MAX, this, method, bytes);
		}
		return bytes;
	}

	private byte[] getConfigFile(File file) throws Exception {
		String method = "getConfigFile(File file)";
		int offset = 0;
		int numRead = 0;
		byte[] bytes = null;
		if (traceLogger.isLogging(LogLevel.DEBUG_MAX)) {
			traceLogger.entry(LogLevel.DEBUG_MAX, this, method);
		}
		try (InputStream is = new FileInputStream(file)) {

			// Get the size of the file
			long length = file.length();

			// Create the byte array to hold the data
			bytes = new byte[(int) length];

			// Read in the bytes
			while (offset < bytes.length
					&& (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
				// read may return fewer bytes than asked, so offset advances until the array is
				// full or read returns -1 at end of file. An empty file gives a zero-length array,
				// and the loop never runs.
				offset += numRead;
			}

			// Ensure all the bytes have been read in
			if (offset < bytes.length) {
				// Reached only when end of file came before the array filled, e.g. the file shrank
				// after length() was taken; the generic catch below logs this exception and
				// rethrows it.
				throw new IOException("Could not completely read file "
						+ file.getName());
			}
		} catch (FileNotFoundException fe) {
			// A missing file is rethrown as is and, unlike the other exceptions, is not logged at
			// ERROR.
			bytes = null;
			throw fe;
		} catch (Exception e) {
			if (traceLogger.isLogging(LogLevel.ERROR)) {
				traceLogger.exception(LogLevel.ERROR, this, method, e);
			}
			bytes = null;
			throw e;

		}

		if (traceLogger.isLogging(LogLevel.DEBUG_MAX)) {
			traceLogger.exit(LogLevel.DEBUG_MAX, this, method, bytes);
		}
		return bytes;
	}

	public void setConfigFile(String filename, byte[] fileData)
			throws Exception {
		String method = "setConfigFile(String filename, byte[] fileData)";
		if (traceLogger.isLogging(LogLevel.DEBUG_MAX)) {
			traceLogger.entry(LogLevel.DEBUG_MAX, this, method, filename);
		}
		// The name may carry a suffix after a vertical bar, e.g. conf/x.xml|I:p1,p2. fName[0] is
		// the path that is written, and fName[1] only drives the profile log message below. split
		// drops trailing empty strings, so conf/x.xml| yields one element and no message.
		String[] fName = filename.split("[|]");
		try {

			File f = new File(fName[0]);
			if (f.exists()) {
				// The existing file is copied to a timestamped backup before the stream below
				// truncates it; if the backup fails, its exception propagates and the original
				// stays untouched.
				backupFile(f);
			}
			try (FileOutputStream fo = new FileOutputStream(f)) {
				fo.write(fileData, 0, fileData.length);
				fo.flush();
			}
			//log how to install new profile or uninstall existing profile
			if( fName.length > 1 && fName[1] != null ) {
				String logInfo = fName[1].substring(0,1);
				String profileNames = fName[1].substring(2,fName[1].length());
				if( logInfo != null && logInfo.equals("I") ) {
					traceLogger.log(LogLevel.INFO, this, method, 
							"Profile(s) " + profileNames + " will be installed after DC restarts.");
				}else {
					traceLogger.log(LogLevel.INFO, this, method, 
							"Profile(s) " + profileNames + " will be un-installed after DC restarts.");
				}
			}
		} catch (Exception e) {
			if (traceLogger.isLogging(LogLevel.ERROR)) {
				traceLogger.exception(LogLevel.ERROR, this, method, e);
			}
			throw e;
		}

		if (traceLogger.isLogging(LogLevel.DEBUG_MAX)) {
			traceLogger.exit(LogLevel.DEBUG_MAX, this, method);
		}

	}

	private void backupFile(File f) throws Exception {
		String method = "backupFile(File f)";
		if (traceLogger.isLogging(LogLevel.DEBUG_MAX)) {
			traceLogger.entry(LogLevel.DEBUG_MAX, this, method);
		}

		// Reads the whole current content through getConfigFile(File), so a read failure aborts
		// the backup and with it the write in setConfigFile.
		byte[] org = getConfigFile(f); // original file data
		String filename = f.getAbsolutePath();
		// The backup name is the absolute path plus the current time in milliseconds, e.g.
		// /dc/a.xml.<millis>.bak. Repeated writes therefore keep separate backups, unless two land
		// in the same millisecond, in which case the later one overwrites the earlier.
		long now = System.currentTimeMillis();
		String bakfilename = new StringBuffer(filename).append(".").append(now)
				.append(".bak").toString();
		File bak = new File(bakfilename);
		try (FileOutputStream fos = new FileOutputStream(bak)) {
			fos.write(org);
		} catch (Exception e) {
			if (traceLogger.isLogging(LogLevel.ERROR)) {
				traceLogger.exception(LogLevel.ERROR, this, method, e);
			}
			throw e;
		}

		if (traceLogger.isLogging(LogLevel.DEBUG_MAX)) {
			traceLogger.exit(LogLevel.DEBUG_MAX, this, method);
		}
	}

	public void updateBinaryCode(String filename, byte[] file) throws Exception {
		String method = "updateBinaryCode(String filename, byte[] file)";
		if (traceLogger.isLogging(LogLevel.DEBUG_MAX)) {
			traceLogger.entry(LogLevel.DEBUG_MAX, this, method);
		}

		try {
			File f = new File(filename);
			// Unlike setConfigFile, this overwrites the target with no backup and takes the name
			// as a plain path with no bar-separated suffix. Parent directories are not created, so
			// a missing parent fails here, and the failure is logged and rethrown.
			if (!f.exists()) {
				f.createNewFile();
			}
			try (FileOutputStream fos = new FileOutputStream(f)) {
				fos.write(file);
			}

		} catch (Exception e) {
			if (traceLogger.isLogging(LogLevel.ERROR)) {
				traceLogger.exception(LogLevel.ERROR, this, method, e);
			}
			throw e;
		}

		if (traceLogger.isLogging(LogLevel.DEBUG_MAX)) {
			traceLogger.exit(LogLevel.DEBUG_MAX, this, method);
		}
	}

	public String[] getFileList(String dirname) throws Exception {
		String method = "getFileList(String dirname)";
		String[] fList = null;
		ArrayList farray = null;
		if (traceLogger.isLogging(LogLevel.DEBUG_MAX)) {
			traceLogger.entry(LogLevel.DEBUG_MAX, this, method);
		}

		try {
			File f = new File(dirname);
			if (!f.isDirectory()) {
				if (traceLogger.isLogging(LogLevel.INFO)) {
					traceLogger.entry(LogLevel.INFO, this, method);
				}
				// A path that is missing or is not a directory ends up here, and the catch below
				// logs this exception and rethrows it.
				throw new Exception(dirname + "  is not a directory");
			}
			farray = new ArrayList();
			// Only regular files are kept, by name without their path, so subdirectories are
			// skipped. The order is whatever listFiles returns, which is not sorted. An empty
			// directory gives an empty array, not null.
			File[] files = f.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					farray.add(files[i].getName());
				}
			}

			fList = new String[farray.size()];
			farray.toArray(fList);
		} catch (Exception e) {
			if (traceLogger.isLogging(LogLevel.ERROR)) {
				traceLogger.exception(LogLevel.ERROR, this, method, e);
			}
			fList = null;
			throw e;
		}

		if (traceLogger.isLogging(LogLevel.DEBUG_MAX)) {
			traceLogger.exit(LogLevel.DEBUG_MAX, this, method, fList);
		}

		return fList;
	}

	public Set listAllMBeans(MBeanServer mbeanServer) throws Exception {
		String method = "listAllMBeans(MBeanServer)";
		Set beans = null;
		if (traceLogger.isLogging(LogLevel.DEBUG_MAX)) {
			traceLogger.entry(LogLevel.DEBUG_MAX, this, method, mbeanServer);
		}

		try {

			// In JMX pattern syntax, *:* matches any domain and any key list, and no query
			// expression is passed to narrow the result.
			beans = mbeanServer.queryNames(new ObjectName("*:*"), null);

			// The set is walked only to trace each name, and only when DEBUG_MID is on; it is
			// returned unchanged.
			if (traceLogger.isLogging(LogLevel.DEBUG_MID)) {
				Iterator iter = beans.iterator();
				int i = 0;
				while (iter.hasNext()) {
					ObjectName on = (ObjectName) iter.next();
					if (on != null) {
						traceLogger.log(LogLevel.DEBUG_MID, this, method,
								"Object name:  " + on);
					}
					i++;
				}
			}
		} catch (Exception e) {
			if (traceLogger.isLogging(LogLevel.ERROR)) {
				traceLogger.exception(LogLevel.ERROR, this, method, e);
			}
			throw e;
		}

		if (traceLogger.isLogging(LogLevel.DEBUG_MAX)) {
			traceLogger.exit(LogLevel.DEBUG_MAX, this, method, beans);
		}

		return beans;
	}

	public Set queryMBeans(String query, MBeanServer mbeanServer)
			throws Exception {

		String method = "queryMBeans(String query, MBeanServer mbeanServer)";
		Set beans = null;
		if (traceLogger.isLogging(LogLevel.DEBUG_MAX)) {
			traceLogger.entry(LogLevel.DEBUG_MAX, this, method, query,
					mbeanServer);
		}
		try {

			// The query must be valid ObjectName syntax, such as a domain:key=value pattern;
			// otherwise the ObjectName constructor throws MalformedObjectNameException. A null
			// query makes it throw NullPointerException, and both are logged and rethrown.
			beans = mbeanServer
					.queryNames(new ObjectName(query), null);

			if (traceLogger.isLogging(LogLevel.DEBUG_MID)) {
				Iterator iter = beans.iterator();
				int i = 0;
				while (iter.hasNext()) {
					ObjectName on = (ObjectName) iter.next();
					if (on != null) {
						traceLogger.log(LogLevel.DEBUG_MID, this, method,
								"Object name:  " + on);
					}
					i++;
				}
			}
		} catch (Exception e) {
			if (traceLogger.isLogging(LogLevel.ERROR)) {
				traceLogger.exception(LogLevel.ERROR, this, method, e);
			}
			throw e;
		}

		if (traceLogger.isLogging(LogLevel.DEBUG_MAX)) {
			traceLogger.exit(LogLevel.DEBUG_MAX, this, method, beans);
		}

		return beans;
	}

	public Set getAttributeList(ObjectName on, MBeanServer mbeanServer)
			throws Exception {
		String method = "getAttributeList(ObjectName on, MBeanServer mbeanServer)";
		TreeSet attrList = null;
		if (traceLogger.isLogging(LogLevel.DEBUG_MAX)) {
			traceLogger.entry(LogLevel.DEBUG_MAX, this, method, on, mbeanServer);
		}

		try {
			// A TreeSet keeps the attribute names sorted and drops duplicates, and an MBean with
			// no attributes yields an empty set. A failing getMBeanInfo call is logged and
			// rethrown.
			attrList = new TreeSet();
			MBeanInfo mbeanInfo = mbeanServer.getMBeanInfo(on);
			MBeanAttributeInfo[] mbeanAttrInfo = mbeanInfo.getAttributes();

			for (int i = 0; i < mbeanAttrInfo.length; i++) {
				String attrName = mbeanAttrInfo[i].getName();

				if (traceLogger.isLogging(LogLevel.DEBUG_MID)) {
					traceLogger.log(LogLevel.DEBUG_MID, this, method,
							"Attribute Name:  " + attrName);
				}
				attrList.add(attrName);

			}

		} catch (Exception e) {
			if (traceLogger.isLogging(LogLevel.ERROR)) {
				traceLogger.exception(LogLevel.ERROR, this, method, e);
			}
			throw e;
		}

		if (traceLogger.isLogging(LogLevel.DEBUG_MAX)) {
			traceLogger.exit(LogLevel.DEBUG_MAX, this, method, attrList);
		}

		return attrList;
	}
}
