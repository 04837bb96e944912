package com.huawei.hiclass.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.uikit.hwimageview.widget.HwImageView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * common utils class
 */
@NotObfuscationPointCut
public class CommonUtils {
    /**
     * any type of device is supported
     */
    public static final String ALL_SUPPORTED_DEVICE_TYPES = "all";

    /**
     * phone mode
     */
    private static final String PHONE = "default";

    /**
     * tablet mode
     */
    private static final String TABLET = "tablet";

    /**
     * invalid number, -1
     */
    private static final int INVALID_NUMBER = -1;

    /**
     * empty string
     */
    public static final String EMPTY_STRING = "";

    /**
     * media type 0
     */
    public static final String MEDIA_TYPE_CAMERA = "media-type-0";

    /**
     * media type 1
     */
    public static final String MEDIA_TYPE_VIRTUAL = "media-type-1";

    /**
     * media type 2
     */
    public static final String MEDIA_TYPE_SCREEN = "media-type-2";

    /**
     * media type 3
     */
    public static final String MEDIA_TYPE_POP_UP_CAMERA = "media-type-3";

    /**
     * feature code for portrait enabled
     */
    public static final String FEATURE_CODE_PORTRAIT_ENABLE = "portrait-enabled";

    /**
     * app download url
     */
    public static final String DOWNLOAD_APP_URL = "app-download-url";

    /**
     * query code from scan
     */
    public static final String QUERY_CODE = "query-code";

    /**
     * use emui ui
     */
    public static final String USE_EMUI_UI = "use_emui_ui";

    /**
     * settings package name
     */
    public static final String SETTINGS_PACKAGE_NAME = "com.android.settings";

    /**
     * RO_BUILD_CHARACTERISTICS
     */
    public static final String RO_BUILD_CHARACTERISTICS = "ro.build.characteristics";

    /**
     * logger tag
     */
    private static final String TAG = "CommonUtils";

    /**
     * Default dpi scale
     */
    private static final int DEFAULT_DPI_SCALE = 160;

    /**
     * default small width
     */
    private static final int WIDTH_SMALL = 120;

    /**
     * big width
     */
    private static final int WIDTH_BIG = 160;

    /**
     * default int value
     */
    private static final int DEFAULT_INT_VALUE = 0;

    /**
     * zen mode
     */
    private static final String ZEN_MODE = "zen_mode";

    /**
     * not disturb
     */
    private static final int NOT_DISTURB = 1;

    /**
     * Read once at class load into IS_FOLD_SCREEN. The device counts as foldable when
     * CollectionUtils reports the property value as not empty.
     */
    private static final String RO_CONFIG_HW_FOLD_DISP = "ro.config.hw_fold_disp";

    /**
     * window manager global
     */
    private static final String WINDOW_MANAGER_GLOBAL = "android.view.WindowManagerGlobal";

    /**
     * get window manager service
     */
    private static final String GET_WINDOW_MANAGER_SERVICE = "getWindowManagerService";

    /**
     * get initial display dpi
     */
    private static final String GET_INITIAL_DISPLAY_DENSITY = "getInitialDisplayDensity";

    /**
     * get initial display size
     */
    private static final String GET_INITIAL_DISPLAY_SIZE = "getInitialDisplaySize";

    /**
     * half size
     */
    private static final float HALF_SIZE = 0.5f;

    /**
     * fold screen flag
     */
    private static final boolean IS_FOLD_SCREEN = !CollectionUtils.isEmpty(SystemPropertiesEx.get(RO_CONFIG_HW_FOLD_DISP, ""));

    /**
     * night mode flag cache
     */
    private static int sNightModeFlag = INVALID_NUMBER;

    /**
     * default display
     */
    private static final int DEFAULT_MODE = 0;

    /**
     * scale accuracy value
     */
    private static final int SCALE_ACCURACY_VALUE = 2;

    /**
     * normal mode
     */
    private static final float NORMAL_MODE = 1.0f;

    /**
     * eight inch pad grid margin
     */
    private static final int GRID_MARGIN = 12;

    /**
     * eight inch pad grid item padding
     */
    private static final int GRID_ITEM_PADDING = 12;

