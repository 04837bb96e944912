/*
 * Singleton that turns the local side into the receiver of a given stream. changeUi2Receiver reads
 * the share role from UserRoleManager and drops a repeat of the receiver role already held for
 * that stream. It then stores the receiver role (2, 4 or 6) and, keyed on the old role, stops the
 * matching local publish for roles 1, 3 and 5 and rebinds the main view. The fragment set by
 * bindFragment is held weakly and used only for that rebind. Each accepted call ends by resetting
 * icons, hiding the fragment, setting portrait resolution and releasing the stream's action role
 * through ShareUtils.
 */
package com.huawei.hiclass.classroom.share;

import com.huawei.hiclass.businessdelivery.session.StreamManager;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.common.call.ShareScreenAndCameraHelper;
import com.huawei.hiclass.classroom.common.call.VideoCallEnvManager;
import com.huawei.hiclass.classroom.common.utils.RemoteAssistantToolUtils;
import com.huawei.hiclass.classroom.handwriting.HandwritingHelper;
import com.huawei.hiclass.classroom.toolbarcamera.ToolBarCameraFunctionManager;
import com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantMainActivityProxy;
import com.huawei.hiclass.classroom.ui.fragment.RemoteAssistantMainFragment;
import com.huawei.hiclass.classroom.ui.tool.ToolMenuManager;
import com.huawei.hiclass.classroom.ui.tool.ToolViewManager;
import com.huawei.hiclass.classroom.whiteboard.RwbController;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.data.productcfg.ProductCfgManager;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.videocallshare.camera.ExtendCameraManager;
import com.huawei.hiclass.videocallshare.call.PopUpCameraManager;
import com.huawei.hiclass.videocallshare.call.VoipCallManager;

import java.lang.ref.WeakReference;
import java.util.Collections;

/**
 * 切换share控制类
 *
 */
public class ShareController {
    private static final String TAG = "c";

    /**
     * Weak, so this long-lived singleton does not keep a destroyed fragment reachable. It is null
     * before bindFragment and after unbindFragment.
     */
    private WeakReference<RemoteAssistantMainFragment> fragmentRef;

    /**
     * getInstance
     *
     * @return ShareController
     */
    public static ShareController getInstance() {
        // The JVM initializes the holder class on the first call, so the instance is created
        // lazily and only once.
        return SingletonHolder.instance;
    }

    /**
     * bindFragment
     *
     * @param fragment fragment
     */
    public void bindFragment(RemoteAssistantMainFragment fragment) {
        // A null fragment is ignored and leaves any earlier binding in place.
        if (fragment != null) {
            fragmentRef = new WeakReference<>(fragment);
        }
    }

    /**
     * unbindFragment
     */
    public void unbindFragment() {
        fragmentRef = null;
    }

    private void refreshMainSurface() {
        // Covers two cases, nothing bound or the bound fragment already collected. Either way the
        // rebind is skipped.
        if (fragmentRef == null) {
            Logger.warn(TAG, "refreshMainSurface mRemoteAssistantMainFragment is null");
            return;
        }
        RemoteAssistantMainFragment fragment = fragmentRef.get();
        if (fragment == null) {
            Logger.warn(TAG, "refreshMainSurface fragment is null");
            return;
        }
        fragment.rebindRemoteTextureView();
    }

