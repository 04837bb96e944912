package com.huawei.hiclass.videocallshare.call;

import com.huawei.hiclass.businessdelivery.login.LoginCommIdManager;
import com.huawei.hiclass.common.utils.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class CallRelatedBusinessHelper {
    private static AtomicBoolean pendingFlag = new AtomicBoolean(false);
    private static Runnable pendingCallback = null;

    /**
     * Hands the pending callback to the login manager if the pending flag is set.
     */
    public static void runPendingCallback() {
        Logger.debug("CallRelatedBusinessHelper", "checkHwAccountChangePassword");
        // getAndSet makes sure a callback is handed over at most once per set. The flag and
        // callback are two separate fields, so a concurrent set can pair them differently.
        if (pendingFlag.getAndSet(false)) {
            Runnable callback = pendingCallback;
            pendingCallback = null;
            LoginCommIdManager.getInstance().handlePasswordChanged(callback);
        }
    }

    /**
     * Set the runnable callback.
     *
     * @param pending  Whether a callback is pending.
     * @param callback Callback to run later.
     */
    public static void setPendingCallback(boolean pending, Runnable callback) {
        // Passing false stores the callback, but runPendingCallback ignores it until the flag is
        // set again.
        pendingFlag.set(pending);
        pendingCallback = callback;
    }
}
