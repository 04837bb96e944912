/*
 * A process-wide thread pool created lazily on the first getInstance call. Its threads are named
 * and log uncaught exceptions. execute drops null tasks and logs rejected ones, so callers never
 * see an exception.
 */
package com.huawei.hiclass.common.utils.executor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hiclass.common.utils.Logger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The ThreadPoolHelper implements Executor interface.
 */
public class ThreadPoolHelper {
    private static final String TAG = "ThreadPoolHelper";

    private ThreadPoolExecutor executor;

    private ThreadPoolHelper() {
        // The core size is twice the processor count plus one, raised to at least 8: 2 CPUs give
        // 5, raised to 8, while 8 CPUs give 17.
        int corePoolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;
        if (corePoolSize < 8) {
            corePoolSize = 8;
        }
        // The maximum is at least 20. With a LinkedBlockingQueue of capacity Integer.MAX_VALUE,
        // threads above the core size are added only when that queue refuses a task.
        int maximumPoolSize = Math.max(corePoolSize, 20);
        // Idle threads above the core size end after 3600 seconds; core threads stay alive because
        // core timeout is not enabled.
        int keepAliveTime = 3600;
        executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), new NamedThreadFactory("HiClassStudent"),
                new ThreadPoolExecutor.AbortPolicy());
    }

    public static ThreadPoolHelper getInstance() {
        return ThreadPoolHolder.instance;
    }

    public void execute(Runnable command) {
        if (command != null) {
            try {
                // AbortPolicy throws RejectedExecutionException when the pool cannot accept the
                // task; it is caught here and the task is dropped.
                executor.execute(command);
            } catch (RejectedExecutionException e) {
                Logger.error(TAG, "RejectedExecutionException");
            }
        }
    }

    /**
     * The JVM initializes this holder on first access, which gives a lazy singleton without
     * explicit locking.
     */
    private static class ThreadPoolHolder {
        private static final ThreadPoolHelper instance = new ThreadPoolHelper();
    }

    /**
     * A thread factory to set names and uncaught exception handler.
     */
    private static class NamedThreadFactory implements ThreadFactory {
        private final AtomicLong threadCounter = new AtomicLong(0);
        private final String namePrefix;

        NamedThreadFactory(String name) {
            if (!TextUtils.isEmpty(name)) {
                namePrefix = name + "-pool-";
            } else {
                namePrefix = null;
            }
        }

        @Override
        public Thread newThread(@NonNull Runnable target) {
            Thread thread = new Thread(target);
            thread.setUncaughtExceptionHandler((t, e) -> Logger.error(TAG, "UncaughtException"));
            if (!TextUtils.isEmpty(namePrefix)) {
                // Names run HiClassStudent-pool-0, -1 and so on; the counter is atomic because the
                // pool can create threads from several threads at once. With an empty prefix,
                // threads keep their default names.
                thread.setName(namePrefix + threadCounter.getAndIncrement());
            }
            return thread;
        }
    }
}
