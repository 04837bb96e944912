/*
 * Shows a remote or shared video stream in a TextureView and, on demand, lays a handwriting
 * overlay over it, sized to the same aspect-fitted area. Whenever the texture's SurfaceTexture
 * becomes available, the fragment wraps it in a Surface and hands it to the call or camera manager
 * that the current share role selects. It then counts down latches, which lets background threads
 * waiting in the extend-camera open methods continue. Handwriting data goes to HandwritingHelper
 * and, for a presenter, drives the VIRTUAL media effect pipeline and ZoomEngine through
 * "SetBaseFrame", "Pause" and the writing callbacks. The fragment registers itself with
 * RemoteAssistantMainFragmentProxy in onActivityCreated and releases the proxy, handwriting view,
 * Surface and EffectResultHandler in onDestroy.
 */
package com.huawei.hiclass.classroom.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.hiclass.businessdelivery.common.feature.DeviceInfoFeature;
import com.huawei.hiclass.businessdelivery.common.feature.FoldScreenDeviceInfoManager;
import com.huawei.hiclass.businessdelivery.mediaprocess.impl.MediaCenter;
import com.huawei.hiclass.businessdelivery.report.ShareReport;
import com.huawei.hiclass.businessdelivery.session.StreamManager;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.action.ActionFactory;
import com.huawei.hiclass.classroom.action.ActionHandler;
import com.huawei.hiclass.classroom.calltoolbar.CallUiManager;
import com.huawei.hiclass.classroom.common.call.ShareScreenAndCameraHelper;
import com.huawei.hiclass.classroom.common.utils.RemoteAssistantToolUtils;
import com.huawei.hiclass.classroom.handwriting.CommonTextureListener;
import com.huawei.hiclass.classroom.handwriting.HandwritingHelper;
import com.huawei.hiclass.classroom.handwriting.TextureViewSizeCalculator;
import com.huawei.hiclass.classroom.toolbarcamera.ToolBarCameraFunctionManager;
import com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantMainActivity;
import com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantMainActivityProxy;
import com.huawei.hiclass.classroom.ui.tool.ToolMenuManager;
import com.huawei.hiclass.classroom.ui.view.ScalableTextureView;
import com.huawei.hiclass.classroom.wbds.zoom.ZoomEngine;
import com.huawei.hiclass.classroom.handwriting.callback.EngineListener;
import com.huawei.hiclass.classroom.handwriting.callback.HandWritingView;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.ui.utils.Size;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.common.utils.executor.ThreadPoolHelper;
import com.huawei.hiclass.extdevice.ExtDeviceManager;
import com.huawei.hiclass.videocallshare.call.PopUpCameraManager;
import com.huawei.hiclass.videocallshare.call.VoipCallManager;
import com.huawei.hiclass.videocallshare.camera.ExtendCameraManager;
import com.huawei.hiclass.videocallshare.camera.PortraitCameraManager;
import com.huawei.hiclass.videocallshare.effect.impl.JobMediaEffectManager;
import com.huawei.hiclass.videocallshare.effects.EffectResultHandler;
import com.huawei.hiclass.videocallshare.effects.preferences.EffectsPreferences;

import org.greenrobot.eventbus.EventBus;

/**
 * remote assistant main fragment
 *
 */
public class RemoteAssistantMainFragment extends Fragment {
    private static final String TAG = "RemoteAssistantMainFragment";

    /**
     * Inflated in onCreateView and searched again in onActivityCreated, so onCreateView must run
     * first.
     */
    private View mRootView;

    /**
     * Parent of both the remote TextureView and the handwriting view; its current width and height
     * bound every aspect-fit calculation below.
     */
    private RelativeLayout mMain;

    private ScalableTextureView mRemoteTextureView;

    private View mPlaceholderView;

    /**
     * Owned by this fragment: rebuilt from each newly available SurfaceTexture, released before it
     * is replaced and again in onDestroy.
     */
    private Surface mRemoteSurface;

    /**
     * Null until showHandwritingView creates it; releaseHandwriting and releaseHandwritingView set
     * it back to null, so each user checks for null first.
     */
    private HandWritingView mLocalHandWritingView;

    /**
     * Recomputed by updateHandwritingParams right before each add or layout update of the
     * handwriting view.
     */
    private RelativeLayout.LayoutParams mHandwritingViewLayout;

