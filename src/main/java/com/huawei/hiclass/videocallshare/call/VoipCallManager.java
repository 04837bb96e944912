/*
 * Connects the call SDK's callbacks to the rest of the app through one lazily created singleton.
 * The singleton holds listeners for incoming calls, call state, call details, QoS statistics and
 * media streams. registerListeners hands them to the shared CaasEnvManager when initCall runs, so
 * no callback reaches this class before then. Most callbacks become a Bundle posted on the default
 * EventBus as a KeyValue keyed by an action string, which lets UI code react without referencing
 * this class. QoS callbacks overwrite per-call stats objects, which are replaced when a call
 * reaches state 5, and remote video stats also drive the render mode of the portrait stream. On
 * state 7 the call's sound, screen capture and ringing are wound down, a hang-up description is
 * built for the caller or callee side, and the end is reported.
 */
package com.huawei.hiclass.videocallshare.call;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.WindowManager;

import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.calladapter.IQosStateEventHandler;
import com.huawei.caas.calladapter.MediaManager;
import com.huawei.caas.rtx.IRtxEngineEventHandler;
import com.huawei.caas.rtx.model.RtxPublishAndSubscribeInfo;
import com.huawei.caas.share.ShareApi;
import com.huawei.hiclass.businessdelivery.call.model.CurrentHwCallSession;
import com.huawei.hiclass.businessdelivery.login.LoginCommIdManager;
import com.huawei.hiclass.businessdelivery.login.caas.ComTokenRequest;
import com.huawei.hiclass.businessdelivery.login.caas.OwnDevicesRequest;
import com.huawei.hiclass.businessdelivery.report.CallReport;
import com.huawei.hiclass.businessdelivery.session.CaasEnvManager;
import com.huawei.hiclass.businessdelivery.session.StreamManager;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.common.call.media.api.CaptureParam;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.data.productcfg.ProductCfgManager;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.common.utils.executor.HwCallApiAsyncExecutor;
import com.huawei.hiclass.videocallshare.R;
import com.huawei.hiclass.videocallshare.call.callback.OnSizeChangedListener;
import com.huawei.hiclass.videocallshare.call.screenshare.ConnectionShareHelper;
import com.huawei.hiclass.videocallshare.call.sound.SoundHelper;
import com.huawei.hiclass.videocallshare.calllog.CallLogManager;
import com.huawei.hiclass.videocallshare.camera.ExtendCameraManager;
import com.huawei.hiclass.videocallshare.camera.PortraitCameraManager;
import com.huawei.hiclass.videocallshare.common.NotificationHelper;
import com.huawei.hiclass.videocallshare.util.MediaPlayerUtil;
import com.huawei.hiclass.videocallshare.util.VideoInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * the voip call hw call manager
 */
public class VoipCallManager {
    private static final String TAG = "VoipCallManager";

    /**
     * Declared volatile for the double-checked locking in getInstance, so a thread that reads a
     * non-null value also sees the fields the constructor set.
     */
    private static volatile VoipCallManager instance;

    /**
     * The same monitor guards both singleton creation in getInstance and listener registration in
     * initCall, so the two never run at the same time.
     */
    private static final Object lock = new Object();

    /**
     * Application context taken in the constructor, so the long-lived singleton holds no reference
     * to an activity.
     */
    private Context context;

    /**
     * The four per-call stats objects are filled field by field by the QoS callbacks and replaced
     * with fresh instances by resetCallStats each time a call reaches state 5.
     */
    private VideoInfo.LocalAudioStats localAudioStats = new VideoInfo.LocalAudioStats();

    private VideoInfo.RemoteAudioStats remoteAudioStats = new VideoInfo.RemoteAudioStats();

    private VideoInfo.LocalVideoStats localVideoStats = new VideoInfo.LocalVideoStats();

    private VideoInfo.RemoteVideoStats remoteVideoStats = new VideoInfo.RemoteVideoStats();

    /**
     * Unlike the four objects above, this one is never replaced by resetCallStats, so its values
     * carry over from one call to the next.
     */
    private VideoInfo.ExtraStats extraStats = new VideoInfo.ExtraStats();

    /**
     * Holds the ids of sessions marked as disconnected; isCurrentSessionValid rejects a current
     * session whose id it reports, and other code reaches it through getSessionChecker.
     */
    private DisconnectSessionManager sessionChecker = new DisconnectSessionManager();

