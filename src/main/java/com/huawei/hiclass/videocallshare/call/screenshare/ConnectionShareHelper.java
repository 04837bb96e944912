/*
 * Runs in-call sharing for the current call: it opens and closes a share session through ShareApi
 * on the call model's HwCallSession, and drives the share media channel with a small state machine
 * (IDLE, STARTING, STARTED, STOPPING). Share-state callbacks from mShareListener are kept only
 * when they match the current share session id, then routed by reason and new state to handlers
 * that close, accept or resume the share. Channel STOP requests, channel-state writes and
 * screen-share callbacks run on HwCallApiAsyncExecutor. A request that arrives while the channel
 * is busy is held in mPendingShareControlAction and replayed once the callback reports the channel
 * settled. registerShareListeners must run before any callback can arrive.
 */
package com.huawei.hiclass.videocallshare.call.screenshare;

import android.os.Bundle;

import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;
import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.rtx.model.RtxVideoEncoderInfo;
import com.huawei.caas.share.ShareApi;
import com.huawei.caas.share.model.PanelDescription;
import com.huawei.caas.share.model.ShareParams;
import com.huawei.caas.share.model.ShareSource;
import com.huawei.caas.share.model.SketchRequestMessage;
import com.huawei.hiclass.businessdelivery.call.model.CurrentHwCallSession;
import com.huawei.hiclass.businessdelivery.report.CallReport;
import com.huawei.hiclass.businessdelivery.session.CaasEnvManager;
import com.huawei.hiclass.businessdelivery.session.StreamManager;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.executor.HwCallApiAsyncExecutor;
import com.huawei.hiclass.videocallshare.camera.ScreenShareManager;
import com.huawei.hiclass.videocallshare.call.VoipCallManager;
import com.huawei.hiclass.videocallshare.common.BaseApplication;

import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 通话中分享功能
 */
public class ConnectionShareHelper {
    private static final String TAG = "ConnectionShareHelper";

    /**
     * Maps the stream ids accepted by openShare to ShareSource values; an id not in this map
     * leaves the ShareParams source unset.
     */
    private static final HashMap<String, Integer> streamSources = new HashMap<String, Integer>() {
        {
            put("screenShareStream", ShareSource.SCREEN.getValue());
            put("extendCameraStream", ShareSource.EXTERNAL_CAMERA.getValue());
            put("popUpCameraStream", ShareSource.REAR_CAMERA.getValue());
        }
    };

    /**
     * 共享媒体通道控制行为
     */
    enum ShareMediaControlAction { START, STOP }

    /**
     * Every write happens on HwCallApiAsyncExecutor: doMediaChannelControl sets STARTING or
     * STOPPING, the screen-share callbacks set STARTED or IDLE, and resetShareParams sets IDLE.
     */
    private EnumShareMediaChannelState mShareMediaChannelState = EnumShareMediaChannelState.IDLE;

    /**
     * Holds at most one queued action; a newer, different action replaces it, and it is cleared
     * once replayed or once the channel already matches it.
     */
    private ShareMediaControlAction mPendingShareControlAction = null;

    /**
     * closeShare, openShare and both share callbacks refresh this from the call model before using
     * it; the other methods read whatever value was stored last.
     */
    private HwCallSession mHwCallSession;

    /**
     * Set by the channel-start callback and by resumeShare, cleared by releaseScreenShare;
     * closeShare checks it for share role 1 to decide whether the channel can be stopped yet.
     */
    private boolean mIsScreenShareStarted;

    /**
     * Set when closeShare for share role 1 runs before the channel started; the start callback
     * then repeats the close and sets the remote render mode to 0.
     */
    private boolean mIsPendingRenderReset;

