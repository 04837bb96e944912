package com.huawei.hiclass.classroom.observer;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Registers receivers for connectivity changes with the application context, each at most once.
 */
public final class NetworkReceiverManager {
    private static final String TAG = "NetworkReceiverManager";

    private static final NetworkReceiverManager INSTANCE = new NetworkReceiverManager();

    private final Set<BroadcastReceiver> receivers = new CopyOnWriteArraySet<>();

    private NetworkReceiverManager() {
    }

    public static NetworkReceiverManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts delivering connectivity changes to the receiver.
     *
     * @param receiver receiver
     */
    public void registerReceiver(BroadcastReceiver receiver) {
        if (receiver == null || !receivers.add(receiver)) {
            return;
        }
        ApplicationUtil.getApplication().registerReceiver(receiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Stops delivering to the receiver; unknown receivers are ignored.
     *
     * @param receiver receiver
     */
    public void unregisterReceiver(BroadcastReceiver receiver) {
        if (receiver == null || !receivers.remove(receiver)) {
            return;
        }
        try {
            ApplicationUtil.getApplication().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Logger.warn(TAG, "receiver not registered");
        }
    }
}
