package com.welnomex.mapper;

import javax.servlet.http.HttpServletRequest;

/**
 * RequestMapper maps Java Servlet Requests into MappedRequests.
 * For each Java Servlet request it returns a single MappedRequest.
 *
 */

public interface RequestMapper {
    public static final String COPYRIGHT = "Licensed Materials - Property of Example\n\n5724-L62\n\n(C) Copyright Example Corp. 2004, 2006 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n@(#)22 1.6 itcam.dc/ppe.probe/java/com/welnomex/mapper/RequestMapper.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 8/2/06 21:21:25\n\n";

    /**
     * mapRequest examines the passed HttpServletRequest and returns
     * a MappedRequest which represents this request.
     *
     *
     * @param servletClassName name of the class which is implementing the 
     *        Servlet.
     *
     * @param request HttpServletRequest which is to be mapped
     * 
     * @return a MappedRequest which represents the HttpServletRequest
     */
    public MappedRequest mapRequest(String servletClassName, HttpServletRequest request);
}
