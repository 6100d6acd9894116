/*
 * Shared constants for the JDO aspects: a family name and thirteen transaction names, each with a
 * matching short ID. There are also three string keys for caller name, result and filter, plus
 * index values for context entries and for ARM context entries.
 */
package com.ibm.tivoli.itcam.dc.jdo;

public interface IJDOAspectConstants
{
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n\n" +
    "5724-L62\n\n" +
    "(C) Copyright IBM Corp. 2004, 2006 All Rights Reserved.\n\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";
	public static final String ID = "@(#)31 1.1 itcam.dc/ppe.probe/java/com/ibm/tivoli/itcam/dc/jdo/IJDOAspectConstants.java, itcam.dc-ppe.probe, itcam_wr_dev, 201204171500 6/20/06 18:53:05";
   	
   	public static final String MAINT = "@(#) F156862";
   	
   	public static final String JDOASPECT_CONSTANT_FAMILY_NAME = "JDOASPECTS";
   	
   	/**
   	 * Each transaction name pairs with the TRANID constant of the same stem further down, and the
   	 * names are listed in the same order as the IDs.
   	 */
   	public static final String JDOASPECT_CONSTANT_GETCONNECTION_TRANSACTION_NAME = "JDOGETCONNECTION";
   	public static final String JDOASPECT_CONSTANT_CLOSECONNECTION_TRANSACTION_NAME = "JDOCLOSECONNECTION";
   	public static final String JDOASPECT_CONSTANT_NEWQUERY_TRANSACTION_NAME = "JDONEWQUERY";
   	public static final String JDOASPECT_CONSTANT_EXECUTEQUERY_TRANSACTION_NAME = "JDOEXECUTEQUERY";
   	public static final String JDOASPECT_CONSTANT_CLOSEQUERY_TRANSACTION_NAME = "JDOCLOSEQUERY";
   	public static final String JDOASPECT_CONSTANT_QUERYDELETEPERSISTENT_TRANSACTION_NAME = "JDOQUERYDELETEPERSISTENT";
   	public static final String JDOASPECT_CONSTANT_RETRIEVEDATA_TRANSACTION_NAME = "JDORETRIEVEDATA";
   	public static final String JDOASPECT_CONSTANT_MAKETRANSIENT_TRANSACTION_NAME = "JDOMAKETRANSIENT";
   	public static final String JDOASPECT_CONSTANT_MAKEPERSISTENT_TRANSACTION_NAME = "JDOMAKEPERSISTENT";
   	public static final String JDOASPECT_CONSTANT_DELETEPERSISTENT_TRANSACTION_NAME = "JDODELETEPERSISTENT";
   	public static final String JDOASPECT_CONSTANT_BEGINTRANSACTION_TRANSACTION_NAME = "JDOBEGINTRANSACTION";
   	public static final String JDOASPECT_CONSTANT_COMMITTRANSACTION_TRANSACTION_NAME = "JDOCOMMITTRANSACTION";
   	public static final String JDOASPECT_CONSTANT_ROLLBACKTRANSACTION_TRANSACTION_NAME = "JDOROLLBACKTRANSACTION";
   	
   	/**
   	 * String keys for the caller name, result and filter; the ARM context indices at the end of
   	 * the interface use the same stems.
   	 */
   	public static final String JDOASPECT_CONSTANT_CALLER_NAME = "JDOCALLERNAME";
   	public static final String JDOASPECT_CONSTANT_RESULT = "JDORESULT";
   	public static final String JDOASPECT_CONSTANT_FILTER = "JDOFILTER";
   	
   	/**
   	 * The IDs run consecutively from 0x044D to 0x0459, which is 1101 to 1113 decimal, one for each
   	 * transaction name in the order above.
   	 */
   	public static final short JDOASPECT_CONSTANT_GETCONNECTION_TRANID = (short)(0x044D);
   	public static final short JDOASPECT_CONSTANT_CLOSECONNECTION_TRANID = (short)(0x044E);
   	public static final short JDOASPECT_CONSTANT_NEWQUERY_TRANID = (short)(0x044F);
   	public static final short JDOASPECT_CONSTANT_EXECUTEQUERY_TRANID = (short)(0x0450);
   	public static final short JDOASPECT_CONSTANT_CLOSEQUERY_TRANID = (short)(0x0451);
   	public static final short JDOASPECT_CONSTANT_QUERYDELETEPERSISTENT_TRANID = (short)(0x0452);
   	public static final short JDOASPECT_CONSTANT_RETRIEVEDATA_TRANID = (short)(0x0453);
   	public static final short JDOASPECT_CONSTANT_MAKETRANSIENT_TRANID = (short)(0x0454);
   	public static final short JDOASPECT_CONSTANT_MAKEPERSISTENT_TRANID = (short)(0x0455);
   	public static final short JDOASPECT_CONSTANT_DELETEPERSISTENT_TRANID = (short)(0x0456);
   	public static final short JDOASPECT_CONSTANT_BEGINTRANSACTION_TRANID = (short)(0x0457);
   	public static final short JDOASPECT_CONSTANT_COMMITTRANSACTION_TRANID = (short)(0x0458);
   	public static final short JDOASPECT_CONSTANT_ROLLBACKTRANSACTION_TRANID = (short)(0x0459);
    
   	/**
   	 * Context info indices form one unbroken run from 0 through 3.
   	 */
   	public static final short JDOASPECT_CONTEXT_INFO_INDEX_CLASS = 0;
   	public static final short JDOASPECT_CONTEXT_INFO_INDEX_EXT_CLASS = 1;
   	public static final short JDOASPECT_CONTEXT_INFO_INDEX_CANDIDATES = 2;
   	public static final short JDOASPECT_CONTEXT_INFO_INDEX_ARG = 3;
   	
   	/**
   	 * ARM context indices restart at 0 and are numbered separately from the context info indices
   	 * above, so the same number selects different entries in the two sets.
   	 */
   	public static final short JDOASPECT_ARM_CONTEXT_CLASS_NAME = 0;
   	public static final short JDOASPECT_ARM_CONTEXT_METHOD_NAME = 1;
   	
   	public static final short JDOASPECT_ARM_CONTEXT_CALLER_NAME = 2;
   	public static final short JDOASPECT_ARM_CONTEXT_RESULT = 2;
   	public static final short JDOASPECT_ARM_CONTEXT_FILTER = 3;
   	
}
