/*
 * Gives the collector a fixed gateway connection to read through ICTGJavaGateway: host ctghost,
 * port 2006.
 */
package com.ibm.tivoli.itcam.dc.ctg;

import com.ibm.tivoli.itcam.dc.ctg.access.ICTGJavaGateway;

/** The host's TCP gateway connection. */
public class TcpJavaGateway implements ICTGJavaGateway
{
    public String _itcam_getstrAddress() { return "ctghost"; }
    public int _itcam_getiPort() { return 2006; }
}
