/*
 * Keeps one HandlerThread per name in a static map and builds Handlers on those threads' loopers.
 * It also lazily creates shared handlers for the default thread, a "P2P" thread and the main
 * thread. A single lock, the map itself, guards the map and all three cached handler fields, so
 * lookup, creation and teardown never interleave. A null or empty name always means the default
 * thread name. finishThread quits a named thread and drops its map entry and cached handler, after
 * which the next request starts a new thread.
 */
package com.huawei.caas.messages.aidl.common.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class CaasHandler extends Handler {
    public static final String DEFAULT_HANDLE_NAME = "Caas_Dflt_Handler";
    private static final Map<String, HandlerThread> HANDLE_THREADS = new HashMap(2);
    private static Handler sDefaultHandler = null;
    private static Handler sMainHandler = null;
    private static Handler sP2pNativeHandler = null;

    public CaasHandler() {
        this(DEFAULT_HANDLE_NAME);
    }

    public CaasHandler(String threadName) {
        // getLooper on a started HandlerThread blocks until that thread's looper exists, so the
        // handler is bound to a running message queue.
        super(getHandlerThread(threadName).getLooper());
    }

    public static void finishThread(String name) {
        String threadName = name;
        if (TextUtils.isEmpty(threadName)) {
            threadName = DEFAULT_HANDLE_NAME;
        }
        synchronized (HANDLE_THREADS) {
            HandlerThread target = HANDLE_THREADS.remove(threadName);
            if (target != null && target.isAlive()) {
                // The entry is removed first, so the next getHandlerThread call starts a fresh
                // thread. A cached static handler for this name is cleared below.
                target.quitSafely();
            }
            if (DEFAULT_HANDLE_NAME.equals(threadName)) {
                sDefaultHandler = null;
            } else if ("P2P".equals(threadName)) {
                sP2pNativeHandler = null;
            }
        }
    }

    public static Handler getDefualtHandler() {
        synchronized (HANDLE_THREADS) {
            if (sDefaultHandler == null) {
                sDefaultHandler = new CaasHandler();
            }
            return sDefaultHandler;
        }
    }

    public static HandlerThread getHandlerThread(String name) {
        HandlerThread target;
        String threadName = name;
        if (TextUtils.isEmpty(threadName)) {
            threadName = DEFAULT_HANDLE_NAME;
        }
        synchronized (HANDLE_THREADS) {
            target = HANDLE_THREADS.get(threadName);
            // A thread that has ended, for example one quit outside finishThread, is replaced by a
            // new thread under the same name instead of being reused.
            if (target == null || !target.isAlive()) {
                target = new HandlerThread(threadName);
                target.start();
                HANDLE_THREADS.put(threadName, target);
            }
            return target;
        }
    }

    public static Handler getMain() {
        synchronized (HANDLE_THREADS) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
            return sMainHandler;
        }
    }

    public static Handler getP2pHandler() {
        synchronized (HANDLE_THREADS) {
            if (sP2pNativeHandler == null) {
                // This handler is built on the thread named "P2P". finishThread("P2P") clears the
                // field, so a later call binds to a fresh thread.
                sP2pNativeHandler = new CaasHandler("P2P");
            }
            return sP2pNativeHandler;
        }
    }
}
