/*
 * Drives the local screen-share lifecycle for a call. startShare uses the current share role to do
 * one of three things: ask for capture permission, stop the share, or refuse with a toast.
 * openScreenShare then sets the role to 1, dispatches on the role it had before, starts capture
 * and the stream, and updates whiteboard, portrait and toolbar state. UI transitions are posted as
 * messages to a main-looper handler that init creates, so init must run before any sharing call,
 * and release undoes its registrations. A fold listener restarts capture after the screen unfolds
 * while the share role is 1.
 */
package com.huawei.hiclass.classroom.feature.share.screen;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;
import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.caas.rtx.model.RtxVideoEncoderInfo;
import com.huawei.hiclass.businessdelivery.report.CallReport;
import com.huawei.hiclass.businessdelivery.report.ShareReport;
import com.huawei.hiclass.businessdelivery.screen.capture.ScreenRecordService;
import com.huawei.hiclass.businessdelivery.session.StreamManager;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.action.ActionFactory;
import com.huawei.hiclass.classroom.action.ActionHandler;
import com.huawei.hiclass.classroom.calltoolbar.CallUiManager;
import com.huawei.hiclass.classroom.common.call.ShareScreenAndCameraHelper;
import com.huawei.hiclass.classroom.common.call.VideoCallEnvManager;
import com.huawei.hiclass.classroom.common.utils.RemoteAssistantToolUtils;
import com.huawei.hiclass.classroom.common.utils.ScreenCapturePermissionUtil;
import com.huawei.hiclass.classroom.share.ShareCallback;
import com.huawei.hiclass.classroom.share.ShareController;
import com.huawei.hiclass.classroom.toolbar.ToolbarUtil;
import com.huawei.hiclass.classroom.handwriting.HandwritingHelper;
import com.huawei.hiclass.classroom.ui.activity.home.HomeFragment;
import com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantMainActivity;
import com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantMainActivityProxy;
import com.huawei.hiclass.classroom.ui.tool.ToolViewManager;
import com.huawei.hiclass.classroom.wbds.RichWhiteBoardState;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.data.productcfg.ProductCfgManager;
import com.huawei.hiclass.common.lifecycle.ActivityStackManager;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.observer.FoldScreenStateMediator;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.FastJsonUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.executor.StaticHandler;
import com.huawei.hiclass.videocallshare.call.PopUpCameraManager;
import com.huawei.hiclass.videocallshare.call.VoipCallManager;
import com.huawei.hiclass.videocallshare.camera.ExtendCameraManager;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.Locale;

/**
 * 屏幕共享管理类
 */
public class ScreenShareManager implements ShareCallback {
    private static final String TAG = "ScreenShareManager";

    /**
     * Handler message codes. Both CHANGE_UI codes end in the same resetUiForShare handling.
     * release cancels every code here except WHITEBOARD_REVERSE.
     */
    private static final int CHANGE_UI_RECEIVER_TO_SCREEN_SHARE_INITIATOR = 2;

    private static final int CHANGE_UI_SCREEN_SHARE_INITIATOR_TO_RECEIVER = 3;

    private static final int RESTART_SCREEN_CAPTURE = 10;

    private static final int START_LOCAL_REMOTE_ASSISTANT_ACTIVITY = 1;

    private static final int WHITEBOARD_REVERSE = 6;

    /**
     * One scene id is used by startScene, reportResult and finishTrans, and by the event built in
     * reportShareEvent, so all report calls for a share attempt carry the same value.
     */
    private static final int SCREEN_SHARE_EVENT_ID = 992200021;

    private ScreenShareManager() {
    }

    /**
     * Created by init on the main looper and null until then. Most methods that post UI messages
     * use it without a null check.
     */
    private Handler mHandler;

    /**
     * Set by openScreenShare and read later, when a CHANGE_UI message is handled. It is cleared
     * only inside the posted whiteboard task, so it takes effect once per open.
     */
    private boolean mIsReverse = false;

