package com.welnomex.kernel.rfs;

import com.welnomex.common.log.Log;
import com.welnomex.kernel.core.KernelRMIImpl;
import com.welnomex.kernel.rmi.CynExpThreadPool;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.MarshalledObject;
import java.util.Properties;

/** RFSServer is the server for Remote File System
 *
 */
public class RFSServer extends Thread
{
	// log_ is the log file handler
	static Log log_ = new Log(RFSServer.class);

	// pool_ is the threadPool created
	private CynExpThreadPool pool_ = null;

	// mObject_ is the marshalled kernel_ handed to each task
	private MarshalledObject mObject_;

	// kernel_ is CynKernel Implementation 
	private KernelRMIImpl kernel_;

	// port_ is the port to listen on
	private int port_;

	// shutDown_ is flag to stop accepting connections
	private volatile boolean shutDown_ = false;

	// props_ is the properties for this server
	private Properties props_ = null;

	// useThreadPool_ is whether to use the threadPool to service tasks
	private boolean useThreadPool_ = true;

	/** Constructor of RFSServer
	 * @param kernel - CynKernel Impl
	 * @param port - port to start on
	 * @param props - Kernel's SystemProperties
	 * @exception IOException - if the kernel cannot be marshalled
	 */
	public RFSServer(KernelRMIImpl kernel, int port,Properties props) 
										throws IOException
	{
		super("RFSSERVER");
		props_ = props;
		kernel_ = kernel;
		port_ = port;

		if(props_ != null)
		{
			String setting = props_.getProperty(
								"RFSServer.useThreadPool");
			if((setting != null) && (setting.equalsIgnoreCase("NO")))
			{
				useThreadPool_ = false;
				log_.info("CYNK0091I", 
					"## Not using ThreadPool for RFSServer");
			}	
			
		}

		if(useThreadPool_)
		{
			pool_ = new CynExpThreadPool("RFSServerPool",10,log_,
																props_);
			try
			{
				pool_.setThreadPoolParams("10,5,5,5,60000,600000");
				pool_.setThreadPoolParams(props_);
			}
			catch(Exception e) {e.printStackTrace();}

			pool_.startTaskTimerThread(true);
		}

		mObject_ = new MarshalledObject(kernel_);
	}

	/** run
	 * Override Thread.run()
	 */
	public void run()
	{
		ServerSocket svrSocket = null;
		Socket connection = null;
		try
		{
			svrSocket = new ServerSocket(port_);
			log_.info("CYNK0082I",String.valueOf(port_));
			while(( !isInterrupted()) && (!shutDown_ ))
			{
				try
				{
					connection = svrSocket.accept();
					RFSTask task = new RFSTask(mObject_,connection);	

					if(useThreadPool_)
						pool_.addTask(task);
					else
					{
						Thread thr = new Thread()
						{
							public void run() { task.run(); }
						};
						thr.start();
					}
				}
				catch (Throwable e)
				{
					log_.error("CYNK0081E",e);
				}
			}
			svrSocket.close();
		}
		catch(Exception e)
		{
			log_.error("CYNK0081E",e);
		}
	}

	public CynExpThreadPool getThreadPool()
	{
		return pool_;
	}

	/** shutDown
	 * shuts this server down
	 */
	public void shutDown()
	{
		try
		{
			shutDown_ = true;
			if(pool_ != null) pool_.stop();
		}

		catch(Exception exc){exc.printStackTrace();}
	}
}
