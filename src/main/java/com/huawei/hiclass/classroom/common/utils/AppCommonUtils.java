/*
 * Static helpers for the classroom UI: index and package checks, screen metrics and dimension
 * lookups, query-string parsing, version lookup, dialog and window system-UI setup, and a match
 * against the active call's communication id. The class holds no state. Several methods fall back
 * to the application context from BaseApplication when none is passed. setDialogNotCancelable is
 * the only caller of showOverlayDialog, which needs overlay permission before it shows anything.
 * Many failure paths log and return a default (false, 0, an empty map or "1.0.0") instead of
 * throwing.
 */
package com.huawei.hiclass.classroom.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.DimenRes;

import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.hiclass.businessdelivery.call.model.CurrentHwCallSession;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.common.ui.utils.NavigationBarUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.videocallshare.call.VoipCallManager;
import com.huawei.hiclass.videocallshare.common.BaseApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * App Common Method Utils
 *
 */
public class AppCommonUtils {
    private static final String TAG = "AppCommonUtils";

    /**
     * check index is valid
     *
     * @param list list
     * @param index index
     * @return valid
     */
    public static boolean isValidIndex(List<?> list, int index) {
        // The null check runs before size(), so a null list gives false rather than an exception.
        // For example, a 3-element list accepts indexes 0 to 2 and rejects 3 and -1.
        return list != null && index >= 0 && index < list.size();
    }