    /**
     * 折叠屏展开监听器
     */
    private FoldScreenStateMediator.StateChangeListener expandChangeListener = (isExpandChange, isExpand) -> {
        Logger.debug(TAG, "isExpandChange is {0}", isExpand);
        // Only an unfold can lead to a restart; a fold callback returns here.
        if (!isExpand) {
            return;
        }

        if (UserRoleManager.getInstance().getShareRole() != 1) {
            Logger.debug(TAG, "un screen share initiator no need restart screen capture");
            return;
        }

        // Removing pending messages before the delayed send debounces bursts of unfold callbacks:
        // several within one second give a single restart, one second after the last. Before init,
        // mHandler is null and nothing is scheduled.
        if (mHandler != null) {
            Logger.debug(TAG, "RESTART_SCREEN_CAPTURE");
            mHandler.removeMessages(RESTART_SCREEN_CAPTURE);
            mHandler.sendEmptyMessageDelayed(RESTART_SCREEN_CAPTURE, 1000L);
        }
    };

    /**
     * The holder class creates the singleton on the first getInstance call, and class
     * initialization ensures only one instance is built.
     */
    private static class InstanceHolder {
        private static ScreenShareManager INSTANCE = new ScreenShareManager();
    }

    public static ScreenShareManager getInstance() {
        return ScreenShareManager.InstanceHolder.INSTANCE;
    }

    /**
     * Must run before openScreenShare, closeShare or openExtendShare, because they post to
     * mHandler.
     */
    public void init() {
        mHandler = new ScreenShareHandler(this, Looper.getMainLooper());
        FoldScreenStateMediator.getInstance().addStateChangeListener(expandChangeListener);
    }

    /**
     * 屏幕共享功能的入口方法。
     * 根据用户的角色和权限，触发相应的屏幕共享操作。
     */
    public void startShare() {
        // Roles 0, 3 and 5 request capture permission with no callback and request code 0. Role 1
        // stops the running share. Roles 2, 4 and 6 request permission with code 2 only when the
        // admin role is 1, and the callback posts a start_share_screen event on the default
        // EventBus. Any other role is logged and ends action 1 if the factory returns one.
        int userRole = UserRoleManager.getInstance().getShareRole();
        Logger.debug(TAG, "startShare userRole: {0}", userRole);
        switch (userRole) {
            case 0:
            case 3:
            case 5:
                ShareReport.getInstance().addShareStartTime();
                ScreenCapturePermissionUtil.requestPermission(null, 0);
                break;
            case 1:
                ShareReport.getInstance().addShareStopTime();
                ShareScreenAndCameraHelper.getInstance().stopShare();
                break;
            case 2:
            case 4:
            case 6:
                if (UserRoleManager.getInstance().getAdminRole() == 1) {
                    ScreenCapturePermissionUtil.requestPermission(
                        () -> EventBus.getDefault().post(new KeyValue("start_share_screen")), 2);
                } else {
                    // Without admin role 1 the user gets a toast formatted with the remote comm
                    // id, and action 1 is finished instead of requesting permission.
                    ToastUtils.showShortToast(ApplicationUtil.getApplication().getResources()
                        .getString(2131821023, UserRoleManager.getInstance().getRemoteCommId()));
                    ActionFactory.getInstance().getAction(1)
                        .ifPresent(ActionHandler::finishAction);
                }
                break;
            default:
                Logger.error(TAG, "clickScreenShare unknown userRole: {0}", userRole);
                ActionFactory.getInstance().getAction(1).ifPresent(ActionHandler::finishAction);
                break;
        }
    }

