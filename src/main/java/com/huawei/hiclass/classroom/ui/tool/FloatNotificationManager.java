/*
 * Keeps at most one overlay window that leads back to a call screen. show adds the view only when
 * none is shown and the app may draw over other apps. A tap starts the stored component in a new
 * task and then calls dismiss. Both methods are synchronized on the single instance, which holds
 * floatView and windowManager for them to share.
 */
package com.huawei.hiclass.classroom.ui.tool;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.Logger;

/**
 * A small window over other apps that leads back to a call screen the user has left.
 */
public final class FloatNotificationManager {
    private static final String TAG = "FloatNotificationManager";

    private static final FloatNotificationManager INSTANCE = new FloatNotificationManager();

    private TextView floatView;

    private WindowManager windowManager;

    private FloatNotificationManager() {
    }

    public static FloatNotificationManager getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the window; a tap opens the component again.
     *
     * @param component screen to return to
     * @param context application context
     */
    public synchronized void show(ComponentName component, Context context) {
        // A second show while a view is up does nothing, and without overlay permission no window
        // is added.
        if (floatView != null || !Settings.canDrawOverlays(context)) {
            return;
        }
        // Kept in the field so dismiss can remove the view through the same manager.
        windowManager = context.getSystemService(WindowManager.class);
        if (windowManager == null) {
            Logger.warn(TAG, "no window manager");
            return;
        }
        TextView view = new TextView(context);
        view.setText(R.string.call_incoming);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(10, 89, 247));
        view.setPadding(32, 24, 32, 24);
        view.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setComponent(component);
            // NEW_TASK is needed because the context passed in may be the application context
            // rather than an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SafeUtil.startActivitySafely(intent, context);
            dismiss();
        });
        // Wrap-content size, application-overlay window type, and not focusable, so keys and focus
        // stay with the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Anchored at the top end corner of the screen.
        params.gravity = Gravity.TOP | Gravity.END;
        windowManager.addView(view, params);
        // Recorded only after addView succeeds, so a failed add leaves no view for dismiss to
        // remove.
        floatView = view;
    }

    /**
     * Removes the window if it is shown.
     */
    public synchronized void dismiss() {
        // floatView is cleared even when nothing is removed, so the next show can add a fresh
        // window.
        if (floatView != null && windowManager != null) {
            windowManager.removeView(floatView);
        }
        floatView = null;
    }
}
