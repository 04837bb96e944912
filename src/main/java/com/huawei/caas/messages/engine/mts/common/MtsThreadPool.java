package com.huawei.caas.messages.engine.mts.common;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Worker threads of the file transfer tasks (upload, download, forward, local processing).
 */
public final class MtsThreadPool {
    private static final int CORE_POOL_SIZE = 4;
    private static final long KEEP_ALIVE_SECONDS = 30L;
    private static final MtsThreadPool INSTANCE = new MtsThreadPool();

    private final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE,
        KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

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
}
