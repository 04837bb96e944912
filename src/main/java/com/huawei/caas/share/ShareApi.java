package com.huawei.caas.share;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.security.SecureRandomFactory;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.share.model.DrawLineData;
import com.huawei.caas.share.model.PanelDescription;
import com.huawei.caas.share.model.RemoteAction;
import com.huawei.caas.share.model.ShareAcceptMessage;
import com.huawei.caas.share.model.ShareMode;
import com.huawei.caas.share.model.ShareOpenMessage;
import com.huawei.caas.share.model.ShareParams;
import com.huawei.caas.share.model.ShareRejectMessage;
import com.huawei.caas.share.model.ShareSource;
import com.huawei.caas.share.model.SketchActionMessage;
import com.huawei.caas.share.model.SketchOpenMessage;
import com.huawei.caas.share.model.SketchRejectMessage;
import com.huawei.caas.share.model.SketchRequestMessage;
import com.huawei.caas.share.model.StatisticInfo;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Share module API
 *
 */
public class ShareApi implements HiShareManager.IShareMgrEventHandler {
    /**
     * Error reason: success
     */
    public static final int SUCCESS = 0;

    /**
     * Error reason: normal fail
     */
    public static final int FAIL = 1;

    /**
     * Error reason: session is null
     */
    public static final int ERR_REASON_SESSION_NULL = 101;

    /**
     * Error reason: current session is in sharing
     */
    public static final int ERR_REASON_AREADY_SHARING = 102;

    /**
     * Error reason: remote party doesn't support the feature
     */
    public static final int ERR_REASON_REMOTE_DONT_SUPPORT = 103;

    /**
     * Error reason: remote sketch obj Id invalid
     */
    public static final int ERR_REASON_OBJID_INVALID = 104;

    /**
     * Error reason: sketch action data is null
     */
    public static final int ERR_REASON_SKETCH_ACTION_DATA_NULL = 105;

    /**
     * Error reason: sketch action data transfinite
     */
    public static final int ERR_REASON_SKETCH_ACTION_DATA_TRANSFINITE = 106;

    /**
     * Error reason: call is not active or transferred
     */
    public static final int ERR_REASON_WRONG_CALL_STATE = 107;

    /**
     * RTC link failure, could not send message
     */
    public static final int ERR_REASON_RTC_FAIL = 1001;

    /**
     * Max length of sketch action message
     */
    private static final int SKETCH_ACTION_DATA_MAX_LENGTH = 3900;

    /**
     * Default expected round-trip time of a sketch action
     */
    private static final long SKETCH_ACTION_DEFAULT_RTT_TIME = 300;

    /**
     * Minimum expected round-trip time of a sketch action
     */
    private static final long SKETCH_ACTION_MIN_RTT_TIME = 200;

    /**
     * Share module log label
     */
    private static final String TAG = "ShareApi";

    /**
     * Load factor of the hash maps
     */
    private static final float HASHMAP_OCCUPANCYAVERAGE = 0.9F;

    /**
     * Sets the desired capacity for this container to be initialized to the given capacity
     */
    private static final int HASHMAP_INITIALCAPACITY = 8;

    /**
     * The application context
     */
    private static Context sContext;

    /**
     * Singleton reference to access the class ShareApi
     */
    private static volatile ShareApi sInstance;

    /**
     * Expected round-trip time of a sketch action
     */
    private static long sSketchExpectedRttTime = SKETCH_ACTION_DEFAULT_RTT_TIME;

    /**
     * Storing the share sessions
     */
    private static final Set<ShareSession> S_SHARE_SESSIONS = Collections
            .newSetFromMap(new ConcurrentHashMap<>(HASHMAP_INITIALCAPACITY, HASHMAP_OCCUPANCYAVERAGE, 1));

    /**
     * Call state listener
     */
    private static final CallManager.ICallStateListener S_CALL_STATE_LISTENER = (callState, callSession) -> {
        // This runs only for call state 7, only when sessions exist and only when the call carries
        // a share id; ids from openShare and onShareOpen are never negative. Every stored session
        // is freed, not just the one linked to this call.
        if (callState == 7 && S_SHARE_SESSIONS.size() > 0 && callSession.getShareSessionId() > -1) {
            for (ShareSession session : S_SHARE_SESSIONS) {
                if (session != null) {
                    int sessionId = session.getSessionId();
                    HiShareManager.objFree(sessionId);
                }
            }
            // The set is cleared only after each id has gone to objFree, so no id is lost before
            // it is freed.
            S_SHARE_SESSIONS.clear();
        }
    };

    /**
     * Listener for getting share states
     */
    private final Set<IShareListener> mShareListeners = Collections
            .newSetFromMap(new ConcurrentHashMap<>(HASHMAP_INITIALCAPACITY, HASHMAP_OCCUPANCYAVERAGE, 1));

    /**
     * Constructor
     */
    private ShareApi() {
    }

    /**
     * Accept share request
     *
     * @param sessionId the call sessionId
     *
     * @return SUCCESS | FAIL = {@value #FAIL}
     */
    public static int acceptShare(int sessionId) {
        HwLogUtil.i(TAG, "acceptShare");
        ShareSession session = getShareSessionById(sessionId);
        if (null == session) {
            EventReporter.getInstance().report(FAIL, new EventEntity(
                    153, 61, ERR_REASON_SESSION_NULL, null));
            return FAIL;
        }
        ShareApi instance = getInstance();
        // The state becomes IN_SHARE before the accept is sent and is not rolled back if sending
        // fails.
        instance.onShareStateChange(session, IShareListener.SHARE_STATE_IN_SHARE, IShareListener.REASON_NORMAL);
        ShareAcceptMessage shareAcceptMessage = new ShareAcceptMessage();
        // The accept echoes the mode and actions stored from the remote open.
        shareAcceptMessage.setShareMode(ShareMode.getShareModeEnum(session.getShareMode()));
        shareAcceptMessage.setSupportActions(session.getSupportActions());
        shareAcceptMessage.setSessionId(sessionId);
        return HiShareManager.sendShareAcceptMessage(shareAcceptMessage);
    }

