/*
 * Reacts to thermal levels during a call by reminding about or forcing off the AI effect, hanging
 * up, or lowering capture frame rates per stream, following the product thermal configuration for
 * each level. requestThermalAdjust hands each level to HwCallApiAsyncExecutor, and adjustThermal
 * compares it with currentLevel, looks up the ThermalCfg and dispatches to hang-up,
 * applyThermalCfg and refreshFrameRate. An optional trigger, switched on by a system property,
 * polls another property every second through a Handler and feeds its value into the same path.
 * currentLevel and aiEffectReminded are shared state cleared by the role-reset listener registered
 * in the private constructor, so each session starts at level 0 with the reminder not yet shown.
 */
package com.huawei.hiclass.videocallshare.call;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.caas.rtx.model.RtxVideoEncoderInfo;
import com.huawei.hiclass.businessdelivery.session.StreamManager;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.common.call.media.api.CaptureParam;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.data.productcfg.ProductCfgManager;
import com.huawei.hiclass.common.data.productcfg.ThermalCfg;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.executor.HwCallApiAsyncExecutor;
import com.huawei.hiclass.videocallshare.camera.PortraitCameraManager;
import com.huawei.hiclass.videocallshare.thermal.AiEffectTempHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Thermal manager
 *
 */
public class ThermalManager {
    private static final String TAG = "ThermalManager";

    private static final String THERMAL_TRIGGER_ENABLE = "hiclass_thermal_trigger_enable";

    private static final String THERMAL_TRIGGER_LEVEL = "hiclass_thermal_trigger_level";

    private static final String THERMAL_TRIGER_HANDLER = "ThermalTriggerHandler";

    /**
     * Posted through EventBus as a KeyValue key for subscribers to act on; both applyThermalCfg
     * and adjustThermal post it.
     */
    private static final String USER_CLOSE_AI_EFFECT_EVENT = "0x1001";

    /**
     * Posted as a KeyValue key just before hanging up, so subscribers can tell the hang-up came
     * from a thermal level.
     */
    private static final String TERMINAL_HANG_UP_REASON_EVENT = "0x1002";

    private ThermalTriggerHandler thermalTriggerHandler;

    /**
     * Last level acted on; 0 after a role reset or resetAiEffect, and left unchanged when a level
     * ends the call.
     */
    private int currentLevel = 0;

    /**
     * Keeps the close-AI-effect reminder to one showing until the next role reset.
     */
    private boolean aiEffectReminded = false;

    private AiEffectTempHelper aiEffectManager = new AiEffectTempHelper();

    private ThermalManager() {
        // resetAiEffect also zeroes currentLevel, so the next session starts from level 0.
        UserRoleManager.getInstance().registerRoleResetListener(() -> {
            Logger.debug(TAG, "THERMAL_EFFECT::user role reset");
            resetAiEffect();
            aiEffectReminded = false;
        });
    }

    private void hangUpIfCalling() {
        boolean isCalling = UserRoleManager.getInstance().isCalling();
        Logger.debug(TAG, "checkAndHangUp isCalling:{0}", isCalling);
        if (isCalling) {
            EventBus.getDefault().post(new KeyValue(TERMINAL_HANG_UP_REASON_EVENT));
            CallHelper.getInstance().hangUp("", 0, 0);
        }
    }

    /**
     * get ThermalManager instance
     *
     * @return ThermalManager
     */
    public static ThermalManager getInstance() {
        return ThermalManager.ThermalManagerHolder.instance;
    }

    /**
     * get portrait capture parameter MIN_* or MAX_*
     *
     * @return CaptureParam
     */
    private CaptureParam getPortraitCaptureParam() {
        // Role 0 uses the largest configured camera capture size and every other role uses the
        // smallest, so the frame rate compared in refreshFrameRate depends on the role.
        int shareRole = UserRoleManager.getInstance().getShareRole();
        Logger.debug(TAG, "getPortraitCaptureParam shareRole: {0}", shareRole);
        if (shareRole == 0) {
            return ProductCfgManager.getCaptureSizeMax(MediaType.CAMERA);
        } else {
            return ProductCfgManager.getCaptureSizeMin(MediaType.CAMERA);
        }
    }

