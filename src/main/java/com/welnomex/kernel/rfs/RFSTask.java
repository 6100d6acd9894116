package com.welnomex.kernel.rfs;

import com.welnomex.kernel.rmi.CynTask;

import java.io.ObjectOutputStream;
import java.net.Socket;
import java.rmi.MarshalledObject;

/** RFSTask hands the kernel's marshalled remote reference to one client:
 * it writes the MarshalledObject with an ObjectOutputStream and closes the
 * connection. KernelManager.getKernel reads it.
 */
public class RFSTask extends CynTask
{
	private MarshalledObject mObject_;
	private Socket conn_;

	public RFSTask(MarshalledObject mObject, Socket conn)
	{
		mObject_ = mObject;
		conn_ = conn;
	}

	public void run()
	{
		try
		{
			ObjectOutputStream out = new ObjectOutputStream(conn_.getOutputStream());
			out.writeObject(mObject_);
			out.flush();
		}
		catch(Exception e)
		{
			RFSServer.log_.error("CYNK0081E",e);
		}
		finally
		{
			try { conn_.close(); } catch(Exception ignored) { }
		}
	}
}
