/*
 * Builds a CynRMIFrameWorkImpl subclass whose thread pool runs each task inside addTask, so every
 * task is already done before invokeNULLMethod starts waiting for it. The test checks that a
 * delegate's return value still comes back, and that a delegate's exception arrives as a
 * RemoteException with the original as its cause.
 */
package com.welnomex.kernel.rmi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welnomex.common.log.Log;

import java.rmi.RemoteException;

import org.junit.jupiter.api.Test;

class CynRMIFrameWorkImplTest
{
    public static class Delegate implements CynRMIDelegate
    {
        public String fail()
        {
            throw new IllegalStateException("delegate failed");
        }

        public String hello()
        {
            return "hello";
        }
    }

    static class FrameWork extends CynRMIFrameWorkImpl
    {
        static
        {
            // log_ is set in a static block because the constructor passes it to the replacement
            // pool.
            log_ = new Log(FrameWork.class);
        }

        FrameWork() throws Exception
        {
            super();
            // a pool that has run the task by the time addTask returns
            threadPool_ = new CynExpThreadPool("InlinePool", 1, log_, null)
            {
                public synchronized void addTask(CynTask task)
                {
                    task.run();
                }
            };
        }

        /**
         * These overrides are left empty, so the test itself sets up no RMI port and no remote
         * object.
         */
        public void initialize() {}

        public void initializeRMIPort() {}

        public void initializeRemoteObj() {}

        protected void initializeDelegate()
        {
            delegate_ = new Delegate();
        }
    }

    @Test
    void taskDoneBeforeTheWaitStillGivesItsResultOrException() throws Exception
    {
        // Points the framework at a properties file on the test class path; the previous value is
        // restored in finally.
        String old = System.setProperty("properties.filename",
            "com/welnomex/kernel/rmi/framework.properties");
        try
        {
            FrameWork fw = new FrameWork();
            fw.start();
            assertEquals("hello", fw.invokeNULLMethod("hello"));
            // The delegate's IllegalStateException is expected as the cause of the
            // RemoteException.
            RemoteException e = assertThrows(RemoteException.class, () -> fw.invokeNULLMethod("fail"));
            assertTrue(e.getCause() instanceof IllegalStateException, String.valueOf(e.getCause()));
        }
        finally
        {
            if(old == null) System.clearProperty("properties.filename");
            else System.setProperty("properties.filename", old);
        }
    }
}
