/*
 * Checks that ContractMonitor removes a registered service whose contract was not renewed in time
 * and keeps one that was. The kernel is faked over a plain Hashtable: removals are recorded in
 * removed, and getRegistrationDB hands out a copy, so removing entries during a check does not
 * change the table being walked.
 */
package com.welnomex.kernel.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welnomex.common.log.Log;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.common.ServiceContract;

import java.rmi.MarshalledObject;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class ContractMonitorTest
{
    @Test
    void dropsOnlyServicesThatMissedTheirRenewals() throws Exception
    {
        Hashtable regDB = new Hashtable();
        Vector removed = new Vector();
        KernelLocalIntf kernel = new KernelLocalIntf()
        {
            public Hashtable getRegistrationDB() { return (Hashtable)regDB.clone(); }
            public MarshalledObject getMarshalledObject(RegistrationKey key) { return (MarshalledObject)regDB.get(key); }
            public void removeRegisteredServiceProxy(RegistrationKey key, ServiceAttribute attr)
            {
                regDB.remove(key);
                removed.add(attr.getComponentID());
            }
        };
        // Both services start with the same contract value of 100.
        RegistrationKey late = new RegistrationKey(new ServiceAttribute("EXAMPLE", "LATE.1"), new ServiceContract(100));
        RegistrationKey renewed = new RegistrationKey(new ServiceAttribute("EXAMPLE", "RENEWED.1"), new ServiceContract(100));
        regDB.put(late, new MarshalledObject("late"));
        regDB.put(renewed, new MarshalledObject("renewed"));

        ContractMonitor monitor = new ContractMonitor(kernel, 100, 2, new Log(ContractMonitorTest.class), null);
        try
        {
            // Waits 250 ms, longer than the contract of 100 given above, then renews only one
            // service just before the check.
            Thread.sleep(250);
            renewed.getServiceContract().renew(100);
            monitor.checkContracts();
            long end = System.currentTimeMillis() + 5000;
            while(removed.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20);
            assertEquals("[LATE.1]", removed.toString());
            assertTrue(regDB.containsKey(renewed));
        }
        finally
        {
            // Stops the monitor even when an assertion fails.
            monitor.shutDown();
        }
    }
}
