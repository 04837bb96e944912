/*
 * Holds the call SDK environment as a lazily created singleton. It initializes CallManager, the
 * share API and the RTC engine, then fans SDK callbacks out to lists of listeners that other code
 * registers. Each SDK callback interface is implemented once by a private field. initCall
 * registers those fields with the SDK, except the media stream listener, which onSessionBound
 * attaches later; each field forwards events to its list in registration order. Call state changes
 * pass through callStateInvocation, and one of its interceptors feeds the registered call state
 * listeners. setInitEnvListener must come before initCall, and initCall must succeed before
 * initRtcEngine does anything.
 */
package com.huawei.hiclass.businessdelivery.session;

import android.content.Context;
import android.opengl.EGLContext;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.calladapter.CallParams;
import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.calladapter.IQosStateEventHandler;
import com.huawei.caas.calladapter.MediaManager;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.rtx.IRtxEngineEventHandler;
import com.huawei.caas.rtx.RtxEngineManager;
import com.huawei.caas.rtx.model.RtxPublishAndSubscribeInfo;
import com.huawei.caas.share.ShareApi;
import com.huawei.caas.share.model.PanelDescription;
import com.huawei.caas.share.model.SketchRequestMessage;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.hiclass.businessdelivery.response.Resettable;
import com.huawei.hiclass.businessdelivery.callstate.CallStateEvent;
import com.huawei.hiclass.businessdelivery.callstate.CallStateInvocation;
import com.huawei.hiclass.businessdelivery.call.model.CurrentHwCallSession;
import com.huawei.hiclass.businessdelivery.login.LoginCommIdManager;
import com.huawei.hiclass.businessdelivery.media.opengl.MediaEglContext;
import com.huawei.hiclass.businessdelivery.response.PrivacyStore;
import com.huawei.hiclass.businessdelivery.response.Refreshable;
import com.huawei.hiclass.common.call.media.api.CaptureParam;
import com.huawei.hiclass.common.data.productcfg.ProductCfgManager;
import com.huawei.hiclass.common.filter.Predicate;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.executor.HwCallApiAsyncExecutor;

import java.util.ArrayList;
import java.util.List;

public class CaasEnvManager {

    private static final String MODULE = "VoipDeliveryManager";
    /**
     * Shared monitor: it guards creation of instance in getInstance and also serializes initCall,
     * so the two never run inside the lock at the same time.
     */
    private static final Object LOCK = new Object();
    /**
     * volatile so that the unlocked first null check in getInstance sees a fully constructed
     * object once another thread has published it.
     */
    private static volatile CaasEnvManager instance;
    /**
     * Mutable record of the active HwCallSession and its room state. clearCurrentSession replaces
     * it as a whole, and the callbacks below read this field at event time rather than keeping a
     * reference.
     */
    private CurrentHwCallSession currentSession = new CurrentHwCallSession();
    /**
     * Set true only at the end of a successful initCall; a failed CallManager.init leaves it
     * false.
     */
    private boolean callInitialized = false;
    /**
     * Supplied through setInitEnvListener; initCall writes the agreed flag into it on both success
     * and failure of CallManager.init.
     */
    private PrivacyStore privacyStore;
    /**
     * Assigned only after CallManager.init succeeds in initCall. Until then it is null, which
     * initRtcEngine checks for.
     */
    private CallManager callManager;
    /**
     * Handlers added by registerQosStateEventHandlerListener; qosStateHandler below forwards to
     * each of them in insertion order.
     */
    private List<IQosStateEventHandler> qosStateHandlers = new ArrayList<>();
    /**
     * Chain of predicates run for each call state change. registerCallListeners adds the one that
     * forwards to callStateListeners; further ones come from addCallStateInterceptor.
     */
    private CallStateInvocation<Predicate<CallStateEvent>> callStateInvocation =
        new CallStateInvocation<Predicate<CallStateEvent>>();

