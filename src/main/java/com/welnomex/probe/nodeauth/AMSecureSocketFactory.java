/*
 * Builds one TLS context lazily from the keystore named by the javax.net.ssl settings and reuses
 * it for every later call. The method is synchronized, so concurrent first calls build it only
 * once.
 */
package com.welnomex.probe.nodeauth;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ServerSocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Hands out the TLS server socket factory of the collector's exported objects. Its key comes
 * from the keystore the standard settings name: javax.net.ssl.keyStore, keyStorePassword and
 * keyStoreType (the JVM's default type when unset).
 */
public class AMSecureSocketFactory
{
    private static final AMSecureSocketFactory instance = new AMSecureSocketFactory();

    private SSLContext context;

    public static AMSecureSocketFactory getInstance()
    {
        return instance;
    }

    public synchronized ServerSocketFactory getServerSocketFactory()
        throws GeneralSecurityException, java.io.IOException
    {
        // If any step below throws, context stays null and the next call starts over.
        if (context == null)
        {
            String file = System.getProperty("javax.net.ssl.keyStore");
            if (file == null)
                throw new GeneralSecurityException("javax.net.ssl.keyStore is not set");
            // An unset password becomes an empty char array, which is used both to load the
            // keystore and to unlock its keys.
            char[] password = System.getProperty("javax.net.ssl.keyStorePassword", "").toCharArray();
            KeyStore keys = KeyStore.getInstance(System.getProperty("javax.net.ssl.keyStoreType", KeyStore.getDefaultType()));
            try (InputStream in = new FileInputStream(file))
            {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            // Null trust managers and a null random source leave those to the platform defaults,
            // so only the server key is configured here.
            ssl.init(kmf.getKeyManagers(), null, null);
            // The context is assigned only after init succeeds, so a half-built context is never
            // cached.
            context = ssl;
        }
        return context.getServerSocketFactory();
    }
}
