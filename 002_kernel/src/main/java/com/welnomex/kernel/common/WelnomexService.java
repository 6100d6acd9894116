package com.welnomex.kernel.common;

import com.welnomex.kernel.util.JoinManager;

import java.rmi.RemoteException;

/**
 * Base class of services that join the kernels named by the system property kernel.rfs.address
 * ("host:rfsPort host2:rfsPort2 ...") and stay joined through JoinManager.
 */
public class WelnomexService {

    /**
     * Joins every kernel and keeps renewing the contract.
     * @return the service ID of the joined service
     */
    public String join(Object proxy, ServiceAttribute attr, Object leaseExt) throws RemoteException {
        String addresses = System.getProperty("kernel.rfs.address");
        if (addresses == null) {
            throw new RemoteException("kernel.rfs.address is not set");
        }
        new JoinManager(addresses).join(proxy, attr, leaseExt);
        return attr.getServiceID();
    }
}
