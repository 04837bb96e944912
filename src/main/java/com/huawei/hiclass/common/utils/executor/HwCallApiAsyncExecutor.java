/*
 * Runs submitted runnables one at a time, in submission order, on a single lazily started looper
 * thread shared by all callers.
 */
package com.huawei.hiclass.common.utils.executor;

/**
 * This is a common executor, one thread one callback.
 */
public class HwCallApiAsyncExecutor {
    private static LooperThreads.LooperWorker worker;

    public static synchronized void execute(Runnable runnable) {
        if (worker == null) {
            worker = LooperThreads.newWorker("HwCallApiAsyncExecutor", msg -> true);
            worker.start();
        }
        if (runnable != null) {
            worker.post(runnable);
        }
    }
}
