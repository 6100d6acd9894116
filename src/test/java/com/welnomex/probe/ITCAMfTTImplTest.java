/*
 * Checks that binding a token through the ITCAMfTTImpl singleton records, in the token manager,
 * the correlator the transaction manager reports as current for this thread.
 */
package com.welnomex.probe;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

import com.ibm.tivoli.transperf.instr.tknmgr.TokenManager;
import com.ibm.tivoli.transperf.instr.tm.TransactionManager;

class ITCAMfTTImplTest
{
    @Test
    void tokenIsBoundToCurrentCorrelator()
    {
        byte[] token = { 9, 8, 7, 6 };
        ITCAMfTTImpl.getInstance().bindTokenToCorrelator(token);
        assertArrayEquals(TransactionManager.getApplicationData().getCurrentCorrelator(),
                TokenManager.getInstance().getCorrelator(token));
    }
}