    /**
     * changeUi2Receiver
     *
     * @param streamId streamId
     */
    public void changeUi2Receiver(final String streamId) {
        int shareRole = UserRoleManager.getInstance().getShareRole();
        Logger.debug(TAG, "changeUi2Receiver. old shareRole: {0}, streamId: {1}", shareRole, streamId);
        // Returns before any side effect, so subscribing again to the stream already being
        // received sends no close message and changes no role.
        if (isInvalidSubscribe(shareRole, streamId)) {
            Logger.debug(TAG, "isInvalidSubscribe");
            return;
        }

        HandwritingHelper.getInstance().sendCloseMsg();

        // The new role is stored before the branch because updateWhiteboardState reads it back,
        // while the branch still switches on the old value in shareRole. Example: old role 1 with
        // screenShareStream sets role 2, then switchToScreenShare runs and an open whiteboard gets
        // close-and-disable.
        setShareRoleByStream(streamId);

        if (shareRole == 0) {
            resetReceiverUi(streamId);
        } else if (shareRole == 1) {
            switchToScreenShare();
        } else if (shareRole == 3) {
            resetToExtendCamera();
        } else if (shareRole == 5) {
            openPopUpCamera();
        } else if (shareRole == 4) {
            refreshMainUi();
        } else if (shareRole == 6) {
            refreshMainUi();
        } else if (shareRole == 2) {
            // Old role 2 arrives here only with another stream, since 2 with screenShareStream was
            // filtered out above. popUpCameraStream skips the whiteboard update.
            if (!"popUpCameraStream".equals(streamId)) {
                refreshMainUi();
            } else {
                resetPopUpCameraUi();
            }
        } else {
            Logger.error(TAG, "changeUi2Receiver invalid streamId: {0}", streamId);
        }
        // Runs after every branch, including the invalid-role one, and sets all three share icons
        // to status 1.
        ToolMenuManager.getInstance().changeIconStatus("click_screen_share", 1);
        ToolMenuManager.getInstance().changeIconStatus("click_camera_share", 1);
        ToolMenuManager.getInstance().changeIconStatus("click_popup_camera_share", 1);
        RemoteAssistantMainActivityProxy.getInstance().setFragmentVisible(false);

        // An unrecognized streamId only logs in refreshPortraitResolution, and ShareUtils maps it
        // to action 0.
        refreshPortraitResolution(streamId);
        ShareUtils.finishShareByStreamId(streamId);
    }

    /**
     * True when the old role already equals the receiver role for this stream: 2 for
     * screenShareStream, 4 for extendCameraStream, 6 for popUpCameraStream.
     */
    private boolean isInvalidSubscribe(int shareRole, String streamId) {
        return (shareRole == 2 && StringUtils.isEqual(streamId, "screenShareStream"))
                || (shareRole == 4 && StringUtils.isEqual(streamId, "extendCameraStream"))
                || (shareRole == 6 && StringUtils.isEqual(streamId, "popUpCameraStream"));
    }

    private void refreshPortraitResolution(String streamId) {
        Logger.debug(TAG, "refreshPortraitResolution streamId: {0}", streamId);
        // Passes 2 for screen share and 1 for either camera stream. streamId must be non-null,
        // because a switch on a null String throws NullPointerException.
        switch (streamId) {
            case "screenShareStream":
                VideoCallEnvManager.getInstance().refreshPortraitResolution(2);
                break;
            case "extendCameraStream":
            case "popUpCameraStream":
                VideoCallEnvManager.getInstance().refreshPortraitResolution(1);
                break;
            default:
                Logger.warn(TAG, "refreshPortraitResolution invalid streamId: {0}", streamId);
        }
    }

    /**
     * Handles old role 0. It puts handwriting in state 1 and notifies the activity of a whiteboard
     * status change before rebinding the view.
     */
    private void resetReceiverUi(String streamId) {
        HandwritingHelper.getInstance().changeState(1);
        RemoteAssistantMainActivityProxy.getInstance().onWhiteboardStatusChange();
        refreshMainSurface();
    }

    /**
     * Handles old role 3. The local portrait is restored only when portrait is not enabled for
     * MediaType.VIRTUAL.
     */
    private void resetToExtendCamera() {
        refreshMainSurface();
        ShareScreenAndCameraHelper.getInstance().hideConfirmDialog();
        updateWhiteboardState();
        StreamManager.getInstance().stopPublish(Collections.singletonList("extendCameraStream"));

        ExtendCameraManager.getInstance().closeCamera();
        if (!ProductCfgManager.isPortraitEnabled(MediaType.VIRTUAL)) {
            RemoteAssistantToolUtils.getInstance().restoreLocalPortrait();
        }
    }

    private void resetPopUpCameraUi() {
        refreshMainSurface();
        HandwritingHelper.getInstance().sendCloseMsg();
    }

