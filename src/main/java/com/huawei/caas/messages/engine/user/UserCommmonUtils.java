package com.huawei.caas.messages.engine.user;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The worker pools of the user file uploads and downloads.
 */
public class UserCommmonUtils {
    private static final int POOL_SIZE = 3;
    private static final long KEEP_ALIVE_SECONDS = 30L;

    /**
     * Stops the pool's tasks; a null pool is ignored.
     */
    public static void stopAllRunningThread(ThreadPoolExecutor executor) {
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /**
     * The given pool while it runs, else a new one.
     */
    public static ThreadPoolExecutor initThreadPoolExecutor(ThreadPoolExecutor executor) {
        if (executor != null && !executor.isShutdown()) {
            return executor;
        }
        ThreadPoolExecutor pool = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>());
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
}
