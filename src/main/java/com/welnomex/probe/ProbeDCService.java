package com.welnomex.probe;

import com.ibm.tivoli.itcam.dc.IDCService;
import com.ibm.tivoli.logging.jflt.LogLevel;
import com.welnomex.kernel.common.ServiceAttribute;

import java.rmi.Remote;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Hashtable;

import javax.rmi.ssl.SslRMIClientSocketFactory;

/**
 * The data collector's service as the host loads it (setting itcam61.dc.service.&lt;name&gt;):
 * start joins the probe controller (PPECONTROLLER) and the probe (PPEPROBE) to the kernels named
 * by kernel.rfs.address, each with its heartbeat; suspend and resume turn the probe off and on.
 * stop turns the probe off and leaves with it; the controller stays joined and reports the probe
 * as off, so the kernel shows it disabled until the host's JVM ends and the controller's lease
 * lapses.
 */
public class ProbeDCService implements IDCService, ProbeConstants
{
    ProbeControllerImpl controller;
    private Remote probe;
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
            // the kernel spells z/OS and OS/390 as ZOS and OS390
            if (platform.equals("z/OS") || platform.equals("OS/390"))
                platform = platform.replace("/", "").toUpperCase();
            CynServerSocketFactory ssf = new CynServerSocketFactory(0);
            // TLS server sockets (comm.use.ssl.dc) need stubs that connect with TLS
            RMIClientSocketFactory csf = Boolean.getBoolean("comm.use.ssl.dc") ? new SslRMIClientSocketFactory() : null;
            probe = new Remote() {};
            UnicastRemoteObject.exportObject(probe, 0, csf, ssf);
            ProbeSystem.setProbeEnabled(true);

            ServiceAttribute probeAttr = new ServiceAttribute("PPEPROBE", ProbeSystem.getCommandAgentId(), 0, platform);
            AVMProbeData probeData = new AVMProbeData();
            Hashtable heartBeat = new Hashtable();
            heartBeat.put("ProbeServiceAttribute", probeAttr);
            heartBeat.put("ProbeLeaseObject", probeData);
            ProbeSystem.probeHeartBeatInfo = heartBeat;

            if (controller == null) {
                controller = new ProbeControllerImpl();
                UnicastRemoteObject.exportObject(controller, 0, csf, ssf);
                ServiceAttribute controllerAttr = new ServiceAttribute("PPECONTROLLER", ProbeSystem.getProbeControllerId(), 0, platform);
                JoinProxyAgent.getInstance().join(controller, controllerAttr, new ControllerAVMData());
            }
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
            ProbeSystem.setProbeEnabled(false);
            JoinProxyAgent.getInstance().leave(probeServiceID, ProbeSystem.getCommandAgentId());
            UnicastRemoteObject.unexportObject(probe, true);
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
