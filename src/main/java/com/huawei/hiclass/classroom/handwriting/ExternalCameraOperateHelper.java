/*
 * Drives sharing an external camera into the call, from the share request through permission,
 * device engine start-up and camera opening, to switching the published streams.
 * onCameraShareAccept asks for distributed permissions, and a grant initialises the device engine.
 * startExtCameraShare then either switches an already capturing camera straight to a camera share,
 * or opens the device and lets extCameraCallback report the outcome. A successful open reaches
 * openExtDevShare, which needs a live activity, a fragment and the handler; when the screen is not
 * ready the share is marked pending and replayed by resumePendingShare. Permission, engine and
 * open failures all go through extCameraCallback.onFailed, which rejects the pending invite and
 * finishes action 3.
 */
package com.huawei.hiclass.classroom.handwriting;

import android.os.Handler;

import com.huawei.hiclass.businessdelivery.session.StreamManager;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.action.ActionFactory;
import com.huawei.hiclass.classroom.action.ActionHandler;
import com.huawei.hiclass.classroom.calltoolbar.CallUiManager;
import com.huawei.hiclass.classroom.common.call.ExtendCameraShareManager;
import com.huawei.hiclass.classroom.common.call.ShareScreenAndCameraHelper;
import com.huawei.hiclass.classroom.common.call.VideoCallEnvManager;
import com.huawei.hiclass.classroom.common.utils.RemoteAssistantToolUtils;
import com.huawei.hiclass.classroom.module.invite.InviteShareManager;
import com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantMainActivity;
import com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantMainActivityProxy;
import com.huawei.hiclass.classroom.ui.fragment.RemoteAssistantMainFragment;
import com.huawei.hiclass.classroom.ui.tool.ToolMenuManager;
import com.huawei.hiclass.classroom.ui.tool.ToolViewManager;
import com.huawei.hiclass.common.callback.ResultCallback;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.data.productcfg.ProductCfgManager;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.PermissionManager;
import com.huawei.hiclass.common.utils.executor.ThreadPoolHelper;
import com.huawei.hiclass.extdevice.ExtDeviceCallbacks;
import com.huawei.hiclass.extdevice.ExtDeviceManager;
import com.huawei.hiclass.videocallshare.camera.ExtendCameraManager;
import com.huawei.hiclass.videocallshare.call.VoipCallManager;

import java.util.Collections;

/**
 * ExternalCameraOperateHelper
 *
 */
public class ExternalCameraOperateHelper {
    private static final String TAG = "ExternalCameraOperateHelper";

    /**
     * Set when a camera opened before the main screen was ready; cleared by openExtDevShare or
     * clearPendingShare, and read by resumePendingShare.
     */
    private boolean pendingShare;

    /**
     * Target for the numbered UI messages sent during a share; with it null, onCameraShareRequest
     * posts nothing and openExtDevShare returns early.
     */
    private Handler handler;

    private RemoteAssistantMainActivity activity;

    private RemoteAssistantMainFragment fragment;

    public ExternalCameraOperateHelper() {
        pendingShare = false;
    }

    /**
     * One listener is passed to openExtDevice and is also called directly with code 10 when
     * permission or engine start-up fails, so all these failures share one path.
     */
    private final ExtendCameraShareManager.OpenResultListener extCameraCallback =
        new ExtendCameraShareManager.OpenResultListener() {
            @Override
            public void onOpened() {
                Logger.debug(TAG, "open extend camera success");
                onCameraOpened();
                // The pending invite is accepted only after the camera share has been started or
                // deferred.
                InviteShareManager.getInstance().acceptPendingInvite();
            }

            @Override
            public void onFailed(int resultCode) {
                Logger.debug(TAG, "open extend camera fail, resultCode is {0}", resultCode);
                ExtendCameraShareManager.getInstance().reportStateCode(resultCode);
                InviteShareManager.getInstance().rejectPendingInvite();
                // Finishes whatever handler ActionFactory holds under action 3; ifPresent makes a
                // missing handler a no-op.
                ActionFactory.getInstance().getAction(3)
                    .ifPresent(ActionHandler::finishAction);
            }
        };

    /**
     * 初始化
     *
     * @param newHandler handler
     */
    public void initialize(Handler newHandler) {
        Logger.info(TAG, "ExternalCameraOperateHelper::initialize");
        // Must be set before onCameraShareRequest or openExtDevShare can do anything.
        this.handler = newHandler;
    }

    /**
     * set activity
     *
     * @param newActivity new activity
     */
    public void setActivity(RemoteAssistantMainActivity newActivity) {
        Logger.info(TAG, "ExternalCameraOperateHelper::setActivity:{0}", newActivity);
        this.activity = newActivity;
    }

    /**
     * set the fragment
     *
     * @param newFragment fragment
     */
    public void setFragment(RemoteAssistantMainFragment newFragment) {
        Logger.info(TAG, "ExternalCameraOperateHelper::setFragment:{0}", newFragment);
        this.fragment = newFragment;
    }

