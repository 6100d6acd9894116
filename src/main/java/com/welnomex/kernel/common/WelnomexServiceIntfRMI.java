/*
 * Declares the operations a client can call on a Welnomex service over RMI: start, stop, restart,
 * ping, dump state, change the log level and list monitored resources, each able to fail with
 * RemoteException.
 */
package com.welnomex.kernel.common;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * Remote control interface of a Welnomex service.
 */
public interface WelnomexServiceIntfRMI extends Remote {

    public void startService() throws RemoteException;

    public void stopService() throws RemoteException;

    public Object dumpState() throws RemoteException;

    public void restartService() throws RemoteException;

    public void changeLogLevel(int level) throws RemoteException;

    public ArrayList getMonitoredResources() throws RemoteException;

    public String ping() throws RemoteException;
}
