/*
 * Produces heap dumps of the running VM on request, finds them in a fixed list of candidate
 * directories, lets callers list or delete them, and can prune old ones on a schedule. The one
 * MDDMgr reached through getInstance() owns a SearchPathVector (dumpDirs) that every file
 * operation scans. generateHeapDump() triggers a dump, then polls that scan until a file dated no
 * earlier than the request appears. ExpireThread is a TimerTask run by the bootstrap thread pool
 * manager; it deletes scanned files older than coreLifetime, and startExpireDaemon() and
 * stopExpireDaemon() create and cancel it.
 */
package com.welnomex.command.mdd;

import com.ibm.jvm.Dump;
import com.ibm.tivoli.itcam.toolkit.ai.bcm.bootstrap.BcmBootstrap;
import com.ibm.tivoli.itcam.toolkit.ai.osutils.OsUtils;
import com.ibm.tivoli.itcam.toolkit.ai.threadpool.ThreadPoolManager;
import com.ibm.tivoli.itcam.toolkit.util.logging.LogUtil;
import com.ibm.tivoli.logging.jflt.IExtendedLogger;
import com.ibm.tivoli.logging.jflt.LogLevel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TimerTask;

/**
 * Memory Dump Diagnostic.
 *
 * Deals with platform specific issues that dump memory from the probe's VM.
 *
 */
public class MDDMgr {

