package com.welnomex.kernel.core;

import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.common.ServiceProxy;
import com.welnomex.kernel.config.KernelConstant;
import com.ibm.tivoli.logging.jflt.LogLevel;

import java.io.IOException;
import java.net.InetAddress;
import java.rmi.MarshalledObject;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class functions as a Subnet Policy Agent and serves lookup request from the data collectors
 * for the subnet policy specific publish server.<br>
 * Assumptions:<br>
 * 1) Data collector ip address is in the same subnet as the publish server which it can connect to.<br>
 * 2) First 2 tokens of the DC ip is matching one of the subnets defined in subnet policy file --- we will take it as proposed policy match<br>
 *
 */
public class LookupPSAgent implements KernelConstant {
	
	public static final String COPYRIGHT = 
        "Licensed Materials - Property of Example Vendor\n" +
        "5724-L62\n\n" + 
        "(C) Copyright Example Vendor 2005,2008,2009 All Rights Reserved.\n\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n" +
        "@(#)30   1.1   kernel.core/src/java/com/welnomex/kernel/core/LookupPSAgent.java, am_kernel.core, itcam61_fp5 3/29/09 19:12:26\n";
	public static final String ID = 
        "@(#)30   1.1   " + 
        "kernel.core/" + 
        "src/java/com/welnomex/kernel/core/LookupPSAgent.java, " +
	    "am_kernel.core" + 
        ", " + 
        "itcam61_fp5 3/29/09 19:12:26";
	
	public static final String MAINT = "@(#) 195020 195301";
	
	Hashtable psRoundRobin;
	Hashtable subnetGroup;
	Hashtable psSubnetGroup;
	Hashtable psGroup;
	// Object for synchronizing my operations
	Object publishLock = new Object();
	
	private static final String GROUP_KEY_PREFIX = "group";
	
	private static boolean ifSubnet = false; 
	private boolean autodetectFallback = false;
	
	private static final String ROUNDROBIN_POLICY = "roundrobin";
	private static final String SUBNET_POLICY = "subnet";
	private static final int MAX_SUBNET_POLICY = 100;
	/**
	 * Like ifSubnet, this is static, so the value set while reading one instance's properties
	 * holds for every instance.
	 */
	private static boolean autodetect = true;
	
	public LookupPSAgent(Properties props) throws Exception,IOException {
		
		initDCPSAlgorithmProps(props);
	}
	
	public boolean ifSubnetPolicy() {
		return ifSubnet;
	}
	
	public boolean isAutoDetectOn() {
		return autodetect;
	}
    
