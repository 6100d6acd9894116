// Stand-in for the outside toolkit's thread pool manager: periodic tasks on a daemon timer.
package com.ibm.tivoli.itcam.toolkit.ai.threadpool;

import java.util.Timer;
import java.util.TimerTask;

public class ThreadPoolManager
{
    private final Timer timer = new Timer("ThreadPoolManager", true);

    public void scheduleAtFixedRate(TimerTask task, long delay, long period)
    {
        timer.scheduleAtFixedRate(task, delay, period);
    }

    public void cancelWork(TimerTask task)
    {
        task.cancel();
        timer.purge();
    }
}
