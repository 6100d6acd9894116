package com.ibm.tivoli.itcam.dc.serviceprovider;

/**
 * An event agent's service provider, handed out by an IAgentFactory.
 */
public interface IEventAgentServiceProvider
{
}