    public void openScreenShare(boolean isWhiteboardReverse) {
        CallReport.getInstance().startScene(SCREEN_SHARE_EVENT_ID);
        // The role is read before setShareRole(1) because openShare dispatches on the previous
        // role. For example, a previous role of 2 runs startSharingAsViewer and reports share type
        // 2. A previous role of 1 reports a failure with rcode -1, but the rest of this method
        // still runs.
        int shareRole = UserRoleManager.getInstance().getShareRole();
        Logger.debug(TAG, "openScreenShare. shareRole: {0}, isWhiteboardReverse: {1}", shareRole, isWhiteboardReverse);
        // Stored before any UI message is posted, because the handler reads it later in
        // resetUiForShare.
        mIsReverse = isWhiteboardReverse;
        HomeFragment.getInstance().finishHomeActivity();
        UserRoleManager.getInstance().setShareRole(1);
        openShare(shareRole);
        // 开启屏幕共享
        com.huawei.hiclass.videocallshare.camera.ScreenShareManager.getInstance().startScreenShareAsync();
        StreamManager.getInstance().publishStreamAsync("screenShareStream");
        // 关闭标注
        HandwritingHelper.getInstance().sendCloseMsg();

        RemoteAssistantMainActivityProxy.getInstance().setWhiteboardStatus(RichWhiteBoardState.ENABLE);
        // 开始屏幕共享
        UserRoleManager.getInstance().setStartShared(true);
        // The handler passes WHITEBOARD_REVERSE to ToolbarUtil. Nothing is sent if init has not
        // run.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(WHITEBOARD_REVERSE);
        }
        if (ProductCfgManager.isPortraitEnabled(MediaType.SCREEN)) {
            VideoCallEnvManager.getInstance().refreshPortraitResolution(2);
        }

