/*
 * Lazily created singleton executor that runs DNS lookup tasks on two threads and queues extra
 * tasks by DnsHandleTask priority. Tasks arrive through executeNewTask; a rejected task is logged
 * and dropped.
 */
package com.huawei.caas.login.dns;

import android.util.Log;

import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * thread pool
 *
 */
public class DnsThreadPool {
    private static final String TAG = "DnsThreadPool";

    /**
     * max thread pool
     */
    private static final int MAX_THREAD_POOL_SIZE = 2;

    /**
     * max thread queue length
     */
    private static final int MAX_THREAD_QUEUE_SIZE = 5;

    private ExecutorService mThreadPoolExecutor;

    private static DnsThreadPool sInstance;

    private DnsThreadPool() {
        initThreadPoolExecutor();
    }

    /**
     * Synchronized so that concurrent first callers create a single instance.
     */
    public synchronized static DnsThreadPool getsInstance() {
        if (sInstance == null) {
            sInstance = new DnsThreadPool();
        }
        return sInstance;
    }

    /**
     * init thread pool excutor
     */
    private void initThreadPoolExecutor() {
        // Core and maximum size are both 2, so the pool keeps two threads; because the queue
        // accepts every offer, extra tasks wait in priority order instead of starting more
        // threads.
        PriorityBlockingQueue<Runnable> priorityBlockingQueue =
                new PriorityBlockingQueue<>(DnsThreadPool.MAX_THREAD_QUEUE_SIZE, new ComparePriority());
        mThreadPoolExecutor = new ThreadPoolExecutor(DnsThreadPool.MAX_THREAD_POOL_SIZE,
                DnsThreadPool.MAX_THREAD_POOL_SIZE, 0L, TimeUnit.MILLISECONDS, priorityBlockingQueue);
    }

    /**
     * Put the thread into the thread pool
     *
     * @param task task
     */
    public void executeNewTask(Runnable task) {
        try {
            // Set in the constructor, so it is non-null for any instance obtained from
            // getsInstance.
            if (mThreadPoolExecutor != null) {
                mThreadPoolExecutor.execute(task);
            }
        } catch (RejectedExecutionException e) {
            Log.e(TAG, "executeNewTask task has been rejected");
        }
    }

    private static class ComparePriority<T extends DnsHandleTask> implements Comparator<T> {
        /**
         * the priority of compare task
         *
         * @param prev previous task
         * @param next next task
         * @return priority flag
         */
        @Override
        public int compare(T prev, T next) {
            // Ascending order: a task with priority 1 is taken before one with priority 5 when
            // both are waiting.
            return prev.getPriority() - next.getPriority();
        }
    }
}
