/*
 * Handles trusting an external camera device: a trust dialog, persisting the trusted device, and a
 * locally cached lamp image shown in that dialog. showTrustDialog builds the dialog lazily into
 * the dialog field and reuses it, with the deviceInfo and callback captured at build time, until
 * dismissDialog clears it. Confirming calls saveTrustedDevice, which writes name, trust flag and
 * last-use time to preferences and marks the device connected, then reports the stored trust flag.
 * downloadLampImage, loadLampImage and createDialogView share one file name under the files
 * directory, so the image appears only if it was downloaded before the dialog was built.
 */
package com.huawei.hiclass.classroom.extdevmanage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;
import com.huawei.hiclass.classroom.common.utils.AppCommonUtils;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.data.productcfg.ProductCfgManager;
import com.huawei.hiclass.common.ui.utils.BitmapUtils;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.common.utils.download.DownloadUtils;
import com.huawei.hiclass.common.utils.executor.ThreadPoolHelper;
import com.huawei.hiclass.extdevice.ExtDeviceInfo;
import com.huawei.hiclass.extdevice.ExtDeviceManager;
import com.huawei.hiclass.videocallshare.common.BaseApplication;
import com.huawei.uikit.hwimageview.widget.HwImageView;

import java.io.File;
import java.util.Locale;

/**
 * External Device Access Trust Manager
 */
public class ExtDevTrustManager {
    private static final Object LOCK = new Object();

    /**
     * Volatile so that the double-checked locking in getInstance does not publish a partly built
     * instance to another thread.
     */
    private static volatile ExtDevTrustManager instance;

    private AlertDialog dialog = null;

