package com.welnomex.command.http;

import com.welnomex.mapper.MappedRequest;
import com.welnomex.probe.ProbeUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.EnumSet;
import java.util.Enumeration;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The host's part, as an instrumented application server does it: an embedded servlet container on
 * a free loopback port whose filter hands each request's session, user name and request to the
 * collector's HTTP helper, and whose session listener counts the live sessions. The sample
 * application stores each request parameter as a session attribute, signs the user in by the
 * "user" parameter, and invalidates the session on "/logout".
 */
public class HostExample implements AutoCloseable
{
  private final Server server = new Server( new InetSocketAddress( "127.0.0.1", 0 ) );
  private volatile MappedRequest lastMapped;

  public HostExample() throws Exception
  {
    final IHttpHelper helper = ProbeUtils.getHttpHelper();
    ServletContextHandler context = new ServletContextHandler( ServletContextHandler.SESSIONS );
    context.getSessionHandler().addEventListener( new HttpSessionListener()
    {
      public void sessionCreated( HttpSessionEvent se )
      {
        helper.incrementSessionCount();
      }

      public void sessionDestroyed( HttpSessionEvent se )
      {
        helper.decrementSessionCount();
      }
    } );
    context.addFilter( new FilterHolder( new Filter()
    {
      public void init( FilterConfig config )
      {
      }

      public void doFilter( ServletRequest request, ServletResponse response, FilterChain chain )
        throws IOException, ServletException
      {
        HttpServletRequest req = (HttpServletRequest) request;
        if ( helper.isRequestMapperInUse() )
          lastMapped = helper.getMappedRequest( req.getRequestURL().toString(), req, null );
        chain.doFilter( request, response );
        HttpSession session = req.getSession( false );
        if ( session != null && !req.getRequestURI().equals( "/logout" ) )
        {
          helper.registerHTTPSession( session );
          if ( req.getParameter( "user" ) != null )
            helper.getSessionUserNamesMap().put( session, req.getParameter( "user" ) );
        }
      }

      public void destroy()
      {
      }
    } ), "/*", EnumSet.of( DispatcherType.REQUEST ) );
    context.addServlet( new ServletHolder( new HttpServlet()
    {
      protected void doGet( HttpServletRequest req, HttpServletResponse resp )
      {
        if ( req.getRequestURI().equals( "/logout" ) )
        {
          req.getSession( false ).invalidate();
          return;
        }
        HttpSession session = req.getSession();
        for ( Enumeration names = req.getParameterNames(); names.hasMoreElements(); )
        {
          String name = (String) names.nextElement();
          session.setAttribute( name, req.getParameter( name ) );
        }
      }
    } ), "/*" );
    server.setHandler( context );
    server.start();
  }

  public int getPort()
  {
    return ( (ServerConnector) server.getConnectors()[0] ).getLocalPort();
  }

  /** What the mapper in use made of the last request. */
  public MappedRequest getLastMapped()
  {
    return lastMapped;
  }

  public void close() throws Exception
  {
    server.stop();
  }
}
