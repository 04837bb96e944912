package com.huawei.hiclass.classroom.common.call;

import com.huawei.hiclass.businessdelivery.session.CaasEnvManager;
import com.huawei.hiclass.businessdelivery.session.StreamManager;
import com.huawei.hiclass.classroom.ui.activity.MainActivity;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.DeviceUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.camera.PortraitCameraManager;
import com.huawei.hiclass.videocallshare.common.InitManager;
import com.huawei.hiclass.videocallshare.common.NotificationHelper;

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
        NotificationHelper.getInstance().init(ApplicationUtil.getApplication(), MainActivity.class);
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