    /**
     * Single handler given to CallManager through addQosHandlerListener. All six callbacks are
     * forwarded unchanged, without logging or filtering, so every registered handler receives the
     * same stats object.
     */
    private IQosStateEventHandler qosStateHandler = new IQosStateEventHandler() {
        @Override
        public void onExtraStats(IRtxEngineEventHandler.ExtraStats stats) {
            for (IQosStateEventHandler qosStateHandler : qosStateHandlers) {
                qosStateHandler.onExtraStats(stats);
            }
        }

        @Override
        public void onLocalAudioStats(IRtxEngineEventHandler.LocalAudioStats stats) {
            for (IQosStateEventHandler qosStateHandler : qosStateHandlers) {
                qosStateHandler.onLocalAudioStats(stats);
            }
        }

        @Override
        public void onLocalVideoStats(IRtxEngineEventHandler.LocalVideoStats stats) {
            for (IQosStateEventHandler qosStateHandler : qosStateHandlers) {
                qosStateHandler.onLocalVideoStats(stats);
            }
        }

        @Override
        public void onRemoteAudioStats(IRtxEngineEventHandler.RemoteAudioStats stats) {
            for (IQosStateEventHandler qosStateHandler : qosStateHandlers) {
                qosStateHandler.onRemoteAudioStats(stats);
            }
        }

        @Override
        public void onRemoteResolutionChanged(String remoteUri, int width, int height) {
            for (IQosStateEventHandler qosStateHandler : qosStateHandlers) {
                qosStateHandler.onRemoteResolutionChanged(remoteUri, width, height);
            }
        }

        @Override
        public void onRemoteVideoStats(IRtxEngineEventHandler.RemoteVideoStats stats) {
            for (IQosStateEventHandler qosStateHandler : qosStateHandlers) {
                qosStateHandler.onRemoteVideoStats(stats);
            }
        }
    };

    /**
     * External listeners added by registerMediaStreamListener, fed by the internal listener below.
     */
    private List<MediaManager.IMediaStreamListener> mediaStreamListeners = new ArrayList<MediaManager.IMediaStreamListener>();
    /**
     * The media stream listener is not registered at init. onSessionBound attaches it
     * to the current HwCallSession. onAudioSubscribe only logs and is not forwarded.
     */
    private MediaManager.IMediaStreamListener mediaStreamListener = new MediaManager.IMediaStreamListener() {
        @Override
        public void onAudioSubscribe(HwCallSession session, String userId, int result, String description) {
            Logger.info(MODULE, "onAudioSubscribe");
        }

        @Override
        public void onBandwidthEstimationUpdated(HwCallSession hwCallSession, int bandWidth) {
            Logger.info(MODULE, "onBandwidthEstimationUpdated, bandWidth: {0}", bandWidth);
            for (MediaManager.IMediaStreamListener mediaStreamListener : mediaStreamListeners) {
                mediaStreamListener.onBandwidthEstimationUpdated(hwCallSession, bandWidth);
            }
        }

        @Override
        public void onMediaNegotiationEnd(HwCallSession session, int result, int code) {
            Logger.info(MODULE, "onMediaNegotiationEnd");
            for (MediaManager.IMediaStreamListener mediaStreamListener : mediaStreamListeners) {
                mediaStreamListener.onMediaNegotiationEnd(session, result, code);
            }
        }

        @Override
        public void onRecvUdpPacket(HwCallSession session, String direction, byte[] pktBuffer) {
            // Only this callback logs at debug level. The same packet array is passed to every
            // listener in turn, so a listener that changes its contents changes what later
            // listeners see.
            Logger.debug(MODULE, "onRecvUdpPacket");
            for (MediaManager.IMediaStreamListener mediaStreamListener : mediaStreamListeners) {
                mediaStreamListener.onRecvUdpPacket(session, direction, pktBuffer);
            }
        }

        @Override
        public void onResolutionChanged(HwCallSession session, String direction, String bizTag, int width, int height) {
            Logger.info(MODULE, "onResolutionChanged");
            for (MediaManager.IMediaStreamListener mediaStreamListener : mediaStreamListeners) {
                mediaStreamListener.onResolutionChanged(session, direction, bizTag, width, height);
            }
        }

        @Override
        public void onUserPublishAudio(HwCallSession session, String userId, int streamNum, RtxPublishAndSubscribeInfo.AudioPublishInfo[] audioStreams) {
            Logger.info(MODULE, "onUserPublishAudio");
            for (MediaManager.IMediaStreamListener mediaStreamListener : mediaStreamListeners) {
                mediaStreamListener.onUserPublishAudio(session, userId, streamNum, audioStreams);
            }
        }

        @Override
        public void onUserPublishVideo(HwCallSession session, String userId, int streamNum, RtxPublishAndSubscribeInfo.VideoPublishInfo[] videoStreams) {
            Logger.info(MODULE, "IMediaStreamListener: onUserPublishVideo streamCount: {0}", streamNum);
            for (MediaManager.IMediaStreamListener mediaStreamListener : mediaStreamListeners) {
                mediaStreamListener.onUserPublishVideo(session, userId, streamNum, videoStreams);
            }
        }

        @Override
        public void onVideoSubscribe(HwCallSession session, String userId, String streamId, int result, String description) {
            Logger.info(MODULE, "onVideoSubscribe. streamId: {0}, result: {1}, description: {2}",
                streamId, result, description);
            for (MediaManager.IMediaStreamListener mediaStreamListener : mediaStreamListeners) {
                mediaStreamListener.onVideoSubscribe(session, userId, streamId, result, description);
            }
        }
    };

