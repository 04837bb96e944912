/*
 * Singleton that shows one upgrade prompt dialog at a time, held in warnDialog.
 * showWarnVersionEarlyDialog builds and shows the dialog only when no reference exists. Its update
 * button dismisses it and opens the app market detail page, and its later button only dismisses
 * it. dismissWarnDialog clears the reference, so the next request builds a fresh dialog with the
 * caller's current Activity.
 */
package com.huawei.hiclass.common.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.huawei.hiclass.common.R;
import com.huawei.hiclass.common.utils.AppMarketUtil;
import com.huawei.hiclass.common.utils.Logger;

/**
 * warn Dialog Helper
 *
 */
public class WarnDialogHelper {
    private volatile static WarnDialogHelper instance = null;

    private static final Object lock = new Object();

    private AlertDialog warnDialog;

    private WarnDialogHelper() {
    }

    /**
     * get Instance
     *
     * @return instance instance
     */
    public static WarnDialogHelper getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new WarnDialogHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 版本较早时，显示提示框，让用户选择跳转商店更新版本
     *
     * @param context 显示提示框的上下文环境，要求是启动dialog的Activity。
     */
    public void showWarnVersionEarlyDialog(Context context) {
        // 本地版本较早，显示提升框提示用户更新版本
        Logger.debug(TAG, "showWarnVersionEarlyDialog");
        // The instanceof check is also false for null, so a null context is covered here too.
        if (!(context instanceof Activity)) {
            // 判断context是否为Activity
            Logger.error(TAG, "context is null or is not activity");
            return;
        }
        // A dialog that is already visible is left alone, so repeated warnings never stack
        // dialogs.
        if (warnDialog != null && warnDialog.isShowing()) {
            // mWarnDialog不为空并且其是显示时，说明此dialog已经显示，不再重复弹出
            Logger.debug(TAG, "mWarnDialog is showing");
            return;
        }
        // Only a null reference leads to building and showing a dialog.
        if (warnDialog == null) {
            Logger.debug(TAG, "mWarnDialog is null, init dialog.");
            // getIdentifier returns 0 when the theme name is not found, and the Builder then falls
            // back to the context's default alert dialog theme.
            int styleId = context.getResources()
                .getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
            warnDialog = new AlertDialog.Builder(context, styleId).setMessage(R.string.versioncheck_dialog_reminder)
                .setPositiveButton(R.string.versioncheck_go_to_update, (dialog, which) -> {
                    // 跳转商店，并关闭本dialog
                    dismissWarnDialog();
                    // The dialog is dismissed and cleared first, then the captured Activity is
                    // used to open the market page.
                    AppMarketUtil.openAppMarketDetail(context);
                })
                .setNegativeButton(R.string.versioncheck_update_later, (dialog, which) -> {
                    // 关闭dialog
                    dismissWarnDialog();
                })
                .create();
            // Back presses and outside touches are disabled, so the two buttons are the only way
            // to close the dialog. Both go through dismissWarnDialog, which clears warnDialog.
            warnDialog.setCancelable(false);
            warnDialog.setCanceledOnTouchOutside(false);
            warnDialog.show();
        }
    }

    /**
     * The reference is nulled even when the dialog is not showing, so the next show rebuilds it
     * instead of reusing a dialog tied to an old Activity.
     */
    private void dismissWarnDialog() {
        if (warnDialog != null && warnDialog.isShowing()) {
            warnDialog.dismiss();
        }
        warnDialog = null;
    }

    private static final String TAG = "WarnDialogHelper";
}