    /**
     * grid item num
     */
    private static final int GRID_ITEM_NUM_TABLE = 4;

    /**
     * grid item margin scale
     */
    private static final int GRID_ITEM_MARGIN_NUM_TABLE = 2;

    /**
     * grid item padding scale
     */
    private static final int GRID_ITEM_PADDING_NUM_TABLE = 5;

    /**
     * upper bound of the short edge dp of an eight inch pad
     */
    private static final int EIGHT_INCH_PAD_DP_SIZE_OF_UPPER_BOUND = 600;

    /**
     * lower bound of the short edge dp of an eight inch pad
     */
    private static final int EIGHT_INCH_PAD_DP_SIZE_OF_LOWER_BOUND = 520;

    /**
     * Column multiple for fold Screen
     */
    private static final int FLOD_SCREEN_COLUMN_MULTIPLE = 2;

    /**
     * Default column multiple
     */
    private static final int DEFALUT_COLUMN_MULTIPLE = 1;

    /**
     * short edge dp
     */
    private static final int SHORT_WIDTH_DP = 600;

    /**
     * phone type flag
     */
    private static final boolean IS_PHONE = PHONE.equals(SystemPropertiesEx.get(RO_BUILD_CHARACTERISTICS, ""));

    /**
     * tablet type flag
     */
    private static final boolean IS_TABLET = TABLET.equals(SystemPropertiesEx.get(RO_BUILD_CHARACTERISTICS, ""));

    /**
     * Fetched lazily from the application and shared by getRealDensityDpi and
     * getRealResolutionSmallestWidth.
     */
    private static WindowManager sWindowManager;

    private static int sShortEdgeLenDp = INVALID_NUMBER;

    /**
     * Holds the first successfully read initial density.
     */
    private static int sDefaultDpi = INVALID_NUMBER;

    private static int sRealDpi = INVALID_NUMBER;

    /**
     * These two widths are only ever written together, in
     * setRealAndDefaultResolutionSmallestWidth.
     */
    private static int sRealResolutionSmallestWidth = INVALID_NUMBER;

    private static int sDefaultResolutionSmallestWidth = INVALID_NUMBER;

    private CommonUtils() {
    }

    /**
     * Convert dp into pixel
     *
     * @param context  context
     * @param dpVlaue  dp size
     * @return dp
     */
    public static int dip2px(Context context, float dpVlaue) {
        if (context == null) {
            return 0;
        }

        // Adding 0.5 before the int cast rounds half up for non-negative results. Example: 5 dp at
        // density 2.75 is 13.75, giving 14 px. A null context gives 0.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpVlaue * scale + HALF_SIZE);
    }

    /**
     * Gets configuration Context.
     *
     * @param context the context
     * @return Optional
     */
    public static Optional<Context> getConfigurationContext(Context context) {
        if (context == null) {
            Logger.error(TAG, "context is null.");
            return Optional.empty();
        }
        Configuration configuration = context.getResources().getConfiguration();
        // Evaluated before the configuration is changed below. The first call also fixes the night
        // mode baseline used by isNightMode.
        boolean nightModeCtrl = isNightMode(configuration);
        // isOverSizedMode refreshes sRealDpi, so the check below sees the current value. Font
        // scale is forced back to 1.0 even when no real dpi is known.
        if (isOverSizedMode(configuration)) {
            configuration.fontScale = NORMAL_MODE;
            if (sRealDpi != INVALID_NUMBER) {
                configuration.densityDpi = sRealDpi;
            }
        }
        // A folded foldable device uses the initial display density, which overrides any dpi set
        // for oversized mode above.
        if (IS_FOLD_SCREEN && !isFoldScreenExpanded(context)) {
            Logger.debug(TAG, "fold screen set default dpi on fold state");
            int defaultDpi = getDefaultDisplayDensity();
            if (defaultDpi != INVALID_NUMBER) {
                configuration.densityDpi = defaultDpi;
            }
        }
        if (nightModeCtrl) {
            configuration.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
            configuration.uiMode |= Configuration.UI_MODE_NIGHT_NO;
        }

        // Replaces the smallest width with the one derived from the default resolution and density
        // rather than the current ones.
        int smallestScreenWidthDp = getDefaultSmallWidthDp();
        if (smallestScreenWidthDp != INVALID_NUMBER) {
            configuration.smallestScreenWidthDp = smallestScreenWidthDp;
        }
        // The Optional is empty when createConfigurationContext returns null.
        return Optional.ofNullable(context.createConfigurationContext(configuration));
    }