    /**
     * Accept sketch request
     *
     * @param sessionId the call sessionId
     *
     * @return SUCCESS | FAIL = {@value #FAIL}
     */
    public static int acceptSketch(int sessionId) {
        HwLogUtil.i(TAG, "acceptSketch");
        ShareSession session = getShareSessionById(sessionId);
        if (null == session) {
            EventReporter.getInstance().report(FAIL, new EventEntity(
                    153, 70,
                    ERR_REASON_SESSION_NULL, null));
            return FAIL;
        }
        // The accept is sent without any local state change.
        return HiShareManager.sendSketchAcceptMessage(sessionId);
    }

    /**
     * Assemble ShareRejectMessage
     *
     * @param reasonCode reason code
     * @param sessionId call session id
     *
     * @return the assembled reject message
     */
    private ShareRejectMessage assembleShareRejectMessage(int reasonCode, int sessionId) {
        ShareRejectMessage shareRejectMessage = new ShareRejectMessage();
        shareRejectMessage.setReasonCode(reasonCode);
        shareRejectMessage.setSessionId(sessionId);
        return shareRejectMessage;
    }

    /**
     * Cancel share request
     *
     * @param sessionId the call sessionId
     *
     * @return SUCCESS | FAIL = {@value #FAIL}
     */
    public static int cancelShare(int sessionId) {
        HwLogUtil.i(TAG, "cancelShare");
        ShareSession session = getShareSessionById(sessionId);
        if (null == session) {
            EventReporter.getInstance().report(FAIL, new EventEntity(
                    153, 59,
                    ERR_REASON_SESSION_NULL, null));
            return FAIL;
        }
        ShareApi instance = getInstance();
        // Notify first, then remove, then send. After this call the id is unknown locally whatever
        // the send returns.
        instance.onShareStateChange(session, IShareListener.SHARE_STATE_IDLE, IShareListener.REASON_NORMAL);
        S_SHARE_SESSIONS.remove(session);
        int ret = HiShareManager.sendShareCancelMessage(sessionId);
        HwLogUtil.i(TAG, "cancelShare ret = " + ret);
        return ret;
    }

    /**
     * Quit sharing
     *
     * @param sessionId the call sessionId
     *
     * @return SUCCESS | FAIL = {@value #FAIL}
     */
    public static int closeShare(int sessionId) {
        HwLogUtil.i(TAG, "closeShare");
        ShareSession session = getShareSessionById(sessionId);
        if (null == session) {
            return FAIL;
        }
        ShareApi instance = getInstance();
        // Unlike the other entry points, a missing session here returns FAIL without reporting an
        // event.
        instance.onShareStateChange(session, IShareListener.SHARE_STATE_IDLE, IShareListener.REASON_NORMAL);
        S_SHARE_SESSIONS.remove(session);
        return HiShareManager.sendShareCloseMessage(sessionId);
    }

    /**
     * Quit sketching
     *
     * @param sessionId the call sessionId
     *
     * @return SUCCESS | FAIL = {@value #FAIL}
     */
    public static int closeSketch(int sessionId) {
        HwLogUtil.i(TAG, "closeSketch");
        ShareSession session = getShareSessionById(sessionId);
        if (null == session) {
            EventReporter.getInstance().report(FAIL, new EventEntity(
                    153, 64, ERR_REASON_SESSION_NULL, null));
            return FAIL;
        }
        ShareApi instance = getInstance();
        // Closing a sketch returns to IN_SHARE; the share session itself is kept.
        instance.onShareStateChange(session, IShareListener.SHARE_STATE_IN_SHARE, IShareListener.REASON_NORMAL);
        return HiShareManager.sendSketchCloseMessage(sessionId);
    }

    /**
     * Get transaction ShareApi instance
     *
     * @return ShareApi instance
     */
    public static ShareApi getInstance() {
        // The double-checked lock relies on sInstance being volatile so other threads see a fully
        // built instance.
        if (null == sInstance) {
            synchronized (ShareApi.class) {
                if (null == sInstance) {
                    sInstance = new ShareApi();
                }
            }
        }
        return sInstance;
    }

    /**
     * Get transaction share session by remote ComId
     *
     * @param remoteComId the remote ComId
     *
     * @return session
     */
    private static ShareSession getShareSessionByComId(String remoteComId) {
        HwLogUtil.d(TAG, "getShareSessionByComId - Sessions size: " + S_SHARE_SESSIONS.size());
        for (ShareSession session : S_SHARE_SESSIONS) {
            // The argument must not be null, since equals is called on it. Sessions with a null
            // comId never match, and the first match wins.
            if (remoteComId.equals(session.getRemoteComId())) {
                return session;
            }
        }
        return null;
    }

    /**
     * Get transaction share session by share session id
     *
     * @param sessionId the sharing session id
     *
     * @return session
     */
    private static ShareSession getShareSessionById(int sessionId) {
        HwLogUtil.d(TAG, "getShareSessionById - Sessions size: " + S_SHARE_SESSIONS.size());
        for (ShareSession session : S_SHARE_SESSIONS) {
            // This is a linear scan; the first session with the id wins.
            if (session.getSessionId() == sessionId) {
                return session;
            }
        }
        return null;
    }

    /**
     * Gets current share state
     *
     * @param sessionId the call sessionId
     *
     * @return the current call share state
     *
     * @see IShareListener#SHARE_STATE_IDLE
     * @see IShareListener#SHARE_STATE_INVITING
     * @see IShareListener#SHARE_STATE_WAIT_CONFIRM
     * @see IShareListener#SHARE_STATE_IN_SHARE
     * @see IShareListener#SHARE_STATE_IN_SKETCH
     * @see IShareListener#SHARE_STATE_WAIT_SKETCH_CONFIRM
     */
    public static int getShareState(int sessionId) {
        ShareSession session = getShareSessionById(sessionId);
        // An unknown id reports IDLE, the same as an idle session.
        if (session == null) {
            return IShareListener.SHARE_STATE_IDLE;
        }
        return session.getState();
    }

