/*
 * Runs a sampling loop on its own looper worker that reads the handwriting-follow result matrix
 * and hands it to a single MatrixListener. initialize sets the listener and starts the worker.
 * onWriting schedules the first sample one second later and pushes it back on each further call.
 * Each sample resumes the virtual media stream, passes the matrix on and reschedules itself every
 * 50 ms. The loop ends once the share role or the effect switch no longer matches. The static
 * callback reaches the listener and worker through the singleton, so release cuts off a running
 * loop.
 */
package com.huawei.hiclass.videocallshare.effects;

import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.huawei.hiclass.businessdelivery.mediaprocess.impl.MediaCenter;
import com.huawei.hiclass.businessdelivery.mediaeffect.MediaEffectManager;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.executor.LooperThreads;
import com.huawei.hiclass.videocallshare.effect.impl.JobMediaEffectManager;

import java.util.Optional;

/**
 * Periodically reads the handwriting-follow matrix and passes it to the listener.
 */
public class EffectResultHandler {
    private static final Object LOCK = new Object();

    private static volatile EffectResultHandler instance;

    private MatrixListener listener;

    private LooperThreads.LooperWorker handlerThread;

    private EffectResultHandler() {}

    public static EffectResultHandler getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new EffectResultHandler();
                }
            }
        }
        return instance;
    }

    /**
     * A null callback leaves any earlier listener and worker as they are. A later call replaces
     * the listener but keeps the running worker.
     */
    public void initialize(MatrixListener callback) {
        if (callback == null) {
            Logger.error(EffectResultHandler.class.getSimpleName(), "initialize: "
                    + "effect result handler will not initialize since callback is null.");
            return;
        }
        Logger.info(EffectResultHandler.class.getSimpleName(), "initialize");
        this.listener = callback;
        if (handlerThread == null) {
            handlerThread = LooperThreads.newWorker(
                      EffectResultHandler.class.getSimpleName(), new MessageCallback());
            handlerThread.start();
        }
    }

    public void release() {
        if (handlerThread != null) {
            // Pending samples are dropped before the worker stops. Nulling both fields makes later
            // onWriting calls return early until initialize runs again.
            handlerThread.clearCallbacks();
            handlerThread.stop();
            handlerThread = null;
        }
        listener = null;
    }

    public void onWriting() {
        // Only initialize sets the listener, and it also creates the worker; release nulls both. A
        // non-null listener therefore means handlerThread is set here.
        if (listener == null) {
            Logger.error(EffectResultHandler.class.getSimpleName(),
                    "onWriting: sampling process is not started cause callback is null.");
            return;
        }
        Logger.info(EffectResultHandler.class.getSimpleName(), "onWriting");
        // Removing the pending message first makes this a debounce: calls 300 ms apart keep moving
        // the first sample, which runs 1000 ms after the last call.
        handlerThread.removeMessages(1);
        handlerThread.sendDelayedMessage(1, 1000L);
    }

    private static class MessageCallback implements Handler.Callback {
        /**
         * 时间间隔
         */
        private static final long INTERVAL = 50L;

        private boolean isHandwritingFollowEnabled() {
            return isEffectEnabled("handwriting_follow");
        }

        private boolean isEffectEnabled(String effect) {
            return MediaCenter.getEffectManager(MediaType.VIRTUAL)
                .map(manager -> manager.isEffectEnabled(effect))
                .orElse(false);
        }

        private void applyEffectResult() {
            Logger.info(EffectResultHandler.class.getSimpleName(), "getEffectResultAndApply");
            // Each early return skips the reschedule at the end, so the 50 ms loop stops here and
            // only onWriting can restart it.
            if (UserRoleManager.getInstance().getShareRole() != 3) {
                Logger.info(EffectResultHandler.class.getSimpleName(),
                        "getEffectResultAndApply: current role is not share ext camera initiator.");
                return;
            }
            if (!isHandwritingFollowEnabled()) {
                Logger.info(EffectResultHandler.class.getSimpleName(),
                        "getEffectResultAndApply: track hand writing is not enabled.");
                return;
            }
            Optional<MediaEffectManager> optional = MediaCenter.getEffectManager(MediaType.VIRTUAL);
            float[] matrixResult = null;
            // Only a JobMediaEffectManager exposes the matrix. Another manager type, or none,
            // gives no matrix this round, but the loop still reschedules.
            if (optional.isPresent() && optional.get() instanceof JobMediaEffectManager) {
                matrixResult = ((JobMediaEffectManager) optional.get()).getResultMatrix();
            }

            if (matrixResult != null && matrixResult.length != 0) {
                Matrix matrix = new Matrix();
                matrix.setValues(matrixResult);
                // The listener is read through the singleton at run time, so a listener replaced
                // by initialize receives the later matrices.
                MatrixListener currentListener = instance.listener;
                if (currentListener != null) {
                    currentListener.onMatrixReady(matrix);
                }
            }

            LooperThreads.LooperWorker worker = instance.handlerThread;
            if (worker != null) {
                worker.sendDelayedMessage(1, INTERVAL);
            }
        }

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Only message 1 is handled; other messages are consumed and ignored.
            if (msg.what != 1) {
                return true;
            }

            // The virtual stream gets "Resume" on every sample, before the role and effect checks
            // run.
            MediaCenter.dispatchMessage(MediaType.VIRTUAL, "Resume");
            applyEffectResult();
            return true;
        }
    }

    /**
     * Receives the matrix computed by the handwriting-follow effect.
     */
    public interface MatrixListener {
        void onMatrixReady(Matrix matrix);
    }
}
