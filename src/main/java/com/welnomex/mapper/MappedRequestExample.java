/*
 * Holds one CRS and DRS pair given at construction and returns it unchanged through the
 * MappedRequest getters, so a single shared instance can stand for every request of one kind.
 */
package com.welnomex.mapper;

/**
 * MappedRequestExample is an example implementation of MappedRequest
 * which simply holds a CRS and a DRS.
 *   
 */

public class MappedRequestExample
implements MappedRequest {

    public static final String COPYRIGHT = "Licensed Materials - Property of Example\n\n5724-L62\n\n(C) Copyright Example Corp. 2004, 2006 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n@(#)21 1.5 itcam.dc/ppe.probe/java/com/welnomex/mapper/MappedRequestExample.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 3/20/06 23:21:51\n\n"; 

    private String CRS;
    private String DRS;

    /**
     * The first argument becomes the CRS and the second the DRS, and null is stored as is, so
     * swapping the arguments swaps how requests are grouped.
     */
    public MappedRequestExample(String myCRS, String myDRS)  {
	CRS = myCRS;
	DRS = myDRS;
    }
    
    public String getCRS() {
	return CRS;
    }

    public String getDRS() {
	return DRS;
    }
}