    /**
     * Most of these details callbacks only log. Only the local surface, user video enable, call
     * type change, room join and leave, and call event callbacks change state or forward data.
     */
    private final CallManager.ICallDetailsChangeListener callDetailsListener
        = new CallManager.ICallDetailsChangeListener() {
        @Override
        public void onSetupLocalSurface() {
            Logger.info(TAG, "ICallDetailsChangeListener:onSetupLocalSurface");
            // Runs on HwCallApiAsyncExecutor, so the SDK call is made off the thread that
            // delivered the callback.
            HwCallApiAsyncExecutor.execute(() -> HwCallApi.setLocalVideo(null));
        }

        @Override
        public void onSetupRemoteSurface(HwCallSession hwCallSession) {
            Logger.info(TAG, "ICallDetailsChangeListener:onSetupRemoteSurface");
        }

        @Override
        public void onEnableLocalVideo(boolean result, int requestAction, String failureReason) {
            Logger.info(TAG, "ICallDetailsChangeListener:onEnableLocalVideo " +
                    "isEnabled is {0},result is {1},desc is {2}.", result, requestAction, failureReason);
        }

        @Override
        public void onRemoteDisplayModeChanged(HwCallSession hwcallsession) {
            Logger.info(TAG, "ICallDetailsChangeListener:onRemoteDisplayModeChanged");
        }

        @Override
        public void onStartPreview(int result) {
            Logger.info(TAG, "ICallDetailsChangeListener:onStartPreview");
        }

        @Override
        public void onUserEnableLocalVideo(String userId, boolean result) {
            Logger.info(TAG, "ICallDetailsChangeListener:onUserEnableLocalVideo isEnabled is {0}.", result);
            // Forwarded to the UI as CALL_MSG_ON_USER_ENABLE_VIDEO with the user id and the
            // enabled flag.
            notifyUserEnableLocalVideo(userId, result);
        }

        @Override
        public void onSwitchLargeStream(int result, HwCallSession hwcallsession) {
            Logger.info(TAG, "ICallDetailsChangeListener:onSwitchLargeStream result {0}", result);
        }

        @Override
        public void onCallTypeChanged(int newCallType, HwCallSession hwCallSession) {
            Logger.info(TAG, "ICallDetailsChangeListener:onCallTypeChanged newType is {0}", newCallType);
            handleCallTypeChanged(newCallType, hwCallSession);
        }

        @Override
        public void onTerminated(int disconnectedCause) {
            Logger.info(TAG, "ICallDetailsChangeListener:onTerminated");
        }

        @Override
        public void onInitiatorShareVideoStatusChanged(HwCallSession hwcallsession) {
            Logger.info(TAG, "ICallDetailsChangeListener:onInitiatorShareVideoStatusChanged");
        }

        @Override
        public void onMultiPartyListChanged(int result, List<HwCallSession> list) {
            Logger.info(TAG, "ICallDetailsChangeListener:onMultiPartyListChanged result {0} ", result);
        }

        @Override
        public void onJoinRoom(String roomId, String promptId, int result, String description) {
            Logger.info(TAG, "ICallDetailsChangeListener: onJoinRoom result:{0}", result);
            // The room flag becomes true only for result 0; any other result marks the session as
            // not in a room, including a failed join made while already in one.
            sessionManager.getCurrentSession().setInRoom(result == 0);
        }

        @Override
        public void onLeaveRoom(String roomId, String promptId, int result, String description) {
            Logger.info(TAG, "ICallDetailsChangeListener:onLeaveRoom result:{0}", result);
            // The flag is cleared whatever the leave result is.
            sessionManager.getCurrentSession().setInRoom(false);
        }

        @Override
        public void onCallEvent(HwCallSession hwCallSession,
            String action, Bundle bundle) {
            Logger.info(TAG, "ICallDetailsChangeListener:onCallEvent");
            // Only the action string is passed on; the session and the bundle from the SDK are
            // dropped here.
            handleCallEvent(action);
        }

    };

    /**
     * Sound mode is requested when a call reaches state 5 and reset on disconnect, so the two
     * calls bracket each connected call.
     */
    private SoundHelper callTimer = new SoundHelper();

    /**
     * Registered twice: once in registerListeners, and again every time a call reaches state 5 in
     * changeSessionStatusToActive.
     */
    private IQosStateEventHandler qosStateListener = new IQosStateEventHandler() {
        @Override
        public void onLocalAudioStats(IRtxEngineEventHandler.LocalAudioStats audioStats) {
            updateLocalAudioStats(audioStats);
        }

        @Override
        public void onLocalVideoStats(IRtxEngineEventHandler.LocalVideoStats localVideoStats) {
            updateLocalVideoStats(localVideoStats);
        }

        @Override
        public void onRemoteAudioStats(IRtxEngineEventHandler.RemoteAudioStats remoteAudioStats) {
            updateRemoteAudioStats(remoteAudioStats);
        }

        @Override
        public void onRemoteVideoStats(IRtxEngineEventHandler.RemoteVideoStats remoteVideoStats) {
            updateRemoteVideoStats(remoteVideoStats);
        }

        @Override
        public void onRemoteResolutionChanged(String streamId, int width, int height) {
            Logger.info(TAG, "onRemoteResolutionChanged");
        }

        @Override
        public void onExtraStats(IRtxEngineEventHandler.ExtraStats extraStats) {
            updateExtraStats(extraStats);
        }
    };

    private MediaManager.IMediaStreamListener mediaStreamListener = new MediaManager.IMediaStreamListener() {
        @Override
        public void onMediaNegotiationEnd(HwCallSession hwCallSession, int codecType, int maxPublishStreamCount) {
            Logger.info(TAG, "onMediaNegotiationEnd");
            // Forwarded to the UI with the session id, codec type and maximum publish stream
            // count; a null session drops the event.
            notifyMediaNegotiationEnd(hwCallSession, codecType, maxPublishStreamCount);
        }

        @Override
        public void onAudioSubscribe(HwCallSession hwCallSession, String streamId, int resultCode, String message) {
            Logger.info(TAG, "onAudioSubscribe");
        }

        @Override
        public void onVideoSubscribe(HwCallSession hwCallSession, String userId, String streamId,
            int resultCode, String message) {
            Logger.info(TAG, "onVideoSubscribe. streamId: {0}, result: {1}, description: {2}",
                streamId, resultCode, message);
            notifyVideoSubscribe(hwCallSession, userId, streamId, resultCode, message);
        }

        @Override
        public void onBandwidthEstimationUpdated(HwCallSession hwCallSession, int bandWidth) {
            Logger.info(TAG, "onBandwidthEstimationUpdated, bandWidth: {0}", bandWidth);
            // The bandwidth update runs on the SDK executor rather than on the callback thread.
            HwCallApiAsyncExecutor.execute(() -> {
                BandwidthManager.getInstance().updateBandwidth(hwCallSession, bandWidth);
            });
        }

        @Override
        public void onUserPublishVideo(HwCallSession hwCallSession, String userId, int streamCount,
            RtxPublishAndSubscribeInfo.VideoPublishInfo[] videoPublishInfos) {
            Logger.info(TAG, "onUserPublishVideo");
            Logger.info(TAG, "IMediaStreamListener: onUserPublishVideo streamCount: {0}", streamCount);
            // The streamCount argument is only logged; notifyUserPublishVideo takes the count from
            // the length of the array instead.
            notifyUserPublishVideo(hwCallSession, userId, videoPublishInfos);
        }

        @Override
        public void onResolutionChanged(HwCallSession hwCallSession, String userId, String streamId, int width,
            int height) {
            Logger.info(TAG, "onResolutionChanged");
        }

        @Override
        public void onUserPublishAudio(HwCallSession hwCallSession, String userId, int streamCount,
            RtxPublishAndSubscribeInfo.AudioPublishInfo[] audioPublishInfos) {
            Logger.info(TAG, "onUserPublishAudio");
        }
    };

