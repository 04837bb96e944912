/*
 * Single shared controller that decides whether a second call is blocked while a device query is
 * pending. initSecondCallDeviceQueryLatch resets both flags and arms a fresh latch with count 1.
 * awaitSecondCallDeviceQueryLatch sets the switch and waits up to 3 s for
 * countDownSecondCallDeviceQueryLatch. isSecondCallBlocked then reports true only when the wait
 * ran and timed out, so calls are expected in the order init, await or count-down, then the check.
 */
package com.huawei.hiclass.classroom.common.call;

import com.huawei.hiclass.common.utils.Logger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * second call block controller
 *
 */
public class SecondCallController {
    private static final String TAG = "SecondCallController";

    private static final Object INSTANCE_LOCK = new Object();

    /**
     * Volatile together with the double-checked lock in getInstance, so other threads never see a
     * partly built instance.
     */
    private static volatile SecondCallController instance;

    private boolean switchOn;

    private boolean callDeviceQueryTimeOut;

    /**
     * Volatile so that threads waiting or counting down see the latch most recently installed by
     * init.
     */
    private volatile CountDownLatch deviceQueryLatch;

    /**
     * Constructor
     */
    private SecondCallController() {
        callDeviceQueryTimeOut = false;
        switchOn = false;
    }

    /**
     * get instance of SecondCallController
     *
     * @return SecondCallController
     */
    public static SecondCallController getInstance() {
        if (instance == null) {
            synchronized (INSTANCE_LOCK) {
                if (instance == null) {
                    instance = new SecondCallController();
                }
            }
        }
        return instance;
    }

    /**
     * await {@link SecondCallController#deviceQueryLatch}
     */
    public void awaitSecondCallDeviceQueryLatch() {
        // Set before the null check, so the switch turns on even without a latch; the timeout flag
        // then stays false and the call is not blocked.
        switchOn = true;

        if (null == deviceQueryLatch) {
            Logger.debug(TAG, "awaitSecondCallDeviceQueryLatch. mLatch is null");
            return;
        }

        Logger.debug(TAG, "awaitSecondCallDeviceQueryLatch.getCount() is {0}", deviceQueryLatch.getCount());
        try {
            // Returns true if counted down within 3000 ms, which clears the timeout flag; if the
            // 3000 ms pass first it returns false, and isSecondCallBlocked then becomes true.
            boolean isThreadCountDown = deviceQueryLatch.await(3000L, TimeUnit.MILLISECONDS);
            Logger.debug(TAG, "isThreadCountDown is {0}", isThreadCountDown);
            callDeviceQueryTimeOut = !isThreadCountDown;
        } catch (InterruptedException e) {
            // On interruption the timeout flag keeps its previous value.
            Logger.debug(TAG, "awaitSecondCallDeviceQueryLatch. await mLatch fail");
        }
    }

    /**
     * count down mLatch
     */

    /* package */void countDownSecondCallDeviceQueryLatch() {
        Logger.debug(TAG, "countDownSecondCallDeviceQueryLatch");

        if (null == deviceQueryLatch) {
            // A no-op until init has created a latch.
            return;
        }
        deviceQueryLatch.countDown();
    }

    /**
     * init second call device query latch
     */
    public void initSecondCallDeviceQueryLatch() {
        Logger.debug(TAG, "initSecondCallDeviceQueryLatch");
        // Each init installs a new latch, so a count-down after a later init releases only waiters
        // on the new latch.
        deviceQueryLatch = new CountDownLatch(1);
        callDeviceQueryTimeOut = false;
        switchOn = false;
    }

    /**
     * is second call blocked
     *
     * @return <code>true</code> if second call blocked
     */
    public boolean isSecondCallBlocked() {
        Logger.debug(TAG, "mSwitchOn is {0}, mIsCallDeviceQueryTimeOut is {1}", switchOn, callDeviceQueryTimeOut);
        return switchOn && callDeviceQueryTimeOut;
    }
}
