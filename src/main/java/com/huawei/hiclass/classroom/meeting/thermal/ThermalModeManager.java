/*
 * Keeps the app-wide thermal mode (0 normal, 1 balance or 2 low power) and switches the camera
 * effect preferences and the portrait camera function to match. The single instance takes a
 * snapshot of both effect preferences when it is created. Balance and low power turn the effects
 * off, while normal writes the snapshot back and re-enables the AI effect. A user role reset
 * restores the snapshot and returns to mode 0. Low power remembers whether the camera function was
 * open, so that leaving it can reopen the function the same way.
 */
package com.huawei.hiclass.classroom.meeting.thermal;

import android.content.Context;

import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.calltoolbar.CallUiManager;
import com.huawei.hiclass.classroom.toolbarcamera.ToolBarCameraFunctionManager;
import com.huawei.hiclass.classroom.thermal.ThermalEffectDialog;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.videocallshare.call.ThermalManager;
import com.huawei.hiclass.videocallshare.effects.preferences.EffectsPreferences;

/**
 * 热控模式管理
 *
 */
public class ThermalModeManager {
    private static final String TAG = "b";
    private static final Object lock = new Object();
    // 0 默认模式，1 平衡模式，2 低功耗模式
    private int mode = 0;
    private ThermalEffectDialog thermalController;
    /**
     * effectEnabled mirrors the mark-follow preference and portraitEnabled the text-rectify
     * preference. Both are read at construction and updated by their setters, and they are the
     * values that restoreEffects and resetEffectsStatus write back.
     */
    private boolean effectEnabled;
    private boolean portraitEnabled;
    /**
     * Starts true and is overwritten each time low power mode closes the camera function.
     */
    private boolean portraitWasOpen = true;

    private Context context;

    private static volatile ThermalModeManager instance;

    private ThermalModeManager() {
        context = ApplicationUtil.getApplication();
        effectEnabled = EffectsPreferences.isMarkFollowEnabled(context);
        portraitEnabled = EffectsPreferences.isTextRectifyEnabled(context);
        // Registered only once, because the constructor runs only for the single instance.
        UserRoleManager.getInstance().registerRoleResetListener(() -> {
            Logger.debug(TAG, "user role reset");
            release();
            ThermalManager.getInstance().resetAiEffect();
        });
    }

    private void disableEffects() {
        EffectsPreferences.setTextRectifyEnabled(context, false);
        EffectsPreferences.setMarkFollowEnabled(context, false);
        ThermalManager.getInstance().disableAiEffect();
    }

