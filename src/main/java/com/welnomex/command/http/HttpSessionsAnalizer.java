/*
 * Static entry points for the session commands, each forwarding its input map unchanged to the
 * helper returned by ProbeUtils.getHttpHelper() and returning that helper's result set. Entry and
 * exit are traced at DEBUG_MID, and only when that level is enabled. When no helper is available,
 * the get and attribute functions return an empty set while invalidation returns null.
 */
package com.welnomex.command.http;

import com.welnomex.probe.ProbeUtils;
import com.ibm.tivoli.itcam.toolkit.util.logging.LogUtil;
import com.ibm.tivoli.logging.jflt.IExtendedLogger;
import com.ibm.tivoli.logging.jflt.LogLevel;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HttpSessionsAnalizer
{
  public static final String CLASS_NAME = "com.welnomex.command.http.HttpSessionsAnalizer";
  
  public static final String TRACE_COMPONENT = "CYN.trc.datacollector";
  public final static IExtendedLogger  TRC_LOGGER = LogUtil.getTraceLogger(TRACE_COMPONENT);


  public static Set functionGetHttpSession (Map inputs)
  {
    final String METHOD = "functionGetHttpSession(Map inputs)";
    if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
      TRC_LOGGER.entry(LogLevel.DEBUG_MID, CLASS_NAME, METHOD, inputs);
    }

    Set result = new HashSet();
    // The empty HashSet is kept only when no helper is available.
    if (ProbeUtils.getHttpHelper() != null) result = ProbeUtils.getHttpHelper().functionGetHttpSession(inputs);
    if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
      TRC_LOGGER.exit(LogLevel.DEBUG_MID, CLASS_NAME, METHOD, result);
    }
    return result;
  }
  
  public static Set functionGetHttpSessionAttribute (Map inputs)
  {
	final String METHOD = "functionGetHttpSessionAttribute";
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
	  TRC_LOGGER.entry(LogLevel.DEBUG_MID, CLASS_NAME, METHOD, inputs);
	}

	Set result = new HashSet();
	if (ProbeUtils.getHttpHelper() != null) result = ProbeUtils.getHttpHelper().functionGetHttpSessionAttribute(inputs);
	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
      TRC_LOGGER.exit(LogLevel.DEBUG_MID, CLASS_NAME, METHOD, result);
	}
	return result;
  }
  
  public static Set functionInvalidateHttpSession (Map inputs)
  {
    final String METHOD = "functionInvalidateHttpSession";
    if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
      TRC_LOGGER.entry(LogLevel.DEBUG_MID, CLASS_NAME, METHOD, inputs);
    }
    
    // Unlike the other two functions the default here is null, so callers must handle a null
    // result when no helper exists.
    Set result = null;
    if (ProbeUtils.getHttpHelper() != null) result = ProbeUtils.getHttpHelper().functionInvalidateHttpSession(inputs);
    if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
      // The exit trace records no result value here.
      TRC_LOGGER.exit(LogLevel.DEBUG_MID, CLASS_NAME, METHOD);
    }
    return result;
  }
  
}
