package com.welnomex.mapper;

import javax.servlet.http.HttpServletRequest;

/**
 * RequestMapperExample is an example implementation of RequestMapper
 * which derives the DRS and CRS from request parameters.
 *   
 */

public class RequestMapperExample implements RequestMapper {

    public static final String COPYRIGHT = "Licensed Materials - Property of Example\n\n5724-L62\n\n(C) Copyright Example Corp. 2004, 2006 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n@(#)23 1.3.1.4 itcam.dc/ppe.probe/java/com/welnomex/mapper/RequestMapperExample.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 6/22/06 02:19:22\n\n"; 

    /**
     * These shared instances are returned for known actions, so matching requests allocate nothing
     * and compare equal by reference.
     */
    private static final MappedRequest welcomeRequest = new MappedRequestExample("Welcome Page", "welcome");
    private static final MappedRequest quoteRequest = new MappedRequestExample("quote", "quote");
    private static final MappedRequest buyRequest = new MappedRequestExample("trade", "buy");
    private static final MappedRequest sellRequest = new MappedRequestExample("trade", "sell");
    private static final MappedRequest portfolioRequest = new MappedRequestExample("overview", "portfolio");
    private static final MappedRequest accountRequest = new MappedRequestExample("account", "account");
    private static final MappedRequest updateRequest = new MappedRequestExample("account", "updateAccount");
    
    public MappedRequest mapRequest(String servletClassName, HttpServletRequest request) {

        // get the request parameters from the HttpServletRequest
        String action = request.getParameter("map");
        String appname = request.getParameter("appname");
        
        // if the map parameter is missing, fall back to action and reqname
        if (action == null) {
            action = request.getParameter("action");
            if (action == null) {
                action = request.getParameter("reqname");
                // appname is required only on the reqname path. A map or action value is used even
                // when appname is null or empty.
                if ((action == null) || (appname == null) || appname.equals("")) {
                    // try the query string if no parameter identifies the request
                    String queryString = request.getQueryString();
                    // The constructor order is (CRS, DRS). For /app/trade?a=1 the CRS becomes
                    // "/app/trade?a=1" and the DRS becomes "/app/trade".
                    if (queryString != null)  return new MappedRequestExample(request.getRequestURI() +"?"+queryString, request.getRequestURI());
                    // still no identifying information, return the request URI for the DRS and CRS
                    else return new MappedRequestExample(request.getRequestURI(), request.getRequestURI());
                }
            }
        }

        // Comparisons are case-sensitive and null-safe. A map parameter takes precedence over
        // action, which takes precedence over reqname.
        if ("welcome".equals(action)) return welcomeRequest;
        if ("quote".equals(action)) return quoteRequest;
        if ("buy".equals(action)) return buyRequest;
        if ("sell".equals(action)) return sellRequest;
        if ("portfolio".equals(action)) return portfolioRequest;
        if ("account".equals(action)) return accountRequest;
        if ("updateAccount".equals(action)) return updateRequest;
        else return new MappedRequestExample(appname, action);
    }
}