    /**
     * Handles an incoming call by either rejecting it because this device is busy, or binding it
     * as the current session and telling the UI that it is ringing.
     */
    private final CallManager.ICallInvitationListener invitationListener
        = new CallManager.ICallInvitationListener() {
        @Override
        public void onCallIncoming(HwCallSession hwCallSession) {
            if (hwCallSession == null) {
                Logger.error(TAG, "ICallInvitationListener:onCallIncoming hiCallSession null");
                return;
            }
            Logger.debug(TAG, "ICallInvitationListener:onCallIncoming.");
            // A busy device rejects the new call with the reason "DeviceIsInCalling" and does not
            // bind it, so the session already in progress stays current.
            if (CallHelper.getInstance().isInCall()) {
                Logger.debug(TAG, "Receive call fail. User is in call.");
                CallHelper.getInstance().rejectCallWithReason(
                    hwCallSession.getSessionId(), false, "DeviceIsInCalling");
                // The toast appears only when UserRoleManager also reports calling, so a busy
                // reject can happen without any visible tip.
                showInBusyTip();
                return;
            }
            // Binding must come before the ringing event, so that UI code reacting to that event
            // finds this session as the current one.
            sessionManager.getCurrentSession().bindSession(hwCallSession, hwCallSession.getType(), 1);
            changeSessionStatusToRinging(hwCallSession);
        }
    };

    /**
     * Its share listeners are registered in initCall, and its screen capture is force-released on
     * every disconnect.
     */
    private ConnectionShareHelper connectionShareHelper = new ConnectionShareHelper();

    /**
     * Only stored and returned through setCallType and getCallType; nothing else in this class
     * reads it.
     */
    private int callType;

    /**
     * isMediaMode returns true only when this holds 10; the field starts at 0.
     */
    private int mediaMode;

    /**
     * The last render mode sent for the remote portrait stream. It is compared before each change
     * so that repeated stats callbacks do not resend the same mode. Its starting value of 0
     * matches neither 1 nor 2, so the first computed mode is always applied.
     */
    private int renderMode;

    private CaasEnvManager sessionManager;

    /**
     * Added to CaasEnvManager as a call state interceptor alongside the listeners in
     * registerListeners.
     */
    private CallStateInterceptor callEventRecorder = new CallStateInterceptor();

    /**
     * Only states 5 and 7 cause work; every other state is logged and ignored. A null session is
     * dropped before the state is looked at.
     */
    private final CallManager.ICallStateListener callStateListener = (state, hwCallSession) -> {
        if (hwCallSession == null) {
            Logger.error(TAG, "ICallStateListener:onCallStateChanged hwCallSession null");
            return;
        }
        Logger.info(TAG, "ICallStateListener:onCallStateChanged newState = {0}",
            state);
        switch (state) {
            case 5:
                // The shared session is updated first, so the active-state handling that follows
                // reads getCurrentSession after it already reflects this change.
                sessionManager.updateSession(state, hwCallSession);
                changeSessionStatusToActive(hwCallSession);
                break;
            case 7:
                // State 7 skips updateSession and goes straight to the disconnect handling.
                onCallDisconnected(hwCallSession);
                break;
            default:
                Logger.info(TAG, "ICallStateListener-onCallStateChanged newState other");
                break;
        }
    };

    private VoipCallManager() {
        context = ApplicationUtil.getApplication();
        sessionManager = CaasEnvManager.getInstance();
    }

