/*
 * Static helpers that classify the device. Platform flags come from the "ro.board.platform" system
 * property, which is read once at class load. A width-to-height screen ratio rounded to two
 * decimals drives a folded-state test, and a check treats camera ids of 1000 or more as virtual.
 */
package com.huawei.mediacapture.util;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.huawei.caas.common.utils.CompatibleUtil;

public class CommonUtil {
    /**
     * Screen ratios below this value count as folded state.
     */
    private static final double HEIGHT_WIDTH_MIN_RATIO_TAHITI = 0.75;

    /**
     * Screen ratios above this value count as folded state.
     */
    private static final double HEIGHT_WIDTH_MAX_RATIO_TAHITI = 1.33;

    /**
     * The ratio is rounded to hundredths: multiplied by this value, rounded, then divided.
     */
    private static final int HEIGHT_WIDTH_RATIO_TAHITI_PRECISION = 100;

    private static String sBoardPlatform = CompatibleUtil.getSystemProperty("ro.board.platform", "");
    public static final boolean IS_FOLD_DISP = CompatibleUtil.isFoldScreen();
    /**
     * These flags read sBoardPlatform, which is set just above. Static initializers run top to
     * bottom, so moving that field below them would leave it null here and both flags would be
     * false.
     */
    public static final boolean IS_HISI_PLATFORM = isHisiPlatform();
    public static final boolean IS_MTK_PLATFORM = isMtkPlatform();

    private static final int VALID_VIRTUAL_CAMERA_ID = 1000;


    private CommonUtil() {
        //do nothing
    }

    public static float getScreenRatio(Context context) {
        if (context == null) {
            // Returns 0 for a null context, and isFoldedState then reports folded because 0 is
            // below 0.75.
            return 0;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);

        // Uses the real size of the full display, as width over height. For example, 1080x2340
        // gives 0.4615, which becomes round(46.15) = 46 and then 0.46.
        float rate = (float) point.x / (float) point.y;
        rate = (float) Math.round(rate * HEIGHT_WIDTH_RATIO_TAHITI_PRECISION) / HEIGHT_WIDTH_RATIO_TAHITI_PRECISION;

        return rate;
    }

    public static boolean isFoldedState(Context context) {
        double rate = getScreenRatio(context);
        // Only ratios from 0.75 to 1.33 inclusive count as unfolded; for example, 0.46 is folded
        // and 1.0 is not.
        return rate < HEIGHT_WIDTH_MIN_RATIO_TAHITI || rate > HEIGHT_WIDTH_MAX_RATIO_TAHITI;
    }

    public static boolean isHisiPlatform() {
        // True when the property starts with "kirin" or "hi"; an empty property gives false.
        return !TextUtils.isEmpty(sBoardPlatform) && (String.valueOf(
                sBoardPlatform).startsWith("kirin") || String.valueOf(sBoardPlatform).startsWith("hi"));
    }

    public static boolean isMtkPlatform() {
        return !TextUtils.isEmpty(sBoardPlatform) && String.valueOf(sBoardPlatform).startsWith("mt");
    }

    public static boolean isQLahainaPlatform() {
        return !TextUtils.isEmpty(sBoardPlatform) && String.valueOf(sBoardPlatform).equals("lahaina");
    }

    public static boolean isSupportCameraKitFlag() {
        // There is no empty check here, so an empty property returns true.
        return !String.valueOf(sBoardPlatform).contains("kirin710") && !String.valueOf(sBoardPlatform).contains("kirin970");
    }

    /**
     * check whether it is virtual camera id.
     *
     * @param cameraId camera id
     * @return is virtual camera id or not
     */
    public static boolean isVirtualCamera(String cameraId) {
        try {
            // Ids that are not decimal integers, including null, fall into the
            // NumberFormatException branch and count as not virtual; "1000" gives true and "0"
            // gives false.
            if (Integer.valueOf(cameraId) >= VALID_VIRTUAL_CAMERA_ID) {
                return true;
            }
            return false;
        } catch (NumberFormatException e) {
            return false;
        }
    }

}
