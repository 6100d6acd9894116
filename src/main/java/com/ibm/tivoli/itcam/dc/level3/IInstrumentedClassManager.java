package com.ibm.tivoli.itcam.dc.level3;

/**
 * Management interface for the group of instrumentation classes.
 * 
 */
public interface IInstrumentedClassManager {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n\n" + //$NON-NLS-1$
		"5724-L62\n\n" + //$NON-NLS-1$
		"(C) Copyright IBM Corp. 2004, 2006 All Rights Reserved.\n\n" + //$NON-NLS-1$
		"US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n"; //$NON-NLS-1$
	public static final String ID = "@(#)92 1.2.1.1 itcam.dc/ppe.probe/java/com/ibm/tivoli/itcam/dc/level3/IInstrumentedClassManager.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 4/27/09 16:07:24"; //$NON-NLS-1$
	/**
	 * Callers pass an int method id and get back the instrumentation class holding it. The
	 * interface states nothing about ids that no class holds.
	 */
	public static final String MAINT = "@(#) 154586,PK43084,195794"; //$NON-NLS-1$
	
	/**
	 * Returns the instrumentation class instance holding specified method id.
	 * 
	 * @param id method id
	 * @return instrumentation class holding the specified id.
	 */
	public IInstrumentedClass getInstrumentedClassForMethodId(int id);
	

}
