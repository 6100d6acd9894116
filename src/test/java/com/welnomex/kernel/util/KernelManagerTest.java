/*
 * Serves a dynamic-proxy Kernel through one RFSTask on a local server socket and checks that
 * KernelManager.getKernel, given that host and port, returns a stub whose getRMIPort call reaches
 * the proxy.
 */
package com.welnomex.kernel.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.welnomex.kernel.core.Kernel;
import com.welnomex.kernel.rfs.RFSTask;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.rmi.MarshalledObject;
import java.rmi.server.UnicastRemoteObject;

import org.junit.jupiter.api.Test;

class KernelManagerTest
{
    @Test
    void getKernelReadsTheStubAnRFSTaskSends() throws Exception
    {
        // an exported Kernel that answers getRMIPort
        Kernel kernel = (Kernel)Proxy.newProxyInstance(Kernel.class.getClassLoader(),
            new Class[]{Kernel.class}, (p, m, a) -> m.getName().equals("getRMIPort") ? "4711" : null);
        // Exporting makes the proxy a remote object, so the MarshalledObject built from it holds
        // its RMI stub rather than a copy.
        UnicastRemoteObject.exportObject(kernel, 0);
        try(ServerSocket rfs = new ServerSocket(0))
        {
            // The accept times out after ten seconds, so the server thread cannot hang if no
            // client ever connects.
            rfs.setSoTimeout(10000);
            Thread server = new Thread(() -> {
                try
                {
                    new RFSTask(new MarshalledObject(kernel), rfs.accept()).run();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            });
            server.setDaemon(true);
            server.start();
            Kernel found = KernelManager.getKernel("127.0.0.1", rfs.getLocalPort());
            assertEquals("4711", found.getRMIPort());
        }
        finally
        {
            // Unexported by force in finally, so the object is released even when the lookup
            // fails.
            UnicastRemoteObject.unexportObject(kernel, true);
        }
    }
}
