package com.welnomex.kernel.rmi;

import com.welnomex.common.log.Log;

import java.util.LinkedList;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Expandable thread pool. When tasks wait and no thread is idle it grows by poolSizeIncrement
 * threads, up to maxPoolSize; threads above minPoolSize end after idleThreadTimeOut ms without
 * work. The task timer thread marks a task that runs longer than threadTaskTimeOut ms dirty and
 * gives up its thread, so that a new one can take its place.
 * The parameters are set as "maxPoolSize,minPoolSize,poolSizeIncrement,threadPriority,
 * threadTaskTimeOut,idleThreadTimeOut" (times in ms) or by the properties
 * &lt;pool name&gt;.threadpool.&lt;parameter&gt;.
 */
public class CynExpThreadPool
{
    private static final String[] PARAM_NAMES = {"maxPoolSize", "minPoolSize",
        "poolSizeIncrement", "threadPriority", "threadTaskTimeOut", "idleThreadTimeOut"};

    private String name_;
    private Log log_;

    private int maxPoolSize_;
    private int minPoolSize_;
    private int poolSizeIncrement_ = 5;
    private int threadPriority_ = Thread.NORM_PRIORITY;
    private int taskTimeOut_ = 180000;
    private int idleTimeOut_ = 600000;

    // tasks_ holds the tasks waiting for a thread
    private LinkedList tasks_ = new LinkedList();

    // workers_ holds the threads of the pool, less those given up for an overrunning task
    private Vector workers_ = new Vector();
    private int idle_ = 0;
    private int threadCount_ = 0;
    private boolean stopped_ = false;
    private Thread timer_ = null;

    /** Constructor of CynExpThreadPool
     * @param name - pool name, also the prefix of its properties
     * @param size - maximum pool size until the parameters are set
     * @param log - log handler or null
     * @param props - properties holding &lt;name&gt;.threadpool.* settings or null
     */
    public CynExpThreadPool(String name, int size, Log log, Properties props)
    {
        name_ = name;
        log_ = log;
        maxPoolSize_ = size;
        minPoolSize_ = Math.min(5, size);
        try
        {
            setThreadPoolParams(props);
        }
        catch(Exception exc)
        {
            logError(exc);
        }
    }

    /** setThreadPoolParams
     * @param params - "max,min,increment,priority,taskTimeOut,idleTimeOut"
     * @exception Exception - if the string does not hold six valid values
     */
    public synchronized void setThreadPoolParams(String params) throws Exception
    {
        StringTokenizer st = new StringTokenizer(params, ",");
        if(st.countTokens() != PARAM_NAMES.length)
            throw new Exception("Thread pool params must be max,min,increment,"+
                "priority,taskTimeOut,idleTimeOut: " + params);

        int[] val = new int[PARAM_NAMES.length];
        for(int i = 0; i < val.length; i++)
            val[i] = Integer.parseInt(st.nextToken().trim());

        if(val[0] < 1 || val[1] < 0 || val[1] > val[0] || val[2] < 1
            || val[3] < Thread.MIN_PRIORITY || val[3] > Thread.MAX_PRIORITY
            || val[4] < 1 || val[5] < 1)
            throw new Exception("Invalid thread pool params: " + params);

        maxPoolSize_ = val[0];
        minPoolSize_ = val[1];
        poolSizeIncrement_ = val[2];
        threadPriority_ = val[3];
        taskTimeOut_ = val[4];
        idleTimeOut_ = val[5];

        for(int i = 0; i < workers_.size(); i++)
            ((Thread)workers_.get(i)).setPriority(threadPriority_);

        // idle threads above the new maximum end
        notifyAll();
        logInfo(name_ + " params: " + getThreadPoolParams());
    }

    /** setThreadPoolParams
     * takes each &lt;name&gt;.threadpool.&lt;parameter&gt; the properties hold
     * @param props - properties or null
     */
    public synchronized void setThreadPoolParams(Properties props) throws Exception
    {
        if(props == null) return;

        StringTokenizer st = new StringTokenizer(getThreadPoolParams(), ",");
        StringBuffer params = new StringBuffer();
        boolean found = false;
        for(int i = 0; i < PARAM_NAMES.length; i++)
        {
            String val = st.nextToken();
            String prop = props.getProperty(name_ + ".threadpool." + PARAM_NAMES[i]);
            if(prop != null)
            {
                val = prop.trim();
                found = true;
            }
            params.append((i == 0) ? "" : ",").append(val);
        }
        if(found) setThreadPoolParams(params.toString());
    }

