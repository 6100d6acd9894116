/*
 * Command-line tool that removes one probe's configuration entry. It looks up the probe by
 * controller ID and replaces its component IDs with generic ones. It then loads the kernel classes
 * from a codebase through HTTPClassLoader and calls removeProbeConfig on the kernel by reflection.
 * The kernel address comes from the system property kernel.rfs.address as host:port, and the
 * codebase comes from kernel.codebase. Failures end the JVM with distinct statuses: 1 for a
 * missing argument or address, 2 for a bad port, 3 when the probe is not found and 4 for an
 * exception.
 */
package com.ibm.tivoli.itcam.dc.install;

import com.welnomex.kernel.common.HTTPClassLoader;
import com.welnomex.kernel.common.ProbeConfig;
import com.welnomex.kernel.common.ProbeConfigAgent;
import com.welnomex.kernel.common.ServiceAttribute;

import java.lang.reflect.Method;

/**
 * Removes the MS entry for a probe. The controller ID of the probe is
 * supplied as the command line parameter.
 */

public class ProbeUnconfigurator {
    public final static String ID = "@(#)55 1.2 itcam.dc/ppe.probe/java/com/ibm/tivoli/itcam/dc/install/ProbeUnconfigurator.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 9/8/09 22:55:51";

    public final static String MAINT = "";

    /**
     * kernelHost and kernelRFSPort are filled by unconfigure from kernel.rfs.address before
     * getKernel is called.
     */
    private static String kernelHost;

    private static int kernelRFSPort;

    /**
     * Passed as the second argument of removeProbeConfig.
     */
    private final static String user = "welnomex";

    private static String mode;

    public static void main(String[] args) {
        // Command line input = ProbeID to be unconfigured
        if (args == null | args.length == 0) {
            System.err.println("Usage: ProbeUnconfigurator <PROBE_ID>");
            System.exit(1);
        }

        // Only the first argument is used; any further ones are ignored.
        unconfigure(args[0]);
    }

    protected static void unconfigure(String probeid) {
        String rfsAddress = System.getProperty("kernel.rfs.address");
        String kernelCodebase = System.getProperty("kernel.codebase");

        if (rfsAddress == null) {
            System.out.println("ProbeUnconfigurator: kernel.rfs.address not set");
            System.out.println("ProbeUnconfigurator: Probe will not be unconfigured");
            System.exit(1);
        }

        // For example, myhost:9122 gives host myhost and port 9122. A value without a colon leaves
        // one token and exits with status 2, and any tokens after the second are ignored.
        String[] tokens = rfsAddress.split(":");
        kernelHost = tokens[0];
        if (tokens.length < 2) {
            System.out.println("ProbeUnconfigurator: invalid rfs port found in " + rfsAddress);
            System.exit(2);
        }
        try {
            kernelRFSPort = Integer.parseInt(tokens[1]);
        } catch (NumberFormatException nfe) {
            System.out.println("ProbeUnconfigurator: invalid rfs port found in " + rfsAddress);
            System.exit(2);
        }
        Object kernel = null;
        try {

            // get probeConfig object for the probeid input
            ProbeConfigAgent probeConfigAgent = new ProbeConfigAgent();
            ProbeConfig probeConfig = probeConfigAgent.getProbeConfigByControllerID(probeid);
            if (probeConfig == null) {
                System.out.println("ProbeUnconfigurator: Probe with ID " + probeid + " not found in MS");
                System.exit(3);
            }
            // Both IDs are replaced with their generic forms on the looked-up config before it is
            // handed to removeProbeConfig.
            String gControllerID = ServiceAttribute.getGenericID(probeConfig
                    .getControllerComponentID());
            String gProbeID = ServiceAttribute.getGenericID(probeConfig
                    .getProbeComponentID());
            probeConfig.setControllerComponentID(gControllerID);
            probeConfig.setProbeComponentID(gProbeID);
            HTTPClassLoader httpClassLoader = new HTTPClassLoader(kernelCodebase, Thread.currentThread().getContextClassLoader());

            Class kernelManagerClass = httpClassLoader
                    .getClass("com.welnomex.kernel.util.KernelManager");
            Class[] parms = new Class[2];
            // The same parms array is reused for the second lookup after both slots are
            // overwritten.
            parms[0] = String.class;
            parms[1] = int.class;
            Method getKernelMethod = kernelManagerClass.getMethod("getKernel",
                    parms);

            Object[] args = new Object[2];
            args[0] = kernelHost;
            args[1] = Integer.valueOf(kernelRFSPort);

            // getKernel is static, so it is invoked with a null target.
            kernel = getKernelMethod.invoke(null, args);

            // Now call kernel.removeProbeConfig() to remove probe entry
            Class kernelClass = httpClassLoader
                    .getClass("com.welnomex.kernel.core.Kernel");
            parms[0] = ProbeConfig.class;
            parms[1] = String.class;
            Method removeProbeConfigMethod = kernelClass.getMethod(
                    "removeProbeConfig", parms);
            args[0] = probeConfig;
            args[1] = user;
            // A null return would fail to unbox on the next line and end in the catch with status
            // 4.
            Integer retCode = (Integer) removeProbeConfigMethod.invoke(kernel,
                    args);
            int rc = retCode.intValue();
            // Only 1 counts as success. Any other code prints a failure message, but the method
            // still returns normally without setting an exit status.
            if (rc == 1) {
                System.out.println("ProbeUnconfigurator: removeProbeConfig succeeded.");
            } else {
                System.out.println("ProbeUnconfigurator: removeProbeConfig failed");
                System.out.println("ProbeUnconfigurator: DC may need to be manually unconfigured in VE");
            }
        } catch (Throwable x) {
            System.out.println("ProbeUnconfigurator: Exception");
            x.printStackTrace();
            System.exit(4);
        }
    }

}
