package com.welnomex.kernel.util;

import com.welnomex.kernel.common.AVMData;
import com.welnomex.kernel.common.AVMDataList;
import com.welnomex.kernel.core.Kernel;

import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * This class provides convenient methods for the client program that are capable of
 * connecting to Kernel(s).
 * The calls should use the Java RMI syntax to call methods.
 */
public class AvailManager {

    private static final String copyright = "(c) 2002 Acme Widgets Ltd.\n" +
            "All Rights Reserved\n";

    /** Host address of kernels specified. */
    String[] kernelHost;
    /** Kernel RFS port. */
    int[] kernelRFSPort;

    /**
     * Constructor taking in the kernels' locations.
     * 
     * @param addresses String specifying multiple kernels each specified as [host address]:[kernel RFS port number]. 
     *                  Multiple address specifications are separated by a space character. 
     */
    public AvailManager(final String addresses) throws IllegalArgumentException {
        // Create and install the security manager
        if (System.getSecurityManager() == null) {
            System.setSecurityManager(new RMISecurityManager());
        }
        
        // Each space-separated token must be host:port, split at the first colon. For example,
        // "kh1:4000 kh2:4001" gives two kernels. Any parse failure, including a non-numeric port,
        // is rethrown as IllegalArgumentException. An empty string gives no kernels.
        try {
            int i=0;
            StringTokenizer st = new StringTokenizer(addresses, " ");
            // Sized before any token is consumed, so both arrays hold exactly one slot per kernel.
            kernelHost = new String[st.countTokens()];
            kernelRFSPort = new int[st.countTokens()];
            while (st.hasMoreTokens()) {
                String addr = st.nextToken();
                int index = addr.indexOf(':');
                if (index == -1) throw new IllegalArgumentException("Kernel RFS port number not specified.");
                kernelHost[i] = addr.substring(0, index);
                kernelRFSPort[i] = Integer.parseInt(addr.substring(index+1));
                i++;
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e.toString());
        }
    }

    /**
     * Get the list of all liveness probes from the first kernel that answers.
     * This method queries a kernel once the connection to the kernel is established.
     * If it fails establishing a connection, then moves onto the next kernel.
     * If no kernel is found, then throws a RemoteException.
     */
    public AVMDataList getAllAliveProbe() throws RemoteException {
        // Only failed connections count toward kernelFailed. A kernel that connects but whose call
        // fails is skipped. If every kernel connects but every call fails, the empty list is
        // returned instead of an exception.
        AVMDataList result = new AVMDataList();
        Kernel kernel = null;
        int kernelFailed = 0;
        
        for (int i=0; i<kernelHost.length; i++) {
		try {
			kernel = KernelManager.getKernel(kernelHost[i], kernelRFSPort[i]);
		} catch (Exception e) {
			kernelFailed++;
			System.err.println(e.getMessage());
			continue;
		}
            try {
			// The first kernel that answers wins; later kernels are not asked.
			result = kernel.getAllAliveProbe();
			break;
            } catch (Exception e) {
                System.err.println(e.getMessage());
            }
        }
        // Also true with no kernels configured (0 == 0), so an empty address list always throws.
        if (kernelFailed == kernelHost.length) {
            throw new RemoteException("No Kernel is availabile");
        }
        return result;
    }
    

    /**
     * Get the AVMData of a single component.
     * 
     * @param probeComponentID the probe-component ID for which data will be returned
     * @return the AVMData for the single component
     * 
     * This method queries a kernel once the connection to the kernel is established.
     * If it fails establishing a connection, then moves onto the next kernel.
     * If no kernel is found, then throws a RemoteException.
     */
    public AVMData getAVMDataByProbeComponentID(final String probeComponentID) throws RemoteException {
        // Stays null, with no exception, when every reachable kernel's call fails.
        AVMData result = null;
        Kernel kernel = null;
        int kernelFailed = 0;
        
        for (int i=0; i<kernelHost.length; i++) {
		try {
			kernel = KernelManager.getKernel(kernelHost[i], kernelRFSPort[i]);
		} catch (Exception e) {
			kernelFailed++;
			System.err.println(e.getMessage());
			continue;
		}
            try {
			result = kernel.getAVMDataByProbeComponentID(probeComponentID);
			break;
            } catch (Exception e) {
                System.err.println(e.getMessage());
            }
        }
        if (kernelFailed == kernelHost.length) {
            throw new RemoteException("No Kernel is availabile");
        }
        return result;
    }

    /**
     * Get the list of all disabled probe IDs for the given user.
     *
     * This method queries a kernel once the connection to the kernel is established.
     * If it fails establishing a connection, then moves onto the next kernel.
     * If no kernel is found, then throws a RemoteException.
     */
    public ArrayList getAllDisabledProbeID(final String user) throws RemoteException {
        // Returned empty, with no exception, when every reachable kernel's call fails.
        ArrayList result = new ArrayList();
        Kernel kernel = null;
        int kernelFailed = 0;
        
        for (int i=0; i<kernelHost.length; i++) {
		try {
			kernel = KernelManager.getKernel(kernelHost[i], kernelRFSPort[i]);
		} catch (Exception e) {
			kernelFailed++;
			System.err.println(e.getMessage());
			continue;
		}
            try {
			result = kernel.getAllDisabledProbeID(user);
			break;
            } catch (Exception e) {
                System.err.println(e.getMessage());
            }
        }
        if (kernelFailed == kernelHost.length) {
            throw new RemoteException("No Kernel is availabile");
        }
        return result;
    }
}
