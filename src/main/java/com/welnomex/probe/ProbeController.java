package com.welnomex.probe;

import com.welnomex.command.runtime.AppServerInfo;
import com.welnomex.command.runtime.JREInfo;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The probe controller (PPECONTROLLER) as the kernel reaches it: on the controller's first join
 * the kernel reads these by name and writes them into the SERVERS row of the controller's ID.
 */
public interface ProbeController extends Remote
{
    String getAdminServerName() throws RemoteException;

    String getAppServerName() throws RemoteException;

    /** The application server's listening port. */
    String getListeningPort() throws RemoteException;

    AppServerInfo getAppServerInfo() throws RemoteException;

    JREInfo getJREInfo() throws RemoteException;
}
