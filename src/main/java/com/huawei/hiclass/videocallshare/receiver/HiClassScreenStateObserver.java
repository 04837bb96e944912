/*
 * A process-wide singleton that registers one receiver for screen on, screen off, user-present and
 * power-save-mode broadcasts. It passes each broadcast, with its context and intent, to every
 * ScreenStateListener added. initialize registers the receiver only once, and nothing in this
 * class unregisters it. Listeners sit in a copy-on-write list, so they can be added or removed
 * while a broadcast is being dispatched.
 */
package com.huawei.hiclass.videocallshare.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Screen status management
 *
 */
public class HiClassScreenStateObserver {
    /**
     * Kept free of duplicates by addListener; dispatch follows the order of insertion.
     */
    private List<ScreenStateListener> listeners = new CopyOnWriteArrayList<ScreenStateListener>();
    private static volatile HiClassScreenStateObserver instance;
    private static final Object LOCK = new Object();
    /**
     * A plain boolean, read and written only inside synchronized(this).
     */
    private boolean initialized;
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sticky replays delivered at registration are skipped, so listeners see only
            // broadcasts that arrive after initialize.
            if (isInitialStickyBroadcast()) {
                Logger.debug("HiClassScreenStateObserver", "isInitialStickyBroadcast");
                return;
            }
            if (listeners == null || listeners.isEmpty()) {
                Logger.debug("HiClassScreenStateObserver", "No screen status listeners yet");
                return;
            }
            for (ScreenStateListener listener : listeners) {
                listener.onScreenStateChanged(context, intent);
            }
        }
    };

    private HiClassScreenStateObserver() {
    }

    /**
     * Double-checked locking; the volatile field makes sure other threads see a fully built
     * instance.
     */
    public static HiClassScreenStateObserver getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new HiClassScreenStateObserver();
                }
            }
        }
        return instance;
    }

    /**
     * Listener of screen state change
     *
     * @param listener listener
     */
    public void addListener(ScreenStateListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (this) {
            // The check and the add run under the same lock, so two threads cannot both add the
            // same listener.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Listener of screen state change
     * Register this method before use
     */
    public void initialize() {
        Logger.debug("HiClassScreenStateObserver", "initialize");
        synchronized (this) {
            // Later calls return here, so the receiver is never registered twice.
            if (initialized) {
                return;
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            ApplicationUtil.getApplication().registerReceiver(screenReceiver, filter);
            // The flag is set only after registration succeeds, and still inside the lock.
            initialized = true;
            Logger.debug("HiClassScreenStateObserver", "initialize end");
        }
    }

    /**
     * Listener of screen state change
     * Remove it when it is outdated to avoid memory leakage
     *
     * @param listener listener
     */
    public void removeListener(ScreenStateListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (this) {
            // Removing an absent listener does nothing.
            listeners.remove(listener);
        }
    }

    /**
     * Callback for screen status change
     *
     */
    public interface ScreenStateListener {
        /**
         * Callback for screen status change
         *
         * @param context context
         * @param intent intent
         */
        void onScreenStateChanged(Context context, Intent intent);
    }
}
