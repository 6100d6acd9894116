package com.welnomex.kernel.codebase;

import com.welnomex.common.log.Log;
import com.welnomex.kernel.rmi.CynExpThreadPool;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

/**
 * Listener thread that hands each accepted connection to its own CodeBaseTask.
 */
public class HTTPCodebaseServer extends Thread 
{
	private int port_;
	private String libPath_;
	private CynExpThreadPool pool_ = null;
	Log log_ = new Log(getClass());
	private boolean shutDown_ = false;
	private Properties props_ = null;
	private boolean useThreadPool_ = true; 

	public HTTPCodebaseServer(int port, String libPath, Properties props) 
	{
		super("CBSERVER");
		props_ = props;
		port_ = port;
		libPath_ = libPath;
		
		if (props_ != null)
		{
			String str = props_.getProperty("CBSServer.useThreadPool");
			if (str != null)
			{
				// Only "NO", in any case, disables the pool. Any other value keeps it.
				if (str.equalsIgnoreCase("NO"))
				{
					useThreadPool_ = false;
					log_.info("CYNK0091I","## Not using ThreadPool for CBSServer");
				}
			}
		}
		if (useThreadPool_)
		{
			pool_ = new CynExpThreadPool("HTTPCodebaseServerPool", 10, log_,props_);
			pool_.startTaskTimerThread(true);
		}
	}

	public void run() 
	{
		try 
		{
			ServerSocket server = new ServerSocket(port_);

			log_.info("CYNK0078I",String.valueOf(port_));

			// The flag is only tested between accepts, so a blocked accept keeps the loop alive
			// until the next connection arrives.
			while (!isInterrupted() && !shutDown_) 
			{
				try 
				{
					Socket conn = server.accept();
					CodeBaseTask task = new CodeBaseTask(conn, libPath_);
					if (useThreadPool_)
					{
						pool_.addTask(task);
					}
					else
					{
						CodeBaseTask tsk = task;
						// setTask hands the task to the anonymous thread and returns it, so it can
						// be started in one expression.
						Thread thr = new Thread()
						{
							CodeBaseTask tsk_ = null;
							public void run()
							{
								tsk_.run();
							}
							public Thread setTask(CodeBaseTask tsk)
							{	
								this.tsk_ = tsk;
								return this;
							}
						}.setTask(tsk);
						thr.start();
					}
				} 
				catch (Exception ex) 
				{
					log_.error("CYNK0079E",ex);
				}
			}
		}
		catch (Exception ex) 
		{
			log_.error("CYNK0079E",ex);
		}
	}
	public CynExpThreadPool getThreadPool()
	{
		return pool_;
	}
	public void shutDown()
	{
		try
		{
			// The flag is set before stop, so it still takes effect when pool_ is null because the
			// pool was disabled.
			shutDown_ = true;
			pool_.stop();	
		}
		catch (Exception exc)
		{
			exc.printStackTrace(); // unable to shutdown
		}
	}
}
