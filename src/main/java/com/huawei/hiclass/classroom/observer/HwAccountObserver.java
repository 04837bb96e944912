/*
 * A lazily created singleton that listens for the account-removal broadcast and passes each one to
 * a new RemoveHwAccountProcessor. initialize registers the receiver and unregister removes it. A
 * shared flag makes repeated calls to either method harmless.
 */
package com.huawei.hiclass.classroom.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.hiclass.classroom.kickout.RemoveHwAccountProcessor;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.common.BaseApplication;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Observes removal of the Huawei account
 */
public class HwAccountObserver {
    private static final String TAG = "HiClassHwAccountObserver";

    private static volatile HwAccountObserver instance = null;

    private static final Object instanceLock = new Object();

    /**
     * True while the receiver is registered; getAndSet under the lock lets only the first
     * initialize register and only the first unregister after it unregister.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    private final BroadcastReceiver accountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A fresh processor handles each broadcast, so this class keeps no state between
            // broadcasts.
            new RemoveHwAccountProcessor().onReceive(context, intent);
        }
    };

    private HwAccountObserver() {
        // ignore.
    }

    /**
     * single instance of HwAccountObserver
     *
     * @return HwAccountObserver instance.
     */
    public static HwAccountObserver getInstance() {
        // Double-checked locking; because the field is volatile, other threads see a fully built
        // instance.
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new HwAccountObserver();
                }
            }
        }

        return instance;
    }

    /**
     * init HwAccountObserver
     */
    public void initialize() {
        Logger.debug(TAG, "initialize");
        synchronized (this) {
            if (!initialized.getAndSet(true)) {
                // The permission argument admits only senders holding that permission; with a null
                // handler, onReceive runs on the main thread.
                ApplicationUtil.getApplication()
                        .registerReceiver(
                                accountReceiver,
                                new IntentFilter("com.huawei.hwid.ACTION_REMOVE_ACCOUNT"),
                                "com.huawei.android.permission.INNER_RECEIVER",
                                null);
                Logger.debug(TAG, "initialize end");
            }
        }
    }

    /**
     * Unregister
     */
    public void unregister() {
        synchronized (this) {
            try {
                if (initialized.getAndSet(false)) {
                    // The flag is already cleared before this call, so if the context throws
                    // IllegalArgumentException for an unknown receiver, the error is only logged.
                    BaseApplication.getAppContext().unregisterReceiver(accountReceiver);
                }
            } catch (IllegalArgumentException e) {
                Logger.debug(TAG, "remove: Failed");
            }
            Logger.debug(TAG, "remove end");
        }
    }
}
