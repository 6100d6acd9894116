package com.welnomex.kernel.core;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Path;

import com.welnomex.kernel.util.KernelManager;

/**
 * Starts a kernel in the test's JVM as KernelRMIImpl.main does after the licence check: the
 * shipped kernel.properties and kernel.policy, with free loopback ports, the store in the given
 * folder and the extra settings ("name=value") as system properties, which override the file.
 */
public final class TestKernel
{
    public final KernelRMIImpl impl;
    public final int rmiPort, rfsPort, codebasePort;

    private TestKernel(KernelRMIImpl impl, int rmiPort, int rfsPort, int codebasePort)
    {
        this.impl = impl;
        this.rmiPort = rmiPort;
        this.rfsPort = rfsPort;
        this.codebasePort = codebasePort;
    }

    public static int freePort() throws IOException
    {
        try (ServerSocket s = new ServerSocket(0))
        {
            return s.getLocalPort();
        }
    }

    public static synchronized TestKernel start(Path dir, String... settings) throws Exception
    {
        int rmi = freePort(), rfs = freePort(), codebase = freePort();
        System.setProperty("properties.filename", "kernel.properties");
        System.setProperty("java.security.policy", ClassLoader.getSystemResource("kernel.policy").toString());
        System.setProperty("kernel.rmi.port", String.valueOf(rmi));
        System.setProperty("kernel.rfs.port", String.valueOf(rfs));
        System.setProperty("kernel.codebase.port", String.valueOf(codebase));
        System.setProperty("kernel.codebase.libpath", dir.toString());
        System.setProperty("db.url", "jdbc:h2:" + dir.resolve("kernel")
                + ";DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:kernel-schema.sql'");
        for (String setting : settings)
        {
            int eq = setting.indexOf('=');
            System.setProperty(setting.substring(0, eq), setting.substring(eq + 1));
        }
        KernelRMIImpl impl = new KernelRMIImpl();
        impl.export();
        // the RFS server binds its port on its own thread
        for(long end = System.currentTimeMillis() + 10000;; Thread.sleep(50))
        {
            try(java.net.Socket s = new java.net.Socket("127.0.0.1", rfs))
            {
                break;
            }
            catch(IOException e)
            {
                if(System.currentTimeMillis() > end) throw e;
            }
        }
        return new TestKernel(impl, rmi, rfs, codebase);
    }

    /**
     * Starts a kernel as a test's child JVM (argv: its folder, then settings "name=value"), prints
     * "RFS <port>" and sleeps until the kernel is stopped, as KernelRMIImpl.main does.
     */
    public static void main(String[] argv) throws Exception
    {
        TestKernel kernel = start(Path.of(argv[0]), java.util.Arrays.copyOfRange(argv, 1, argv.length));
        System.out.println("RFS " + kernel.rfsPort);
        kernel.impl.goToSleep();
    }

    /** Starts a java child process on the test's class path; its stdout and stderr collect in out. */
    public static Process child(StringBuffer out, String... args) throws IOException
    {
        java.util.List<String> cmd = new java.util.ArrayList<>(java.util.List.of(
            System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path")));
        cmd.addAll(java.util.List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        Thread reader = new Thread(() -> {
            try(java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(p.getInputStream())))
            {
                for(String line; (line = in.readLine()) != null;) out.append(line).append('\n');
            }
            catch(IOException e) {}
        });
        reader.setDaemon(true);
        reader.start();
        return p;
    }

    /** Waits up to ten seconds for the pattern to appear in out after index from; null if it does not. */
    public static java.util.regex.Matcher await(StringBuffer out, String regex, int from) throws InterruptedException
    {
        java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(regex);
        for(long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50))
        {
            java.util.regex.Matcher m = pattern.matcher(out.toString());
            if(m.find(from)) return m;
        }
        return null;
    }

    /** The kernel's stub as a client gets it, through the RFS bootstrap server. */
    public Kernel stub() throws Exception
    {
        return KernelManager.getKernel("127.0.0.1", rfsPort);
    }

    /** The kernel's address for JoinManager, AvailManager and kernel.rfs.address. */
    public String address()
    {
        return "127.0.0.1:" + rfsPort;
    }
}
