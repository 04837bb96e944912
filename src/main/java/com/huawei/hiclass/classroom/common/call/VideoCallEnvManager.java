package com.huawei.hiclass.classroom.common.call;

import com.huawei.hiclass.businessdelivery.session.CaasEnvManager;
import com.huawei.hiclass.businessdelivery.session.StreamManager;
import com.huawei.hiclass.classroom.ui.activity.MainActivity;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.DeviceUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.camera.PortraitCameraManager;
import com.huawei.hiclass.videocallshare.common.InitManager;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.videocallshare.call.VoipCallManager;
import com.huawei.hiclass.videocallshare.common.NotificationHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Sets up the communication layer once the first activity exists, and adjusts the local portrait
 * stream while a call shares other media.
 */
public final class VideoCallEnvManager {
    private static final String TAG = "VideoCallEnvManager";

    private static final VideoCallEnvManager INSTANCE = new VideoCallEnvManager();

    private VideoCallEnvManager() {
    }

    public static VideoCallEnvManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the SDK for this app's device type and device id, then the call layer, then the
     * missed-call notifications that lead back to the main activity.
     */
    public void init() {
        Logger.info(TAG, "init");
        InitManager.getInstance().initialize(InitManager.parentEduAppType, DeviceUtil.getAndroidId());
        // The environment start may already have set up the call layer.
        if (!CaasEnvManager.getInstance().isInitialized()) {
            CaasEnvManager.getInstance().initCall();
        }
        // the app's call listeners: incoming calls (posted as "0x509"), call state, details
        VoipCallManager.getInstance().initCall();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        NotificationHelper.getInstance().init(ApplicationUtil.getApplication(), MainActivity.class);
    }

    /**
     * An incoming call rings ("0x509" with its session id): the answer flow decides whether its screen opens.
     *
     * @param event call event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallEvent(KeyValue<Integer> event) {
        if ("0x509".equals(event.getKey()) && event.getValue() != null) {
            new CallAnswerHelper(ApplicationUtil.getApplication(), event.getValue()).handleIncomingCall();
        }
    }

    /**
     * Switches the portrait camera to the capture size of the given resolution level: 0 when
     * nothing else is shared, 1 beside a camera share, 2 beside a screen share.
     *
     * @param resolution resolution level
     */
    public void refreshPortraitResolution(int resolution) {
        Logger.debug(TAG, "refreshPortraitResolution: {0}", resolution);
        PortraitCameraManager.getInstance().findCaptureParam(resolution).ifPresent(param ->
                PortraitCameraManager.getInstance().updateCaptureSize(param.getWidth(), param.getHeight(),
                        param.getFrameRate()));
    }

    /**
     * Publishes the local portrait stream again.
     */
    public void publishPortraitStream() {
        StreamManager.getInstance().publishStreamAsync("portraitStream");
    }
}