    /**
     * An unknown stream logs an error and leaves the role unchanged, so updateWhiteboardState
     * later sees the old role.
     */
    private void setShareRoleByStream(String streamId) {
        if ("screenShareStream".equals(streamId)) {
            UserRoleManager.getInstance().setShareRole(2);
        } else if ("extendCameraStream".equals(streamId)) {
            UserRoleManager.getInstance().setShareRole(4);
        } else if ("popUpCameraStream".equals(streamId)) {
            UserRoleManager.getInstance().setShareRole(6);
        } else {
            Logger.error(TAG, "changeUi2Receiver invalid streamId: {0}", streamId);
        }
    }

    private void refreshMainUi() {
        refreshMainSurface();
        updateWhiteboardState();
    }

    /**
     * Handles old role 1. The extension camera is closed and the pop-up camera turned off only if
     * each is capturing, and the toast is shown only in the pop-up case.
     */
    private void switchToScreenShare() {
        prepareScreenShareUi();
        ShareScreenAndCameraHelper.getInstance().clearShareDialogState();
        updateWhiteboardState();
        refreshMainSurface();

        StreamManager.getInstance().stopPublish(Collections.singletonList("screenShareStream"));
        VoipCallManager.getInstance().getConnectionShareHelper().stopScreenShare();

        if (ExtendCameraManager.getInstance().isCapturing()) {
            ExtendCameraManager.getInstance().closeCamera();
        }
        if (PopUpCameraManager.getInstance().isCapturing()) {
            PopUpCameraManager.getInstance().enablePopUpCamera(false);
            syncLocalVideoState();
            ToastUtils.showLongToast(2131821364);
        }
        if (!ProductCfgManager.isPortraitEnabled(MediaType.SCREEN)) {
            RemoteAssistantToolUtils.getInstance().restoreLocalPortrait();
        }
    }

    /**
     * Close-and-disable is sent only when the stored role is 2 and the whiteboard is open. Every
     * other combination sends a plain close.
     */
    private void updateWhiteboardState() {
        if (UserRoleManager.getInstance().getShareRole() == 2
                && RwbController.getInstance().isWhiteboardOpened()) {
            HandwritingHelper.getInstance().sendCloseAndDisableMsg();
        } else {
            HandwritingHelper.getInstance().sendCloseMsg();
        }
    }

    private void prepareScreenShareUi() {
        HandwritingHelper.getInstance().sendCloseMsg();
        ToolMenuManager.getInstance().changeIconStatus("click_screen_share", 1);
        RemoteAssistantMainActivityProxy.getInstance().startApp();
    }

    /**
     * Handles old role 5. It turns the pop-up camera off after stopping its publish, resyncs the
     * toolbar camera, and sends a remote portrait command with true.
     */
    private void openPopUpCamera() {
        refreshMainSurface();
        ShareScreenAndCameraHelper.getInstance().clearShareDialog();
        updateWhiteboardState();
        StreamManager.getInstance().stopPublish(Collections.singletonList("popUpCameraStream"));
        PopUpCameraManager.getInstance().enablePopUpCamera(false);
        syncLocalVideoState();
        ToolViewManager.getInstance().sendRemotePortraitCommand(true);
        ToastUtils.showLongToast(2131821364);
    }

    /**
     * syncLocalVideoState
     */
    public void syncLocalVideoState() {
        // Consumes a one-shot flag. If PopUpCameraManager asks for the front camera, the toolbar
        // camera function is enabled and the flag cleared; otherwise the function is disabled.
        if (PopUpCameraManager.getInstance().isNeedOpenFrontCamera()) {
            ToolBarCameraFunctionManager.getInstance().enableCameraFunction(true);
            PopUpCameraManager.getInstance().setNeedOpenFrontCamera(false);
        } else {
            ToolBarCameraFunctionManager.getInstance().enableCameraFunction(false);
        }
    }

    /**
     * 创建单例实例
     *
     */
    private static class SingletonHolder {
        private static ShareController instance = new ShareController();
    }
}