    /**
     * Get refresh camera stream
     * 
     * @return stream ids
     */
    private List<String> getRefreshFrameStreams() {
        // Role 1 refreshes portrait and screen share, role 3 portrait and extend camera, role 5
        // only the pop-up camera, and any other role only portrait.
        int userRole = UserRoleManager.getInstance().getShareRole();
        Logger.debug(TAG, "getRefreshFrameStream userRole: {0}", userRole);
        List<String> streams = new ArrayList<>();
        streams.add("portraitStream");
        if (userRole == 1) {
            streams.add("screenShareStream");
        } else if (userRole == 3) {
            streams.add("extendCameraStream");
        } else if (userRole == 5) {
            streams.clear();
            streams.add("popUpCameraStream");
        }
        return streams;
    }

    private CaptureParam getScreenShareCaptureParam() {
        RtxVideoEncoderInfo encoderInfo = StreamManager.getInstance().getEncoderInfo();
        // A null result here makes refreshFrameRate skip the screen share stream.
        if (encoderInfo == null) {
            Logger.debug(TAG, "getScreenShareCaptureParam invalid encoderInfo");
            return null;
        }

        return new CaptureParam(encoderInfo.getWidth(), encoderInfo.getHeight(), encoderInfo.getFrameRate());
    }

    private void sendCloseAiEffectEvent() {
        EventBus.getDefault().post(new KeyValue(USER_CLOSE_AI_EFFECT_EVENT));
    }

    /**
     * Request thermal adjust
     * @param level level
     */
    public void requestThermalAdjust(int level) {
        // adjustThermal runs asynchronously on the executor, so this returns before any effect is
        // applied.
        HwCallApiAsyncExecutor.execute(() -> adjustThermal(level));
    }

    /**
     * Enable ai effect
     */
    public void enableAiEffect() {
        aiEffectManager.setEffectStatus(true);
    }

    /**
     * Reset ai effect
     */
    public void resetAiEffect() {
        Logger.debug(TAG, "THERMAL_EFFECT::reset ai effect to user setting status.");
        // Zeroing the level makes the next nonzero level count as a rise, so it can trigger
        // applyThermalCfg again.
        currentLevel = 0;
        aiEffectManager.resetEffectStatus();
    }

    /**
     * Start thermal trigger
     */
    public void startThermalTrigger() {
        // The Handler is built with the no-argument constructor, so it binds to the Looper of the
        // calling thread, which must have one; each enabled call creates a new handler and starts
        // a new one-second loop.
        if (SystemPropertiesEx.getBoolean(THERMAL_TRIGGER_ENABLE, false)) {
            Logger.debug(TAG, "THERMAL_EFFECT::thermal trigger is enable.");
            thermalTriggerHandler = new ThermalTriggerHandler();
            boolean sendRet = thermalTriggerHandler.sendEmptyMessage(1);
            Logger.debug(TAG, "THERMAL_EFFECT::send message: {0}", sendRet);
        } else {
            Logger.info(TAG, "THERMAL_EFFECT::thermal trigger is not enable.");
        }
    }

    private void applyThermalCfg(int level, ThermalCfg thermalCfg) {
        // Only a rise above currentLevel triggers the AI effect actions; adjustThermal updates
        // currentLevel after this call, so a drop from 3 to 2 skips them while a rise from 2 to 3
        // runs them.
        if (level <= currentLevel) {
            Logger.debug(TAG, "THERMAL_EFFECT::Temperature is falling down,no need close effect. ");
            return;
        }

        if (!aiEffectReminded && thermalCfg.remindCloseAiEffect()) {
            Logger.debug(TAG, "THERMAL_EFFECT::remind close AI effect.");
            aiEffectManager.handleThermalWarning();
            aiEffectReminded = true;
        }

        // The direct close is posted on every rise whose config asks for it, whatever the reminder
        // flag says.
        if (thermalCfg.directCloseAiEffect()) {
            Logger.debug(TAG, "THERMAL_EFFECT::direct close AI effect.");
            sendCloseAiEffectEvent();
        }
    }

