/*
 * Runs a blocking command queue on whatever thread calls run: sendCommand appends Messages from
 * any thread, run takes them in order and passes each to handleMessage, and quit stops the loop.
 * Delayed commands are posted to the shared P2P handler from CaasHandler, which calls sendCommand
 * when they are due.
 */
package com.huawei.caas.hitrans.fts;

import android.os.Message;

import com.huawei.caas.messages.aidl.common.task.CaasHandler;
import com.huawei.usp.UspLog;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * command message loop, runs on the thread that calls run()
 */
public abstract class FtsMessageLooper implements Runnable {
    private static final String TAG = "MessageLooper";
    private static final int INVALID_DATA = -1;

    // keep seq
    private BlockingDeque<Message> mCommands = new LinkedBlockingDeque<>();

    /**
     * Volatile because quit and sendCommand may run on threads other than the one in run.
     */
    private volatile boolean mRunning = true;

    public FtsMessageLooper() {
    }

    protected void quit() {
        mRunning = false;
        // Pushes a message onto the front to wake a blocked takeFirst; run sees mRunning false and
        // exits without handling it.
        mCommands.push(Message.obtain(null, INVALID_DATA));
    }

    public void cancel(Runnable task) {
        CaasHandler.getP2pHandler().removeCallbacks(task);
    }

    /**
     * Returns the scheduled Runnable so it can later be removed with cancel; if the looper has
     * quit by then, sendCommand drops the command.
     */
    public Runnable postDelay(final int cmd, final long delay) {
        Runnable task = () -> sendCommand(cmd);
        CaasHandler.getP2pHandler().postDelayed(task, delay);
        return task;
    }

    protected void onFinish() {
        mCommands.clear();
    }

    public void sendCommand(int cmd) {
        sendCommand(cmd, null);
    }

    public void sendCommand(int cmd, Object obj) {
        sendCommand(cmd, obj, 0);
    }

    public void sendCommand(int cmd, Object obj, int arg1) {
        // Commands sent after quit are dropped rather than queued.
        if (!mRunning) {
            return;
        }
        // LinkedBlockingDeque is thread safe, so no lock is needed
        mCommands.addLast(Message.obtain(null, cmd, arg1, 0, obj));
    }

    @Override
    public void run() {
        Message msg = null;
        while (mRunning) {
            msg = null;
            try {
                msg = mCommands.takeFirst();
            } catch (InterruptedException e) {
                UspLog.w(TAG, "takeFirst interrupted");
            }
            // Checked again after waking, so a message taken after quit is not handled.
            if (!mRunning) {
                break;
            }
            if (msg != null) {
                handleMessage(msg);
            }
        }
        // Clears anything still queued once the loop ends.
        onFinish();
    }

    protected abstract void handleMessage(Message msg);
}
