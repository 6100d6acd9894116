/*
 * Checks that ActiveRequest cuts a 75-character name to its first 60 characters, keeps the
 * application name, and gives no held-lock iterator before any lock is taken. It also checks that
 * freeing a lock through a new ObjectLocked on the same monitor removes that lock and leaves only
 * the other one.
 */
package com.welnomex.probe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Iterator;

import com.welnomex.probe.lock.ObjectLocked;

import org.junit.jupiter.api.Test;

class ActiveRequestTest
{
    @Test
    void namesAreCutToTheLimitAndFreedLocksLeaveTheSet()
    {
        String longName = "x".repeat(75);
        ActiveRequest request = new ActiveRequest(ActiveRequest.REQUESTTYPE_GENERIC_REQUEST, longName, "shop");
        assertEquals(longName.substring(0, 60), request.getRequestName());
        assertEquals("shop", request.getApplicationName());

        assertNull(request.getIteratorForHeldLocks());
        Object monitor = new Object();
        request.newLockAcquired(new ObjectLocked(monitor));
        request.newLockAcquired(new ObjectLocked(new Object()));
        // A new ObjectLocked on the same monitor is enough to free the lock, so the test expects
        // locks to be matched by their monitor.
        request.lockNowFreed(new ObjectLocked(monitor));
        Iterator held = request.getIteratorForHeldLocks();
        assertFalse(new ObjectLocked(monitor).equals(held.next()));
        assertFalse(held.hasNext());
    }
}
