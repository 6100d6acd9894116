package com.welnomex.probe;

import java.sql.Connection;

import javax.jms.MessageConsumer;
import javax.jms.QueueBrowser;
import javax.jms.QueueSender;
import javax.jms.TopicPublisher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

/**
 * Probe's (or DC's) interested parties (PPEs) interface<br>
 * 
 * <p>
 * definition of various "callback" functions that can be implemented by an interested PPE.<br>
 */
public interface IProbeInterestedParty {

	/**
	 * Callbacks come in before/after pairs. The after callbacks for EJB, JMS, JDBC, JCA and JNDI
	 * take no arguments, so an implementation that must match them to the before call keeps its
	 * own state from that call.
	 */
	final static String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n\n5724-L62\n\n(C) Copyright Example Vendor 2004, 2006 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n@(#)41 1.7 itcam.dc/ppe.probe/java/com/welnomex/probe/IProbeInterestedParty.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 3/20/06 23:20:38\n\n";	
		//  define event codes (bit values)
	public	static final int INTERESTED_PROBE_SERVLET_EVENTS = 0x0100;
	/**
	 * Each event group is a distinct single bit between 0x0100 and 0x4000, so groups combine with
	 * | and are tested with &. The low byte 0x00FF carries no event.
	 */
	public	static final int INTERESTED_PROBE_EJB_EVENTS     = 0x0200;
	public	static final int INTERESTED_PROBE_JMS_EVENTS     = 0x0400;
	public	static final int INTERESTED_PROBE_MQ_EVENTS      = 0x0800;
	public	static final int INTERESTED_PROBE_JDBC_EVENTS    = 0x1000;
	public	static final int INTERESTED_PROBE_JCA_EVENTS     = 0x2000;
	public	static final int INTERESTED_PROBE_JNDI_EVENTS    = 0x4000;
	
	/**
	 * This value is the OR of the seven group bits: 0x0F00 from SERVLET through MQ, plus 0x7000
	 * from JDBC through JNDI, gives 0x7F00. A new group must also be added here.
	 */
	public	static final int INTERESTED_PROBE_All_EVENTS    = 0x7F00;					// all events

		

	/**
	 * return events interested in<br>
	 * @return int: the events this PPE is interested in.<br>
	 */
	int getEventsInterestedIn();

	/**
	 * a servlet request is to be started<br>
	 * @param HttpServletRequest:
	 * @param HttpServletResponse:
	 * @param String: the servlet class name<br>
	 */
	void beforeSERVLETRequest (HttpServletRequest httpRequest, HttpServletResponse	httpResponse, String servletClsName) ;
	
	/**
	 * an servlet request ends execution<br>
	 * @param HttpServletRequest:
	 * @param HttpServletResponse:
	 * @param String: the servlet class name<br>
	 */
	void afterSERVLETRequest  (HttpServletRequest httpRequest, HttpServletResponse	httpResponse, String servletClsName) ;
	
	/**
	 * an EJB request is to be started<br>
	 * @param String: EJB class Name
	 * @param String: the method name whose execution is about to begin 
	 * @param String: the argument to the method in string format
	 */
	void beforeEJBRequest     (String clsName, String methName, String keyStr) ;
	
	/**
	 * an EJB request ends execution<br>
	 */	
	void afterEJBRequest ();
	
	/**
	 * a JMS request is to be started<br>
	 * @param String: the JNDI lookedup queueName/Url<br>
	 */
	void beforeJMSRequestSend (String queueName, String provUrl, QueueSender jmsQueue) ;
	
	/**
	 * a JMS request is to be started<br>
	 * @param String: the JNDI lookedup queueName/Url<br>
	 */
	void beforeJMSRequestBrowse (String queueName, String provUrl, QueueBrowser browser) ;
	
	/**
	 * a JMS request is to be started<br>
	 * @param String: the JNDI lookedup queueName/Url<br>
	 */
	void beforeJMSRequestReceive (String qName, String provUrl, MessageConsumer consumer) ;
	
	/**
	 * a JMS request is to be started<br>
	 * @param String: the JNDI lookedup queueName/Url<br>
	 */
	void beforeJMSRequestPublish (String topicName, String provUrl, TopicPublisher topicPublisher) ;	
	
	/**
	 * a JMS request ends execution<br>
	 */	
	void afterJMSRequestSend ();
	
	/**
	 * a JMS request ends execution<br>
	 */	
	void afterJMSRequestBrowse ();
	
	/**
	 * a JMS request ends execution<br>
	 */	
	void afterJMSRequestReceive ();
	
	/**
	 * a JMS request ends execution<br>
	 */	
	void afterJMSRequestPublish ();
	
	/**
	 * an MQ request is to be started<br>
	 * @param String: the MQ qmgr name<br>
	 * @param String: the MQ input/output queue name<br>
	 */
	void beforeMQRequestBrowse (String qmgr, String qname, Object mqObject) ;
	
	/**
	 * an MQ request is to be started<br>
	 * @param String: the MQ qmgr name<br>
	 * @param String: the MQ input/output queue name<br>
	 */
	void beforeMQRequestGet    (String qmgr, String qname, Object mqObject) ;
	
	/**
	 * an MQ request is to be started<br>
	 * @param String: the MQ qmgr name<br>
	 * @param String: the MQ input/output queue name<br>
	 */
	void beforeMQRequestPut    (String qmgr, String qname, Object mqObject) ;
	
	/**
	 * an MQ request is to be started<br>
	 */	
	void beforeMQRequest (String qmgr, String reqType);
	
	/**
	 * an MQ request ends execution<br>
	 */	
	void afterMQRequestBrowse ( String qmgr, String qname, Object mqObject);	
	
	/**
	 * an MQ request ends execution<br>
	 */	
	void afterMQRequestGet (String qmgr, String qname, Object mqObject);	
	
	/**
	 * an MQ request ends execution<br>
	 */	
	void afterMQRequestPut (String qmgr, String qname, Object mqObject);	
	
	/**
	 * an MQ request ends execution<br>
	 */	
	void afterMQRequest (String qmgr, String reqType);
	
	/**
	 * a JDBC request is to be started<br>
	 * @param String: the apps JDBC string<br>
	 */
	void beforeJdbcStatement (String sqlText, String datasourcename, Object sqlStatement);
	
	/**
	 * a JDBC request ends execution<br>
	 */	
	void afterJdbcStatement ();	
	
	/**
	 * a JCA request is to be started<br>
	 * @param String: String designating the EIS<br>
	 */
	void beforeJcaExecute (String eisname);
	
	/**
	 * a JCA request ends execution<br>
	 */	
	void afterJcaExecute ();	
	
	/**
	 * a jndi request is to be started<br>
	 * @param String: the jndiName<br>
	 * @param String: the provUrl<br>
	 */
	void beforeJndiLookup (String jndiName, String lurl);
	
	/**
	 * a jndi request ends execution<br>
	 */	
	void afterJndiLookup ();	
	/**
	 * Neither callback has an event bit or a doc comment. The after call receives the same
	 * DataSource together with the Connection obtained from it.
	 */
	void beforeDataSourceGetConnection(DataSource ds);
	void afterDataSourceGetConnection(DataSource ds, Connection conn);
}
