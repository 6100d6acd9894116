package com.welnomex.probe.lock;

/**
 * A lock a request holds: the monitor of one object. Two records of the same object are equal,
 * so the one made when the lock is freed removes the one made when it was taken.
 */
public class ObjectLocked
{
    private final Object lockedObject;

    public ObjectLocked(Object lockedObject)
    {
        this.lockedObject = lockedObject;
    }

    public boolean equals(Object obj)
    {
        return obj instanceof ObjectLocked && ((ObjectLocked) obj).lockedObject == lockedObject;
    }

    public int hashCode()
    {
        return System.identityHashCode(lockedObject);
    }
}
