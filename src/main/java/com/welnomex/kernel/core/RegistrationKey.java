package com.welnomex.kernel.core;

import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.common.ServiceContract;

/**
 * Key of one registered service in the kernel's registration DB: its attribute and its
 * contract. Keys are compared by identity.
 */
public class RegistrationKey
{
    private ServiceAttribute attr_;
    private ServiceContract contract_;

    public RegistrationKey(ServiceAttribute attr, ServiceContract contract)
    {
        attr_ = attr;
        contract_ = contract;
    }

    public ServiceAttribute getServiceAttribute()
    {
        return attr_;
    }

    public ServiceContract getServiceContract()
    {
        return contract_;
    }
}
