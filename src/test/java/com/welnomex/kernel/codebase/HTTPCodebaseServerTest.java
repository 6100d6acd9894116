/*
 * Starts HTTPCodebaseServer on a free local port over a lib folder and sends raw HTTP/1.0
 * requests. A file in the folder must be served, while a symbolic link and a .. path that both
 * point outside it must be refused with 400.
 */
package com.welnomex.kernel.codebase;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HTTPCodebaseServerTest
{
    @TempDir
    Path dir;

    private String get(int port, String name) throws Exception
    {
        // The server thread may not be listening yet, so refused connections are retried every 50
        // ms for up to ten seconds before the error is rethrown.
        long end = System.currentTimeMillis() + 10000;
        while(true)
        {
            try(Socket s = new Socket("127.0.0.1", port))
            {
                s.setSoTimeout(10000);
                OutputStream out = s.getOutputStream();
                // readAllBytes returns only once the server closes the connection after its
                // HTTP/1.0 response.
                out.write(("GET " + name + " HTTP/1.0\r\nAccept: */*\r\nUser-Agent: test\r\nHost: x\r\n\r\n").getBytes());
                out.flush();
                return new String(s.getInputStream().readAllBytes());
            }
            catch(java.net.ConnectException ce)
            {
                if(System.currentTimeMillis() > end) throw ce;
                Thread.sleep(50);
            }
        }
    }

    @Test
    void servesLibraryFilesAndRefusesNamesLeavingTheLibrary() throws Exception
    {
        Path lib = Files.createDirectory(dir.resolve("lib"));
        Files.writeString(lib.resolve("a.jar"), "jar bytes");
        Path secret = Files.writeString(dir.resolve("secret.txt"), "secret");
        // A link inside lib whose target lies outside it.
        Files.createSymbolicLink(lib.resolve("link.jar"), secret);

        int port;
        // Port 0 lets the system choose a free port, which is then released for the server to
        // bind.
        try(ServerSocket free = new ServerSocket(0))
        {
            port = free.getLocalPort();
        }
        Properties props = new Properties();
        // With headers enabled the reply starts with a status line, which the assertions check.
        props.setProperty("codebase.http.header.enabled", "true");
        HTTPCodebaseServer server = new HTTPCodebaseServer(port, lib.toString(), props);
        // A daemon thread, so the server cannot keep the test JVM alive if shutDown fails.
        server.setDaemon(true);
        server.start();
        try
        {
            String ok = get(port, "/a.jar");
            assertTrue(ok.startsWith("HTTP/1.0 200 OK") && ok.endsWith("\r\n\r\njar bytes"), ok);
            String refused = get(port, "/link.jar");
            // The refusal must not carry the content of the link's target.
            assertTrue(refused.startsWith("HTTP/1.0 400") && !refused.contains("secret"), refused);
            assertTrue(get(port, "/../secret.txt").startsWith("HTTP/1.0 400"));
        }
        finally
        {
            server.shutDown();
        }
    }
}