    /**
     * Initialize share module
     *
     * @param context the application context
     */
    public static void init(Context context) {
        sContext = context;
        // The manager gets its event handler before the call listener is registered.
        HiShareManager.init(ShareApi.getInstance());
        CallManager.getInstance().addCallStateChangedListener(S_CALL_STATE_LISTENER);
    }

    /**
     * If the share session exists
     *
     * @param sessionId sessionId
     *
     * @return true|false
     */
    public static boolean isPresent(int sessionId) {
        return getShareSessionById(sessionId) != null;
    }

    /**
     * On remote come share request
     *
     * @param sessionId share session id
     * @param shareMode share mode
     * @param shareSource share source
     */
    private void onShareRequest(final int sessionId, final int shareMode, final int shareSource) {
        HwLogUtil.i(TAG, "onShareRequest");
        for (IShareListener listener : mShareListeners) {
            listener.onShareRequest(sessionId, shareMode, shareSource);
        }
    }

    /**
     * On share state change
     *
     * @param session share session
     * @param newState new share state
     * @param reason the reason for the state change
     */
    private void onShareStateChange(final ShareSession session, final int newState, final int reason) {
        // The old state is read before it is overwritten so listeners get both. The new state is
        // stored before any listener runs.
        int shareState = session.getState();
        HwLogUtil.i(TAG, String.format(Locale.ROOT,"onShareStateChange newState=%d, oldState=%d", newState, shareState));
        session.setState(newState);
        for (IShareListener listener : mShareListeners) {
            listener.onShareStateChange(session.getSessionId(), newState, shareState, reason);
        }
    }

    /**
     * Open share
     *
     * @param shareParams share parameter storage
     * @param session call session
     *
     * @return SUCCESS | FAIL = {@value #FAIL}
     */
    public static int openShare(ShareParams shareParams, HwCallSession session) {
        HwLogUtil.i(TAG, "openShare");
        if (!openSharePreCheck(session)) {
            return FAIL;
        }
        ShareSource shareSource = null;
        ShareMode shareMode = null;
        if (shareParams != null) {
            shareSource = ShareSource.getShareSourceEnum(shareParams.getSource());
            shareMode = ShareMode.getShareModeEnum(shareParams.getMode());
            int action = shareParams.getSupportActions();
            // at least support draw line
            if ((RemoteAction.DRAW_LINE.getValue() | action) != action) {
                return FAIL;
            }
        }
        SecureRandom secureRandom = SecureRandomFactory.getSecureRandom();
        // nextInt(bound) returns a value from 0 to Integer.MAX_VALUE - 1. That range is never
        // negative, which the call-state listener's "> -1" test relies on.
        int sessionId = secureRandom.nextInt(Integer.MAX_VALUE);
        session.setShareSessionId(sessionId);
        ShareSession shareSession = new ShareSession();
        shareSession.setSessionId(sessionId);
        shareSession.setRemoteComId(session.getCommunicationId());
        // The session is stored before the open message is sent, so a second openShare on any call
        // fails the pre-check while this one is in flight. It is removed again if the send fails.
        S_SHARE_SESSIONS.add(shareSession);
        ShareApi instance = getInstance();
        instance.onShareStateChange(shareSession, IShareListener.SHARE_STATE_INVITING, IShareListener.REASON_NORMAL);
        ShareOpenMessage message = new ShareOpenMessage();
        message.setSessionId(sessionId);
        if (shareParams != null) {
            shareSession.setShareMode(shareParams.getMode());
            shareSession.setSupportActions(shareParams.getSupportActions());
            shareSession.setShareSource(shareParams.getSource());
            message.setShareSource(shareSource);
            message.setShareMode(shareMode);
            message.setSupportActions(shareParams.getSupportActions());
        }
        int ret = HiShareManager.sendShareOpenMessage(message, session);
        if (ret != SUCCESS) {
            instance.onShareStateChange(shareSession, IShareListener.SHARE_STATE_IDLE, IShareListener.REASON_ERROR);
            S_SHARE_SESSIONS.remove(shareSession);
        }
        return ret;
    }

    private static boolean openSharePreCheck(HwCallSession session) {
        if (null == session) {
            EventReporter.getInstance().report(FAIL, new EventEntity(
                    153, 58, ERR_REASON_SESSION_NULL, null));
            return false;
        }
        // The set is static, so this allows one share session across all calls, not one per call.
        if (S_SHARE_SESSIONS.size() > 0) {
            HwLogUtil.i(TAG, "openShare failed, current session is in sharing.");
            EventReporter.getInstance().report(FAIL, new EventEntity(
                    153, 58, ERR_REASON_AREADY_SHARING, null));
            return false;
        }
        if (!session.isRemoteSupportShare()) {
            HwLogUtil.i(TAG, "openShare failed, remote party didn't support share.");
            EventReporter.getInstance().report(FAIL, new EventEntity(
                    153, 58, ERR_REASON_REMOTE_DONT_SUPPORT, null));
            return false;
        }
        // call must be active (5) or transferred (9)
        if (session.getState() != 5 && session.getState() != 9) {
            HwLogUtil.i(TAG, "openShare failed, current callSession is not active and transferred.");
            EventReporter.getInstance().report(FAIL, new EventEntity(
                    153, 58, ERR_REASON_WRONG_CALL_STATE, null));
            return false;
        }
        return true;
    }

