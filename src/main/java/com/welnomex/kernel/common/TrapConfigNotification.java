package com.welnomex.kernel.common;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Implemented by the services the kernel tells of a change in a user's trap configuration.
 */
public interface TrapConfigNotification extends Remote {

    void updatedTrapConfig(TrapConfig config) throws RemoteException;

    void removedTrapConfig(TrapConfig config) throws RemoteException;
}
