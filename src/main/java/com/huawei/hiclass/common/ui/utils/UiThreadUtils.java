/*
 * Moves work onto the main thread through one shared Handler bound to the main looper, and adds
 * two small UI helpers. runOnUiThread runs the task inline when the caller is already on the main
 * thread and posts it otherwise, while runOnUiThreadDelay always posts. setArrowImage loads a
 * drawable from application resources and marks it auto-mirrored so it flips in right-to-left
 * layouts. getAnimationValue returns the animator's current value only when it is a Float.
 */
package com.huawei.hiclass.common.ui.utils;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.uikit.hwimageview.widget.HwImageView;

/**
 * UiThreadUtils
 *
 */
public class UiThreadUtils {
    /**
     * Bound to the main looper whatever thread loads the class, so every post runs on the UI
     * thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * runOnUiThread
     *
     * @param runnable runnable
     */
    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            Logger.warn("UiUtil", "runOnUiThreadDelay: illegal arguments.");
            return;
        }
        // Comparing loopers tells whether this is the main thread; there the runnable finishes
        // before the method returns, while from other threads it runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Execute the specified runnable delayed on the main thread
     *
     * @param runnable runnable
     * @param delayMs delayMs
     */
    public static void runOnUiThreadDelay(Runnable runnable, long delayMs) {
        if (runnable == null || delayMs < 0) {
            Logger.warn("UiUtil", "runOnUiThreadDelay: illegal arguments.");
            return;
        }
        // Posts even from the main thread, so a delay of 0 still runs after the current
        // main-thread message finishes.
        mainHandler.postDelayed(runnable, delayMs);
    }

    /**
     * setArrowImage
     *
     * @param resourceId resourceId
     * @param hwImageView hwImageView
     */
    public static void setArrowImage(int resourceId, HwImageView hwImageView) {
        if (hwImageView == null) {
            Logger.error("UiUtil", "hwImageView is null");
            return;
        }
        Drawable drawable = ApplicationUtil.getApplication().getResources().getDrawable(resourceId);
        if (drawable == null) {
            Logger.error("UiUtil", "arrow is null");
            return;
        }
        // setAutoMirrored exists only from API 19, KITKAT, so older versions keep the drawable
        // unmirrored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            drawable.setAutoMirrored(true);
        }
        hwImageView.setImageDrawable(drawable);
    }

    /**
     * getAnimationValue
     *
     * @param valueAnimator valueAnimator
     * @return Current animation value
     */
    public static float getAnimationValue(ValueAnimator valueAnimator) {
        if (valueAnimator == null || valueAnimator.getAnimatedValue() == null) {
            Logger.error("UiUtil", "getAnimationValue failed, animation or value is null.");
            return 0;
        }
        Object value = valueAnimator.getAnimatedValue();
        // Only Float values unbox here; an animator built with int values gives an Integer and
        // falls through to 0.
        if (value instanceof Float) {
            return (float) value;
        }
        Logger.error("UiUtil", "getAnimationValue failed, animation or value is null.");
        return 0;
    }
}
