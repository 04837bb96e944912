/*
 * Relays thermal and AI-effect state to registered ThermalListener instances. handleThermalWarning
 * notifies listeners only when the mark-follow or text-rectify preference is on and the external
 * camera is capturing. resetEffectStatus and setEffectStatus broadcast on or off changes without
 * any check. A CopyOnWriteArraySet holds the listeners, so a listener can register or unregister
 * while a broadcast is iterating.
 */
package com.huawei.hiclass.videocallshare.thermal;

import android.app.Application;

import androidx.annotation.NonNull;

import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.camera.ExtendCameraManager;
import com.huawei.hiclass.videocallshare.effects.preferences.EffectsPreferences;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 温度达到一级或二级时帮助关闭AI效果的辅助类
 *
 */
public class AiEffectTempHelper {
    /**
     * AI效果热控监听器
     */
    public interface ThermalListener {
        /**
         * 温度超过一级高阈值,停止AI效果时的回调方法
         */
        void onThermalWarning();

        /**
         * AI效果状态改变的回调方法
         *
         * @param isEffectOn true:打开AI效果 false:关闭AI效果
         */
        void onEffectStatusChanged(boolean isEffectOn);
    }

    /**
     * Iteration works on a snapshot, so a listener added or removed during a callback does not
     * affect the broadcast already in progress.
     */
    private Set<ThermalListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * 处理温度变化事件
     */
    public void handleThermalWarning() {
        Logger.debug("AiEffectTempHelper", "THERMAL_EFFECT::Temperature is level 1 or 2,remind user close AI effect.");
        Application application = ApplicationUtil.getApplication();
        // Either enabled preference is enough to continue; if both are off, no listener is called.
        boolean isAnyPortraitEnabled = EffectsPreferences.isMarkFollowEnabled(application)
                || EffectsPreferences.isTextRectifyEnabled(application);
        if (!isAnyPortraitEnabled) {
            Logger.info("AiEffectTempHelper",
                    "THERMAL_EFFECT::Both two effect are close ,no need remind close effect by thermal.");
            return;
        }
        // This depends on the ExtendCameraManager singleton; if its processor is gone, isCapturing
        // returns false and no warning is sent.
        if (!ExtendCameraManager.getInstance().isCapturing()) {
            Logger.info("AiEffectTempHelper", "THERMAL_EFFECT::Extend camera is not capture,direct return.");
            return;
        }
        listeners.stream().forEach(listener -> listener.onThermalWarning());
    }

    /**
     * 关闭共享外接设备时调用,重置AI特效状态
     */
    public void resetEffectStatus() {
        Logger.debug("AiEffectTempHelper",
                "THERMAL_EFFECT::Close extend device share,need reset ai effect status to user setting.");
        // This always broadcasts true, so listeners can restore the user's own effect setting
        // after external sharing ends.
        listeners.stream().forEach(listener -> listener.onEffectStatusChanged(true));
    }

    /**
     * 注销热控监听器
     *
     * @param listener thermalListener
     */
    public void unregisterListener(@NonNull ThermalListener listener) {
        Logger.debug("AiEffectTempHelper", "THERMAL_EFFECT::unRegister thermal listener:{0}.", listener);
        if (listeners != null && listener != null) {
            // Removing a listener that was never registered has no effect.
            listeners.remove(listener);
        }
    }

    /**
     * 注册热控监听器
     *
     * @param listener thermalListener
     */
    public void registerListener(@NonNull ThermalListener listener) {
        Logger.debug("AiEffectTempHelper", "THERMAL_EFFECT::register thermal listener:{0}.", listener);
        // A listener registered twice is kept only once and is therefore notified once per
        // broadcast.
        if (listeners != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 切换AI效果开关状态
     *
     * @param isEnable AI效果是否开启
     */
    public void setEffectStatus(boolean isEnable) {
        // Every registered listener receives the same value, with no check of thermal or camera
        // state.
        listeners.stream().forEach(listener -> listener.onEffectStatusChanged(isEnable));
    }
}
