/*
 * A singleton that registers one connectivity-change receiver and passes each broadcast on to the
 * listeners added to it. It stores the last context and intent, and replays them to each new
 * listener at once so that listener starts with the current state. The first sticky broadcast
 * after registration is stored but not forwarded. Listeners live in a copy-on-write list, so
 * adding or removing one during dispatch does not disturb the loop in progress.
 */
package com.huawei.hiclass.classroom.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * NetworkObserver
 */
public class NetworkObserver {
    private static final String TAG = "HiClassNetworkObserver";

    private static volatile NetworkObserver instance = null;
    private static final Object instanceLock = new Object();

    /**
     * Both fields are null until the first broadcast arrives, including the sticky one.
     */
    private Context lastContext;
    private Intent lastIntent;

    private boolean initialized = false;

    private List<BroadcastReceiver> listeners = new CopyOnWriteArrayList<>();

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // These are stored before the sticky check, so the state delivered at registration can
            // still be replayed to later listeners.
            lastContext = context;
            lastIntent = intent;
            if (isInitialStickyBroadcast()) {
                Logger.debug(TAG, "isInitialStickyBroadcast");
                return;
            }
            if (listeners == null || listeners.isEmpty()) {
                Logger.debug(TAG, "No network status listeners yet");
                return;
            }
            // The loop runs over a snapshot; listeners added or removed meanwhile only affect the
            // next broadcast.
            for (BroadcastReceiver listener : listeners) {
                listener.onReceive(context, intent);
            }
        }
    };

    private NetworkObserver() {
        // ignore.
    }

    /**
     * get instance
     *
     * @return NetworkObserver instance.
     */
    public static NetworkObserver getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new NetworkObserver();
                }
            }
        }

        return instance;
    }

    /**
     * add network state listeners
     *
     * @param listener listener
     */
    public void addListener(BroadcastReceiver listener) {
        if (listener == null) {
            return;
        }

        synchronized (this) {
            // A listener already present is neither replayed nor added again.
            if (!listeners.contains(listener)) {
                // The replay happens before the add; if no broadcast has come yet, the listener
                // receives a null context and intent.
                listener.onReceive(lastContext, lastIntent);
                listeners.add(listener);
            }
        }
    }

    /**
     * remove network state listeners
     *
     * @param listener listener
     */
    public void removeListener(BroadcastReceiver listener) {
        if (listener != null) {
            synchronized (this) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * register network receiver
     */
    public void initialize() {
        Logger.debug(TAG, "initialize");
        synchronized (this) {
            // Repeated calls return early, so the receiver is registered only once.
            if (initialized) {
                return;
            }
            // No handler is given, so broadcasts arrive on the main thread.
            ApplicationUtil.getApplication()
                    .registerReceiver(
                            connectivityReceiver,
                            new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            initialized = true;
            Logger.debug(TAG, "initialize end");
        }
    }
}
