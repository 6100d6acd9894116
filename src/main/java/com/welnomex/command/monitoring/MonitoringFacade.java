/*
 * Declares the queries a monitoring caller makes of one application server, answered with
 * serializable runtime objects, untyped sets of resource records, a thread dump as text, a list
 * for one thread's stack and a live HTTP session count.
 */
package com.welnomex.command.monitoring;

import java.util.ArrayList;
import java.util.Set;

/**
 * Monitoring of an application server's resources, the same for every kind of server.
 */
public interface MonitoringFacade
{
    ClusterRuntime getClusterRuntime();

    ServerRuntime getServerRuntime();

    Set getApplications();

    Set getWebAppComponents();

    Set getEJBComponents();

    Set getConnectorConnectionPools();

    Set getConnectorConnections();

    Set getExecuteQueues();

    Set getJDBCConnectionPools();

    Set getServletSessions();

    JMSRuntime getJMSRuntime();

    JTARuntime getJTARuntime();

    /**
     * Returns a Set, where getJTARuntime returns a single JTARuntime; the set's element type is
     * not declared.
     */
    Set getJTARuntimes();

    ORBData getORBData();

    String getThreadDump();

    ArrayList getStackTrace(String groupName, String threadName);

    PerfSummary getPerfSummary(boolean populateActivity);

    PerfSnapshot getPerfSnapShot();

    int getLiveHTTPSessionsCount();
}
