/*
 * Creates LooperWorker objects, each owning at most one HandlerThread and a Handler bound to its
 * looper, and forwards messages and runnables to that handler. start creates both under a lock and
 * registers the thread in a static list; stop quits the thread, unregisters it and clears both
 * fields, after which start can create a fresh thread. Send and post calls made before start or
 * after stop are silently dropped, because each reads the handler field once and skips the call
 * when it is null.
 */
package com.huawei.hiclass.common.utils.executor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Looper threads
 */
public class LooperThreads {
    /**
     * Holds every worker thread between its start and its stop; the copy-on-write list lets
     * workers on different threads add and remove entries without a shared lock.
     */
    private static CopyOnWriteArrayList<HandlerThread> threads = new CopyOnWriteArrayList<>();

    public static LooperWorker newWorker(String name, Handler.Callback callback) {
        return new LooperWorker(name, callback);
    }

    /**
     * Looper worker
     *
     * Helping create looper threads and managing
     */
    public static class LooperWorker {
        private final Object lock = new Object();
        private String name;
        private Handler.Callback callback;
        private Handler handler = null;
        private HandlerThread thread = null;

        private LooperWorker(String name, Handler.Callback callback) {
            this.name = name;
            this.callback = callback;
        }

        public void removeMessages(int what) {
            // Copying the field into a local means a concurrent stop cannot null it between the
            // check and the call.
            Handler handler = this.handler;
            if (handler != null) {
                handler.removeMessages(what);
            }
        }

        public void clearCallbacks() {
            Handler handler = this.handler;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }

        /**
         * Calling this method frequently will not start a new looper
         * all repeated calling will be ignored if a looper is already working.
         */
        public void start() {
            synchronized (lock) {
                if (thread != null) {
                    return;
                }
                thread = new HandlerThread(name);
                threads.add(thread);
                thread.start();
                // getLooper blocks until the new thread has prepared its looper, so the handler is
                // usable as soon as start returns.
                handler = new Handler(thread.getLooper(), callback);
            }
        }

        /**
         * Calling this method frequently will have no effect,
         * all repeated calling will be ignored if a thread is already stopped.
         */
        public void stop() {
            synchronized (lock) {
                if (thread == null) {
                    return;
                }
                threads.remove(thread);
                // quit discards any messages and runnables still queued, so pending work is lost
                // rather than drained.
                thread.quit();
                handler = null;
                thread = null;
            }
        }

        public void sendEmptyMessage(int msgWhat) {
            Handler handler = this.handler;
            if (handler != null) {
                handler.sendEmptyMessage(msgWhat);
            }
        }

        /**
         * delay is in milliseconds, measured from the time of this call.
         */
        public void sendDelayedMessage(int msgWhat, long delay) {
            Handler handler = this.handler;
            if (handler != null) {
                handler.sendEmptyMessageDelayed(msgWhat, delay);
            }
        }

        public final void sendMessage(int what, Object obj) {
            Handler handler = this.handler;
            if (handler != null) {
                // obtainMessage takes a Message from the shared pool that already targets this
                // handler, so it only needs what and obj filled in.
                Message message = handler.obtainMessage();
                message.what = what;
                message.obj = obj;
                handler.sendMessage(message);
            }
        }

        public void post(Runnable runnable) {
            Handler handler = this.handler;
            if (handler != null) {
                if (runnable != null) {
                    handler.post(runnable);
                }
            }
        }

        public void postDelayed(@NonNull Runnable runnable, long delay) {
            Handler handler = this.handler;
            if (handler != null) {
                handler.postDelayed(runnable, delay);
            }
        }
    }
}