    /**
     * Starts as the application context set in the constructor; initCaas writes it again with the
     * value initCall passes, which is this same field.
     */
    private Context context;

    private List<CallManager.ICallInvitationListener> callInvitationListeners = new ArrayList<>();
    /**
     * Receives incoming calls from CallManager. A null session is logged and dropped, so
     * registered invitation listeners only ever get non-null sessions.
     */
    private final CallManager.ICallInvitationListener callInvitationListener = new CallManager.ICallInvitationListener() {
        @Override
        public void onCallIncoming(HwCallSession hwCallSession) {
            if (hwCallSession == null) {
                Logger.error(MODULE, "ICallInvitationListener:onCallIncoming hiCallSession null");
                return;
            }
            Logger.debug(MODULE, "ICallInvitationListener:onCallIncoming.");
            for (CallManager.ICallInvitationListener callInvitationListener : callInvitationListeners) {
                callInvitationListener.onCallIncoming(hwCallSession);
            }
        }
    };

    /**
     * Log mask passed to HwLogUtil in both branches of setLogLevel.
     */
    private static final int COMMON_MEETING_MASK = 47;
    /**
     * Audio log level used only when debug logging is on; otherwise 0 is set.
     */
    private static final int AGORA_IN_CALL_USAGE = 3;

    private List<CallManager.ICallStateListener> callStateListeners = new ArrayList<>();
    /**
     * Does not loop over callStateListeners itself. Each change is wrapped in a CallStateEvent and
     * dispatched through callStateInvocation, where the interceptor added in registerCallListeners
     * reaches those listeners.
     */
    private final CallManager.ICallStateListener callStateListener = (newState, hwCallSession) -> {
        Logger.info(MODULE, "ICallStateListener:onCallStateChanged newState = {0}", newState);
        CallStateEvent callStateEvent = new CallStateEvent(newState, hwCallSession);
        callStateInvocation.dispatch(callStateEvent);
    };