    /**
     * Open sketch
     *
     * @param sessionId sessionId
     * @param panelDescription panel description info
     *
     * @return SUCCESS | FAIL = {@value #FAIL}
     */
    public static int openSketch(int sessionId, PanelDescription panelDescription) {
        HwLogUtil.i(TAG, "openSketch");
        ShareSession session = getShareSessionById(sessionId);
        if (session == null) {
            EventReporter.getInstance().report(FAIL, new EventEntity(
                    153, 63, ERR_REASON_SESSION_NULL, null));
            return FAIL;
        }
        SketchOpenMessage sketchOpenMessage = new SketchOpenMessage();
        sketchOpenMessage.setPanelDesc(panelDescription);
        sketchOpenMessage.setSessionId(sessionId);
        // The open is sent without a local state change; listeners hear of it only through the
        // remote side's messages.
        return HiShareManager.sendSketchOpenMessage(sketchOpenMessage);
    }

    /**
     * Reject share request
     *
     * @param sessionId the call sessionId
     *
     * @return SUCCESS | FAIL = {@value #FAIL}
     */
    public static int rejectShare(int sessionId) {
        // The peer receives REASON_REMOTE_REJECT, while local listeners see REASON_NORMAL.
        return rejectShare(sessionId, IShareListener.REASON_REMOTE_REJECT);
    }

    /**
     * Reject share
     *
     * @param sessionId the call sessionId
     * @param reason the reason for rejecting the share
     *
     * @return SUCCESS | FAIL = {@value #FAIL}
     */
    public static int rejectShare(int sessionId, int reason) {
        HwLogUtil.i(TAG, "rejectShare");
        ShareSession session = getShareSessionById(sessionId);
        if (session == null) {
            EventReporter.getInstance().report(FAIL, new EventEntity(
                    153, 62, ERR_REASON_SESSION_NULL, null));
            return FAIL;
        }
        ShareApi instance = getInstance();
        // Listeners are told IDLE before the session is removed and the message is sent. The
        // session is gone even if the send fails.
        instance.onShareStateChange(session, IShareListener.SHARE_STATE_IDLE, IShareListener.REASON_NORMAL);
        ShareRejectMessage shareRejectMessage = new ShareRejectMessage();
        shareRejectMessage.setReasonCode(reason);
        shareRejectMessage.setSessionId(sessionId);
        S_SHARE_SESSIONS.remove(session);
        return HiShareManager.sendShareRejectMessage(shareRejectMessage);
    }

    /**
     * Reject sketch request with current call sessionId
     *
     * @param sessionId the call sessionId
     * @param sketchRejectMessage sketch message
     *
     * @return SUCCESS | FAIL = {@value #FAIL}
     */
    public static int rejectSketch(int sessionId, SketchRejectMessage sketchRejectMessage) {
        if (sketchRejectMessage == null) {
            return FAIL;
        }
        HwLogUtil.i(TAG, "rejectSketch");
        ShareSession session = getShareSessionById(sessionId);
        if (null == session) {
            EventReporter.getInstance().report(FAIL, new EventEntity(
                    153, 71, ERR_REASON_SESSION_NULL, null));
            return FAIL;
        }
        // Any session id already in the caller's message is overwritten.
        sketchRejectMessage.setSessionId(sessionId);
        return HiShareManager.sendSketchRejectMessage(sketchRejectMessage);
    }

    /**
     * Request sketch
     *
     * @param sessionId the call sessionId
     * @param sketchRequestMessage sketch message
     *
     * @return SUCCESS | FAIL = {@value #FAIL}
     */
    public static int requestSketch(int sessionId, SketchRequestMessage sketchRequestMessage) {
        if (sketchRequestMessage == null) {
            return FAIL;
        }
        HwLogUtil.i(TAG, "requestSketch");
        ShareSession session = getShareSessionById(sessionId);
        if (null == session) {
            EventReporter.getInstance().report(FAIL, new EventEntity(
                    153, 69, ERR_REASON_SESSION_NULL, null));
            return FAIL;
        }
        ShareApi instance = getInstance();
        // The state stays WAIT_SKETCH_CONFIRM until onSketchAccept moves it to IN_SKETCH or
        // onSketchReject moves it back to IN_SHARE.
        instance.onShareStateChange(session, IShareListener.SHARE_STATE_WAIT_SKETCH_CONFIRM,
                IShareListener.REASON_NORMAL);
        sketchRequestMessage.setSessionId(sessionId);
        return HiShareManager.sendSketchRequestMessage(sketchRequestMessage);
    }

