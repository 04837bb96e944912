/*
 * A process-wide singleton that registers one receiver with the application context for Bluetooth
 * headset connection changes and wired headset plug events. It passes each broadcast on to the
 * receivers added through addListener. initialize must run before any listener sees events, and
 * destroy unregisters the receiver; the initialized flag makes repeated calls of either do
 * nothing. Listeners sit in a copy-on-write list, so dispatch walks a snapshot and listeners may
 * be added or removed during a broadcast. The singleton keeps strong references, so callers must
 * remove their listeners.
 */
package com.huawei.hiclass.videocallshare.receiver;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Listen for bluetooth connections and headsetPlugged in Intent
 *
 */
public class HiClassHeadsetPlugObserver {
    private static volatile HiClassHeadsetPlugObserver instance;
    private static final Object LOCK = new Object();
    /**
     * Kept free of duplicates by addListener, which checks and adds under the same lock.
     */
    private final List<BroadcastReceiver> receivers = new CopyOnWriteArrayList<>();
    /**
     * True from a successful initialize until the matching destroy.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The headset plug broadcast is sticky and is replayed when the receiver registers;
            // skipping that replay means listeners see only changes after initialize.
            if (isInitialStickyBroadcast()) {
                Logger.debug("HiClassHeadsetPlugObserver", "isInitialStickyBroadcast");
                return;
            }
            if (receivers.isEmpty()) {
                Logger.debug("HiClassHeadsetPlugObserver", "No mHeadsetPlugListeners");
                return;
            }
            // Each listener's onReceive is called directly with the original context and intent,
            // in the order the listeners were added.
            for (BroadcastReceiver receiver : receivers) {
                receiver.onReceive(context, intent);
            }
        }
    };

    private HiClassHeadsetPlugObserver() {
    }

    /**
     * Double-checked locking; the volatile field makes sure other threads see a fully built
     * instance.
     */
    public static HiClassHeadsetPlugObserver getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new HiClassHeadsetPlugObserver();
                }
            }
        }
        return instance;
    }

    /**
     * Listener of headset, which needs to be removed in time to avoid memory leakage
     *
     * @param listener listener
     */
    public void removeListener(BroadcastReceiver listener) {
        if (listener == null) {
            return;
        }
        // Removing a listener that was never added does nothing.
        synchronized (this) {
            receivers.remove(listener);
        }
    }

    /**
     * Listener of headset, which needs to be removed in time to avoid memory leakage
     *
     * @param listener listener
     */
    public void addListener(BroadcastReceiver listener) {
        if (listener == null) {
            return;
        }
        synchronized (this) {
            if (!receivers.contains(listener)) {
                receivers.add(listener);
            }
        }
    }

    /**
     * register headsetReceiver
     */
    public void initialize() {
        Logger.debug("HiClassHeadsetPlugObserver", "initialize");
        synchronized (this) {
            // compareAndSet lets only the first of several repeated or concurrent calls register
            // the receiver.
            if (!initialized.compareAndSet(false, true)) {
                return;
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            filter.addAction(Intent.ACTION_HEADSET_PLUG);
            ApplicationUtil.getApplication().registerReceiver(headsetReceiver, filter);
            Logger.debug("HiClassHeadsetPlugObserver", "initialize end");
        }
    }

    /**
     * Unregister headsetReceiver
     */
    public void destroy() {
        Logger.debug("HiClassHeadsetPlugObserver", "destroy");
        synchronized (this) {
            // Runs only while initialized, and initialize can register again afterwards.
            if (!initialized.compareAndSet(true, false)) {
                return;
            }
            try {
                ApplicationUtil.getApplication().unregisterReceiver(headsetReceiver);
            } catch (IllegalArgumentException e) {
                Logger.debug("HiClassHeadsetPlugObserver", "destroy: Failed");
            }
            Logger.debug("HiClassHeadsetPlugObserver", "destroy end");
        }
    }
}
