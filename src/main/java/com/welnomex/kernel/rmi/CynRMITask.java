/*
 * Runs one reflective call on a delegate and publishes its outcome to other threads; a caller
 * checks isDone, then reads getResult or getException.
 */
package com.welnomex.kernel.rmi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Runs one method of an RMI delegate and keeps its result or the exception it threw. Waiters
 * synchronized on the task are woken when it is done.
 */
public class CynRMITask extends CynTask
{
    private CynRMIDelegate delegate_;
    private Method method_;
    private Object[] params_;
    private Object result_ = null;
    private Throwable exception_ = null;
    private boolean done_ = false;

    public CynRMITask(CynRMIDelegate delegate, Method method, Object[] params)
    {
        delegate_ = delegate;
        method_ = method;
        params_ = params;
    }

    public void run()
    {
        Object result = null;
        Throwable exception = null;
        try
        {
            result = method_.invoke(delegate_, params_);
        }
        catch(InvocationTargetException ite)
        {
            // Unwraps the reflection wrapper so callers see what the delegate method itself threw.
            exception = ite.getTargetException();
        }
        catch(Throwable th)
        {
            exception = th;
        }

        // The outcome and done_ are set together under the task's lock, so a woken waiter or
        // synchronized getter never sees done_ without its outcome.
        synchronized(this)
        {
            result_ = result;
            exception_ = exception;
            done_ = true;
            notifyAll();
        }
    }

    public synchronized boolean isDone()
    {
        return done_;
    }

    /**
     * Null before the task finishes and for a void method, so check isDone first.
     */
    public synchronized Object getResult()
    {
        return result_;
    }

    public synchronized Throwable getException()
    {
        return exception_;
    }

    public String toString()
    {
        return "CynRMITask " + ((method_ == null) ? "null" : method_.getName());
    }
}
