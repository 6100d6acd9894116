/*
 * Contract for the helper that the session code in this package reaches through
 * ProbeUtils.getHttpHelper(): it supplies the map from sessions to user names and carries out the
 * get, attribute and invalidate session functions.
 */
package com.welnomex.command.http;

import com.welnomex.command.RequestInfo;
import com.welnomex.mapper.MappedRequest;
import com.ibm.tivoli.itcam.toolkit.ai.requestmapper.config.IRequestMapperContextEngine;

import java.util.Map;
import java.util.Set;

public interface IHttpHelper {

  /**
   * Interface fields are implicitly public static final constants.
   */
  public String ID = "@(#)92   1.3.1.1   itcam.dc/ppe.probe/java/com/welnomex/command/http/IHttpHelper.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 5/7/09 16:01:24"; //$NON-NLS-1$
  public String MAINT = "@(#) 196276 "; //$NON-NLS-1$

  public String getUserId(
    Object session);

  public void registerHTTPSession (Object session);
  
  public Map getActiveSessionsMap();

  /**
   * SessionDetail looks up HttpSession objects as keys in this map and casts the values to String.
   */
  public Map getSessionUserNamesMap();

  public Set functionGetHttpSession (Map inputs);

  public Set functionInvalidateHttpSession (Map inputs);

  public Set functionGetHttpSessionAttribute (Map inputs);

  public int getLiveServletSessionCount();

  public MappedRequest getMappedRequest(String url, Object req, IRequestMapperContextEngine rmCtxEngine);
  
  public boolean isRequestMapperInUse();
  
  public void incrementSessionCount();
  public void decrementSessionCount();

  public RequestInfo getRequestInfo(int i);

} // IHttpHelper
