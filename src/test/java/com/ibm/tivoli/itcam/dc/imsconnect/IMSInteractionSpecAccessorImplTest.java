/*
 * Checks that the accessor reads verb 1 from the stub spec and returns -1 for a plain Object that
 * has no such method.
 */
package com.ibm.tivoli.itcam.dc.imsconnect;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class IMSInteractionSpecAccessorImplTest
{
    @Test
    void verbOfSpecAndMinusOneWithout()
    {
        IMSInteractionSpecAccessorImpl accessor = new IMSInteractionSpecAccessorImpl();
        assertEquals(1, accessor.getInteractionVerb(new IMSInteractionSpec()));
        assertEquals(-1, accessor.getInteractionVerb(new Object()));
    }
}