    /**
     * The first null check avoids locking once the instance exists, and the second stops two
     * threads that both passed the first check from each creating an instance.
     */
    public static VoipCallManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new VoipCallManager();
                }
            }
        }
        return instance;
    }

    /**
     * register some necessary interface
     */
    private void registerListeners() {
        // Called only from initCall, under the lock; each call registers the same listener objects
        // again.
        sessionManager.registerCallInvitationListener(invitationListener);
        sessionManager.registerCallStateListener(callStateListener);
        sessionManager.addCallStateInterceptor(callEventRecorder);
        sessionManager.registerCallDetailsListener(callDetailsListener);
        sessionManager.registerQosStateEventHandlerListener(qosStateListener);
        sessionManager.registerMediaStreamListener(mediaStreamListener);
    }

    private void showInBusyTip() {
        // Shown only while UserRoleManager reports that a call is going on.
        if (UserRoleManager.getInstance().isCalling()) {
            ToastUtils.showLongToastText(
                ApplicationUtil.getApplication().getString(R.string.hiclassroom_in_busy_and_call_coming));
        }
    }

    private void stopShareSession() {
        // Ring 1 is stopped only when the session's call holder is 2, the same value that
        // isShareSession tests.
        if (sessionManager.getCurrentSession().getCallHolder() == 2) {
            MediaPlayerUtil.stopRing(1);
        }
    }

    public int getCallType() {
        return callType;
    }

    public final CurrentHwCallSession getCallModel() {
        // Returns the current session object that CaasEnvManager shares with the rest of the app,
        // not a copy made here.
        return sessionManager.getCurrentSession();
    }

    public DisconnectSessionManager getSessionChecker() {
        return sessionChecker;
    }

    /**
     * init media
     */
    public void initMedia() {
        Logger.info(TAG, "start init media process");
        // The camera manager must be initialised before findCaptureParam is asked for camera 0.
        PortraitCameraManager.getInstance().init(context);
        // When camera 0 has no capture parameters, the product's maximum capture size for camera
        // media is used instead. The same object is then given both to the camera manager and to
        // StreamManager under "portraitStream", so capture and stream agree.
        CaptureParam captureParam = PortraitCameraManager.getInstance()
            .findCaptureParam(0)
            .orElse(ProductCfgManager.getCaptureSizeMax(MediaType.CAMERA));
        PortraitCameraManager.getInstance().setCaptureParam(captureParam);
        StreamManager.getInstance().addCaptureParam("portraitStream", captureParam);
        ExtendCameraManager.getInstance().setContext(context);
    }

    public boolean isMediaMode() {
        return mediaMode == 10;
    }

    public boolean isShareSession() {
        return sessionManager.getCurrentSession().getCallHolder() == 2;
    }

    public final boolean isCurrentSessionValid() {
        // Two checks must pass: CaasEnvManager must report a valid session, and the session's id
        // must not have been marked as disconnected by sessionChecker.
        if (!sessionManager.hasValidSession()) {
            Logger.debug(TAG, "isCurrentSessionValid is invalid");
            return false;
        }
        int sessionId = sessionManager.getCurrentSession().getHwCallSession().getSessionId();
        if (sessionChecker.isDisconnected(sessionId)) {
            Logger.debug(TAG, "session has disconnected");
            return false;
        }
        return true;
    }

    /**
     * init call setting
     */
    public void initCall() {
        // Shares its monitor with getInstance, so registration cannot overlap with creation of the
        // singleton.
        synchronized (lock) {
            Logger.debug(TAG, "initCall start.");
            connectionShareHelper.registerShareListeners();
            registerListeners();
            Logger.debug(TAG, "initCall end.");
        }
    }

    /**
     * Clear some of the status information in caas
     */
    public void clearCallStatus() {
        Logger.info(TAG, "[clear] init current call session status...");
        sessionManager.clearCurrentSession();
    }

    /**
     * Sends the no-answer message when the account is logged in.
     */
    public void handleMissedCall() {
        // Without a login the call log query is skipped entirely; with one it queries type 2,
        // whereas other hang-up paths query type -1.
        if (!LoginCommIdManager.getInstance().hasLogin()) {
            Logger.debug(TAG, "hw account login is fail, can not send noanswer message");
            return;
        }
        Logger.debug(TAG, "send no answer message.");
        CallLogManager.getInstance().queryCallLog(2);
    }

    private void onCallDisconnected(HwCallSession hwCallSession) {
        // Order matters here. The multi-share flag and the failure check come first, then sound,
        // capture and ringing are released. Next, the disconnect event is built and posted,
        // answer-result callbacks run, and the end is reported with call type 1.
        UserRoleManager.getInstance().setMultiShare(true);
        int disconnectCause = hwCallSession.getDisconnectCause();
        // Only causes 5 and 2 start the check of whether the bound phone number still exists.
        handleCallFailure(disconnectCause);
        callTimer.requestResetSoundMode();
        connectionShareHelper.forceReleaseScreenCapture();
        stopShareSession();
        notifyDisconnected(hwCallSession, disconnectCause,
            hwCallSession.getReasonCode(), hwCallSession.getDisconnectCauseDesc());
        notifyAnswerResult(hwCallSession, disconnectCause);
        // The disconnect path reports with first argument 1 and the cause; the state 5 path
        // reports 0 and 0.
        CallReport.getInstance().reportCallEnd(1, disconnectCause);
        CallReport.getInstance().reportAnswerEnd(1, disconnectCause);
    }

    private void handleCallFailure(int disconnectCause) {
        if (disconnectCause == 5
                || disconnectCause == 2) {
            Logger.debug(TAG, "call failed, start check own phone number.");
            // Goes through getInstance, which returns this same singleton.
            VoipCallManager.getInstance().handlePhoneNumberCleared();
        }
    }

    private void changeSessionStatusToRinging(HwCallSession hwCallSession) {
        Logger.info(TAG, "changeSessionStatusToRinging");
        // The value is the bare session id rather than a Bundle, unlike the messages sent through
        // sendEventBusMessageToUi.
        EventBus.getDefault().post(new KeyValue("0x509", hwCallSession.getSessionId()));
    }

    public ConnectionShareHelper getConnectionShareHelper() {
        return connectionShareHelper;
    }

    private void dispatchHangUp(int disconnectCause, Bundle data) {
        // A call holder of 1 takes the callee branch; any other value, including 2 and an unbound
        // session, takes the caller branch.
        if (sessionManager.getCurrentSession().getCallHolder() == 1) {
            Logger.debug(TAG, "calltype is callee");
            setCalleeHangUpDesc(disconnectCause, data);
        } else {
            Logger.debug(TAG, "calltype is caller");
            setCallerHangUpDesc(disconnectCause, data);
        }
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    private void setCallerHangUpDesc(int disconnectCause, Bundle data) {
        // The caller side always queries call log type -1 before choosing a description, whatever
        // the cause.
        CallLogManager.getInstance().queryCallLog(-1);
        // Each handled cause puts a localised "desc" string into the Bundle; causes 3 and 4 share
        // the same text, and a cause that is not listed leaves "desc" unset. For example, cause 6
        // yields the rejected text, and cause 13 sets a network text without logging.
        if (disconnectCause == 10) {
            Logger.debug(TAG, "caller hang up reason is:{0} ", 10);
            data.putString("desc", context.getResources().getString(R.string.videocallshare_no_answer_response));
        } else if (disconnectCause == 3) {
            Logger.debug(TAG, "caller hang up reason is:{0} ", 3);
            data.putString("desc", context.getResources().getString(R.string.videocallshare_has_hang_up));
        } else if (disconnectCause == 6) {
            Logger.debug(TAG, "caller hang up reason is:{0} ", 6);
            data.putString("desc", context.getResources().getString(R.string.videocallshare_has_rejected));
        } else if (disconnectCause == 5) {
            Logger.debug(TAG, "caller hang up reason is:{0} ", 5);
            data.putString("desc", context.getResources().getString(R.string.videocallshare_callee_network_exception));
        } else if (disconnectCause == 4) {
            Logger.debug(TAG, "caller hang up reason is:{0} ", 4);
            data.putString("desc", context.getResources().getString(R.string.videocallshare_has_hang_up));
        } else if (disconnectCause == 7) {
            Logger.debug(TAG, "caller hang up reason is:{0} ", 7);
            data.putString("desc", context.getResources().getString(R.string.videocallshare_user_busy));
            data.putInt("disconnectCause", disconnectCause);
        } else if (disconnectCause == 26) {
            Logger.debug(TAG, "caller hang up reason is:{0} ", 26);
            data.putString("desc", context.getResources().getString(R.string.hiclassroom_get_remote_no_device));
        } else if (disconnectCause == 24) {
            Logger.info(TAG, "caller hang up reason is:{0} ", 24);
            data.putString("desc", context.getResources().getString(R.string.hiclassroom_call_join_room_fail));
        } else if (disconnectCause == 25) {
            Logger.info(TAG, "caller hang up reason is:{0} ", 25);
            data.putString("desc", context.getResources().getString(R.string.videocallshare_network_error_finish));
        } else if (disconnectCause == 13) {
            data.putString("desc", context.getResources().getString(R.string.videocallshare_network_exception));
        } else {
            Logger.debug(TAG, "the disconnectCause is:{0} ", disconnectCause);
        }
    }

    private void changeSessionStatusToActive(HwCallSession hwCallSession) {
        Logger.info(TAG, "changeSessionStatusToActive");
        // The QoS listener is registered again here, on top of the registration done in
        // registerListeners.
        sessionManager.registerQosStateEventHandlerListener(qosStateListener);
        callTimer.requestCallSoundMode();
        if (sessionManager.getCurrentSession().getCallHolder() == 2) {
            MediaPlayerUtil.stopRing(1);
        }
        // Resetting before the UI is told the call is active means the new call's stats do not
        // start from the previous call's values.
        resetCallStats();
        UserRoleManager.getInstance().setCalling(true);
        Bundle bundle = new Bundle();
        bundle.putInt("sessionId", hwCallSession.getSessionId());
        // The UI event carries only the session id.
        sendEventBusMessageToUi("CALL_MSG_ON_CALL_STATUS_ACTIVE", bundle);
        CallReport.getInstance().reportCallEnd(0, 0);
        CallReport.getInstance().delayAnswerCallType();
    }

    /**
     * Replaces the four stats objects rather than clearing them, so references handed out earlier
     * keep the old values. It also gives the session the current time in milliseconds through
     * onElapsed and resets the weak-network tracking.
     */
    private void resetCallStats() {
        localAudioStats = new VideoInfo.LocalAudioStats();
        localVideoStats = new VideoInfo.LocalVideoStats();
        remoteAudioStats = new VideoInfo.RemoteAudioStats();
        remoteVideoStats = new VideoInfo.RemoteVideoStats();
        sessionManager.getCurrentSession().onElapsed(System.currentTimeMillis());
        WeakNetworkManager.getInstance().reset();
    }

    private void notifyAnswerResult(HwCallSession hwCallSession, int disconnectCause) {
        // Each non-null callback in CallHelper's list receives the session id and the disconnect
        // cause through onSizeChanged; null entries are skipped.
        for (OnSizeChangedListener callback : CallHelper.getInstance().getAnswerResultCallbackList()) {
            if (callback != null) {
                callback.onSizeChanged(hwCallSession.getSessionId(), disconnectCause);
            }
        }
    }

    private void notifyDisconnected(HwCallSession hwCallSession, int disconnectCause, int reasonCode, String desc) {
        Bundle data = new Bundle();
        data.putInt("sessionId", hwCallSession.getSessionId());
        data.putInt("reasonCode", reasonCode);
        data.putInt("disconnectCause", disconnectCause);
        data.putString("disconnectCauseDes", desc);
        // dispatchHangUp may add a "desc" entry to this same Bundle, so it has to run before the
        // Bundle is posted.
        dispatchHangUp(disconnectCause, data);
        sendEventBusMessageToUi("CALL_MSG_ON_CALL_STATUS_DISCONNECTED", data);
    }

    private void setCalleeHangUpDesc(int disconnectCause, Bundle data) {
        // Causes 10 and 4 on the callee side go through handleMissedCall, which queries call
        // log type 2 only when logged in. Every other cause queries type -1.
        if (disconnectCause == 10
            || disconnectCause == 4) {
            Logger.debug(TAG, "callee hang up reason is:{0} or {1}",
                10, 4);
            handleMissedCall();
        } else {
            CallLogManager.getInstance().queryCallLog(-1);
        }
        // Unlike the caller side, cause 10 adds no description here, and only causes 3, 4, 24 and
        // 25 put a "desc" string.
        if (disconnectCause == 10) {
            Logger.debug(TAG, "callee hang up reason is:{0} ", 10);
        } else if (disconnectCause == 3) {
            Logger.debug(TAG, "callee hang up reason is:{0} ", 3);
            data.putString("desc", context.getResources().getString(R.string.videocallshare_has_hang_up));
        } else if (disconnectCause == 4) {
            Logger.debug(TAG, "callee hang up reason is:{0} ", 4);
            data.putString("desc", context.getResources().getString(R.string.videocallshare_has_hang_up));
        } else if (disconnectCause == 24) {
            Logger.info(TAG, "callee hang up reason is:{0} ", 24);
            data.putString("desc", context.getResources().getString(R.string.hiclassroom_call_join_room_fail));
        } else if (disconnectCause == 25) {
            Logger.info(TAG, "callee hang up reason is:{0} ", 25);
            data.putString("desc", context.getResources().getString(R.string.videocallshare_network_error_finish));
        } else {
            Logger.debug(TAG, "callee the disconnectCause is:{0} ", disconnectCause);
        }
    }

    private void handleCallTypeChanged(int newCallType, HwCallSession hwCallSession) {
        Logger.info(TAG, "onCallTypeChanged newType: {0}", newCallType);
        // A null session sends no event, so the UI is not told about the type change in that case.
        if (hwCallSession == null) {
            Logger.error(TAG, "onCallTypeChanged hwCallSession null");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("sessionId", hwCallSession.getSessionId());
        bundle.putInt("newType", newCallType);
        sendEventBusMessageToUi("CALL_MSG_ON_CALL_TYPE_CHANGED", bundle);
    }

    public int closeShare() {
        // With no current session the sharing flag is cleared and -1 is returned. Otherwise
        // ShareApi's result for the share session id is returned unchanged.
        if (sessionManager.getCurrentSession().getHwCallSession() == null) {
            sessionManager.getCurrentSession().setSharing(false);
            Logger.error(TAG, "closeShare mHwCallSession is NULL");
            return -1;
        }
        int result = ShareApi.closeShare(sessionManager.getCurrentSession()
            .getHwCallSession().getShareSessionId());
        Logger.debug(TAG, "closeShare ret:{0}", result);
        return result;
    }

    private void updateLocalAudioStats(IRtxEngineEventHandler.LocalAudioStats inputInfo) {
        // Null stats are ignored, so the previous values remain in place.
        if (inputInfo == null) {
            return;
        }
        localAudioStats.setMos(inputInfo.mos);
        localAudioStats.setJitter(inputInfo.jitter);
        localAudioStats.setAudioLossRate(inputInfo.audioLossRate);
        localAudioStats.setDelay(inputInfo.delay);
        localAudioStats.setEncBitRate(inputInfo.encBitRate);
    }

    public void setMediaMode(int mediaMode) {
        this.mediaMode = mediaMode;
    }

    /**
     * set remote video surface view
     *
     * @param streamId streamId
     * @param surface  surface
     */
    public void setupRemoteVideo(String streamId, Surface surface) {
        Logger.info(TAG, "setupRemoteVideo streamId: {0}", streamId);
        // Null and invalid surfaces are rejected on the calling thread; the session lookup and the
        // SDK calls then run later on the executor.
        if (surface == null) {
            Logger.error(TAG, "setupRemoteVideo surface null");
            return;
        }
        if (!surface.isValid()) {
            Logger.error(TAG, "setupRemoteVideo surface not valid");
            return;
        }
        HwCallApiAsyncExecutor.execute(() -> {
            // Checked inside the task because the session may have changed or ended by the time
            // the executor runs it.
            CurrentHwCallSession sessionModel = getCallModel();
            if (sessionModel == null || sessionModel.getHwCallSession() == null) {
                Logger.error(TAG, "setupRemoteVideo hwCallSession null");
                return;
            }
            // The local stream name is mapped to the SDK stream id through StreamManager before
            // both SDK calls.
            String remoteStreamId = StreamManager.getInstance().getRemoteStreamId(streamId);
            // The extend and pop-up camera streams get render mode 1. The portrait stream and any
            // other stream get mode 2, but only the portrait branch records 2 in renderMode.
            if ("extendCameraStream".equals(streamId)
                || "popUpCameraStream".equals(streamId)) {
                sessionModel.getHwCallSession().setRemoteRenderMode(remoteStreamId, 1, false);
                sessionModel.getHwCallSession().setRemoteVideo(
                    remoteStreamId, surface, 1, false);
            } else if ("portraitStream".equals(streamId)) {
                // Recording 2 lets later stats updates skip resending mode 2 for the portrait
                // stream.
                VoipCallManager.getInstance().setRenderMode(2);
                sessionModel.getHwCallSession().setRemoteRenderMode(remoteStreamId, 2, false);
                sessionModel.getHwCallSession().setRemoteVideo(
                    remoteStreamId, surface, 2, false);
            } else {
                sessionModel.getHwCallSession().setRemoteRenderMode(remoteStreamId, 2, false);
                sessionModel.getHwCallSession().setRemoteVideo(
                    remoteStreamId, surface, 2, false);
            }
        });
    }

    /**
     * The parameter shadows the field, so the field is always reached through this.
     */
    private void updateRemoteAudioStats(IRtxEngineEventHandler.RemoteAudioStats remoteAudioStats) {
        if (remoteAudioStats == null) {
            return;
        }
        this.remoteAudioStats.setMos(remoteAudioStats.mos);
        this.remoteAudioStats.setJitter(remoteAudioStats.jitter);
        this.remoteAudioStats.setAudioLossRate(remoteAudioStats.audioLossRate);
        this.remoteAudioStats.setDelay(remoteAudioStats.delay);
    }

    private void updateLocalVideoStats(IRtxEngineEventHandler.LocalVideoStats localVideoStats) {
        if (localVideoStats == null) {
            return;
        }
        // Copies eight values from the SDK stats into the long-lived object, whose toString is
        // then logged on every callback.
        this.localVideoStats.setWidth(localVideoStats.width);
        this.localVideoStats.setHeight(localVideoStats.height);
        this.localVideoStats.setSendFrameRate(localVideoStats.sendFramRate);
        this.localVideoStats.setEncBitRate(localVideoStats.encBitRate);
        this.localVideoStats.setSendBitRate(localVideoStats.sendBitRate);
        this.localVideoStats.setVideoLossRate(localVideoStats.videoLossRate);
        this.localVideoStats.setDelay(localVideoStats.delay);
        this.localVideoStats.setJitter(localVideoStats.jitter);
        Logger.info(TAG, "mLocalVideoStats: {0}", this.localVideoStats.toString());
    }

    private void updateRemoteVideoStats(IRtxEngineEventHandler.RemoteVideoStats remoteVideoStats) {
        if (remoteVideoStats == null) {
            return;
        }
        // BlackScreenManager receives the raw SDK stats before they are copied into this object.
        BlackScreenManager.getInstance().onRemoteVideoStats(remoteVideoStats);
        this.remoteVideoStats.setWidth(remoteVideoStats.width);
        this.remoteVideoStats.setHeight(remoteVideoStats.height);
        this.remoteVideoStats.setReceiveFrameRate(remoteVideoStats.recvFramRate);
        this.remoteVideoStats.setReceiveBitRate(remoteVideoStats.recvBitRate);
        this.remoteVideoStats.setVideoLossRate(remoteVideoStats.videoLossRate);
        this.remoteVideoStats.setDelay(remoteVideoStats.delay);
        this.remoteVideoStats.setJitter(remoteVideoStats.jitter);
        this.remoteVideoStats.setUserId(remoteVideoStats.userId);
        this.remoteVideoStats.setStreamId(remoteVideoStats.mStreamId);
        // While sharing, the portrait stream is forced to mode 2 once and renderMode remembers it,
        // so later callbacks skip the SDK call. Without a session, nothing is applied and
        // renderMode is left unchanged.
        if (UserRoleManager.getInstance().isInShare()) {
            HwCallSession callSession = getCallModel().getHwCallSession();
            if (callSession != null && renderMode != 2) {
                callSession.setRemoteRenderMode(
                    "portraitStream", 2, false);
                renderMode = 2;
            }
        } else if ("portraitStream".equals(this.remoteVideoStats.getStreamId())) {
            updateVideoRenderMode(this.remoteVideoStats.getWidth(), this.remoteVideoStats.getHeight());
        } else {
            Logger.debug(TAG, "nothing to do ");
        }
        // Both managers receive the long-lived stats objects. The local ones hold whatever the
        // most recent local video callback wrote.
        WeakNetworkManager.getInstance().onVideoStats(this.localVideoStats, this.remoteVideoStats);
        ReportStreamManager.getInstance().qosStatic(this.localVideoStats, this.remoteVideoStats);
    }

    /**
     * Null input is logged and ignored; otherwise the channel, Wi-Fi state and Wi-Fi RSSI are
     * copied and the result is logged.
     */
    private void updateExtraStats(IRtxEngineEventHandler.ExtraStats extraStatsInfo) {
        if (extraStatsInfo == null) {
            Logger.debug(TAG, "doOnExtraStats input is null.");
            return;
        }
        extraStats.setChannel(extraStatsInfo.channel);
        extraStats.setNetworkInfo(extraStatsInfo.wifiState);
        extraStats.setRssi(extraStatsInfo.wifiRssi);
        Logger.info(TAG, "mExtraStats: {0}", extraStats.toString());
    }

    private void notifyUserEnableLocalVideo(String userId, boolean result) {
        Logger.info(TAG, "doOnUserEnableLocalVideo isEnabled: {0}", result);
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putBoolean("isEnabled", result);
        sendEventBusMessageToUi("CALL_MSG_ON_USER_ENABLE_VIDEO", bundle);
    }

    private void notifyMediaNegotiationEnd(HwCallSession hwCallSession, int codecType, int maxPublishStreamCount) {
        Logger.info(TAG, "IMediaStreamListener: doOnMediaNegotiationEnd, " +
            "codecType:{0}, maxPublishStreamCount:{1}", codecType, maxPublishStreamCount);
        if (hwCallSession == null) {
            Logger.error(TAG, "doOnMediaNegotiationEnd hwCallSession is null");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("sessionId", hwCallSession.getSessionId());
        bundle.putInt("codecType", codecType);
        bundle.putInt("maxPublishStreamCount", maxPublishStreamCount);
        EventBus.getDefault().post(new KeyValue("CALL_MSG_ON_MEDIA_NEGOTIATION_END", bundle));
    }

    private void handleCallEvent(String action) {
        Logger.debug(TAG, "doOnCallEvent : {0}", action);
        // Only the answer event is forwarded, with an empty Bundle; any other action is logged and
        // dropped.
        if (StringUtils.isEqual(action, "com.huawei.caas.event.EVENT_ON_ANSWER")) {
            EventBus.getDefault().post(new KeyValue(action, new Bundle()));
        }
    }

    private void notifyUserPublishVideo(
        HwCallSession hwCallSession, String userId, RtxPublishAndSubscribeInfo.VideoPublishInfo[] videoPublishInfos) {
        Logger.info(TAG, "IMediaStreamListener: doOnUserPublishVideo");
        if (hwCallSession == null) {
            Logger.warn(TAG, "doOnUserPublishVideo hwCallSession is null");
            return;
        }
        // A null session, a null array or an empty array produces no event at all.
        if (videoPublishInfos == null || videoPublishInfos.length == 0) {
            Logger.warn(TAG, "doOnUserPublishVideo videoPublishInfos is null or empty.");
            return;
        }
        int streamCount = videoPublishInfos.length;
        Logger.info(TAG, "doOnUserPublishVideo videoPublishInfos size: {0}", streamCount);
        // The publish infos are split into two parallel arrays that share indexes. For example,
        // two infos A (published) and B (not published) give streamId {A, B} and isPublish {true,
        // false}.
        String[] streamIds = new String[streamCount];
        boolean[] isPublish = new boolean[streamCount];
        for (int index = 0; index < streamCount; index++) {
            RtxPublishAndSubscribeInfo.VideoPublishInfo info = videoPublishInfos[index];
            streamIds[index] = info.getStreamId();
            isPublish[index] = info.isPublish();
            Logger.info(TAG, "doOnUserPublishVideo streamId: {0}, isPublish: {1}", streamIds[index], isPublish[index]);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("sessionId", hwCallSession.getSessionId());
        bundle.putString("userId", userId);
        bundle.putStringArray("streamId", streamIds);
        bundle.putBooleanArray("isPublish", isPublish);
        EventBus.getDefault().post(new KeyValue("CALL_MSG_RECEIVE_STREAM_PUBLISH_INFO", bundle));
    }

    private void notifyVideoSubscribe(HwCallSession hwCallSession, String userId,
        String streamId, int resultCode, String message) {
        Logger.info(TAG, "IMediaStreamListener: doOnVideoSubscribe streamId: {0}, result: {1}, description: {2}",
            streamId, resultCode, message);
        if (hwCallSession == null) {
            Logger.error(TAG, "doOnVideoSubscribe hwCallSession is null");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("sessionId", hwCallSession.getSessionId());
        bundle.putString("userId", userId);
        bundle.putString("streamId", streamId);
        bundle.putInt("result", resultCode);
        bundle.putString("desc", message);
        EventBus.getDefault().post(new KeyValue("CALL_MSG_RECEIVE_STREAM_SUBSCRIBE_INFO", bundle));
    }

    private void sendEventBusMessageToUi(String action, Bundle bundle) {
        // A null Bundle is replaced with an empty one, so subscribers always receive a non-null
        // value.
        Bundle data = (bundle == null) ? new Bundle() : bundle;
        Logger.info(TAG, "sendEventBusMessageToUi:event is {0}", action);
        EventBus.getDefault().post(new KeyValue(action, data));
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    /**
     * update video render mode
     *
     * @param width  width
     * @param height height
     */
    private void updateVideoRenderMode(int width, int height) {
        // Display rotation values run from 0 to 3, so rotation % 2 is 1 for 90 and 270 degrees.
        // Mode 2 is chosen when that parity equals 1 for width > height, or 0 otherwise. For
        // example, 1280x720 gives mode 2 at rotation 1 and mode 1 at rotation 0, while 720x1280
        // gives mode 2 at rotation 0 and mode 1 at rotation 1.
        boolean isPortraitVideo = width > height;
        WindowManager windowManager = ApplicationUtil.getApplication().getSystemService(WindowManager.class);
        // getSystemService can return null; in that case the mode is left unchanged.
        if (windowManager == null) {
            Logger.warn(TAG, "the window manager is null");
            return;
        }
        int layoutRotation = windowManager.getDefaultDisplay().getRotation();
        int videoRenderMode;
        if (layoutRotation % 2 == (isPortraitVideo ? 1 : 0)) {
            videoRenderMode = 2;
        } else {
            videoRenderMode = 1;
        }
        if (renderMode == videoRenderMode) {
            Logger.info(TAG, "same as mCurrentRenderMode : {0}", renderMode);
            return;
        }
        // renderMode is updated before the session is looked up, so it holds the new mode even
        // when no session is available to apply it.
        renderMode = videoRenderMode;
        Logger.info(TAG, "start change video mode, width:{0} " +
            "height:{1} layoutRotation:{2}", width, height, layoutRotation);
        HwCallSession callSession = getCallModel().getHwCallSession();
        if (callSession != null) {
            callSession.setRemoteRenderMode("portraitStream", renderMode, false);
        }
    }

    /**
     * Checks whether the bound phone number still exists; if it was removed, hangs up and logs out.
     */
    public void handlePhoneNumberCleared() {
        // Only a failure callback is set, so a successful device request takes no action in this
        // method.
        OwnDevicesRequest phoneNumberRequest = new OwnDevicesRequest();
        phoneNumberRequest.setFailureCallback(() -> {
            // When the stored bound number is non-empty, nothing is done. Otherwise the user is
            // notified and the removal is posted to the UI, then an active call is hung up with
            // code 1102 and a logged-in account is logged out.
            if (!TextUtils.isEmpty(SharedPreferencesUtil.getBindPhoneNumber(context))) {
                Logger.debug(TAG, "phoneNumber is not null");
                return;
            }
            Logger.debug(TAG, "phoneNumber is deleted");
            NotificationHelper.getInstance().sendUnbindPhoneNotification(SharedPreferencesUtil
                .getBindPhoneNumber(context));
            EventBus.getDefault().post(new KeyValue("video_call_number_remove"));
            if (UserRoleManager.getInstance().isCalling()) {
                CallHelper.getInstance().hangUp(context.getString(R.string.logout_hang_up), 0, 1102);
            }
            if (LoginCommIdManager.isLoggedIn()) {
                LoginCommIdManager.getInstance().logout();
            }
        });
        // With a valid communication token the device request runs at once. Otherwise a token is
        // requested first, with the device request as its success callback, and a token failure is
        // only logged.
        if (ComTokenRequest.isComTokenValid()) {
            phoneNumberRequest.refresh();
        } else {
            ComTokenRequest comTokenRequest = new ComTokenRequest();
            comTokenRequest.setSuccessCallback(phoneNumberRequest);
            comTokenRequest.requestByHwLogin(error -> {
                Logger.warn(TAG, "get hw account info failed");
            });
        }
    }
}
