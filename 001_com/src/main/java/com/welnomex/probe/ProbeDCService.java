package com.welnomex.probe;

import com.ibm.tivoli.itcam.dc.IDCService;
import com.ibm.tivoli.logging.jflt.LogLevel;
import com.welnomex.kernel.common.ServiceAttribute;

import java.rmi.Remote;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * The data collector's service as the host loads it (setting itcam61.dc.service.&lt;name&gt;):
 * start joins the probe controller (PPECONTROLLER) and the probe (PPEPROBE) to the kernels named
 * by kernel.rfs.address, each with its heartbeat; stop leaves both; suspend and resume turn the
 * probe off and on.
 */
public class ProbeDCService implements IDCService, ProbeConstants
{
    private Remote controller;
    private Remote probe;
    private String controllerServiceID;
    private String probeServiceID;

    /** The settings become the state table that the controller's first heartbeat carries. */
    public void initialize(HashMap config)
    {
        ProbeSystem.stateTable = new Hashtable(config);
    }

    public boolean start()
    {
        try {
            String platform = System.getProperty("os.name");
            CynServerSocketFactory ssf = new CynServerSocketFactory(0);
            controller = new Remote() {};
            probe = new Remote() {};
            UnicastRemoteObject.exportObject(controller, 0, null, ssf);
            UnicastRemoteObject.exportObject(probe, 0, null, ssf);

            ServiceAttribute probeAttr = new ServiceAttribute("PPEPROBE", ProbeSystem.getCommandAgentId(), 0, platform);
            AVMProbeData probeData = new AVMProbeData();
            Hashtable heartBeat = new Hashtable();
            heartBeat.put("ProbeServiceAttribute", probeAttr);
            heartBeat.put("ProbeLeaseObject", probeData);
            ProbeSystem.probeHeartBeatInfo = heartBeat;

            ServiceAttribute controllerAttr = new ServiceAttribute("PPECONTROLLER", ProbeSystem.getProbeControllerId(), 0, platform);
            controllerServiceID = JoinProxyAgent.getInstance().join(controller, controllerAttr, new ControllerAVMData());
            probeServiceID = JoinProxyAgent.getInstance().join(probe, probeAttr, probeData);
            return true;
        } catch (Exception e) {
            TRC_LOGGER.exception(LogLevel.ERROR, ProbeDCService.class, "start", e);
            return false;
        }
    }

    public boolean stop()
    {
        try {
            JoinProxyAgent.getInstance().leave(probeServiceID, ProbeSystem.getCommandAgentId());
            JoinProxyAgent.getInstance().leave(controllerServiceID, ProbeSystem.getProbeControllerId());
            UnicastRemoteObject.unexportObject(probe, true);
            UnicastRemoteObject.unexportObject(controller, true);
            return true;
        } catch (Exception e) {
            TRC_LOGGER.exception(LogLevel.ERROR, ProbeDCService.class, "stop", e);
            return false;
        }
    }

    public boolean suspend()
    {
        ProbeSystem.setProbeEnabled(false);
        return true;
    }

    public boolean resume()
    {
        ProbeSystem.setProbeEnabled(true);
        return true;
    }
}
