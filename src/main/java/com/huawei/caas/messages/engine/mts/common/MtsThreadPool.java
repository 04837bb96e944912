package com.huawei.caas.messages.engine.mts.common;

import com.huawei.caas.messages.engine.common.RunnableWithPriority;
import com.huawei.caas.messages.engine.urlhttp.HttpDownloaderTask;
import com.huawei.caas.messages.engine.urlhttp.HttpUploaderTask;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Worker threads of the file transfer tasks (upload, download, forward, local processing). Tasks
 * that wait for a thread run by priority, the larger first (a download the user asked for passes
 * 3, the receive path 2, the others 0).
 */
public final class MtsThreadPool {
    private static final int CORE_POOL_SIZE = 4;
    private static final int QUEUE_CAPACITY = 16;
    private static final long KEEP_ALIVE_SECONDS = 30L;
    private static final MtsThreadPool INSTANCE = new MtsThreadPool();

    private final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE,
        KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new PriorityBlockingQueue<>(QUEUE_CAPACITY,
        Comparator.comparingInt(MtsThreadPool::priorityOf).reversed()));

    private MtsThreadPool() {
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public static MtsThreadPool getsInstance() {
        return INSTANCE;
    }

    public void executeNewTask(Runnable task) {
        if (task != null) {
            mExecutor.execute(task);
        }
    }

    private static int priorityOf(Runnable task) {
        if (task instanceof RunnableWithPriority) {
            return ((RunnableWithPriority) task).getPriority();
        }
        if (task instanceof HttpDownloaderTask) {
            return ((HttpDownloaderTask) task).getPriority();
        }
        return task instanceof HttpUploaderTask ? ((HttpUploaderTask) task).getPriority() : 0;
    }
}