    private CallManager.IScreenShareListener mScreenShareListener = new CallManager.IScreenShareListener() {

        // Runs after the channel reaches STARTED or IDLE, so a queued action goes to
        // doMediaChannelControl only when the channel is no longer busy.
        private void onShareMediaChannelProcessed() {
            // 共享媒体通道状态从starting --> started; 或 stopping-->idle
            Logger.debug(TAG, "RTC:onShareMediaChannelProcessed.");
            if (mPendingShareControlAction != null) {
                // 进行pending的共享媒体通道控制，包括start媒体通道或stop媒体通道
                doMediaChannelControl(mPendingShareControlAction);
                mPendingShareControlAction = null;
            }
        }

        @Override
        public void onStartScreenShare(final String action, final String errInfo, final int subAction,
            final String extraInfo) {
            // 共享媒体通道状态变为started
            Logger.debug(TAG, "IScreenShareListener-RTC:onStartScreenShare. result:{0}", subAction);
            // The state change, replay and deferred close run on the executor, so they are ordered
            // with STOP requests queued by stopScreenShare.
            HwCallApiAsyncExecutor.execute(() -> {
                mShareMediaChannelState = EnumShareMediaChannelState.STARTED;
                onShareMediaChannelProcessed();
                mIsScreenShareStarted = true;
                // Example: closeShare(false) for role 1 before start returns -2 and sets the flag;
                // here mIsScreenShareStarted is already true, so closeShare(false) releases and
                // resets, and then the render mode is reset. The flag stays set if either session
                // lookup returns early.
                if (mIsPendingRenderReset) {
                    closeShare(false);
                    CurrentHwCallSession currentSession = VoipCallManager.getInstance().getCallModel();
                    if (currentSession == null) {
                        Logger.error(TAG, "currentHwCallSession si null");
                        return;
                    }
                    HwCallSession session = currentSession.getHwCallSession();
                    if (session == null) {
                        Logger.error(TAG, "hwCallSession si null");
                        return;
                    }
                    session.setRemoteRenderMode(0);
                    mIsPendingRenderReset = false;
                }
            });
        }

        @Override
        public void onStopScreenShare(final String action, final String errInfo, final int subAction,
            final String streamId) {
            HwCallApiAsyncExecutor.execute(() -> {
                Logger.debug(TAG, "IScreenShareListener-RTC:onStopScreenShare. result: {0}", subAction);
                mShareMediaChannelState = EnumShareMediaChannelState.IDLE;
                onShareMediaChannelProcessed();
                // This check only logs; the state has already been set to IDLE and any pending
                // action replayed.
                if (!mIsScreenShareStarted) {
                    Logger.warn(TAG, "RTC:onStopScreenShare ignore, media channel has not started.");
                }
            });
        }

        @Override
        public void onUserStartScreenShare(String action, String errInfo, String extraInfo) {
            Logger.debug(TAG, "IScreenShareListener-RTC:onUserStartScreenShare.");
        }

        @Override
        public void onUserStopScreenShare(String action, String errInfo, String reason) {
            Logger.debug(TAG, "IScreenShareListener-RTC:onUserStopScreenShare.");
            // Passes true so closeShare also closes the share session through ShareApi when the
            // user is in share and a session is known.
            closeShare(true);
        }
    };

    private ShareApi.IShareListener mShareListener = new ShareApi.IShareListener() {
        @Override
        public void onShareStateChange(int sessionId, int newState, int oldState, int reason) {
            handleShareStateChange(sessionId, newState, oldState, reason);
        }

        @Override
        public void onShareRequest(int sessionId, int shareRole, int isEnoughPrivilege) {
            // Only refreshes mHwCallSession and checks the session id; no further action is taken
            // on either path.
            mHwCallSession = VoipCallManager.getInstance().getCallModel().getHwCallSession();
            if (mHwCallSession == null || mHwCallSession.getShareSessionId() != sessionId) {
                Logger.info(TAG, "onShareRequest: invalid session or not current session");
                return;
            }
        }

        @Override
        public void onSketchRequest(SketchRequestMessage sketchRequestMessage) {
            Logger.debug(TAG, "onSketchRequest");
        }

        @Override
        public void onSketchOpen(PanelDescription panelDescription) {
            Logger.debug(TAG, "onSketchOpen");
        }

        @Override
        public void onSketchAction(int actionType, int dataLength, String sketchActionData, Object extra) {
            Logger.debug(TAG, "onSketchAction");
        }
    };

    /**
     * Transfer state 5 or call state 10 counts as migrating, and openShare then refuses with -2;
     * mHwCallSession must be non-null here.
     */
    private boolean isCallMigrating() {
        return mHwCallSession.getTransferState() == 5
            || mHwCallSession.getState() == 10;
    }

    /**
     * Stops capture and queues a channel STOP, then clears the started flag so a later role-1
     * close takes the deferred path.
     */
    private void releaseScreenShare() {
        Logger.debug(TAG, "releaseScreenShare: start.");
        stopScreenShare();
        mIsScreenShareStarted = false;
    }

    private void resetShareParams() {
        Logger.info(TAG, "releaseScreenShareParam...");
        // Resets the call state to 0 and clears the sharing flag. The channel state goes to IDLE
        // on HwCallApiAsyncExecutor, after any channel STOP already queued there.
        VoipCallManager.getInstance().getCallModel().setCallState(0);
        VoipCallManager.getInstance().getCallModel().setSharing(false);
        HwCallApiAsyncExecutor.execute(() -> {
            mShareMediaChannelState = EnumShareMediaChannelState.IDLE;
        });
    }

