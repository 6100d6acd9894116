package com.welnomex.kernel.rmi;

/**
 * A unit of work that a CynExpThreadPool runs. The pool's task timer marks a task dirty when it
 * runs longer than the pool's task time out.
 */
public abstract class CynTask implements Runnable
{
    // dirty_ is set once the task has overrun its time out
    private volatile boolean dirty_ = false;

    public abstract void run();

    public void setDirty(boolean dirty)
    {
        dirty_ = dirty;
    }

    public boolean isDirty()
    {
        return dirty_;
    }
}
