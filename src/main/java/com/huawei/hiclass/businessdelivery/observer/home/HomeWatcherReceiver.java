/*
 * Provides one lazily created instance that registers the inherited receiver on the application
 * context for close-system-dialogs and locale-changed broadcasts. initialize and destroy both lock
 * the instance and check the inherited registered flag. Repeated initialize calls therefore
 * register once, and destroy on an unregistered receiver does nothing.
 */
package com.huawei.hiclass.businessdelivery.observer.home;

import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.hiclass.common.observer.HomeKeyAbstractObserver;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;

/**
 * Home key listener
 */
public class HomeWatcherReceiver extends HomeKeyAbstractObserver {
    private static final String TAG = "HomeWatcherReceiver";

    private static final Object INSTANCE_LOCK = new Object();

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile HomeWatcherReceiver instance;

    private HomeWatcherReceiver() {
    }

    /**
     * get Singleton Class HomeWatcherReceiver instance
     *
     * @return HomeWatcherReceiver
     */
    public static HomeWatcherReceiver getInstance() {
        if (instance == null) {
            synchronized (INSTANCE_LOCK) {
                if (instance == null) {
                    instance = new HomeWatcherReceiver();
                }
            }
        }
        return instance;
    }

    @Override
    public void destroy() {
        Logger.debug(TAG, "start destroy");
        synchronized (this) {
            if (!registered) {
                return;
            }
            try {
                ApplicationUtil.getApplication().unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                Logger.warn(TAG, "destroy: Failed");
            }
            registered = false;
            Logger.debug(TAG, "destroy end");
        }
    }

    @Override
    public void initialize() {
        Logger.debug(TAG, "initialize");
        synchronized (this) {
            if (registered) {
                return;
            }
            // Both broadcast actions go into one filter, so a single registration covers them.
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
            ApplicationUtil.getApplication().registerReceiver(receiver, intentFilter);

            registered = true;
            Logger.debug(TAG, "initialize end");
        }
    }
}
