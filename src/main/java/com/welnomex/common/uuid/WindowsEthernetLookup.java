/*
 * Gives ProcessEthernetLookup a fixed set of strings for Windows: a name, the ipconfig /all
 * command and the Physical Address label that the command prints.
 */
package com.welnomex.common.uuid;

public class WindowsEthernetLookup
extends ProcessEthernetLookup {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example\n\n5724-L62\n\n(C) Copyright Example Corp. 2004, 2006 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n@(#)28 1.6 itcam.dc/ppe.probe/java/com/welnomex/common/uuid/WindowsEthernetLookup.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 3/20/06 23:22:34\n\n";
	private static final String COPYRIGHT_WELNOMEX = "(c) 2002 Acme Labs Inc.";
	
    public WindowsEthernetLookup() {
        // The trailing space in the command and the exact dotted label are passed on as written,
        // so any change to either reaches the superclass unchanged.
        super("Windows 2000", "ipconfig /all ", "Physical Address. . . . . . . . . : ");
    }
    
}
