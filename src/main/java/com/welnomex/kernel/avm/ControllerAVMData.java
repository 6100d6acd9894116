package com.welnomex.kernel.avm;

import com.welnomex.common.log.Log;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

/**
 * Serializable kernel copy of a probe controller's heartbeat payload: the probe's component ID,
 * whether the probe is enabled, and the controller's MOD level. The values are read by method
 * name, as in ProbeAVMData, so the kernel never depends on the payload's class.
 */
public class ControllerAVMData implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Public no-argument getters of the payload passed to extractControllerAVMData. */
    private static final String CONTROLLER_AVM_DATA_GETCOMPONENTID_METHOD_NAME = "getComponentID";
    private static final String CONTROLLER_AVM_DATA_ISPROBEENABLED_METHOD_NAME = "isProbeEnabled";
    private static final String CONTROLLER_AVM_DATA_GETMODLEVEL_METHOD_NAME = "getModLevel";

    private String probeComponentID;
    private boolean enabled;
    private int MODLevel;

    /**
     * Copies the values of a controller payload.
     * @return the copy, or null if a getter is missing, fails or returns another type.
     */
    public static ControllerAVMData extractControllerAVMData(Object avmData) {

        Log log = new Log(ControllerAVMData.class);
        try {
            ControllerAVMData result = new ControllerAVMData();
            result.probeComponentID = (String)invoke(avmData, CONTROLLER_AVM_DATA_GETCOMPONENTID_METHOD_NAME);
            result.enabled = ((Boolean)invoke(avmData, CONTROLLER_AVM_DATA_ISPROBEENABLED_METHOD_NAME)).booleanValue();
            result.MODLevel = ((Integer)invoke(avmData, CONTROLLER_AVM_DATA_GETMODLEVEL_METHOD_NAME)).intValue();
            return result;
        }
        catch(InvocationTargetException ite) {
            log.error("CYNK0076E", ite.getTargetException());
            return null;
        }
        catch(Exception e) {
            log.error("CYNK0076E", e);
            return null;
        }
    }

    static Object invoke(Object target, String methodName) throws Exception {
        return target.getClass().getMethod(methodName).invoke(target);
    }

    public String getProbeComponentID() {
        return probeComponentID;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setIsEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getMODLevel() {
        return MODLevel;
    }
}
