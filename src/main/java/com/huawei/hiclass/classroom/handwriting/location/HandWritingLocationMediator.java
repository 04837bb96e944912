/*
 * Process-wide singleton that forwards (bottom, right) location changes to every registered
 * LocationListener. It is created lazily through a holder class on the first getInstance call.
 * Listeners live in a CopyOnWriteArraySet, so null and duplicate registrations are ignored, and
 * notification iterates over a snapshot. A listener may therefore add or remove listeners from
 * inside its callback without breaking the loop.
 */
package com.huawei.hiclass.classroom.handwriting.location;

import com.huawei.hiclass.classroom.handwriting.callback.LocationListener;
import com.huawei.hiclass.common.utils.Logger;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 白板定位中介者
 *
 */
public final class HandWritingLocationMediator {
    private static final String TAG = "HandWritingLocationMediator";

    /**
     * Copy-on-write: each add or remove copies the backing array, while iteration is lock-free and
     * follows insertion order.
     */
    private Set<LocationListener> listeners = new CopyOnWriteArraySet<>();

    private HandWritingLocationMediator() {
    }

    /**
     * HandWritingLocationMediator.
     *
     * @return HandWritingLocationMediator
     */
    public static HandWritingLocationMediator getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 增加监听
     *
     * @param listener 监听手写坐标
     */
    public void addListener(final LocationListener listener) {
        Logger.debug(TAG, "addListener:listener:{0}.", listener);
        if (listener != null && !listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * 移除监听
     *
     * @param listener LocationListener
     */
    public void removeListener(final LocationListener listener) {
        Logger.debug(TAG, "removeListener: listener:{0}.", listener);
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }

    /**
     * 移除所有监听
     */
    public void removeAllListeners() {
        Logger.debug(TAG, "removeAllListeners");
        this.listeners.clear();
    }

    /**
     * 位置发生变化
     *
     * @param bottom    bottom
     * @param right     right
     */
    public void notifyLocationChanged(final int bottom, final int right) {
        // Callbacks run synchronously on the calling thread, in registration order.
        listeners.stream().forEach(listener -> listener.onLocationChanged(bottom, right));
    }

    /**
     * Holder idiom: INSTANCE is built when this nested class is first loaded, which the JVM makes
     * thread-safe.
     */
    private static class InstanceHolder {
        private static final HandWritingLocationMediator INSTANCE = new HandWritingLocationMediator();
    }
}
