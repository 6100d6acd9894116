/*
 * Drives MDDMgr in a separate JVM and checks its heap dump jobs: each test writes one job word to
 * the child's standard input, main runs it on the manager and prints one line back, and run reads
 * that line. A new child starts before every test in that test's temporary folder, so manager
 * state such as the last dump or a started expire daemon never carries over between tests. Closing
 * the child's input ends it afterwards. file() writes small files with dump-style names and
 * backdates them, so a test can choose which files count as old.
 */
package com.welnomex.command.mdd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs MDDMgr's jobs in a small child JVM whose working directory is a temporary folder (the
 * dump directory "." that MDDMgr searches), with the dump directory variables unset.
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class MDDMgrTest
{
    /**
     * One year in milliseconds, 365 × 24 × 60 × 60 × 1000 = 31,536,000,000; the long literal keeps
     * the product from overflowing int, and file() subtracts it from the clock to make a file old
     * enough for the expire daemon to delete.
     */
    private static final long YEAR = 365L * 24 * 60 * 60 * 1000;

    @TempDir
    File dir;

    /**
     * The running child and its two pipes; startChild replaces all three before each test and
     * stopChild ends the child.
     */
    private Process child;
    private PrintWriter toChild;
    private BufferedReader fromChild;

    /** The child: runs each line it reads as a caller's job on MDDMgr and prints the result. */
    public static void main(String[] args) throws Exception
    {
        // One manager for the whole child, so later jobs in the same test see what earlier ones
        // did, such as the last dump or a running daemon.
        MDDMgr mgr = MDDMgr.getInstance();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null)
        {
            // At most two parts, the job word and everything after the first space, so a delete
            // path that contains spaces stays whole.
            String[] job = line.split(" ", 2);
            switch (job[0])
            {
                // Every branch prints exactly one line, which is what lets run() pair each job
                // with a single readLine.
                case "dump" -> System.out.println(mgr.generateHeapDump(true));
                // Names are joined with the path separator, which
                // getHeapDumpFilenamesListsDumpFilesOnly splits on again; no names print an empty
                // line.
                case "list" -> System.out.println(String.join(File.pathSeparator, mgr.getHeapDumpFilenames()));
                case "delete" -> System.out.println(mgr.deleteHeapDumpFile(job[1]));
                case "start" -> { mgr.startExpireDaemon(); System.out.println("started"); }
                // Any word that is not one of the four above, such as "stop", stops the daemon.
                default -> { mgr.stopExpireDaemon(); System.out.println("stopped"); }
            }
        }
    }

    @BeforeEach
    void startChild() throws Exception
    {
        // The java launcher of the JRE running these tests, given the same class path, so the
        // child can load this class and MDDMgr.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The child gets a 32 MB heap cap and the poll delay and dump lifetime that the expire
        // test depends on; its errors go straight to this process's error stream.
        ProcessBuilder pb = new ProcessBuilder(java, "-Xmx32m", "-XX:+UseSerialGC",
                "-Dam.mddmgr.poll.delay=1", "-Dam.mddmgr.heapdump.lifetime=2592000", "-Djflt.log.level=ERROR",
                "-cp", System.getProperty("java.class.path"), MDDMgrTest.class.getName())
            .directory(dir).redirectError(ProcessBuilder.Redirect.INHERIT);
        // Clearing these inherited variables keeps a setting on the build machine from sending
        // dumps anywhere but the temporary folder.
        pb.environment().keySet().removeAll(List.of("_CEE_DMPTARG", "IBM_HEAPDUMPDIR", "TMPDIR"));
        child = pb.start();
        // Autoflush makes each println reach the child at once; without it run() could wait
        // forever for the answer to a job still sitting in the buffer.
        toChild = new PrintWriter(child.getOutputStream(), true);
        fromChild = new BufferedReader(new InputStreamReader(child.getInputStream()));
    }

    @AfterEach
    void stopChild() throws Exception
    {
        // Closing the child's input makes its readLine return null, so main's loop ends and the
        // JVM exits; a child still running after ten seconds is killed.
        toChild.close();
        if (!child.waitFor(10, TimeUnit.SECONDS))
        {
            child.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
        }
    }

    private String run(String job) throws Exception
    {
        toChild.println(job);
        // Blocks until the child prints its one line for this job.
        return fromChild.readLine();
    }

    private File file(String name, long age) throws Exception
    {
        File f = new File(dir, name);
        Files.writeString(f.toPath(), "x");
        // Backdates the file by age milliseconds; setLastModified reports failure by returning
        // false, hence the assertion.
        assertTrue(f.setLastModified(System.currentTimeMillis() - age));
        // Canonical, because the tests compare it with the paths the child prints.
        return f.getCanonicalFile();
    }

    @Test
    void generateHeapDumpWritesANewDumpAndReturnsItAgainWithinTheSafeguardTime() throws Exception
    {
        // A dump file already in the folder does not stop a new one from being written.
        file("heapdump.20200101.000000.1.0001.phd", 0);
        String path = run("dump");
        // A second dump straight after the first returns the same path instead of writing another
        // file.
        assertEquals(path, run("dump"));
        File dump = new File(path);
        assertEquals(dir.getCanonicalFile(), dump.getParentFile());
        assertTrue(dump.getName().endsWith(".hprof"), path);
        // Exactly one .hprof file, so the second call wrote nothing.
        assertEquals(1, dir.list((d, n) -> n.endsWith(".hprof")).length);
        try (FileInputStream in = new FileInputStream(dump))
        {
            // A heap dump in HPROF format begins with the bytes "JAVA PROFILE".
            assertEquals("JAVA PROFILE", new String(in.readNBytes(12)));
        }
    }

    @Test
    void getHeapDumpFilenamesListsDumpFilesOnly() throws Exception
    {
        File phd = file("heapdump.20240102.030405.4242.0001.phd", 0);
        File hprof = file("heapdump.20240102.030405.4242.0002.hprof", 0);
        file("notes.txt", 0);
        // Names that must not be listed: a dump name with an extra suffix, month 13 in the date
        // and, below, a directory with a valid dump name.
        file("heapdump.20240102.030405.4242.0001.phd.txt", 0);
        file("heapdump.20241302.030405.4242.0001.phd", 0);
        assertTrue(new File(dir, "heapdump.20240102.030405.4242.0003.phd").mkdir());
        String prefix = dir.getCanonicalPath() + File.separator;
        // Only paths inside the temporary folder are compared, so any other paths the child lists
        // are ignored.
        Set<String> listed = Arrays.stream(run("list").split(File.pathSeparator))
            .filter(p -> p.startsWith(prefix)).collect(Collectors.toSet());
        assertEquals(Set.of(phd.getPath(), hprof.getPath()), listed);
    }

    @Test
    void deleteHeapDumpFileDeletesAFoundDumpAndAnswersFalseOtherwise() throws Exception
    {
        File dump = file("heapdump.20240102.030405.4242.0001.phd", 0);
        File other = file("notes.txt", 0);
        // The child prints the boolean result of deleteHeapDumpFile.
        assertEquals("true", run("delete " + dump.getPath()));
        assertFalse(dump.exists());
        // Deleting again answers false, and so does a file without a dump name, which is left in
        // place.
        assertEquals("false", run("delete " + dump.getPath()));
        assertEquals("false", run("delete " + other.getPath()));
        assertTrue(other.exists());
    }

    @Test
    void expireDaemonDeletesDumpsOlderThanTheLifetimeEveryPollDelayUntilStopped() throws Exception
    {
        File fresh = file("heapdump.20240102.030405.4242.0001.phd", 0);
        // Old, but not named as a dump, so the daemon must keep it.
        File oldOther = file("heapdump.20240102.030405.4242.0001.txt", YEAR);
        File old = file("heapdump.20240102.030405.4242.0002.phd", YEAR);
        assertEquals("started", run("start"));
        awaitDeleted(old);
        // Made after the first deletion, it shows that the daemon keeps polling rather than
        // checking only once.
        File later = file("heapdump.20240102.030405.4242.0003.hprof", YEAR);
        awaitDeleted(later);
        assertEquals("stopped", run("stop"));
        File afterStop = file("heapdump.20240102.030405.4242.0004.phd", YEAR);
        // Gives a daemon that was still running time to act, so afterStop surviving shows that it
        // has stopped.
        Thread.sleep(2500);
        assertTrue(afterStop.exists());
        assertTrue(fresh.exists());
        assertTrue(oldOther.exists());
    }

    private static void awaitDeleted(File f) throws Exception
    {
        // Polls up to 100 times at 100 ms, about ten seconds, then fails if the file is still
        // there.
        for (int i = 0; i < 100 && f.exists(); i++)
        {
            Thread.sleep(100);
        }
        assertFalse(f.exists(), f + " still there");
    }
}
