/*
 * Keeps one shared DeviceInfoFeature and, on foldable screens, pushes this device's screen size to
 * the peer under command 5002. sendDeviceInfoToRemote measures the display, sends it and marks the
 * info as sent. After that, sendDeviceInfoToRemoteIfNeeded resends only when width or height
 * differs from the last recorded values. Info received from the peer replaces the stored object,
 * is normalized, and notifies the registered callbacks. reset restores the initial state.
 */
package com.huawei.hiclass.businessdelivery.common.feature;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.huawei.hiclass.businessdelivery.command.CommandFactory;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 折叠屏设备信息管理
 */
public class FoldScreenDeviceInfoManager {
    private static final String TAG = "FoldScreenDeviceInfoManager";

    /** 设备信息 **/
    private static volatile DeviceInfoFeature deviceInfo;
    private static List<DeviceInfoChangedCallback> deviceInfoChangedCallbacks = new ArrayList<>();

    /** 上次发送给远端的屏幕宽 **/
    private static AtomicInteger screenWidthPixels = new AtomicInteger(1);

    /** 上次发送给远端的屏幕高 **/
    private static AtomicInteger screenHeightPixels = new AtomicInteger(1);

    /** 信息是否已发送 **/
    private static AtomicBoolean infoSent = new AtomicBoolean(false);

    /**
     * 设置本端设备信息
     *
     * @param info 设备信息
     */
    public static synchronized void setLocalDeviceInfo(DeviceInfoFeature info) {
        // Null is ignored, so the stored info is never cleared here; within this class only reset
        // clears it.
        if (info == null) {
            return;
        }

        deviceInfo = info;
    }

    /**
     * 更新远端设备信息
     *
     * @param info 设备信息
     */
    public static void updateRemoteDeviceInfo(DeviceInfoFeature info) {
        // Received info is applied only once some info is already stored, for example after
        // setLocalDeviceInfo; until then incoming updates are dropped.
        if (deviceInfo == null || info == null) {
            return;
        }

        Logger.debug(TAG, "updateRemoteDeviceInfo, wid:{0}, height:{1}, type:{2}, state:{3}", info.getScreenWidth(),
            info.getScreenHeight(), info.getFoldScreenType(), info.getFoldScreenState());
        // The received object itself replaces the stored one, so the setters below modify it in
        // place.
        deviceInfo = info;

        // 非折叠屏展开状态时，取较大值作为宽，较小值作为高
        int realScreenWidth = info.getScreenWidth();
        int realScreenHeight = info.getScreenHeight();
        // An expanded foldable keeps its reported orientation. Anything else is normalized to
        // landscape, so 1080 x 2340 becomes width 2340 and height 1080.
        if (info.getFoldScreenType() == 1 &&
            info.getFoldScreenState() == 1) {
            // 折叠屏类型 && 展开 不需要反转
            deviceInfo.setScreenWidth(realScreenWidth);
            deviceInfo.setScreenHeight(realScreenHeight);
        } else {
            deviceInfo.setScreenWidth(Math.max(realScreenWidth, realScreenHeight));
            deviceInfo.setScreenHeight(Math.min(realScreenWidth, realScreenHeight));
        }

        if (deviceInfoChangedCallbacks != null) {
            deviceInfoChangedCallbacks.forEach(DeviceInfoChangedCallback::onDeviceInfoChanged);
        }
    }

    /**
     * 发送设备信息到远端
     */
    public static void sendDeviceInfoToRemote() {
        if (!CommonUtils.isFoldScreen()) {
            return;
        }
        // If the window service is not a WindowManager, the last recorded size is used instead.
        if (ApplicationUtil.getApplication().getSystemService(Context.WINDOW_SERVICE) instanceof WindowManager) {
            WindowManager windowManager =
                (WindowManager) ApplicationUtil.getApplication().getSystemService(Context.WINDOW_SERVICE);

            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(dm);
            screenWidthPixels.set(dm.widthPixels);
            screenHeightPixels.set(dm.heightPixels);
        }
        Logger.debug(TAG, "sendDeviceChangedInfoToRemote, wid:{0}, height:{1}", screenWidthPixels.get(),
            screenHeightPixels.get());

        // 1 is the unset value, so nothing is sent until real dimensions are known; the sent flag
        // is still set below.
        if (screenWidthPixels.get() != 1 && screenHeightPixels.get() != 1) {
            CommandFactory.getMessageManager().sendCommand((short) 5002,
                new DeviceInfoFeature(1, screenWidthPixels.get(),
                    screenHeightPixels.get(), CommonUtils.isFoldScreenExpanded(ApplicationUtil.getApplication())
                        ? 1
                        : 2));
        }

        // Set even when nothing was sent, so later sizes go through the comparison in
        // sendDeviceInfoToRemoteIfNeeded.
        infoSent.set(true);
    }

    /**
     * 获取本端设备信息
     *
     * @return 本端设备信息
     */
    public static synchronized DeviceInfoFeature getLocalDeviceInfo() {
        return deviceInfo;
    }

    /**
     * 添加设备信息变化回调
     *
     * @param callback 回调
     */
    public static void addDeviceInfoChangedCallback(DeviceInfoChangedCallback callback) {
        if (deviceInfoChangedCallbacks == null) {
            deviceInfoChangedCallbacks = new ArrayList<>();
        }
        deviceInfoChangedCallbacks.add(callback);
    }

    /**
     * 屏幕宽高与上次发送的不同时才发送，防止重复发送；尚未发送过时只记录宽高
     *
     * @param width 屏幕宽
     * @param height 屏幕高
     */
    public static void sendDeviceInfoToRemoteIfNeeded(int width, int height) {
        Logger.debug(TAG, "sendDeviceChangedInfoToRemoteIfNeed, wid:{0}, height:{1}", width, height);
        // Before the first send, sizes are only recorded, and sendDeviceInfoToRemote falls back to
        // them if it cannot measure the display.
        if (!infoSent.get()) {
            screenWidthPixels.set(width);
            screenHeightPixels.set(height);
            return;
        }
        // The non-short-circuit | makes both getAndSet calls run, so both sizes are always
        // recorded; with a short-circuit or, a width change would leave the height stale. Example:
        // with 2200 x 2480 stored, a call with 2480 x 2200 sends, and repeating that call does
        // not.
        if (width != screenWidthPixels.getAndSet(width) | height != screenHeightPixels.getAndSet(height)) {
            CommandFactory.getMessageManager().sendCommand((short) 5002,
                new DeviceInfoFeature(1, width, height,
                    CommonUtils.isFoldScreenExpanded(ApplicationUtil.getApplication())
                        ? 1
                        : 2));
        }
    }

    /**
     * 重置该类的状态
     */
    public static synchronized void reset() {
        // Counters go back to the unset value 1 and the callback list is emptied, so listeners
        // must register again after a reset.
        infoSent.set(false);
        screenHeightPixels.set(1);
        screenWidthPixels.set(1);
        deviceInfo = null;
        deviceInfoChangedCallbacks.clear();
    }
}
