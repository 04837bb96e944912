package com.huawei.mediacapture.opengl;

import android.os.HandlerThread;

/**
 * A class for multi-thread handler to ensure resources are reused
 */
public class EglHandler {
    private static final String HANDLER_NAME = "EglHandler";

    private static HandlerThread sThread;

    private EglHandler() {
    }

    /**
     * Lazily creates and starts one shared thread. Every caller gets the same instance, and
     * nothing here ever quits it.
     */
    public static synchronized HandlerThread getHandlerThread() {
        if (sThread == null) {
            sThread = new HandlerThread(HANDLER_NAME);
            sThread.start();
        }
        return sThread;
    }

}
