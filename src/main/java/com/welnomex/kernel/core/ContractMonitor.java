package com.welnomex.kernel.core;

import com.welnomex.common.log.Log;
import com.welnomex.kernel.common.ServiceContract;
import com.welnomex.kernel.rmi.CynExpThreadPool;
import com.welnomex.kernel.rmi.CynTask;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Checks the registered services once every contract duration and drops, through
 * removeRegisteredServiceProxy on its pool ("ContractMonitorPool"), each service that has missed
 * maxFailureCount renewals in a row.
 */
public class ContractMonitor extends Thread
{
    private KernelLocalIntf kernel_;
    private int duration_;
    private int maxFailureCount_;
    private Log log_;
    private CynExpThreadPool pool_;
    private boolean shutDown_ = false;

    // pending_ holds the keys whose removal is queued
    private HashSet pending_ = new HashSet();

    /** Constructor of ContractMonitor
     * @param kernel - the kernel whose registrations are checked
     * @param duration - contract duration in ms
     * @param maxFailureCount - renewals a service may miss before it is dropped
     * @param log - log handler
     * @param props - kernel properties (ContractMonitorPool.threadpool.*)
     */
    public ContractMonitor(KernelLocalIntf kernel, int duration, int maxFailureCount,
                           Log log, Properties props)
    {
        super("CONTRACTMTR");
        kernel_ = kernel;
        duration_ = duration;
        maxFailureCount_ = maxFailureCount;
        log_ = log;
        pool_ = new CynExpThreadPool("ContractMonitorPool", 10, log, props);
        pool_.startTaskTimerThread(true);
        setDaemon(true);
    }

    public void run()
    {
        while(!shutDown_)
        {
            try
            {
                checkContracts();
                Thread.sleep(duration_);
            }
            catch(InterruptedException ie) {}
            catch(Throwable th)
            {
                log_.error("CYNK0001E", th);
            }
        }
    }

    /** checkContracts
     * queues the removal of every service whose last renewal is more than
     * maxFailureCount durations ago
     */
    void checkContracts()
    {
        long now = System.currentTimeMillis();
        Hashtable regDB = kernel_.getRegistrationDB();
        for(Enumeration e = regDB.keys(); e.hasMoreElements();)
        {
            final RegistrationKey key = (RegistrationKey)e.nextElement();
            ServiceContract contract = key.getServiceContract();
            if(now - contract.getContractIssued() <= (long)duration_ * maxFailureCount_)
                continue;

            synchronized(pending_)
            {
                if(!pending_.add(key)) continue;
            }
            pool_.addTask(new CynTask()
            {
                public void run()
                {
                    try
                    {
                        kernel_.removeRegisteredServiceProxy(key, key.getServiceAttribute());
                    }
                    catch(Exception exc)
                    {
                        log_.error("CYNK0001E", exc);
                    }
                    synchronized(pending_)
                    {
                        pending_.remove(key);
                    }
                }
            });
        }
    }

    public CynExpThreadPool getThreadPool()
    {
        return pool_;
    }

    /** shutDown
     * stops the checks and the pool
     */
    public void shutDown()
    {
        shutDown_ = true;
        interrupt();
        pool_.stop();
    }
}
