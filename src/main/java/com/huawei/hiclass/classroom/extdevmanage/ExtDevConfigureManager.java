/*
 * Keeps one shared configure dialog for the external camera feature and drives what follows its
 * buttons. showConfigureDialog builds the dialog lazily into the dialog field and reuses it until
 * dismissDialog clears the field, so the context and callback captured at build time stay in use
 * until then. The next-step button reports an event, dismisses, then starts the distributed
 * permission request with an ExtDevConfigurePermissionCallback bound to this manager and the
 * context. The cancel button reports, notifies the callback and dismisses. Showing the dialog also
 * clears the preference flag that isEnabledForDevice checks.
 */
package com.huawei.hiclass.classroom.extdevmanage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.PermissionManager;
import com.huawei.hiclass.extdevice.ExtDeviceManager;
import com.huawei.hiclass.videocallshare.common.BaseApplication;

/**
 * Manages the external device configure dialog.
 */
public class ExtDevConfigureManager {
    private static final Object LOCK = new Object();

    /**
     * Volatile so that the double-checked locking in getInstance does not publish a partly built
     * instance to another thread.
     */
    private static volatile ExtDevConfigureManager instance;

    private AlertDialog dialog = null;

    /**
     * Never reassigned in this class, so the window width written after each show stays
     * WRAP_CONTENT.
     */
    private int dialogWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

    public static ExtDevConfigureManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ExtDevConfigureManager();
                }
            }
        }
        return instance;
    }

    /**
     * showDialog
     *
     * @param activity activity
     * @param callback callback
     */
    public void showConfigureDialog(final Context activity, final ConfigureDialogCallback callback) {
        if (activity == null) {
            Logger.error("ExtDevConfigureManager", "showDialog --> dialog is show error, activity is null");
            return;
        }
        if (dialog == null) {
            // getIdentifier returns 0 when the theme name is not found, and the builder then falls
            // back to the context's default alert dialog theme.
            int themeStyle = activity.getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert",
                    null, null);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, themeStyle);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setPositiveButton(R.string.class_next_step, (dialog12, which) -> {
                HiView.report(
                        new HiEvent(992200065)
                                .putAppInfo(BaseApplication.getAppContext()));
                // Dismissing first nulls the field, so the permission request starts with no
                // dialog held and a later show builds a new one.
                dismissDialog();
                PermissionManager.getInstance()
                        .requestDistributedPermissions(new ExtDevConfigurePermissionCallback(this, activity));
            });
            dialogBuilder.setNegativeButton(2131820833, (dialog1, which) -> {
                HiView.report(
                        new HiEvent(992200066)
                                .putAppInfo(BaseApplication.getAppContext()));
                if (callback != null) {
                    callback.onCancelled();
                }
                dismissDialog();
            });
            dialog = dialogBuilder.create();
            // The content view is inflated through the created dialog's inflater, which is why it
            // is set after create rather than on the builder.
            dialog.setView(createDialogView(dialog));
        }
        if (!dialog.isShowing()) {
            dialog.show();
            // Clearing the flag right after showing makes isEnabledForDevice return false from
            // then on, so the enabled state lasts for one display only.
            if (isEnabledForDevice()) {
                SharedPreferencesUtil.setExtendCameraConfigure(ApplicationUtil.getApplication(), false);
            }
            // The window attributes are read and written back through setAttributes after show, so
            // the width change applies to the visible window.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = dialogWidth;
            dialog.getWindow().setAttributes(params);
        } else {
            Logger.debug("ExtDevConfigureManager", "showDialog --> dialog is showing");
        }
    }

    /**
     * Whether virtual devices are supported and the extend camera configure flag is set
     *
     * @return true if both hold
     */
    public boolean isEnabledForDevice() {
        // Short-circuits: the preference is read only when virtual devices are supported.
        return ExtDeviceManager.getInstance().isVirtualDeviceSupported()
                && SharedPreferencesUtil.isExtendCameraConfigure(ApplicationUtil.getApplication());
    }

    /**
     * dismiss dialog
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Set to null even when the dialog was not showing, so the next showConfigureDialog call
        // rebuilds it with that call's context and callback.
        dialog = null;
    }

    /**
     * Inflates the content view of the configure dialog.
     *
     * @return content view
     */
    private View createDialogView(Dialog dialog) {
        LayoutInflater inflater = dialog.getLayoutInflater();
        return inflater.inflate(R.layout.ext_dev_configure_dialog_msg, null, false);
    }

    /**
     * Dialog box callback interface
     */
    public interface ConfigureDialogCallback {
        /**
         * onCancelled
         */
        void onCancelled();
    }
}
