package com.huawei.hiclass.common.ui.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.huawei.hiclass.common.utils.Logger;

/**
 * SingleToast
 *
 */
public class SingleToast {
    private static Toast toast = null;

    private static String themeStyleName = "androidhwext:style/Theme.Emui";

    /**
     * Displays the Toast popup for a long duration.
     *
     * @param resId resource ID in String
     * @param context Activity or Service
     */
    public static void showToast(Context context, int resId) {
        showToastWithDuration(context, resId, Toast.LENGTH_LONG);
    }

    /**
     * Displays the Toast popup of the specified duration.
     *
     * @param resId resource ID in String
     * @param duration LENGTH_SHORT or LENGTH_LONG
     * @param context Activity or Service
     */
    public static void showToastWithDuration(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        // Cancels the previous toast so that only the latest one is visible.
        if (toast != null) {
            toast.cancel();
        }
        Resources r = context.getResources();
        // The theme is resolved by its full resource name and applied to the toast through the
        // wrapper.
        int redColor = r.getIdentifier(themeStyleName, null, null);
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, redColor);
        // An invalid resId throws here, and the field then still holds the cancelled previous
        // toast.
        try {
            toast = Toast.makeText(themeWrapper, resId, duration);
            toast.show();
        } catch (Resources.NotFoundException e) {
            Logger.warn("SingleToast", "Resources not found");
        }
    }
}
