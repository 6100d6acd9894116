// Stand-in for the outside transaction manager: each thread has a stack of transactions, a root
// one made on first use; a start pushes a nested transaction, a stop pops it and keeps it in the
// list of completed transactions (the last 1000).
package com.ibm.tivoli.transperf.instr.tm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

public class TransactionManager
{
    private static final ThreadLocal<Deque<ApplicationData>> STACK = ThreadLocal.withInitial(ArrayDeque::new);
    private static final List<ApplicationData> completed = new ArrayList<ApplicationData>();

    public static ApplicationData getApplicationData()
    {
        Deque<ApplicationData> stack = STACK.get();
        if (stack.isEmpty())
            stack.push(new ApplicationData(null, null, null));
        return stack.peek();
    }

    public static void startTransaction(String appDef, String transactionName, Map<String, String> context)
    {
        getApplicationData();
        STACK.get().push(new ApplicationData(appDef, transactionName, context));
    }

    /** Stops the thread's innermost transaction when its names are the ones given. */
    public static void stopTransaction(String appDef, String transactionName, int status)
    {
        Deque<ApplicationData> stack = STACK.get();
        ApplicationData top = stack.peek();
        if (top == null || top.getAppDef() == null || !top.getAppDef().equals(appDef)
                || !top.getTransactionName().equals(transactionName))
            return;
        stack.pop();
        top.status = status;
        synchronized (completed) {
            completed.add(top);
            if (completed.size() > 1000)
                completed.remove(0);
        }
    }

    public static List<ApplicationData> getCompleted()
    {
        synchronized (completed) {
            return new ArrayList<ApplicationData>(completed);
        }
    }
}
