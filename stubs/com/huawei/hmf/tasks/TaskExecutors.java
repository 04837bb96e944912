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

    public static Executor immediate() {
        return Runnable::run;
    }
}
