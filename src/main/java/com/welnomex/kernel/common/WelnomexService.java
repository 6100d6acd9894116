package com.welnomex.kernel.common;

import com.welnomex.kernel.util.JoinManager;

import java.rmi.RemoteException;

/**
 * Base class of services that join the kernels named by the system property kernel.rfs.address
 * ("host:rfsPort host2:rfsPort2 ...") and stay joined through JoinManager.
 */
public class WelnomexService {

    private JoinManager joinManager_;

    /**
     * Joins every kernel and keeps renewing the contract.
     * @return the service ID of the joined service
     */
    public String join(Object proxy, ServiceAttribute attr, Object leaseExt) throws RemoteException {
        String addresses = System.getProperty("kernel.rfs.address");
        if (addresses == null) {
            throw new RemoteException("kernel.rfs.address is not set");
        }
        joinManager_ = new JoinManager(addresses);
        joinManager_.join(proxy, attr, leaseExt);
        return attr.getServiceID();
    }

    /**
     * Stops renewing the service's contract and tells every kernel that the service leaves.
     */
    public void leave(String serviceID) throws RemoteException {
        joinManager_.leave(serviceID);
    }
}
