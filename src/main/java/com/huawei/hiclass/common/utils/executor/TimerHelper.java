package com.huawei.hiclass.common.utils.executor;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer Helper will help you run a task on timer,
 * you can run repeating and one-shot delayed.
 */
public class TimerHelper {
    /**
     * One timer thread runs every task in sequence, so a slow task delays the others. A task that
     * throws cancels the timer, and later schedule calls then throw IllegalStateException.
     */
    private static final Timer timer;

    static {
        timer = new Timer("hiclass_student_timer");
    }

    /**
     * Scheduling a task that was already scheduled or cancelled throws IllegalStateException.
     */
    public static void scheduleRepeating(TimerTask task, long delay, long period) {
        if (task != null) {
            timer.schedule(task, delay, period);
        }
    }

    public static void scheduleDelayed(TimerTask task, long delay) {
        if (task != null) {
            timer.schedule(task, delay);
        }
    }

    public static void cancelTask(TimerTask task) {
        if (task != null) {
            task.cancel();
        }
    }
}
