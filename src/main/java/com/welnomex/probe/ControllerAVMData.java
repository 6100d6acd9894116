/*
 * Gathers the probe controller's heartbeat data from ProbeSystem: the command agent ID, the enable
 * flag, the mod level and a set of string properties. Each update() clears changed_ and then sets
 * it again when any of these values differs from the one stored. update() also carries the state
 * table until disableFirst() is called. It then refreshes the probe's heartbeat info, remembers
 * the command agent component ID from it once, and updates the probe's lease object. Callers read
 * changed() after update() to learn whether that pass moved anything.
 */
package com.welnomex.probe;

import com.welnomex.kernel.common.LeaseExtension;
import com.welnomex.kernel.common.ServiceAttribute;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Properties;

public class ControllerAVMData implements ControllerAVM, LeaseExtension,
   java.io.Serializable, Cloneable
{
    public static final String COPYRIGHT
    = "Licensed Materials - Property of Acme" + "\n\n" +
      "5724-L62" + "\n\n" +
      "(C) Copyright Acme Ltd. 2004, 2009 All Rights Reserved." + "\n\n" +
      "US Government Users Restricted Rights - Use, duplication or" + "\n" +
      "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd." +
      "\n\n" +  "@(#)34   1.7.1.5   itcam.dc/ppe.probe/java/com/welnomex/probe/ControllerAVMData.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 4/3/12 01:49:48\n";

    private static final String COPYRIGHT_WELNOMEX =
      "(c) 2002 Globex Labs Ltd.  All Rights Reserved";

    /**
     * A null ID from ProbeSystem is ignored, so once this is set it is never cleared.
     */
    String componentId;

    boolean probeEnabled;

    int modLevel;

    Properties props = new Properties();

    /**
     * Covers only the latest update(), because update() resets it before comparing.
     */
    private boolean changed_ = false;

    /**
     * Nothing here sets this back to true, so the state table stops after disableFirst().
     */
    private boolean first_ = true;

    // Hashtable containg Key --> Value. Key is the one provided in constants.
    private Hashtable dcInfoTable_ = null;
    
    // Heartbeat info from ProbeSystem, holding the service attribute and
    // the lease object
    private Hashtable probeHeartBeatInfo_ = null;

    private boolean firstDCJoin_ = true; // admin joins for the first time in probe lifetime

    /**
     * Taken from the first non-null service attribute, and kept after that.
     */
    private String commandAgentCompID_ = null;

    static final long serialVersionUID = -412023717500371424L;

    /**
     * props starts empty, so the first updateProperty always stores and a new object's changed()
     * is already true.
     */
    public ControllerAVMData () {
        update();
    }

    public void update () {
        changed_ = false;

        String newCompID = ProbeSystem.getCommandAgentId();
        if (newCompID != null) {
            if (componentId== null) {
                componentId= newCompID;
                changed_ = true;
            } else if (!componentId.equals(newCompID)) {
                componentId= newCompID;
                changed_ = true;
            }
         }
        if (probeEnabled != ProbeSystem.isProbeEnabled()) {
            probeEnabled = ProbeSystem.isProbeEnabled();
            changed_ = true;
        }

        if (modLevel != ProbeSystem.getModLevel()) {
            modLevel = ProbeSystem.getModLevel();
            changed_ = true;
        }

        // Updates the method profiling properties

        updateProperty("METHOD_PROFILING_ENABLED",
                                ProbeSystem.getMPEnabled()? "yes" : "no");
        // An unset interval setting yields 0, which is stored as the string "0".
        updateProperty("METHOD_PROFILING_INTERVAL",
                                "" + ProbeSystem.getMPSamplingInterval());
        

        // Update the AM avalabilty property when it is set
        String dprop = System.getProperty("am.availability");
        // When the setting is later unset, the old value stays in props and is never removed.
        if (dprop != null)
        	updateProperty("am.availability", dprop);
        
       
        updateProperty("MAX_L3_STACK_TRACE", ProbeSystem.getMaxL3Depth());
        updateProperty("MIN_L3_METHOD_RESPONSE_TIME",  ProbeSystem.getMinL3ResponseTime());

        // Neither call touches changed_, so a new state table or heartbeat alone does not mark the
        // data as changed.
        updateDCInfo();
        updateProbeHeartBeatInfo();
        
    }
    
    
    /* The state table is only sent until disableFirst() is called */
    private void updateDCInfo() {

        if (first_) 
            dcInfoTable_ = ProbeSystem.getStateTable();
        else
            dcInfoTable_ = null; 
    }
    
    /**
     * Called from update() method. It gets the heartbeat info, remembers the
     * command agent component id and updates the lease object.
     */
    private synchronized void updateProbeHeartBeatInfo() {
        
        // This is replaced on each update and is null until the probe joins, in which case the
        // steps below are skipped.
        probeHeartBeatInfo_ = ProbeSystem.getProbeHeartBeatInfo();
        if(probeHeartBeatInfo_ != null) {
        	
        	// The ID is read only while none is known, so a later attribute with a different ID
        	// does not replace it.
        	if(commandAgentCompID_ == null) {
        	    ServiceAttribute caSerAttr = (ServiceAttribute) probeHeartBeatInfo_.get("ProbeServiceAttribute");
        	    if (caSerAttr != null) {
        	    	commandAgentCompID_ = caSerAttr.getComponentID();
        	    }
            }
        	
        	
               
        	LeaseExtension lExtObj = (LeaseExtension) probeHeartBeatInfo_.get("ProbeLeaseObject");
            if(lExtObj != null){
            	// Each controller update() also updates the probe's lease object.
            	lExtObj.update();            	
            }
        }
    }
    
    /* records whether an admin has joined since startup */
    public synchronized void setCommandAgentFirstJoin(boolean val)
    {
    	firstDCJoin_ = val;
    }
    
    public Hashtable getProbeHeartBeatInfo () {
        return probeHeartBeatInfo_;
    }

    /**
     * This is one-way: the next update() sets dcInfoTable_ to null, and getDCInfo returns null
     * from then on.
     */
    public void disableFirst() { 
    	first_ = false; 
    }
    
    public void setFirstDCJoin( boolean val ){
    	firstDCJoin_ = val;
    }
    public boolean getFirstDCJoin( ){
    	return firstDCJoin_;
    }
    
    public String getCommandAgentID( ) {
    	return commandAgentCompID_;
    }

    private void updateProperty (String keyName, String newProp) {
        String oldProp = props.getProperty(keyName);

        // A change is flagged only for a new or differing value; for example, "no" followed by
        // "no" again leaves changed_ alone.
        if (oldProp == null || !oldProp.equals(newProp)) {
            props.setProperty(keyName, newProp);
            changed_ = true;
        }
    }

    public final Hashtable getDCInfo() {
        
        return dcInfoTable_;
    }
    
    public final String getComponentID () {
        return componentId;
    }

    public final boolean isProbeEnabled () {
        return probeEnabled;
    }
   
    public final int getModLevel () {
        return modLevel;
    }

    /**
     * Returns the live Properties object, so edits by the caller change this object's state.
     */
    public final Properties getProperties () {
        return props;
    }

    /**
     * Object.clone is a shallow copy, so the clone shares props and both hashtables with this
     * object; null is returned if cloning throws.
     */
    public Object getClone () {
        try {
            return clone();
        } catch (Exception e) {
            return null;
        }
    }

    public boolean changed () {
        return changed_;
    }
}
