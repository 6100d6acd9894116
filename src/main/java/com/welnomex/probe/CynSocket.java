package com.welnomex.probe;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

/**
 * <code> CynSocket </code> overrides the <code>setSoTimeout</code> method
 * so that calls to it are ignored; <code>setCynSoTimeout</code> sets
 * the real timeout.
 * 
 * @see java.net.Socket
 * @see CynServerSocket
 */
public class CynSocket extends Socket
{
   public static final String COPYRIGHT =
    "Licensed Materials - Property of Acme" + "\n\n" +
    "5724-L62" + "\n\n" +
    "(C) Copyright Acme Ltd. 2004, 2006 All Rights Reserved." + "\n\n" +
    "US Government Users Restricted Rights - Use, duplication or" + "\n" +
    "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd." + "\n\n" +
    "@(#)39 1.6 itcam.dc/ppe.probe/java/com/welnomex/probe/CynSocket.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 3/20/06 23:22:04\n\n";
   public CynSocket() throws IOException {
      super();
   }

   public CynSocket(String host, int port) throws IOException {
      super(host, port);
   }

   synchronized public void setCynSoTimeout(int timeout) throws SocketException {
      super.setSoTimeout(timeout);
   }

   synchronized public void setSoTimeout(int timeout) throws SocketException {}
}