    /**
     * Only marks the screen share started; no channel request is made here.
     */
    private void resumeShare() {
        Logger.info(TAG, "begin resumeShare...");
        mIsScreenShareStarted = true;
        Logger.info(TAG, "end resumeShare...");
    }

    /**
     * CaaS回调事件：共享状态改变，原因为远端关闭
     *
     * @param oldState 旧状态
     */
    private void handleRemoteCloseReason(int oldState) {
        Logger.debug(TAG, "processStateChangedWithRemoteCloseReason start...");

        // For an old state accepted by isRemoteCloseReason, closes locally without sending a
        // command and posts the remote-close event; otherwise nothing happens.
        if (isRemoteCloseReason(oldState)) {
            closeShare(false);
            postEvent("huawei.voip.event.EVENT_SHARE_REMOTE_CLOSE", null);
        } else {
            Logger.debug(TAG, "processStateChangedWithRemoteCloseReason do nothing");
        }
    }

    /**
     * CaaS回调事件：空闲，停止分享屏幕
     *
     * @param oldState 旧状态
     */
    private void handleOutShareScreen(int oldState) {
        Logger.debug(TAG, "processOutShareScreen");
        // Closes locally whatever the old state. The remote-close event is posted when the old
        // state matches, or when UserRoleManager still reports in-share after the close.
        closeShare(false);

        if (isRemoteCloseReason(oldState)) {
            postEvent("huawei.voip.event.EVENT_SHARE_REMOTE_CLOSE", null);
        } else {
            Logger.debug(TAG, "processOutShareScreen dothing");
            if (UserRoleManager.getInstance().isInShare()) {
                Logger.debug(TAG, "oldState is {0}", oldState);
                postEvent("huawei.voip.event.EVENT_SHARE_REMOTE_CLOSE", null);
            }
        }
    }

    /**
     * CaaS回调事件：共享中
     *
     * @param oldState 旧状态
     */
    private void handleInSharing(int oldState) {
        Logger.debug(TAG, "processInSharing oldState: {0}", oldState);

        // Example: old state 4 to new state 3 returns without touching the started flag, while old
        // state 2 to new state 3 marks the screen share started.
        if (isRemoteCloseReason(oldState)) {
            return;
        }
        // 恢复屏幕分享
        resumeShare();
    }

    /**
     * CaaS回调事件：共享状态变更
     *
     * @param sessionId 共享会话ID
     * @param newState 新状态
     * @param oldState 旧状态
     * @param reason 原因
     */
    private void handleShareStateChange(int sessionId, int newState, int oldState, int reason) {
        Logger.info(TAG, "onShareStateChange: newState: {0}, oldState: {1}, reason: {2}",
            newState, oldState, reason);
        CurrentHwCallSession callModel = VoipCallManager.getInstance().getCallModel();
        if (callModel == null) {
            Logger.info(TAG, "onShareStateChange: call model is null");
            return;
        }
        mHwCallSession = callModel.getHwCallSession();
        // Callbacks for any other share session id are dropped, so a stale session cannot change
        // this call's share.
        if (mHwCallSession == null || mHwCallSession.getShareSessionId() != sessionId) {
            Logger.info(TAG, "onShareStateChange: invalid session or not current session");
            return;
        }

        // Runs before the reason filter, so every state change of the current session reaches the
        // quality handler.
        VoipCallManager.getInstance().getCallModel().onQualityChanged(newState);

        // Posted for new state 3 whatever the reason, in addition to the dispatch below.
        if (newState == 3) {
            postEvent("in_share_state", null);
        }
        // Reason 0 goes through normal state dispatch, reason 2 is handled as a remote close, and
        // any other reason is only logged.
        switch (reason) {
            case 0:
                dispatchShareState(sessionId, newState, oldState);
                break;
            case 2:
                handleRemoteCloseReason(oldState);
                break;
            default:
                Logger.debug(TAG, "onShareStateChange:reason={0}", reason);
                break;
        }
    }