    public synchronized String getThreadPoolParams()
    {
        return maxPoolSize_ + "," + minPoolSize_ + "," + poolSizeIncrement_ + "," +
            threadPriority_ + "," + taskTimeOut_ + "," + idleTimeOut_;
    }

    public synchronized int getTaskTimeOut()
    {
        return taskTimeOut_;
    }

    /** addTask
     * queues the task and adds threads when none is idle
     * @param task - task to run
     */
    public synchronized void addTask(CynTask task)
    {
        if(stopped_)
            throw new IllegalStateException(name_ + " is stopped");

        tasks_.addLast(task);
        if(idle_ < tasks_.size())
        {
            int count = Math.min(poolSizeIncrement_, maxPoolSize_ - workers_.size());
            for(int i = 0; i < count; i++)
                addWorker();
        }
        notifyAll();
    }

    /** setDirty
     * marks the task dirty: a waiting task is dropped, a running one keeps its
     * thread, which leaves the pool when the task ends
     * @param task - the overrunning task
     */
    public synchronized void setDirty(CynTask task)
    {
        task.setDirty(true);
        if(tasks_.remove(task)) return;

        for(int i = 0; i < workers_.size(); i++)
        {
            Worker worker = (Worker)workers_.get(i);
            if(worker.task_ == task)
            {
                worker.dirty_ = true;
                workers_.remove(i);
                logInfo(name_ + ": task overran, thread " + worker.getName() +
                    " given up: " + task);
                break;
            }
        }
        if(idle_ < tasks_.size() && workers_.size() < maxPoolSize_)
            addWorker();
    }

    /** startTaskTimerThread
     * starts the thread that marks overrunning tasks dirty
     * @param daemon - whether the timer is a daemon thread
     */
    public synchronized void startTaskTimerThread(boolean daemon)
    {
        if(timer_ != null) return;

        timer_ = new Thread(name_ + "-TaskTimer")
        {
            public void run()
            {
                checkTasks();
            }
        };
        timer_.setDaemon(daemon);
        timer_.start();
    }

    /** stop
     * drops the waiting tasks; threads end once their task is done
     */
    public synchronized void stop()
    {
        stopped_ = true;
        tasks_.clear();
        notifyAll();
        if(timer_ != null) timer_.interrupt();
        logInfo(name_ + " stopped");
    }

    private void checkTasks()
    {
        while(true)
        {
            long interval;
            synchronized(this)
            {
                if(stopped_) return;

                long now = System.currentTimeMillis();
                Object[] workers = workers_.toArray();
                for(int i = 0; i < workers.length; i++)
                {
                    Worker worker = (Worker)workers[i];
                    if(worker.task_ != null && now - worker.started_ > taskTimeOut_)
                        setDirty(worker.task_);
                }
                interval = Math.max(10, Math.min(1000, taskTimeOut_ / 4));
            }
            try
            {
                Thread.sleep(interval);
            }
            catch(InterruptedException ie) {}
        }
    }

    private void addWorker()
    {
        Worker worker = new Worker(name_ + "-" + (++threadCount_));
        worker.setPriority(threadPriority_);
        worker.setDaemon(true);
        workers_.add(worker);
        worker.start();
    }

    private synchronized CynTask nextTask(Worker worker)
    {
        worker.task_ = null;
        long idleSince = System.currentTimeMillis();
        while(!stopped_ && !worker.dirty_ && tasks_.isEmpty())
        {
            boolean timedOut = System.currentTimeMillis() - idleSince >= idleTimeOut_;
            if(workers_.size() > maxPoolSize_ || (timedOut && workers_.size() > minPoolSize_))
                break;

            idle_++;
            try
            {
                wait(idleTimeOut_);
            }
            catch(InterruptedException ie) {}
            idle_--;
        }
        if(stopped_ || worker.dirty_ || tasks_.isEmpty())
        {
            workers_.remove(worker);
            return null;
        }
        worker.task_ = (CynTask)tasks_.removeFirst();
        worker.started_ = System.currentTimeMillis();
        return worker.task_;
    }

    private void logInfo(String msg)
    {
        if(log_ != null) log_.info("CYNK0091I", msg);
    }

    private void logError(Throwable th)
    {
        if(log_ != null) log_.error("CYNK0001E", th);
        else th.printStackTrace();
    }

    private class Worker extends Thread
    {
        CynTask task_ = null;
        long started_ = 0;
        boolean dirty_ = false;

        Worker(String name)
        {
            super(name);
        }

        public void run()
        {
            CynTask task;
            while((task = nextTask(this)) != null)
            {
                try
                {
                    task.run();
                }
                catch(Throwable th)
                {
                    logError(th);
                }
            }
        }
    }
}
