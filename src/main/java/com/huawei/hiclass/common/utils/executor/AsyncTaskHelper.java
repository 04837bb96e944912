package com.huawei.hiclass.common.utils.executor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.huawei.hiclass.common.utils.Logger;

/**
 * AsyncTask Helper will run the runnables on a plain thread which uses a handler for
 * enqueueing runnable, it won't risk affecting the global or ui handler's serial execution.
 */
public class AsyncTaskHelper {
    private ExecuteTaskThread executeThread;
    private TaskHandler handler;

    /**
     * Each instance owns one worker thread. getLooper blocks until the looper is ready; if it
     * returns null, handler stays null and execute drops every task.
     */
    public AsyncTaskHelper() {
        executeThread = new ExecuteTaskThread();
        executeThread.start();
        Looper looper = executeThread.getLooper();
        if (looper == null) {
            Logger.error("AsyncTaskHelper", "ExecuteTaskThread get looper is null");
        } else {
            handler = new TaskHandler(looper, executeThread);
        }
    }

    /**
     * Queued tasks are discarded before the thread quits. A task already running still finishes,
     * and execute does nothing afterwards.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (executeThread != null) {
            executeThread.quitSafely();
            executeThread = null;
        }
    }

    /**
     * Tasks run one at a time, in submission order, on the worker thread.
     */
    public void execute(Task runnable) {
        if (handler != null) {
            handler.enqueue(runnable);
        }
    }

    public interface Task {
        void run();
    }

    /**
     * ExecuteTaskThread which will be used to execute all the tasks
     */
    private static final class ExecuteTaskThread extends HandlerThread {
        private ExecuteTaskThread() {
            super("ExecuteTaskThread");
        }

        private void runTask(Task block) {
            if (block != null) {
                block.run();
            }
        }
    }

    private final class TaskHandler extends Handler {
        private ExecuteTaskThread taskThread;

        private void enqueue(Task block) {
            post(() -> taskThread.runTask(block));
        }

        private TaskHandler(Looper looper, ExecuteTaskThread workerThread) {
            super(looper);
            taskThread = workerThread;
        }
    }
}
