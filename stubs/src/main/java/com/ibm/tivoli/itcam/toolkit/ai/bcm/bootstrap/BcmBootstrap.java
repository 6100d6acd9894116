// Stand-in for the outside toolkit's bootstrap: the process-wide registry of product classes,
// the sink for exceptions they report, and the holder of the shared thread pool manager.
package com.ibm.tivoli.itcam.toolkit.ai.bcm.bootstrap;

import java.util.HashSet;
import java.util.Set;

import com.ibm.tivoli.itcam.toolkit.ai.threadpool.ThreadPoolManager;

public class BcmBootstrap
{
    private static final BcmBootstrap instance = new BcmBootstrap();

    private static final Set<Class> productClasses = new HashSet<Class>();

    private final ThreadPoolManager threadPoolManager = new ThreadPoolManager();

    public static BcmBootstrap getBcmBootstrap()
    {
        return instance;
    }

    public ThreadPoolManager getThreadPoolManager()
    {
        return threadPoolManager;
    }

    public static synchronized void registerProductClass(Class cls)
    {
        productClasses.add(cls);
    }

    public static synchronized boolean isProductClass(Class cls)
    {
        return productClasses.contains(cls);
    }

    public static void exceptionOccurred(Class cls, String method, Throwable t)
    {
        System.err.println("BcmBootstrap: exception in " + cls.getName() + "." + method + ": " + t);
        t.printStackTrace(System.err);
    }
}
