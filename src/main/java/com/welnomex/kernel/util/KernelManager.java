package com.welnomex.kernel.util;

import com.welnomex.kernel.core.Kernel;

import java.io.ObjectInputStream;
import java.net.Socket;
import java.rmi.MarshalledObject;
import java.rmi.RemoteException;

/**
 * Finds a kernel through its RFS server, which sends the kernel's marshalled remote reference
 * (see RFSTask) on each connection.
 */
public class KernelManager {

    /**
     * Returns the remote reference of the kernel whose RFS server listens on host:rfsPort.
     */
    public static Kernel getKernel(String host, int rfsPort) throws RemoteException {
        try (Socket socket = new Socket(host, rfsPort);
             ObjectInputStream in = new ObjectInputStream(socket.getInputStream())) {
            MarshalledObject mo = (MarshalledObject) in.readObject();
            return (Kernel) mo.get();
        } catch (Exception e) {
            throw new RemoteException("Unable to get the Kernel at " + host + ":" + rfsPort, e);
        }
    }
}
