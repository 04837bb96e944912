/*
 * Holds the four listeners that every app message display reports to, plus the default dialog
 * window setup that subclasses apply before adding content. The setters ignore null, so once a
 * listener is set it stays until replaced. listenersReady gates each subclass's showMessage, so
 * later callbacks are invoked without null checks.
 */
package com.huawei.hiclass.classroom.appmessage.display;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.hiclass.common.ui.utils.NavigationBarUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;

/**
 * Base implementation of app message displays: listener registration and dialog window setup.
 *
 */
abstract class BaseAppMessageDisplay implements AppMessageView {
    private static final String TAG = "BaseAppMessageDisplay";

    /**
     * Package-private so subclasses call the listeners directly. These fields are assigned only
     * through the setters below.
     */
    AppMessageClickListener mClickListener;

    AppMessageDismissListener mDismissListener;

    AppMessageDisplayListener mDisplayListener;

    AppMessageErrorListener mErrorListener;

    /**
     * Makes the dialog window untitled and transparent, laid out in screen coordinates as an
     * application panel, and sized to its content. Because of requestFeature, this must run before
     * the dialog's content view is set. A null window or a blank tag is only logged, and the
     * window is left as is.
     */
    void setupDialogWindow(Window window, int gravity, String tag) {
        if (window == null || StringUtils.isBlankString(tag)) {
            Logger.warn(TAG, "setupDialogWindow: parameter error.");
            return;
        }

        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
        window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        WindowManager.LayoutParams layout = window.getAttributes();
        layout.format = PixelFormat.TRANSLUCENT;
        layout.setTitle(tag);
        int statusBarHeight = NavigationBarUtils.getStatusBarHeight(ApplicationUtil.getApplication());
        // y shifts the window by the status bar height from the spot the gravity picks. With
        // CENTER gravity, that places the window slightly below the screen center.
        layout.y = statusBarHeight;
        layout.gravity = gravity;
        window.setAttributes(layout);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setOnAppMessageClickListener(AppMessageClickListener listener) {
        if (listener == null) {
            Logger.warn(TAG, "setOnAppMessageClickListener: listener can not be null.");
            return;
        }
        this.mClickListener = listener;
    }

    @Override
    public void setOnAppMessageDismissListener(AppMessageDismissListener listener) {
        if (listener == null) {
            Logger.warn(TAG, "setOnAppMessageDismissListener: listener can not be null.");
            return;
        }
        this.mDismissListener = listener;
    }

    @Override
    public void setOnAppMessageDisplayListener(AppMessageDisplayListener listener) {
        if (listener == null) {
            Logger.warn(TAG, "setOnAppMessageDisplayListener: listener can not be null.");
            return;
        }
        this.mDisplayListener = listener;
    }

    @Override
    public void setOnAppMessageErrorListener(AppMessageErrorListener listener) {
        if (listener == null) {
            Logger.warn(TAG, "setOnAppMessageErrorListener: listener can not be null.");
            return;
        }
        this.mErrorListener = listener;
    }

    /**
     * True only when all four listeners are non-null. If any is missing, showMessage in each
     * subclass shows nothing.
     */
    boolean listenersReady() {
        return mClickListener != null && mDisplayListener != null && mDismissListener != null
                && mErrorListener != null;
    }
}
