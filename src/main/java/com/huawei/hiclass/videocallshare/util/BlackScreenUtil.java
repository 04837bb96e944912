/*
 * Builds the two black-screen prompt dialogs, one for the organizer and one for the receiver, each
 * with its own message, its own button labels and the caller's click listeners. Both go through
 * showDialog, which makes the dialog non-cancelable and shows it as a full-screen application
 * overlay, but only when overlay permission is granted. The application and the dialog theme id
 * are resolved once, in static fields, when the class loads.
 */
package com.huawei.hiclass.videocallshare.util;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.R;

import java.util.Objects;

/**
 * Dialog utility class
 */
public class BlackScreenUtil {
    /**
     * Application taken at class load; the dialogs are built on this application context rather
     * than on an activity, which is why showDialog gives them the overlay window type.
     */
    private static Application application = ApplicationUtil.getApplication();

    /**
     * Looked up by resource name at class load; getIdentifier returns 0 when no such resource
     * exists.
     */
    private static int dialogThemeId = application.getResources().getIdentifier(
        "androidhwext:style/Theme.Emui.Dialog.Alert", null, null);

    /**
     * create dialog for organizer
     *
     * @param onPositiveListener onPositiveListener
     * @param onNegativeListener onNegativeListener
     * @return AlertDialog
     */
    public static AlertDialog createOrganizerDialog(DialogInterface.OnClickListener onPositiveListener,
            DialogInterface.OnClickListener onNegativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(application, dialogThemeId);
        builder.setMessage(R.string.black_screen_organizer_tip);
        builder.setPositiveButton(R.string.black_screen_agree, onPositiveListener);
        builder.setNegativeButton(R.string.black_screen_ignore, onNegativeListener);
        return showDialog(builder);
    }

    /**
     * create dialog for receiver
     *
     * @param onPositiveListener onPositiveListener
     * @param onNegativeListener onNegativeListener
     * @return AlertDialog
     */
    public static AlertDialog createReceiverDialog(@NonNull DialogInterface.OnClickListener onPositiveListener,
            @NonNull DialogInterface.OnClickListener onNegativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(application, dialogThemeId);
        builder.setMessage(R.string.black_screen_receiver_tip);
        builder.setPositiveButton(R.string.black_screen_apply, onPositiveListener);
        builder.setNegativeButton(R.string.black_screen_wait, onNegativeListener);
        return showDialog(builder);
    }

    /**
     * Without overlay permission the dialog is created and returned but never shown, so the caller
     * gets a dialog that is not on screen.
     */
    private static AlertDialog showDialog(AlertDialog.Builder builder) {
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        boolean ret = Settings.canDrawOverlays(ApplicationUtil.getApplication());
        if (!ret) {
            Logger.warn("BlackScreenUtil", "has no overlay permission");
            return dialog;
        }
        WindowManager.LayoutParams params = Objects.requireNonNull(dialog.getWindow()).getAttributes();
        // Assigns the flags outright, replacing any flags the window already had instead of adding
        // to them.
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        Objects.requireNonNull(dialog.getWindow()).setAttributes(params);
        // The overlay window type lets a dialog built on an application context appear above other
        // windows; it depends on the permission checked above.
        Objects.requireNonNull(dialog.getWindow()).setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        dialog.show();
        return dialog;
    }
}
