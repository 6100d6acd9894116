/*
 * Checks that the helper copies the stub MQMD's put date, put time, correlation ID and message ID
 * into the context map. It also checks that the helper reads 2 from the stub Pint's private field
 * x, which has no getter.
 */
package com.ibm.tivoli.itcam.dc.jmqi;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

class JMQIMQMDHelperTest
{
    @Test
    void contextOfDescriptorAndPintValue()
    {
        JMQIMQMDHelper helper = JMQIMQMDHelper.getInstance();
        Map context = helper.retrieveJMQIContext(new MQMD());
        assertEquals("20240131", context.get("PutDate"));
        assertEquals("12000000", context.get("PutTime"));
        assertArrayEquals(new byte[] { 1, 2 }, (byte[]) context.get("CorrelId"));
        assertArrayEquals(new byte[] { 3, 4 }, (byte[]) context.get("MsgId"));
        assertEquals(2, helper.getPintValue(new MQMD.Pint()));
    }
}
