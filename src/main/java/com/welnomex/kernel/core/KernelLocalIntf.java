package com.welnomex.kernel.core;

import com.welnomex.kernel.common.ServiceAttribute;

import java.rmi.MarshalledObject;
import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * Kernel calls made inside the kernel's JVM, by the ContractMonitor.
 */
public interface KernelLocalIntf
{
    /** Returns a copy of the registration DB: RegistrationKey to MarshalledObject. */
    public Hashtable getRegistrationDB();

    public MarshalledObject getMarshalledObject(RegistrationKey key);

    /** Drops a registered service whose contract has expired. */
    public void removeRegisteredServiceProxy(RegistrationKey key, ServiceAttribute attr)
        throws RemoteException;
}
