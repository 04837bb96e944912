/*
 * Base for observers that relay one system broadcast to many BroadcastReceiver listeners. The
 * shared receiver field forwards each live broadcast to every registered listener. Subclasses
 * register and unregister that receiver in initialize and destroy, and the registered flag is
 * available for them to track this.
 */
package com.huawei.hiclass.common.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.hiclass.common.utils.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * HomeKey抽象监听类
 */
public abstract class HomeKeyAbstractObserver {
    protected List<BroadcastReceiver> receivers = new CopyOnWriteArrayList<>();

    protected boolean registered = false;

    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips the sticky broadcast that Android replays at registration, so listeners hear
            // only events sent after registering.
            if (isInitialStickyBroadcast()) {
                Logger.debug("HomeKeyAbstractObserver", "isInitialStickyBroadcast");
                return;
            }
            if (receivers.isEmpty()) {
                Logger.debug("HomeKeyAbstractObserver", "No mHomeKeyListeners");
                return;
            }
            for (BroadcastReceiver listener : receivers) {
                listener.onReceive(context, intent);
            }
        }
    };

    /**
     * register the broadcast receiver once
     */
    public abstract void initialize();

    /**
     * unregister the broadcast receiver and drop the listeners
     */
    public abstract void destroy();

    /**
     * 添加监听器
     *
     * @param receiver BroadcastReceiver
     */
    public void addReceiver(BroadcastReceiver receiver) {
        if (receiver == null) {
            return;
        }
        // Locks on this so the contains check and the add act as one step; duplicate listeners are
        // ignored.
        synchronized (this) {
            if (!receivers.contains(receiver)) {
                receivers.add(receiver);
            }
        }
    }

    /**
     * 移除监听器
     *
     * @param receiver BroadcastReceiver
     */
    public void removeReceiver(BroadcastReceiver receiver) {
        if (receiver == null) {
            return;
        }
        synchronized (this) {
            receivers.remove(receiver);
        }
    }
}
