package com.welnomex.mapper;

/**
 * The MappedRequest interface defines the basic contract
 * that must be implemented by all MappedRequest classes.
 * 
 */

public interface MappedRequest {
    public static final String COPYRIGHT = "Licensed Materials - Property of Example\n\n5724-L62\n\n(C) Copyright Example Corp. 2004, 2006 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n@(#)20 1.5 itcam.dc/ppe.probe/java/com/welnomex/mapper/MappedRequest.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 3/20/06 23:21:50\n\n"; 

    /**
     * getDRS returns the Detailed Request String.
     *
     * The DRS should be a fine-grained, useful description of the
     * request.
     * 
     * @return a String containing the DRS
     */
    public String getDRS();

    /**
     * getCRS returns the Coarse Request String.
     *
     * The CRS should be a coarse-grained description of the request
     * regardless of the details of the request, so that similar
     * requests are aggregated.
     *
     * @return a String containing the CRS
     */
    public String getCRS();
}
