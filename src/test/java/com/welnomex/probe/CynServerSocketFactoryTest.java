/*
 * Exports an Echo remote object with CynServerSocketFactory on the loopback address and calls it
 * twice: once over plain sockets, and once over TLS with a keystore made by keytool. A third test
 * checks that shutdown closes a listener even when the export IP differs from the bind IP. Each
 * test runs with the system properties saved before it and restored after it, because the tests
 * change socket, RMI and TLS settings there.
 */
package com.welnomex.probe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.security.KeyStore;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CynServerSocketFactoryTest
{
    public interface Echo extends Remote
    {
        String echo(String text) throws RemoteException;
    }

    static class EchoImpl implements Echo
    {
        public String echo(String text)
        {
            return "echo " + text;
        }
    }

    /** The caller's side of TLS: trusts the test keystore. */
    static class TlsClientSockets implements RMIClientSocketFactory
    {
        /**
         * Supplies sockets from a context that trusts only the test keystore and presents no key
         * of its own.
         */
        private final SSLContext ssl;

        TlsClientSockets(SSLContext ssl)
        {
            this.ssl = ssl;
        }

        public Socket createSocket(String host, int port) throws IOException
        {
            return ssl.getSocketFactory().createSocket(host, port);
        }
    }

    private Properties saved;

    @BeforeEach
    void setUp()
    {
        // System.getProperties returns the live set, so a clone is kept; setProperties then
        // restores it and drops any keys the test added.
        saved = (Properties) System.getProperties().clone();
        System.setProperty("am.socket.bindip", "127.0.0.1");
        System.setProperty("am.socket.exportip", "127.0.0.1");
    }

    @AfterEach
    void tearDown()
    {
        System.setProperties(saved);
    }

    private static String call(RMIClientSocketFactory csf) throws Exception
    {
        EchoImpl impl = new EchoImpl();
        // Port 0 lets RMI pick the port; a null client factory means RMI's default plain sockets.
        Echo stub = (Echo) UnicastRemoteObject.exportObject(impl, 0, csf, new CynServerSocketFactory(1));
        try
        {
            return stub.echo("hello");
        }
        finally
        {
            // Unexported by force, so nothing stays exported into the next test.
            UnicastRemoteObject.unexportObject(impl, true);
        }
    }

    @Test
    void plainRemoteCall() throws Exception
    {
        assertEquals("echo hello", call(null));
        // After the export, the test expects java.rmi.server.hostname to be the loopback address.
        assertEquals("127.0.0.1", System.getProperty("java.rmi.server.hostname"));
    }

    @Test
    void tlsRemoteCall(@TempDir Path dir) throws Exception
    {
        File keystore = dir.resolve("dc.p12").toFile();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "dc", "-keyalg", "RSA",
                "-dname", "CN=127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", keystore.getPath(), "-storepass", "secret1", "-keypass", "secret1")
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        // exitValue is read only if waitFor returned true, since it throws while the process is
        // still running.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS) && p.exitValue() == 0, out);
        // comm.use.ssl.dc is set to true for the factory, and the javax.net.ssl keystore
        // properties hold the key and password the server side uses.
        System.setProperty("comm.use.ssl.dc", "true");
        System.setProperty("javax.net.ssl.keyStore", keystore.getPath());
        System.setProperty("javax.net.ssl.keyStorePassword", "secret1");
        System.setProperty("javax.net.ssl.keyStoreType", "PKCS12");

        // The client trusts the certificate from the same keystore, so the TLS handshake can
        // succeed.
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore))
        {
            trusted.load(in, "secret1".toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, tmf.getTrustManagers(), null);
        assertEquals("echo hello", call(new TlsClientSockets(ssl)));
    }

    @Test
    void shutdownWakesTheListenerOnTheBindAddress() throws Exception
    {
        // exported under another address than the one bound to, as behind address translation
        System.setProperty("am.socket.exportip", "127.0.0.2");
        CynServerSocketFactory factory = new CynServerSocketFactory(2);
        ServerSocket server = factory.createServerSocket(0);
        // Accepts and closes connections until accept throws because the listener was closed.
        Thread acceptLoop = new Thread(() -> {
            try
            {
                while (true)
                    server.accept().close();
            }
            catch (IOException closed)
            {
                // the listener is closed
            }
        });
        acceptLoop.start();
        try
        {
            // shutdown takes only the port, and is expected to wake and close the listener bound
            // to 127.0.0.1.
            factory.shutdown(server.getLocalPort());
            acceptLoop.join(5000);
            assertTrue(server.isClosed());
        }
        finally
        {
            // Closed again in finally, so the accept thread ends even if shutdown did not close
            // the listener.
            server.close();
            acceptLoop.join(5000);
        }
    }
}
