package com.welnomex.kernel.common;

import java.io.Serializable;

/**
 * A web server polled by a polling agent: host and port, the ID it has in the POLLINGWEBSERVER
 * table and the time it was added. Two infos are equal when both name a host and have the same
 * host and port, or, where one of them was made from an ID alone, when their IDs match.
 */
public class WebServerInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ip;
    private int port;
    private int serverId;
    private long dateAdded;

    public WebServerInfo() {
    }

    public WebServerInfo(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public WebServerInfo(int serverId) {
        this.serverId = serverId;
    }

    public String getIP() {
        return ip;
    }

    public void setIP(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof WebServerInfo)) return false;
        WebServerInfo other = (WebServerInfo)obj;
        if (ip == null || other.ip == null) return serverId == other.serverId;
        return ip.equalsIgnoreCase(other.ip) && port == other.port;
    }

    /**
     * An info made from an ID alone can equal one made from host and port, so no field can feed
     * the hash: all infos share one bucket.
     */
    public int hashCode() {
        return WebServerInfo.class.getName().hashCode();
    }
}
