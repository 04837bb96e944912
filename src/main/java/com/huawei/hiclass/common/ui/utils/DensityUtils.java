/*
 * Converts dp to pixels and reads screen size, status bar height and dimension resources. The
 * static methods resolve resources on every call. An instance caches the screen width and height
 * from its Context after the first read.
 */
package com.huawei.hiclass.common.ui.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;

import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;

/**
 * 获取屏幕尺寸相关数值
 *
 */
public class DensityUtils {
    private static final String TAG = "DimenUtil";

    private Context context;

    /**
     * -1 marks a value not yet read; any value of 0 or below causes a re-read on the next call.
     */
    private int screenWidth = -1;

    private int screenHeight = -1;

    public DensityUtils(Context context) {
        this.context = context;
    }

    /**
     * 将dp转化为px
     *
     * @param dpValue 需要转换的dp值
     * @return px
     */
    public static float dpToPx(int dpValue) {
        final DisplayMetrics displayMetrics = ApplicationUtil.getApplication().getResources().getDisplayMetrics();
        // scale is the inverse of the density factor, so dividing by it multiplies by
        // densityDpi/160: at 480 dpi, 10 dp gives 10 / (160/480) = 30 px.
        final float scale = 160.0F / displayMetrics.densityDpi;
        return dpValue / scale;
    }

    public int getScreenWidth() {
        if (screenWidth <= 0) {
            // Once a positive value is cached it is never refreshed, so a later rotation still
            // returns the first width read.
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    public int getScreenHeight() {
        if (screenHeight <= 0) {
            screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }

    /**
     * 获取状态栏高度
     *
     * @param context 上下文对象
     * @return 高度
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            Logger.error(TAG, "context is null");
            return 0;
        }
        Resources resources = context.getResources();
        int resourceId =
            resources.getIdentifier("status_bar_height", "dimen", "android");

        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 根据资源文件获取偏移尺寸
     *
     * @param context 上下文对象
     * @param dimenResId 资源ID
     * @return 偏移值
     */
    public static int getDimensionOffset(@NonNull Context context, @DimenRes int dimenResId) {
        try {
            return context.getResources().getDimensionPixelOffset(dimenResId);
        } catch (Resources.NotFoundException exception) {
            Logger.error(TAG, "dimenResId not found");
            return 0;
        }
    }
}