    /**
     * 处理媒体通道状态变更
     */
    private void processShareControlAction(ShareMediaControlAction action) {
        Logger.debug(TAG, "processShareControlAction");
        if (action == null) {
            Logger.error(TAG, "Invalid share control action");
            return;
        }
        Logger.debug(TAG, "processShareControlAction: action={0},"
                + "mShareMediaChannelState={1},mPendingShareControlAction={2}", action,
            mShareMediaChannelState, mPendingShareControlAction);
        // Example: in STARTED, a STOP gives isDone and isStopping false and isAllowControl true,
        // so with nothing pending the channel is stopped and the state becomes STOPPING. A second
        // STOP then hits isStopping and only clears the pending action. A START arriving while
        // STOPPING is stored as pending and replayed when the stop callback arrives.
        boolean isDone =
            (mShareMediaChannelState == EnumShareMediaChannelState.STARTING
            || mShareMediaChannelState == EnumShareMediaChannelState.STARTED)
            && action == ShareMediaControlAction.START;
        boolean isStopping =
            (mShareMediaChannelState == EnumShareMediaChannelState.STOPPING
            || mShareMediaChannelState == EnumShareMediaChannelState.IDLE)
            && action == ShareMediaControlAction.STOP;
        boolean isAllowControl = mShareMediaChannelState == EnumShareMediaChannelState.IDLE
            || mShareMediaChannelState == EnumShareMediaChannelState.STARTED;
        // start已完成或stop已完成,清理mPendingShareControlAction
        if (isDone || isStopping) {
            mPendingShareControlAction = null;
            Logger.info(TAG, "share action is doing or done");
            return;
        }
        // 没有pending的行为或共享行为可执行
        if (mPendingShareControlAction == null && isAllowControl) {
            doMediaChannelControl(action);
        } else if (mPendingShareControlAction != action) {
            mPendingShareControlAction = action;
        } else {
            Logger.info(TAG, "ignore continuous same action");
        }
    }

    /**
     * 停止屏幕分享
     */
    public void stopScreenShare() {
        Logger.info(TAG, "stopScreenShare...");
        // Capture stops at once on this thread; the channel STOP is queued only when a session is
        // known, and the encoder info is cleared either way.
        ScreenShareManager.getInstance().stopScreenShare();
        if (mHwCallSession != null) {
            HwCallApiAsyncExecutor.execute(() -> processShareControlAction(ShareMediaControlAction.STOP));
        }
        StreamManager.getInstance().setEncoderInfo((RtxVideoEncoderInfo) null);
    }

    /**
     * 处理共享状态变化后的逻辑
     *
     * @param shareSessionId 共享ID
     * @param newState 新状态
     * @param oldState 旧状态
     */
    private void dispatchShareState(int shareSessionId, int newState, int oldState) {
        // State 0 goes to handleOutShareScreen, state 2 accepts the incoming share through
        // ShareApi, state 3 goes to handleInSharing, and any other state is only logged.
        switch (newState) {
            case 0:
                handleOutShareScreen(oldState);
                break;
            case 2:
                ShareApi.acceptShare(shareSessionId);
                Logger.debug(TAG, "Accept share. Current shareRole: {0}",
                    UserRoleManager.getInstance().getShareRole());
                break;
            case 3:
                handleInSharing(oldState);
                break;
            default:
                Logger.debug(TAG, "the newState is {0}", newState);
                break;
        }
    }

    /**
     * 取消屏幕捕获
     */
    public void forceReleaseScreenCapture() {
        Logger.debug(TAG, "forceReleaseScreenCapture!!");

        // If the close went all the way through, resetShareParams has already cleared the sharing
        // flag and the method returns next. If the close returned early, a call model still marked
        // sharing is released when its call state is 1, then reset.
        closeShare(true);
        if (!VoipCallManager.getInstance().getCallModel().isSharing()) {
            Logger.warn(TAG, "forceReleaseShare ignore, screen not sharing.");
            return;
        }
        if (VoipCallManager.getInstance().getCallModel().getCallState() == 1) {
            releaseScreenShare();
        }
        resetShareParams();
    }

    /**
     * Registers both listeners through CaasEnvManager; no share or screen-share callback reaches
     * this class before that.
     */
    public void registerShareListeners() {
        CaasEnvManager.getInstance().registerShareListener(mShareListener);
        CaasEnvManager.getInstance().registerScreenShareListener(mScreenShareListener);
    }

    /**
     * @description 共享媒体通道动作控制
     * @param action 开启或停止媒体通道
     */
    private void doMediaChannelControl(ShareMediaControlAction action) {
        Logger.debug(TAG, "doShareMediaChannelControl");
        if (action == null || mHwCallSession == null) {
            Logger.error(TAG, "ShareScreen control: Invalid params");
            return;
        }
        Logger.debug(TAG, "doShareMediaChannelControl: action is: {0}", action);
        // The state is set to STARTING or STOPPING right after the request; the screen-share
        // listener's callback later moves it to STARTED or IDLE.
        switch (action) {
            case START:
                // 启动媒体通道开启共享
                mHwCallSession.startScreenShare();
                mShareMediaChannelState = EnumShareMediaChannelState.STARTING;
                break;
            case STOP:
                // 停止媒体通道
                mHwCallSession.stopScreenShare();
                mShareMediaChannelState = EnumShareMediaChannelState.STOPPING;
                break;
            default:
        }
    }

