package com.huawei.hiclass.classroom.common.call;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds work that needs the home screen's call status set up (initWhenReady) and runs it then;
 * work submitted later runs at once.
 */
public final class CallStatusManager {
    private static final CallStatusManager INSTANCE = new CallStatusManager();

    private final List<Runnable> pending = new ArrayList<>();

    private boolean ready;

    private CallStatusManager() {
    }

    public static CallStatusManager getInstance() {
        return INSTANCE;
    }

    /**
     * Marks the call status as set up and runs the work that waited for it.
     */
    public void initWhenReady() {
        List<Runnable> toRun;
        synchronized (this) {
            ready = true;
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        toRun.forEach(Runnable::run);
    }

    /**
     * Runs the task now when the call status is set up, otherwise once it is.
     *
     * @param task task
     */
    public void runWhenReady(Runnable task) {
        synchronized (this) {
            if (!ready) {
                pending.add(task);
                return;
            }
        }
        task.run();
    }

    /**
     * Drops the waiting work of a home screen that goes away.
     */
    public synchronized void removeOnAnswerStatusChanged() {
        pending.clear();
    }
}
