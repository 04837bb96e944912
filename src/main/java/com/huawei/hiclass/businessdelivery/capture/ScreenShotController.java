/*
 * Process-wide singleton that lets screenshot work wait for signals from other threads through two
 * CountDownLatch objects. Each init method replaces its latch, and count-down or await calls made
 * before any init do nothing. The reverse latch needs one count-down and is awaited for at most 2
 * seconds; the take-screenshot latch needs three and is awaited for at most 200 ms, and only once
 * per init.
 */
package com.huawei.hiclass.businessdelivery.capture;

import com.huawei.hiclass.common.utils.Logger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 截屏相关逻辑控制器
 *
 */
public class ScreenShotController {
    private static final String TAG = "ScreenShotController";

    /**
     * Double-checked locking; volatile makes the fully built instance visible to threads that skip
     * the lock.
     */
    private static volatile ScreenShotController INSTANCE;

    private volatile CountDownLatch mTakeScreenShotLatch;

    private volatile CountDownLatch mReverseRwbScreenShotLatch;

    /**
     * Set by initTakeScreenShotLatch and cleared by the next await, so a second await without a
     * new init returns at once.
     */
    private AtomicBoolean takeScreenShotInited = new AtomicBoolean(false);

    private ScreenShotController() {
    }

    private static final Object INSTANCE_LOCK = new Object();

    public static ScreenShotController getInstance() {
        if (INSTANCE == null) {
            synchronized (INSTANCE_LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new ScreenShotController();
                }
            }
        }
        return INSTANCE;
    }

    /**中心板擦逆转功能等待屏幕截图*/
    public void awaitReverseRwbScreenShotLatch() {
        if (mReverseRwbScreenShotLatch == null) {
            Logger.debug(TAG, "awaitReverseRwbScreenShotLatch. mReverseRwbScreenShotLatch is null");
            return;
        }
        Logger.debug(TAG, "mReverseRwbScreenShotLatch.getCount() is {0}", mReverseRwbScreenShotLatch.getCount());
        // Whether the wait ended by count-down or by timeout is not checked, and an interrupt is
        // only logged; the caller proceeds the same way in every case.
        try {
            // 最多等待2s
            mReverseRwbScreenShotLatch.await(2000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Logger.debug(TAG, "awaitReverseRwbScreenShotLatch. await mReverseRwbScreenShotLatch fail");
        }
    }

    /**通话过程中点击截屏业务等待屏幕截图*/
    public void awaitTakeScreenShotLatch() {
        if (mTakeScreenShotLatch == null) {
            Logger.debug(TAG, "awaitTakeScreenShotLatch. mTakeScreenShotLatch is null");
            return;
        }
        if (!takeScreenShotInited.getAndSet(false)) {
            Logger.debug(TAG, "awaitTakeScreenShotLatch. mTakeScreenShotLatch is not inited");
            return;
        }
        Logger.debug(TAG, "awaitTakeScreenShotLatch");
        try {
            // 最多等待200ms
            mTakeScreenShotLatch.await(200L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Logger.debug(TAG, "awaitTakeScreenShotLatch. await mTakeScreenShotLatch fail");
        }
    }

    /**中心板擦逆转功能减一*/
    public void countDownReverseRwbScreenShotLatch() {
        if (mReverseRwbScreenShotLatch == null) {
            return;
        }
        // Counting down a latch already at zero has no effect.
        mReverseRwbScreenShotLatch.countDown();
    }

    /**通话过程中截屏latch减一*/
    public void countDownTakeScreenShotLatch() {
        if (mTakeScreenShotLatch == null) {
            return;
        }
        mTakeScreenShotLatch.countDown();
    }

    /**初始化中心板擦逆转latch*/
    public void initReverseRwbScreenShotLatch() {
        Logger.debug(TAG, "initReverseRwbScreenShotLatch");
        // A fresh latch each time: a thread already waiting keeps waiting on the old latch, while
        // later count-downs go to the new one.
        mReverseRwbScreenShotLatch = new CountDownLatch(1);
    }

    /**初始化截屏latch*/
    public void initTakeScreenShotLatch() {
        Logger.debug(TAG, "initTakeScreenShotLatch");
        // Three count-downs must arrive before the wait ends early.
        mTakeScreenShotLatch = new CountDownLatch(3);
        takeScreenShotInited.set(true);
    }
}