    /**
     * 关闭共享会话
     *
     * @param isNeedSendCmd 是否需要发送关闭请求
     */
    private int closeShare(boolean isNeedSendCmd) {
        Logger.debug(TAG, "closeShare: start.isNeedSendCmd is {0}", isNeedSendCmd);
        // The session is refreshed even when the method then returns early.
        mHwCallSession = VoipCallManager.getInstance().getCallModel().getHwCallSession();
        if (!UserRoleManager.getInstance().isInShare()) {
            Logger.info(TAG, "closeShare ignore, screen not sharing.");
            return 0;
        }
        // The close command is sent only when asked for and a session is known; its result is only
        // logged.
        if (isNeedSendCmd && mHwCallSession != null) {
            int result = ShareApi.closeShare(mHwCallSession.getShareSessionId());
            Logger.debug(TAG, "closeShare result: {0}", result);
        }
        // For share role 1 the media channel must also be stopped. Before the channel has started,
        // this returns -2 without resetting params and defers the work to the start callback.
        // Other roles go straight to resetShareParams.
        if (UserRoleManager.getInstance().getShareRole() == 1) {
            if (!mIsScreenShareStarted) {
                mIsPendingRenderReset = true;
                Logger.warn(TAG, "closeShare ignore, screen media channel has not been started.");
                return -2;
            }
            releaseScreenShare();
        }
        resetShareParams();
        return 0;
    }

    /**
     * 打开共享会话
     *
     * @param streamId 流ID，用于确定共享源
     */
    public int openShare(String streamId) {
        Logger.debug(TAG, "open ShareScreen... streamId={0}", streamId);
        // Returns -1 with no session, -2 while migrating, -3 when the remote side does not support
        // share, 0 on success, and otherwise the ShareApi result.
        mHwCallSession = VoipCallManager.getInstance().getCallModel().getHwCallSession();
        if (mHwCallSession == null) {
            Logger.error(TAG, "openShare mHwCallSession is NULL");
            return -1;
        }
        Logger.debug(TAG, "openShare: start screen share.");
        if (isCallMigrating()) {
            Logger.info(TAG, "openShare: the other party is migrating call..");
            return -2;
        }
        if (!mHwCallSession.isRemoteSupportShare()) {
            Logger.info(TAG, "openShare: the other party does not support share..");
            return -3;
        }
        ShareParams params = new ShareParams();
        // Example: "popUpCameraStream" sets the REAR_CAMERA value, while an unknown id gives -1
        // and the source stays at the ShareParams default.
        int source = streamSources.getOrDefault(streamId, -1);
        if (source != -1) {
            params.setSource(source);
        }
        // The supported-actions mask is fixed at 1.
        int actions = 1;
        params.setSupportActions(actions);

        // A zero result returns at once, so only failures reach the report below.
        int ret = ShareApi.openShare(params, mHwCallSession);
        if (ret != 0) {
            Logger.info(TAG, "openShare: open share screen failed...");
        } else {
            return ret;
        }

        // Only screen-share failures are reported, under event 992200021. For example, failure
        // code 7 yields {"stype":0,"ret":1,"rcode":7 ,"tlength":0}.
        if ("screenShareStream".equals(streamId)) {
            String reportJson = String.format(Locale.ROOT,
                "{\"stype\":%d,\"ret\":%d,\"rcode\":%d ,\"tlength\":%d}", 0,
                1, ret, 0L);
            HiEvent event = HiView.byContent(992200021,
                BaseApplication.getAppContext(), reportJson);
            CallReport.getInstance().reportResult(992200021, event, false);
        } else {
            Logger.warn(TAG, "openShare Unknown streamId: {0}", streamId);
        }

        return ret;
    }

    /**
     * 发送Event
     *
     * @param eventId event id
     * @param bundle bundle
     */
    private void postEvent(String eventId, Bundle bundle) {
        // Wraps the id and bundle in a KeyValue on the default EventBus; every caller here passes
        // a null bundle.
        EventBus.getDefault().post(new KeyValue(eventId, bundle));
    }

    /**
     * Old states 3, 4 and 5 count as a remote close; three of the state handlers use this check.
     */
    private boolean isRemoteCloseReason(int oldState) {
        return oldState == 3 || oldState == 4
            || oldState == 5;
    }
}
