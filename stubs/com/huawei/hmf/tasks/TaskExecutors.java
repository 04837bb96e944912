// Stand-in for the HMF tasks library's TaskExecutors.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class TaskExecutors {
    private TaskExecutors() {
    }

    public static Executor uiThread() {
        Handler handler = new Handler(Looper.getMainLooper());
        return command -> {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                command.run();
            } else {
                handler.post(command);
            }
        };
    }

    /** Where listeners added without an executor run: posted to the main thread, after the caller returns. */
    static Executor mainThread() {
        return new Handler(Looper.getMainLooper())::post;
    }

    public static Executor immediate() {
        return Runnable::run;
    }
}
