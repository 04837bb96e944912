/*
 * Runs submitted jobs one at a time, in submission order, on a single thread that all callers
 * share through getInstance; a null task is ignored.
 */
package com.huawei.caas.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for the communication layer's short jobs, run in order.
 */
public final class ThreadExecutor {
    private static final ThreadExecutor INSTANCE = new ThreadExecutor();

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "CaasThreadExecutor");
        // A daemon thread, so this idle worker never keeps the JVM from exiting.
        thread.setDaemon(true);
        return thread;
    });

    private ThreadExecutor() {
    }

    public static ThreadExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        if (task != null) {
            mExecutor.execute(task);
        }
    }
}
