package com.welnomex.kernel.common;

import com.welnomex.common.uuid.UUID;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * Identity of a service registered at the kernel: its name, component ID ("GENERIC.dynamic"),
 * a service ID unique to this object, the host it runs on and the time it was made there.
 */
public class ServiceAttribute implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String serviceName;
    private final String componentID;
    private final String serviceID;
    private final String host;
    private final int port;
    private final String platform;
    private final String appServerPlatform;
    private final long localTimeStamp;

    public ServiceAttribute(String serviceName) {
        this(serviceName, null);
    }

    public ServiceAttribute(String serviceName, String componentID) {
        this(serviceName, componentID, 0, null);
    }

    /**
     * @param serviceName name of the service, e.g. PPECONTROLLER.
     * @param componentID component ID, "GENERIC.dynamic".
     * @param port port the service is exported on.
     * @param platform platform of the service's machine, e.g. ZOS.
     */
    public ServiceAttribute(String serviceName, String componentID, int port, String platform) {
        this.serviceName = serviceName;
        this.componentID = componentID;
        this.port = port;
        this.platform = platform;
        this.serviceID = new UUID().toString();
        this.host = localHost();
        this.appServerPlatform = System.getProperty("os.name");
        this.localTimeStamp = System.currentTimeMillis();
    }

    /** The address the services of this JVM are exported under. */
    private static String localHost() {
        String exported = System.getProperty("java.rmi.server.hostname");
        if (exported != null && exported.length() > 0) {
            return exported;
        }
        try {
            return InetAddress.getLocalHost().getHostAddress();
        }
        catch (Exception e) {
            return InetAddress.getLoopbackAddress().getHostAddress();
        }
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getComponentID() {
        return componentID;
    }

    public String getServiceID() {
        return serviceID;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getPlatform() {
        return platform;
    }

    /** The operating system the service's JVM runs on. */
    public String getAppServerPlatform() {
        return appServerPlatform;
    }

    /** Time, on the service's clock, at which this attribute was made. */
    public long getLocalTimeStamp() {
        return localTimeStamp;
    }

    /** The values as message arguments: name, component ID, service ID, host, port, platform. */
    public String[] toStringArray() {
        return new String[]{serviceName, componentID, serviceID, host, String.valueOf(port), platform};
    }

    public String toString() {
        return String.join(", ", toStringArray());
    }

    /** The part of a component ID before the first ".", or the whole ID if it has none. */
    public static String getGenericID(String componentID) {
        if (componentID == null) return null;
        int dot = componentID.indexOf('.');
        return (dot < 0) ? componentID : componentID.substring(0, dot);
    }

    /** The part of a component ID after the first ".", or null if it has none. */
    public static String getDynamicID(String componentID) {
        if (componentID == null) return null;
        int dot = componentID.indexOf('.');
        return (dot < 0) ? null : componentID.substring(dot + 1);
    }

    /**
     * The version number in a product version text, e.g. "6.1.0.17" in "Server 6.1.0.17 (build)";
     * the text itself if it holds no number.
     */
    public static String identifyVersion(String productVersion) {
        if (productVersion == null) return null;
        int start = 0;
        while (start < productVersion.length() && !Character.isDigit(productVersion.charAt(start))) start++;
        if (start == productVersion.length()) return productVersion.trim();
        int end = start;
        while (end < productVersion.length()
               && (Character.isDigit(productVersion.charAt(end)) || productVersion.charAt(end) == '.')) end++;
        while (productVersion.charAt(end - 1) == '.') end--;
        return productVersion.substring(start, end);
    }
}