    public static ExtDevTrustManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ExtDevTrustManager();
                }
            }
        }
        return instance;
    }

    /**
     * showDialog
     *
     * @param activity activity
     * @param deviceInfo deviceInfo
     * @param callback callback
     */
    public void showTrustDialog(final Context activity, final ExtDeviceInfo deviceInfo,
            final TrustDialogCallback callback) {
        // If either argument is null, no dialog is built or shown.
        if (activity == null || deviceInfo == null) {
            Logger.warn("ExtDevTrustManager", "showDialog param is null");
            return;
        }
        if (dialog == null) {
            Logger.debug("ExtDevTrustManager", "init dialog to showDialog");
            int themeStyle = activity.getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert",
                    null, null);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, themeStyle);
            // The view, and so the lamp image, is created once per built dialog; an image
            // downloaded later appears only after dismissDialog forces a rebuild.
            dialogBuilder.setView(createDialogView(activity));
            dialogBuilder.setPositiveButton(R.string.ext_dev_trust, (dialog1, which) -> {
                // Saving runs before the callback and before the trust flag is read for the
                // report, so the report reflects this confirmation.
                saveTrustedDevice(deviceInfo);
                if (callback != null) {
                    callback.onConfirm();
                }
                ToastUtils.showLongToast(R.string.class_bluetooth_toast_mode_switched);
                // Example: a device with a non-blank name sets the trust flag to true, giving the
                // content {"dev":1}; a blank name skips the save, so the content reflects whatever
                // flag was stored before.
                String content = String.format(Locale.ROOT, "{\"dev\":%d}",
                        SharedPreferencesUtil.isExtendCameraTrust(activity) ? 1 : 0);
                HiView.report(
                        HiView.byContent(992200070, BaseApplication.getAppContext(), content));
            });
            dialogBuilder.setNegativeButton(R.string.cancel, ((dialog12, which) -> {
                if (callback != null) {
                    callback.onCancel();
                }
                HiView.report(
                        new HiEvent(992200071).putAppInfo(
                                BaseApplication.getAppContext()));
            }));
            // Back presses and outside touches do not close the dialog, so only the two buttons
            // end it.
            dialogBuilder.setCancelable(false);
            dialog = dialogBuilder.create();
        }
        if (!dialog.isShowing()) {
            // For a non-Activity context, showDialogSafely does not call show itself.
            showDialogSafely(activity, dialog);
        } else {
            Logger.debug("ExtDevTrustManager", "showDialog --> dialog is showing");
        }
    }

    /**
     * Is the external access device trusted
     *
     * @return trust
     */
    public boolean supportsTrust() {
        return SharedPreferencesUtil.isExtendCameraTrust(ApplicationUtil.getApplication());
    }

    /**
     * Downloads the lamp image if it is not stored locally yet
     *
     * @param context context
     */
    public void downloadLampImage(final Context context) {
        // This path must match the one built in the download task and in loadLampImage.
        File localImagePath = new File(context.getFilesDir(), "hiclassroom_ext_dev_lamp.png");
        // The check runs on the caller's thread, so calls made while a download is still in
        // progress each queue another download.
        if (localImagePath.exists()) {
            return;
        }
        // The download runs on the thread pool, and no result or failure is reported back to the
        // caller.
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String path = context.getFilesDir() + File.separator + "hiclassroom_ext_dev_lamp.png";
                String extDevImageUrl = ProductCfgManager.getFeatureUrl("ext-dev-image",
                        "ext-dev-image-url");
                DownloadUtils.downloadImage(context, extDevImageUrl, path);
            }
        });
    }

    /**
     * Create the content view of the trust dialog.
     *
     * @param context context
     * @return content view
     */
    private View createDialogView(Context context) {
        // Uses the same theme lookup as the dialog builder, so the inflated layout is styled like
        // the dialog.
        int themeStyle = context.getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert",
                null, null);
        ContextThemeWrapper contextThemeWrapper =
                new ContextThemeWrapper(context, themeStyle);
        LayoutInflater inflater = LayoutInflater.from(contextThemeWrapper);
        View view = inflater.inflate(R.layout.ext_dev_trust_dialog_msg, null, false);
        AppCompatImageView lampImageView = (HwImageView) view.findViewById(R.id.ivExtDevTrustImage);
        Bitmap lampImageBitmap = loadLampImage(context);
        // A null bitmap, for example before the image has been downloaded, leaves the layout's own
        // image in place.
        if (lampImageBitmap != null) {
            lampImageView.setImageBitmap(lampImageBitmap);
        }
        return view;
    }

    private void showDialogSafely(Context activity, Dialog dialog) {
        // Only an Activity context shows the dialog here. For any other context, the dialog is
        // passed to AppCommonUtils.setDialogNotCancelable instead.
        if (activity instanceof Activity) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            AppCommonUtils.setDialogNotCancelable(dialog);
        }
    }

    /**
     * dismiss dialog
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared whether or not the dialog was showing, so the next showTrustDialog rebuilds it
        // with new arguments and a freshly loaded lamp image.
        dialog = null;
    }

    /**
     * Save the External Access Device
     *
     * @param deviceInfo device Info
     */
    public void saveTrustedDevice(ExtDeviceInfo deviceInfo) {
        // Null info or a blank name stores nothing and leaves the connected device unchanged.
        if (deviceInfo == null || StringUtils.isBlankString(deviceInfo.getDeviceName())) {
            Logger.debug("ExtDevTrustManager", "saveTrustExtDev --> deviceInfo is null");
            return;
        }
        SharedPreferencesUtil.setExtendCameraName(ApplicationUtil.getApplication(), deviceInfo.getDeviceName());
        SharedPreferencesUtil.setExtendCameraTrust(ApplicationUtil.getApplication(), true);
        // The timestamp is wall-clock milliseconds from System.currentTimeMillis.
        SharedPreferencesUtil.setExtendDeviceLastUseTime(ApplicationUtil.getApplication(), System.currentTimeMillis());
        // The preferences are written first; the ExtDeviceManager update happens last.
        ExtDeviceManager.getInstance().setConnectedDevice(deviceInfo);
    }

    /**
     * Loads the locally stored lamp image
     *
     * @param context context
     * @return lamp image, or null if it cannot be decoded
     */
    public Bitmap loadLampImage(Context context) {
        // Reads the file that downloadLampImage writes; createDialogView treats a null result as
        // no image.
        return BitmapUtils.loadBitmap(context.getFilesDir() + File.separator + "hiclassroom_ext_dev_lamp.png");
    }

    /**
     * Dialog box callback interface
     */
    public interface TrustDialogCallback {
        /**
         * On Cancel
         */
        void onCancel();

        /**
         * On Confirm
         */
        void onConfirm();

    }
}
