/*
 * Lazily creates and starts one shared HandlerThread named EglHandler; the synchronized getter
 * gives concurrent first callers the same started thread.
 */
package com.huawei.hiclass.businessdelivery.media.opengl;

import android.os.HandlerThread;

/**
 * EGL线程持有者
 *
 */
public class EglHandlerThreadHolder {
    private static HandlerThread handlerThread;

    /**
     * 在单例的基础上生成EGL线程
     *
     * @return EGL新线程
     */
    public static synchronized HandlerThread getHandlerThread() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("EglHandler");
            handlerThread.start();
        }
        return handlerThread;
    }
}