    /**
     * Get current level
     *
     * @return level
     */
    public int getCurrentLevel() {
        return currentLevel;
    }

    /**
     * Register ai effect change listener
     *
     * @param listener listener
     */
    public void addAiEffectListener(@NonNull AiEffectTempHelper.ThermalListener listener) {
        aiEffectManager.registerListener(listener);
    }

    private void adjustThermal(int level) {
        // Levels that arrive outside a call are dropped without being recorded, so the same level
        // can still be acted on once a call starts.
        if (!UserRoleManager.getInstance().isCalling()) {
            Logger.info(TAG, "adjustThermal not in call. Don't need adjust. level: {0}", level);
            return;
        }

        Logger.debug(TAG, "THERMAL_EFFECT::adjust thermal,current level:{0},this level: {1}", currentLevel, level);
        if (level == currentLevel) {
            Logger.debug(TAG, "THERMAL_EFFECT::same level, do nothing");
            return;
        }
        Logger.debug(TAG, "THERMAL_EFFECT::not same level, trigger thermal event.");

        // A level with no config is still recorded, so the equality check above ignores it when it
        // repeats.
        ThermalCfg thermalCfg = ProductCfgManager.getThermalCfg(level);
        if (thermalCfg == null) {
            currentLevel = level;
            Logger.debug(TAG, "THERMAL_EFFECT::thermalCfg is null,return.");
            return;
        }

        // Returns before currentLevel is updated, so the terminating level is not recorded.
        if (thermalCfg.isTerminalCall()) {
            Logger.debug(TAG, "THERMAL_EFFECT::terminal call.");
            hangUpIfCalling();
            return;
        }

        // applyThermalCfg must run before currentLevel is set, because it compares the new level
        // with the previous one.
        applyThermalCfg(level, thermalCfg);
        currentLevel = level;
        Logger.debug(TAG, "other level: {0}", level);
        boolean isPortraitDisable = thermalCfg.isPortraitDisabled();
        // A disabled portrait only posts the close-AI-effect event here; refreshFrameRate gets the
        // flag so it does not reopen the camera.
        if (isPortraitDisable) {
            sendCloseAiEffectEvent();
        }
        refreshFrameRate(thermalCfg, isPortraitDisable);
    }

    private void refreshFrameRate(@NonNull ThermalCfg thermalCfg, boolean isPortraitDisable) {
        // Each return inside the lambda skips only that stream and moves on to the next one.
        getRefreshFrameStreams().forEach(streamId -> {
            Logger.debug(TAG, "refreshFrameRate streamId: {0}", streamId);
            CaptureParam captureParam = getCaptureParamByStream(streamId);
            if (captureParam == null) {
                Logger.debug(TAG, "refreshFrameRate invalid captureParam");
                return;
            }
            int frameRate = captureParam.getFrameRate();
            int captureFrameRate = thermalCfg.getCaptureFrameMax();

            // Only streams capturing faster than the configured maximum are lowered; for example,
            // a stream at 30 fps with a maximum of 15 is set to 15, and one at 15 or less is left
            // alone.
            if (frameRate <= captureFrameRate) {
                Logger.debug(TAG, "refreshFrameRate don't need refresh frameRate stream: {0}", streamId);
                return;
            }

            int width = captureParam.getWidth();
            int height = captureParam.getHeight();
            Logger.debug(TAG, "refreshFrameRate streamId: {0}, width: {1}, height: {2}", streamId, width, height);

            // During a call the portrait stream is throttled through PortraitCameraManager instead
            // of HwCallApi; outside a call it falls through to the updateLocalResolution path
            // below.
            if ("portraitStream".equals(streamId)) {
                if (CallHelper.getInstance().isInCall()) {
                    PortraitCameraManager.getInstance().updateFrameRate(captureFrameRate);

                    // reopen the camera only while the portrait stream stays enabled
                    if (!isPortraitDisable) {
                        PortraitCameraManager.getInstance().reopenCamera();
                    }
                    return;
                } else {
                    Logger.warn(TAG, "no need update frame rate");
                }
            }

            // The capture width and height are kept and only the frame rate changes, sent under
            // the session-level stream id.
            streamId = StreamManager.getInstance().mapToSingleStreamId(streamId);
            Logger.debug(TAG, "streamId : {0},", streamId);
            HwCallApi.updateLocalResolution(streamId, width, height, captureFrameRate, 3000);
        });
    }

