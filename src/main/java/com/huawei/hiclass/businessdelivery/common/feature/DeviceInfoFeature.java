/*
 * Describes this device's screen for the peer as JSON under the listed field names: device type,
 * screen size, status bar height and fold state. The no-argument constructor measures the running
 * device. The four-argument one takes size and fold values from the caller and measures only
 * device type and status bar height.
 */
package com.huawei.hiclass.businessdelivery.common.feature;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.ui.utils.DensityUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CommonUtils;

/**
 * 设备信息
 */
@NotObfuscationPointCut
public class DeviceInfoFeature {
    /** 设备信息key*/
    public static final String DEVICE_INFO_FEATURE_KEY = "DeviceInfoFeature";

    /**设备类型*/
    @JSONField(name = "deviceType")
    private int mDeviceType = 1;

    /** 屏幕宽 **/
    @JSONField(name = "screenWidth")
    private int mScreenWidth = 1;

    /** 屏幕高 **/
    @JSONField(name = "screenHeight")
    private int mScreenHeight = 1;

    /** 状态栏高度**/
    @JSONField(name = "statusBarHeight")
    private int mStatusBarHeight = 0;

    /** 折叠屏类型 **/
    @JSONField(name = "foldScreenType")
    private int mFoldScreenType = 0;

    /** 折叠屏展开状态 **/
    @JSONField(name = "foldScreenState")
    private int mFoldScreenState = 0;

    /**
     * 构造函数
     */
    public DeviceInfoFeature() {
        // Tablets report 1, all other devices 2.
        mDeviceType = CommonUtils.isTablet() ? 1 : 2;
        mStatusBarHeight = DensityUtils.getStatusBarHeight(ApplicationUtil.getApplication());
        // If the window service is not a WindowManager, width and height keep their default of 1.
        if (ApplicationUtil.getApplication().getSystemService(Context.WINDOW_SERVICE) instanceof WindowManager) {
            WindowManager windowManager = (WindowManager) ApplicationUtil.getApplication().getSystemService(
                    Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            // getRealMetrics gives the full display size. The values are normalized to landscape:
            // a 1080 x 2340 reading gives width 2340 and height 1080.
            windowManager.getDefaultDisplay().getRealMetrics(dm);
            // 取较大值作为width
            mScreenWidth = Math.max(dm.widthPixels, dm.heightPixels);
            // 取较小值作为height
            mScreenHeight = Math.min(dm.widthPixels, dm.heightPixels);
        }
        // Fold type 1 marks a foldable, whose state is 1 when expanded and 2 when folded;
        // non-foldables keep 0 for both.
        if (CommonUtils.isFoldScreen()) {
            mFoldScreenType = 1;
            mFoldScreenState = CommonUtils.isFoldScreenExpanded(ApplicationUtil.getApplication())
                    ? 1
                    : 2;
        }
    }

    /**
     * 构造函数
     *
     * @param foldType 折叠屏类型
     * @param screenWidth 屏幕宽度
     * @param screenHeight 屏幕高度
     * @param foldState 折叠屏状态
     */
    public DeviceInfoFeature(int foldType, int screenWidth, int screenHeight, int foldState) {
        mDeviceType = CommonUtils.isTablet() ? 1 : 2;
        mStatusBarHeight = DensityUtils.getStatusBarHeight(ApplicationUtil.getApplication());
        // Width and height are stored as given, with no swap to landscape, so the caller decides
        // orientation.
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        mFoldScreenType = foldType;
        mFoldScreenState = foldState;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public int getFoldScreenState() {
        return mFoldScreenState;
    }

    public int getFoldScreenType() {
        return mFoldScreenType;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getStatusBarHeight() {
        return mStatusBarHeight;
    }

    /**
     * The setters let JSON parsing or callers overwrite measured values, and none of them checks
     * the range.
     */
    public void setDeviceType(int mDeviceType) {
        this.mDeviceType = mDeviceType;
    }

    public void setFoldScreenState(int mFoldScreenState) {
        this.mFoldScreenState = mFoldScreenState;
    }

    public void setFoldScreenType(int mFoldScreenType) {
        this.mFoldScreenType = mFoldScreenType;
    }

    public void setScreenHeight(int mScreenHeight) {
        this.mScreenHeight = mScreenHeight;
    }

    public void setScreenWidth(int mScreenWidth) {
        this.mScreenWidth = mScreenWidth;
    }

    public void setStatusBarHeight(int mStatusBarHeight) {
        this.mStatusBarHeight = mStatusBarHeight;
    }
}
