package com.welnomex.probe;

import com.welnomex.kernel.common.KernelException;
import com.welnomex.kernel.common.ServiceAttribute;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.HashMap;

/**
 * This is a singleton that keeps one running JoinProxyTask per joined service ID so that leave can
 * find and stop it.
 */
public class JoinProxyAgent {

	final static public String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n\n5724-L62\n\n(C) Copyright Example Vendor 2004, 2006 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n@(#)42 1.6 itcam.dc/ppe.probe/java/com/welnomex/probe/JoinProxyAgent.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 3/20/06 23:22:07\n\n";

	// the unique object of this singleton
	private static JoinProxyAgent _singleton;

	/**
	 * This map goes from service ID to JoinProxyTask. A second join with the same ID stops the
	 * earlier task before the new one starts and replaces it.
	 */
	private HashMap _tasks = new HashMap();

	private JoinProxyAgent() {
	} // JoinProxyAgent

	public static JoinProxyAgent getInstance() {
		if (_singleton == null)
			_singleton = new JoinProxyAgent();
		return _singleton;
	} // getInstance()

	///////////////////////////////////////////
	// public methods

	public String join(Object proxy, ServiceAttribute attr) throws KernelException, RemoteException, IOException {
		// With no lease extension object, null is passed on to JoinProxyTask.
		return join(proxy, attr, null);
	} // join


	public String join(Object proxy, ServiceAttribute attr, Object leaseExt) throws KernelException, RemoteException, IOException {

		// The task is started before it is recorded. If start throws, nothing is put in _tasks.
		JoinProxyTask task = new JoinProxyTask(proxy, attr, leaseExt);
		JoinProxyTask old = (JoinProxyTask) _tasks.remove(attr.getServiceID());
		if (old != null)
			old.stop(true);
		task.start();
		String serviceId = attr.getServiceID();
		_tasks.put(serviceId, task);
		return serviceId;
	} // join


	public void leave(String serviceID, String octigateId) throws KernelException, RemoteException {
		// An unknown service ID raises RemoteException. A known one is left, stopped, and only
		// then removed from the map.
		JoinProxyTask task = (JoinProxyTask) _tasks.get(serviceID);
		if (task != null) {
			task.leave(serviceID, octigateId);
			task.stop(true);
			_tasks.remove(serviceID);
		} else {
			throw new RemoteException("Can't get JoinProxyTask for "+serviceID);
		}
	}


} // class JoinProxyAgent
