package com.welnomex.kernel.rmi;

import com.welnomex.common.log.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RMISecurityManager;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.Properties;

/** WelnomexRMIProxy class that all Client Services (Clients/Kernel) extend
 * (through CynRMIFrameWorkImpl)
 *
 */
public abstract class WelnomexRMIProxy implements WelnomexRMIIntf, java.io.Serializable
{
	protected Thread thread_ = null;
	protected boolean shutdown_ = false;

	// log_ is the log file handler
	protected static Log log_ = null;

	// logID_ is the logID for this welnomex Service
	protected String logID_ = null;

	// rmiPort_ is the port to start on
	protected int rmiPort_ = -1;

	// remoteObj_ is the RemoteObject being exported
	protected Remote remoteObj_ = null;

	// startTime_ is the time this service was started
	protected Date startTime_ = null;

	// properties_ is the properties file for this welnomex Service
	protected Properties properties_ = null;

	public WelnomexRMIProxy() throws RemoteException, IOException
	{
		logID_ = this.getClass().getName();
		try
		{
			if(log_ == null)
			{
				throw new RemoteException("Please initialize the static variable"+
					" log in the WelnomexRMIProxy Impl class");
			}
			init();		
		}
		catch(RemoteException re) { throw re;}
		catch(Exception exc) 
				{throw new RemoteException("WelnomexRMIProxy",exc);}
	}
	
	abstract public void initialize() throws Exception;

	abstract public void initializeRMIPort() throws Exception;

	abstract public void initializeRemoteObj() throws Exception;

	abstract public void start() throws  Exception;
	
	protected void init() throws Exception
	{
		// load the properties file
		initProperties();

		// initialize the object
		// this is to be implemented by the derived class
		initialize();

		//initialize the RMI port
		initializeRMIPort();

		//initialize the Remote Obj
		initializeRemoteObj();
	}

	/** initProperties
	 * initializes the properties_
	 * using System.properties
	 * @exception RemoteException
	 */
	protected void initProperties() throws RemoteException
	{
		properties_ = new Properties();
		String propFileName = System.getProperty("properties.filename");
		Properties systemProp = System.getProperties();

		if(propFileName == null)
			throw new RemoteException("Property filename is null");

		try
		{
			java.net.URL propertiesURL =  ClassLoader.
						getSystemResource(propFileName);
			try(java.io.InputStream stream = propertiesURL.openStream()) { properties_.load(stream); }
		}
		catch(Exception e1)
		{
			throw new RemoteException(e1.toString(),e1);
		}	
		// system properties override the file
		properties_.putAll(systemProp);
	}

	/** export
	 * exports this ServiceProxy. Once this method is called, this
	 * service is available
	 * The security manager is set, the remote object is exported,
	 * then start() is called. This method starts the RMI objects
	 * @exception RemoteException
	 * SideEffects:
	 * sets the securityManager - common call
	 */
	public void export() throws RemoteException
	{

		// set the security manager
		try
		{
			if (System.getSecurityManager () == null)
			{
				System.setSecurityManager (new RMISecurityManager ());
			}
		} 
		catch (Exception exc) 
		{
			log_.error("CYNK0001E",exc);
			throw new RemoteException("Could not set RMI Security Manager",exc);
		}
		// check if RMI Object is valid
		if(remoteObj_ == null) 
			throw new RemoteException ("Remote Object not initialized");

		// check if RMI port is valid
		if(rmiPort_ == -1)
			throw new RemoteException ("Remote Port not initialized");

		// create and export RMI Object		
		UnicastRemoteObject.exportObject(remoteObj_,rmiPort_);	

		// set the start time
		startTime_ = new Date();

		try
		{
			start();
		}
		catch(RemoteException re) 
		{ 
			log_.error("CYNK0001E",re);
			UnicastRemoteObject.unexportObject(remoteObj_,true);
			throw re;
		}
		catch(Exception exc) 
		{
			log_.error("CYNK0001E",exc);
			UnicastRemoteObject.unexportObject(remoteObj_,true);
			throw new RemoteException(
				"Exception occured when starting client service",exc);
		}
	}

	/** goToSleep:
	 * call this method from main() in ClientServiceImpl
	 * this method will not return until the service is stopped
	 */
	public void goToSleep()
	{
		thread_ = Thread.currentThread();
		while(true)
		{
			try
			{
				Thread.sleep(3600000);
			}
			catch(InterruptedException e)
			{
				if(shutdown_)
				{
					log_.info("CYNK0091I","WelnomexRMIProxy shutting down");
					try
					{
						Thread.sleep(1000);
					}
					catch(InterruptedException ie) {}

					System.exit(0);
				}
				
			}	
		}

	}

	/** ping:
	 * production level code to override this method
	 * @return information of kernel
	 * @exception RemoteException
	 */
	public String ping() throws RemoteException
	{
		String id = properties_.getProperty("component.id");
		return "Kernel " + id + " up since " + startTime_;
	}

	/** stop
	 * stop this ServiceProxy
	 * @exception RemoteException
	 */
	public void stop() throws RemoteException
	{
		log_.info("CYNK0091I","Stopping CynRMIProxy..");
		shutdown_ = true;
		try
		{
			UnicastRemoteObject.unexportObject(remoteObj_,true);
		}
		catch(Exception exc) 
		{
			log_.error("CYNK0001E",exc);
		}

		thread_.interrupt();
		log_.info("CYNK0091I","Stopped CynRMIProxy");
		System.exit(0);
	}

	/** changeLogLevel - changes the loglevel for this 
	 * instance of the ServiceProxy
	 * @exception RemoteException
	 **/
	public void changeLogLevel(int level) throws RemoteException
	{
		Log.setLogLevelForPattern("",level);
	}

	/** getPlatformDesc returns the platForm description
	 * @return description
	 * @exception RemoteException
	 */
	public String getPlatformDesc() throws RemoteException
	{
		return System.getProperties().
										getProperty("os.name") + " " +
					System.getProperties().getProperty("os.version");
	}		

	/** getIPAddress returns the IP Address
	 * @return ip address
	 * @exception RemoteException
	 */
	public String getIPAddress() throws RemoteException
	{
		try
		{
			return InetAddress.getLocalHost().getHostAddress();
		}
		catch(UnknownHostException e)
		{
			log_.error("CYNK0001E",e);
			return "Unknown";
		}
	}	

	public String getRMIPort() throws RemoteException
	{
		return String.valueOf(rmiPort_);
	}

	public Date getStartTime() throws RemoteException
	{
		return startTime_;
	}
}
