package com.welnomex.kernel.avm;

import com.welnomex.common.log.Log;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Request counters a publish server reports for one probe it serves: total completed requests,
 * the increase since the last report, paging rate, active sessions and average response time.
 * The publish server's heartbeat payload is one record, or a Collection or Map of records, one a
 * probe; each record's values are read by method name, as in ProbeAVMData.
 */
public class PSAVMData implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Public no-argument getters of each record in the payload passed to extractPSAVMData. */
    private static final String PS_AVM_DATA_GETPROBECOMPONENTID_METHOD_NAME = "getProbeComponentID";
    private static final String PS_AVM_DATA_GETSERVERTTLCOMPLETEDREQ_METHOD_NAME = "getServerTTLCompletedReq";
    private static final String PS_AVM_DATA_GETPAGINGRATE_METHOD_NAME = "getPagingRate";
    private static final String PS_AVM_DATA_GETACTIVESESSIONS_METHOD_NAME = "getActiveSessions";
    private static final String PS_AVM_DATA_GETAVERAGERESPONSETIME_METHOD_NAME = "getAverageResponseTime";

    private String probeComponentID;
    private long serverTTLCompletedReq;
    private long lastServerTTLCompletedReq;
    private long serverIncCompletedReq;
    private double pagingRate;
    private long activeSessions;
    private double averageResponseTime;

    /**
     * Copies the records of a publish server payload.
     * @return one PSAVMData a record; empty if the payload can't be read.
     */
    public static ArrayList extractPSAVMData(Object avmData) {

        Log log = new Log(PSAVMData.class);
        ArrayList result = new ArrayList();
        try {
            Collection records;
            if (avmData instanceof Map) records = ((Map)avmData).values();
            else if (avmData instanceof Collection) records = (Collection)avmData;
            else records = java.util.Collections.singletonList(avmData);

            for (Iterator i = records.iterator(); i.hasNext(); ) {
                Object record = i.next();
                PSAVMData data = new PSAVMData();
                data.probeComponentID = (String)ControllerAVMData.invoke(record, PS_AVM_DATA_GETPROBECOMPONENTID_METHOD_NAME);
                data.serverTTLCompletedReq = number(record, PS_AVM_DATA_GETSERVERTTLCOMPLETEDREQ_METHOD_NAME).longValue();
                data.pagingRate = number(record, PS_AVM_DATA_GETPAGINGRATE_METHOD_NAME).doubleValue();
                data.activeSessions = number(record, PS_AVM_DATA_GETACTIVESESSIONS_METHOD_NAME).longValue();
                data.averageResponseTime = number(record, PS_AVM_DATA_GETAVERAGERESPONSETIME_METHOD_NAME).doubleValue();
                result.add(data);
            }
        }
        catch(InvocationTargetException ite) {
            log.error("CYNK0076E", ite.getTargetException());
            result.clear();
        }
        catch(Exception e) {
            log.error("CYNK0076E", e);
            result.clear();
        }
        return result;
    }

    /** A numeric getter's value, 0 where it returns null. */
    private static Number number(Object record, String methodName) throws Exception {
        Number value = (Number)ControllerAVMData.invoke(record, methodName);
        return (value == null) ? Integer.valueOf(0) : value;
    }

    /**
     * Takes the values of a newer report of the same probe: the increase is counted from the
     * total this object last saw.
     */
    public void refresh(PSAVMData newer) {
        serverTTLCompletedReq = newer.serverTTLCompletedReq;
        serverIncCompletedReq = serverTTLCompletedReq - lastServerTTLCompletedReq;
        lastServerTTLCompletedReq = serverTTLCompletedReq;
        pagingRate = newer.pagingRate;
        activeSessions = newer.activeSessions;
        averageResponseTime = newer.averageResponseTime;
    }

    public String getProbeComponentID() {
        return probeComponentID;
    }

    public long getServerTTLCompletedReq() {
        return serverTTLCompletedReq;
    }

    public void setLastServerTTLCompletedReq(long count) {
        lastServerTTLCompletedReq = count;
    }

    public long getServerIncCompletedReq() {
        return serverIncCompletedReq;
    }

    public void setServerIncCompletedReq(long count) {
        serverIncCompletedReq = count;
    }

    public double getPagingRate() {
        return pagingRate;
    }

    public long getActiveSessions() {
        return activeSessions;
    }

    public double getAverageResponseTime() {
        return averageResponseTime;
    }
}
