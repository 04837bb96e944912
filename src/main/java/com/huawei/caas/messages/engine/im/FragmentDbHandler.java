package com.huawei.caas.messages.engine.im;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The one thread on which message fragments are written to and read from the database.
 */
public final class FragmentDbHandler {
    private static volatile Handler sHandler;

    private FragmentDbHandler() {
    }

    public static Handler getInstance() {
        if (sHandler == null) {
            synchronized (FragmentDbHandler.class) {
                if (sHandler == null) {
                    HandlerThread thread = new HandlerThread("FragmentDbHandler");
                    thread.start();
                    sHandler = new Handler(thread.getLooper());
                }
            }
        }
        return sHandler;
    }
}
