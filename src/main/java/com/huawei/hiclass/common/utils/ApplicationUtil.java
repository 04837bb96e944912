/*
 * Holds the process-wide Application for code that has no Context of its own. setApplication hands
 * the instance over through a one-slot blocking queue. getApplication takes it once, caches it in
 * a volatile field and returns the cached value after that, so a caller that arrives before
 * setApplication blocks instead of getting null. The lock keeps the queue to one taker at a time.
 */
package com.huawei.hiclass.common.utils;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ApplicationUtil {
    /**
     * 全局变量
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile Application application;
    private static final Object lock = new Object();
    /**
     * With capacity 1, an offer made while an earlier instance still waits in the slot fails and
     * is logged.
     */
    private static BlockingQueue<Application> applicationQueue = new LinkedBlockingQueue<>(1);

    /**
     * getApplication
     *
     * @return Application
     */
    @NonNull
    public static Application getApplication() {
        Logger.debug("ApplicationUtil", "sHiClassRoomApplication:{0},sAppContainer:{1}", application,
                applicationQueue.size());
        // Blocks the calling thread until setApplication has supplied an Application. If the wait
        // is interrupted, it goes on waiting and the interrupt flag is restored afterwards.
        if (application == null) {
            synchronized (lock) {
                // Checked again under the lock, so a thread that waited behind another taker finds
                // the cached value instead of blocking on an empty queue.
                if (application == null) {
                    takeApplication();
                }
            }
        }
        return application;
    }

    /**
     * The Application as a Context
     *
     * @return Application
     */
    @NonNull
    public static Application getContext() {
        return getApplication();
    }

    /**
     * takeApplication
     */
    private static void takeApplication() {
        boolean isInterrupted = false;
        while (application == null) {
            try {
                application = applicationQueue.take();
            } catch (InterruptedException e) {
                Logger.error("ApplicationUtil", "take sHiClassRoomApplication error");
                isInterrupted = true;
            }
        }
        if (isInterrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * setApplication
     *
     * @param application Application
     */
    public static void setApplication(Application application) {
        if (application != null) {
            // offer never blocks; it returns false when the slot is already full.
            boolean isOffer = applicationQueue.offer(application);
            if (!isOffer) {
                Logger.error("ApplicationUtil", "setApp error");
            }
        } else {
            Logger.error("ApplicationUtil", "application is null.");
        }
    }
}
