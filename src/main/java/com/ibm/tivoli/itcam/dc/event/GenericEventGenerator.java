package com.ibm.tivoli.itcam.dc.event;

import java.util.LinkedHashMap;
import java.util.Map;

import com.ibm.tivoli.transperf.instr.tm.TransactionManager;

/**
 * Sends generic start and stop events of nested requests, with their context keys and values,
 * to the transaction manager, which opens and closes a nested transaction on the current thread.
 */
public class GenericEventGenerator
{
    private static final GenericEventGenerator instance = new GenericEventGenerator();

    public static GenericEventGenerator getInstance()
    {
        return instance;
    }

    public void genericEventStart(String appDef, String transactionName, String userName,
            String[] parmKeys, String[] parmValues, String[] contextKeys, String[] contextValues,
            String[] extraKeys, String[] extraValues)
    {
        TransactionManager.startTransaction(appDef, transactionName, context(contextKeys, contextValues));
    }

    public void genericEventStop(String appDef, String transactionName, String userName,
            String[] parmKeys, String[] parmValues, String[] contextKeys, String[] contextValues,
            String[] extraKeys, String[] extraValues, int status, Object parent)
    {
        TransactionManager.stopTransaction(appDef, transactionName, status);
    }

    private static Map<String, String> context(String[] keys, String[] values)
    {
        Map<String, String> context = new LinkedHashMap<String, String>();
        for (int i = 0; keys != null && values != null && i < keys.length && i < values.length; i++)
            context.put(keys[i], values[i]);
        return context;
    }
}
