package com.welnomex.command.http;

import com.welnomex.command.RequestInfo;
import com.welnomex.mapper.MappedRequest;
import com.welnomex.mapper.RequestMapper;
import com.ibm.tivoli.itcam.toolkit.ai.requestmapper.config.IRequestMapperContextEngine;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The data collector's HTTP helper. The host's instrumentation hands it each session and user
 * name; it answers the session queries through SessionDetailsList, counts the live sessions and
 * hands request mapping on to the mapper in use.
 */
public class HttpHelper implements IHttpHelper
{
  private final SessionDetailsList details = new SessionDetailsList();

  /**
   * Session id to HttpSession, for every session handed in and not yet found invalid.
   */
  private final Map activeSessions = new Hashtable();

  /**
   * HttpSession to user name.
   */
  private final Map userNames = new Hashtable();

  private volatile RequestMapper requestMapper;
  private int sessionCount;

  public String getUserId( Object session )
  {
    return (String) userNames.get( session );
  }

  public void registerHTTPSession( Object session )
  {
    activeSessions.put( ( (HttpSession) session ).getId(), session );
  }

  public Map getActiveSessionsMap()
  {
    return activeSessions;
  }

  public Map getSessionUserNamesMap()
  {
    return userNames;
  }

  /**
   * Every detail of each session that passes all the filters.
   */
  public Set functionGetHttpSession( Map inputs )
  {
    return new HashSet( select( inputs ).values() );
  }

  /**
   * The invalidated sessions, with their details as they were before.
   */
  public Set functionInvalidateHttpSession( Map inputs )
  {
    Set result = new HashSet();
    Map selected = select( inputs );
    for ( Iterator it = selected.keySet().iterator(); it.hasNext(); )
    {
      HttpSession session = (HttpSession) it.next();
      forget( session );
      try
      {
        session.invalidate();
        result.add( selected.get( session ) );
      }
      catch ( IllegalStateException alreadyInvalid )
      {
      }
    }
    return result;
  }

  /**
   * The id and attributes of each session that passes all the filters.
   */
  public Set functionGetHttpSessionAttribute( Map inputs )
  {
    Set result = new HashSet();
    for ( Iterator it = select( inputs ).values().iterator(); it.hasNext(); )
    {
      Map row = (Map) it.next();
      Map attributes = new LinkedHashMap();
      attributes.put( "id", row.get( "id" ) );
      attributes.put( "name.value", row.get( "name.value" ) );
      result.add( attributes );
    }
    return result;
  }

  public synchronized int getLiveServletSessionCount()
  {
    return sessionCount;
  }

  public MappedRequest getMappedRequest( String url, Object req, IRequestMapperContextEngine rmCtxEngine )
  {
    RequestMapper mapper = requestMapper;
    return mapper == null ? null : mapper.mapRequest( url, (HttpServletRequest) req );
  }

  public boolean isRequestMapperInUse()
  {
    return requestMapper != null;
  }

  /**
   * Puts the given mapper in use; null stops request mapping.
   */
  public void setRequestMapper( RequestMapper requestMapper )
  {
    this.requestMapper = requestMapper;
  }

  public synchronized void incrementSessionCount()
  {
    sessionCount++;
  }

  public synchronized void decrementSessionCount()
  {
    sessionCount--;
  }

  /**
   * This helper keeps no data about requests in flight.
   */
  public RequestInfo getRequestInfo( int i )
  {
    return null;
  }

  /**
   * Each registered session that passes every filter, mapped to its details in report order. A
   * session found invalid is forgotten.
   */
  private Map select( Map inputs )
  {
    Map selected = new HashMap();
    Object[] sessions = activeSessions.values().toArray();
    for ( int i = 0; i < sessions.length; i++ )
    {
      HttpSession session = (HttpSession) sessions[i];
      try
      {
        Map row = new LinkedHashMap();
        boolean pass = true;
        for ( Iterator it = details.iterator(); pass && it.hasNext(); )
        {
          SessionDetail detail = (SessionDetail) it.next();
          Object data = detail.getProvider().getData( session );
          pass = detail.getFilter().apply( data, inputs );
          row.put( detail.getKeyName(), data );
        }
        if ( pass )
          selected.put( session, row );
      }
      catch ( IllegalStateException invalid )
      {
        forget( session );
      }
    }
    return selected;
  }

  private void forget( HttpSession session )
  {
    activeSessions.values().remove( session );
    userNames.remove( session );
  }
}
