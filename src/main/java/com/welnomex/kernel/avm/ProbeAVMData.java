/*
 * Builds a serializable snapshot of server and platform measurements by copying values out of an
 * object of unknown type through reflection. The static extractProbeAVMData looks up each public
 * no-argument getter on the source object by name, invokes it, casts the result and stores it
 * through the matching setter. Any lookup, invocation or cast failure makes the whole extraction
 * log an error and return null, never a partly filled snapshot. The getters then expose the copied
 * values.
 */
package com.welnomex.kernel.avm;

import com.welnomex.common.log.Log;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

public class ProbeAVMData implements Serializable
{

/** copyright info within class file.
 */
private static final String copyright
= "(c) 2002-2003 Acme Software Ltd.\n"
+ "All Rights Reserved\n";

/**
 * These names are resolved only at run time by getMethod, so renaming a getter on the source class
 * breaks extraction without any compile error.
 */
private static final String PROBE_AVM_DATA_GETCOMPONENTID_METHOD_NAME = "getComponentID";
private static final String PROBE_AVM_DATA_GETCONTROLLERCOMPONENTID_METHOD_NAME = "getControllerComponentID";
private static final String PROBE_AVM_DATA_GETAPPLICATIONSERVERSTARTTIME_METHOD_NAME = "getApplicationServerStartTime";
private static final String PROBE_AVM_DATA_GETAPPLICATIONSERVERUPTIME_METHOD_NAME = "getApplicationServerUpTime";
private static final String PROBE_AVM_DATA_GETAPPLICATIONSERVERINCREMENTALCPUTIME_METHOD_NAME = "getApplicationServerIncrementalCPUTime";
private static final String PROBE_AVM_DATA_GETPLATFORMINCREMENTALCPUTIME_METHOD_NAME = "getPlatformIncrementalCPUTime";
private static final String PROBE_AVM_DATA_GETPLATFORMTOTALCPUUTILIZATION_METHOD_NAME = "getPlatformTotalCPUUtilization";
private static final String PROBE_AVM_DATA_GETAPPLICATIONSERVERCPUUTILIZATION_METHOD_NAME = "getApplicationServerCPUUtilization";
private static final String PROBE_AVM_DATA_GETAPPLICATIONSERVERMEMORYUSAGE_METHOD_NAME = "getApplicationServerMemoryUsage";
private static final String PROBE_AVM_DATA_GETAPPLICATIONSERVERDIFFERENTIALMEMORYUSAGE_METHOD_NAME = "getApplicationServerDifferentialMemoryUsage";
private static final String PROBE_AVM_DATA_GETCICSDSAMEMORYUSAGE_METHOD_NAME = "getCicsDsaMemoryUsage";
private static final String PROBE_AVM_DATA_GETCICSEDSAMEMORYUSAGE_METHOD_NAME = "getCicsEdsaMemoryUsage";

/**
 * Fields keep their Java defaults (null, 0 or 0.0) until a setter assigns them, which is also what
 * a null getter result produces during extraction.
 */
String probeComponentID;
String controllerComponentID ;
Date appServerStartTime;
long appServerUpTime ;
long appServerMemUsage ;
long appServerDiffMemUsage ;
long appServerIncCPUTime ;
long platformIncCPUTime ;
double appServerCPUUtil ;
double platformTTLCPUUtil;
long cicsDsaMemUsage ;
long cicsEdsaMemUsage ;

/**
 * This method is responsible for populating the Probe AVM data object
 * through java reflection.  
 * @return ProbeAVMData
 */
public static ProbeAVMData extractProbeAVMData(Object avmData) 
{
	// Log is created inside the try before anything else can fail, so the catch blocks below have
	// a logger to report through.
	Log log = null ;
	ProbeAVMData result = null;
	try
	{
		log = new Log(ProbeAVMData.class);
		// The snapshot is only returned after every getter has been copied; an exception at any
		// later step discards it.
		result = new ProbeAVMData();
		
		// retrieve getComponentID
		Method method = avmData.getClass().getMethod(
			ProbeAVMData.PROBE_AVM_DATA_GETCOMPONENTID_METHOD_NAME, null);
		// A null parameter-type array and a null argument array both mean a no-argument call, and
		// a primitive return value comes back boxed, so a getter returning long yields a Long
		// here.
		Object obj = method.invoke(avmData, null);
		result.setProbeComponentID((obj == null) ? null : (String) obj);
		
		// retrieve getControllerComponentID
		method = avmData.getClass().getMethod(
				ProbeAVMData.PROBE_AVM_DATA_GETCONTROLLERCOMPONENTID_METHOD_NAME, null);
		obj = method.invoke(avmData, null);
		result.setControllerComponentID((obj == null) ? null : (String) obj);
		
		// retrieve getApplicationServerStartTime
		method = avmData.getClass().getMethod(
				ProbeAVMData.PROBE_AVM_DATA_GETAPPLICATIONSERVERSTARTTIME_METHOD_NAME, null);
		obj = method.invoke(avmData, null);
		// The cast requires the getter to return a Date or a subclass; any other type throws
		// ClassCastException, which the generic catch turns into a null result.
		result.setServerStartTime((obj == null) ? null : (java.util.Date) obj);
		
		// retrieve getApplicationServerUpTime
		method = avmData.getClass().getMethod(
				ProbeAVMData.PROBE_AVM_DATA_GETAPPLICATIONSERVERUPTIME_METHOD_NAME, null);
		obj = method.invoke(avmData, null);
		// A null result becomes 0, but the value must be a Long: a getter returning int would box
		// to Integer, fail this cast, and make the whole method return null.
		result.setServerUpTime((obj == null) ? 0 : ((Long) obj).longValue());
		
		// retrieve getApplicationServerIncrementalCPUTime
		method = avmData.getClass().getMethod(
				ProbeAVMData.PROBE_AVM_DATA_GETAPPLICATIONSERVERINCREMENTALCPUTIME_METHOD_NAME, null);
		obj = method.invoke(avmData, null);
		result.setServerIncCPUTime((obj == null) ? 0 : ((Long) obj).longValue());
		
		// retrieve getPlatformIncrementalCPUTime
		method = avmData.getClass().getMethod(
				ProbeAVMData.PROBE_AVM_DATA_GETPLATFORMINCREMENTALCPUTIME_METHOD_NAME, null);
		obj = method.invoke(avmData, null);
		result.setPlatformIncCPUTime((obj == null) ? 0 : ((Long) obj).longValue());
		
		// retrieve getApplicationServerMemoryUsage
		method = avmData.getClass().getMethod(
				ProbeAVMData.PROBE_AVM_DATA_GETAPPLICATIONSERVERMEMORYUSAGE_METHOD_NAME, null);
		obj = method.invoke(avmData, null);
		result.setServerMemoryUsage((obj == null) ? 0 : ((Long) obj).longValue());
		
		// retrieve getApplicationServerDifferentialMemoryUsage
		method = avmData.getClass().getMethod(
				ProbeAVMData.PROBE_AVM_DATA_GETAPPLICATIONSERVERDIFFERENTIALMEMORYUSAGE_METHOD_NAME, null);
		obj = method.invoke(avmData, null);
		result.setServerDiffMemoryUsage((obj == null) ? 0 : ((Long) obj).longValue());
		
		// retrieve getPlatformTotalCPUUtilization
		method = avmData.getClass().getMethod(
				ProbeAVMData.PROBE_AVM_DATA_GETPLATFORMTOTALCPUUTILIZATION_METHOD_NAME, null);
		obj = method.invoke(avmData, null);
		// Assigning the int literal 0 widens to 0.0, so this matches the explicit 0.0 default used
		// for the server utilisation below.
		result.setPlatformTTLCPUUtil((obj == null) ? 0 : ((Double) obj).doubleValue());
		
		// retrieve getApplicationServerCPUUtilization
		method = avmData.getClass().getMethod(
				ProbeAVMData.PROBE_AVM_DATA_GETAPPLICATIONSERVERCPUUTILIZATION_METHOD_NAME, null);
		obj = method.invoke(avmData, null);
		result.setServerCPUUtil((obj == null) ? 0.0 : ((Double) obj).doubleValue());
		
		// retrieve getCicsDsaMemoryUsage
		method = avmData.getClass().getMethod(
				ProbeAVMData.PROBE_AVM_DATA_GETCICSDSAMEMORYUSAGE_METHOD_NAME, null);
		obj = method.invoke(avmData, null);
		result.setCicsDsaMemoryUsage((obj == null) ? 0 : ((Long) obj).longValue());
		
		// retrieve getCicsEdsaMemoryUsage
		method = avmData.getClass().getMethod(
				ProbeAVMData.PROBE_AVM_DATA_GETCICSEDSAMEMORYUSAGE_METHOD_NAME, null);
		obj = method.invoke(avmData, null);
		result.setCicsEdsaMemoryUsage((obj == null) ? 0 : ((Long) obj).longValue());
	}
	catch(InvocationTargetException ite)
	{
		// The getter itself threw; getTargetException unwraps it so the log shows the getter's own
		// exception rather than the reflection wrapper.
		log.error("CYNK0076E",ite.getTargetException()); //extract internal error 
		return null;
	}
	catch (Exception e)
	{
		// Covers a missing or inaccessible getter, a wrong return type, and a null avmData, whose
		// getClass call throws NullPointerException.
		log.error("CYNK0076E",e); // extract error 
		return null;
	}
	
	// Reached only when all twelve getters succeeded.
	return result;
}

public String getProbeComponentID()
{
	return probeComponentID;
}

public String getControllerComponentID()
{
	return controllerComponentID;
}

/**
 * Returns the stored Date object itself, so a caller that changes it also changes this snapshot.
 */
public java.util.Date getServerStartTime()
{
	return appServerStartTime;
}
public long getServerUpTime()
{
	return appServerUpTime;
}
public long getServerMemoryUsage()
{
	return appServerMemUsage;
}

public long getServerDiffMemoryUsage()
{
	return  appServerDiffMemUsage;
}

public long getServerIncCPUTime()
{
	return  appServerIncCPUTime;
}

public long getPlatformIncCPUTime()
{
	return  platformIncCPUTime;
}

public double getServerCPUUtil()
{
	return  appServerCPUUtil;
}

public double getPlatformTTLCPUUtil()
{
	return  platformTTLCPUUtil;
}

public long getCicsDsaMemoryUsage()
{
	return cicsDsaMemUsage;
}

public long getCicsEdsaMemoryUsage()
{
	return cicsEdsaMemUsage;
}

/**
 * Setters assign without any checks, so a snapshot can also be filled by hand in the same way
 * extractProbeAVMData fills it.
 */
public void setProbeComponentID( String id)
{
	 probeComponentID = id;
}

public void setControllerComponentID( String id)
{
	controllerComponentID = id;
}

/**
 * Keeps the caller's Date reference rather than a copy.
 */
public void setServerStartTime( java.util.Date start)
{
	appServerStartTime = start;
}

public void setServerUpTime(long up)
{
	appServerUpTime = up ;
}

public void setServerMemoryUsage(long mem)
{
	appServerMemUsage = mem ;
}

public void setServerDiffMemoryUsage(long mem)
{
    appServerDiffMemUsage= mem ;
}

public void setServerIncCPUTime(long time)
{
    appServerIncCPUTime= time ;
}

public void setPlatformIncCPUTime(long time)
{
    platformIncCPUTime= time ;
}

public void setServerCPUUtil(double util)
{
    appServerCPUUtil= util ;
}

public void setPlatformTTLCPUUtil(double util)
{
    platformTTLCPUUtil= util ;
}

/**
 * Like the other long setters, this receives 0 from extraction when the source getter returned
 * null.
 */
public void setCicsDsaMemoryUsage(long data)
{
	cicsDsaMemUsage = data;
}

public void setCicsEdsaMemoryUsage(long data)
{
	cicsEdsaMemUsage = data;
}
}