    public static final String COPYRIGHT =
     "Licensed Materials - Property of IBM\n\n" +
     "5724-Y92\n\n" +
     "(C) Copyright IBM Corp. 2005, 2011 All Rights Reserved.\n\n" +
     "US Government Users Restricted Rights - Use, duplication or\n" +
     "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    public static final String ID = "@(#)01 1.18.1.4 itcam.dc/ppe.probe/java/com/" +
            "welnomex/command/mdd/MDDMgr.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 4/19/11 12:37:39";
    public static final String MAINT = "@(#) 176713,PK50738,PK46059,185525,180451,PK71604,F194097,PM33060";

    public static final String MSGS_COMPONENT = "CYN.msg.datacollector";
    public static final String TRACE_COMPONENT = "CYN.trc.datacollector";

    public static final String DATACOLLECTOR_MSGS = "com.ibm.tivoli.probe.resource.LogMessages";
    public final static IExtendedLogger MSG_LOGGER = LogUtil.getMessageLogger(
			MSGS_COMPONENT, DATACOLLECTOR_MSGS);
    public final static IExtendedLogger TRC_LOGGER = LogUtil.getTraceLogger(TRACE_COMPONENT);

    //Default to 2 secs -- i.e. if dump requested within 2 secs of previous dump return
    //previous dump.
    static final int DEFAULT_SAFEGUARD_TIME = 2000;

    /**
     * Upper bound on the one-second polls generateHeapDump() makes for the new file, so a dump
     * that never appears fails after about 30 seconds.
     */
    static final int DEFAULT_WAIT_TIMEOUT = 30; // in seconds

    static MDDMgr instance = null;
    
    //Thread Pool Manager used to schedule dump file pruning operations.
    ThreadPoolManager tpm;
    
    /**
     * Lazily creates the manager on the first call; every later call returns that same object.
     */
    public static MDDMgr getInstance() {
	if (instance == null) {
	    instance = new MDDMgr();
	}
	return instance;
    }

    private MDDMgr() {
	final String METHOD = "MDDMgr()";
	
	// Field initializers such as dumpDirs have already run by this point. A null manager is
	// tolerated here, but startExpireDaemon() then never creates the pruning task.
	tpm = BcmBootstrap.getBcmBootstrap().getThreadPoolManager();
	
	if ( tpm == null && TRC_LOGGER.isLogging(LogLevel.WARN) ) {
		TRC_LOGGER.log(LogLevel.WARN, this, METHOD, 
				"Thread Pool Manager is not available - unable to " +
					"schedule MDDMgr" );
	    }    	
    }

    /**
     * Written together only when a dump file is found, and read by the safeguard check. Starting
     * at 0 means the first request is never treated as too soon.
     */
    long lastDumpTime;
    File lastDumpFile;

    public String generateHeapDump(boolean gc) throws IOException {
        return generateHeapDump(gc, DEFAULT_SAFEGUARD_TIME);
    }

    /**
     * Synchronized so that concurrent requests see a consistent lastDumpTime/lastDumpFile pair and
     * do not trigger overlapping dumps.
     */
    public synchronized String generateHeapDump(boolean gc,
                int safeguardTime) throws IOException {
        final String METHOD = "generateHeapDump(boolean gc, int safeguardTime)";
        TRC_LOGGER.entry(LogLevel.DEBUG_MIN, this, METHOD,
                "gc=" + gc + " safeguardTime=" + safeguardTime);
        
        final long now = (new Date()).getTime();
        // Example: lastDumpTime=10,000, safeguardTime=2,000, now=11,500 gives 11,500 < 12,000, so
        // the previous file's path is returned and no new dump is taken.
        if (now  < lastDumpTime + safeguardTime) {
            TRC_LOGGER.log(LogLevel.DEBUG_MIN, this, METHOD,
                "too soon, returning previous dump");

            String lastDumpPath = null;
            try {
                // Canonical form is preferred so that the path matches what getFile() compares
                // against; the plain path is used if canonicalization throws.
                lastDumpPath = lastDumpFile.getCanonicalPath();
            } catch (Exception x) {
                lastDumpPath = lastDumpFile.getPath();
            }
            TRC_LOGGER.exit(LogLevel.DEBUG_MIN, this, METHOD, lastDumpPath);
            return lastDumpPath;
        }
        
        // Keeps only files whose date, compared in whole seconds, is not before this request. For
        // example, now=12,345,678 becomes 12,345, so a date of 12,345,001 (also 12,345) is
        // accepted, while older dumps already in the directories are ignored.
        HeapDumpFilter flt = new HeapDumpFilter() {
            public boolean accept(long date, long pid) {
                return date / 1000L >= now / 1000L;
            }
        };

        // Optionally collects garbage first, so that unreachable objects are less likely to appear
        // in the dump.
        if (gc) {
            System.gc();
        }

        TRC_LOGGER.log(LogLevel.INFO, this, METHOD, "About to call "
                    + "Dump.HeapDump()");

	// If the system property below is set, use the alternate HeapDump
	// implementation instead of Dump.HeapDump().
	if (System.getProperty("welnomex.mdd.brokenJ9Ras") == null) {
	    Dump.HeapDump();
	} else {
	    new HeapDump().generate();
	}

	TRC_LOGGER.log(LogLevel.INFO, this, METHOD, "Finished "
                    + "calling Dump.HeapDump()");
        
	int seconds = 0;
	try {
	    while (seconds < DEFAULT_WAIT_TIMEOUT) {
	        // Rescans every directory each second. files[0] is the first match in search-path
	        // order, not necessarily the newest one.
	        File [] files = dumpDirs.scan(flt);
		if (files.length > 0) {
		    // State is updated only after a file is confirmed, so a timed-out request leaves the
		    // safeguard pointing at the last real dump.
		    lastDumpTime = now;
		    lastDumpFile = files[0];
		    String dumpPath = null;

                    try {
                        dumpPath = lastDumpFile.getCanonicalPath();
                    } catch (Exception x) {
                        dumpPath = lastDumpFile.getPath();
                    }

		    MSG_LOGGER.log(LogLevel.INFO, this, METHOD,
                        "Generated heapdump file " + dumpPath + ". GC is " + gc);
                    TRC_LOGGER.exit(LogLevel.DEBUG_MIN, this, METHOD, dumpPath);
                    return dumpPath;
		}
		Thread.sleep(1000);
		seconds++;
	    }
	} catch (InterruptedException x) {
            // An interrupt ends the wait early and falls through to the same timeout IOException.
            TRC_LOGGER.log(LogLevel.WARN, this, METHOD,
                "Unexpected interrupt waiting for heap dump file");
	    TRC_LOGGER.exception(LogLevel.WARN, this, METHOD, x);
	}
        TRC_LOGGER.log(LogLevel.DEBUG_MIN, this, METHOD,
                "Timeout waiting for heap dump file");
	throw new IOException("Timeout waiting for heapdump file");
    }

    public String [] getHeapDumpFilenames() {
        final String METHOD = "getHeapDumpFilenames()";

        TRC_LOGGER.entry(LogLevel.DEBUG_MIN, this, METHOD);
        // Uses the default HeapDumpFilter, so the result covers every dump that filter accepts
        // across all search directories, not only dumps made by this manager.
        File [] files = dumpDirs.scan();
        String [] names= new String[files.length];
        for (int i=0; i<files.length; i++) {
            try {
                names[i] = files[i].getCanonicalPath();
            } catch (Exception x) {
                names[i] = files[i].getPath();
            }
        }
        TRC_LOGGER.exit(LogLevel.DEBUG_MIN, this, METHOD, names);
        return names;
    }

    /**
     * Only a file found by a directory scan can be deleted, and absolutePath must equal its
     * canonical path. An unknown path makes getFile() throw FileNotFoundException, which is
     * logged, and false is returned.
     */
    public boolean deleteHeapDumpFile(String absolutePath) {
        final String METHOD = "deleteHeapDumpFile()";
        boolean result = false;

        TRC_LOGGER.entry(LogLevel.DEBUG_MIN, this, METHOD,
                "path=" + absolutePath);
        try {
            File dumpFile = getFile(absolutePath);
            if (null != dumpFile) {
                result = dumpFile.delete();
            }
        } catch (IOException ex) {
            TRC_LOGGER.exception(LogLevel.WARN, this, METHOD, ex);
        }
        TRC_LOGGER.exit(LogLevel.DEBUG_MIN, this, METHOD, result);
        return result;
    }
    

    /**
     * Ordered list of candidate dump directories: _CEE_DMPTARG, IBM_HEAPDUMPDIR, the working
     * directory, TMPDIR, then the platform temp directory. Unset variables are skipped. Duplicates
     * are kept, so a directory listed twice is scanned twice.
     */
    static class SearchPathVector extends LinkedList {
        private final MDDMgr mddMgr;

        SearchPathVector(MDDMgr mgr) {
            mddMgr = mgr;
            final String METHOD = "SearchPathVector()";

            TRC_LOGGER.entry(LogLevel.DEBUG_MIN, this, METHOD);
            addPath(mgr.getEnv("_CEE_DMPTARG"));
            addPath(mgr.getEnv("IBM_HEAPDUMPDIR"));
            addPath(".");
            addPath(mgr.getEnv("TMPDIR"));
            if (MDDMgr.isWindows()){
                addPath("C:\\TEMP");
            }
            else {
                addPath("/tmp");
            }
            TRC_LOGGER.log(LogLevel.INFO, this, METHOD,
               "Directories searched for heap dump are: "
                    + this.toString());
            TRC_LOGGER.exit(LogLevel.DEBUG_MIN, this, METHOD);
        }

        void addPath(String s) {
            if (s == null)
                return;
            File f = new File(s);
            add(f);
        }

        /**
         * Two passes: the first lists each usable directory and totals the matches, and the second
         * copies them into an array of exactly that size, in directory order.
         */
        File [] scan(HeapDumpFilter flt) {
            final String METHOD = "scan(HeapDumpFilter)";

            TRC_LOGGER.entry(LogLevel.DEBUG_MIN, this, METHOD, flt);
            File [][] scans = new File[size()][];
            int rcSize = 0;
            Iterator i = iterator();
            for (int j=0; j<scans.length; j++) {
                File f = (File)i.next();
                // Directories that are missing, unreadable or unwritable leave a null slot, and
                // the second pass skips it.
                if (f.exists() && f.isDirectory() && f.canRead()
                    && f.canWrite()) {
                    scans[j] = f.listFiles(flt);
                    rcSize += scans[j].length;
                }
            }
            File [] rc = new File[rcSize];
            int rcIndex = 0;
            for (int j=0; j<scans.length; j++) {
                if (scans[j] != null) {
                    for (int k=0; k<scans[j].length; k++) {
                        rc[rcIndex++] = getAbsFile(scans[j][k]);
                    }
                }
            }
            TRC_LOGGER.exit(LogLevel.DEBUG_MIN, this, METHOD, rc);
            return rc;
        }

        File [] scan() {
            return scan(new HeapDumpFilter());
        }
        
    }
    /**
     * Absolute files are returned unchanged. On z/OS, a relative name is looked up in the home,
     * working and temp directories, and the first existing readable match wins; otherwise the name
     * is resolved against the working directory.
     */
    static File getAbsFile(File f) {
        if (f.isAbsolute()) {
            return f;
        }
        if (isZ) {
            String fileName = f.getName();
            for (int i=0; i<zAbsDirs.length; i++) {
                String absolutePath = zAbsDirs[i] + File.separator + fileName;
                File coreFile = new File(absolutePath);
                if (coreFile.exists() && coreFile.canRead()) {
                    return coreFile;
                }
            }
        }
        return f.getAbsoluteFile();
    }
    
    /**
     * Read once at class initialization, so later changes to these system properties are not seen.
     */
    static String [] zAbsDirs = {
        System.getProperty("user.home"),
        System.getProperty("user.dir"),
        System.getProperty("java.io.tmpdir") };
    static boolean isZ;

    static boolean isWindows() {
        return System.getProperty("os.name").
            toLowerCase().indexOf("windows") != -1;
    }

    /**
     * Built during construction, so the environment variables are read once per manager.
     */
    SearchPathVector dumpDirs = new SearchPathVector(this);

    static ExpireThread expireThread;

    File getFile(String absolutePath) throws IOException {
        File [] files = dumpDirs.scan();
        for (int i=0; i<files.length; i++) {
            try {
                if (files[i].getCanonicalPath().equals(absolutePath)) {
                    return files[i];
                }
            } catch (Exception x) {
                if (files[i].getPath().equals(absolutePath)) {
                    return files[i];
                }
            }
        }
        throw new FileNotFoundException(absolutePath);
    }

    /**
     * Scans "NAME=value" entries and returns everything after the first '='. Example:
     * "TMPDIR=/var/tmp" gives "/var/tmp". Appending '=' keeps TMPDIR from matching TMPDIR2. Any
     * failure yields null, which addPath() ignores.
     */
    private String getEnv(String name) {
        try {
            String [] vars = OsUtils.getEnvVars();
            if (vars == null)
                return null;
            for (int i=0; i<vars.length; i++) {
                if (vars[i].startsWith(name + "=")) {
                    return vars[i].substring(vars[i].indexOf('=')+1);
                }
            }
        } catch (Exception e) {
            /* fallthrough */ ;
        }
        return null;
    }

    /**
     * 172,800,000 ms by default; ExpireThread's constructor may replace it from
     * am.mddmgr.heapdump.lifetime.
     */
    long coreLifetime = 2 * 24 * 60 * 60 * 1000; // 2 days in msecs

    static {
        String osName = System.getProperty("os.name");
        // Trimmed and compared case-insensitively, so values such as " Z/OS " also count.
        isZ = osName != null && osName.trim().equalsIgnoreCase("z/OS");
    }

    /**
     * The constructor reads both properties in seconds and converts them to milliseconds. Negative
     * values keep the defaults (12 hours between polls, 2 days of lifetime); non-numeric values
     * are logged and also keep the defaults.
     */
    static class ExpireThread extends TimerTask {
        static final String AM_MDDMGR_POLL_DELAY_PROP = "am.mddmgr.poll.delay";
        static final String AM_MDDMGR_POLL_DELAY_DEFAULT = "43200"; //12 hours
        static final String AM_MDDMGR_CORE_LIFE_PROP = "am.mddmgr.heapdump.lifetime";
        static final String AM_MDDMGR_CORE_LIFE_DEFAULT = (2 * 24 * 60 * 60) + "";
        
        private final MDDMgr mddMgr;
        boolean quit;
        long expirePollDelay;

        ExpireThread(MDDMgr mgr) {
            mddMgr = mgr;
            quit = false;
            expirePollDelay = Integer.parseInt(AM_MDDMGR_POLL_DELAY_DEFAULT) * 1000;
            
            final String METHOD = "ExpireThread( )";
            String pollDelay = System.getProperty(AM_MDDMGR_POLL_DELAY_PROP,
            		AM_MDDMGR_POLL_DELAY_DEFAULT);
            try {
        		int pollDelaySeconds = Integer.parseInt(pollDelay);
        		if (pollDelaySeconds >= 0)
        		    expirePollDelay = pollDelaySeconds * 1000L; // Convert from seconds to milliseconds
            } catch (NumberFormatException x) { 
	               TRC_LOGGER.log(LogLevel.ERROR, this, METHOD,
	               	"Invalid am.mddmgr.pool.delay:" + pollDelay );
            }
            
            String coreLife = System.getProperty(AM_MDDMGR_CORE_LIFE_PROP, 
        					AM_MDDMGR_CORE_LIFE_DEFAULT);
            try {
        		int coreLifeSeconds = Integer.parseInt(coreLife);
        		if (coreLifeSeconds >=0 ) {
        		    mgr.coreLifetime = coreLifeSeconds * 1000L; // Convert from seconds to milliseconds
        		}
            }
            catch(NumberFormatException x) {
            	TRC_LOGGER.log(LogLevel.ERROR, this, METHOD, "Invalid " +
          				AM_MDDMGR_CORE_LIFE_PROP + ":" + coreLife );
            }
            	  
            TRC_LOGGER.log(LogLevel.INFO, this, METHOD, 
            		"Heap dump poll delay=" + expirePollDelay + " , " + 
            		"Heap dump file life = " + mgr.coreLifetime);
            
            // A zero for either setting disables pruning. quit then tells startExpireDaemon() to
            // drop this task.
            if(expirePollDelay > 0 && mgr.coreLifetime > 0) {
	            try {
					// The initial delay of 0 makes the first prune run as soon as the task is
					// scheduled.
					mgr.tpm.scheduleAtFixedRate(this, 0L, expirePollDelay);
				} catch(Exception e) {
					if (TRC_LOGGER.isLogging(LogLevel.ERROR)) {
						TRC_LOGGER.exception(LogLevel.ERROR, this, METHOD, e );
					}
				}
            }
            else {
				quit=true;	// Don't start thread
				TRC_LOGGER.log(LogLevel.INFO, this, METHOD, 
				    "Heap dump files clean up thread not started since " +
					AM_MDDMGR_POLL_DELAY_PROP + " = " + expirePollDelay + " " +
					"or am.mddgr.heapdump.lifetime = " + mgr.coreLifetime);
            }
        }

        /**
         * Deletes every scanned dump whose last modification is more than coreLifetime ago,
         * logging the result of each delete.
         */
        public void run() {
            final String METHOD = "MDDMgr.ExpireThread.run()";
            TRC_LOGGER.entry(LogLevel.DEBUG_MIN, this, METHOD);

            File [] cores = mddMgr.dumpDirs.scan();
            long rightNow = System.currentTimeMillis();
            TRC_LOGGER.log(LogLevel.DEBUG_MIN, this, METHOD,
                "scanned for core files time=" + rightNow);
            for (int i=0; i<cores.length; i++) {
                long modTime = cores[i].lastModified();
                // Example: with a lifetime of 172,800,000 ms, a file modified 200,000,000 ms
                // before rightNow is deleted, and one modified 100,000,000 ms before is kept.
                if (rightNow > modTime + mddMgr.coreLifetime) {
                    boolean del = cores[i].delete();
                    TRC_LOGGER.log(LogLevel.DEBUG_MIN, this, METHOD,
                        "Deleting " + cores[i] + " lastMod=" + modTime +
                            " result=" + del);
                } else {
                    TRC_LOGGER.log(LogLevel.DEBUG_MIN, this, METHOD,
                        "Keeping " + cores[i] + " lastMod=" + modTime);
                }
            }
            TRC_LOGGER.exit(LogLevel.DEBUG_MIN, this, METHOD);
        }
        
        void cancelWork() {
        	mddMgr.tpm.cancelWork(this);
        }        
    }

    /**
     * Creates the task only if none exists and a thread pool manager is present. A task that
     * disabled itself is discarded, so a later call builds a new one and reads the properties
     * again.
     */
    public synchronized void startExpireDaemon() {
        final String METHOD = "MDDMgr.ExpireThread.startExpireDaemon()";
        TRC_LOGGER.entry(LogLevel.DEBUG_MIN, this, METHOD);
        if (expireThread == null && tpm != null) {
            expireThread = new ExpireThread(this);
        }
        if (expireThread != null && expireThread.quit) {
            expireThread = null;
        }
        TRC_LOGGER.exit(LogLevel.DEBUG_MIN, this, METHOD);
    }

    /**
     * Cancels the scheduled task and clears the reference, so that a later startExpireDaemon() can
     * create a fresh task.
     */
    public synchronized void stopExpireDaemon() {
        final String METHOD = "MDDMgr.ExpireThread.stopExpireDaemon()";
        TRC_LOGGER.entry(LogLevel.DEBUG_MIN, this, METHOD);
        if (expireThread != null) {
            expireThread.cancelWork();
            expireThread = null;
        }
        TRC_LOGGER.exit(LogLevel.DEBUG_MIN, this, METHOD);
    }
}