    /**
     * Send sketch action data
     *
     * @param sessionId the call sessionId
     * @param remoteAction sketch action type
     * @param actionData sketch action data
     *
     * @return SUCCESS | FAIL = {@value #FAIL}
     */
    public static int sendSketchAction(int sessionId, int remoteAction, Object actionData) {
        HwLogUtil.i(TAG, "sendSketchAction");
        if (!sendSketchActionParamCheck(sessionId, remoteAction, actionData)) {
            return FAIL;
        }
        RemoteAction remoteActionTmp = RemoteAction.getRemoteActionEnum(remoteAction);
        byte[] customData = null;
        String actionDataStr = null;
        switch (remoteActionTmp) {
            case CUSTOM:
                // CUSTOM data must already be a byte array; it is sent as custom data, and
                // actionData stays null.
                if (actionData instanceof byte[]) {
                    customData = (byte[]) actionData;
                } else {
                    HwLogUtil.e(TAG, "sendSketchAction actionData is not instanceof byte[].");
                    return FAIL;
                }
                break;
            case DRAW_LINE:
                if (actionData instanceof DrawLineData) {
                    DrawLineData data = (DrawLineData) actionData;
                    // A DrawLineData with empty or null coordinate points is refused before
                    // serialization.
                    if (TextUtils.isEmpty(data.getCoordPoints())) {
                        HwLogUtil.e(TAG, "sendSketchAction coordPoints is empty.");
                        return FAIL;
                    }
                    actionDataStr = GsonUtils.parseJsonString(data);
                    if (!TextUtils.isEmpty(actionDataStr)) {
                        HwLogUtil.i(TAG, String.format(Locale.ROOT,"sendSketchAction actionData length=%d",
                                actionDataStr.length()));
                        // The limit applies to the JSON's char count, not its byte count. An empty
                        // serialization skips the check and is sent as is.
                        if (actionDataStr.length() > SKETCH_ACTION_DATA_MAX_LENGTH) {
                            EventReporter.getInstance().report(FAIL, new EventEntity(
                                    153, 65,
                                    ERR_REASON_SKETCH_ACTION_DATA_TRANSFINITE, null));
                            return FAIL;
                        }
                    }
                } else {
                    HwLogUtil.e(TAG, "sendSketchAction actionData is not instanceof DrawLineData.");
                    return FAIL;
                }
                break;
            // Any other action is logged but still sent, with neither action data nor custom data
            // set.
            default:
                HwLogUtil.e(TAG, "unsupported remoteAction = " + remoteActionTmp.getValue());
                break;
        }
        SketchActionMessage sketchActionMessage = new SketchActionMessage();
        // The counter is static, so ids rise by one across all sessions, starting at 0. It
        // advances even when the send fails.
        sketchActionMessage.setActionId(String.valueOf(ShareSession.actionId++));
        sketchActionMessage.setRemoteAction(RemoteAction.getRemoteActionEnum(remoteAction));
        sketchActionMessage.setActionData(actionDataStr);
        sketchActionMessage.setCustomData(customData);
        sketchActionMessage.setSessionId(sessionId);
        return HiShareManager.sendSketchActionMessage(sketchActionMessage);
    }

    private static boolean sendSketchActionParamCheck(int sessionId, int remoteAction, Object actionData) {
        if (null == actionData) {
            HwLogUtil.e(TAG, "actionData is null");
            EventReporter.getInstance().report(FAIL, new EventEntity(
                    153, 65,
                    ERR_REASON_SKETCH_ACTION_DATA_NULL, null));
            return false;
        }
        ShareSession session = getShareSessionById(sessionId);
        if (null == session) {
            EventReporter.getInstance().report(FAIL, new EventEntity(
                    153, 65,
                    ERR_REASON_SESSION_NULL, null));
            return false;
        }
        return true;
    }

    /**
     * Set the time required for a sketch to send an operation
     *
     * @param maxDelayTime maxDelayTime
     */
    public static void setSketchMaxDelayTime(long maxDelayTime) {
        // The threshold is half the minimum, 100 ms. Anything lower is clamped to 200; otherwise
        // the value is doubled. For example, 80 gives 200, 100 gives 200 and 150 gives 300. Values
        // above Long.MAX_VALUE / 2 wrap negative when doubled.
        if (maxDelayTime < (SKETCH_ACTION_MIN_RTT_TIME / 2)) {
            sSketchExpectedRttTime = SKETCH_ACTION_MIN_RTT_TIME;
        } else {
            sSketchExpectedRttTime = maxDelayTime * 2;
        }
    }