    /**
     * get default display density
     *
     * @return int
     */
    public static int getDefaultDisplayDensity() {
        // Only a successful read is cached; after a failure the reflective lookup runs again on
        // every call.
        if (sDefaultDpi != INVALID_NUMBER) {
            return sDefaultDpi;
        }
        try {
            Class<?> windowManagerClz = Class.forName(WINDOW_MANAGER_GLOBAL);

            Method getWindowService = windowManagerClz.getMethod(GET_WINDOW_MANAGER_SERVICE);
            getWindowService.setAccessible(true);
            Object windowManagerObj = getWindowService.invoke(windowManagerClz);

            Method getInitialDisplayDensity = windowManagerObj.getClass().getMethod(
                    GET_INITIAL_DISPLAY_DENSITY, int.class);
            getInitialDisplayDensity.setAccessible(true);
            // DEFAULT_MODE (0) is passed as the int argument. A result that is not a positive
            // Integer (a host without a display reports 0) falls through to INVALID_NUMBER and is
            // not cached.
            Object modeObj = getInitialDisplayDensity.invoke(windowManagerObj, DEFAULT_MODE);
            if (modeObj instanceof Integer && (int) modeObj > 0) {
                sDefaultDpi = (int) modeObj;
                return sDefaultDpi;
            }
        } catch (ClassNotFoundException | NoSuchMethodException |
            InvocationTargetException | IllegalAccessException ex) {
            Logger.error(TAG, "disabled DisplayDpi change error");
        }
        return INVALID_NUMBER;
    }

    /**
     * Not cached, so reflection runs on every call. The smaller side is returned, so orientation
     * does not matter.
     */
    private static int getDefaultResolutionSmallestWidth() {
        Point point = new Point();
        try {
            Class<?> windowManagerClz = Class.forName(WINDOW_MANAGER_GLOBAL);

            Method getWindowService = windowManagerClz.getMethod(GET_WINDOW_MANAGER_SERVICE);
            getWindowService.setAccessible(true);
            Object windowManagerObj = getWindowService.invoke(windowManagerClz);

            Method getInitialDisplaySize = windowManagerObj.getClass().getMethod(
                GET_INITIAL_DISPLAY_SIZE, int.class, Point.class);
            getInitialDisplaySize.setAccessible(true);
            getInitialDisplaySize.invoke(windowManagerObj, DEFAULT_MODE, point);
            int smallestScreenWidthPx = Math.min(point.x, point.y);
            Logger.debug(TAG, "getDefaultResolutionSmallestWidth:{0}", smallestScreenWidthPx);
            // A host without a display leaves the point at 0 x 0: no size was read.
            return smallestScreenWidthPx > 0 ? smallestScreenWidthPx : INVALID_NUMBER;
        } catch (ClassNotFoundException | NoSuchMethodException |
            IllegalAccessException | InvocationTargetException ex) {
            Logger.error(TAG, "getInitialDisplaySize exception");
        }
        return INVALID_NUMBER;
    }

    /**
     * getDefaultSmallWidthDp
     *
     * @return int
     */
    private static int getDefaultSmallWidthDp() {
        // Refreshes the cached widths first. A failed read leaves the earlier cached value or
        // INVALID_NUMBER in place.
        setRealAndDefaultResolutionSmallestWidth();
        int defaultResolutionSmallestWidth = sDefaultResolutionSmallestWidth;
        int defaultDisplayDpi = getDefaultDisplayDensity();
        if (defaultResolutionSmallestWidth != INVALID_NUMBER && defaultDisplayDpi != INVALID_NUMBER) {
            // Converts pixels to dp at the 160 dpi baseline, truncated by integer division.
            // Example: 1200 px at 320 dpi gives 600 dp, and 1080 px at 480 dpi gives 360 dp.
            return defaultResolutionSmallestWidth * DEFAULT_DPI_SCALE / defaultDisplayDpi;
        }
        return INVALID_NUMBER;
    }

