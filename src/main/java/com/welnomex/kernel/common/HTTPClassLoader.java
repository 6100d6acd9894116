package com.welnomex.kernel.common;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

/**
 * Loads classes from the jars a kernel's codebase server serves. The codebase names them as URLs
 * separated by spaces, "http://host:codebasePort/kernel.jar ...". Loading is parent-first: a
 * class the parent loader knows comes from it, so the classes both sides share (ProbeConfig and
 * the other kernel.common types) are the caller's own.
 */
public class HTTPClassLoader extends ClassLoader {

    private final String[] jars;

    // class file name to its bytes, read from the jars on first need
    private Hashtable entries;

    public HTTPClassLoader(String codebase, ClassLoader parent) {
        super(parent);
        jars = codebase.trim().split("\\s+");
    }

    /** The class of the given name, from the parent loader or else from the codebase jars. */
    public Class getClass(String className) throws ClassNotFoundException {
        return loadClass(className);
    }

    protected Class findClass(String className) throws ClassNotFoundException {
        byte[] bytes;
        try {
            bytes = (byte[])entries().get(className.replace('.', '/') + ".class");
        }
        catch (IOException e) {
            throw new ClassNotFoundException(className, e);
        }
        if (bytes == null) throw new ClassNotFoundException(className);
        return defineClass(className, bytes, 0, bytes.length);
    }

    private synchronized Hashtable entries() throws IOException {
        if (entries == null) {
            Hashtable read = new Hashtable();
            for (int i = 0; i < jars.length; i++) {
                readJar(new URL(jars[i]), read);
            }
            entries = read;
        }
        return entries;
    }

    /**
     * Asks for the jar in the five request lines the codebase server reads, then keeps its
     * entries. The answer may start with HTTP headers, as the server sends them where
     * codebase.http.header.enabled is set.
     */
    private static void readJar(URL jar, Hashtable entries) throws IOException {
        int port = (jar.getPort() < 0) ? jar.getDefaultPort() : jar.getPort();
        byte[] data;
        try (Socket socket = new Socket(jar.getHost(), port)) {
            OutputStream out = socket.getOutputStream();
            out.write(("GET " + jar.getPath() + " HTTP/1.0\r\nAccept: */*\r\nUser-Agent: JavaClient\r\n"
                       + "Host: " + jar.getHost() + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            data = socket.getInputStream().readAllBytes();
        }
        int start = 0;
        String head = new String(data, 0, Math.min(data.length, 1024), StandardCharsets.ISO_8859_1);
        if (head.startsWith("HTTP/")) {
            if (!head.startsWith(" 200", head.indexOf(' '))) {
                throw new IOException(jar + ": " + head.substring(0, head.indexOf('\r')));
            }
            start = head.indexOf("\r\n\r\n") + 4;
        }
        JarInputStream in = new JarInputStream(new ByteArrayInputStream(data, start, data.length - start));
        for (JarEntry entry = in.getNextJarEntry(); entry != null; entry = in.getNextJarEntry()) {
            entries.put(entry.getName(), in.readAllBytes());
        }
    }
}