    private boolean isActivityAlive() {
        // A destroyed activity counts as absent, so a share is deferred rather than started
        // against a finished screen.
        return activity != null && !activity.isDestroyed();
    }

    private boolean hasFragment() {
        return fragment != null;
    }

    /**
     * Sharing starts now only with a live activity and a fragment; otherwise it is deferred.
     */
    private boolean isShareReady() {
        return isActivityAlive() && hasFragment();
    }

    private boolean isCameraShareRole(int shareRole) {
        // Roles 2, 4 and 6 are handled alike: openExtDevShare sends each straight to
        // fragment.openExtendCameraShare.
        return shareRole == 2
            || shareRole == 4
            || shareRole == 6;
    }

    private boolean isScreenSharing() {
        return UserRoleManager.getInstance().isShareRole(1);
    }

    private void stopCameraCapture() {
        // Only marks a retry as pending with the share manager; nothing else is touched here.
        ExtendCameraShareManager.getInstance().markRetryPending();
    }

    /**
     * 摄像头打开
     */
    public void onCameraOpened() {
        // 投屏时切换到摄像头角色
        if (isScreenSharing()) {
            Logger.debug(TAG, "screen share change to camera share");
            // Queues 3 as the next role; openExtDevShare later sets the current share role to 3 as
            // well.
            UserRoleManager.getInstance().setNextRole(3);
        }
        if (isShareReady()) {
            // 在主界面才进行分享
            openExtDevShare();
        } else {
            // 如果不在主界面，则启动主界面，等待进行分享
            Logger.debug(TAG, "start RemoteAssistantMainActivity before open ext dev share");
            pendingShare = true;
            RemoteAssistantMainActivityProxy.getInstance().startApp();
        }
        // Runs on both branches, so the handwriting size ratio is sent even when the share is
        // deferred.
        TextureViewSizeCalculator.getInstance().sendHandwritingSizeRatio();
    }

    /**
     * 检查是否有系统权限
     */
    public void requestCameraPermission() {
        // Without virtual device support only an error is logged; extCameraCallback is not called
        // on this path.
        if (!ExtDeviceManager.getInstance().isVirtualDeviceSupported()) {
            Logger.error(TAG, "not support ext camera.");
            return;
        }
        ResultCallback callback = new PermissionRequestCallback();
        PermissionManager.getInstance().requestDistributedPermissions(callback);
    }

    /**
     * 清除共享状态
     */
    public void clearPendingShare() {
        pendingShare = false;
    }

    public void onCameraShareRequest() {
        Logger.info(TAG, "receive camera share request");
        if (handler != null) {
            // The response is posted to the handler's thread; with no handler the request is
            // dropped.
            handler.post(() -> ShareScreenAndCameraHelper.getInstance().responseCameraShareRequest());
        }
    }

    public void onCameraShareAccept() {
        Logger.info(TAG, "receive camera share accept cmd");
        // Accepting begins the permission step, the first stage of the open chain.
        requestCameraPermission();
    }

    /**
     * Runs only after permission is granted; success moves on to startExtCameraShare, and any
     * errorCode is reported as result code 10.
     */
    private class DvEngineInitCallback implements ExtDeviceCallbacks.ExtDeviceErrorCallback {
        @Override
        public void onDone() {
            Logger.debug(TAG, "Dv Engine init success");
            startExtCameraShare();
        }

        @Override
        public void onError(int errorCode) {
            Logger.debug(TAG, "Dv Engine init fail");
            extCameraCallback.onFailed(10);
        }
    }

    private class PermissionRequestCallback implements ResultCallback {
        @Override
        public void onSuccess() {
            Logger.error(TAG, "get permission and open initDv.");
            ExtDeviceCallbacks.ExtDeviceErrorCallback dvCallback = new DvEngineInitCallback();
            ExtDeviceManager.getInstance().init(dvCallback);
        }

        @Override
        public void onFailure() {
            extCameraCallback.onFailed(10);
            Logger.error(TAG, "get permission failed.");
        }
    }

    private void startExtCameraShare() {
        // While the device manager is still enabling, a retry is marked before the capture state
        // is checked.
        if (ExtDeviceManager.getInstance().isEnabling()) {
            stopCameraCapture();
        }
        boolean isCapturing = ExtendCameraManager.getInstance().isCapturing();
        Logger.debug(TAG, "startExtCameraShare isCapturing: {0}", isCapturing);
        // A camera that is already capturing skips the open and switches the call over at once;
        // otherwise the result of openExtDevice arrives through extCameraCallback.
        if (isCapturing) {
            switchToCameraShare();
        } else {
            ExtendCameraShareManager.getInstance().setExtShareOpen(true);
            ExtendCameraShareManager.getInstance().openExtDevice(extCameraCallback);
        }
    }

