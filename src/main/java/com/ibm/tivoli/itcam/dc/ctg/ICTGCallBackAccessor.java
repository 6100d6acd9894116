package com.ibm.tivoli.itcam.dc.ctg;

import com.ibm.tivoli.itcam.dc.ctg.access.ICTGJavaGateway;
import com.ibm.tivoli.itcam.dc.ctg.access.ICTGRequest;

/**
 * The callbacks that instrumentation puts into the gateway client and server classes: before and
 * after an ECI request is written, read or executed, and around a JavaGateway's creation and flow.
 */
public interface ICTGCallBackAccessor
{
    void beforeWriteObject(String classname, String methodname, ICTGRequest oeci);

    void afterWriteObject(String classname, String methodname, ICTGRequest oeci);

    void afterReadObject(String classname, String methodname, ICTGRequest oeci);

    void afterGetRc(String classname, String methodname, ICTGRequest oeci);

    void beforeRealInstance(String classname, String methodname, ICTGJavaGateway ojGateway, String url, int port);

    void beforeJavaGatewayFlow(String classname, String methodname, ICTGJavaGateway jGateway);

    void afterJavaGatewayFlow(String classname, String methodname, ICTGJavaGateway jGateway, ICTGRequest eciRequest);

    void beforeExecuteECI(String classname, String methodname, ICTGRequest oeci);

    void afterExecuteECI(String classname, String methodname, ICTGRequest oeci);

    void afterSetContentsFromPartner(String classname, String methodname, ICTGRequest eci, Object gatewayReq);
}
