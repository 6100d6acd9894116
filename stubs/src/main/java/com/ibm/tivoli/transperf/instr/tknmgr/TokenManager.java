// Stand-in for the outside token manager: it keeps which transaction correlator each token is
// bound to.
package com.ibm.tivoli.transperf.instr.tknmgr;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TokenManager
{
    private static final TokenManager instance = new TokenManager();

    private final Map<String, byte[]> bindings = new ConcurrentHashMap<String, byte[]>();

    public static TokenManager getInstance()
    {
        return instance;
    }

    public void bindTokenToCorrelator(byte[] token, byte[] correlator)
    {
        bindings.put(new String(token, java.nio.charset.StandardCharsets.ISO_8859_1), correlator.clone());
    }

    /** The correlator the token is bound to, or null. */
    public byte[] getCorrelator(byte[] token)
    {
        return bindings.get(new String(token, java.nio.charset.StandardCharsets.ISO_8859_1));
    }
}
