package com.welnomex.kernel.common;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Implemented by the services the kernel tells of a change in a user's system configuration.
 */
public interface SystemConfigNotification extends Remote {

    void updatedSystemConfig(SystemConfig config) throws RemoteException;
}
