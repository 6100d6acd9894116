package com.ibm.tivoli.itcam.dc.ctg.access;

/**
 * What instrumentation adds to the host's JavaGateway classes: the gateway's address and port.
 * The protocol is taken from the class's simple name before "JavaGateway" (TcpJavaGateway: tcp).
 */
public interface ICTGJavaGateway
{
    String _itcam_getstrAddress();

    int _itcam_getiPort();
}
