package com.welnomex.kernel.rmi;

import java.io.IOException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Hashtable;

public abstract class CynRMIFrameWorkImpl extends WelnomexRMIProxy
										implements CynRMIFrameWork
{

	protected CynExpThreadPool threadPool_ = null;
	protected Hashtable methodTable_ = new Hashtable(50);
	
	protected CynRMIDelegate delegate_;
	protected int METH_TIME_OUT = 180000;
	protected boolean useThreadPool_ = true;

	public CynRMIFrameWorkImpl() throws RemoteException, IOException
	{
		super();
		if(properties_ != null)
		{
			String setting = properties_.getProperty(
									"RMIServer.useThreadPool");
			if((setting != null) && (setting.equalsIgnoreCase("NO")))
			{
				useThreadPool_ = false;
				log_.info("CYNK0091I", "## Not using ThreadPool for RMIServer");
			}	
		}

		if(useThreadPool_)
			threadPool_ = new CynExpThreadPool("KernelRMIThreadPool",
													25,log_,properties_);

	}

	public CynRMIFrameWorkImpl(int timeOut) throws RemoteException, IOException
	{
		this();
		METH_TIME_OUT = timeOut;
	}

	protected void init() throws Exception
	{
		super.init();
	}

	public void start() throws  Exception
	{
		initializeDelegate();	

		if(delegate_ == null)
			throw new Exception(
				"super.delegate_ "+								
				"(the RMIObject delegate with the same RMIInterface impl) "+
				"must be initialized ");			
	}

	public void stop() throws RemoteException
	{
		log_.info("CYNK0091I","Stopping CynRMIFrameWorkImpl");
		if(useThreadPool_)
			threadPool_.stop();
	
		super.stop();
	}

	public void setThreadPoolProperties(String params) throws RemoteException
	{
		try
		{
			if(useThreadPool_)
			{
				// seting the threadPool Params
				threadPool_.setThreadPoolParams(params);

				int timeOut = threadPool_.getTaskTimeOut();
				if((timeOut-600) > 0)
				{
					METH_TIME_OUT = timeOut-600;
				}
				else
				{
					METH_TIME_OUT = timeOut;
				}
			}
		}
		catch(Exception exc)
		{
			throw new RemoteException(
				"Exception occured when setting threadpool params",exc);
		}
	}

	/** getThreadPoolProperties
	 * @return the current threadPool params
	 * @exception RemoteException
	 */
	public String getThreadPoolProperties() throws RemoteException
	{
		String res = "";
		try
		{
			if(useThreadPool_)
				// getting the threadPool Params
				res = threadPool_.getThreadPoolParams();
			else
				res = "Not using Thread Pool";
		}
		catch(Exception exc)
		{
			throw new RemoteException(
				"Exception occured when setting threadpool params",exc);
		}
		return res;
	}

	abstract protected void initializeDelegate() throws Exception;

	/** invoke
	 * Add the task to the pool and starts and waits for the result
	 * @param task to invoke
	 * @exception RemoteException - if Exc occurs in the method called
	 * @exception RemoteException - if Time out occurs
	 */
	protected void invoke(CynRMITask task) throws RemoteException
	{
		log_.debug("CYNK0091I",task.toString());

		if(useThreadPool_)
		{
			threadPool_.addTask(task);

		
			// defend for time out
			synchronized(task)
			{
				if(!task.isDone())
	
				try
				{
					task.wait(METH_TIME_OUT);
				} 	
				catch(Throwable exc) {}
	
				if(!task.isDone())
				{
					task.setDirty(true);
					threadPool_.setDirty(task);
	
					throw new RemoteException("TimeOutException: "+task);			
				}
				else if(task.getException() != null )
				{
					throw new RemoteException("Exception in Method",
																task.getException());			
				}
			}
		}
		else
		{
			try
			{
				task.run();
			}
			catch(Throwable th)
			{
				log_.error("CYNK0001E",th);
			}	

			if(task.getException() != null )
			{
				throw new RemoteException("Exception in Method",
															task.getException());			
			}
		}
	}

	/** getMethod
	 * retrieves the specific method from the delegate using reflection
	 * @param methName - method name to retrieve
	 * @param params - array of parameter classes for the method
	 *							or null, if method takes no parameters
	 * @return Method object
	 * @exception RemoteException - in case the method is not found
	 */
	protected Method getMethod(String methName,  Class[] params) 
					throws RemoteException
	{
		Method meth = null;
		try
		{
			meth = delegate_.getClass().getMethod(methName,params);

			if(meth == null)
			{
				log_.error("CYNK0001E",
					"There is not method in the delegate: "+methName);

				throw new RemoteException("No method in delegate: "+methName);
			}
			else
				methodTable_.put(methName,meth);
		}
		catch(Exception exc)
		{
			throw new RemoteException("Method Not found",exc);
		}

		return meth;
	}

	/** getMethod
	 * retrieves the specific method from the delegate using reflection
	 * receives methName but stores the Method in a table with key methID
	 * USED when more than one overloaded method occurs in the delegate
	 * @param methID - key to store the method in the hashtable with
	 * @param methName - method name to retrieve
	 * @param params - array of parameter classes for the method,
	 *							used to pick among methods with the same name
	 * @return Method object
	 * @exception RemoteException - in case the method is not found
	 */
	protected Method getMethod(String methID,String methName,
								Class[] params) throws RemoteException
	{
		Method meth = null;
		try
		{
			meth = delegate_.getClass().getMethod(methName,params);

			if(meth == null)
			{
				log_.error("CYNK0001E",
					"There is not method in the delegate: "+methName);
				throw new RemoteException("No method in delegate: "+methName);
			}
			else
				methodTable_.put(methID,meth);
		}
		catch(Exception exc)
		{
			throw new RemoteException("Method Not found",exc);
		}

		return meth;
	}

	/** invokeNULLMethod
	 * will get the method from delegate based on methID
	 * and invokes the method on the delegate with null params
	 * @param methID
	 * @return result from delegate
	 * @exception RemoteException
	 */
	protected Object invokeNULLMethod(String methID) throws RemoteException
	{
		Method meth = (Method)methodTable_.get(methID);

		if(meth == null)
		{
			meth = getMethod(methID, null);
		}

		CynRMITask task = new CynRMITask(delegate_,meth,null);
		invoke(task);
		return task.getResult();
	}

}
