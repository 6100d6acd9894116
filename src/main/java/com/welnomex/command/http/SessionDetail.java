/*
 * Binds an output key name to a provider that reads a value from an HttpSession and to a filter
 * that accepts or rejects that value. It also offers static helpers that providers call to compute
 * a session's user name, its serialized size and its attributes as strings. Fields are set only in
 * the constructor. Both attribute helpers skip the session's tag attribute and tolerate attributes
 * whose class cannot be loaded.
 */
package com.welnomex.command.http;

import com.welnomex.probe.ProbeUtils;
import com.ibm.tivoli.itcam.toolkit.util.logging.LogUtil;
import com.ibm.tivoli.logging.jflt.IExtendedLogger;
import com.ibm.tivoli.logging.jflt.LogLevel;

import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import javax.servlet.http.HttpSession;

class SessionDetail
{
  public static final String ID = "@(#)13 1.4.1.4 itcam.dc/ppe.probe/java/com/welnomex/command/http/SessionDetail.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 4/19/11 12:20:16";
  public final static String MAINT = "@(#) 190845 202736,PM29485"; 

  public static final String CLASS_NAME = "com.welnomex.command.http.SessionDetail";  
  public static final String TRACE_COMPONENT = "CYN.trc.datacollector";
  public final static IExtendedLogger  TRC_LOGGER = LogUtil.getTraceLogger(TRACE_COMPONENT);  

  private String keyName;
  private DetailDataProvider provider;
  private DetailFilter filter;

  String getKeyName()
  {
    return keyName;
  }

  DetailDataProvider getProvider()
  {
    return provider;
  }
  
  DetailFilter getFilter()
  {
    return filter;
  }

  SessionDetail( String keyName, DetailDataProvider provider, DetailFilter filter )
  {
    this.keyName = keyName;
    this.provider = provider;
    this.filter = filter;
  }

  /**
   * Returns the name mapped to this session in the helper's user name map, or an empty string when
   * there is no helper or no entry, so the result is never null.
   */
  static String getSessionUserName( HttpSession session )
  {
    String userName = null;
  
    if (ProbeUtils.getHttpHelper() != null)
      userName = (String) ProbeUtils.getHttpHelper().getSessionUserNamesMap().get( session );
    return userName == null ? "" : userName;
  }
  
  static long getSessionSize( HttpSession session )
  {
    final String METHOD = "getSessionSize";  
    
    long sessionSize = 0;
    try
    {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ObjectOutputStream oos = new ObjectOutputStream( baos );
      // A Hashtable rejects null values, which the null check below keeps out, and serializing the
      // whole table at once gives one combined size.
      Hashtable serializableObjs = new Hashtable();

      Enumeration e = SessionUtil.getAttributeNames(session);
      while ( e != null && e.hasMoreElements() )
      {
        String attrname = (String) e.nextElement();
        if (attrname.equals("ITCAM_SESSION_TAG")) continue; // filter out tag
        Object attrobj = null;
        try
        {
          attrobj = SessionUtil.getAttribute(session, attrname);
        }
        catch (NoClassDefFoundError ncdferror)
        {
          // attribute class could not be loaded; attrobj stays null and the attribute is skipped
        }

        // Attributes that are not serializable are left out, so the size counts only serializable
        // attributes.
        if (attrobj != null && (attrobj instanceof Serializable || 
                                attrobj instanceof Externalizable))
          serializableObjs.put(attrname, attrobj);
      }

      // If writing fails part way, the bytes written before the failure are still flushed and
      // counted, so the result can be above zero.
      try
      {
        oos.writeObject(serializableObjs);
      }
      catch (Throwable t) // serialization failures of any kind are ignored
      {
      }
      // Flushing first moves buffered stream data into baos; reading size() before it could miss
      // those bytes.
      oos.flush();
      sessionSize = baos.size();
      oos.close();
      baos.close();

    }
    catch ( IOException e )
    {
        // If the IOException comes from closing, the size already measured is still returned;
        // earlier failures return 0.
        TRC_LOGGER.exception( LogLevel.DEBUG_MAX, CLASS_NAME, METHOD, e );
    }

    return sessionSize;
  }

  /**
   * Builds a map from each attribute name to its value as a string, skipping the tag attribute.
   */
  static HashMap getSessionAttributes( HttpSession session )
  {
    final String METHOD = "getSessoinAttributes(HttpSession session)";  
    
    HashMap attrs = new HashMap();

    Enumeration e = SessionUtil.getAttributeNames(session);
    while ( e != null && e.hasMoreElements() )
    {
      String key = (String) e.nextElement();
      if (key.equals("ITCAM_SESSION_TAG")) continue; // filter out tag
      Object value = null;
      try
      {
        value = SessionUtil.getAttribute(session, key);
      }
      catch (NoClassDefFoundError ncdferror)
      {
        // attribute class could not be loaded
      }
      // The value stays null when the attribute is null or its class cannot be loaded, and the
      // HashMap keeps such null entries.
      String valueString = null;
      if (value != null)
      try {
        valueString = value.toString();
      }
      catch (Throwable t) {
        // If toString throws, the value's class name is stored instead, so one bad attribute does
        // not stop the listing.
        TRC_LOGGER.log(LogLevel.WARN, CLASS_NAME, METHOD, 
                           "The class " + value.getClass().getName() + " can not be casted to String. ITCAM uses the classname for the value.");
                                                            
        valueString = value.getClass().getName();
      }
      attrs.put( key, valueString);
    }

    return attrs;
  }

}