    private void switchToCameraShare() {
        // The screen share is stopped and its stream unpublished before the camera encoder is
        // enabled and its stream published, so the screen stream goes down before the camera
        // stream goes up.
        VoipCallManager.getInstance().getConnectionShareHelper().stopScreenShare();
        StreamManager.getInstance().stopPublish(Collections.singletonList("screenShareStream"));

        ExtendCameraManager.getInstance().setEncoderEnable(true);
        StreamManager.getInstance().publishStreamAsync("extendCameraStream");
        ToolMenuManager toolMenuManager = ToolMenuManager.getInstance();
        // Screen-share icon goes to state 1 and camera-share icon to state 2, followed by
        // handwriting state 1 and share role 3.
        toolMenuManager.changeIconStatus("click_screen_share", 1);
        toolMenuManager.changeIconStatus("click_camera_share", 2);
        HandwritingHelper.getInstance().changeState(1);
        UserRoleManager.getInstance().setShareRole(3);
        RemoteAssistantMainActivityProxy.getInstance().startApp();
        CallUiManager.getInstance().showShareRoleTips();
        ToolViewManager.getInstance().showFillStatusView(false);

        // This direct switch calls finishActionRole(true), while the failure paths call
        // finishAction.
        ActionFactory.getInstance().getAction(3)
            .ifPresent(actionHandler -> actionHandler.finishActionRole(true));
    }

    private void openExtDevShare() {
        // Both are used below; returning here leaves pendingShare as it was, so a later
        // resumePendingShare can retry.
        if (fragment == null || handler == null) {
            Logger.warn(TAG, "mRemoteAssistantFragment or mHandler is null.");
            return;
        }
        int shareRole = UserRoleManager.getInstance().getShareRole();
        Logger.debug(TAG, "openExtDevShare. shareRole: {0}", shareRole);

        // Dispatches on the current role: 0 opens the virtual device share, 1 moves to the
        // low-latency camera after the latch, 2, 4 and 6 open the extended camera in the fragment,
        // and any other value finishes action 3.
        if (shareRole == 0) {
            startVirtualDeviceShare();
        } else if (shareRole == 1) {
            startRemoteShare();
        } else if (isCameraShareRole(shareRole)) {
            fragment.openExtendCameraShare();
        } else {
            onUnknownShareRole(shareRole);
        }

        // Runs for every role, unknown ones included, so the role becomes 3 even after
        // onUnknownShareRole has finished the action.
        UserRoleManager.getInstance().setShareRole(3);
        handler.sendEmptyMessage(7);
        HandwritingHelper.getInstance().sendCloseMsg();
        RemoteAssistantMainActivityProxy.getInstance().onWhiteboardStatusChange();
        if (ProductCfgManager.isPortraitEnabled(MediaType.VIRTUAL)) {
            VideoCallEnvManager.getInstance().refreshPortraitResolution(1);
        }
        ToolViewManager.getInstance().showFillStatusView(false);
        // Clearing here stops resumePendingShare from replaying a share that has now run.
        pendingShare = false;
    }

    private void onUnknownShareRole(int shareRole) {
        Logger.error(TAG, "openShare. unknown shareRole: {0}", shareRole);
        ActionFactory.getInstance().getAction(3)
            .ifPresent(ActionHandler::finishAction);
    }

    private void startRemoteShare() {
        // The latch is created here, before the pool task that waits on it is queued.
        ShareScreenAndCameraHelper.getInstance().initExtCameraAvailableLatch();
        ThreadPoolHelper.getInstance().execute(() -> {
            // Blocks a pool thread, not the caller, until the latch is released; message 4,
            // stopping the screen share and opening the camera all wait for it.
            ShareScreenAndCameraHelper.getInstance().awaitExtCameraAvailableLatch();
            handler.sendEmptyMessage(4);
            VoipCallManager.getInstance().getConnectionShareHelper().stopScreenShare();
            StreamManager.getInstance().stopPublish(Collections.singletonList("screenShareStream"));
            fragment.openLowLatencyCamera();
        });
    }

    private void startVirtualDeviceShare() {
        RemoteAssistantToolUtils.getInstance().onFrontCameraClosed(MediaType.VIRTUAL);
        // Message 3 goes out after the front camera is marked closed and before the extended
        // camera stream is opened and the main fragment hidden.
        handler.sendEmptyMessage(3);
        VoipCallManager.getInstance().getConnectionShareHelper().openShare("extendCameraStream");
        RemoteAssistantMainActivityProxy.getInstance().setFragmentVisible(false);
        fragment.openExtendCameraShare();
    }

    /**
     * 继续进行共享
     */
    public void resumePendingShare() {
        // Does nothing unless onCameraOpened deferred a share; openExtDevShare still checks the
        // fragment and handler.
        if (pendingShare) {
            openExtDevShare();
        }
    }
}
