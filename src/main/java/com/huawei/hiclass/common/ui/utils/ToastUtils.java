package com.huawei.hiclass.common.ui.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;
import android.widget.Toast;

import com.huawei.android.view.WindowManagerEx;
import com.huawei.android.widget.ToastEx;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.ApplicationUtil;

/**
 * ToastUtils
 *
 */
public class ToastUtils {
    /**
     * One shared Toast, created on first use and then reused. It is only touched on the main
     * thread through MAIN_HANDLER.
     */
    private static Toast toast = null;
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Show a toast for a short time.
     *
     * @param string string
     */
    public static void showShortToast(String string) {
        if (TextUtils.isEmpty(string)) {
            return;
        }
        postToast(string, Toast.LENGTH_SHORT, 0);
    }

    /**
     * Displays a toast to the system foreground for a long time.
     *
     * @param resId resource id
     */
    public static void showLongToast(int resId) {
        // getString runs on the caller's thread and throws for an unknown id before anything is
        // posted.
        showLongToastText(ApplicationUtil.getApplication().getResources().getString(resId));
    }

    /**
     * Show a toast for a short time.
     *
     * @param resId resource id
     */
    public static void showShortToastRes(int resId) {
        showShortToast(ApplicationUtil.getApplication().getResources().getString(resId));
    }

    /**
     * Displays a toast to the system foreground for a long time.
     *
     * @param string string
     */
    public static void showLongToastText(String string) {
        if (TextUtils.isEmpty(string)) {
            return;
        }
        postToast(string, Toast.LENGTH_LONG, 0);
    }

    @SuppressLint("ShowToast")
    private static synchronized void makeToast(CharSequence text, int duration) {
        // A reused toast gets its text and duration updated in place.
        if (toast == null) {
            Application application = ApplicationUtil.getApplication();
            Resources r = application.getResources();
            int redColor = r.getIdentifier("androidhwext:style/Theme.Emui", null, null);
            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(application, redColor);
            toast = Toast.makeText(themeWrapper, text, duration);
        } else {
            toast.setDuration(duration);
            toast.setText(text);
        }
        // While the toast view is still attached, the new text appears in the visible toast
        // without calling show() again. A text toast of an app targeting Android 11+ has no view.
        if (toast.getView() == null || !toast.getView().isAttachedToWindow()) {
            try {
                // The window type and private flag are set on the toast's window params before
                // show(), so the shown window carries them. The params may be null.
                WindowManager.LayoutParams layoutParams = ToastEx.getWindowParams(toast);
                if (layoutParams != null) {
                    layoutParams.type = 2101;
                    new WindowManagerEx.LayoutParamsEx(layoutParams)
                        .addPrivateFlags(WindowManagerEx.LayoutParamsEx.getPrivateFlagShowForAllUsers());
                }
                toast.show();
            } catch (IllegalStateException exception) {
                Logger.error("ToastUtils", "makeToast IllegalStateException error");
            }
        }
    }

    /**
     * Runnable class for display Toast
     *
     */
    private static class ToastRunnable implements Runnable {
        /**
         * Text and duration are captured when the toast is posted.
         */
        private CharSequence text;
        private int duration;

        ToastRunnable(CharSequence text, int duration) {
            this.text = text;
            this.duration = duration;
        }

        @Override
        public void run() {
            makeToast(text, duration);
        }
    }

    private static void postToast(CharSequence text, int duration, int delayTime) {
        Runnable runnable = new ToastRunnable(text, duration);
        // A delay of zero or less posts at once. Every path shows the toast on the main thread, so
        // callers may be on any thread.
        if (delayTime <= 0) {
            MAIN_HANDLER.post(runnable);
        } else {
            MAIN_HANDLER.postDelayed(runnable, delayTime);
        }
    }

    /**
     * Displays custom Toast prompts after a delay.
     *
     * @param resId resource id
     * @param time delay_time
     */
    public static void showToastWithDelay(int resId, int time) {
        String string = ApplicationUtil.getApplication().getResources().getString(resId);
        if (TextUtils.isEmpty(string)) {
            return;
        }
        postToast(string, Toast.LENGTH_SHORT, time);
    }
}
