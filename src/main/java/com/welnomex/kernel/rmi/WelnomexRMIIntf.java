/*
 * Declares the remote administration calls: a ping, stopping, changing the log level, and reading
 * the platform description, IP address, RMI port and start time.
 */
package com.welnomex.kernel.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;

/**
 * Remote administration calls every WelnomexRMIProxy answers.
 */
public interface WelnomexRMIIntf extends Remote
{
    public String ping() throws RemoteException;

    public void stop() throws RemoteException;

    public void changeLogLevel(int level) throws RemoteException;

    public String getPlatformDesc() throws RemoteException;

    public String getIPAddress() throws RemoteException;

    /**
     * The port comes back as a String, not as an int.
     */
    public String getRMIPort() throws RemoteException;

    public Date getStartTime() throws RemoteException;
}
