/*
 * Implements press-back-twice-to-exit. handleBackPress returns true when two presses come less
 * than TIME_THRESHOLD apart and otherwise shows an exit hint toast. The last press time lives in a
 * synchronized singleton and is measured with SystemClock.elapsedRealtime, so changes to the wall
 * clock do not affect it.
 */
package com.huawei.hiclass.businessdelivery.login;

import android.os.SystemClock;

import com.huawei.hiclass.businessdelivery.R;
import com.huawei.hiclass.businessdelivery.session.CaasEnvManager;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.utils.Logger;

/**
 * Press Back Exit Manager
 *
 */
public class PressBackExitManager {
    /**
     * Window of 2000 ms.
     */
    private static final long TIME_THRESHOLD = 2 * 1000;

    /**
     * -1 means no earlier press is pending.
     */
    private long lastBackPressTime = -1;

    public static PressBackExitManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Handle back press
     *
     * @return true if app is shut down,false otherwise.
     */
    public synchronized boolean handleBackPress() {
        long currentPressTime = SystemClock.elapsedRealtime();
        Logger.debug(
                "PressBackExitManager",
                "pressBackButton current time: {0}, last time: {1}",
                currentPressTime,
                lastBackPressTime);

        // During a valid CaaS session the method returns true at once and clears the pending
        // press.
        if (CaasEnvManager.getInstance().isCurrentSessionValid()) {
            Logger.debug("PressBackExitManager", "pressBackButton is in call");
            lastBackPressTime = -1L;
            return true;
        }

        long lastClickTime = lastBackPressTime;
        lastBackPressTime = currentPressTime;
        // The first press only shows the hint and returns false.
        if (lastClickTime == -1) {
            ToastUtils.showShortToastRes(R.string.businessdelivery_exit_app_tip);
            return false;
        }

        // Example: a press at 10000 ms then one at 11500 ms gives 1500 < 2000, so true. A second
        // press at 13000 ms gives 3000, which shows the hint again, and 13000 becomes the new
        // reference time.
        boolean isShutDown = currentPressTime - lastClickTime < TIME_THRESHOLD;
        if (isShutDown) {
            lastBackPressTime = -1L;
        } else {
            ToastUtils.showShortToastRes(R.string.businessdelivery_exit_app_tip);
        }
        return isShutDown;
    }

    private static class SingletonHolder {
        private static final PressBackExitManager INSTANCE = new PressBackExitManager();
    }

    private PressBackExitManager() {
    }
}
