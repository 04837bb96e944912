/*
 * A Handler base that holds its owner only through a weak reference and forwards each message to
 * handleOwnerMessage while the owner is still reachable. Once the owner has been collected,
 * messages are dropped. Each constructor logs an error when the concrete subclass is a non-static
 * nested class, because such a class keeps a hidden reference to its enclosing instance.
 */
package com.huawei.hiclass.common.utils.executor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.hiclass.common.utils.Logger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Modifier;

/**
 * StaticHandler helps you prevent start handler as inner-class,
 * inner class handler could cause memory leak.
 */
public abstract class StaticHandler<T> extends Handler {
    private static final String TAG = "StaticHandler";

    private WeakReference<T> ownerRef;

    public StaticHandler(T owner) {
        ownerRef = new WeakReference<>(owner);
        checkStaticHandler();
    }

    public StaticHandler(T owner, Looper looper) {
        super(looper);
        ownerRef = new WeakReference<>(owner);
        checkStaticHandler();
    }

    private void checkStaticHandler() {
        Class<?> clazz = getClass();
        // A '$' after the first character marks a nested class, such as Outer$Inner or an
        // anonymous Outer$1; top-level classes have no '$' and pass.
        if (!Modifier.isStatic(clazz.getModifiers()) && clazz.getName().indexOf('$') > 0) {
            Logger.error(TAG, "handler not static");
        }
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
    }

    @Override
    public final void handleMessage(Message msg) {
        if (ownerRef != null && ownerRef.get() != null) {
            handleOwnerMessage(ownerRef.get(), msg);
        }
    }

    public abstract void handleOwnerMessage(T owner, Message msg);
}
