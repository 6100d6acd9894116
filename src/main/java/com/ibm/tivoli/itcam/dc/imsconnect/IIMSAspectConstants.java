/*
 * Shared constants for the IMS Connect aspects: a family name, two transaction names with matching
 * short IDs, and two separate sets of small index values, one for context entries and one for ARM
 * context entries.
 */
package com.ibm.tivoli.itcam.dc.imsconnect;

public interface IIMSAspectConstants {
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n\n" + "5724-L62\n\n" + "(C) Copyright IBM Corp. 2004, 2006 All Rights Reserved.\n\n"
            + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";
    public static final String ID = "@(#)55 1.3 itcam.dc/ppe.probe/java/com/ibm/tivoli/itcam/dc/imsconnect/IIMSAspectConstants.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 1/14/08 16:49:13";

    public static final String MAINT = "@(#) F157217,181633";

    public static final String IMSASPECT_CONSTANT_FAMILY_NAME = "IMSASPECTS";

    /**
     * Each transaction name pairs with the ID of the same stem below: IMSCONNECTION with
     * IMSASPECT_CONSTANT_CONNECTION_TRANID and IMSINPUT with IMSASPECT_CONSTANT_INPUT_TRANID.
     */
    public static final String IMSASPECT_CONSTANT_CONNECTION_TRANSACTION_NAME = "IMSCONNECTION";
    public static final String IMSASPECT_CONSTANT_INPUT_TRANSACTION_NAME = "IMSINPUT";

    /**
     * The two IDs are consecutive, 0x0515 and 0x0516 (1301 and 1302 decimal), and the explicit
     * cast keeps each one typed as short.
     */
    public static final short IMSASPECT_CONSTANT_CONNECTION_TRANID = (short) (0x0515);
    public static final short IMSASPECT_CONSTANT_INPUT_TRANID = (short) (0x0516);

    /*
     * IMSASPECT context constants.
     */
    public static final short IMSASPECT_CONTEXT_INFO_IMSINTERACTIONSPEC = 0;
    /**
     * Context indices form one unbroken run from 0 through 4, with one value for each context
     * entry.
     */
    public static final short IMSASPECT_CONTEXT_INFO_BYTEARRAY = 1;
    public static final short IMSASPECT_CONTEXT_CLASS_NAME = 2; // this context
                                                                // is the class
                                                                // name of the
                                                                // interaction
                                                                // class
    public static final short IMSASPECT_CONTEXT_METHOD_NAME = 3; // this context
                                                                 // is the
                                                                 // method name
                                                                 // of the
                                                                 // interaction
                                                                 // method
    public static final short IMSASPECT_CONTEXT_TRAN_NAME = 4;

    /**
     * ARM context indices restart at 0, so they form a separate numbering. The class name is index
     * 0 here but index 2 in the context set above, so the two sets must not be mixed.
     */
    public static final short IMSASPECT_ARM_CONTEXT_CLASS_NAME = 0;
    public static final short IMSASPECT_ARM_CONTEXT_METHOD_NAME = 1;

}
