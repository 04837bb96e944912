/*
 * Singleton that adjusts call audio routing and volume, reports audio and video state events, and
 * keeps the local portrait camera stream in step with front-camera changes. applyAudioState and
 * saveVolume share a lazily fetched AudioManager and a saved voice-call volume. A volume recorded
 * when audio is switched off, or by saveVolume, is what applyAudioState(true) restores. The
 * portrait methods go through restorePortraitStream, which syncs the toolbar camera function,
 * optionally tells the remote side and republishes the portrait stream; onFrontCameraClosed undoes
 * that. Front-camera handling runs only when portrait is not enabled for the media type.
 */
package com.huawei.hiclass.classroom.common.utils;

import android.content.Context;
import android.media.AudioManager;

import androidx.annotation.NonNull;

import com.huawei.android.app.HiView;
import com.huawei.hiclass.businessdelivery.session.StreamManager;
import com.huawei.hiclass.classroom.common.call.VideoCallEnvManager;
import com.huawei.hiclass.classroom.toolbarcamera.ToolBarCameraFunctionManager;
import com.huawei.hiclass.classroom.ui.tool.ToolViewManager;
import com.huawei.hiclass.classroom.wbds.RichWhiteBoardState;
import com.huawei.hiclass.classroom.core.WhiteboardManager;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.data.productcfg.ProductCfgManager;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.videocallshare.call.VoipCallManager;
import com.huawei.hiclass.videocallshare.camera.PortraitCameraManager;
import com.huawei.hiclass.videocallshare.common.BaseApplication;

import java.util.Collections;
import java.util.Locale;

/**
 * remote assistant tool utils
 */
public class RemoteAssistantToolUtils {
    private static final String TAG = "RemoteAssistantToolUtils";
    private static final Object INSTANCE_LOCK = new Object();
    private VoipCallManager callManager;
    private Context context;
    private AudioManager audioManager;
    /**
     * volatile pairs with the double-checked lock in getInstance so other threads see a fully
     * constructed instance.
     */
    private static volatile RemoteAssistantToolUtils instance;
    /**
     * Voice-call volume saved before muting; it starts at 0, so restoring before any save sets the
     * volume to 0.
     */
    private int beforeMuteVolume;

    /**
     * Captures the call manager and the application context once; later calls reuse them instead
     * of taking a context.
     */
    private RemoteAssistantToolUtils() {
        callManager = VoipCallManager.getInstance();
        context = ApplicationUtil.getApplication();
    }

    /**
     *get instance
     *
     * @return instance
     */
    public static RemoteAssistantToolUtils getInstance() {
        if (instance == null) {
            synchronized (INSTANCE_LOCK) {
                if (instance == null) {
                    instance = new RemoteAssistantToolUtils();
                }
            }
        }
        return instance;
    }