    /**
     * Set only when the host activity is a RemoteAssistantMainActivity; otherwise it stays null,
     * and goBackApplication and initEffectsAlgorithm fall back or return early.
     */
    private RemoteAssistantMainActivity mContext;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        com.huawei.hiclass.common.utils.Logger.info(TAG, "enter onActivityCreated");
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof RemoteAssistantMainActivity) {
            mContext = (RemoteAssistantMainActivity) fragmentActivity;
        }
        // Registers this instance so other components can reach it through the proxy; onDestroy
        // undoes this with release().
        RemoteAssistantMainFragmentProxy.getInstance().setFragment(this);
        mRemoteTextureView = mRootView.findViewById(com.huawei.hiclass.classroom.R.id.remote_texture_view);
        // The listener must be in place before the texture becomes available, or the first Surface
        // would never be created and dispatched.
        setupRemoteVideoListener();
        // Outside a share, the placeholder follows whether the proxy reports the frontend as
        // visible; during a share it is left as the layout set it.
        if (!UserRoleManager.getInstance().isInShare()) {
            setPlaceholderVisible(RemoteAssistantMainActivityProxy.getInstance().isFrontendVisible());
        }
        // Effect results are turned into matrices and forwarded to ZoomEngine, which keeps the
        // handwriting overlay aligned with the processed video.
        EffectResultHandler.getInstance().initialize(matrix -> ZoomEngine.getInstance().setEffectMatrix(matrix));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        com.huawei.hiclass.common.utils.Logger.debug(TAG, "onConfigurationChanged, newConfig.orientation: {0}",
            newConfig.orientation);
        // Posting with a delay lets mMain be laid out in the new orientation first, so
        // updateTextureViewSize reads the new width and height instead of the old ones.
        if (mMain != null) {
            mMain.postDelayed(this::updateTextureViewSize, HandwritingHelper.POST_DELAY_MS);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        com.huawei.hiclass.common.utils.Logger.debug(TAG, "onCreateView");
        // attachToRoot is false because the Fragment framework adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(com.huawei.hiclass.classroom.R.layout.remote_expression_assistant_activity_main,
            container, false);
        mMain = mRootView.findViewById(com.huawei.hiclass.classroom.R.id.main);
        mPlaceholderView = mRootView.findViewById(com.huawei.hiclass.classroom.R.id.remote_placeholder);
        return mRootView;
    }

    @Override
    public void onDestroy() {
        com.huawei.hiclass.common.utils.Logger.info(TAG, "onDestroy");
        super.onDestroy();
        // The proxy is released first so that no outside caller reaches this fragment while its
        // views and Surface are being torn down.
        RemoteAssistantMainFragmentProxy.getInstance().release();
        releaseHandwriting();
        // The Surface wraps the TextureView's SurfaceTexture; releasing it here frees the native
        // buffer queue it holds.
        if (mRemoteSurface != null) {
            mRemoteSurface.release();
            mRemoteSurface = null;
        }
        EffectResultHandler.getInstance().release();
    }

    @Override
    public void onResume() {
        com.huawei.hiclass.common.utils.Logger.debug(TAG, "enter onResume");
        super.onResume();
        // Back in the foreground, the mini portrait is shown again when the toolbar camera
        // function is usable and the next share role is not 5.
        if (isRemoteShareActive()) {
            CallUiManager.getInstance().showMiniPortrait();
        }
        // If the extend camera was open before the pause, it is reopened into the current
        // mRemoteSurface; a blank camera id only logs an error and skips the reopen.
        if (ExtendCameraManager.getInstance().isCameraOpened()) {
            String extCameraId = ExtDeviceManager.getInstance().getCameraId();
            if (StringUtils.isBlankString(extCameraId)) {
                com.huawei.hiclass.common.utils.Logger.error(TAG, "openExtendCamera cameraId is null or empty");
                return;
            }
            ExtendCameraManager.getInstance().openCamera(extCameraId, mRemoteSurface);
        }
    }

    /**
     * 判断工具栏摄像头功能是否可用，且下一共享角色不为 5
     *
     * @return boolean
     */
    private boolean isRemoteShareActive() {
        // True only when both conditions hold; the role value is compared as a raw number from
        // UserRoleManager.
        return ToolBarCameraFunctionManager.getInstance().isCameraFunctionOpenAndEnabled()
            && UserRoleManager.getInstance().getNextRole() != 5;
    }

    /**
     * 判断是否为竖屏旋转
     *
     * @return boolean
     */
    private boolean isPortraitRotated() {
        // ROTATION_0 and ROTATION_180 are the upright orientations, so either one counts as
        // portrait for the remote device.
        return HandwritingHelper.getInstance().getRemoteOrientation() == Surface.ROTATION_0
            || HandwritingHelper.getInstance().getRemoteOrientation() == Surface.ROTATION_180;
    }

    /**
     * Runs on a pool thread once the texture latch has been released. Each exit finishes action 3:
     * the two failure paths call finishAction, while success opens the camera, watches for the
     * device going offline, publishes the stream, sets up effects, reports the start and calls
     * finishActionRole(true).
     */
    private void startExtendCameraStream() {
        if (mRemoteSurface == null) {
            com.huawei.hiclass.common.utils.Logger.error(TAG,
                "openExtendCamera. mRemoteSurface is null");
            // Without a Surface there is no target for the camera frames, so the pending action is
            // finished and nothing is opened or reported.
            ActionFactory.getInstance().getAction(3)
                .ifPresent(ActionHandler::finishAction);
            return;
        }
        String extCameraId = ExtDeviceManager.getInstance().getCameraId();
        if (StringUtils.isBlankString(extCameraId)) {
            com.huawei.hiclass.common.utils.Logger.error(TAG,
                "openExtendCamera cameraId is null or empty");
            // The share start is reported as failed with these codes before the pending action is
            // closed.
            ShareReport.getInstance().reportStartShare(992200024, false,
                2105);
            ActionFactory.getInstance().getAction(3)
                .ifPresent(ActionHandler::finishAction);
            return;
        }
        ExtendCameraManager.getInstance().openCamera(extCameraId, mRemoteSurface);
        // The offline callback is registered before the stream is published, so a device that
        // drops out right after opening still triggers the stop handling.
        observeCameraShareStop();
        StreamManager.getInstance().publishStreamAsync("extendCameraStream");
        initEffectsAlgorithm();
        ShareReport.getInstance().reportStartShare(992200024, true,
            0);
        ActionFactory.getInstance().getAction(3)
            .ifPresent(actionHandler -> actionHandler.finishActionRole(true));
    }

    /**
     * When the extend camera is already capturing, its output is redirected to the new Surface;
     * otherwise the camera is opened on a pool thread to keep the camera call off the UI thread.
     */
    private void setExtendCameraInitiatorSurface() {
        // 共享外接摄像头时，set surface 为共享外接摄像头的surface
        boolean isOpen = ExtendCameraManager.getInstance().isCapturing();
        if (isOpen) {
            com.huawei.hiclass.common.utils.Logger.debug(TAG,
                "SHARE_ROLE_EXT_CAMERA_INITIATOR camera is open.");
            ExtendCameraManager.getInstance().updateLocalVideo(mRemoteSurface);
        } else {
            com.huawei.hiclass.common.utils.Logger.debug(TAG,
                "SHARE_ROLE_EXT_CAMERA_INITIATOR camera is close.");
            ThreadPoolHelper.getInstance().execute(() -> {
                com.huawei.hiclass.common.utils.Logger.warn(TAG, "SHARE_ROLE_EXT_CAMERA_INITIATOR start open extern camera");
                // The Surface is checked again inside the task because the field can change
                // between scheduling and running.
                if (mRemoteSurface == null) {
                    com.huawei.hiclass.common.utils.Logger.error(TAG, "openExtendCamera. mRemoteSurface is null");
                    return;
                }
                com.huawei.hiclass.common.utils.Logger.warn(TAG, "start setupLocalVideo");
                String extCameraId = ExtDeviceManager.getInstance().getCameraId();
                if (StringUtils.isBlankString(extCameraId)) {
                    com.huawei.hiclass.common.utils.Logger.error(TAG,
                        "openExtendCamera cameraId is null or empty");
                    return;
                }
                ExtendCameraManager.getInstance().openCamera(extCameraId, mRemoteSurface);
                initEffectsAlgorithm();
            });
        }
    }

    private void setPortraitStreamSurface() {
        VoipCallManager.getInstance().setupRemoteVideo("portraitStream",
            mRemoteSurface);
    }

    /**
     * If the pop-up camera is already capturing, only its output Surface is swapped. Otherwise it
     * is started in order: set the surface, publish "popUpCameraStream", close the portrait camera
     * if needed, enable the pop-up camera, then finish action 5.
     */
    private void setPopupCameraInitiatorSurface() {
        if (PopUpCameraManager.getInstance().isCapturing()) {
            com.huawei.hiclass.common.utils.Logger.debug(TAG,
                "pop-up camera is open.");
            PopUpCameraManager.getInstance().updatePopCameraSurface(mRemoteSurface);
        }
        else {
            com.huawei.hiclass.common.utils.Logger.debug(TAG, "setPopupCameraInitiatorSurface");
            if (mRemoteSurface == null) {
                com.huawei.hiclass.common.utils.Logger.error(TAG, "openPopupCamera. mRemoteSurface is null");
                return;
            }
            com.huawei.hiclass.common.utils.Logger.debug(TAG, "start setupLocalVideo");
            PopUpCameraManager.getInstance().setLocalPopVideoSurface(mRemoteSurface);
            StreamManager.getInstance().publishStreamAsync("popUpCameraStream");
            syncLocalCameraState();
            PopUpCameraManager.getInstance().
                enablePopUpCamera(true);
            ActionFactory.getInstance().getAction(5)
                .ifPresent(actionHandler -> actionHandler.finishActionRole(true));
        }
    }

    /**
     * Picks the stream target from the share role. Roles 0, 2, 4 and 6 bind a named remote stream
     * through VoipCallManager, and roles 1, 3 and 5 go to the local camera helpers. Any other
     * value only logs a warning, and the new Surface stays unused.
     */
    private void dispatchRemoteSurface() {
        int shareRole = UserRoleManager.getInstance().getShareRole();
        com.huawei.hiclass.common.utils.Logger.info(TAG, "setRemoteSurface shareRole: {0}, mRemoteSurface={1}",
            shareRole, mRemoteSurface);
        switch (shareRole) {
            case 0:
                setPortraitStreamSurface();
                break;
            case 1:
                setScreenInitiatorSurface();
                break;
            case 2:
                VoipCallManager.getInstance().setupRemoteVideo("screenShareStream", mRemoteSurface);
                break;
            case 3:
                setExtendCameraInitiatorSurface();
                break;
            case 4:
                VoipCallManager.getInstance().setupRemoteVideo("extendCameraStream",
                    mRemoteSurface);
                break;
            case 5:
                setPopupCameraInitiatorSurface();
                break;
            case 6:
                VoipCallManager.getInstance()
                    .setupRemoteVideo("popUpCameraStream", mRemoteSurface);
                break;
            default:
                com.huawei.hiclass.common.utils.Logger.warn(TAG, "setRemoteSurface set no stream");
                break;
        }
    }

    /**
     * For role 1 the Surface is handed over only when the extend camera is capturing; otherwise
     * nothing is bound.
     */
    private void setScreenInitiatorSurface() {
        if (ExtendCameraManager.getInstance().isCapturing()) {
            com.huawei.hiclass.common.utils.Logger.debug(
                TAG, "setScreenInitiatorSurface ext camera is open.");
            ExtendCameraManager.getInstance().updateLocalVideo(mRemoteSurface);
        }
    }

    /**
     * Synchronized so that two overlapping calls cannot each create a view and leave the field
     * pointing at the one that was not kept.
     */
    private synchronized void initHandwritingView() {
        mLocalHandWritingView = HandwritingHelper.getInstance().createHandwritingView();
        mLocalHandWritingView.setHandWritingListener(new HandwritingDataListener());
    }

    /**
     * Engine callbacks for the local handwriting view: load once the engine is initialized, mark
     * the view ready once it has loaded, and forward each stroke packet.
     */
    private class HandwritingDataListener implements EngineListener {
        @Override
        public void onEngineInit() {
            com.huawei.hiclass.common.utils.Logger.debug(TAG, "setEduPaintListener onEngineInit");
            mLocalHandWritingView.load();
        }

        @Override
        public void onDataReceived(byte[] data) {
            if (data == null) {
                com.huawei.hiclass.common.utils.Logger.warn(TAG, "onSendData param is null");
                return;
            }
            com.huawei.hiclass.common.utils.Logger.debug(TAG, "onSendData hwEduRemoteData size:{0}", data.length);
            // Data is forwarded only while the view exists and writing is allowed; any other
            // packet is dropped without a message.
            if (mLocalHandWritingView != null && mLocalHandWritingView.isAllowWriting()) {
                // The effect-pipeline steps apply only to a presenter who is annotating; other
                // users just forward the data.
                if (UserRoleManager.getInstance().isPresenter() && HandwritingHelper.getInstance().isAnnotating()) {
                    // The first non-empty stroke fixes the current frame as the base for
                    // "SetBaseFrame" and turns on zoom tracking. Later strokes skip this until
                    // clearHandwriting resets isFirst to true.
                    if (!mLocalHandWritingView.isEmpty()) {
                        if (mLocalHandWritingView.isFirst()) {
                            MediaCenter.dispatchMessage(MediaType.VIRTUAL, "SetBaseFrame");
                            ZoomEngine.getInstance().setEnabled(true);
                        }
                        mLocalHandWritingView.setIsFirst(false);
                    }
                    // "Pause" is dispatched on every packet in this branch, including the first
                    // one, and EffectResultHandler is told that writing is in progress.
                    MediaCenter.dispatchMessage(MediaType.VIRTUAL, "Pause");
                    EffectResultHandler.getInstance().onWriting();
                }
                HandwritingHelper.getInstance().sendPenkitData(data);
            }
        }

        @Override
        public void onLoaded() {
            com.huawei.hiclass.common.utils.Logger.info(TAG, "mLocalHandWritingView onLoaded");
            mLocalHandWritingView.setIsLoadReady(true);
        }
    }

    /**
     * Inside an active share the overlay matches the fitted camera texture. Otherwise it is fitted
     * to the local device's screen size, with width and height swapped for a portrait rotation
     * unless a fold screen is expanded.
     */
    private void updateHandwritingParams() {
        if (UserRoleManager.getInstance().isInActiveShare()) {
            calculateShareCameraWritingViewSize();
        } else {
            int width;
            int height;
            DeviceInfoFeature localDeviceInfo = getDeviceInfoFeature();
            if (isFoldScreenExpanded(localDeviceInfo)) {
                width = localDeviceInfo.getScreenWidth();
                height = localDeviceInfo.getScreenHeight();
            } else {
                width = isPortraitRotated() ? localDeviceInfo.getScreenHeight()
                    : localDeviceInfo.getScreenWidth();
                height = isPortraitRotated() ? localDeviceInfo.getScreenWidth()
                    : localDeviceInfo.getScreenHeight();
            }
            com.huawei.hiclass.common.utils.Logger.debug(TAG,
                "updateHandwritingParams, remoteDevice size : wid={0}, height={1}", width, height);
            // With an unknown size (either side 0) the overlay simply fills mMain, which also
            // avoids dividing by zero below.
            if (width == 0 || height == 0) {
                mHandwritingViewLayout = new RelativeLayout.LayoutParams(mMain.getWidth(), mMain.getHeight());
            } else {
                RelativeLayout.LayoutParams layoutParams;
                // Compares aspect ratios by cross-multiplying. For example, mMain 1000x800 with
                // size 1600x900 gives 1,280,000 > 900,000, so the overlay is 1000 wide and
                // 900*1000/1600 = 562 high, with topMargin (800-562)/2 = 119.
                if (mMain.getHeight() * width > mMain.getWidth() * height) {
                    int handwritingViewHeight = height * mMain.getWidth() / width;
                    layoutParams = new RelativeLayout.LayoutParams(mMain.getWidth(), handwritingViewHeight);
                    layoutParams.topMargin = (mMain.getHeight() - handwritingViewHeight) / 2;
                } else {
                    int handwritingViewWidth = width * mMain.getHeight() / height;
                    layoutParams = new RelativeLayout.LayoutParams(handwritingViewWidth, mMain.getHeight());
                    layoutParams.setMarginStart((mMain.getWidth() - handwritingViewWidth) / 2);
                }
                mHandwritingViewLayout = layoutParams;
            }
        }
    }

    /**
     * Callers never get null: a missing manager value is replaced by a freshly constructed
     * DeviceInfoFeature.
     */
    private DeviceInfoFeature getDeviceInfoFeature() {
        DeviceInfoFeature localDeviceInfo = FoldScreenDeviceInfoManager.getLocalDeviceInfo();
        if (localDeviceInfo == null) {
            com.huawei.hiclass.common.utils.Logger.warn(TAG,
                "get DeviceInfoFeature is null, return new DeviceInfoFeature");
            localDeviceInfo = new DeviceInfoFeature();
        }
        return localDeviceInfo;
    }

    private void goBackApplication() {
        Logger.debug(TAG, "goBackApplication");
        // With a host activity, the activity brings the app back itself; without one, a new start
        // intent for the main activity is sent from the application context.
        if (mContext != null) {
            Logger.debug(TAG, "startApp");
            mContext.startApp();
        } else {
            Logger.debug(TAG, "moveActivityToFront");
            Intent intent = new Intent(ApplicationUtil.getContext(), RemoteAssistantMainActivity.class);
            SafeUtil.startActivitySafely(intent, ApplicationUtil.getApplication());
        }
    }

    /**
     * Reads the user's document-correction and mark-follow settings, applies them to the VIRTUAL
     * effect manager, clears the zoom matrix, and then sends "Init". It returns early without a
     * host activity, because the settings need a Context.
     */
    private void initEffectsAlgorithm() {
        RemoteAssistantMainActivity context = mContext;
        if (context == null) {
            Logger.warn(TAG, "Context is null, initEffectsAlgorithm failed.");
            return;
        }
        boolean isTextRectifyEnabled = EffectsPreferences.isTextRectifyEnabled(context);
        boolean isMarkFollowEnabled = EffectsPreferences.isMarkFollowEnabled(mContext);
        Logger.debug(TAG,
            "Init algorithms,is textRectify enable: {0}, is mark follow enable: {1}", isTextRectifyEnabled,
            isMarkFollowEnabled);
        setHandwritingFollow(isMarkFollowEnabled);
        setDocumentCorrection(isTextRectifyEnabled);
        ZoomEngine.getInstance().resetEffectMatrix();
        MediaCenter.dispatchMessage(MediaType.VIRTUAL, "Init");
    }

    /**
     * Re-adding the texture view makes a new SurfaceTexture become available. The pool task waits
     * on the latch that the texture listener counts down, so startExtendCameraStream sees the new
     * Surface.
     */
    public void openExtendCameraShare() {
        com.huawei.hiclass.common.utils.Logger.debug(TAG, "openExtendCamera");
        rebindRemoteTextureView();
        ShareScreenAndCameraHelper.getInstance().setSharing(false);
        RemoteAssistantToolUtils.getInstance().onFrontCameraClosed(MediaType.VIRTUAL);
        // The latch is created before the view change can fire onSurfaceTextureAvailable, so the
        // countdown cannot happen before a latch exists to release.
        ShareScreenAndCameraHelper.getInstance().initExtCameraLatch();
        ThreadPoolHelper.getInstance().execute(() -> {
            ShareScreenAndCameraHelper.getInstance().awaitExtCameraLatch();
            startExtendCameraStream();
        });
    }

    /**
     * Same latch-then-start sequence as openExtendCameraShare, but it neither clears the sharing
     * flag nor reports the front camera as closed.
     */
    public void openLowLatencyCamera() {
        com.huawei.hiclass.common.utils.Logger.debug(TAG, "openExtendLLCamera");
        rebindRemoteTextureView();
        ShareScreenAndCameraHelper.getInstance().initExtCameraLatch();
        ThreadPoolHelper.getInstance().execute(() -> {
            ShareScreenAndCameraHelper.getInstance().awaitExtCameraLatch();
            startExtendCameraStream();
        });
    }

    /**
     * Does nothing when MediaCenter has no effect manager for VIRTUAL.
     */
    private void setDocumentCorrection(boolean isOpen) {
        MediaCenter.getEffectManager(MediaType.VIRTUAL)
            .ifPresent(effectManager -> effectManager.setEffectEnabled(
                "document_correction", isOpen));
    }

    /**
     * 设置标识追踪功能
     *
     * @param isOpen isOpen
     */
    private void setHandwritingFollow(boolean isOpen) {
        MediaCenter.getEffectManager(MediaType.VIRTUAL)
            .ifPresent(effectManager -> effectManager.setEffectEnabled(
                "handwriting_follow", isOpen));
    }

    /**
     * 计算共享摄像头场景手写板size
     */
    private void calculateShareCameraWritingViewSize() {
        // Fits the calculated texture size into mMain. For example, texture 1920x1080 in mMain
        // 2000x800: 2,160,000 > 1,536,000, so the height is 800 and the width is 1920*800/1080 =
        // 1422.
        Size size = TextureViewSizeCalculator.getInstance().getTextureViewSize();
        int height = size.getHeight();
        int width = size.getWidth();
        com.huawei.hiclass.common.utils.Logger.debug(TAG, "calculateShareCameraScenarioWritingViewSize ->width{0}, height{1}",
            width, height);
        int tempHeight = height;
        int tempWidth = width;
        if (mMain.getWidth() * tempHeight > mMain.getHeight() * tempWidth) {
            tempHeight = mMain.getHeight();
            tempWidth = width * tempHeight / height;
        } else {
            tempWidth = mMain.getWidth();
            tempHeight = height * tempWidth / width;
        }

        com.huawei.hiclass.common.utils.Logger.debug(TAG,
            "calculateShareCameraWritingViewSize, mMain:wid={0}, height={1}, "
                + "width:{2}, height:{3}", mMain.getWidth(), mMain.getHeight(),
            tempWidth, tempHeight);

        mHandwritingViewLayout = new RelativeLayout.LayoutParams(tempWidth, tempHeight);
        // The margin goes on the axis with more free space. In the 2000x800 example, 578 > 0 gives
        // marginStart 289; otherwise the view is centered vertically with topMargin.
        if (mMain.getWidth() - tempWidth > mMain.getHeight() - tempHeight) {
            mHandwritingViewLayout.setMarginStart((mMain.getWidth() - tempWidth) / 2);
        } else {
            mHandwritingViewLayout.topMargin = (mMain.getHeight() - tempHeight) / 2;
        }
    }

    /**
     * When the external device goes offline, a presenter who is not already sharing posts
     * "stopCameraShare" on the EventBus; other users only get the debug logs.
     */
    private void observeCameraShareStop() {
        ExtDeviceManager.getInstance().setOffLineCallback(() -> {
            com.huawei.hiclass.common.utils.Logger.debug(TAG, "UserRoleManager is {0}",
                UserRoleManager.getInstance().getShareRole());
            com.huawei.hiclass.common.utils.Logger.debug(TAG, "isActiveHangup is {0}",
                ShareScreenAndCameraHelper.getInstance().isSharing());
            if (UserRoleManager.getInstance().isPresenter()
                && !ShareScreenAndCameraHelper.getInstance().isSharing()) {
                EventBus.getDefault().post(new KeyValue("stopCameraShare"));
                com.huawei.hiclass.common.utils.Logger.info(TAG, "STOP_CAMERA_SHARE");
            }
        });
    }

    /**
     * Before the pop-up camera starts, an enabled portrait camera is closed, and a successful
     * close (return 0) marks the front camera to be reopened later. The toolbar camera function is
     * updated either way.
     */
    private void syncLocalCameraState() {
        boolean isLocalCameraOpen = PortraitCameraManager.getInstance().isEnabled();
        com.huawei.hiclass.common.utils.Logger.debug(TAG, "isLocalCameraOpen={0}", isLocalCameraOpen);
        if (isLocalCameraOpen) {
            boolean isCameraSuccess = PortraitCameraManager.getInstance().closeSingleCamera() == 0;
            com.huawei.hiclass.common.utils.Logger.debug(TAG, "isCameraSuccess={0}", isCameraSuccess);
            if (isCameraSuccess) {
                PopUpCameraManager.getInstance().setNeedOpenFrontCamera(true);
            }
        }
        ToolBarCameraFunctionManager.getInstance().disableCameraFunction(false);
    }

    /**
     * 清除手写内容
     */
    public void clearHandwriting() {
        if (mLocalHandWritingView != null) {
            mLocalHandWritingView.setIsFirst(true);
            MediaCenter.dispatchMessage(MediaType.VIRTUAL, "ClearMatrix");
            mLocalHandWritingView.clear();
            ZoomEngine.getInstance().resetEffectMatrix();
            ZoomEngine.getInstance().setEnabled(false);
        }
    }

    /**
     * 释放手写板内容
     */
    public void releaseHandwriting() {
        // Also disables writing and reports the annotation as stopped. The field is cleared even
        // when mMain is null, so the view is then dropped without being removed from a layout.
        if (mMain != null && mLocalHandWritingView != null) {
            mLocalHandWritingView.clear();
            mLocalHandWritingView.release();
            mLocalHandWritingView.setIsAllowWriting(false);
            mMain.removeView(mLocalHandWritingView.getView());
            HandwritingHelper.getInstance().reportStopAnnotate();
        }
        mLocalHandWritingView = null;
    }

    /**
     * 重新绑定TextureView
     */
    public void rebindRemoteTextureView() {
        // Runs on the UI thread because it changes the view tree. Removing and re-adding the
        // texture view gives it a new SurfaceTexture, and index 0 puts it below the handwriting
        // overlay.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                mMain.removeView(mRemoteTextureView);
                mMain.addView(mRemoteTextureView, 0);
            });
        }
    }

    /**
     * 解除绑定TextureView
     */
    public void unbindRemoteTextureView() {
        if (mMain == null) {
            com.huawei.hiclass.common.utils.Logger.warn(TAG, "mMain is null.");
            return;
        }
        // Posted to mMain's queue and checked again when run, since either field may have changed
        // before the message is handled.
        mMain.post(() -> {
            if (mMain != null && mRemoteTextureView != null) {
                mMain.removeView(mRemoteTextureView);
            }
        });
    }

    /**
     * 释放并移除手写板
     */
    public void releaseHandwritingView() {
        // Unlike releaseHandwriting, this keeps the writing flag and does not report that
        // annotation stopped.
        if (mLocalHandWritingView != null) {
            mLocalHandWritingView.clear();
            mLocalHandWritingView.release();
            mMain.removeView(mLocalHandWritingView.getView());
            mLocalHandWritingView = null;
        }
    }

    /**
     * updateTextureViewSize
     */
    public void updateTextureViewSize() {
        com.huawei.hiclass.common.utils.Logger.debug(TAG, "updateTextureViewSize");
        // During an active share the texture is aspect-fitted into mMain with the same
        // cross-multiply rule as calculateShareCameraWritingViewSize, and the result is handed to
        // ZoomEngine and to a JobMediaEffectManager.
        if (UserRoleManager.getInstance().isInActiveShare()) {
            Size size = TextureViewSizeCalculator.getInstance().getTextureViewSize();
            int height = size.getHeight();
            int width = size.getWidth();
            com.huawei.hiclass.common.utils.Logger.debug(TAG, "updateTextureViewSize ->width {0}, height {1}",
                width, height);
            int tempHeight = height;
            int tempWidth = width;
            if (mMain.getWidth() * tempHeight > mMain.getHeight() * tempWidth) {
                tempHeight = mMain.getHeight();
                tempWidth = width * tempHeight / height;
            } else {
                tempWidth = mMain.getWidth();
                tempHeight = height * tempWidth / width;
            }
            com.huawei.hiclass.common.utils.Logger.debug(TAG,
                "updateTextureViewSize, mMain:wid={0}, height={1}; tempWidth:{2}, tempHeight:{3}",
                mMain.getWidth(), mMain.getHeight(), tempWidth, tempHeight);
            ZoomEngine.getInstance().setVideoViewSize(tempWidth, tempHeight);

            android.view.ViewGroup.LayoutParams textureViewlayoutParams = mRemoteTextureView.getLayoutParams();
            textureViewlayoutParams.width = tempWidth;
            textureViewlayoutParams.height = tempHeight;
            mRemoteTextureView.setLayoutParams(textureViewlayoutParams);
            int finalTempWidth = tempWidth;
            int finalTempHeight = tempHeight;
            // Only the JobMediaEffectManager implementation has its effect initialized with the
            // new size; other managers are left unchanged.
            MediaCenter.getEffectManager(MediaType.VIRTUAL).ifPresent(mediaEffectManager -> {
                if (mediaEffectManager instanceof JobMediaEffectManager) {
                    ((JobMediaEffectManager) mediaEffectManager).initEffect(finalTempWidth, finalTempHeight);
                }
            });
        } else {
            // Outside a share, the texture takes the full screen size reported by the activity
            // proxy, and ZoomEngine gets the same values.
            android.view.ViewGroup.LayoutParams textureViewlayoutParams = mRemoteTextureView.getLayoutParams();
            textureViewlayoutParams.height = RemoteAssistantMainActivityProxy.getInstance().getScreenHeight();
            textureViewlayoutParams.width = RemoteAssistantMainActivityProxy.getInstance().getScreenWidth();
            ZoomEngine.getInstance()
                .setVideoViewSize(textureViewlayoutParams.width, textureViewlayoutParams.height);
            mRemoteTextureView.setLayoutParams(textureViewlayoutParams);
        }
    }

    /**
     * 设置及开启占位图
     *
     * @param visible 是否可见
     */
    public void setPlaceholderVisible(boolean visible) {
        if (mPlaceholderView != null) {
            mPlaceholderView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 更新手写板
     */
    public void refreshHandwritingView() {
        // Does nothing until a handwriting view exists; otherwise the texture is resized first so
        // the overlay layout follows the new size.
        if (mLocalHandWritingView == null) {
            return;
        }
        updateTextureViewSize();
        addHandwritingView(false);
    }

    /**
     * 退出远程能力
     */
    public void exitRemoteAssistant() {
        // Tells the other side that handwriting is closing and dismisses any tool popup before the
        // app is brought back.
        HandwritingHelper.getInstance().sendCloseMsg();
        ToolMenuManager.getInstance().dismissPopupWindow();
        goBackApplication();
    }

    /**
     * True only when the fold screen type and fold state both equal 1; a null feature counts as
     * not expanded.
     */
    private boolean isFoldScreenExpanded(DeviceInfoFeature deviceInfoFeature) {
        Logger.debug(TAG, "isFoldScreenInExpandState");
        return deviceInfoFeature != null
                && deviceInfoFeature.getFoldScreenType() == 1
                && deviceInfoFeature.getFoldScreenState() == 1;
    }

    /**
     * Returns false when no VIRTUAL effect manager exists.
     */
    private boolean isFeatureEnabled(String feature) {
        return MediaCenter.getEffectManager(MediaType.VIRTUAL)
            .map(mediaEffectManager -> mediaEffectManager.isEffectEnabled(feature))
            .orElse(false);
    }

    /**
     * 接收手指数据
     *
     * @param data data
     */
    void onAcceptFingerData(byte[] data) {
        // Remote finger data is applied to the local view first. The effect steps then run only
        // for a presenter with "handwriting_follow" enabled, unlike onDataReceived, which checks
        // for annotation instead.
        if (mLocalHandWritingView == null) {
            Logger.warn(TAG, "no handwriting view available for the hwEduRemoteData");
            return;
        }

        mLocalHandWritingView.onAcceptData(data);
        Logger.debug(TAG, "acceptFingerData, mLocalHandWritingView");

        if (!UserRoleManager.getInstance().isPresenter() || !isHandwritingFollowEnabled()) {
            return;
        }

        if (!mLocalHandWritingView.isEmpty()) {
            if (mLocalHandWritingView.isFirst()) {
                MediaCenter.dispatchMessage(MediaType.VIRTUAL, "SetBaseFrame");
                ZoomEngine.getInstance().setEnabled(true);
            }
            mLocalHandWritingView.setIsFirst(false);
        }

        MediaCenter.dispatchMessage(MediaType.VIRTUAL, "Pause");
        EffectResultHandler.getInstance().onWriting();
    }

    /**
     * The listener creates the shared Surface and releases both latches. On teardown it returns
     * the orientation request to unspecified.
     */
    private void setupRemoteVideoListener() {
        Logger.debug(TAG, "setRemoteVideoViewListener");
        mRemoteTextureView.setSurfaceTextureListener(new CommonTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(
                    SurfaceTexture surface, int width, int height) {
                // In an active share on a device that supports rotation, the activity is locked to
                // landscape before the texture is sized.
                if (getActivity() != null && UserRoleManager.getInstance().isInActiveShare()
                        && HandwritingHelper.getInstance().isRotateSupported()) {
                    getActivity().setRequestedOrientation(ActivityInfo.
                        SCREEN_ORIENTATION_LANDSCAPE);
                }
                com.huawei.hiclass.common.utils.Logger.info(TAG, "remote surface width is {0}, height is {1}", width,
                    height);
                // The size is updated before the Surface is dispatched, so stream consumers start
                // on a view that already has its final dimensions.
                updateTextureViewSize();
                if (surface != null) {
                    com.huawei.hiclass.common.utils.Logger.info(TAG, "Go to and start Surface");
                    // The previous Surface wraps the old SurfaceTexture; releasing it before
                    // replacing it keeps it from lingering unreleased.
                    if (mRemoteSurface != null) {
                        mRemoteSurface.release();
                    }
                    mRemoteSurface = new Surface(surface);
                    dispatchRemoteSurface();
                    // Counted down only after dispatch, so threads waiting in the extend-camera
                    // open methods resume with mRemoteSurface already set.
                    ShareScreenAndCameraHelper.getInstance().countDownExtCameraLatch();
                    ShareScreenAndCameraHelper.getInstance().countDownExtCameraAvailableLatch();
                } else {
                    com.huawei.hiclass.common.utils.Logger.error(TAG, "remote surface null");
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                Logger.debug(TAG, "onSurfaceTextureDestroyed");
                if (getActivity() != null && HandwritingHelper.getInstance().isRotateSupported()) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
                // Returning true tells TextureView to release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    private boolean isHandwritingFollowEnabled() {
        return isFeatureEnabled("handwriting_follow");
    }

    /**
     * Pass true for the first insertion into mMain and false to update the layout of a view that
     * is already attached. A view that is null or has no View returns early.
     */
    private void addHandwritingView(boolean isInit) {
        if (mLocalHandWritingView == null || mLocalHandWritingView.getView() == null) {
            return;
        }
        updateHandwritingParams();
        Logger.info(TAG, "addLocalEduWritingView, width:{0}, height:{1}, isInit:{2}",
            mHandwritingViewLayout.width, mHandwritingViewLayout.height, isInit);
        ZoomEngine.getInstance()
            .setWritingViewSize(mHandwritingViewLayout.width, mHandwritingViewLayout.height);
        // The writing canvas and, during an active share, the view are scaled by 1.5 and the pen
        // width by 0.67, close to 1/1.5, so drawn strokes keep their apparent thickness.
        ZoomEngine.getInstance().setWritingCanvasScale(
            1.5F,
            1.5F);
        if (UserRoleManager.getInstance().isInActiveShare()) {
            mLocalHandWritingView.setViewSizeScale(
                1.5F,
                1.5F);
            mLocalHandWritingView.setPenWidthScale(0.67F);
        }

        if (isInit) {
            mMain.addView(mLocalHandWritingView.getView(), mHandwritingViewLayout);
        } else {
            mMain.updateViewLayout(mLocalHandWritingView.getView(), mHandwritingViewLayout);
        }
        // Writing is allowed only when the pen kit state equals 2.
        mLocalHandWritingView.setIsAllowWriting(
            HandwritingHelper.getInstance().getPenkitState() == 2);
        mLocalHandWritingView.setViewSize(mHandwritingViewLayout.width, mHandwritingViewLayout.height);
        mLocalHandWritingView.setCalculateSize(mHandwritingViewLayout.width, mHandwritingViewLayout.height);
        mLocalHandWritingView.zoomHandwritingContent();
    }

    /**
     * setHandwritingVisible
     *
     * @param isVisible is visible
     */
    public void setHandwritingVisible(boolean isVisible) {
        // Each call switches ZoomEngine to video-only zoom. True releases the handwriting view and
        // resets zoom; false only hides the view, stops writing and reports that annotation
        // stopped.
        ZoomEngine.getInstance().setVideoZoomOnly(true);
        if (isVisible) {
            releaseHandwriting();
            ZoomEngine.getInstance().reset();
        } else {
            if (mLocalHandWritingView != null) {
                mLocalHandWritingView.getView().setVisibility(View.INVISIBLE);
                mLocalHandWritingView.setIsAllowWriting(false);
                HandwritingHelper.getInstance().reportStopAnnotate();
            }
        }
    }

    /**
     * setupRemoteSurface
     *
     * @param streamType stream type
     * @param isSwitch is switch
     */
    public void onRemoteStreamSetup(String streamType, boolean isSwitch) {
        // The stream arguments are only logged. Rebinding produces a new Surface, which
        // dispatchRemoteSurface then routes by share role.
        Logger.info(TAG, "setupRemoteSurface, streamId: {0}, isNewStream: {1}", streamType, isSwitch);
        rebindRemoteTextureView();
    }

    /**
     * Enables or disables both local writing and sending to the remote side. On enable, a pending
     * remote-annotating flag makes the view reset its pen type once and clears the flag.
     */
    public void setWritingEnabled(boolean isEnabled) {
        if (mLocalHandWritingView != null) {
            mLocalHandWritingView.setIsAllowWriting(isEnabled);
            mLocalHandWritingView.setRemoteDataSend(isEnabled);
            if (isEnabled) {
                if (HandwritingHelper.getInstance().isRemoteAnnotating()) {
                    mLocalHandWritingView.initHandwritingPenType();
                    HandwritingHelper.getInstance().setRemoteAnnotating(false);
                }
            }
        }
    }
    /**
     * Turns off video-only zoom. An existing view is shown again and relaid out, with the start
     * reported only if it was hidden; otherwise a new view is created, added and given the
     * helper's feature map when one exists.
     */
    public void showHandwritingView() {
        ZoomEngine.getInstance().setVideoZoomOnly(false);
        if (mLocalHandWritingView != null) {
            Logger.info(TAG, "mLocalHandWritingView already existed");
            if (mLocalHandWritingView.getView().getVisibility() != View.VISIBLE) {
                HandwritingHelper.getInstance().reportStartAnnotate();
            }
            mLocalHandWritingView.getView().setVisibility(View.VISIBLE);
            addHandwritingView(false);
        } else {
            HandwritingHelper.getInstance().reportStartAnnotate();
            initHandwritingView();
            addHandwritingView(true);
            ZoomEngine.getInstance().refreshWritingMatrix();
            if (HandwritingHelper.getInstance().getFeatureMap() != null) {
                mLocalHandWritingView.setSupportFeatures(HandwritingHelper.getInstance().getFeatureMap());
            }
            Logger.info(TAG, "addLocalEduWritingView");
        }
    }
}
