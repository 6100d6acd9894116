package com.welnomex.kernel.common;

/**
 * Looks up probe configurations of user "welnomex" at the kernel named by the system properties
 * kernel.rfs.address ("host:rfsPort") and kernel.codebase. The kernel's classes come from its
 * codebase server through HTTPClassLoader, so a tool that holds only kernel.common can use it.
 */
public class ProbeConfigAgent {

    private static final String USER = "welnomex";

    /**
     * The configuration of the probe with the given controller component ID, or null if the
     * kernel has none.
     */
    public ProbeConfig getProbeConfigByControllerID(String controllerID) throws Exception {
        String[] address = System.getProperty("kernel.rfs.address").split(":");
        HTTPClassLoader loader = new HTTPClassLoader(System.getProperty("kernel.codebase"),
                                                     Thread.currentThread().getContextClassLoader());
        Object kernel = loader.getClass("com.welnomex.kernel.util.KernelManager")
            .getMethod("getKernel", String.class, int.class)
            .invoke(null, address[0], Integer.valueOf(address[1]));
        return (ProbeConfig)loader.getClass("com.welnomex.kernel.core.Kernel")
            .getMethod("getProbeConfigByControllerID", String.class, String.class)
            .invoke(kernel, controllerID, USER);
    }
}