    /**
     * Add share listener
     *
     * @param shareListener the share listener
     */
    public void addShareListener(IShareListener shareListener) {
        // Null listeners are ignored; since the set dedups, adding a listener twice has no extra
        // effect.
        if (null == shareListener) {
            return;
        }
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "addShareListener listener= %s", shareListener));
        if (!mShareListeners.contains(shareListener)) {
            mShareListeners.add(shareListener);
        }
    }

    @Override
    public void onError(int eventType, String communicationId, int errCode, String msg) {
        boolean isEmpty = S_SHARE_SESSIONS.isEmpty();
        if (isEmpty) {
            return;
        }
        // eventType is matched against share session ids. A match is dropped without telling
        // listeners.
        ShareSession session = getShareSessionById(eventType);
        if (null == session) {
            return;
        }
        S_SHARE_SESSIONS.remove(session);
    }

    @Override
    public void onShareAccept(ShareAcceptMessage shareAcceptMessage, String communicateId) {
        if (null == shareAcceptMessage) {
            return;
        }
        HwLogUtil.i(TAG, String.format(Locale.ROOT,"onShareAccept shareAcceptMessage=%s", shareAcceptMessage.toString()));
        ShareSession session = getShareSessionByComId(communicateId);
        if (null == session) {
            return;
        }
        ShareApi instance = getInstance();
        // The session moves to IN_SHARE from whatever state it was in.
        instance.onShareStateChange(session, IShareListener.SHARE_STATE_IN_SHARE, IShareListener.REASON_NORMAL);
    }

    @Override
    public void onShareCancel(String communicationId) {
        HwLogUtil.i(TAG, "onShareCancel");
        ShareSession session = getShareSessionByComId(communicationId);
        if (null == session) {
            return;
        }
        ShareApi instance = getInstance();
        instance.onShareStateChange(session, IShareListener.SHARE_STATE_IDLE, IShareListener.REASON_NORMAL);
        S_SHARE_SESSIONS.remove(session);
    }

    @Override
    public void onShareClose(String communicationId) {
        HwLogUtil.i(TAG, "onShareClose");
        ShareSession session = getShareSessionByComId(communicationId);
        if (null == session) {
            return;
        }
        ShareApi instance = getInstance();
        instance.onShareStateChange(session, IShareListener.SHARE_STATE_IDLE, IShareListener.REASON_REMOTE_CLOSE);
        S_SHARE_SESSIONS.remove(session);
    }

    @Override
    public void onShareOpen(ShareOpenMessage shareOpenMessage, String communicateId, int callSessionId) {
        if (null == shareOpenMessage) {
            return;
        }
        HwLogUtil.i(TAG, String.format(Locale.ROOT,"onShareOpen shareOpenMessage=%s", shareOpenMessage.toString()));
        HwCallSession callSession = HwCallApi.getCallSessionById(callSessionId);
        if (callSession == null) {
            return;
        }
        int sessionId = shareOpenMessage.getSessionId();
        // A call in state 10 is answered with a REASON_REMOTE_TRANSFERRING reject, and no local
        // session is created.
        if (callSession.getState() == 10) {
            HiShareManager.sendShareRejectMessage(assembleShareRejectMessage(IShareListener.REASON_REMOTE_TRANSFERRING, sessionId));
            return;
        }
        // A call of type 0 is answered with a REASON_REMOTE_AUDIO reject.
        if (callSession.getType() == 0) {
            HiShareManager.sendShareRejectMessage(assembleShareRejectMessage(IShareListener.REASON_REMOTE_AUDIO, sessionId));
            return;
        }
        ShareSession shareSession = new ShareSession();
        // An incoming open that meets an existing session is settled here. If the existing session
        // is waiting for local confirmation, the new open is dropped silently. If this side is the
        // callee, it rejects with REASON_REMOTE_SHARING. If this side is the caller and its only
        // session is still INVITING, both sides opened at once: the local invitation is discarded
        // and the remote one is taken over, flagged as shareOpenBoth.
        if (!S_SHARE_SESSIONS.isEmpty()) {
            // This takes whichever element the set yields first; the set has no order.
            ShareSession currenSession = S_SHARE_SESSIONS.iterator().next();
            if (currenSession.getState() == IShareListener.SHARE_STATE_WAIT_CONFIRM) {
                return;
            }
            if (callSession.getCallRole() == HwCallSession.CallRole.CALLEE) {
                ShareRejectMessage shareReject = new ShareRejectMessage();
                shareReject.setReasonCode(IShareListener.REASON_REMOTE_SHARING);
                shareReject.setSessionId(sessionId);
                HiShareManager.sendShareRejectMessage(shareReject);
                return;
            }
            // The takeover happens only when exactly one session exists and its state is INVITING.
            if (S_SHARE_SESSIONS.size() == 1) {
                if (S_SHARE_SESSIONS.iterator().next().getState() == IShareListener.SHARE_STATE_INVITING) {
                    S_SHARE_SESSIONS.clear();
                    shareSession.setShareOpenBoth(true);
                }
            }
        }
        // Linking the call to the incoming share id lets the call-state listener find and free it
        // later.
        callSession.setShareSessionId(sessionId);
        shareSession.setSessionId(sessionId);
        shareSession.setRemoteComId(communicateId);
        shareSession.setSupportActions(shareOpenMessage.getSupportActions());
        // The mode and source enums are dereferenced before the session is added. A message
        // without them throws here and leaves the set unchanged.
        shareSession.setShareMode(shareOpenMessage.getShareMode().getValue());
        shareSession.setShareSource(shareOpenMessage.getShareSource().getValue());
        S_SHARE_SESSIONS.add(shareSession);
        // Listeners get the request before the WAIT_CONFIRM state change, so the request arrives
        // while the session's state is still IDLE.
        onShareRequest(sessionId, shareSession.getShareMode(), shareSession.getShareSource());
        ShareApi instance = getInstance();
        instance.onShareStateChange(shareSession, IShareListener.SHARE_STATE_WAIT_CONFIRM,
                IShareListener.REASON_NORMAL);
    }

    @Override
    public void onShareReject(ShareRejectMessage shareRejectMessage, String communicateId) {
        if (null == shareRejectMessage) {
            return;
        }
        HwLogUtil.i(TAG, String.format(Locale.ROOT,"onShareReject shareRejectMessage=%s", shareRejectMessage.toString()));
        ShareSession session = getShareSessionByComId(communicateId);
        if (null == session) {
            return;
        }
        // A REMOTE_SHARING reject only notifies listeners: id 0, INVITING to IDLE. The local
        // session keeps its state and stays in the set.
        if (shareRejectMessage.getReasonCode() == IShareListener.REASON_REMOTE_SHARING) {
            for (IShareListener listener : mShareListeners) {
                listener.onShareStateChange(0, IShareListener.SHARE_STATE_IDLE,
                        IShareListener.SHARE_STATE_INVITING, IShareListener.REASON_REMOTE_SHARING);
            }
            return;
        }
        ShareApi instance = getInstance();
        instance.onShareStateChange(session, IShareListener.SHARE_STATE_IDLE, shareRejectMessage.getReasonCode());
        S_SHARE_SESSIONS.remove(session);
    }

    @Override
    public void onSketchAccept(String communicationId) {
        HwLogUtil.i(TAG, "onSketchAccept");
        ShareSession session = getShareSessionByComId(communicationId);
        if (null == session) {
            return;
        }
        // Only a session waiting for sketch confirmation moves to IN_SKETCH. Late or repeated
        // accepts leave the state alone.
        if (session.getState() == IShareListener.SHARE_STATE_WAIT_SKETCH_CONFIRM) {
            ShareApi instance = getInstance();
            instance.onShareStateChange(session, IShareListener.SHARE_STATE_IN_SKETCH, IShareListener.REASON_NORMAL);
        }
    }

    @Override
    public void onSketchAction(SketchActionMessage sketchActionMessage, String communicateId) {
        if (null == sketchActionMessage) {
            return;
        }
        HwLogUtil.i(TAG, String.format(Locale.ROOT, "onSketchAction sketchActionMessage=%s", sketchActionMessage.toString()));
        ShareSession session = getShareSessionByComId(communicateId);
        if (null == session) {
            return;
        }
        Object actionData = null;
        RemoteAction remoteAction = sketchActionMessage.getRemoteAction();
        if (null == remoteAction) {
            HwLogUtil.e(TAG, "remoteAction is null");
            return;
        }
        switch (remoteAction) {
            case CUSTOM:
                actionData = sketchActionMessage.getCustomData();
                break;
            case DRAW_LINE:
                actionData = sketchActionMessage.getActionData();
                break;
            default:
                HwLogUtil.e(TAG, "unsupported remoteAction = " + remoteAction.getValue());
                break;
        }
        // Listeners get the share session id. Data is bytes for CUSTOM, a JSON string for
        // DRAW_LINE, and null for other actions.
        onSketchAction(session.getSessionId(), remoteAction.getValue(), sketchActionMessage.getActionId(), actionData);
    }

    @Override
    public void onSketchRequest(SketchRequestMessage sketchRequestMessage, String communicateId) {
        HwLogUtil.i(TAG, "onSketchRequest");
        if (sketchRequestMessage == null) {
            return;
        }
        ShareSession session = getShareSessionByComId(communicateId);
        if (null == session) {
            return;
        }
        onSketchRequest(sketchRequestMessage);
    }

    @Override
    public void onSketchReject(SketchRejectMessage sketchRejectMessage, String communicateId) {
        HwLogUtil.i(TAG, "onSketchReject");
        if (sketchRejectMessage == null) {
            return;
        }
        ShareSession session = getShareSessionByComId(communicateId);
        if (null == session) {
            return;
        }
        ShareApi instance = getInstance();
        // The sketch reject returns the session to IN_SHARE, carrying the remote reason code.
        instance.onShareStateChange(session, IShareListener.SHARE_STATE_IN_SHARE, sketchRejectMessage.getReasonCode());
    }

    @Override
    public void onSketchClose(String communicationId) {
        HwLogUtil.i(TAG, "onSketchClose");
        ShareSession session = getShareSessionByComId(communicationId);
        if (null == session) {
            return;
        }
        int state = session.getState();
        if (state == IShareListener.SHARE_STATE_IN_SHARE
                || state == IShareListener.SHARE_STATE_IN_SKETCH) {
            ShareApi instance = getInstance();
            // newState equals the current state here. The call only delivers
            // REASON_REMOTE_SKETCH_CLOSE to listeners without moving the state. Other states are
            // ignored.
            instance.onShareStateChange(session, state, IShareListener.REASON_REMOTE_SKETCH_CLOSE);
        }
    }

    @Override
    public void onSketchOpen(SketchOpenMessage sketchOpenMessage, String communicateId) {
        if (null == sketchOpenMessage) {
            return;
        }
        HwLogUtil.i(TAG, String.format(Locale.ROOT,"onSketchOpen sketchOpenMessage=%s", sketchOpenMessage.toString()));
        ShareSession session = getShareSessionByComId(communicateId);
        if (null == session) {
            return;
        }
        // A null panel description throws inside onSketchOpen before any listener or state
        // notification runs.
        onSketchOpen(sketchOpenMessage.getPanelDesc());
        int state = session.getState();
        if (state == IShareListener.SHARE_STATE_IN_SHARE || state == IShareListener.SHARE_STATE_IN_SKETCH) {
            ShareApi instance = getInstance();
            // Same-state change, used only to carry REASON_REMOTE_SKETCH_OPEN to listeners. The
            // panel has already been delivered above, whatever the state.
            instance.onShareStateChange(session, state, IShareListener.REASON_REMOTE_SKETCH_OPEN);
        }
    }

    @Override
    public void onStatistics(int eventType, StatisticInfo statisticInfo) {
        if (statisticInfo != null) {
            // Only operation 1330 is timed; all other statistics are ignored.
            if (statisticInfo.getOperation() == 1330) {
                // This is the delay from enqueue to ack against the expected round trip. With the
                // default 300, enqueue 1000 and ack 1350 give 350, which is over the limit and is
                // reported. Sent time is only logged.
                if ((statisticInfo.getAckTime() - statisticInfo.getEnqueueTime() > sSketchExpectedRttTime)) {
                    HwLogUtil.w(TAG,
                            String.format(Locale.ROOT,"onStatistics[%s, %s, %s, %s]",
                            sSketchExpectedRttTime, statisticInfo.getEnqueueTime(),
                            statisticInfo.getSentTime(), statisticInfo.getAckTime()));
                    Bundle bundle = new Bundle();
                    bundle.putInt("operation", statisticInfo.getOperation());
                    bundle.putLong("traceId", statisticInfo.getTraceId());
                    bundle.putLong("enqueueTime", statisticInfo.getEnqueueTime());
                    bundle.putLong("sentTime", statisticInfo.getSentTime());
                    bundle.putLong("recvAckTime", statisticInfo.getAckTime());
                    EventEntity eventEntity = new EventEntity(153,
                            73, 0, "", bundle);
                    EventReporter.getInstance().report(2, eventEntity);
                }
            }
        }
    }

    /**
     * Remove share listener
     *
     * @param shareListener the share listener
     */
    public void removeShareListener(IShareListener shareListener) {
        HwLogUtil.i(TAG, "removeShareListener");
        if (null != shareListener) {
            mShareListeners.remove(shareListener);
        }
    }

    /**
     * On remote come sketch open
     *
     * @param panelDescription panel description info
     */
    private void onSketchOpen(final PanelDescription panelDescription) {
        HwLogUtil.i(TAG, String.format(Locale.ROOT,"onSketchOpen panelDescription=%s", panelDescription.toString()));
        for (IShareListener listener : mShareListeners) {
            listener.onSketchOpen(panelDescription);
        }
    }

    /**
     * On remote come sketch request
     *
     * @param sketchRequestMessage sketch message
     */
    private void onSketchRequest(SketchRequestMessage sketchRequestMessage) {
        HwLogUtil.i(TAG, "onSketchRequest");
        for (IShareListener listener : mShareListeners) {
            listener.onSketchRequest(sketchRequestMessage);
        }
    }

    /**
     * On remote come sketch action data
     *
     * @param callSessionId call session id
     * @param remoteAction remote action type
     * @param actionId the identification of remote actions
     * @param actionData remote action data
     */
    private void onSketchAction(final int callSessionId, final int remoteAction, String actionId, Object actionData) {
        for (IShareListener listener : mShareListeners) {
            listener.onSketchAction(callSessionId, remoteAction, actionId, actionData);
        }
    }

    /**
     * A state change may report the same old and new state, which signals a remote sketch open or
     * close through its reason.
     */
    public interface IShareListener {
        /**
         * The default mode is idle
         */
        int SHARE_STATE_IDLE = 0;

        /**
         * Share is inviting
         */
        int SHARE_STATE_INVITING = 1;

        /**
         * Share waits for the local party confirm
         */
        int SHARE_STATE_WAIT_CONFIRM = 2;

        /**
         * Share is in share
         */
        int SHARE_STATE_IN_SHARE = 3;

        /**
         * Share is in sketch
         */
        int SHARE_STATE_IN_SKETCH = 4;

        /**
         * Share waits for sketch confirmation
         */
        int SHARE_STATE_WAIT_SKETCH_CONFIRM = 5;

        /**
         * Normal close reason
         */
        int REASON_NORMAL = 0;

        /**
         * Remote party reject reason
         */
        int REASON_REMOTE_REJECT = 1;

        /**
         * Remote party close reason
         */
        int REASON_REMOTE_CLOSE = 2;

        /**
         * Error close reason
         */
        int REASON_ERROR = 3;

        /**
         * Remote party being transferred close reason
         */
        int REASON_REMOTE_TRANSFERRING = 4;
        /**
         * Remote party being audio close reason
         */
        int REASON_REMOTE_AUDIO = 5;

        /**
         * Remote party being is already share close reason
         */
        int REASON_REMOTE_SHARING = 6;

        /**
         * Remote party opened sketch
         */
        int REASON_REMOTE_SKETCH_OPEN = 7;

        /**
         * Remote party closed sketch
         */
        int REASON_REMOTE_SKETCH_CLOSE = 8;

        /**
         * Share state change
         *
         * @param sessionId share session id
         * @param shareState share state
         * @param lastState previous share state
         * @param reason the reason for the state change
         */
        void onShareStateChange(int sessionId, int shareState, int lastState, int reason);

        /**
         * Remote come share request
         *
         * @param sessionId share session id
         * @param shareMode share mode
         * @param shareSource share source
         */
        void onShareRequest(int sessionId, int shareMode, int shareSource);

        /**
         * Remote come share sketch action data
         *
         * @param callSessionId call session id
         * @param remoteAction remote action type
         * @param actionId the identification of remote actions
         * @param actionData remote action data
         */
        void onSketchAction(int callSessionId, int remoteAction, String actionId, Object actionData);

        /**
         * Remote come sketch sketch request
         *
         * @param sketchRequestMessage sketch message
         */
        void onSketchRequest(SketchRequestMessage sketchRequestMessage);

        /**
         * Remote come sketch sketch open
         *
         * @param panelDescription panel description info
         */
        void onSketchOpen(PanelDescription panelDescription);
    }

    /**
     * Share session saving class
     */
    private static class ShareSession {
        /**
         * id of action
         */
        private static int actionId;

        /**
         * Session id
         */
        private int sessionId = 0;

        /**
         * Remote party communication id
         */
        private String remoteComId;

        /**
         * Share state
         */
        private int state = IShareListener.SHARE_STATE_IDLE;

        /**
         * Share mode
         */
        private int shareMode = ShareMode.SOURCE_ONLY.getValue();

        /**
         * Share source
         */
        private int shareSource = ShareSource.SCREEN.getValue();

        /**
         * Support actions
         */
        private int supportActions = RemoteAction.DRAW_LINE.getValue();

        /**
         * Whether is sending the share invitation simultaneously
         */
        private boolean isShareOpenBoth = false;

        /**
         * Get remote party communication id
         *
         * @return remote party communication id
         */
        public String getRemoteComId() {
            return remoteComId;
        }

        /**
         * Get session id
         *
         * @return session id
         */
        public int getSessionId() {
            return sessionId;
        }

        /**
         * Get share mode
         *
         * @return share mode
         */
        public int getShareMode() {
            return shareMode;
        }

        /**
         * Get share source
         *
         * @return share source
         */
        public int getShareSource() {
            return shareSource;
        }

        /**
         * Get share state
         *
         * @return share state
         */
        public int getState() {
            return state;
        }

        /**
         * Get support actions
         *
         * @return support actions
         */
        public int getSupportActions() {
            return supportActions;
        }

        /**
         * Whether is sending the share invitation at the same time
         *
         * @return true | false
         */
        public boolean isShareOpenBoth() {
            return isShareOpenBoth;
        }

        /**
         * Set remote party communication id
         *
         * @param remoteComId remote party communication id
         */
        public void setRemoteComId(String remoteComId) {
            this.remoteComId = remoteComId;
        }

        /**
         * Set session id
         *
         * @param sessionId session id
         */
        public void setSessionId(int sessionId) {
            this.sessionId = sessionId;
        }

        /**
         * Set share mode
         *
         * @param shareMode share mode
         */
        public void setShareMode(int shareMode) {
            this.shareMode = shareMode;
        }

        /**
         * Set whether is sending the share invitation at the same time
         *
         * @param shareOpenBoth shareOpenBoth
         */
        public void setShareOpenBoth(boolean shareOpenBoth) {
            isShareOpenBoth = shareOpenBoth;
        }

        /**
         * Set share source
         *
         * @param shareSource share source
         */
        public void setShareSource(int shareSource) {
            this.shareSource = shareSource;
        }

        /**
         * Set share state
         *
         * @param state share state
         */
        public void setState(int state) {
            this.state = state;
        }

        /**
         * Set support actions
         *
         * @param supportActions support actions
         */
        public void setSupportActions(int supportActions) {
            this.supportActions = supportActions;
        }
    }
}