    private List<CallManager.ICallDetailsChangeListener> callDetailsChangeListeners = new ArrayList<>();
    /**
     * Forwards only some detail callbacks. Room join and leave update currentSession instead. The
     * initiator share status, multi-party list, remote display mode, preview, large stream and
     * termination callbacks are only logged, so registered listeners never receive them.
     */
    private final CallManager.ICallDetailsChangeListener callDetailsChangeListener = new CallManager.ICallDetailsChangeListener() {
        @Override
        public void onCallEvent(HwCallSession hiCallSession, String event, Bundle bundle) {
            Logger.info(MODULE, "ICallDetailsChangeListener:onCallEvent");
            for (CallManager.ICallDetailsChangeListener callDetailsChangeListener : callDetailsChangeListeners) {
                callDetailsChangeListener.onCallEvent(hiCallSession, event, bundle);
            }
        }

        @Override
        public void onCallTypeChanged(int newType, HwCallSession hwCallSession) {
            Logger.info(MODULE, "ICallDetailsChangeListener:onCallTypeChanged newType is {0}", newType);
            for (CallManager.ICallDetailsChangeListener callDetailsChangeListener : callDetailsChangeListeners) {
                callDetailsChangeListener.onCallTypeChanged(newType, hwCallSession);
            }
        }

        @Override
        public void onEnableLocalVideo(boolean isEnable, int result, String description) {
            Logger.info(MODULE, "ICallDetailsChangeListener:onEnableLocalVideo isEnabled is {0},result is {1},desc is {2}.",
                isEnable, result, description);
            for (CallManager.ICallDetailsChangeListener callDetailsChangeListener : callDetailsChangeListeners) {
                callDetailsChangeListener.onEnableLocalVideo(isEnable, result, description);
            }
        }

        @Override
        public void onInitiatorShareVideoStatusChanged(HwCallSession hwCallSession) {
            Logger.info(MODULE, "ICallDetailsChangeListener:onInitiatorShareVideoStatusChanged");
        }

        @Override
        public void onJoinRoom(String roomName, String userId, int result, String description) {
            Logger.info(MODULE, "ICallDetailsChangeListener: onJoinRoom result:{0}", result);
            // A result of 0 marks the session as in the room and any other result marks it as out,
            // so a failed join clears an earlier in-room flag.
            currentSession.setInRoom(result == 0);
        }

        @Override
        public void onLeaveRoom(String roomName, String userId, int result, String description) {
            Logger.info(MODULE, "ICallDetailsChangeListener:onLeaveRoom result:{0}", result);
            // Leaving clears the flag whatever the result, unlike onJoinRoom.
            currentSession.setInRoom(false);
        }

        @Override
        public void onMultiPartyListChanged(int type, List<HwCallSession> list) {
            Logger.info(MODULE, "ICallDetailsChangeListener:onMultiPartyListChanged result {0} ", type);
        }

        @Override
        public void onRemoteDisplayModeChanged(HwCallSession hwCallSession) {
            Logger.info(MODULE, "ICallDetailsChangeListener:onRemoteDisplayModeChanged");
        }

        @Override
        public void onSetupLocalSurface() {
            Logger.info(MODULE, "ICallDetailsChangeListener:onSetupLocalSurface");
            for (CallManager.ICallDetailsChangeListener callDetailsChangeListener : callDetailsChangeListeners) {
                callDetailsChangeListener.onSetupLocalSurface();
            }
        }

        @Override
        public void onSetupRemoteSurface(HwCallSession hwCallSession) {
            Logger.info(MODULE, "ICallDetailsChangeListener:onSetupRemoteSurface");
            for (CallManager.ICallDetailsChangeListener callDetailsChangeListener : callDetailsChangeListeners) {
                callDetailsChangeListener.onSetupRemoteSurface(hwCallSession);
            }
        }

        @Override
        public void onStartPreview(int errorCode) {
            Logger.info(MODULE, "ICallDetailsChangeListener:onStartPreview");
        }

        @Override
        public void onSwitchLargeStream(int result, HwCallSession hwCallSession) {
            Logger.info(MODULE, "ICallDetailsChangeListener:onSwitchLargeStream result {0}", result);
        }

        @Override
        public void onTerminated(int reason) {
            Logger.info(MODULE, "ICallDetailsChangeListener:onTerminated");
        }

        @Override
        public void onUserEnableLocalVideo(String remoteUserId, boolean isEnable) {
            Logger.info(MODULE, "ICallDetailsChangeListener:onUserEnableLocalVideo isEnabled is {0}.", isEnable);
            for (CallManager.ICallDetailsChangeListener callDetailsChangeListener : callDetailsChangeListeners) {
                callDetailsChangeListener.onUserEnableLocalVideo(remoteUserId, isEnable);
            }
        }
    };

