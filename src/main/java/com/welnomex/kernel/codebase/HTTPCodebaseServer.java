package com.welnomex.kernel.codebase;

import com.welnomex.kernel.rmi.CynExpThreadPool;
import com.ibm.tivoli.cyn.logging.util.LogUtil;
import com.ibm.tivoli.logging.jflt.IExtendedLogger;
import com.ibm.tivoli.logging.jflt.LogLevel;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

/**
* HTTPCodebaseServer is a class to start a Codebase server that serves the
* JAR files found in the library path over a plain socket, optionally with
* HTTP response headers.
*/
public class HTTPCodebaseServer extends Thread {
  
  public static final String  COPYRIGHT = "Licensed Materials - Property of IBM\n"
          + "5724-L62\n\n(C) Copyright IBM Corp. 2004 All Rights Reserved.\n\n"
          + "US Government Users Restricted Rights - Use, duplication or\n"
          + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"
          + "@(#)33  1.1.1.9  kernel.core/src/java/com/welnomex/kernel/codebase/HTTPCodebaseServer.java, am_kernel.core, itcam61_refresh 2/23/07 19:37:39\n";
  public static final String  MAINT = "@(#) PK37811";
  
  private int port_ = 0;
  private String libPath_ = null;
  private CynExpThreadPool pool_ = null;
  private volatile boolean shutDown_ = false;
  private Properties props_ = null;
  private boolean useThreadPool_ = true;

  public static final String MSGS_COMPONENT = "CYN.msg.kernel";
  public static final String TRACE_COMPONENT = "CYN.trc.kernel";
  public static final String KERNEL_MSGS = "com.ibm.tivoli.kernel.resource.LogMessages";

  private static final IExtendedLogger MSG_LOGGER = LogUtil.getMessageLogger(MSGS_COMPONENT, KERNEL_MSGS);
  static final IExtendedLogger TRC_LOGGER = LogUtil.getTraceLogger(TRACE_COMPONENT);

  /*
   * Requests are served from libPath on the given port. A thread pool is
   * used unless CBSServer.useThreadPool is set to NO.
   */
  public HTTPCodebaseServer (int port, String libPath, Properties props) {
    super("CBSERVER");
    props_ = props;
    port_ = port;
    libPath_ = libPath;
    
    if(props_!=null){
        String useThreadPoolValue = props_.getProperty("CBSServer.useThreadPool");
        if(useThreadPoolValue!=null && useThreadPoolValue.equalsIgnoreCase("NO")){
          useThreadPool_ = false;
          if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) TRC_LOGGER.log(LogLevel.DEBUG_MIN, this, "HTTPCodebaseServer", "Not using ThreadPool for CBSServer");
        }
    }
    if(useThreadPool_){
      pool_ = new CynExpThreadPool("HTTPCodebaseServerPool", 10, null, props_);
      pool_.startTaskTimerThread(true);
    }
  }

  /*
   * Thread run method, starts a server and then waits to serve incoming
   * requests, handing them to the thread pool or to a new thread
   */
  public void run() {
    final String METHOD = "run";
    if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
    
    Socket connection = null;
    CodeBaseTask task = null;
    try {
      InetAddress inet = null;
      /**
       * In a multi-homed environment the server binds with the IP address given
       * by the am.socket.bindip property. If it is not set or cannot be
       * resolved, the server binds to all local addresses.
       */
      String ip = (props_ == null) ? null : props_.getProperty("am.socket.bindip");
      try {
        if(ip != null) {
          inet = InetAddress.getByName(ip);
        }
      } catch(Exception e) {
        inet = null;
      }

      String httpHeader = (props_ == null) ? null : props_.getProperty("codebase.http.header.enabled");
      boolean httpHeaderEnabled = false;
  
      if(httpHeader!=null){
        httpHeaderEnabled = Boolean.parseBoolean(httpHeader);
      } 
    
      ServerSocket server = new ServerSocket(port_, 0,inet);
      if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, "Server Port is " + port_);
      MSG_LOGGER.message(LogLevel.INFO, this, METHOD, "CYNK0078I", String.valueOf(port_));
      while (!this.isInterrupted() && !shutDown_) {
        try {
          //accept the client Connection
          connection = server.accept();
          //Create a task and add it to the thread pool
          task = new CodeBaseTask(connection, libPath_);
          task.setHttpHeaderEnabled(httpHeaderEnabled);

          if(useThreadPool_){
            pool_.addTask(task);
          }else{
              final CodeBaseTask tsk = task; 

              Thread thr = new Thread(){
                    public void run () {
                        tsk.run();
                    }
              };
              thr.start(); 
          }
        } catch (Exception e) {
          if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) TRC_LOGGER.log(LogLevel.DEBUG_MIN, this, "run", e);
        }
      }
      server.close();
    } catch (Exception e) {
      if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) TRC_LOGGER.log(LogLevel.DEBUG_MIN, this, "run", e);
    }
    if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);

  } //end of run() function

  public CynExpThreadPool getThreadPool(){
    return pool_;
  }
  /*
   * shutDown method to gracefully shutDown of the codebase server.
   */
  public void shutDown() {
    final String METHOD = "shutdown";
    if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);

    try {
      shutDown_ = true;
      // no pool exists when the thread pool is disabled
      if (pool_ != null) {
        pool_.stop();
      }
    } catch (Exception exc){
      TRC_LOGGER.exception(LogLevel.ERROR, this, "shutDown", exc);
    if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
    }
  }
  
}//end of class