    private void initDCPSAlgorithmProps(Properties prop) throws KernelInitializationException {
    	
    	String METHOD = "initDCPSAlgorithmProps";
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
            TRC_LOGGER.entry( LogLevel.DEBUG_MID, this, METHOD );
    	subnetGroup = new Hashtable();
    	psSubnetGroup = new Hashtable();
    	psRoundRobin = new Hashtable();
		String policy = prop.getProperty("policy",ROUNDROBIN_POLICY);
		String detect = prop.getProperty("subnet.policy.autodetect","true");
		if (detect.equalsIgnoreCase("false")) {
			autodetect = false;
		}
		if (policy.equalsIgnoreCase(SUBNET_POLICY)) {
			ifSubnet = true; // subnet policy is being enforced.
			String groupValue = null;
			if (!autodetect) {
				MSG_LOGGER.message(LogLevel.INFO, this, METHOD, "CYNK0073I");
				// Policy numbers 1 to 100 are read. Gaps are allowed and each group keeps its
				// number in its key, so "subnet.policy.group7" becomes "group7". Values are
				// comma-separated and each entry is trimmed.
				for (int i =1; i <= MAX_SUBNET_POLICY;i++) {
					groupValue = prop.getProperty("subnet.policy.group"+i);
					if (groupValue != null) {
						if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX)) 
						   TRC_LOGGER.log(LogLevel.DEBUG_MAX, this, METHOD, "subnet.policy.group"+i+"="+groupValue);
						if (groupValue.equals("")) { // dont include blank values
							continue;	
						}
						StringTokenizer tok = new StringTokenizer(groupValue,",");
						ArrayList ipVec = new ArrayList();
						while (tok.hasMoreElements()) {
						  ipVec.add(tok.nextToken().trim());
						}
						subnetGroup.put(GROUP_KEY_PREFIX+String.valueOf(i),ipVec);
					 }
				}
				// With no usable configured group, autodetect is switched on so that lookups still
				// have groups to match.
				if (subnetGroup.size() == 0) {
					// autodetect to be turned on. There are no subnet policies defined.
					if (MSG_LOGGER.isLogging(LogLevel.WARN))
					    MSG_LOGGER.message(LogLevel.WARN, this, METHOD,"CYNK0076W");
					autodetect = true;
				} else {
					if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX))
				       TRC_LOGGER.log( LogLevel.DEBUG_MAX, this, METHOD, "subnetGroup="+subnetGroup.toString());
				}
		    } else {
		    	MSG_LOGGER.message(LogLevel.INFO, this, METHOD, "CYNK0074I");
		    }
		} else {
			ifSubnet = false; // default round robin policy will be used.
			MSG_LOGGER.message(LogLevel.INFO, this, METHOD, "CYNK0075I");
		}
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
			TRC_LOGGER.exit( LogLevel.DEBUG_MID, this, METHOD );
		}
		
    }
	
	
	/**
	 * This method is used by the data collectors to lookup a specific publish server by using the subnet policy 
	 * at the PS. 
	 * @return a ServiceProxy object refering to the specific publish server for a given policy match
	 */
	public ServiceProxy getPSServiceProxy(ServiceAttribute attr,Hashtable regDB, Hashtable indexByServiceID) {
		final String METHOD="getPSProxy";
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
            TRC_LOGGER.entry( LogLevel.DEBUG_MID, this, METHOD );
		ServiceProxy sProxy = null;
		try {
		// autodetectFallback is set when the previous call fell back to autodetect groups. The groups are
		// rebuilt with the configured setting before this lookup so the fallback grouping does not
		// persist.
		if (autodetectFallback) {
		   // need to refresh both the ps group and psSubnetGroup  otherwise stale host info can be received.	
		   createPSGroups(regDB,autodetect);
		   autodetectFallback = false;
		}
		sProxy = lookupPSBySubnetPolicy(attr,autodetect,regDB,indexByServiceID);
		// Configured policies that match nothing are retried once with autodetect forced on;
		// psGroup then holds autodetect groups until the next call rebuilds it.
		if ((sProxy == null) && (!autodetect)) {
			// retry with autodetect on in case the configured subnet policies did not match.
			MSG_LOGGER.message(LogLevel.INFO, this, METHOD,"CYNK0077W");
			createPSGroups(regDB,true);
			autodetectFallback = true;
			sProxy = lookupPSBySubnetPolicy(attr,true,regDB,indexByServiceID);	
		} 
		if (sProxy != null) {
			if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
            TRC_LOGGER.exit( LogLevel.DEBUG_MID, this, METHOD );
	        return sProxy;
		} else {
			MSG_LOGGER.message(LogLevel.INFO, this, METHOD,"CYNK0078W");
		}
		} catch(Exception ex) {
			TRC_LOGGER.exception(LogLevel.ERROR, this, METHOD,ex);
		}
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
		   TRC_LOGGER.exit( LogLevel.DEBUG_MID, this, METHOD );
		return sProxy;
	}
	
	/**
	 * This method is used to find a matching subnet key for the given host.
	 * @param host host address to match
	 * @return the matching group key, or null if none matched
	 */
	public String getGroupKeyForSubnetMatch(String host,boolean ifDC, boolean isAutoDetect) {
		
		String METHOD = "getGroupKeyForSubnetMatch";
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	       TRC_LOGGER.entry( LogLevel.DEBUG_MID, this, METHOD, new Object[0] );
		try
		{
		String matchedKey = null;
		// Only the host argument is resolved to its address text; policy entries and registered
		// publish server hosts are compared as written. A resolution failure lands in the catch
		// and yields null.
		host = InetAddress.getByName(host).getHostAddress();
		
		Hashtable clone;
		if (isAutoDetect)
		    clone = (Hashtable)psSubnetGroup.clone();
		else
			clone = (Hashtable)subnetGroup.clone();
		if ((clone != null) && (clone.size() != 0)) {
			if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX))
			   TRC_LOGGER.log( LogLevel.DEBUG_MAX, this, METHOD, "host="+host+" ifDC="+ifDC+" isAutodetect="+isAutoDetect+" clone="+clone.toString());
			int maxPoints = 0;
			String key;
			Enumeration e = clone.keys();
			while(e.hasMoreElements()) {
				key = (String)e.nextElement();
				ArrayList vec =(ArrayList) clone.get(key);
				for (int i=0;i < vec.size();i++){
					StringTokenizer tok = new StringTokenizer((String)vec.get(i),".");
					StringTokenizer ipTok = new StringTokenizer(host,".");
					// only if no of tokens are same we can match on the tokens
					if (tok.countTokens() == ipTok.countTokens()) {
						String policyToken,hostToken;
						int points = 0;
						boolean skipIP = false;
						boolean first = false, second=false;
						// leading tokens weigh more than trailing ones
						int j = 0,weight=ipTok.countTokens()+1;
						while (tok.hasMoreTokens() && ipTok.hasMoreTokens()) {
							policyToken = tok.nextToken();
							hostToken = ipTok.nextToken();
						    if (policyToken.equals(hostToken)) {
						    	if (j==0)
						    		first = true;
						    	if (j==1)
						    	   second =  true;
						    	points +=weight;
						    } else
						        if (policyToken.equals("*")) {
						           points++;
						        } else {
						    	    // With configured policies, one differing token that is not
						    	    // "*" rules the entry out entirely, whatever its score.
						    	    if (!isAutoDetect) {
						    	       skipIP = true;
						    	    }
						    	}
						     weight--;
						     j++;
						}
						// For a data collector under autodetect, an entry counts only if it beats
						// the best score so far and its first two tokens both equal the host's.
						// Differing later tokens do not rule it out, since skipIP is only set when
						// autodetect is off.
						if (isAutoDetect && ifDC && (points <= maxPoints || (!first || !second))) {
							if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX))
						       TRC_LOGGER.log( LogLevel.DEBUG_MAX, this, METHOD, "First two digits of ip "+vec.get(i).toString() + " does not match for autodetect=true for DC host "+host+" This ip will be skipped.");
						    continue;
						}
						// The comparison is strictly greater, so on equal scores the entry
						// enumerated first keeps the key. Hashtable enumeration order is not
						// defined, so ties between groups have no fixed winner.
						if (points > maxPoints && !skipIP) {
							maxPoints = points;
							matchedKey=key;
							if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX))
						      TRC_LOGGER.log( LogLevel.DEBUG_MAX, this, METHOD, "key="+key+" host= "+host+" subnetIP="+vec.get(i).toString()+" maxPoints="+maxPoints);
						}
					}
					
				}
			        
			}
			// A data collector whose best group holds no publish server gets null rather than that
			// key, so callers never receive a group with nothing to hand out.
			if (ifDC && psGroup != null && matchedKey != null && !psGroup.containsKey(matchedKey)) {
				if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX))
			      TRC_LOGGER.log( LogLevel.DEBUG_MAX, this, METHOD, "There is no PS in psGroup for the key "+matchedKey+" for DC host "+host+" Returning null.");
				 if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
				      TRC_LOGGER.exit( LogLevel.DEBUG_MID, this, METHOD );
				 return null;
			}
			
			if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX))
				TRC_LOGGER.log( LogLevel.DEBUG_MAX, this, METHOD, "Matched Key="+matchedKey);
			if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
			   TRC_LOGGER.exit( LogLevel.DEBUG_MID, this, METHOD );
			return matchedKey;
		}
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
		   TRC_LOGGER.exit( LogLevel.DEBUG_MID, this, METHOD );
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX))
	       TRC_LOGGER.log( LogLevel.DEBUG_MAX, this, METHOD, "clone is null");
        return null;
		} catch(Exception ex) {
			 TRC_LOGGER.exception(LogLevel.ERROR, this, METHOD,ex);
			 return null;
		}
	}
	
	/**
	 * Forms the publish server groups using the current autodetect setting.
	 */
	public void createPSGroups(Hashtable regDB) {
	   createPSGroups(regDB,autodetect);	
	}
	
	/**
	 * This method groups the registered publish servers by their matching subnet policy.
	 * @param regDB registration database of the wfs
	 */
	public void createPSGroups(Hashtable regDB,boolean isAutoDetect) {
		
		String METHOD = "createPSGroups";
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	       TRC_LOGGER.entry( LogLevel.DEBUG_MID, this, METHOD );
		psGroup = new Hashtable();
		psSubnetGroup = new Hashtable();
		// have a copy of the registration table
	    Hashtable lclone = (Hashtable)regDB.clone();
	    int k =1;
	    RegistrationKey key =null;
	    ArrayList seenHosts = new ArrayList();
	    Enumeration e = lclone.keys();
	    while (e.hasMoreElements()) {
	    	key = (RegistrationKey)e.nextElement();
	    	// populate psSubnetGroup table with the ips of all publish servers
	    	if (key.getServiceAttribute().getServiceName().equalsIgnoreCase("PPEPUBLISH") && !seenHosts.contains(key.getServiceAttribute().getHost())) {
		    	ArrayList sVec = new ArrayList();
		    	sVec.add(key.getServiceAttribute().getHost());
		    	seenHosts.add(key.getServiceAttribute().getHost());
			    psSubnetGroup.put(GROUP_KEY_PREFIX+String.valueOf(k),sVec);
			    k++;
		    }
	    }
	    seenHosts.clear();
	    if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX))
	       TRC_LOGGER.log(LogLevel.DEBUG_MAX, this, METHOD, "psSubnetGroup="+psSubnetGroup.toString());
	    
	    Enumeration e1 = lclone.keys();
	    while (e1.hasMoreElements()) {
	    	key = (RegistrationKey)e1.nextElement();
	    	// populate psGroup table with the service ids of all publish servers
	    	if (key.getServiceAttribute().getServiceName().equalsIgnoreCase("PPEPUBLISH")) {
	    		// check for a match for it in the subnet policy
	    		String psKey = getGroupKeyForSubnetMatch(key.getServiceAttribute().getHost(),false, isAutoDetect);
	    		if (psKey != null){
	    			ArrayList vec =(ArrayList) psGroup.get(psKey);
		    		if (vec !=null) {
		    			vec.add(key.getServiceAttribute().getServiceID());
		    		} else {
		    			vec = new ArrayList();
		    			vec.add(key.getServiceAttribute().getServiceID());
		    		}
		    		psGroup.put(psKey,vec);
	    		} else {
	    			 // do not include any publish server which is not matching with any policy.
	    			 // this will mean this publish server will not be used for polling any DCs
	    			TRC_LOGGER.log(LogLevel.WARN, this, METHOD, "Could not find any host match in the subnet policies for publish server on host "+key.getServiceAttribute().getHost()+" Subnet policies: "+subnetGroup.toString()+" This publish server will be skipped and will not be assigned to any Data Collector.");
	    		}
	    	}
	    }
	    if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX))
	       TRC_LOGGER.log(LogLevel.DEBUG_MAX, this, METHOD, "psGroup="+psGroup.toString());
	    if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
		TRC_LOGGER.exit( LogLevel.DEBUG_MID, this, METHOD );
	}
	
	/**
	 * This method will find the subnet policy specific PS for the data collector and return the serviceproxy object.
	 * @param attr service attributes of the DC
	 * @throws RemoteException
	 */
	public ServiceProxy lookupPSBySubnetPolicy(ServiceAttribute attr,boolean isAutoDetect,Hashtable regDB, Hashtable indexByServiceID) throws RemoteException
	{
		String METHOD = "lookupPSBySubnetPolicy";
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
           TRC_LOGGER.entry( LogLevel.DEBUG_MID, this, METHOD, attr );
		try
        {
            ServiceProxy result = null;
            String dcMatchedGroupKey = null;
            RegistrationKey key = null;
            // A publish server may be de-registered from the registration manager
            // while a data collector is polling for the list of publish servers.
            synchronized(publishLock) {
        	// createPSGroups must have run before any lookup, since psGroup is null until then.
        	if (psGroup.size() == 0) {
        		MSG_LOGGER.message(LogLevel.INFO, this, METHOD, "CYNK0079W");
        		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
        		   TRC_LOGGER.exit( LogLevel.DEBUG_MID, this, METHOD );
        		return null;
        	}
        	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX))
			   TRC_LOGGER.log(LogLevel.DEBUG_MAX, this, METHOD, "psGroup="+psGroup.toString());
        	if (isAutoDetect) {
        		if (psSubnetGroup.size() == 0) {
        			return null; // there is no point in continuing the same thing
        		}
        		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX))
 			       TRC_LOGGER.log(LogLevel.DEBUG_MAX, this, METHOD, "psSubnetGroup="+psSubnetGroup.toString());
        	}
			if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX))
 			   TRC_LOGGER.log(LogLevel.DEBUG_MAX, this, METHOD, "Finding a group key for DC");
        	dcMatchedGroupKey = getGroupKeyForSubnetMatch(attr.getHost(),true, isAutoDetect);
        	if (dcMatchedGroupKey == null) {
        		// no group matched the DC host
        		TRC_LOGGER.log(LogLevel.WARN, this, METHOD, "Could not find any publish server for DC host "+attr.getHost()+" lookupPsBySubnetPolicy METHOD is returning null.");
        	    if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
        		   TRC_LOGGER.exit( LogLevel.DEBUG_MID, this, METHOD );
        		return null;
        	}
		    if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX))
        		TRC_LOGGER.log( LogLevel.DEBUG_MAX, this, METHOD, "Matched DC Group Key="+dcMatchedGroupKey);
		    // psRoundRobin keeps, per group key, the service IDs already handed out in the current
		    // round. The first ID in psList not yet handed out is chosen.
		    if (psRoundRobin.containsKey(dcMatchedGroupKey)) {
		    	
				KernelRMIDelegate.ServiceProvider provider = (KernelRMIDelegate.ServiceProvider) psRoundRobin.get(dcMatchedGroupKey);
				Vector lastWorker = provider.lastWorker();
				String firstServiceID = null;
				// get the list of publish servers for this subnet policy
				ArrayList psList = (ArrayList)psGroup.get(dcMatchedGroupKey);
				if ((psList != null) && (psList.size() > 0)) {
				   for (int j = 0; j< psList.size();j++)
				   {
				     String serviceID = (String)psList.get(j);
				     if(!lastWorker.contains(serviceID))
				     {
					  key = (RegistrationKey)indexByServiceID.get(serviceID);
					  result = new ServiceProxy((MarshalledObject)(regDB.get(key)),
		                                      key.getServiceAttribute(),
		                                      key.getServiceContract());
					  provider.addWorker(serviceID);
	    			  if (MSG_LOGGER.isLogging(LogLevel.DEBUG_MID))
	    			     MSG_LOGGER.message(LogLevel.DEBUG_MID, this, "lookupPSBySubnetPolicy",
	                                   "CYNK0017I", key.getServiceAttribute().toStringArray());
	                  break;
				     }
                    else if(firstServiceID == null)
                       firstServiceID = serviceID;
				  }
				  
				}
				// Every server in the group has been handed out, so the round restarts with the
				// first one in psList. firstServiceID is that entry because all entries were in
				// lastWorker.
				if(result == null)
				{
				  // every publish server in the group was used; start a new round
				  provider.removeAll();
				  key = (RegistrationKey)indexByServiceID.get(firstServiceID);
				  result = new ServiceProxy((MarshalledObject)(regDB.get(key)),
		                                      key.getServiceAttribute(),
		                                      key.getServiceContract());
				  provider.addWorker(firstServiceID);
				  if (MSG_LOGGER.isLogging(LogLevel.DEBUG_MID))
					 MSG_LOGGER.message(LogLevel.DEBUG_MID, this,
		                               "lookupPSBySubnetPolicy",
		                               "CYNK0017I", key.getServiceAttribute().toStringArray());
			   }
			} else {
				// On the first lookup for this group, hand out its first server and start the
				// round with it.
				ArrayList psList = (ArrayList)psGroup.get(dcMatchedGroupKey);
				if ((psList != null) && (psList.size() > 0)) {
				   String serviceID = (String)psList.get(0);		
				   KernelRMIDelegate.ServiceProvider provider = new KernelRMIDelegate.ServiceProvider();
				   key = (RegistrationKey)indexByServiceID.get(serviceID);
				   result = new ServiceProxy((MarshalledObject)(regDB.get(key)),
				                                 key.getServiceAttribute(),
				                                 key.getServiceContract());
				   if (MSG_LOGGER.isLogging(LogLevel.DEBUG_MID))
				      MSG_LOGGER.message(LogLevel.DEBUG_MID, this,
				                            "lookupPSBySubnetPolicy",
				                            "CYNK0017I", key.getServiceAttribute().toStringArray());
		            
				   provider.addWorker(serviceID);
				   psRoundRobin.put(dcMatchedGroupKey, provider);
				}
				
		    }
        }
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
	  	     TRC_LOGGER.exit( LogLevel.DEBUG_MID, this, METHOD, result);
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
		     TRC_LOGGER.exit( LogLevel.DEBUG_MID, this, METHOD);
        return result;
        
		} catch(Exception ex) {
			 TRC_LOGGER.exception(LogLevel.ERROR, this, "lookupPSBySubnetPolicy", ex);
			 // Any failure reaches the caller as a RemoteException carrying only the exception
			 // text.
			 throw new RemoteException(ex.toString());
		}
	}
	

}
