package com.welnomex.probe;

import com.welnomex.probe.nodeauth.AMSecureSocketFactory;
import com.ibm.tivoli.logging.jflt.LogLevel;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;

import javax.net.ServerSocketFactory;

/**
 * <code>CynServerSocketFactory</code> provides instances
 * of <code>CynServerSocket</code>, passing them a reference
 * to the factory.  This enables the socket to get rid of
 * itself if shutdown has been initiated.
 *
 * @see java.rmi.server.RMIServerSocketFactory
 * @see CynServerSocket
 * @see CynSocket
 */
public class CynServerSocketFactory
   implements RMIServerSocketFactory, ProbeConstants {
   
    public static final String COPYRIGHT =
      "Licensed Materials - Property of Acme" + "\n\n" +
      "5724-L62" + "\n\n" +
      "(C) Copyright Acme Ltd. 2004, 2006 All Rights Reserved." + "\n\n" +
      "US Government Users Restricted Rights - Use, duplication or" + "\n" +
      "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd." + "\n\n" ;

   public static final String ID = "@(#)38 1.3.4.1 itcam.dc/ppe.probe/java/com/welnomex/probe/CynServerSocketFactory.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 10/18/09 15:33:09\n";

   public static final String MAINT = "@(#) PK27916,165907";

   private final int hashCode_;

   private static final String USE_SSL_PROP = "comm.use.ssl.dc";
   private String component_ = "Probe";
   private boolean useSSL_ = false;
   private static String msgHeader_ = "Probe.AMSSF";
 
   private static String PROP_BIND_IP = "am.socket.bindip";   
   private static String PROP_EXPORT_IP = "am.socket.exportip";
   
    private String bindIp_ = null;
    private String exportIp_ = null;
   
   /**
    * Constructs a <code>CynServerSocketFactory</code>.
    */
   public CynServerSocketFactory(int code) {
       
      hashCode_ = code;
      
      String useSSL = System.getProperty(USE_SSL_PROP);
        
      if (useSSL != null && useSSL.equalsIgnoreCase("true")) {
            useSSL_ = true;
       }
      
       bindIp_ = System.getProperty(PROP_BIND_IP);         
       exportIp_ = System.getProperty(PROP_EXPORT_IP);
                   
       if(bindIp_ != null && bindIp_.trim().equals("")){
           bindIp_ = null;
       }
       if(exportIp_ != null && exportIp_.trim().equals("")){
           exportIp_ = null;
       }
      
      if(bindIp_ == null) {
          System.out.println("WARNING: CYND: " + PROP_BIND_IP + " is NOT set. You may have problem connecting to this DC. Using default host ip");
      } else {
         System.out.println("INFO: CYN: IP used for ServerSocket binding: " +  bindIp_ );
      }
      
       if(exportIp_ != null){
           System.setProperty("java.rmi.server.hostname", exportIp_);
         System.out.println("INFO: CYN: The export ip is set to " + exportIp_);
       } else {         
           System.out.println("INFO: CYN: The export ip is NOT set, using default IP for export: " + System.getProperty("java.rmi.server.hostname"));
       }   

   }

   /**
    * Creates a server socket on the specified port: an SSL server
    * socket when SSL is enabled, otherwise a <code>CynServerSocket</code>.
    *
    * @param port - the port number to open.
    *
    * @return server socket listening on the port.
    */
   public ServerSocket createServerSocket(int port)
      throws IOException {
      
       InetAddress inet = null;
       
       try {
           if(bindIp_ != null){
               inet = InetAddress.getByName(bindIp_);
           }
           if(inet != null){
           	System.out.println("CYND: Binding server socket to " + bindIp_ + " " + port);
           } else {
           	System.out.println("CYND: Binding server socket to default IP address");
           }
       } catch (Exception e1) {
            inet = null;
            e1.printStackTrace();
       }
       
       if (useSSL_) {

            try {
                
                AMSecureSocketFactory amSecFac = AMSecureSocketFactory.getInstance();
                ServerSocketFactory servFac = amSecFac.getServerSocketFactory();
                ServerSocket serSock = null;
                if(inet == null ) {
                    serSock = servFac.createServerSocket(port);
                } else {                
                    serSock = servFac.createServerSocket(port, 0, inet);
                }                                                       
                return serSock;
                
            } catch (Throwable exc) {

                exc.printStackTrace();
                throw new IOException(msgHeader_ + ":: Error when creating SSL Server socket for component: " + component_ + " Exc: " + exc.getMessage());
                
            }
       
        } else {                        
            
           return (inet == null ? new CynServerSocket(port, this) : new CynServerSocket(port, 0, inet, this));
            
       }
       
   }

   /**
    * Returns hash code for this factory, the code it was constructed with.
    *
    * @see #equals(Object)
    *
    * @return Hash code.
    */
   public int hashCode() {
      return hashCode_;
   }

   /**
    * Returns true if obj is an instance of <code>CynServerSocketFactory</code>
    * and their <code>hashCode()</code>s agree.
    *
    * @see #hashCode()
    *
    * @param obj Object to be compared
    *
    * @return true if equal.
    */
   public boolean equals(Object obj) {
      if (obj instanceof CynServerSocketFactory) {
         CynServerSocketFactory other = (CynServerSocketFactory) obj;
         if (this.hashCode_ == other.hashCode_) return true;
      }
      return false;
   }

   private volatile boolean bShutdown = false;

   /**
    * Sets <code>bShutdown</code> to "true" and then makes and terminates
    * a connection to the specified port.  This stops the accept method
    * from blocking, so the <code>CynServerSocket</code> can see
    * <code>bShutdown</code> and close itself.
    * (See <code>CynServerSocket.accept()</code>.)
    */
   public void shutdown(int port) {
      String method = "shutdown(int " + port + ")";
      bShutdown = true;

      String localhost;
      try {
         localhost = InetAddress.getLocalHost().getHostAddress();
      } catch (Exception hnf) {
         localhost = "127.0.0.1";
      }

      // We will try to close the socket by first connecting to the
      // address it is bound to.
      String host = bindIp_ != null ? bindIp_ : System.getProperty("java.rmi.server.hostname", localhost);

      try {
         CynSocket sock = new CynSocket(host, port);
         sock.close();
      } catch (Exception x) {
         if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
            TRC_LOGGER.exception(
               LogLevel.DEBUG_MIN,
               CynServerSocketFactory.class, method, x);
               
            x.printStackTrace();
         }
      }
   }

   public boolean isShutdown() {
      return bShutdown;
   }
}