    /**
     * apply audio state
     */
    public void applyAudioState(boolean isAudio) {
        // State 1 is reported when audio is on and 2 when it is off, as a JSON body such as
        // {"state":2}.
        int state = 1;
        if (!isAudio) {
            state = 2;
        }
        String content = String.format(Locale.ROOT, "{\"state\":%d}", state);
        HiView.report(HiView.byContent(992200040,
                BaseApplication.getAppContext(), content));
        // The AudioManager is fetched on first use and cached for later calls, including
        // saveVolume.
        if (audioManager == null) {
            Object manager = context.getSystemService(Context.AUDIO_SERVICE);
            if (!(manager instanceof AudioManager)) {
                Logger.error(TAG, "audioManager check failed");
                return;
            }
            audioManager = (AudioManager) manager;
        }
        if (audioManager == null) {
            Logger.error(TAG, "mAudioManager is null.");
            return;
        }
        // The microphone is unmuted in both directions; only the speakerphone follows isAudio.
        audioManager.setMicrophoneMute(false);
        audioManager.setSpeakerphoneOn(isAudio);
        if (isAudio) {
            // The saved volume is restored only while video is off.
            if (!callManager.getCallModel().isVideoOn()) {
                Logger.debug(TAG, "set mBeforeMuteVolume: {0}", beforeMuteVolume);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, beforeMuteVolume, 0);
            }
        } else {
            // On non-tablets, turning audio off changes no volume: only the call model's speaker
            // flag is cleared before returning.
            if (!CommonUtils.isTablet()) {
                callManager.getCallModel().setSpeakerOn(isAudio);
                return;
            }
            // On tablets the current voice-call volume is saved first so a later
            // applyAudioState(true) can restore it, then a negative volume is set.
            beforeMuteVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            Logger.debug(TAG, "set mBeforeMuteVolume: {0}", beforeMuteVolume);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, -100, 0);
        }
        callManager.getCallModel().setSpeakerOn(isAudio);
    }

    /**
     * remote set video enable
     */
    public boolean setRemoteVideoEnabled(boolean isVideo) {
        int state = 1;
        if (!isVideo) {
            state = 2;
        }
        String content = String.format(Locale.ROOT, "{\"state\":%d}", state);
        HiView.report(HiView.byContent(992200038, BaseApplication.getAppContext(), content));
        // Returns true only when the call model's muteAudio call returns 0.
        return callManager.getCallModel().muteAudio(isVideo, false) == 0;
    }

    /**
     * save mAudioManager volume
     */
    public void saveVolume() {
        if (audioManager == null) {
            audioManager = context.getSystemService(AudioManager.class);
        }
        if (audioManager == null) {
            Logger.error(TAG, "mAudioManager is null.");
            return;
        }
        beforeMuteVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
    }

    private void restorePortraitStream(boolean sendCommand) {
        Logger.debug(TAG, "recoverLocalPortraitStream isSendCommand : {0}", sendCommand);
        // The toolbar camera function is enabled exactly when the portrait camera is enabled.
        boolean enabled = PortraitCameraManager.getInstance().isEnabled();
        if (enabled) {
            ToolBarCameraFunctionManager.getInstance().enableCameraFunction(true);
        } else {
            ToolBarCameraFunctionManager.getInstance().enableCameraFunction(false);
        }
        if (sendCommand) {
            ToolViewManager.getInstance().sendRemotePortraitCommand(true);
        }
        // Publishing runs whatever the camera state or the sendCommand value.
        VideoCallEnvManager.getInstance().publishPortraitStream();
    }

    /**
     * onFrontCameraOpened
     *
     * @param type mediatype
     */
    public void onFrontCameraOpened(@NonNull MediaType type) {
        // Nothing happens when portrait is enabled for this media type; otherwise the stream is
        // restored without notifying the remote side.
        if (!ProductCfgManager.isPortraitEnabled(type)) {
            Logger.debug(TAG, "only support single video device open front camera");
            restorePortraitStream(false);
        }
    }

    /**
     * recover local portrait stream immediately
     */
    public void restoreLocalPortrait() {
        restorePortraitStream(true);
    }

    /**
     * onFrontCameraClosed
     *
     * @param type mediatype
     */
    public void onFrontCameraClosed(@NonNull MediaType type) {
        if (!ProductCfgManager.isPortraitEnabled(type)) {
            Logger.debug(TAG, "only support single video device close front camera");
            // Teardown order: close the portrait camera if it is enabled, stop publishing the
            // portrait stream, tell the remote side portrait is off, then disable the toolbar
            // camera function.
            if (PortraitCameraManager.getInstance().isEnabled()) {
                PortraitCameraManager.getInstance().closeSingleCamera();
            }
            StreamManager.getInstance().stopPublish(Collections.singletonList("portraitStream"));
            ToolViewManager.getInstance().sendRemotePortraitCommand(false);
            ToolBarCameraFunctionManager.getInstance().disableCameraFunction(false);
        }
    }

    /**
     * show white board when it is enabled but not visible
     *
     * @return true when white board is shown
     */
    public boolean stopWhiteBoardIfEnabled() {
        // Returns true only when it showed the whiteboard, that is, when the rich state is ENABLED
        // and the whiteboard was hidden; otherwise nothing changes.
        if (WhiteboardManager.getInstance().getRichState() == RichWhiteBoardState.ENABLED
                && !WhiteboardManager.getInstance().isVisible()) {
            WhiteboardManager.getInstance().show();
            return true;
        }
        return false;
    }
}