    /**
     * check whether a package is installed
     *
     * @param context context
     * @param pkg package name
     * @return exist return true,other false
     */
    public static boolean isPackageExist(Context context, String pkg) {
        if (context == null) {
            Logger.error(TAG, "isPackagesExist::context is null");
            return false;
        }
        if (TextUtils.isEmpty(pkg)) {
            Logger.error(TAG, "pkg is null");
            return false;
        }
        PackageManager pkgManager = context.getPackageManager();
        if (pkgManager == null) {
            Logger.info(TAG, "isPackagesExist packageManager is null");
            return false;
        }
        try {
            // getPackageGids serves only as an existence probe. Its return value is discarded, and
            // a missing package surfaces as NameNotFoundException, which is mapped to false.
            pkgManager.getPackageGids(pkg);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "package is missing");
            return false;
        }
    }

    /**
     * Get screen parameters
     *
     * @return screen parameters
     */
    public static DisplayMetrics getDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        Object wm = BaseApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        // If the window service is not a WindowManager, the freshly created metrics are returned
        // unfilled rather than null.
        if (wm instanceof WindowManager) {
            ((WindowManager) wm).getDefaultDisplay().getMetrics(metrics);
        }
        return metrics;
    }

    /**
     * Get getDimenPixelOffset by Id
     *
     * @param dimenResId dimenResId
     * @return getDimenPixelOffset
     */
    public static int getDimenPixelOffset(@DimenRes int dimenResId) {
        // Passes a null context so getDimenPixelOffsetInContext substitutes the application
        // context.
        return getDimenPixelOffsetInContext(null, dimenResId);
    }

    /**
     * Get parameters from string to map
     *
     * @param string string
     * @return parameters
     */
    public static Map<String, String> parseQueryParams(String string) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(string)) {
            Logger.error(TAG, "string is empty");
            return map;
        }
        // Splits on '&' and then on '=', and only pairs with a non-empty second piece are kept.
        // For example, "a=1&b&c=x%20y" yields {a=1, c=x y}, while "k=a=b" keeps only "a". A
        // repeated key keeps its last value, and keys are not URL-decoded.
        String[] paramsArray = string.split("[&]");
        for (String tempParam : paramsArray) {
            String[] values = tempParam.split("[=]");
            if (values.length > 1) {
                try {
                    map.put(values[0], URLDecoder.decode(values[1], StandardCharsets.UTF_8.name()));
                } catch (UnsupportedEncodingException ignore) {
                    Logger.error(TAG, "UnsupportedEncodingException");
                }
            }
        }
        return map;
    }

    /**
     * Get getDimenPixelOffset from context by Id
     *
     * @param context context
     * @param dimenResId dimenResId
     * @return getDimenPixelOffset
     */
    public static int getDimenPixelOffsetInContext(Context context, @DimenRes int dimenResId) {
        // A null context falls back to the application context. A missing resource id yields 0
        // instead of throwing, so callers cannot tell a missing dimension from a zero one.
        Context useContext = context == null ? BaseApplication.getAppContext() : context;
        try {
            return useContext.getResources().getDimensionPixelOffset(dimenResId);
        } catch (Resources.NotFoundException e) {
            Logger.error(TAG, "dimenResId not found");
            return 0;
        }
    }

    /**
     * get version name of a package
     *
     * @param context context
     * @param pkgName pkgName
     * @return versionName
     */
    public static synchronized String getVersionName(Context context, String pkgName) {
        if (context == null) {
            Logger.error(TAG, "getVersionName --> null context!");
            return "1.0.0";
        }
        // "1.0.0" is returned for a null context, a null package manager, a null PackageInfo or an
        // unknown package.
        String versionName = "1.0.0";
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return versionName;
            }
            PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, 0);
            if (packageInfo == null) {
                Logger.error(TAG, "packageInfo is null.");
                return versionName;
            }
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "getVersionName failed.");
        }
        return versionName;
    }

    /**
     * set dialog type to overlay and can't be cancelable, then show it.
     *
     * @param dialog alert dialog
     */
    public static void setDialogNotCancelable(Dialog dialog) {
        // Both cancel paths are disabled before the dialog is handed to showOverlayDialog in its
        // non-focusable mode.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        showOverlayDialog(dialog, true);
    }

    /**
     * set window immersive mode
     *
     * @param window alert window
     */
    public static void setWindowImmersive(Window window) {
        if (window == null) {
            Logger.error(TAG, "window is null.");
            return;
        }
        // The flags are applied only while the navigation bar is showing; otherwise the window is
        // left untouched.
        if (!NavigationBarUtils.isNavigationBarShowing(ApplicationUtil.getApplication())) {
            Logger.error(TAG, "navigation bar is not showing");
            return;
        }
        // The hide-navigation flags are always set, and the immersive and fullscreen flags are
        // added on KitKat and later.
        int uiOption = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        window.getDecorView().setSystemUiVisibility(uiOption);
    }

    /**
     * set dialog immersive mode
     *
     * @param alertDialog alert dialog
     */
    public static void setDialogImmersive(Dialog alertDialog) {
        if (alertDialog == null) {
            Logger.error(TAG, "dialog is null.");
            return;
        }
        if (!NavigationBarUtils.isNavigationBarShowing(ApplicationUtil.getApplication())) {
            Logger.error(TAG, "navigation bar is not showing");
            return;
        }

        // Share role 1 skips immersive mode for dialogs; NotificationUtils.createHomeIntent
        // branches on the same value.
        if (UserRoleManager.getInstance().getShareRole() == 1) {
            Logger.error(TAG, "is in screen ");
            return;
        }

        int uiOption = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        Objects.requireNonNull(alertDialog.getWindow()).getDecorView().setSystemUiVisibility(uiOption);
        // After the system UI flags are set, FLAG_NOT_FOCUSABLE is cleared so the dialog window
        // can take focus. requireNonNull throws if the dialog has no window.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Without overlay permission the dialog is never shown and the caller is not told. With
     * permission, notFocusable picks one of two literal flag sets, and the window type is switched
     * to an application overlay before show().
     */
    private static void showOverlayDialog(Dialog dialog, boolean notFocusable) {
        if (dialog == null) {
            Logger.error(TAG, "dialog is null");
            return;
        }
        if (!Settings.canDrawOverlays(ApplicationUtil.getApplication())) {
            Logger.warn(TAG, "has no overlay permission");
            return;
        }
        WindowManager.LayoutParams params = Objects.requireNonNull(dialog.getWindow()).getAttributes();
        // Plain assignment replaces every existing window flag rather than adding to them.
        params.flags = notFocusable
            ? 525568
            : 787752;
        Objects.requireNonNull(dialog.getWindow()).setAttributes(params);
        Objects.requireNonNull(dialog.getWindow()).setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        dialog.show();
    }

    /**
     * Compares the given id with the communication id of the call held by VoipCallManager. With no
     * call model or no session the result is false; otherwise equality is decided by
     * StringUtils.isEqual.
     */
    public static boolean isCurrentCommunicateId(String communicateId) {
        CurrentHwCallSession currentHwCallSession = VoipCallManager.getInstance().getCallModel();
        if (currentHwCallSession == null) {
            Logger.debug(TAG, "isCurrentCommunicateId currentHwCallSession is null");
            return false;
        }
        HwCallSession hwCallSession = currentHwCallSession.getHwCallSession();
        if (hwCallSession == null) {
            Logger.debug(TAG, "isCurrentCommunicateId hwCallSession is null");
            return false;
        }
        String callCommunicationId = hwCallSession.getCommunicationId();

        return StringUtils.isEqual(communicateId, callCommunicationId);
    }
}
