// Stand-in for the outside toolkit's MBean-server connector: it hands on to the platform MBean
// server of this JVM.
package com.ibm.tivoli.itcam.toolkit.jmxe.connector;

import java.lang.management.ManagementFactory;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.MBeanInfo;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.ReflectionException;

public class MBeanServer
{
    private final javax.management.MBeanServer server = ManagementFactory.getPlatformMBeanServer();

    public Set queryNames(ObjectName name, QueryExp query)
    {
        return server.queryNames(name, query);
    }

    public MBeanInfo getMBeanInfo(ObjectName name)
            throws InstanceNotFoundException, IntrospectionException, ReflectionException
    {
        return server.getMBeanInfo(name);
    }
}
