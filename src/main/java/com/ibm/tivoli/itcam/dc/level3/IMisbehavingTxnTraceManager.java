package com.ibm.tivoli.itcam.dc.level3;

import java.util.Map;
import java.util.Set;

/**
 * This interface provides the methods required to dynamically add inactive
 * trigger points in callstacks for a specific transaction. When the transaction
 * is executed at a later stage, the data collector will determine if the
 * transaction has any trigger points. This information will allow the data
 * collector to decide at which monitoring level the thread for the transaction
 * will run.
 */
public interface IMisbehavingTxnTraceManager {

	/**
	 * startTransaction and stopTransaction bracket one transaction, and isCurrentThreadTraced
	 * answers for the current thread. Likewise reconfigurationInProgress is meant to be followed
	 * by reconfigurationComplete. The add and delete functions report failure through their return
	 * value: an empty set means every entry in the map was handled, otherwise it holds the keys of
	 * the failed entries.
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n\n" + //$NON-NLS-1$
			"5724-L62\n\n" + //$NON-NLS-1$
			"(C) Copyright IBM Corp. 2006 All Rights Reserved.\n\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
			"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n" + //$NON-NLS-1$
			"@(#)69 1.3.2.1 itcam.dc/ppe.probe/java/com/ibm/tivoli/itcam/dc/level3/IMisbehavingTxnTraceManager.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 11/7/09 15:48:47\n\n"; //$NON-NLS-1$
			
	
			
	/**
	 * Adds the trigger points given by the user into a list of pre-defined
	 * trigger points. If all of the trigger points are successfully added then
	 * an empty set 's' is returned. If any of the trigger points could not be
	 * added then the set contains the key of the trigger points that weren't
	 * added.
	 * 
	 * @param map
	 *            the map containing the trigger points.
	 * @return set of trigger points which werent added successfully. This set
	 *         contains the key of the transaction which caused the exception.
	 *         
	 */
	public Set functionAddMisbehavingTrap(Map map); 

	/**
	 * Removes the trigger points given by the user from a list of pre-defined
	 * trigger points. If all of the trigger points are successfully removed
	 * then an empty set 's' is returned. If any of the trigger points could not
	 * be removed then the set contains the key of the trigger points that
	 * weren't removed.
	 * 
	 * @param map
	 *            the map containing the trigger points.
	 * @return set of trigger points which werent removed successfully. This set
	 *         contains the key of the transaction which caused the exception.
	 */
	public Set functionDeleteMisbehavingTrap(Map map);
	
	/**
	 * If the transaction is being traced then return true, otherwise false.
	 * 
	 * @return true if the current transaction is traced otherwise false
	 */
	public boolean isCurrentThreadTraced();

	/**
	 * Called when a new transaction is began.
	 */
	public void startTransaction(String txnName);

	/**
	 * Called when the transaction has been completed.
	 */
	public void stopTransaction();
	
	/**
	 * The instrumentation for this product is begin reconfigured. 
	 */
	public void reconfigurationInProgress();

	/**
	 * The instrumentation for this product has been reconfigured. 
	 */
	public void reconfigurationComplete();
	
	/**
	 * Returns the monitoring level for the given level.
	 * @param MonLevel - monitoring level.
	 */
	public int getMonLevel(int MonLevel); 
	

	

}
