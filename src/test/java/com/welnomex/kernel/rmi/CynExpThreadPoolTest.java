/*
 * Drives CynExpThreadPool in two ways. A one-thread pool with a 200 ms task timeout is expected to
 * flag a task that overruns and hand the next task to a new thread. Parameters are also set from a
 * string and then from properties, checking how the two merge and which strings are refused.
 */
package com.welnomex.kernel.rmi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class CynExpThreadPoolTest
{
    /**
     * Holds a pool thread busy: it signals started when it runs, then blocks for up to 10 s until
     * release is counted down.
     */
    static class LatchTask extends CynTask
    {
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch release;

        LatchTask(CountDownLatch release)
        {
            this.release = release;
        }

        public void run()
        {
            started.countDown();
            try
            {
                release.await(10, TimeUnit.SECONDS);
            }
            catch(InterruptedException ie) {}
        }
    }

    @Test
    void overrunningTaskIsFlaggedAndItsThreadReplaced() throws Exception
    {
        CynExpThreadPool pool = new CynExpThreadPool("TestPool", 5, null, null);
        // Judging by the merge checked in the second test, the first value is the maximum pool
        // size (1) and the fifth is the task timeout in ms (200).
        pool.setThreadPoolParams("1,1,1,5,200,60000");
        // Starts the timer thread that the test relies on to notice the overrun.
        pool.startTaskTimerThread(true);
        CountDownLatch release = new CountDownLatch(1);
        try
        {
            LatchTask slow = new LatchTask(release);
            pool.addTask(slow);
            assertTrue(slow.started.await(5, TimeUnit.SECONDS));

            // the only thread is busy: the next task runs once the slow one is given up
            LatchTask next = new LatchTask(new CountDownLatch(0));
            pool.addTask(next);
            assertTrue(next.started.await(5, TimeUnit.SECONDS));
            // The slow task is expected to be flagged after passing the 200 ms timeout, while the
            // task that replaced it is not.
            assertTrue(slow.isDirty());
            assertFalse(next.isDirty());
        }
        finally
        {
            // Releasing in finally lets the slow task's thread finish at once instead of after its
            // 10 s wait.
            release.countDown();
            pool.stop();
        }
    }

    @Test
    void paramsFromStringAndProperties() throws Exception
    {
        Properties props = new Properties();
        props.setProperty("P.threadpool.maxPoolSize", "7");
        props.setProperty("P.threadpool.threadTaskTimeOut", "9000");
        CynExpThreadPool pool = new CynExpThreadPool("P", 3, null, props);
        pool.setThreadPoolParams("10,5,5,5,60000,600000");
        pool.setThreadPoolParams(props);
        // Traced: the string gives 10,5,5,5,60000,600000, then the P.-prefixed properties replace
        // the first value with 7 and the fifth with 9000, giving 7,5,5,5,9000,600000.
        assertEquals("7,5,5,5,9000,600000", pool.getThreadPoolParams());
        assertEquals(9000, pool.getTaskTimeOut());
        // A first value of 4 beside later values of 5 is expected to be refused, and so is a
        // string with three of the six values.
        assertThrows(Exception.class, () -> pool.setThreadPoolParams("4,5,5,5,60000,600000"));
        assertThrows(Exception.class, () -> pool.setThreadPoolParams("10,5,5"));
        pool.stop();
    }
}