    public static ThermalModeManager getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // threads that skip the lock.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ThermalModeManager();
                }
            }
        }
        return instance;
    }

    private void restoreEffects() {
        EffectsPreferences.setTextRectifyEnabled(context, portraitEnabled);
        EffectsPreferences.setMarkFollowEnabled(context, effectEnabled);
        ThermalManager.getInstance().enableAiEffect();
    }

    private void applyInitialState() {
        // The preferences are read before selectBalanceMode turns them off, so the toast names the
        // effects that are about to close. In modes 1 and 2 the message has no effect.
        boolean effectOpen = EffectsPreferences.isMarkFollowEnabled(ApplicationUtil.getApplication());
        boolean portraitOpen = EffectsPreferences.isTextRectifyEnabled(ApplicationUtil.getApplication());
        if (mode == 0) {
            showCloseToast(effectOpen, portraitOpen);
            if (thermalController == null) {
                thermalController = new ThermalEffectDialog();
            }
            thermalController.selectModeOne();
            selectBalanceMode();
        }
    }

    /**
     * Writes the snapshot back without calling enableAiEffect; the role reset listener calls
     * resetAiEffect right after this.
     */
    private void release() {
        Logger.debug(TAG, "release");
        mode = 0;
        resetEffectsStatus();
        if (thermalController != null) {
            thermalController.dismissDialog();
            thermalController = null;
        }
    }

    private void resetEffectsStatus() {
        Logger.debug(TAG, "resetEffectsStatus");
        EffectsPreferences.setMarkFollowEnabled(context, effectEnabled);
        EffectsPreferences.setTextRectifyEnabled(context, portraitEnabled);
    }

    private void tryClosePortrait() {
        Logger.debug(TAG, "tryClosePortrait");
        // Whether the camera function was open is saved before disabling it, for tryOpenPortrait
        // to use.
        portraitWasOpen = ToolBarCameraFunctionManager.getInstance().isCameraFunctionOpen();
        ToolBarCameraFunctionManager.getInstance().disableCameraFunction(true);
    }

    private void tryOpenPortrait() {
        Logger.debug(TAG, "tryOpenPortrait");
        // Acts only when leaving low power mode. It must run before setThermalEffectMode
        // overwrites mode, which is why the select methods call it first.
        if (mode != 2) {
            return;
        }
        // Re-enables with true when the function was open before low power mode, and with false
        // otherwise.
        if (!portraitWasOpen) {
            ToolBarCameraFunctionManager.getInstance().enableCameraFunction(false);
        } else {
            ToolBarCameraFunctionManager.getInstance().enableCameraFunction(true);
        }
    }

    /**
     * 设备通道热控消息处理
     *
     * @param message 热控消息
     */
    public void processThermalMessage(String message) {
        if (StringUtils.isBlankString(message)) {
            Logger.warn(TAG, "thermal message is null error.");
            return;
        }
        // Only one message value triggers a change; every other value is logged and ignored.
        switch (message) {
            case "0x1001":
                applyInitialState();
                break;
            default:
                Logger.debug(TAG, "processThermalMessages::message : {0}", message);
        }
    }

    public int getThermalMode() {
        return mode;
    }

    /**
     * 热控入口
     */
    public void handleModeManagerClick() {
        Logger.debug(TAG, "handleModeManagerClick");
        if (thermalController == null) {
            thermalController = new ThermalEffectDialog();
        }
        // The dialog is created lazily and kept, so repeated clicks reuse one instance until
        // release drops it.
        thermalController.show();
    }

    public boolean isBalanceMode() {
        return mode == 1;
    }

    public boolean isPortraitWasOpen() {
        return portraitWasOpen;
    }

    /**
     * 选择平衡模式
     */
    public void selectBalanceMode() {
        Logger.debug(TAG, "selectedBalanceMode");
        // The first setTips argument is true only in low power mode.
        CallUiManager.getInstance()
            .setTips(false, ApplicationUtil.getApplication().getString(R.string.thermal_effect_change_tip));
        tryOpenPortrait();
        setThermalEffectMode(1);
        disableEffects();
    }

    public void selectLowPowerMode() {
        Logger.debug(TAG, "selectedLowPowerMode");
        CallUiManager.getInstance()
            .setTips(true, ApplicationUtil.getApplication().getString(R.string.thermal_effect_change_tip));
        tryClosePortrait();
        setThermalEffectMode(2);
        disableEffects();
    }

    public void selectNormalMode() {
        Logger.debug(TAG, "selectedNormalMode");
        CallUiManager.getInstance()
            .setTips(false, ApplicationUtil.getApplication().getString(R.string.thermal_effect_change_tip));
        tryOpenPortrait();
        setThermalEffectMode(0);
        restoreEffects();
    }

    public void setPortraitEnabled(boolean portraitEnabled) {
        this.portraitEnabled = portraitEnabled;
    }

    /**
     * Both effects on gives the two-effect toast, mark-follow alone gives the magic-effect toast,
     * and text-rectify alone gives the portrait toast.
     */
    private void showCloseToast(boolean effectOpen, boolean portraitOpen) {
        if (effectOpen) {
            int resId = portraitOpen ? R.string.thermal_effect_toast_close_two_effect
                : R.string.thermal_effect_toast_close_magic_effect;
            ToastUtils.showLongToast(resId);
        } else if (portraitOpen) {
            ToastUtils.showLongToast(R.string.thermal_effect_toast_close_portrait_effect);
        } else {
            Logger.warn(TAG, "Both two effect and portrait close,Nothing to do.");
        }
    }

    public void setThermalEffectMode(int thermalMode) {
        Logger.debug(TAG, "setThermalEffectMode mode:{0}", thermalMode);
        mode = thermalMode;
    }

    /**
     * 关闭热控弹窗
     */
    public void stopThermalController() {
        if (thermalController != null) {
            // Only dismisses the dialog and keeps it for reuse, unlike release, which also drops
            // it.
            thermalController.dismissDialog();
        }
    }

    public void setEffectEnabled(boolean effectEnabled) {
        this.effectEnabled = effectEnabled;
    }
}