        // 展示填充帧状态
        ToolViewManager.getInstance().showFillStatusView(true);
        // Action 1 is finished with true only if the factory returns it; an empty Optional skips
        // this step.
        ActionFactory.getInstance().getAction(1)
            .ifPresent(actionHandler -> actionHandler.finishActionRole(true));
        CallUiManager.getInstance().showCallToolbarAndPortraitView();
    }

    /**
     * Reached from openShare when the previous role is 5, and reported as share type 3 success. It
     * turns off the pop-up camera and stops its stream. When portrait is enabled for screen media,
     * it also syncs local video state and sends the remote portrait command.
     */
    public void closeShare() {
        RemoteAssistantToolUtils.getInstance().onFrontCameraClosed(MediaType.SCREEN);
        mHandler.sendEmptyMessage(CHANGE_UI_SCREEN_SHARE_INITIATOR_TO_RECEIVER);
        // 断开弹出式摄像头
        PopUpCameraManager.getInstance().enablePopUpCamera(false);
        ToastUtils.showLongToast(2131821364);
        StreamManager.getInstance().stopPublish(Collections.singletonList("popUpCameraStream"));
        if (ProductCfgManager.isPortraitEnabled(MediaType.SCREEN)) {
            ShareController.getInstance().syncLocalVideoState();

            ToolViewManager.getInstance().sendRemotePortraitCommand(true);
        }
        reportShareEvent(3, true, 0);
    }

    /**
     * Reached when the previous role is 3. It closes the extend camera and stops its stream, posts
     * the receiver-to-initiator UI change, then reports share type 1.
     */
    public void openExtendShare() {
        ExtendCameraManager.getInstance().closeCamera();
        RemoteAssistantToolUtils.getInstance().onFrontCameraClosed(MediaType.SCREEN);
        mHandler.sendEmptyMessage(CHANGE_UI_RECEIVER_TO_SCREEN_SHARE_INITIATOR);
        StreamManager.getInstance().stopPublish(Collections.singletonList("extendCameraStream"));
        reportShareEvent(1, true, 0);
    }

    /**
     * Removes the fold listener and cancels pending restart, start and UI-change messages so none
     * runs after release. mHandler itself is kept.
     */
    public void release() {
        FoldScreenStateMediator.getInstance().removeStateChangeListener(expandChangeListener);
        Handler handler = mHandler;
        if (handler != null) {
            handler.removeMessages(RESTART_SCREEN_CAPTURE);
            handler.removeMessages(START_LOCAL_REMOTE_ASSISTANT_ACTIVITY);
            handler.removeMessages(CHANGE_UI_RECEIVER_TO_SCREEN_SHARE_INITIATOR);
            handler.removeMessages(CHANGE_UI_SCREEN_SHARE_INITIATOR_TO_RECEIVER);
        }
    }

    /**
     * Maps the role held before opening to its transition. Role 0 starts the stream; 2, 4 and 6
     * post a UI change; 3 opens extend share; 5 closes the share. Role 1 and unknown roles only
     * report a failed type-2 event with rcode -1.
     */
    private void openShare(int shareRole) {
        if (shareRole == 0) {
            startScreenShareStream();
        } else if (shareRole == 1) {
            Logger.warn(TAG, "Already open screen share.");
            reportShareEvent(2, false, -1);
        } else if (shareRole == 2) {
            startSharingAsViewer();
        } else if (shareRole == 3) {
            openExtendShare();
        } else if (shareRole == 4) {
            startSharingAsAssistant();
        } else if (shareRole == 5) {
            closeShare();
        } else if (shareRole == 6) {
            startSharingAsPresenter();
        } else {
            Logger.warn(TAG, "openShare. unknown shareRole: {0}", shareRole);
            reportShareEvent(2, false, -1);
        }
    }

    /**
     * Roles 4, 2 and 6 differ only in message and share type. Role 4 posts receiver-to-initiator
     * and reports type 1, role 2 posts the same message with type 2, and role 6 posts
     * initiator-to-receiver with type 3.
     */
    private void startSharingAsAssistant() {
        RemoteAssistantToolUtils.getInstance().onFrontCameraClosed(MediaType.SCREEN);
        mHandler.sendEmptyMessage(CHANGE_UI_RECEIVER_TO_SCREEN_SHARE_INITIATOR);
        reportShareEvent(1, true, 0);
    }

    private void startSharingAsViewer() {
        RemoteAssistantToolUtils.getInstance().onFrontCameraClosed(MediaType.SCREEN);
        mHandler.sendEmptyMessage(CHANGE_UI_RECEIVER_TO_SCREEN_SHARE_INITIATOR);
        reportShareEvent(2, true, 0);
    }

    private void startSharingAsPresenter() {
        RemoteAssistantToolUtils.getInstance().onFrontCameraClosed(MediaType.SCREEN);
        mHandler.sendEmptyMessage(CHANGE_UI_SCREEN_SHARE_INITIATOR_TO_RECEIVER);
        reportShareEvent(3, true, 0);
    }

    /**
     * Path for previous role 0. The posted message moves the app back and finishes the main
     * activity, the connection helper opens screenShareStream, and share type 0 is reported.
     */
    private void startScreenShareStream() {
        RemoteAssistantToolUtils.getInstance().onFrontCameraClosed(MediaType.SCREEN);
        mHandler.sendEmptyMessage(START_LOCAL_REMOTE_ASSISTANT_ACTIVITY);
        VoipCallManager.getInstance().getConnectionShareHelper().openShare("screenShareStream");
        reportShareEvent(0, true, 0);
    }

    /**
     * Builds the event JSON by string formatting: ret is 0 for success and 1 for failure, rcode is
     * the given ret, and tlength is always 0. For example, (2, false, -1) gives stype 2, ret 1,
     * rcode -1, tlength 0, and reportResult then gets the same success flag.
     */
    private void reportShareEvent(int shareType, boolean isShareSuccess, int ret) {
        String content = String.format(Locale.ROOT,
            "{\"stype\":%d,\"ret\":%d,\"rcode\":%d ,\"tlength\":%d}", shareType, isShareSuccess ? 0 : 1, ret, 0L);
        HiEvent hiEvent = HiView.byContent(SCREEN_SHARE_EVENT_ID, ApplicationUtil.getApplication(), content);
        CallReport.getInstance().reportResult(SCREEN_SHARE_EVENT_ID, hiEvent, isShareSuccess);
    }

    /**
     * Runs on the main looper one second after an unfold. Encoder settings are applied before the
     * capture restarts so the new capture uses them. Then the encoder's width, height, frame rate
     * and bitrate are pushed for the mapped screenShareStream id. With no encoder info, only the
     * capture restart happens.
     */
    private void restartScreenCapture() {
        Logger.debug(TAG, "restartScreenCapture");
        com.huawei.hiclass.videocallshare.camera.ScreenShareManager.getInstance().applyEncoderSettings();
        ScreenRecordService.getInstance().restartCapture();

        RtxVideoEncoderInfo rtxVideoEncoderInfo = StreamManager.getInstance().getEncoderInfo();
        if (rtxVideoEncoderInfo != null) {
            Logger.info(TAG, "updateLocalResolution");
            // The JSON string is built only when debug logging is on, so serialization is skipped
            // otherwise.
            if (Logger.isDebugLogable()) {
                Logger.debug(TAG, "rtxVideoEncoderInfo is {0}", FastJsonUtil.toJsonString(rtxVideoEncoderInfo));
            }
            HwCallApi.updateLocalResolution(StreamManager.getInstance().mapToSingleStreamId("screenShareStream"),
                rtxVideoEncoderInfo.getWidth(), rtxVideoEncoderInfo.getHeight(), rtxVideoEncoderInfo.getFrameRate(),
                rtxVideoEncoderInfo.getBitrate());
        }
    }

    /**
     * Both CHANGE_UI messages end here. With mIsReverse set, the whiteboard reverse is posted as a
     * further main-looper task and the app stays in front. Otherwise the app moves to the back and
     * the main activity is finished.
     */
    private void resetUiForShare() {
        Logger.debug(TAG, "changeUiReceiverToScreenShareInitiator mIsReverse: {0}", mIsReverse);
        if (mIsReverse) {
            mHandler.post(() -> {
                Logger.debug(TAG, "mIsReverse, Toggle whiteboard");
                RemoteAssistantMainActivityProxy.getInstance().prepareReverseWhiteboard();
                mIsReverse = false;
            });
        } else {
            ActivityStackManager.moveAppToBack();
            RemoteAssistantMainActivity.finishActivity();
        }
    }

    /**
     * Dispatches posted codes on the main looper. The ref parameter is not used; calls go through
     * the enclosing ScreenShareManager.this. The start and UI-change cases also close the report
     * transaction for SCREEN_SHARE_EVENT_ID.
     */
    @SuppressLint("HandlerLeak")
    private class ScreenShareHandler extends StaticHandler<ScreenShareManager> {
        ScreenShareHandler(ScreenShareManager ref, Looper looper) {
            super(ref, looper);
        }

        @Override
        public void handleOwnerMessage(ScreenShareManager ref, Message msg) {
            Logger.info(TAG, "handleMessage what: {0}", msg.what);
            switch (msg.what) {
                case START_LOCAL_REMOTE_ASSISTANT_ACTIVITY:
                    ActivityStackManager.moveAppToBack();
                    RemoteAssistantMainActivity.finishActivity();
                    CallReport.getInstance().finishTrans(SCREEN_SHARE_EVENT_ID);
                    break;
                case CHANGE_UI_RECEIVER_TO_SCREEN_SHARE_INITIATOR:
                case CHANGE_UI_SCREEN_SHARE_INITIATOR_TO_RECEIVER:
                    resetUiForShare();
                    CallReport.getInstance().finishTrans(SCREEN_SHARE_EVENT_ID);
                    break;
                case WHITEBOARD_REVERSE:
                    ToolbarUtil.handleToolbarMessage(msg);
                    break;
                case RESTART_SCREEN_CAPTURE:
                    ScreenShareManager.this.restartScreenCapture();
                    break;
                default:
                    Logger.info(TAG, "LocalHandler, handleMessage, msg.what : {0}", msg.what);
                    break;
            }
        }
    }
}
