/*
 * Keeps a service joined to one or more kernels listed in a space-separated host:port string. join
 * starts one JoinWorker thread per kernel; each worker repeatedly calls the kernel's join with the
 * marshalled proxy, sleeps for the duration in the returned contract, and after any failure waits
 * 15 seconds and reconnects. All workers are recorded in joinWorker, which leave scans to end
 * those for a service ID before telling every kernel that the service has left.
 */
package com.welnomex.kernel.util;

import com.welnomex.kernel.common.LeaseExtension;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.common.ServiceContract;
import com.welnomex.kernel.common.log.KernelCommonLogger;
import com.welnomex.kernel.core.Kernel;

import java.io.IOException;
import java.rmi.MarshalledObject;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class JoinManager {

    private static final String copyright = "(c) 2002-2003 Acme Widgets Ltd.\n" +
            "All Rights Reserved\n";

    /** Host address of kernels specified. */
    String[] kernelHost;
    /** Kernel RFS port. */
    int[] kernelRFSPort;

    /** Join workers */
    Vector joinWorker;

    private final String LEASE_EXTENSION_CLONE_METHOD_NAME = "clone";

    public JoinManager(final String addresses) throws IllegalArgumentException {
        // Create and install the security manager
        if (System.getSecurityManager() == null) {
            System.setSecurityManager(new RMISecurityManager());
        }
        try {
            int i = 0;
            // Example: "hostA:4000 hostB:4001" gives kernelHost [hostA, hostB] and kernelRFSPort
            // [4000, 4001]. An empty string gives empty arrays, so join starts no workers. A token
            // without a colon or with a non-numeric port fails, and every error is rethrown as
            // IllegalArgumentException carrying the original's text.
            StringTokenizer st = new StringTokenizer(addresses, " ");
            kernelHost = new String[st.countTokens()];
            kernelRFSPort = new int[st.countTokens()];

            joinWorker = new Vector();

            while (st.hasMoreTokens()) {
                String addr = st.nextToken();
                int index = addr.indexOf(':');
                if (index == -1) throw new IllegalArgumentException("Kernel RFS port number not specified.");
                kernelHost[i] = addr.substring(0, index);
                kernelRFSPort[i] = Integer.parseInt(addr.substring(index + 1));
                i++;
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e.toString());
        }
    }

    public void leave(String serviceID) throws RemoteException {
        boolean found = false;
        // Every worker whose attribute has a matching ID is ended, one per kernel for a single
        // join. end only sets a flag, so a worker stops after its current sleep, and ended workers
        // remain in joinWorker.
        for (Enumeration e = joinWorker.elements(); e.hasMoreElements()
                ;) {
            JoinWorker worker = (JoinWorker) e.nextElement();
            ServiceAttribute attribute = worker.getServiceAttribute();
            if (serviceID.equals(attribute.getServiceID())) {
                worker.end();
                found = true;
            }
        }
        if (!found) {
            // No such service found ....
            KernelCommonLogger.getInstance().logstdout("Warning: <JoinManager> No such service found in the table.");
        }
        // tell every kernel that the service leaves
        for (int i = 0; i < kernelHost.length; i++) {
            // Kernels are told in array order and a failure at one propagates, so later kernels
            // are not told.
            Kernel kernel = KernelManager.getKernel(kernelHost[i], kernelRFSPort[i]);
            kernel.leave(serviceID);
        }
    }

    /**
     * Joins the Kernel with the single proxy.
     */
    public void join(Object proxy, ServiceAttribute attr) throws RemoteException {
        join(proxy, attr, null);

    }

    /**
     * Each pass creates and starts one worker per kernel; with a lease extension, each worker gets
     * its own object from getClone instead of the shared one. leaseExt must implement
     * LeaseExtension or the cast fails. Any exception, including a proxy that cannot be
     * marshalled, is rethrown as RemoteException, but workers already started for earlier kernels
     * keep running and stay recorded.
     */
    public void join(Object proxy, ServiceAttribute attr, Object leaseExt) throws RemoteException {

        try {
            JoinWorker worker;
            for (int i = 0; i < kernelHost.length; i++) {
                String name = attr.getServiceName();
                String id = attr.getComponentID();
                String host = attr.getHost();
                if (leaseExt != null) {
                    Object leaseClone = ((LeaseExtension) leaseExt).getClone();
                    worker = new JoinWorker(this, kernelHost[i], kernelRFSPort[i], proxy, attr, leaseClone);
                } else {
                    worker = new JoinWorker(this, kernelHost[i], kernelRFSPort[i], proxy, attr, null);
                }
                joinWorker.add(worker);
                worker.setPriority(Thread.MAX_PRIORITY);
                // The name set here replaces the one given in the JoinWorker constructor.
                worker.setName("JMGR-" + kernelHost[i] + ":" + kernelRFSPort[i]);
                worker.start();
            }
        } catch (Exception e) {
            throw new RemoteException(e.toString());
        }
    }


    static class JoinWorker extends Thread {
        private final int SLEEP_DURATION = 15000;

        String host;
        int port;
        Object proxy;
        ServiceAttribute attr;
        Object leaseExt;
        MarshalledObject mObject;
        /**
         * volatile so that end, called from another thread, is seen by the loop in run.
         */
        volatile boolean stop = false;

        private final JoinManager joinManager;

        public JoinWorker(final JoinManager joinManager, String host, int port, Object proxy, ServiceAttribute attr, Object leaseExt)
                throws IOException {
            this.joinManager = joinManager;
            this.host = host;
            this.port = port;
            this.proxy = proxy;
            this.attr = attr;
            this.leaseExt = leaseExt;
            this.setName("Kernel HearBeat Thread");
            // The proxy is marshalled once here and the same MarshalledObject is sent on every
            // join; a proxy that cannot be serialized makes the constructor throw IOException.
            mObject = new MarshalledObject(this.proxy);
        }

        public void end() {
            stop = true;
        }

        public ServiceAttribute getServiceAttribute() {
            return attr;
        }

        public void run() {
            // first is passed to the kernel's join until one join returns; logFlag makes the
            // joined message print on the first attempt and on the first attempt after each
            // failure.
            boolean first = true;
            boolean logFlag = true;
            Kernel kernel = null;
            ServiceContract contract = null;

            // Get the service details for the log messages
            String serviceName = attr.getServiceName();
            String componentID = attr.getComponentID();
            String IP = attr.getHost();


            while (!stop) {

                try {
                    // Get the access to the Kernel
                    if (kernel == null) {
                        // The kernel reference is reused across renewals and cleared on failure,
                        // so the next pass looks it up again.
                        kernel = KernelManager.getKernel(host, port);
                    }

                    // call the lease update
                    if (leaseExt != null) {
                        // The lease extension is updated before every join attempt, including
                        // retries after a failure.
                        LeaseExtension ext = (LeaseExtension) leaseExt;
                        ext.update();
                    }

                    // log message to indicate that service joined with Kernel
                    if (logFlag) {
                        // The message is printed before join is called. On ZOS or OS390 it carries
                        // a code and is printed only for PPECONTROLLER or PPEPROBE; other services
                        // print nothing there.
                        if ("ZOS".equals(attr.getPlatform()) || "OS390".equals(attr.getPlatform())) {
                            if (attr.getServiceName().equals("PPECONTROLLER"))
                                KernelCommonLogger.getInstance().logstdout("CYNK0001I\t<" + serviceName + ", " + componentID + ", " + IP + "> Successfully joined Kernel " + host + ":" + port);
                            if (attr.getServiceName().equals("PPEPROBE"))
                                KernelCommonLogger.getInstance().logstdout("CYNK0002I\t<" + serviceName + ", " + componentID + ", " + IP + "> Successfully joined Kernel " + host + ":" + port);

                        } else {
                            KernelCommonLogger.getInstance().logstdout
                            ("<" + serviceName + ", " + componentID + ", " + IP + "> " + "Successfully joined Kernel " + host + ":" + port);
                        }
                    }

                    // perform the join operation and get the contract
                    contract = kernel.join(mObject, //proxy
                            attr,      //serviceAttribute
                            leaseExt,  // LeaseExtension
                            first);
                    first = false;
                    logFlag = false;                    // reset the flag to false

                    // setting the thread priority to MAX
                    if (Thread.currentThread().getPriority() != Thread.MAX_PRIORITY) {
                        // Priority returns to MAX after a successful join, having been lowered to
                        // NORM by a failure.
                        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                    }

                    // take the absolute value in case of getting a negative duration
                    long sleepTime = Math.abs(contract.getDuration());
                    // Example: a duration of -30000 sleeps 30000 ms. An interrupt during this
                    // sleep lands in the catch below and counts as a failed join.
                    Thread.sleep(sleepTime);
                }


                // if could not get a join/renewal
                catch (Exception e) {
                    KernelCommonLogger.getInstance().logstderr("Unable to join Kernel " + host + ":" + port + " - " + e.getMessage());

                    // reduce the priority of the worker to NORM_PRIORITY
                    if (Thread.currentThread().getPriority() != Thread.NORM_PRIORITY) {
                        Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
                    }
                    // set to log message in next iteration
                    logFlag = true;
                    // stop is checked only at the top of the loop, so an ended worker may still
                    // finish this retry wait first.
                    kernel = null;
                    try {
                        // sleep the thread for SLEEP_DURATION
                        Thread.sleep(SLEEP_DURATION);
                    } catch (InterruptedException ie) {
                        KernelCommonLogger.getInstance().logstderr(ie.getMessage());
                    }
                }

            }
        }
    }
}
