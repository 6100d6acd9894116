package com.welnomex.kernel.common;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Implemented by the services the kernel tells of a change in a user's schedule configuration.
 */
public interface ScheduleConfigNotification extends Remote {

    void updatedScheduleConfig(ScheduleConfig config) throws RemoteException;

    void removedScheduleConfig(ScheduleConfig config) throws RemoteException;
}
