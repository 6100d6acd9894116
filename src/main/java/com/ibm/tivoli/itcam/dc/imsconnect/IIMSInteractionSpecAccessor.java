package com.ibm.tivoli.itcam.dc.imsconnect;

/**
 * This interface is used to access information from an IMS interaction
 * specification object without referencing IMS classes directly.
 */
public interface IIMSInteractionSpecAccessor {
    /**
     * The spec is taken as Object so callers compile without IMS classes. The shown implementation
     * returns -1 when the verb cannot be read.
     */
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n\n" + "5724-L62\n\n" + "(C) Copyright IBM Corp. 2004, 2006 All Rights Reserved.\n\n"
            + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";
    public static final String ID = "@(#)56 1.1 itcam.dc/ppe.probe/java/com/ibm/tivoli/itcam/dc/imsconnect/IIMSInteractionSpecAccessor.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 6/27/06 14:01:15";

    public static final String MAINT = "@(#) F157217";

    /**
     * Obtain the interaction verb.
     * 
     * @param spec
     *            - a reference to an IMS interaction spec object
     * @return the interaction verb
     */
    public int getInteractionVerb(Object spec);

}
