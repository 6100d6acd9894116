/*
 * Runs as an exported RMI service that joins the kernel and then idles until shut down. run
 * exports the object on the first free port in a configured range, builds an identifier and
 * platform string, joins with a ServiceAttribute, and parks its thread in goToSleep. shutDown,
 * called from another thread, sets shutDown_, unexports the object, interrupts the parked thread
 * and leaves under the ID that join returned. The other remote methods only print a message;
 * dumpState also returns this, getMonitoredResources returns null, and ping counts its calls.
 */
package com.welnomex.kernel.test;

import com.welnomex.common.uuid.UUID;
import com.welnomex.kernel.common.WelnomexService;
import com.welnomex.kernel.common.WelnomexServiceIntfRMI;
import com.welnomex.kernel.common.LeaseExtension;
import com.welnomex.kernel.common.ServiceAttribute;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Date;

public class KernelClient extends WelnomexService implements Runnable, WelnomexServiceIntfRMI {

    private long pingCounter_;
    private long joinCounter_;
    private String octigateId_;
    private String platform_;
    private Thread thread_;
    private boolean shutDown_ = false;
    private int port_;
    private String serviceID_;

    /**
     * Shared by all instances and read only by the fallback identifier in init; each use takes the
     * current value and then increments it.
     */
    private static int clientNumber_ = 0;
    private KernelClientAVM avail_ = null;

    public void startService() throws RemoteException {
    	System.out.println("# startService called");
    }

    public void stopService() throws RemoteException {
    	System.out.println("# stopService called");
    }

    public Object dumpState() throws RemoteException {
    	System.out.println("# dumpState");
        return this;
    }

    public void restartService() throws RemoteException {
    	System.out.println("# restartService called");
    }

    public void changeLogLevel(int level) throws RemoteException {
    	System.out.println("# changeLogLevel called");
    }

    public ArrayList getMonitoredResources() throws RemoteException {
    	System.out.println("# getMonitoredResources called");
        return null;
    }

    public String ping() throws RemoteException {
        String msg = "Kernel Client is alive: " + new Date();
        pingCounter_ += 1;
        return msg;
    }

    public void run() {
	try {
        	init();
        	// The ServiceAttribute needs port_, octigateId_ and platform_, so init must run first.
        	ServiceAttribute sa = new ServiceAttribute("EXAMPLE", octigateId_, port_, platform_);
        	avail_ = new KernelClientAVM();
		// serviceID_ is kept for leave in shutDown; if any step above throws, it stays null and
		// the thread still goes to sleep.
		serviceID_ = join(this, sa, null);
        } catch (Exception exc) {
        	exc.printStackTrace();
        }
        goToSleep();
    }

    public void shutDown() {
    	System.out.println("KernelClient shutting down: " + platform_);
	shutDown_ = true;
        try {
            UnicastRemoteObject.unexportObject(this, true);
        } catch (Throwable exc) {
        	exc.printStackTrace();
        }
        try {
        	// Wakes goToSleep early; any failure here, such as a thread not yet recorded, is
        	// ignored so that leave still runs.
        	thread_.interrupt();
	} catch(Throwable e){
        }
        try {
            leave(serviceID_);
        } catch (Exception exc) {
        	exc.printStackTrace();
        }
    }

    private void goToSleep() {
        // The running thread is recorded so shutDown can interrupt it; catching the interrupt
        // clears its flag, so the loop ends through shutDown_, which shutDown sets before
        // interrupting.
        thread_ = Thread.currentThread();
        while (!shutDown_ && !thread_.isInterrupted()) {
            try {
                Thread.sleep(3600000);
            } catch (InterruptedException ie) {
            }
        }
        try {
		Thread.sleep(2000);
        } catch (InterruptedException ie) {
        }
    }

    private void init() throws RemoteException, UnknownHostException {
        // The port is taken first because getPlatform embeds both port_ and octigateId_ in the
        // platform string.
        port_ = exportObj();
        try {
        	octigateId_ = new UUID().toString();
        } catch (Exception e) {
        	// Fallback when UUID creation fails: a fixed prefix plus the shared counter, so
        	// fallback IDs within one JVM differ only by suffix.
        	octigateId_ = "703a0bc6-a8f7-d701-c33b-000bdb255536" + clientNumber_++;
        }
        platform_ = getPlatform();
    }

    private int exportObj() throws RemoteException {
        // Range bounds come from system properties and default to 10200 through 10400; a
        // non-numeric value makes parseInt throw NumberFormatException.
        String startPortStr = System.getProperty("kernelclient.startport", "10200");
        String endPortStr = System.getProperty("kernelclient.endport", "10400");
        int startPort = Integer.parseInt(startPortStr);
        int endPort = Integer.parseInt(endPortStr);
        port_ = exportThis(startPort, endPort);
        return port_;
    }

    /**
     * Tries each port from port up to endPort inclusive, one recursion level per busy port (up to
     * 201 with the defaults). Throws only after endPort itself fails.
     */
    private final int exportThis(int port, int endPort) throws RemoteException {
        try {
        	UnicastRemoteObject.exportObject(this, port);
        } catch (RemoteException re) {
            if (port == endPort) {
            	System.err.println("Port Allocation Failed tried all ports: " + endPort);
                throw new RemoteException("Failed to allocate port for Controller");
            } else {
                return (exportThis(port + 1, endPort));
            }
        }
        return port;
    }

    private String getPlatform() throws UnknownHostException {
        InetAddress inet = InetAddress.getLocalHost();
        // Example result for port 10200: "<address, name, 10200, id >", built from the local
        // host's address and name.
        String result = "<" + inet.getHostAddress() + ", " + inet.getHostName() + ", "
                + port_ + ", " + octigateId_ + " >";
        System.out.println("Platform: " + result);
        return result;
    }

    /**
     * Lease extension whose update only counts calls; implementing Cloneable lets getClone return
     * a shallow copy from Object.clone, or null if cloning throws.
     */
    class KernelClientAVM implements LeaseExtension, Serializable, Cloneable {
	int updateCnt = 0;

	public void update() {
		updateCnt++;
	}

	public Object getClone() {
		try {
		return this.clone();
		} catch (Exception e) {
		}
		return null;
	}
    }

    public static void main(String[] argv) {
        KernelClient client = new KernelClient();
        Thread thr = new Thread(client);
	thr.start();
    }
}
