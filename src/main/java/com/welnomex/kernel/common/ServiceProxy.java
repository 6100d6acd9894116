package com.welnomex.kernel.common;

import java.io.IOException;
import java.io.Serializable;
import java.rmi.MarshalledObject;

/**
 * A registered service as handed out by the kernel: its marshalled stub, its attribute and its
 * contract (null where none applies).
 */
public class ServiceProxy implements Serializable {

    private static final long serialVersionUID = 1L;

    private final MarshalledObject service;
    private final ServiceAttribute serviceAttribute;
    private final ServiceContract serviceContract;

    public ServiceProxy(MarshalledObject service, ServiceAttribute serviceAttribute, ServiceContract serviceContract) {
        this.service = service;
        this.serviceAttribute = serviceAttribute;
        this.serviceContract = serviceContract;
    }

    /** The service's stub, unmarshalled anew on each call. */
    public Object getService() throws IOException, ClassNotFoundException {
        return service.get();
    }

    public ServiceAttribute getServiceAttribute() {
        return serviceAttribute;
    }
}
