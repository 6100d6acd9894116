package com.welnomex.probe;

import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.common.WelnomexService;

import java.rmi.RemoteException;

/**
 * Keeps one service joined to the kernels named by the system property kernel.rfs.address
 * ("host:rfsPort ..."), handing the heartbeat on to WelnomexService and its JoinManager.
 */
class JoinProxyTask {

	private WelnomexService _service = new WelnomexService();
	private Object _proxy;
	private ServiceAttribute _attr;
	private Object _leaseExt;
	private boolean _left = false;

	JoinProxyTask(Object proxy, ServiceAttribute attr, Object leaseExt) {
		_proxy = proxy;
		_attr = attr;
		_leaseExt = leaseExt;
	} // JoinProxyTask

	/** Starts one heartbeat thread per kernel. */
	void start() throws RemoteException {
		_service.join(_proxy, _attr, _leaseExt);
	} // start

	/** Ends the heartbeat and tells every kernel that the service leaves. */
	void leave(String serviceID, String octigateId) throws RemoteException {
		_left = true;
		_service.leave(serviceID);
	} // leave

	/**
	 * Ends the heartbeat of a task that has not left yet. With force, a kernel that can't be told
	 * is ignored.
	 */
	void stop(boolean force) throws RemoteException {
		if (_left)
			return;
		_left = true;
		try {
			_service.leave(_attr.getServiceID());
		} catch (RemoteException re) {
			if (!force)
				throw re;
		}
	} // stop
} // class JoinProxyTask
