/*
 * Drives the CTG accessor's callbacks in the order a gateway call makes them, using the stub
 * ECIRequest and TcpJavaGateway. beforeWriteObject appends a token to the commarea.
 * afterReadObject and afterGetRc restore it and end the nested transaction. The tests check the
 * TTAPI events, the completed transactions and the statistics. The probe flags, filter and event
 * lists are static and shared, so each test compares against counts taken before its call.
 */
package com.ibm.tivoli.itcam.dc.ctg;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.ibm.tivoli.transperf.instr.tm.ApplicationData;
import com.ibm.tivoli.transperf.instr.tm.TransactionManager;
import com.welnomex.probe.ProbeSystem;
import com.welnomex.probe.ProbeUtils;

class CTGCallbackAccessorImplTest
{
    private final CTGCallbackAccessorImpl accessor = new CTGCallbackAccessorImpl();

    @BeforeEach
    void setUp()
    {
        // These shared static switches enable the probe and TTAPI reporting. The filter is built
        // from null, under which the first test's request still gets a token.
        ProbeSystem.setProbeEnabled(true);
        ProbeSystem.mod_level = 1002;
        ProbeUtils.isTTAPIEnabled = true;
        ProbeSystem.ctgFilters = new CtgFilter(null);
        accessor.beforeJavaGatewayFlow("TcpJavaGateway", "flow", new TcpJavaGateway());
    }

    @AfterEach
    void tearDown()
    {
        // Clears the tokenless switch that one test sets, since system properties outlive a test.
        System.clearProperty("com.ibm.tivoli.itcam.dc.ttapi.ctg.tokenless");
    }

    private static ECIRequest request(String data)
    {
        ECIRequest eci = new ECIRequest();
        // The commarea is US-ASCII and its length is its byte count, so "PAYDATA" gives 7.
        eci.commarea = data.getBytes(StandardCharsets.US_ASCII);
        eci.commareaLength = eci.commarea.length;
        return eci;
    }

    /** The host sends the request and reads the reply (the server echoes the commarea). */
    private void flow(ECIRequest eci, Runnable whileSent)
    {
        accessor.beforeWriteObject("ECIRequest", "write", eci);
        // whileSent runs between write and read, so its assertions see the request as it goes out,
        // with the token attached.
        whileSent.run();
        // The server's echo is modelled as a new array with the same bytes, so restoring cannot
        // rely on getting the original array back.
        eci.commarea = eci.commarea.clone();
        accessor.afterReadObject("ECIRequest", "read", eci);
        accessor.afterGetRc("ECIRequest", "getRc", eci);
    }

    @Test
    void outboundRequestCarriesTokenAndGetsItsCommareaBack()
    {
        ECIRequest eci = request("PAYDATA");
        int events = ProbeUtils.ttapiInterface.getEvents().size();
        int stopped = TransactionManager.getCompleted().size();
        flow(eci, () -> {
            String sent = new String(eci.commarea, StandardCharsets.US_ASCII);
            // Seven data bytes, three marker bytes and eight hex digits make the 18 bytes asserted
            // next.
            assertTrue(sent.matches("PAYDATAcYn[0-9A-F]{8}"), sent);
            assertEquals(18, eci.commareaLength);
            List<String> ev = ProbeUtils.ttapiInterface.getEvents();
            // substring(10) skips the 7 data bytes and 3 marker bytes, leaving the 8 hex digits
            // that end the outbound event.
            assertEquals("CTGOutBound tcp://ctghost:2006 CICSA PAYROLL " + sent.substring(10), ev.get(ev.size() - 1));
            ApplicationData nested = TransactionManager.getApplicationData();
            assertEquals("CTGCall", nested.getTransactionName());
            assertEquals("tcp://ctghost:2006", nested.getContext().get("Gateway"));
        });
        assertArrayEquals("PAYDATA".getBytes(StandardCharsets.US_ASCII), eci.commarea);
        assertEquals(7, eci.commareaLength);
        List<String> ev = ProbeUtils.ttapiInterface.getEvents();
        // One call adds exactly two events, outbound then inbound, with the inbound one last.
        assertEquals(events + 2, ev.size());
        assertEquals("CTGInBound tcp://ctghost:2006 CICSA PAYROLL", ev.get(ev.size() - 1));
        List<ApplicationData> done = TransactionManager.getCompleted();
        assertEquals(stopped + 1, done.size());
        assertEquals("PAYROLL", done.get(done.size() - 1).getContext().get("Program"));
        assertNotNull(ProbeUtils.getCtgStats("tcp://ctghost:2006", "CICSA", "PAYROLL"));
    }

    @Test
    void outboundLengthEqualToCommareaLengthIsRestoredWithIt()
    {
        ECIRequest eci = request("0123456789");
        eci.outboundLength = 10;
        flow(eci, () -> {
            // An outbound length equal to the commarea length grows with it by the 11 token bytes,
            // 10 + 11 = 21, and both return to 10 afterwards.
            assertEquals(21, eci.commareaLength);
            assertEquals(21, eci.outboundLength);
        });
        assertEquals(10, eci.commareaLength);
        assertEquals(10, eci.outboundLength);
        assertArrayEquals("0123456789".getBytes(StandardCharsets.US_ASCII), eci.commarea);
    }

    @Test
    void serverSideExecutionStartIsEndedByGetRc()
    {
        ECIRequest eci = request("PAYDATA");
        int stopped = TransactionManager.getCompleted().size();
        // The server-side path starts at beforeExecuteECI, and afterGetRc ends it, adding one
        // completed transaction.
        accessor.beforeExecuteECI("ECIRequest", "execute", eci);
        accessor.afterExecuteECI("ECIRequest", "execute", eci);
        accessor.afterGetRc("ECIRequest", "getRc", eci);
        assertEquals(stopped + 1, TransactionManager.getCompleted().size());
    }

    @Test
    void filteredRequestGetsNoTokenAndSendsTokenlessEvents()
    {
        System.setProperty("com.ibm.tivoli.itcam.dc.ttapi.ctg.tokenless", "true");
        ProbeSystem.ctgFilters = new CtgFilter("udp://*;tcp://ctghost:*,CICS*,PAY*");
        ECIRequest eci = request("PAYDATA");
        int events = ProbeUtils.ttapiInterface.getEvents().size();
        flow(eci, () -> assertArrayEquals("PAYDATA".getBytes(StandardCharsets.US_ASCII), eci.commarea));
        assertEquals(7, eci.commareaLength);
        List<String> ev = ProbeUtils.ttapiInterface.getEvents().subList(events, events + 2);
        assertEquals("CTGOutBoundTokenless tcp://ctghost:2006 CICSA PAYROLL 4711 12", ev.get(0));
        assertEquals("CTGInBoundTokenless tcp://ctghost:2006 CICSA PAYROLL 4711 12", ev.get(1));
    }
}
