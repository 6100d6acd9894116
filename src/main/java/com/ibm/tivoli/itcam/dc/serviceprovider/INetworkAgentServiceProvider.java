package com.ibm.tivoli.itcam.dc.serviceprovider;

/**
 * A network agent's service provider, handed out by an IAgentFactory.
 */
public interface INetworkAgentServiceProvider
{
}
