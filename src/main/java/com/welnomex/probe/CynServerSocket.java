package com.welnomex.probe;

import com.ibm.tivoli.logging.jflt.LogLevel;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * <code>CynServerSocket</code> overrides the <code>accept()</code>
 * method to return a <code>CynSocket</code> object instead
 * of <code>Socket</code>.  It must be constructed with a
 * <code>CynServerSocketFactory</code> object that creates it.
 *
 * @see java.net.ServerSocket
 * @see CynServerSocketFactory
 * @see CynSocket
 */
public class CynServerSocket extends ServerSocket
   implements ProbeConstants
{

   public static final String COPYRIGHT =
      "Licensed Materials - Property of Acme" + "\n\n"                               +
      "5724-L62"                                 + "\n\n"                               +
      "(C) Copyright Acme Ltd. 2004, 2006 All Rights Reserved."  + "\n\n"                            +
      "US Government Users Restricted Rights - Use, duplication or"   + "\n"         +
      "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd." + "\n\n"   +
      "@(#)37 1.3.1.6 itcam.dc/ppe.probe/java/com/welnomex/probe/CynServerSocket.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 10/26/06 16:09:22\n\n";

   public static final String ID = "@(#)37 1.3.1.6 itcam.dc/ppe.probe/java/com/welnomex/probe/CynServerSocket.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 10/26/06 16:09:22\n";
   public static final String MAINT = "@(#) PK27916,165907";

   private CynServerSocketFactory creatingFactory;

   /**
    * Constructs a <code>CynServerSocket</code> object that listens on
    * the specified port and returns <code>CynSocket</code> objects
    * from its <code>accept</code> method.
    *
    * @param port - the local port number on which to listen.
    * @param creatingFactory - The <code>CynServerSocketFactory</code>
    * that is creating this socket.
    */
   public CynServerSocket(int port, CynServerSocketFactory creatingFactory)
     throws IOException
   {
      super(port);

      this.creatingFactory = creatingFactory;
   }

   public CynServerSocket(int port, int backlog, InetAddress binAddr, CynServerSocketFactory creatingFactory)
     throws IOException
   {
      super(port, backlog, binAddr);

      this.creatingFactory = creatingFactory;
   }

   public Socket accept()
     throws IOException
   {
      String method = "accept()";

      Socket soc = new CynSocket();
      implAccept(soc);

      if (creatingFactory.isShutdown()) {

         if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {

            TRC_LOGGER.log(LogLevel.DEBUG_MIN, this, method, "Closing ServerSocket: " + this);
         }

         // close both server socket and communicating socket.
         try {
            soc.close();
         } catch (Exception x) { ; }
            
         try {
             close();
          } catch (Exception y) { ; }            
      }

      return soc;
   }
}
