// Stand-in for the outside transaction manager's per-thread transaction context: the
// application and transaction names, context values, a 16-byte correlator made when the
// transaction starts, and the status given at its stop.
package com.ibm.tivoli.transperf.instr.tm;

import java.security.SecureRandom;
import java.util.Map;

public class ApplicationData
{
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String appDef;
    private final String transactionName;
    private final Map<String, String> context;
    private final byte[] correlator = new byte[16];
    int status;

    ApplicationData(String appDef, String transactionName, Map<String, String> context)
    {
        this.appDef = appDef;
        this.transactionName = transactionName;
        this.context = context;
        RANDOM.nextBytes(correlator);
    }

    public byte[] getCurrentCorrelator()
    {
        return correlator.clone();
    }

    public String getAppDef()
    {
        return appDef;
    }

    public String getTransactionName()
    {
        return transactionName;
    }

    public Map<String, String> getContext()
    {
        return context;
    }

    public int getStatus()
    {
        return status;
    }
}