    private List<ShareApi.IShareListener> shareListeners = new ArrayList<>();
    /**
     * Registered with ShareApi in registerShareListeners. Only share requests and share state
     * changes are forwarded; the sketch callbacks are only logged.
     */
    private ShareApi.IShareListener shareListener = new ShareApi.IShareListener() {
        @Override
        public void onShareRequest(int sessionId, int shareType, int shareMode) {
            Logger.debug(MODULE, "onShareRequest");
            HwCallSession session = currentSession.getHwCallSession();
            // A request is forwarded only when it belongs to the current session. For example, a
            // request for sessionId 7 while the current session's share id is 5 is dropped here,
            // as is any request when no session is recorded.
            if (session == null || session.getShareSessionId() != sessionId) {
                Logger.info(MODULE, "onShareRequest: invalid session or not current session");
                return;
            }
            for (ShareApi.IShareListener shareListener : shareListeners) {
                shareListener.onShareRequest(sessionId, shareType, shareMode);
            }
        }

        @Override
        public void onShareStateChange(int sessionId, int shareType, int shareState, int errCode) {
            // Not filtered by session, unlike onShareRequest, so listeners see state changes for
            // any share session id.
            for (ShareApi.IShareListener shareListener : shareListeners) {
                shareListener.onShareStateChange(sessionId, shareType, shareState, errCode);
            }
        }

        @Override
        public void onSketchAction(int controlType, int actionType, String id, Object action) {
            Logger.debug(MODULE, "onSketchAction");
        }

        @Override
        public void onSketchOpen(PanelDescription panelDescription) {
            Logger.debug(MODULE, "onSketchOpen");
        }

        @Override
        public void onSketchRequest(SketchRequestMessage request) {
            Logger.debug(MODULE, "onSketchRequest");
        }
    };

    private List<CallManager.IScreenShareListener> screenShareListeners = new ArrayList<>();
    /**
     * Registered with CallManager in registerShareListeners. Start and stop results and remote
     * stop events are forwarded, but a remote start is only logged.
     */
    private CallManager.IScreenShareListener screenShareListener = new CallManager.IScreenShareListener() {
        @Override
        public void onStartScreenShare(String sessionId, String userId, int result, String description) {
            Logger.debug(MODULE, "IScreenShareListener-RTC:onStartScreenShare. result:{0}", result);
            for (CallManager.IScreenShareListener screenShareListener : screenShareListeners) {
                screenShareListener.onStartScreenShare(sessionId, userId, result, description);
            }
        }

        @Override
        public void onStopScreenShare(String sessionId, String userId, int result, String description) {
            Logger.debug(MODULE, "IScreenShareListener-RTC:onStopScreenShare. result: {0}", result);
            for (CallManager.IScreenShareListener screenShareListener : screenShareListeners) {
                screenShareListener.onStopScreenShare(sessionId, userId, result, description);
            }
        }

        @Override
        public void onUserStartScreenShare(String sessionID, String userId, String userName) {
            Logger.debug(MODULE, "IScreenShareListener-RTC:onUserStartScreenShare.");
        }

        @Override
        public void onUserStopScreenShare(String sessionID, String userId, String userName) {
            Logger.debug(MODULE, "IScreenShareListener-RTC:onUserStopScreenShare.");
            for (CallManager.IScreenShareListener screenShareListener : screenShareListeners) {
                screenShareListener.onUserStopScreenShare(sessionID, userId, userName);
            }
        }
    };

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private CaasEnvManager() {
        this.context = ApplicationUtil.getApplication();
    }

