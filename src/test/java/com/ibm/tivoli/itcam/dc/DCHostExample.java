package com.ibm.tivoli.itcam.dc;

import java.util.HashMap;

/**
 * The host's part, as an instrumented application server does it: the collector's settings, then
 * the data-collector service named by the setting itcam61.dc.service.probe, loaded by its class
 * name, initialized and started. The host calls stop on the service when the server stops.
 */
public class DCHostExample
{
    public static IDCService start(String kernelAddress) throws Exception
    {
        System.setProperty("kernel.rfs.address", kernelAddress);
        System.setProperty("am.socket.bindip", "127.0.0.1");
        System.setProperty("am.probe.componentid", "S1SE.1");
        System.setProperty("am.controller.componentid", "S1SC.1");
        System.setProperty("am.appserver.name", "server1");
        System.setProperty("am.adminserver.name", "dmgr1");
        System.setProperty("am.appserver.port", "9080");
        System.setProperty("am.appserver.version", "6.1.0.15");
        System.setProperty(DCConstants.DC_SERVICE_PROP + "probe", "com.welnomex.probe.ProbeDCService");

        String serviceClass = System.getProperty(DCConstants.DC_SERVICE_PROP + "probe");
        HashMap config = new HashMap();
        config.put(DCConstants.DC_SERVICE_PROP + "probe", serviceClass);
        IDCService service = (IDCService) Class.forName(serviceClass).getDeclaredConstructor().newInstance();
        service.initialize(config);
        service.start();
        return service;
    }
}
