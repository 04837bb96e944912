package com.huawei.hiclass.classroom.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.Logger;

import org.aspectj.lang.JoinPoint;

/**
 * Asks for the "display over other apps" permission that the call windows need, and opens its
 * system settings page.
 */
public final class OverlayPermissionUtils {
    private static final String TAG = "OverlayPermissionUtils";

    private static final String FIRST_TIME_POP = "is_it_the_first_time_pops_up_floating_window_reminder";

    private static final String IS_SET_FLOATING = "is_set_floating_window_reminder";

    private static final OverlayPermissionUtils INSTANCE = new OverlayPermissionUtils();

    private AlertDialog dialog;

    private OverlayPermissionUtils() {
    }

    public static OverlayPermissionUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Explains why the permission is needed; the positive button opens its settings page. The
     * reminder counts as shown from then on.
     *
     * @param context context of a visible activity
     */
    public void showPermissionDialog(Context context) {
        SharedPreferencesUtil.putBoolean(context, FIRST_TIME_POP, true);
        show(context, R.string.hiclassroom_need_open_floating_window_permission);
    }

    /**
     * Asks for the permission before a call is answered.
     *
     * @param activity activity answering the call
     */
    public void showOverlayDialog(Activity activity) {
        show(activity, R.string.hiclassroom_overlay_content);
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void dismissPermissionDialog() {
        dismissDialog();
    }

    /**
     * Dismisses the dialog and drops its activity.
     */
    public void release() {
        dismissDialog();
        dialog = null;
    }

    /**
     * Opens the system page where the user grants the permission to this app.
     *
     * @param activity activity that gets the result
     * @param requestCode request code of the result
     */
    public void requestOverlayPermission(Activity activity, int requestCode) {
        if (activity == null) {
            Logger.warn(TAG, "activity is null");
            return;
        }
        SharedPreferencesUtil.putBoolean(activity, IS_SET_FLOATING, true);
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (android.content.ActivityNotFoundException e) {
            Logger.error(TAG, "no overlay permission page");
        }
    }

    private void show(Context context, int messageId) {
        dismissDialog();
        DialogClickListener listener = new DialogClickListener(context);
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.hiclassroom_tips_for_the_function_of_the_floating_window)
                .setMessage(messageId)
                .setPositiveButton(R.string.hiclassroom_go_to_set, listener)
                .setNegativeButton(R.string.hiclassroom_cancel, listener)
                .create();
        dialog.show();
    }

    /**
     * Handles both dialog buttons.
     */
    public static class DialogClickListener implements DialogInterface.OnClickListener {
        private final Context context;

        DialogClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            onClickAroundBody(this, dialogInterface, which, null);
        }

        /**
         * Body of onClick: the positive button opens the settings page.
         *
         * @param listener the listener
         * @param dialogInterface the dialog
         * @param which button
         * @param point join point
         */
        static void onClickAroundBody(DialogClickListener listener, DialogInterface dialogInterface, int which,
                JoinPoint point) {
            dialogInterface.dismiss();
            if (which == DialogInterface.BUTTON_POSITIVE && listener.context instanceof Activity) {
                getInstance().requestOverlayPermission((Activity) listener.context, 1);
            }
        }
    }
}
