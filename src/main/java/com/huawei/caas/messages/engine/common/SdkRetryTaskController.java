/*
 * Singleton that holds retry tasks by id and drives them from a 5-second Timer. Every change to
 * the map and every sweep is posted to a Handler on its own HandlerThread, so task callbacks from
 * here run on that one thread, while getRetryTask reads the ConcurrentHashMap directly. The timer
 * starts when a task is added and stops once a removal leaves the map empty. A login listener
 * registered at construction forwards a change to state 1 to the type 2 tasks.
 */
package com.huawei.caas.messages.engine.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.AppStateManager;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class SdkRetryTaskController extends Handler {
    private static final Object CREATE_INSTANCE_LOCK = new Object();
    private static final int STATUS_CONNECTED = 1;
    private static final String TAG = SdkRetryTaskController.class.getSimpleName();
    private static final long TIMER_INTERVAL = 5000;
    private static HandlerThread sHandlerThread;
    /**
     * volatile lets the unlocked first check in getInstance see a fully constructed instance.
     */
    private static volatile SdkRetryTaskController sInstance = null;
    private Timer mTaskTimer;
    private ConcurrentHashMap<Long, SdkRetryTask> mTasksMap = new ConcurrentHashMap<>();

    private SdkRetryTaskController(Looper looper) {
        super(looper);
        AppStateManager.addAppStateListener(new AppStateManager.AppStateListener() {

            @Override // com.huawei.caas.messages.aidl.common.AppStateManager.AppStateListener
            public void onLoginStateChange(int oldState, int newState, int timeout) {
                if (newState == 1) {
                    SdkRetryTaskController.getInstance().doLoginSuccess();
                }
            }
        });
    }

    /**
     * Double-checked creation: the handler thread is started once under the lock before the
     * instance is built on its looper, so later calls skip the lock.
     */
    public static SdkRetryTaskController getInstance() {
        if (sInstance == null) {
            synchronized (CREATE_INSTANCE_LOCK) {
                if (sHandlerThread == null) {
                    sHandlerThread = new HandlerThread("SdkRetryTaskController");
                    sHandlerThread.start();
                }
                if (sInstance == null) {
                    sInstance = new SdkRetryTaskController(sHandlerThread.getLooper());
                }
            }
        }
        return sInstance;
    }

    private void startTimer() {
        Timer timer = this.mTaskTimer;
        if (timer != null) {
            Log.d(TAG, "Timer already started.");
            return;
        }
        this.mTaskTimer = new Timer();
        this.mTaskTimer.schedule(new TimerTask() {

            public void run() {
                // The Timer thread only posts the sweep, so task callbacks run on the handler
                // thread and not on the timer's thread.
                SdkRetryTaskController.this.doQueueTimeout();
            }
        }, TIMER_INTERVAL, TIMER_INTERVAL);
    }

    private void stopTimer() {
        Timer timer = this.mTaskTimer;
        // The timer is kept while any task remains; this runs after each removal and after
        // clearQueue.
        if (timer != null && this.mTasksMap.isEmpty()) {
            Log.d(TAG, "No running retry task, stop timer now.");
            timer.cancel();
            this.mTaskTimer = null;
        }
    }

    public void addRetryTask(final SdkRetryTask task) {
        Log.i(TAG, "add new task(" + task.getTaskType() + ") to controller. taskId " + task.getTaskId());
        sInstance.post(new Runnable() {

            public void run() {
                // Adding a task with an id already in the map replaces the earlier task.
                SdkRetryTaskController.this.mTasksMap.put(Long.valueOf(task.getTaskId()), task);
                SdkRetryTaskController.this.startTimer();
            }
        });
    }

    private void doQueueTimeout() {
        Log.d(TAG, "Do timeout task " + this.mTasksMap.size());
        sInstance.post(new Runnable() {

            public void run() {
                // The ConcurrentHashMap iterator tolerates the removal inside this loop without
                // throwing ConcurrentModificationException.
                for (SdkRetryTask task : SdkRetryTaskController.this.mTasksMap.values()) {
                    if (!task.isPause() && task.isTimeout()) {
                        if (task.isRetryExhausted()) {
                            // The adapter's doRetryExhausted also posts removeRetryTask for this
                            // id. That post runs after this removal, finds no task and returns.
                            task.doRetryExhausted();
                            Log.i(SdkRetryTaskController.TAG, "Remove task from controller when retry exhausted, taskId " + task.getTaskId() + " taskType " + task.getTaskType());
                            SdkRetryTaskController.this.mTasksMap.remove(Long.valueOf(task.getTaskId()));
                            SdkRetryTaskController.this.stopTimer();
                        } else {
                            task.doTimeout();
                        }
                        task.resetTimeout();
                    }
                }
            }
        });
    }

    public void clearQueue() {
        Log.i(TAG, "clear retry queue " + this.mTasksMap.size());
        sInstance.post(new Runnable() {

            public void run() {
                // Each task is told its retries are exhausted, so each adapter reports its
                // held-back failure before the map is emptied.
                for (SdkRetryTask task : SdkRetryTaskController.this.mTasksMap.values()) {
                    task.doRetryExhausted();
                }
                SdkRetryTaskController.this.mTasksMap.clear();
                SdkRetryTaskController.this.stopTimer();
            }
        });
    }

    public void doLoginSuccess() {
        Log.i(TAG, "Do retry task when login success. QueueSize" + this.mTasksMap.size());
        sInstance.post(new Runnable() {

            public void run() {
                for (SdkRetryTask task : SdkRetryTaskController.this.mTasksMap.values()) {
                    // Only type 2 tasks react to login; other types, such as the type 1 tasks
                    // added by SdkCallbackRetryAdapter, are left alone.
                    if (task != null && task.getTaskType() == 2) {
                        task.doLoginSuccess();
                    }
                }
            }
        });
    }

    public SdkRetryTask getRetryTask(long taskId) {
        // Not posted, so this may not yet see a task whose addRetryTask is still queued.
        return this.mTasksMap.get(Long.valueOf(taskId));
    }

    public void removeRetryTask(final long taskId) {
        sInstance.post(new Runnable() {

            public void run() {
                Log.d(SdkRetryTaskController.TAG, "doCallback begin remove task from controller taskId " + taskId + " mapSize " + SdkRetryTaskController.this.mTasksMap.size());
                SdkRetryTask task = SdkRetryTaskController.this.mTasksMap.get(Long.valueOf(taskId));
                // The task may already be gone, for example removed by a sweep or by clearQueue;
                // then nothing happens and the timer is left as it is.
                if (task == null) {
                    return;
                }
                Log.i(SdkRetryTaskController.TAG, "doCallback remove task from controller taskId " + taskId);
                SdkRetryTaskController.this.mTasksMap.remove(Long.valueOf(task.getTaskId()));
                SdkRetryTaskController.this.stopTimer();
                Log.d(SdkRetryTaskController.TAG, "doCallback end taskId " + taskId + " mapSize " + SdkRetryTaskController.this.mTasksMap.size());
            }
        });
    }
}