    public static CaasEnvManager getInstance() {
        // Double-checked locking: the outer check avoids locking once instance exists, and the
        // inner check stops two threads that both saw null from creating two objects.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new CaasEnvManager();
                }
            }
        }
        return instance;
    }

    /**
     * register call api callback.
     */
    private void registerCallListeners() {
        // Relies on callManager being assigned, so initCall runs this only after
        // CallManager.getInstance has been stored.
        callManager.addCallInvitationListener(callInvitationListener);
        callManager.addCallStateChangedListener(callStateListener);
        callManager.addCallDetailsChangeListener(callDetailsChangeListener);
        callManager.addQosHandlerListener(qosStateHandler);
        // This interceptor delivers each dispatched state and session to every registered
        // ICallStateListener, in registration order, and lets the event go on.
        callStateInvocation.addInterceptor(event -> {
            for (CallManager.ICallStateListener callStateListener : callStateListeners) {
                callStateListener.onCallStateChanged(event.getState(), event.getSession());
            }
            return true;
        });
    }

    /**
     * register share listeners.
     */
    private void registerShareListeners() {
        // The share listener goes to ShareApi before initCaas calls ShareApi.init. The screen
        // share listener goes to CallManager, which initCall has already initialized by then.
        ShareApi.getInstance().addShareListener(shareListener);
        CallManager.getInstance().addScreenShareListener(this.screenShareListener);
    }

    private void setLogLevel() {
        // Both branches set the same HwLogUtil mask; only the engine audio and video levels
        // differ, and both are 0 when debug logging is off.
        if (Logger.isDebugLogable()) {
            Logger.info(MODULE, "set caas log level debug");
            HwLogUtil.setLogLevel(COMMON_MEETING_MASK);
            RtxEngineManager.getInstance().setAudioLogLevel(AGORA_IN_CALL_USAGE);
            RtxEngineManager.getInstance().setVideoLogLevel(4);
        } else {
            HwLogUtil.setLogLevel(COMMON_MEETING_MASK);
            RtxEngineManager.getInstance().setAudioLogLevel(0);
            RtxEngineManager.getInstance().setVideoLogLevel(0);
        }
    }

    private void setCameraType() {
        // Called both from initCall and from the task queued by initRtcEngine, so the camera type
        // is set at call init and again after engine init.
        HwCallApi.setVideoCameraType(1000);
    }

    public boolean isInitialized() {
        return callInitialized;
    }

    public boolean isRtcEngineInitialized() {
        // Delegates to callManager, which is only assigned once initCall succeeds, so call this
        // only after that.
        return callManager.isRtcEngineInited();
    }

    /**
     * clear current session
     */
    public void clearCurrentSession() {
        Logger.info(MODULE, "[clear] init current call session status...");
        // A fresh record replaces the old one instead of resetting it. Any reference obtained
        // earlier from getCurrentSession keeps the old state.
        this.currentSession = new CurrentHwCallSession();
    }

    public final CurrentHwCallSession getCurrentSession() {
        return currentSession;
    }

    /**
     * Starts the call environment for InitManager: the call api, reported to the listener set by
     * setInitEnvListener.
     */
    public void initEnv() {
        initCall();
    }

    /**
     * perform initialization of call api.
     */
    public void initCall() {
        // Holding LOCK makes concurrent initCall calls run one after another.
        synchronized (LOCK) {
            Logger.debug(MODULE, "initCall start.");
            setLogLevel();
            try {
                // Capability 1 and the shared EGL context from MediaEglContext go into the
                // parameters; initRtcEngine later passes the same EGL context to the engine.
                CallParams callParams = createCallParams(1, MediaEglContext.getContext());
                CallManager.init(this.context, callParams);
            } catch (Exception e) {
                Logger.error(MODULE, "CallManager init error");
                // On failure the privacy agreement is reset to false and callInitialized stays
                // false. No listener is registered and callManager is not assigned.
                // setInitEnvListener must have been called before initCall.
                this.privacyStore.setAgreed(false);
                return;
            }
            // The order from here matters. callManager must be set before registerCallListeners
            // uses it, and initCaas registers the share listeners before ShareApi.init.
            callManager = CallManager.getInstance();
            callManager.setStartTransfer(true);

            setCameraType();
            initCaas(this.context);
            registerCallListeners();
            // The platform resolution comes from the product configuration's maximum capture
            // width, height and frame rate.
            CaptureParam maxCaptureParam = ProductCfgManager.getMaxCaptureParam();
            HwCallApi.setPlatformResolution(maxCaptureParam.getWidth(), maxCaptureParam.getHeight(),
                maxCaptureParam.getFrameRate());
            // When the SDK fails to get an RTX token, this logs in again through
            // LoginCommIdManager. On success it retries getRtxToken with the same entity and
            // callback; on failure it reports error -1 and a retry fail message to that callback.
            CallManager.getInstance().addGetRtxTokenFailListener((entity, callback) -> {
                Resettable onFail = () -> {
                    callback.onRequestFailure(-1, "retry fail");
                    Logger.error(MODULE, "retry to get rtx token fail, because of updateComToken fail");
                };
                Refreshable onSuccess = () -> HwVoipManager.getInstance().getRtxToken(entity, callback);
                LoginCommIdManager.getInstance().loginWithCallbacks(onSuccess, onFail);
            });
            Logger.debug(MODULE, "initCall end.");
            // Success is recorded only after every step above has run without throwing, so
            // callInitialized being true means the listeners and the token retry hook are in
            // place.
            this.privacyStore.setAgreed(true);
            this.callInitialized = true;
        }
    }

    /**
     * perform rtc engine init.
     */
    public void initRtcEngine() {
        // Returns quietly while initCall has not succeeded, since callManager is still null then.
        if (callManager == null) {
            return;
        }
        Logger.info(MODULE, "initRtcEngine");
        // A false result from engine init skips the metric config and the camera type step below.
        if (!callManager.initRtcEngineAndAppId(MediaEglContext.getContext(), context)) {
            Logger.error(MODULE, "initRtcEngine fail");
            return;
        }
        // The follow-up configuration runs on HwCallApiAsyncExecutor, so initRtcEngine returns
        // before it completes, and the success log comes from that task.
        HwCallApiAsyncExecutor.execute(() -> {
            CallManager.getInstance().setMetricConfig(0, 30, 1800, 0);
            setCameraType();
            Logger.debug(MODULE, "initRtcEngine Success");
        });
    }

    /**
     * whether current session is valid
     *
     * @return validity state
     */
    public boolean isCurrentSessionValid() {
        // Valid means two things hold: this class has a session recorded, and the SDK still
        // returns a session for its id. Room state is logged but does not affect the result.
        HwCallSession curHwCallSession = currentSession.getHwCallSession();
        if (curHwCallSession == null) {
            Logger.debug(MODULE, "isCurrentSessionValid curHwCallSession is null");
            return false;
        }
        HwCallSession callSession = HwCallApi.getCallSessionById(curHwCallSession.getSessionId());
        if (callSession == null) {
            Logger.debug(MODULE, "isCurrentSessionValid callSession is null");
            return false;
        }
        Logger.debug(MODULE, "isCurrentSessionValid callSession is in room: {0}", callSession.isInRoom());
        return true;
    }

    /**
     * whether has valid call session.
     *
     * @return whether has valid call session
     */
    public boolean hasValidSession() {
        // Evaluated in order and stops at the first true: the current session check first, then
        // the UserRoleManager calling flag, then its share-enabled flag.
        return isCurrentSessionValid()
            || UserRoleManager.getInstance().isCalling()
            || UserRoleManager.getInstance().isShareEnabled();
    }

    /**
     * access privacy info.
     *
     * @return PrivacyStore
     */
    public PrivacyStore getPrivacyStore() {
        return privacyStore;
    }

    /**
     * update call session
     *
     * @param sessionId sessionId
     * @param hiCallSession hiCallSession
     */
    public void updateSession(int sessionId, HwCallSession hiCallSession) {
        // Updates the existing record in place, so unlike clearCurrentSession, references obtained
        // earlier from getCurrentSession see the new session.
        currentSession.setHwCallSession(hiCallSession);
        currentSession.onStatusChanged(sessionId);
    }

    private void initCaas(@NonNull Context context) {
        // When called from initCall the argument is this same field, so the value is unchanged on
        // that path.
        this.context = context;
        CallManager.getInstance().setStartShare(true);
        registerShareListeners();
        ShareApi.init(this.context);
    }

    public void registerScreenShareListener(CallManager.IScreenShareListener listener) {
        Logger.info(MODULE, "registerScreenShareListener: screenShareListener is {1}", listener);
        // Null and already registered listeners are ignored. contains compares with equals, so a
        // listener equal to a registered one counts as a duplicate.
        if (listener != null && !screenShareListeners.contains(listener)) {
            screenShareListeners.add(listener);
        }
    }

    /**
     * register share api listener
     *
     * @param shareListener shareListener
     */
    public void registerShareListener(ShareApi.IShareListener shareListener) {
        Logger.info(MODULE, "registerShareListener:shareListener is {0} ", shareListener);
        if (shareListener != null && !shareListeners.contains(shareListener)) {
            shareListeners.add(shareListener);
        }
    }

    public void registerCallInvitationListener(CallManager.ICallInvitationListener callInvitationListener) {
        Logger.info(MODULE, "registerCallInvitationListener:listener is {0}", callInvitationListener);
        if (callInvitationListener != null && !callInvitationListeners.contains(callInvitationListener)) {
            callInvitationListeners.add(callInvitationListener);
        }
    }

    public void registerMediaStreamListener(MediaManager.IMediaStreamListener mediaStreamListener) {
        Logger.info(MODULE, "registerMediaStreamListener:listener is {0}", mediaStreamListener);
        // Null and duplicate listeners are ignored. Listeners only receive events once
        // onSessionBound has attached the internal listener to a session.
        if (mediaStreamListener != null && !mediaStreamListeners.contains(mediaStreamListener)) {
            mediaStreamListeners.add(mediaStreamListener);
        }
    }

    /**
     * add the internal media stream listener to the current call session.
     */
    public void onSessionBound() {
        Logger.info(MODULE, "onSessionBound: enable media stream listener");
        // Needs the record to hold a HwCallSession, which updateSession sets. The internal
        // listener is attached to that one session, so a session stored later needs another call.
        getCurrentSession().getHwCallSession().addMediaStreamListener(mediaStreamListener);
    }

    /**
     * register call state listener.
     *
     * @param callStateChangedListener callStateChangedListener
     */
    public void registerCallStateListener(CallManager.ICallStateListener callStateChangedListener) {
        Logger.info(MODULE, "registerCallStateListener:listener is {0}", callStateChangedListener);
        // Listeners added here are reached through the interceptor from registerCallListeners, so
        // they only receive events once initCall has registered callStateListener with
        // CallManager.
        if (callStateChangedListener != null && !callStateListeners.contains(callStateChangedListener)) {
            callStateListeners.add(callStateChangedListener);
        }
    }

    /**
     * register call details change listener
     *
     * @param callDetailsChangeListener callDetailsChangeListener
     */
    public void registerCallDetailsListener(CallManager.ICallDetailsChangeListener callDetailsChangeListener) {
        Logger.info(MODULE, "registerCallStateListener:listener is {0}", callDetailsChangeListener);
        if (callDetailsChangeListener != null && !callDetailsChangeListeners.contains(callDetailsChangeListener)) {
            callDetailsChangeListeners.add(callDetailsChangeListener);
        }
    }

    /**
     * register media quality state listener
     *
     * @param qosStateEventHandler qosStateEventHandler
     */
    public void registerQosStateEventHandlerListener(IQosStateEventHandler qosStateEventHandler) {
        Logger.info(MODULE, "registerQosStateEventHandlerListener:listener is {0}", qosStateEventHandler);
        // Handlers added before initCall simply wait in the list; they get stats only once
        // qosStateHandler has been registered with CallManager.
        if (qosStateEventHandler != null && !qosStateHandlers.contains(qosStateEventHandler)) {
            qosStateHandlers.add(qosStateEventHandler);
        }
    }

    public void addCallStateInterceptor(Predicate<CallStateEvent> callStateEventPredicate) {
        // Predicates added here join the same chain as the interceptor that forwards to call state
        // listeners; CallStateInvocation decides what a false result means for the rest of the
        // chain.
        callStateInvocation.addInterceptor(callStateEventPredicate);
    }

    public void setInitEnvListener(PrivacyStore privacyStore) {
        // Stores the PrivacyStore whose agreed flag initCall sets to true on success and to false
        // when CallManager.init throws.
        this.privacyStore = privacyStore;
    }

    /**
     * Builds the parameters for CallManager.init. Besides the given capability and EGL context, it
     * fixes a forced RTX type and turns on both RTN options.
     */
    private CallParams createCallParams(int capability, EGLContext eglContext) {
        CallParams params = new CallParams();
        params.setCapability(capability);
        params.setEglContext(eglContext);
        params.setForceRtxType(16);
        params.enableAgoraRtn(true);
        params.enableNgRtn(true);
        return params;
    }
}
