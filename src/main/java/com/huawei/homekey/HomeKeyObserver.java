/*
 * Keeps one process-wide observer that registers the inherited receiver with the application for a
 * motion-change action and locale changes, and unregisters it on destroy. The inherited registered
 * flag, read and changed while holding the instance's monitor, makes a repeated initialize or
 * destroy return early.
 */
package com.huawei.homekey;

import android.content.IntentFilter;

import com.huawei.hiclass.common.observer.HomeKeyAbstractObserver;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.ApplicationUtil;

/**
 * Singleton observer of Home key events
 */
public class HomeKeyObserver extends HomeKeyAbstractObserver {
    private static final Object LOCK = new Object();

    /**
     * Volatile lets the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile HomeKeyObserver instance;

    private HomeKeyObserver() {
    }

    /**
     * get HomeKeyObserver instance
     *
     * @return HomeKeyObserver
     */
    public static HomeKeyObserver getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                // The second check, under the lock, stops two threads that both saw null from
                // creating two instances.
                if (instance == null) {
                    instance = new HomeKeyObserver();
                }
            }
        }
        return instance;
    }

    @Override
    public void destroy() {
        Logger.debug("HwHomeKeyObserver", "destroy");
        synchronized (this) {
            if (!registered) {
                return;
            }
            try {
                // A receiver the system no longer holds throws IllegalArgumentException; catching
                // it still lets the state reset below.
                ApplicationUtil.getApplication().unregisterReceiver(receiver);
            } catch (IllegalArgumentException ex) {
                Logger.debug("HwHomeKeyObserver", "destroy: Failed");
            }
            receivers.clear();
            registered = false;
            Logger.debug("HwHomeKeyObserver", "destroy end");
        }
    }

    @Override
    public void initialize() {
        Logger.debug("HwHomeKeyObserver", "initialize");
        synchronized (this) {
            if (registered) {
                return;
            }
            final IntentFilter filter = new IntentFilter("com.huawei.motion.change.noification");
            filter.addAction("android.intent.action.LOCALE_CHANGED");
            // Only broadcasters holding this permission reach the receiver.
            ApplicationUtil.getApplication().registerReceiver(receiver, filter,
                    "com.android.launcher.permission.RECEIVE_LAUNCH_BROADCASTS", null);
            registered = true;
            Logger.debug("HwHomeKeyObserver", "initialize end");
        }
    }
}
