/*
 * Supplies an abstract base for IProbeInterestedParty in which every callback is an empty no-op
 * and the event mask is zero. A subclass overrides only the before/after pairs it cares about and
 * inherits silent bodies for the rest. No state is held, so the callbacks never depend on one
 * another or on call order.
 */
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
 * Default implementation of IProbeInterestedParty<br>
 * A intrinnerPPE can extend this, and selectively implements one or more callback
 * functions.<br>
 */

public abstract class DefaultProbeInterestedParty  implements IProbeInterestedParty {

	final public static String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n\n5724-L62\n\n(C) Copyright Example Vendor 2004, 2006 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n@(#)35 1.7 itcam.dc/ppe.probe/java/com/welnomex/probe/DefaultProbeInterestedParty.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 3/20/06 23:20:40\n\n";

	/**
	 * This version of ProbeInterestedParty does nothing on all events.<br>
	 * @return int: the events this PPE is interested in.<br>
	 */
	public int getEventsInterestedIn(){
		// Zero has none of the INTERESTED_PROBE bits set. A subclass that handles events returns
		// the OR of the matching codes instead; for example, servlet plus JDBC gives 0x0100 |
		// 0x1000 = 0x1100.
		return 0;		// interested in no events!!
	}
	/**
	 * The servlet pair gets the same request, response and class name on both sides.
	 */
	public void beforeSERVLETRequest(HttpServletRequest httpRequest, HttpServletResponse	httpResponse, String servletClsName){
	}
	public void afterSERVLETRequest (HttpServletRequest httpRequest, HttpServletResponse	httpResponse, String servletClsName){
	}
	public void beforeEJBRequest     (String clsName, String methName, String keyStr){
	}
	/**
	 * Unlike its before counterpart, this takes no arguments.
	 */
	public void afterEJBRequest () {
	}
	/**
	 * Each JMS operation has its own before hook carrying the queue or topic name, provider URL
	 * and JMS object, but its after hook takes no arguments.
	 */
	public void beforeJMSRequestSend (String queueName, String provUrl, QueueSender jmsQueue){
	}
	public void beforeJMSRequestBrowse (String queueName, String provUrl, QueueBrowser browser){
	}
	public void beforeJMSRequestReceive (String qtName, String provUrl, MessageConsumer consumer){
	}
	public void beforeJMSRequestPublish(String topicName, String provUrl, TopicPublisher topicPublisher){
	}
	public void afterJMSRequestSend (){
	}
	public void afterJMSRequestBrowse (){
	}
	public void afterJMSRequestReceive (){
	}
	public void afterJMSRequestPublish(){
	}
	/**
	 * Each MQ hook receives the queue manager name; the per-operation hooks also get the queue
	 * name and an untyped MQ object.
	 */
	public void beforeMQRequestBrowse (String qmgr, String qname, Object mqObject){
	}
	public void beforeMQRequestGet    (String qmgr, String qname, Object mqObject){
	}
	public void beforeMQRequestPut    (String qmgr, String qname, Object mqObject){
	}
	public void beforeMQRequest (String qmgr, String reqType){
	}
	public void afterMQRequestBrowse (String qmgr, String qname, Object mqObject){
	}
	public void afterMQRequestGet    (String qmgr, String qname, Object mqObject){
	}
	public void afterMQRequestPut    (String qmgr, String qname, Object mqObject){
	}
	public void afterMQRequest (String qmgr, String reqType) {
	}
	public void beforeJdbcStatement (String sqlText, String datasourcename, Object sqlStatement){
	}
	public void afterJdbcStatement (){
	}
	public void beforeJcaExecute (String eisname){
	}
	public void afterJcaExecute (){
	}
	public void beforeJndiLookup (String jndiName, String lurl){
	}
	public void afterJndiLookup (){
	}
	/**
	 * None of the INTERESTED_PROBE codes names these DataSource connection callbacks.
	 */
	public void beforeDataSourceGetConnection(DataSource ds){
	}
	public void afterDataSourceGetConnection(DataSource ds, Connection conn){
	}
}
