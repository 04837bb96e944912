package com.huawei.hiclass.businessdelivery.media.common;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one thread that opens cameras, so that opens run in order and off the caller's thread.
 */
public final class CameraExecutor implements Executor {
    private static final CameraExecutor INSTANCE = new CameraExecutor();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "CameraExecutor");
        thread.setDaemon(true);
        return thread;
    });

    private CameraExecutor() {
    }

    public static CameraExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }
}
