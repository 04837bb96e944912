/*
 * A thread with a caller-chosen name whose uncaught exceptions are logged, using that name as the
 * tag.
 */
package com.huawei.hiclass.common.utils.executor;

import androidx.annotation.NonNull;

import com.huawei.hiclass.common.utils.Logger;

/**
 * Named thread.
 */
public class NamedThread extends Thread {
    public NamedThread(Runnable runnable, @NonNull String name) {
        super(runnable, name);
        setUncaughtExceptionHandler((t, e) -> Logger.error(name, "UncaughtException"));
    }
}
