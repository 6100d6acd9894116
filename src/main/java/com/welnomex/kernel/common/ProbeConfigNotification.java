package com.welnomex.kernel.common;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Implemented by the services the kernel tells of a change in a user's probe configuration.
 */
public interface ProbeConfigNotification extends Remote {

    void updatedProbeConfig(ProbeConfig config) throws RemoteException;

    void removedProbeConfig(ProbeConfig config) throws RemoteException;
}