    /**
     * Get grid unit length
     * in eight inch pad, the grid margin is 12dp
     * horizontal padding between grid items is 12dp
     *
     * @param context context
     * @param separatorWidth the grid width about the right and left separator of level items
     * @return the unit length of Grid
     */
    public static int getEightInchPadWbsrGridItemWidth(Context context, int separatorWidth) {
        // context must be non-null; unlike dip2px, this method has no null check.
        DisplayMetrics screenSize = context.getApplicationContext().getResources().getDisplayMetrics();
        int gridMarginSize = dip2px(context, GRID_MARGIN);
        int gridItemPadding = dip2px(context, GRID_ITEM_PADDING);
        // Four columns share what remains after two outer margins, five paddings and the
        // separator. Example at density 2 with a 1600 px width and separator 0: (1600 - 48 - 120)
        // / 4 = 358 px.
        return (screenSize.widthPixels - GRID_ITEM_MARGIN_NUM_TABLE * gridMarginSize -
            GRID_ITEM_PADDING_NUM_TABLE * gridItemPadding - separatorWidth) / GRID_ITEM_NUM_TABLE;
    }

    /**
     * get the orientation of device screen
     *
     * @return int
     */
    public static int getOrientation() {
        // Reads the application's configuration, so the result is one of the Configuration
        // ORIENTATION_ constants.
        Context context = ApplicationUtil.getApplication();
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * get number of file list columns in phone page
     *
     * @param context context
     * @return number of file list columns in phone page
     */
    public static int getPhoneColumnMultiple(Context context) {
        // Expanded foldables get twice as many columns; every other device, including
        // non-foldables, gets one.
        if (CommonUtils.isFoldScreenExpanded(context)) {
            return FLOD_SCREEN_COLUMN_MULTIPLE;
        }
        return DEFALUT_COLUMN_MULTIPLE;
    }

    /**
     * get real density dpi
     *
     * @return int
     */
    public static int getRealDensityDpi() {
        int defaultDpi = getDefaultDisplayDensity();
        if (sWindowManager == null) {
            sWindowManager = ApplicationUtil.getApplication().getSystemService(WindowManager.class);
        }
        if (sWindowManager == null) {
            Logger.error(TAG, "getRealDensityDpi windowManager get null");
            // Without a window manager the default dpi is cached as the real dpi. That value may
            // itself be INVALID_NUMBER.
            sRealDpi = defaultDpi;
            return sRealDpi;
        }
        boolean isReset = setRealAndDefaultResolutionSmallestWidth();
        // Recomputed only when nothing is cached yet or the measured widths changed; otherwise the
        // cached value is returned. Without a default width (none read, or a display of size 0)
        // there is no ratio, and the real dpi stays unknown.
        if ((sRealDpi == INVALID_NUMBER || isReset) && sDefaultResolutionSmallestWidth > 0) {
            // The real-to-default smallest-width ratio is rounded HALF_UP to two decimals, then
            // scales the default dpi. Example: real 1080 px, default 1440 px, default dpi 640
            // gives 0.75 * 640 = 480. BigDecimals built from strings keep the division
            // decimal-exact.
            sRealDpi = Math.round(new BigDecimal(Integer.toString(sRealResolutionSmallestWidth))
                .divide(new BigDecimal(Integer.toString(sDefaultResolutionSmallestWidth)),
                SCALE_ACCURACY_VALUE, RoundingMode.HALF_UP).floatValue() * defaultDpi);
        }
        Logger.debug(TAG, "getRealDensityDpi:{0}", sRealDpi);
        return sRealDpi;
    }

    /**
     * getRealSize gives the full display size without subtracting system bars. The smaller side is
     * returned, so the result does not depend on orientation.
     */
    private static int getRealResolutionSmallestWidth() {
        Point point = new Point();
        if (sWindowManager == null) {
            sWindowManager = ApplicationUtil.getApplication().getSystemService(WindowManager.class);
        }
        if (sWindowManager == null) {
            Logger.debug(TAG, "windowManager get null");
            return INVALID_NUMBER;
        }
        Display display = sWindowManager.getDefaultDisplay();
        display.getRealSize(point);
        int smallestScreenWidthPx = Math.min(point.x, point.y);
        Logger.debug(TAG, "getRealResolutionSmallestWidth: {0}", smallestScreenWidthPx);
        return smallestScreenWidthPx;
    }

    /**
     * judge is eight inch pad
     *
     * @param context context
     * @return is an eight inch pad
     */
    public static boolean isEightInchPad(Context context) {
        if (context == null) {
            Logger.warn(TAG, "context is null");
            return false;
        }
        // Only a valid result is cached; INVALID_NUMBER makes the next call try again.
        if (sShortEdgeLenDp == INVALID_NUMBER) {
            sShortEdgeLenDp = getDefaultSmallWidthDp();
        }
        Logger.debug(TAG, "shortEdgeDp : {0}dp", sShortEdgeLenDp);
        // A short edge from 520 dp inclusive up to 600 dp exclusive counts as an eight inch pad.
        return sShortEdgeLenDp >= EIGHT_INCH_PAD_DP_SIZE_OF_LOWER_BOUND &&
            sShortEdgeLenDp < EIGHT_INCH_PAD_DP_SIZE_OF_UPPER_BOUND;
    }

    /**
     * Judging whether it is a foldable screen device
     *
     * @return true or false.
     */
    public static boolean isFoldScreen() {
        Logger.debug(TAG, "isFoldScreen:{0}", IS_FOLD_SCREEN);
        return IS_FOLD_SCREEN;
    }

    /**
     * Verify whether the fold screen device is under the spread screen
     *
     * @param context context
     * @return true or false.
     */
    public static boolean isFoldScreenExpanded(Context context) {
        if (context == null) {
            Logger.debug(TAG, "isFoldScreenExpanded -> context is null");
            return false;
        }

        if (!isFoldScreen()) {
            Logger.debug(TAG, "isFoldScreenExpanded -> non fold screen");
            return false;
        }
        int screenLayoutSize = context.getResources().getConfiguration().screenLayout &
            Configuration.SCREENLAYOUT_SIZE_MASK;
        Logger.debug(TAG, "isUnfoldedState:{0}", screenLayoutSize);
        // Only SCREENLAYOUT_SIZE_LARGE counts as expanded; XLARGE and the smaller sizes return
        // false.
        return screenLayoutSize == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * judge is not disturb
     *
     * @param context context
     * @return is not disturb
     */
    public static boolean isInNotDisturb(Context context) {
        if (context == null) {
            Logger.error(TAG, "context is null");
            return false;
        }
        int isNotDisturb = Settings.Global.getInt(context.getContentResolver(),
            ZEN_MODE, DEFAULT_INT_VALUE);
        Logger.info(TAG, "zen mode is {0}", isNotDisturb);
        // Only zen_mode equal to 1 counts. An absent setting reads as 0, and every other value
        // returns false.
        return isNotDisturb == NOT_DISTURB;
    }

    /**
     * is night mode
     *
     * @param configuration configuration
     * @return boolean
     */
    public static boolean isNightMode(Configuration configuration) {
        if (configuration == null) {
            Logger.error(TAG, "configuration is null.");
            return false;
        }
        int nightModeFlag = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // The first non-null configuration seen becomes the baseline and is never reset.
        if (sNightModeFlag == INVALID_NUMBER) {
            sNightModeFlag = nightModeFlag;
        }
        // True when the night bits differ from the baseline, or when the baseline itself was
        // night.
        return nightModeFlag != sNightModeFlag || sNightModeFlag == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * is over sized mode
     *
     * @param configuration configuration
     * @return boolean
     */
    public static boolean isOverSizedMode(Configuration configuration) {
        if (configuration == null) {
            Logger.error(TAG, "configuration is null.");
            return false;
        }
        int realDpi = getRealDensityDpi();
        if (realDpi != INVALID_NUMBER) {
            // fontScale is compared exactly against 1.0f. densityDpi counts only when a real dpi
            // is known.
            return configuration.fontScale != NORMAL_MODE || configuration.densityDpi != realDpi;
        } else {
            return configuration.fontScale != NORMAL_MODE;
        }
    }

    /**
     * is a phone type
     *
     * @return boolean
     */
    public static boolean isPhone() {
        return IS_PHONE;
    }

    /**
     * Check layout is rtl or not
     *
     * @return rtl or not
     */
    public static boolean isRtl() {
        // Follows the process default locale, not a context's configuration.
        Locale locale = Locale.getDefault();
        int direction = TextUtils.getLayoutDirectionFromLocale(locale);
        return direction == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * is a tablet type
     *
     * @return boolean
     */
    public static boolean isTablet() {
        return IS_TABLET;
    }

    /**
     * is valid index
     *
     * @param list  list
     * @param index index
     * @return boolean
     */
    public static boolean isValidIndex(List<?> list, int index) {
        return list != null && index >= 0 && index < list.size();
    }

    /**
     * Convert pixel into dp value
     *
     * @param context   context
     * @param pxVlaue   pixel size
     * @return pixel
     */
    public static int px2dip(Context context, float pxVlaue) {
        if (context == null) {
            Logger.error(TAG, "context is null");
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Uses the same half-up rounding as dip2px; a null context gives 0.
        return (int) (pxVlaue / scale + HALF_SIZE);
    }

    /**
     * Returns true and stores both widths when the real width differs from its cached value;
     * otherwise nothing is stored. The real width is read first, so the
     * reflective default lookup is skipped when the real width has not changed.
     */
    private static boolean setRealAndDefaultResolutionSmallestWidth() {
        int realResolution = getRealResolutionSmallestWidth();
        if (realResolution == sRealResolutionSmallestWidth) {
            Logger.debug(TAG, "sRealResolutionSmallestWidth no change");
            return false;
        }
        int defaultResolution = getDefaultResolutionSmallestWidth();
        if (defaultResolution == sDefaultResolutionSmallestWidth) {
            Logger.debug(TAG, "sDefaultResolutionSmallestWidth no change");
        }
        sRealResolutionSmallestWidth = realResolution;
        sDefaultResolutionSmallestWidth = defaultResolution;
        Logger.debug(TAG, "sRealResolutionSmallestWidth:{0}, sDefaultResolutionSmallestWidth:{1}",
            sRealResolutionSmallestWidth, sDefaultResolutionSmallestWidth);
        return true;
    }

    /**
     * setStatusBarAndNavigationBarColor
     *
     * @param activity activity
     * @param statusBarColor statusBarColor
     * @param navigationBarColor navigationBarColor
     */
    public static void setStatusBarAndNavigationBarColor(
        Activity activity, int statusBarColor, int navigationBarColor) {
        if (activity != null) {
            Window window = activity.getWindow();
            // Clearing translucency and drawing system bar backgrounds lets the two colors below
            // take effect. Both arguments are color resource ids, resolved with a null theme.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(statusBarColor, null));
            window.setNavigationBarColor(activity.getResources().getColor(navigationBarColor, null));
        }
    }

    /**
     * update no data image
     *
     * @param context context
     * @param image   image
     */
    public static void updateNoDataImage(Context context, HwImageView image) {
        if (context == null || image == null) {
            Logger.error(TAG, "context or image is null");
            return;
        }
        DisplayMetrics scannerLayoutSize = context.getResources().getDisplayMetrics();
        // Both sides are compared against 600 dp converted to pixels. If either side is shorter,
        // the image is 120 dp square; otherwise it is 160 dp.
        int smallRectDp = dip2px(context, SHORT_WIDTH_DP);
        int rectSizeDp = dip2px(context,
            scannerLayoutSize.widthPixels < smallRectDp || scannerLayoutSize.heightPixels < smallRectDp
                ? WIDTH_SMALL : WIDTH_BIG);
        // The image must already have layout params; only width and height are changed.
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        layoutParams.width = rectSizeDp;
        layoutParams.height = rectSizeDp;
        image.setLayoutParams(layoutParams);
    }
}