    /**
     * Unknown stream ids return null, and refreshFrameRate skips them.
     */
    private CaptureParam getCaptureParamByStream(String streamId) {
        if ("portraitStream".equals(streamId)) {
            return getPortraitCaptureParam();
        }
        if ("screenShareStream".equals(streamId)) {
            return getScreenShareCaptureParam();
        }
        if ("extendCameraStream".equals(streamId)) {
            return ProductCfgManager.getCaptureSizeMax(MediaType.VIRTUAL);
        }
        if ("popUpCameraStream".equals(streamId)) {
            return ProductCfgManager.getCaptureSizeMax(MediaType.POP_UP_CAMERA);
        }

        return null;
    }

    /**
     * Deregister ai effect change listener
     *
     * @param listener listener
     */
    public void removeAiEffectListener(@NonNull AiEffectTempHelper.ThermalListener listener) {
        aiEffectManager.unregisterListener(listener);
    }

    /**
     * Disable ai effect
     */
    public void disableAiEffect() {
        aiEffectManager.setEffectStatus(false);
    }

    class ThermalTriggerHandler extends Handler {
        private void applyTriggerLevel() {
            // -1 is the default when the property is absent and means there is no level to apply.
            int triggerLevel = SystemPropertiesEx.getInt(THERMAL_TRIGGER_LEVEL, -1);

            // initial value is not set
            if (triggerLevel == -1) {
                Logger.info(THERMAL_TRIGER_HANDLER,  "THERMAL_EFFECT::thermal trigger level not set,do nothing.");
                return;
            }

            Logger.info(THERMAL_TRIGER_HANDLER,  "THERMAL_EFFECT::thermal trigger level is set,level: {0}",
                    triggerLevel);
            ThermalManager.getInstance().requestThermalAdjust(triggerLevel);
        }

        /**
         * Reschedules itself every 1000 ms while the enable property stays true; once it reads
         * false, all pending messages are removed and the loop stops until startThermalTrigger
         * runs again.
         */
        private void runTriggerTask() {
            Logger.info(THERMAL_TRIGER_HANDLER, "THERMAL_EFFECT::ThermalTriggerTask start run.");
            // whether thermal trigger is enable
            boolean thermalEnable = SystemPropertiesEx.getBoolean(THERMAL_TRIGGER_ENABLE, false);
            if (thermalEnable) {
                applyTriggerLevel();
                sendEmptyMessageDelayed(1, 1000L);
            } else {
                Logger.warn(THERMAL_TRIGER_HANDLER, "THERMAL_EFFECT::thermal trigger not enable,cancel timer.");
                // cancel timer
                removeCallbacksAndMessages(null);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.info(TAG, "THERMAL_EFFECT::receive ThermalTriggerHandler message.");

            if (msg == null) {
                Logger.warn(TAG, "THERMAL_EFFECT::Message is null error");
                return;
            }

            // Message 1 is the only one handled; startThermalTrigger and runTriggerTask are the
            // two places that send it.
            if (msg.what == 1) {
                Logger.info(TAG, "THERMAL_EFFECT::receive MSG_TRIGGER_THERMAL.");
                runTriggerTask();
            } else {
                Logger.warn(THERMAL_TRIGER_HANDLER, "THERMAL_EFFECT::ThermalTriggerHandler not know message.");
            }
        }
    }

    private static class ThermalManagerHolder {
        private static final ThermalManager instance = new ThermalManager();
    }
}
