/*
 * Holds two shared thread pools, a default pool and a separate "Fts" pool, both created when the
 * class loads and handed out as plain Executors. Each pool thread is built by a CaasThreadFactory,
 * which names it, wraps its runnable in SafeRunnable and installs itself as the uncaught-exception
 * handler. As a result, an exception escaping a task is logged rather than propagated. Idle
 * threads above the core count end after five seconds.
 */
package com.huawei.caas.messages.aidl.common.task;

import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CaasExecutors {
    private static final int CORE_THREADS = 3;
    private static final int FTS_CORE_THREADS = 5;
    private static final int FTS_MAX_THREADS = 10;
    private static final int MAX_THREADS = 6;
    private static final String TAG = "CaasExecutors";
    private static final int TIME_KEEP_ALIVE = 5;
    /**
     * Default pool: 3 core threads, a maximum of 6, and tasks held in an unbounded FIFO queue. The
     * Fts pool below uses 5 and 10.
     */
    private static ThreadPoolExecutor sDefaultExecutor = new ThreadPoolExecutor(3, 6, 5, TimeUnit.SECONDS, new LinkedBlockingQueue(), new CaasThreadFactory("CaasThreads"));
    private static ThreadPoolExecutor sFtsExecutor = new ThreadPoolExecutor(5, FTS_MAX_THREADS, 5, TimeUnit.SECONDS, new LinkedBlockingQueue(), new CaasThreadFactory("FtsThreads"));

    private CaasExecutors() {
    }

    private static class CaasThreadFactory implements ThreadFactory, Thread.UncaughtExceptionHandler {
        private final AtomicInteger mCount;
        private final String mTag;

        private CaasThreadFactory(String tag) {
            // Numbering starts at 1, so the first thread of the default pool is named
            // "CaasThreads-1. @" followed by the runnable's toString.
            this.mCount = new AtomicInteger(1);
            this.mTag = tag;
        }

        @Override // java.util.concurrent.ThreadFactory
        public Thread newThread(Runnable target) {
            // getAndIncrement gives each thread from this factory a distinct number, even when
            // threads are created concurrently.
            String name = this.mTag + "-" + this.mCount.getAndIncrement() + ". @" + target;
            Thread th = new Thread(new SafeRunnable(target), name);
            // This handler catches only what escapes the SafeRunnable wrapper, and it only logs
            // the thread.
            th.setUncaughtExceptionHandler(this);
            Log.d(this.mTag, "XThreadFactory create: " + name + " " + th.getId());
            return th;
        }

        @Override // java.lang.Thread.UncaughtExceptionHandler
        public void uncaughtException(Thread t, Throwable e) {
            Log.e(this.mTag, "thread : " + t + " has uncaughtException ");
        }
    }

    /**
     * Runs a wrapped Runnable and logs any Exception or Error it throws instead of rethrowing it.
     * A null runnable is logged at construction and makes run do nothing.
     */
    public static class SafeRunnable implements Runnable {
        private Runnable mUnsafeRunner;

        public SafeRunnable(Runnable unsafeRunner) {
            this.mUnsafeRunner = unsafeRunner;
            if (this.mUnsafeRunner == null) {
                Log.e(CaasExecutors.TAG, "Create SafeRunnable with invalide object");
            }
        }

        @Override // java.lang.Runnable
        public void run() {
            try {
                if (this.mUnsafeRunner != null) {
                    this.mUnsafeRunner.run();
                }
            } catch (Exception e) {
                Log.e(CaasExecutors.TAG, "Fatal exception  " + this);
            } catch (Throwable th) {
                Log.e(CaasExecutors.TAG, "Fatal throwable exception" + this);
            }
        }
    }

    public static Executor getPoolExecutor() {
        return sDefaultExecutor;
    }

    public static Executor getFtsPoolExecutor() {
        return sFtsExecutor;
    }
}
