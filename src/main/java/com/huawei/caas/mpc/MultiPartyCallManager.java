/*
 * Coordinates multi-party calls for this device as one shared instance that sends signalling
 * messages and also listens to media engine events. Outgoing paths (initiateCall,
 * switchToMultiCall, joinCall, addParty, cancelInvite, mpQuery) build invite, join, query and
 * cancel messages from mLocalCallInfo and the session, then send them through
 * MultiPartyMessageManager. Media callbacks arrive as MediaEventListener overrides and are handled
 * only for MultiPartyCallSession. They are translated from device comIds to call ids and passed to
 * every registered IMultiPartyChangeListener. Party removal and session teardown go through
 * removeCallParty, checkNeedReleaseCall and setCallDisconnect, while delayed work runs on a
 * main-looper handler.
 */
package com.huawei.caas.mpc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.calladapter.Constants;
import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.calladapter.MediaEventHandler;
import com.huawei.caas.calladapter.MediaEventListener;
import com.huawei.caas.calladapter.MediaManager;
import com.huawei.caas.calladapter.rtc.model.LocalCallInfo;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.calladapter.rtc.utils.ChannelUtil;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.mpc.message.MultiPartyMessageManager;
import com.huawei.caas.mpc.message.model.DevDisplayMode;
import com.huawei.caas.mpc.message.model.DeviceInfo;
import com.huawei.caas.mpc.message.model.LocalMediaDescription;
import com.huawei.caas.mpc.message.model.MediaInfo;
import com.huawei.caas.mpc.message.model.MediaType;
import com.huawei.caas.mpc.message.model.MpApplyAck;
import com.huawei.caas.mpc.message.model.MpCancelInvite;
import com.huawei.caas.mpc.message.model.MpDelParty;
import com.huawei.caas.mpc.message.model.MpInvite;
import com.huawei.caas.mpc.message.model.MpJoin;
import com.huawei.caas.mpc.message.model.MpJoinAck;
import com.huawei.caas.mpc.message.model.MpQuery;
import com.huawei.caas.mpc.message.model.MpQueryAck;
import com.huawei.caas.mpc.message.model.MultiPartyStatus;
import com.huawei.caas.mpc.message.model.ParallelDeviceInfo;
import com.huawei.caas.mpc.message.model.Participant;
import com.huawei.caas.mpc.message.model.ParticipantType;
import com.huawei.caas.mpc.message.model.RtnInfo;
import com.huawei.caas.mpc.message.model.RtnSupplier;
import com.huawei.caas.mpc.message.model.SdpNego;
import com.huawei.caas.mpc.utils.MpCallUtils;
import com.huawei.caas.mpc.utils.MpConstants;
import com.huawei.caas.mpc.utils.MpcExHandler;
import com.huawei.caas.rtx.RtxConstants;
import com.huawei.caas.rtx.RtxEngineManager;
import com.huawei.caas.rtx.model.RtxPublishAndSubscribeInfo;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives room and stream callbacks only while registered with MediaEventHandler. Registration
 * happens in initiateCall, switchToMultiCall and notifyMpJoinAck, and setCallDisconnect undoes it
 * only when no call session remains.
 */
public class MultiPartyCallManager extends MediaEventListener {

    private static final String TAG = "MultiPartyCallManager";

    private static final String ADD_PARTY_FAIL = "add party fail for no new callPartyInfo";

    // 本端号码脱敏占位符
    private static final String CALLER_PHONE_NUMBER_MASK = "00000000000000";

    /**
     * Result code from onCreateRoom that counts as success alongside SETUP_SUCCESS, so a room that
     * already exists still goes on to onCreateRoomSuccess.
     */
    private static final int RTC_RESULT_EXIST = 409;

    /**
     * The collaborator singletons are fetched once, when the class loads, and every static and
     * instance method here shares them.
     */
    private static CallManager sCallManager = CallManager.getInstance();

    private static MediaManager sMediaManager = MediaManager.getInstance();

    private static MultiPartyMessageManager sMpMessageManager = MultiPartyMessageManager.getInstance();

    /**
     * Milliseconds (20 s) that waitForRemoteLeaved waits for the remote side to leave the original
     * room; after that, WAIT_REMOTE_LEAVE_TIMEOUT makes this side leave on its own.
     */
    private static final long WAIT_REMOTE_LEAVE_DELAY = 20000L;

    /**
     * Milliseconds (10 s) that onUserOffline waits before deleting a party of the original
     * three-party call that it parked in state 11.
     */
    private static final long WAIT_SWITCH_TIME = 10 * 1000;

    /**
     * Handler message code; it must stay different from code 1, which handleMessage treats as a
     * participant timer timeout.
     */
    private static final int WAIT_REMOTE_LEAVE_TIMEOUT = 0x2;

    /**
     * Milliseconds (3 s) by which deleteCallParty postpones removing a party that went offline
     * with reason 0; setCallPartyDisconnect checks the states again when the delay ends.
     */
    private static final int WAIT_TERMINATED_TIMEOUT = 3 * 1000;

    /**
     * Compared against engine, room and send results. SETUP_FAIL is used only as the result passed
     * to onSwitchToMultiCall when the switch invite cannot be sent.
     */
    private static final int SETUP_SUCCESS = 0;

    private static final int SETUP_FAIL = 1;

    /**
     * The set is backed by a ConcurrentHashMap, so the notify loops can iterate while listeners
     * are added or removed on another thread without ConcurrentModificationException.
     */
    private final Set<IMultiPartyChangeListener> mMultiPartyChangeListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));

    /**
     * setLocalCallInfo rebuilds this from configuration. The message-building methods read it, so
     * an earlier call to setLocalCallInfo must have filled it before addParty or cancelInvite
     * build their messages.
     */
    private LocalCallInfo mLocalCallInfo;

    /**
     * Holds the pending join request between joinCall and notifyMpJoinAck. While it is non-null a
     * second joinCall is rejected with 507. It is cleared once the ack is handled or when the join
     * send fails.
     */
    private MultiPartyCallJoinParam mJoinParam;

    /**
     * Runs on the main looper, so timer messages, the posted init work and the delayed
     * party-removal runnables all run on the main thread, one after another.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            HwLogUtil.i(TAG, "timer msg: " + msg.what);
            switch (msg.what) {
                case WAIT_REMOTE_LEAVE_TIMEOUT:
                    // 等待远端离开超时, 主动离开频道
                    sMediaManager.leaveRoom();
                    break;
                // 与会方定时任务超时处理
                case 1:
                    Bundle bundle = msg.getData();
                    String participantId = bundle.getString("participantId");
                    int participantType = bundle.getInt("participantType");
                    String roomId = bundle.getString("roomId");
                    HwLogUtil.i(TAG, "trigger timeout, participantType: " + participantType + ", participantId: "
                            + MoreStrings.maskPhoneNumber(participantId) + ", roomId: " + roomId, true);
                    MultiPartyCallSession mpCallSession = getCallSession(roomId);
                    // The session may already be gone if the call was disconnected before the
                    // timer fired; in that case nothing is done.
                    if (mpCallSession == null) {
                        return;
                    }
                    CallPartyInfo callPartyInfo = mpCallSession.getCallPartyByParticipantInfo(participantType, participantId);
                    if (callPartyInfo == null) {
                        HwLogUtil.e(TAG, "not found call party");
                        return;
                    }
                    // Only the comId of the first device is sent to the service. With no devices
                    // it is null and sendDelParty sends nothing, but the party is still removed
                    // locally.
                    String deviceComId = getDeviceComId(callPartyInfo);
                    sendDelParty(mpCallSession, deviceComId);
                    removeCallParty(mpCallSession, callPartyInfo, 10);
                    break;
                default:
                    break;
            }
        }

        // Returns the comId of the party's first device, or null when the party has no devices.
        private String getDeviceComId(CallPartyInfo callPartyInfo) {
            List<CallPartyDeviceInfo> callPartyDeviceInfos = callPartyInfo.getCallPartyDeviceInfos();
            if (MpCallUtils.isCollectionEmpty(callPartyDeviceInfos)) {
                return null;
            }
            return callPartyDeviceInfos.get(0).getDeviceComId();
        }
    };

    /**
     * Declared after mHandler because field initializers run in declaration order; placed above
     * it, this field would receive a null handler.
     */
    private TimerTaskService mTimerTaskService = new TimerTaskService(mHandler);

    /**
     * Maps each MpQuery token to the caller's callback. mpQuery inserts the entry before sending,
     * and onMpQueryRsp removes it when the ack arrives, so each token is answered at most once.
     */
    private Map<Integer, IMultiPartyQueryCallback> mQueryCallBacks = new HashMap<>();

    /**
     * Looks up a session by room id through CallManager. It returns the session only if it is a
     * MultiPartyCallSession; any other type, or no session at all, gives null.
     */
    public static MultiPartyCallSession getCallSession(String roomFlag) {
        HwCallSession callSession = sCallManager.getCallSessionByRoomId(roomFlag, true);
        if (callSession instanceof MultiPartyCallSession) {
            return (MultiPartyCallSession) callSession;
        }
        HwLogUtil.e(TAG, "call session not found for : " + MoreStrings.toSafeString(roomFlag));
        return null;
    }

    public static MultiPartyCallManager getInstance() {
        return MultiPartyCallManagerHolder.INSTANCE;
    }

    /**
     * Returns true only when the listener was newly added; a null listener or one already
     * registered gives false.
     */
    public boolean addMultiPartyChangeListener(IMultiPartyChangeListener multiPartyChangeListener) {
        if (multiPartyChangeListener == null) {
            return false;
        }
        HwLogUtil.i(TAG, "addMultiPartyChangeListener listener=" + multiPartyChangeListener);
        if (!mMultiPartyChangeListeners.contains(multiPartyChangeListener)) {
            return mMultiPartyChangeListeners.add(multiPartyChangeListener);
        }
        return false;
    }

    /**
     * Invites further parties into a running call. State 7 is the state setCallDisconnect assigns,
     * so a torn-down call is ignored. An empty list reports reason 6 to listeners without sending
     * anything. The new parties' public keys are stored on the session before the invite goes out.
     */
    void addParty(MultiPartyCallSession callSession, List<CallPartyInfo> newCallPartyInfoList) {
        if (callSession == null || callSession.getState() == 7) {
            HwLogUtil.w(TAG, "addParty fail, callSession is disconnected");
            return;
        }

        if (newCallPartyInfoList == null || newCallPartyInfoList.isEmpty()) {
            HwLogUtil.w(TAG, "addParty fail, newCallPartyInfoList is empty");
            onAddParty(Collections.emptyList(), callSession, 6);
            return;
        }
        callSession.setNewPartyPublicKey(newCallPartyInfoList);
        sendMpInvite(callSession, newCallPartyInfoList);
    }

    /**
     * Sends an MpCancelInvite for the given parties and returns the send result. Only on 0 are the
     * participants cached under the message's reqNum, which lets the later reply be matched to
     * them.
     */
    int cancelInvite(MultiPartyCallSession session, List<CallPartyInfo> newCallPartyInfoList) {
        ArrayList<Participant> participantList = new ArrayList<>();
        getCallParticipant(newCallPartyInfoList, participantList);
        MpCancelInvite mpCancelInvite = assembleCancelInvite(session, participantList);
        int ret = MultiPartyMessageManager.sendMpCancelInvite(mpCancelInvite);
        if (ret == 0) {
            session.cacheCancelInviteParticipants(mpCancelInvite.getReqNum(), participantList);
        }
        return ret;
    }

    LocalCallInfo getLocalCallInfo() {
        return mLocalCallInfo;
    }

    /**
     * The work is posted to the main looper, so the message manager and MpcExHandler are
     * initialised after this method returns, not during it.
     */
    void init(Context context) {
        HwLogUtil.i(TAG, "MultiPartyCallManager init");
        mHandler.post(() -> {
            MultiPartyMessageManager.getInstance().init(MessageReceiverHandler.getInstance());
            MpcExHandler.getInstance().init();
        });
    }

    /**
     * Starts a new conference as caller. It checks the parties and the engine, registers for media
     * events, and asks the media layer to create a room. The outcome arrives later in
     * onCreateRoom, which sends the invite and joins; here the session only moves to state 1 when
     * createRoom returns 0.
     */
    void initiateCall(MultiPartyCallSession callSession) {
        if (callSession == null || callSession.getState() == 7) {
            HwLogUtil.w(TAG, "initiateCall fail, callSession is disconnected");
            return;
        }
        List<CallPartyInfo> callPartyList = callSession.getCallPartyList();
        // With no parties the call ends with cause 5 before any room exists.
        if (callPartyList.isEmpty()) {
            HwLogUtil.w(TAG, "initiateCall remoteCallInfos is empty");
            setCallDisconnect(callSession, 5);
            return;
        }
        // A return of 0 from handleRtxEngineDecision for 0x10 leaves no engine for the call, so it
        // ends with cause 27 and fault 1000 is reported.
        if (RtxEngineManager.getInstance().handleRtxEngineDecision(0x10) == 0) {
            HwLogUtil.e(TAG, "initiateCall, No available rtx engine.");
            setCallDisconnect(callSession, 27);
            reportFaultEvent(55, 1000, "no available rtx engine", true, 0L);
            return;
        }
        // The local identity must be loaded here because the channel name below is built from its
        // device comId.
        setLocalCallInfo();
        MediaEventHandler.addMediaEventListener(this);
        // 创建频道
        String roomFlag = ChannelUtil.generateChannelName(mLocalCallInfo.getDeviceComId(),
                mLocalCallInfo.getDeviceComId());
        // Both arguments of generateChannelName are the local device comId, so the name depends on
        // this device alone. The session's room id is set later, in onCreateRoomSuccess, from the
        // channel name the engine reports.
        callSession.setRoomFlag(roomFlag);

        // 设置是否使用双路音频
        sMediaManager.setUseDupAudio(callSession.isEnableDupAudio());

        if (sMediaManager.createRoom(roomFlag, 0x1, 0x1) == 0) {
            sCallManager.setCallState(callSession, 1);
        } else {
            setCallDisconnect(callSession, 1);
            reportFaultEvent(55, 1001, "create room direct fail", true, 0L);
        }
    }

    /**
     * Asks to join an existing conference. Only one join may be pending: mJoinParam is the guard,
     * and it is released here when the send fails or at the end of notifyMpJoinAck.
     */
    void joinCall(MultiPartyCallJoinParam joinCallParam) {
        if (joinCallParam == null || !joinCallParam.isValid()) {
            HwLogUtil.w(TAG, "joinParam is invalid");
            return;
        }
        if (mJoinParam != null) {
            HwLogUtil.e(TAG, "current state is joining, only one multi call can be joined.");
            joinCallParam.getMultiPartyJoinCallback().onMpJoin(507,
                    "current state is joining, only one multi call can be joined.", null);
            return;
        }
        mJoinParam = joinCallParam;
        setLocalCallInfo();
        MpJoin mpJoin = assembleMpJoin(joinCallParam);
        // A non-zero send result clears mJoinParam so that a later joinCall is accepted; the join
        // callback is not called on this path.
        if (MultiPartyMessageManager.sendMpJoin(mpJoin) != 0) {
            HwLogUtil.e(TAG, "sendMpJoin fail.");
            mJoinParam = null;
        }
    }

    /**
     * Sends a conference query and returns whether it was sent. The response reaches the callback
     * stored under the message's query token later, through onMpQueryRsp.
     */
    boolean mpQuery(MultiPartyCallQueryParam multiPartyCallQueryParam) {
        if (multiPartyCallQueryParam == null || !multiPartyCallQueryParam.isValid()) {
            return false;
        }
        setLocalCallInfo();

        MpQuery mpQuery = new MpQuery();
        RtnInfo rtnInfo = new RtnInfo();
        rtnInfo.setRtnSupplier(RtnSupplier.AGORA);
        // A query carries this fixed BcId instead of a session's room id.
        rtnInfo.setBcId("bcid-mp-query-default-000000000000000000000000000000000000000000");
        mpQuery.setRtnInfo(rtnInfo);
        mpQuery.setMpQueryType(multiPartyCallQueryParam.getMultiPartyQueryType().getValue());
        mpQuery.setGroupId(multiPartyCallQueryParam.getGroupId());
        String deviceId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
        mpQuery.setSourceComId(multiPartyCallQueryParam.getSourceComId());
        mpQuery.setFromComId(deviceId);
        mpQuery.setAccountId(mLocalCallInfo.getAccountId());
        mpQuery.setTraceId(HwCaasUtil.nextTraceIdHigh());
        // Stored before sending so the entry already exists when the ack is processed; a failed
        // send removes it again.
        mQueryCallBacks.put(mpQuery.getMpQueryToken(), multiPartyCallQueryParam.getMultiPartyQueryCallback());
        int ret = MultiPartyMessageManager.sendMpQuery(mpQuery);
        // Only a return of 1 counts as failure here; any other value keeps the callback and
        // returns true.
        if (ret == 1) {
            HwLogUtil.e(TAG, "sendMpQuery fail.");
            mQueryCallBacks.remove(mpQuery.getMpQueryToken());
            return false;
        }
        return true;
    }

    void notifyCallDurationUpdate(MultiPartyCallSession mpCallSession, int duration) {
        for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
            listener.onCallDurationUpdate(mpCallSession, duration);
        }
    }

    void notifyEnableLocalVideo(MultiPartyCallSession mpCallSession, boolean enabled,
        int reasonCode, String reasonDescription) {
        for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
            listener.onEnableLocalVideo(mpCallSession, enabled, reasonCode, reasonDescription);
        }
    }

    /**
     * Only REQUIRE_SCREEN_SHARE and EXIT_SCREEN_SHARE acks reach listeners; other apply types are
     * dropped without notice.
     */
    public void notifyMpApply(MultiPartyCallSession mpCallSession, MpApplyAck mpApplyAck) {
        if (mpApplyAck == null) {
            HwLogUtil.e(TAG, "notifyMpApply mpApplyAck is null.");
            return;
        }
        switch (mpApplyAck.getApplyType()) {
            case REQUIRE_SCREEN_SHARE:
                for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
                    listener.onApplyScreenShare(mpCallSession,
                        mpApplyAck.getReasonCode(), mpApplyAck.getReasonDescription());
                }
                break;
            case EXIT_SCREEN_SHARE:
                for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
                    listener.onExitScreenShare(mpCallSession,
                        mpApplyAck.getReasonCode(), mpApplyAck.getReasonDescription());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Completes a join started by joinCall. It returns silently if no valid join is pending, and
     * refuses with 507 when any call session already exists. Otherwise only reason code 500 builds
     * a callee session; any other code is passed straight to the join callback. mJoinParam is
     * cleared on every path past the validity checks.
     */
    public void notifyMpJoinAck(MpJoinAck mpJoinAck) {
        if (mpJoinAck == null || mpJoinAck.getRtnInfo() == null) {
            HwLogUtil.e(TAG, "notifyMpJoinAck mpJoinAck is null.");
            return;
        }
        if (mJoinParam == null || !mJoinParam.isValid()) {
            HwLogUtil.e(TAG, "notifyMpJoinAck mJoinParam is null.");
            return;
        }
        Set<HwCallSession> callSessions = sCallManager.getCallSessions();
        IMultiPartyJoinCallback multiPartyJoinCallback = mJoinParam.getMultiPartyJoinCallback();
        if (callSessions.size() > 0) {
            HwLogUtil.w(TAG, "already exist call session, forbid to join.");
            multiPartyJoinCallback.onMpJoin(507, "already exist call session, forbid to join.", null);
            mJoinParam = null;
            return;
        }
        // The order here matters. The callback receives the session first, then the parties'
        // devices are queried and a token is requested. Media events are registered before the
        // room is joined, so this listener gets the join callbacks.
        if (mpJoinAck.getReasonCode() == 500) {
            MultiPartyCallSession callSession = assembleJoinCallSession(mpJoinAck);
            if (callSession != null) {
                multiPartyJoinCallback.onMpJoin(500, "", callSession);
                queryMp(callSession.getCallPartyList(), callSession);
                sCallManager.getRtxToken(callSession, 1);
                MediaEventHandler.addMediaEventListener(getInstance());
                callSession.joinRoom();
            }
        } else {
            multiPartyJoinCallback.onMpJoin(mpJoinAck.getReasonCode(), mpJoinAck.getReasonDescription(), null);
        }
        mJoinParam = null;
    }

    void notifyMuteAudio(MultiPartyCallSession mpCallSession, boolean muted,
        int reasonCode, String reasonDescription) {
        for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
            listener.onMuteAudio(mpCallSession, muted, reasonCode, reasonDescription);
        }
    }

    void notifyRemoteEnableLocalVideo(MultiPartyCallSession mpCallSession, String deviceId, boolean enabled) {
        for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
            listener.onRemoteEnableLocalVideo(mpCallSession, deviceId, enabled);
        }
    }

    void notifyRemoteMuteAudio(MultiPartyCallSession mpCallSession, String deviceId, boolean muted) {
        for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
            listener.onRemoteMuteAudio(mpCallSession, deviceId, muted);
        }
    }

    /**
     * Passes the add-party result to listeners together with the description looked up for
     * reasonCode. A non-zero code is also reported as fault 75, with callerParty true when this
     * side is the caller.
     */
    void onAddParty(List<CallPartyInfo> callPartyInfos, MultiPartyCallSession session, int reasonCode) {
        String reasonDesc = MpConstants.MpReasonCode.getReasonDesc(reasonCode);
        HwLogUtil.i(TAG, "onAddParty result=" + reasonCode + ", desc= " + reasonDesc);
        for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
            listener.onAddParty(callPartyInfos, session, reasonCode, reasonDesc);
        }
        if (reasonCode != 0) {
            reportFaultEvent(75, reasonCode, reasonDesc,
                    session.getCallRole() == HwCallSession.CallRole.CALLER, session.getTraceId());
        }
    }

    void onAlerting(MultiPartyCallSession mpCallSession) {
        sCallManager.setCallState(mpCallSession, 3);
    }

    /**
     * Translates the engine's participant comId into the party's call id; events for a comId with
     * no matching party are dropped.
     */
    @Override
    public void onAudioSubscribe(HwCallSession session, String participantId, int result, String desc) {
        if (!(session instanceof MultiPartyCallSession)) {
            return;
        }
        MultiPartyCallSession mpCallSession = (MultiPartyCallSession) session;
        HwLogUtil.i(TAG, "onAudioSubscribe userId=" + MoreStrings.maskPhoneNumber(participantId)
                + ", result=" + result + ", desc=" + desc);
        CallPartyInfo callPartyInfo = mpCallSession.getCallPartyByComId(participantId);
        if (callPartyInfo == null) {
            HwLogUtil.w(TAG, "onAudioSubscribe callPartyInfo is null");
            return;
        }
        onLocalAudioSubscribe(mpCallSession, callPartyInfo.getCallId(), result, desc);
    }

    /**
     * Updates a party's state and notifies listeners only when the state actually changes, so
     * repeated reports of the same state produce no callbacks. A move to 7 also drops the party's
     * cached remote surfaces before listeners hear of it.
     */
    void onCallPartyStateChange(int state, CallPartyInfo callPartyInfo, MultiPartyCallSession mpCallSession) {
        HwLogUtil.i(TAG,
            "onCallPartyStateChange newState=" + HwCallSession.stateToString(state) + ", callPartyInfo=" + callPartyInfo);
        if (callPartyInfo == null) {
            return;
        }

        if (state == callPartyInfo.getState()) {
            return;
        }

        if (state == 7) {
            mpCallSession.clearRemoteSurfaceCache(callPartyInfo.getCallId());
        }

        callPartyInfo.setState(state);
        for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
            listener.onCallPartyStateChange(state, callPartyInfo.getCallId(), mpCallSession);
        }
    }

    /**
     * Listeners receive only call ids, in the order of participantList; a null list gives them an
     * empty id list.
     */
    void onCancelInvite(MultiPartyCallSession session, int result, List<CallPartyInfo> participantList) {
        List<String> callIds = new ArrayList<>();
        if (participantList != null) {
            for (CallPartyInfo callPartyInfo : participantList) {
                callIds.add(callPartyInfo.getCallId());
            }
        }
        for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
            listener.onCancelInvite(session, result, callIds);
        }
    }

    /**
     * Results 0 and 409 both count as success; any other result terminates and disconnects through
     * onCreateRoomFail.
     */
    @Override
    public void onCreateRoom(HwCallSession session, String channelName, String subChannelName, int result,
            String desc) {
        if (!(session instanceof MultiPartyCallSession)) {
            return;
        }
        MultiPartyCallSession mpCallSession = (MultiPartyCallSession) session;
        if (result == SETUP_SUCCESS || result == RTC_RESULT_EXIST) {
            onCreateRoomSuccess(channelName, mpCallSession);
        } else {
            onCreateRoomFail(mpCallSession);
        }
    }

    @Override
    public void onEnableLocalVideo(HwCallSession session, boolean enabled, int reasonCode, String reasonDescription) {
        if (!(session instanceof MultiPartyCallSession)) {
            return;
        }
        notifyEnableLocalVideo((MultiPartyCallSession) session, enabled, reasonCode, reasonDescription);
    }

    /**
     * Any engine error ends the whole conference: the session is terminated and disconnected with
     * cause 1, and fault 66 is reported with the engine's code.
     */
    @Override
    public void onError(HwCallSession session, int code) {
        if (!(session instanceof MultiPartyCallSession)) {
            return;
        }
        MultiPartyCallSession mpCallSession = (MultiPartyCallSession) session;
        HwLogUtil.e(TAG, "onError mpCallSession=" + mpCallSession);
        mpCallSession.terminate();
        setCallDisconnect(mpCallSession, 1);
        reportFaultEvent(66, code, "rtx error",
                mpCallSession.getCallRole() == HwCallSession.CallRole.CALLER, mpCallSession.getTraceId());
    }

    /**
     * On success the session is marked as in the room and the local surface is set up. A callee
     * also moves to state 5 and flags each party already in state 5 as joined before this side. On
     * failure the session is terminated and disconnected with cause 1.
     */
    @Override
    public void onJoinRoom(HwCallSession session, String channelName, int result, String desc) {
        if (!(session instanceof MultiPartyCallSession)) {
            return;
        }
        MultiPartyCallSession mpCallSession = (MultiPartyCallSession) session;
        if (result == SETUP_SUCCESS) {
            mpCallSession.setInRoom(true);
            sCallManager.onSetupLocalSurface();
            if (mpCallSession.getCallRole() == HwCallSession.CallRole.CALLEE) {
                sCallManager.setCallState(mpCallSession, 5);
                for (CallPartyInfo callPartyInfo : mpCallSession.getCallPartyList()) {
                    boolean isBeforeJoined = (callPartyInfo.getState() == 5);
                    callPartyInfo.setBeforeJoined(isBeforeJoined);
                }
            }
        } else {
            mpCallSession.terminate();
            setCallDisconnect(mpCallSession, 1);
            reportFaultEvent(55, 1006, "join room fail",
                    mpCallSession.getCallRole() == HwCallSession.CallRole.CALLER, mpCallSession.getTraceId());
        }
    }

    /**
     * The state-11 branch returns before result is checked, so even a failed leave goes on to
     * handleTpCallLeaved and the join of the new room.
     */
    @Override
    public void onLeaveRoom(HwCallSession session, String channelName, int result, String desc) {
        if (!(session instanceof MultiPartyCallSession)) {
            return;
        }

        MultiPartyCallSession mpCallSession = (MultiPartyCallSession) session;
        if (mpCallSession.getState() == 11) {
            // 三方切多方: 离开原频道后加入多方频道
            sMediaManager.setUseDupAudio(session.isEnableDupAudio());
            handleTpCallLeaved(mpCallSession);
            return;
        }

        // A failed leave outside the switch sends termination 995 and disconnects, and the pending
        // third incoming call below is still considered afterwards.
        if (result != SETUP_SUCCESS) {
            mpCallSession.sendMpTerminated(995);
            setCallDisconnect(mpCallSession, 1);
        }

        // 等待三方来电接听, 上一通会议已离开频道
        if (mpCallSession.getIsThirdIncomingNeedWait()) {
            mpCallSession.setIsThirdIncomingNeedWait(false);
            // Only a third incoming call that was already accepted is resumed. The last video
            // encoder settings are restored and the join-started flag is cleared before accept.
            if (mpCallSession.getIsThirdIncomingAccepted()) {
                sMediaManager.setVideoEncoderWithLastValue();
                mpCallSession.setStartJoinRoom(false);
                mpCallSession.accept(session.getType());
            }
        }
    }

    /**
     * An empty callId means the comId had no party, so the event is not passed on.
     */
    void onLocalAudioSubscribe(MultiPartyCallSession session, String callId, int result, String desc) {
        if (TextUtils.isEmpty(callId)) {
            return;
        }
        HwLogUtil.i(TAG, "onLocalAudioSubscribe callId=" + callId);
        for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
            listener.onAudioSubscribe(session, callId, result, desc);
        }
    }

    void onLocalVideoSubscribe(MultiPartyCallSession session, String callId,
        String streamId, int result, String desc) {
        if (TextUtils.isEmpty(callId)) {
            return;
        }
        HwLogUtil.i(TAG, "onLocalVideoSubscribe callId=" + callId);
        for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
            listener.onVideoSubscribe(session, callId, streamId, result, desc);
        }
    }

    /**
     * Delegates to the MultiPartyCallSession overload of the same name, which only passes the
     * codec values to listeners.
     */
    @Override
    public void onMediaNegotiationEnd(HwCallSession session, int videoCodecType, int screenCodecType) {
        HwLogUtil.i(TAG, "onMediaNegotiationEnd codecType=" + videoCodecType + ", streamCount=" + screenCodecType);
        if (!(session instanceof MultiPartyCallSession)) {
            return;
        }
        onMediaNegotiationEnd((MultiPartyCallSession) session, videoCodecType, screenCodecType);

    }

    /**
     * The callback is removed from the map before it runs, so each token is answered once. An ack
     * with an unknown token is ignored.
     */
    void onMpQueryRsp(MpQueryAck mpQueryAck) {
        if (mpQueryAck == null) {
            return;
        }
        IMultiPartyQueryCallback callBack = mQueryCallBacks.remove(mpQueryAck.getMpQueryToken());
        if (callBack != null) {
            MultiPartyCallQueryRsp multiPartyCallQueryRsp = new MultiPartyCallQueryRsp();
            multiPartyCallQueryRsp.setParticipantList(mpQueryAck.getParticipantList());
            multiPartyCallQueryRsp.setTraceId(mpQueryAck.getTraceId());
            multiPartyCallQueryRsp.setReasonCode(mpQueryAck.getReasonCode());
            HwLogUtil.i(TAG, "onQueryResponse multiPartyCallQueryRsp " + multiPartyCallQueryRsp);
            callBack.onQueryResponse(multiPartyCallQueryRsp);
        }
    }

    @Override
    public void onMuteAudio(HwCallSession session, boolean muted, int reasonCode, String reasonDescription) {
        if (!(session instanceof MultiPartyCallSession)) {
            return;
        }
        notifyMuteAudio((MultiPartyCallSession) session, muted, reasonCode, reasonDescription);
    }

    /**
     * Starts a public-key query for one user whose key version does not match. Only one query per
     * user may be in flight. A further mismatch during that query only checks the per-user limit,
     * and going past the limit ends the whole call with 120 and cause 20.
     */
    @Override
    public void onPubKeyVersionNotMatch(HwCallSession session, String userId, int localVersion, int remoteVersion) {
        if (session == null || !session.isMultiParty()) {
            HwLogUtil.e(TAG, "onPubKeyVersionNotMatch mpCallSession not invalid");
            return;
        }
        MultiPartyCallSession mpCallSession = (MultiPartyCallSession) session;
        HwLogUtil.i(TAG, "onPubKeyVersionNotMatch mpCallSession=" + mpCallSession + ", curVersion =" + localVersion
                + ", needVersion = " + remoteVersion);
        if (TextUtils.isEmpty(userId)) {
            HwLogUtil.e(TAG, "onPubKeyVersionNotMatch userId is null");
            return;
        }
        // 单个用户同一时间只允许一个查询，其他查询将不向服务发送
        if (mpCallSession.isInMpQuerying(userId)) {
            HwLogUtil.i(TAG, "user is already query");
            if (mpCallSession.isExceedMaxQueryNum(userId)) {
                HwLogUtil.i(TAG, "user query exceed max num, terminate");
                mpCallSession.sendMpTerminated(120);
                setCallDisconnect(mpCallSession, 20);
            }
            return;
        }
        List<String> userIds = new ArrayList<>();
        userIds.add(userId);
        mpCallSession.mpQuery(2, userIds, null);
    }

    void onRemoteAddCallParty(List<CallPartyInfo> callPartyInfos, MultiPartyCallSession session) {
        HwLogUtil.i(TAG, "onRemoteAddCallParty newCallPartyInfoList=" + callPartyInfos);
        for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
            listener.onRemoteAddCallParty(callPartyInfos, session);
        }
    }

    /**
     * Copies each engine audio publish entry into the listener-facing AudioPublishInfo. A null or
     * empty array means nothing is passed on, and count is passed through unchanged, not
     * recomputed from the array.
     */
    void onRemotePublishAudio(MultiPartyCallSession session,
                                       String callId,
                                       int count,
                                       RtxPublishAndSubscribeInfo.AudioPublishInfo[] audioPublishInfos) {
        if (TextUtils.isEmpty(callId)) {
            return;
        }
        HwLogUtil.i(TAG, "onRemotePublishAudio callId=" + callId);
        if (audioPublishInfos == null || 0 == audioPublishInfos.length) {
            return;
        }

        List<AudioPublishInfo> audioPublishInfoList = new ArrayList<>();
        for (RtxPublishAndSubscribeInfo.AudioPublishInfo audioPublishInfo : audioPublishInfos) {
            AudioPublishInfo info = new AudioPublishInfo();
            info.setStreamId(audioPublishInfo.getStreamId());
            info.setPublish(audioPublishInfo.isPublish());
            audioPublishInfoList.add(info);
        }
        for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
            listener.onRemotePublishAudio(session, callId, count, audioPublishInfoList);
        }
    }

    /**
     * Works like onRemotePublishAudio but for video. Null entries are skipped, so the list can be
     * shorter than count. Each stream that stops publishing has its cached remote surface cleared
     * before listeners are told.
     */
    void onRemotePublishVideo(MultiPartyCallSession session,
                                       String callId,
                                       int count,
                                       RtxPublishAndSubscribeInfo.VideoPublishInfo[] videoPublishInfos) {
        if (TextUtils.isEmpty(callId)) {
            return;
        }
        HwLogUtil.i(TAG, "onRemotePublishVideo callId=" + callId);
        if (videoPublishInfos == null || 0 == videoPublishInfos.length) {
            HwLogUtil.w(TAG, "onRemotePublishVideo return videoPublishInfos is null");
            return;
        }
        List<VideoPublishInfo> videoPublishInfoList = new ArrayList<>();
        for (RtxPublishAndSubscribeInfo.VideoPublishInfo streamInfo : videoPublishInfos) {
            if (streamInfo == null) {
                continue;
            }
            VideoPublishInfo videoPublishInfo = new VideoPublishInfo();
            videoPublishInfo.setStreamId(streamInfo.getStreamId());
            videoPublishInfo.setServiceType(streamInfo.getServiceType());
            boolean publish = streamInfo.isPublish();
            videoPublishInfo.setPublish(publish);
            // 停流 清除缓存远端surfaceView
            if (!publish) {
                session.clearRemoteSurfaceCache(callId, streamInfo.getStreamId());
            }
            videoPublishInfo.setWidth(streamInfo.getWidth());
            videoPublishInfo.setHeight(streamInfo.getHeight());
            videoPublishInfo.setFrameRate(streamInfo.getFrameRate());
            videoPublishInfo.setStreamLevel(streamInfo.getHighLowStreamFlag());

            videoPublishInfoList.add(videoPublishInfo);
        }
        for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
            listener.onRemotePublishVideo(session, callId, count, videoPublishInfoList);
        }
    }

    void onRemoteSwitchToMultiCall(MultiPartyCallSession session) {
        for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
            listener.onRemoteSwitchToMultiCall(session);
        }
    }

    /**
     * userId is a device comId that is mapped to its party's call id for listeners; events from
     * devices with no party are dropped.
     */
    @Override
    public void onRemoteVideoStatusUpdated(HwCallSession session, String userId,
            RtxConstants.MpRemoteVideoActionEnum actionEnum) {
        HwLogUtil.i(TAG,
                "onRemoteVideoStatusUpdated userId=" + MoreStrings.maskPhoneNumber(userId) + ", action=" + actionEnum);
        if (!(session instanceof MultiPartyCallSession)) {
            return;
        }
        CallPartyInfo callPartyInfo = ((MultiPartyCallSession) session).getCallPartyByComId(userId);
        if (callPartyInfo == null) {
            HwLogUtil.w(TAG, "onRemoteVideoStatusUpdated callPartyInfo is null");
            return;
        }

        for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
            listener.onRemoteVideoStatusUpdated(session, callPartyInfo.getCallId(), actionEnum);
        }
    }

    /**
     * Listeners hear the result first. A non-zero result is then reported as fault 76 with
     * callerParty true, using trace id 0 when the session is null.
     */
    void onSwitchToMultiCall(int result, MultiPartyCallSession session, int callSessionState) {
        // 通知监听者切换结果
        for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
            listener.onSwitchToMultiCall(result, session, callSessionState);
        }

        String reasonDesc = MpConstants.MpReasonCode.getReasonDesc(result);
        // 上报升会议异常事件
        if (result != 0) {
            reportFaultEvent(76, result, reasonDesc, true,
                    session != null ? session.getTraceId() : 0L);
        }
    }

    void onSwitchingRoom(MultiPartyCallSession mpCallSession) {
        for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
            listener.onSwitchingRoom(mpCallSession);
        }
    }

    @Override
    public void onUserEnableLocalVideo(HwCallSession session, String uid, boolean enabled) {
        if (!(session instanceof MultiPartyCallSession)) {
            return;
        }
        MultiPartyCallSession mpCallSession = (MultiPartyCallSession) session;
        CallPartyInfo callPartyInfo = mpCallSession.getCallPartyByComId(uid);
        if (callPartyInfo == null) {
            return;
        }
        notifyRemoteEnableLocalVideo(mpCallSession, callPartyInfo.getCallId(), enabled);
    }

    /**
     * Marks a party as active when its device enters the room. An rtnUserId equal to the session's
     * stored rtn user id is ignored; the log treats that as the remote still being in the original
     * three-party room. A caller's session is set to 5, the party drops its other devices and
     * becomes 5, and its join timer is stopped.
     */
    @Override
    public void onUserJoined(HwCallSession session, String userId, String rtnUserId, int elapsed) {
        if (!(session instanceof MultiPartyCallSession)) {
            return;
        }
        MultiPartyCallSession mpCallSession = (MultiPartyCallSession) session;
        CallPartyInfo callPartyInfo = mpCallSession.getCallPartyByComId(userId);
        if (callPartyInfo == null) {
            HwLogUtil.e(TAG, "onUserJoined: no call party info");
            return;
        }

        String rtnUserIdOfCancelledCallParty = mpCallSession.getRtnUserId();
        if (!TextUtils.isEmpty(rtnUserIdOfCancelledCallParty)
                && rtnUserIdOfCancelledCallParty.equals(rtnUserId)) {
            HwLogUtil.e(TAG, "remote has not leaved origin tpCall room");
            return;
        }

        if (mpCallSession.getCallRole() == HwCallSession.CallRole.CALLER) {
            sCallManager.setCallState(session, 5);
        }
        callPartyInfo.removeOtherDeviceInfo(userId);
        onCallPartyStateChange(5, callPartyInfo, mpCallSession);
        stopTimerTask(callPartyInfo, mpCallSession.getRoomId());
    }

    @Override
    public void onUserMuteAudio(HwCallSession session, String uid, boolean muted) {
        if (!(session instanceof MultiPartyCallSession)) {
            return;
        }
        MultiPartyCallSession mpCallSession = (MultiPartyCallSession) session;
        CallPartyInfo callPartyInfo = mpCallSession.getCallPartyByComId(uid);
        if (callPartyInfo == null) {
            return;
        }
        notifyRemoteMuteAudio(mpCallSession, callPartyInfo.getCallId(), muted);
    }

    @Override
    public void onUserOffline(HwCallSession session, String userId, int reason) {
        if (!(session instanceof MultiPartyCallSession)) {
            return;
        }
        MultiPartyCallSession mpCallSession = (MultiPartyCallSession) session;
        // While the session is in state 11, offline events belong to the original three-party room
        // and are handled by handleTpCallOffline.
        if (mpCallSession.getState() == 11) {
            handleTpCallOffline(mpCallSession, userId, reason);
            return;
        }
        CallPartyInfo callPartyInfo = mpCallSession.getCallPartyByComId(userId);
        // Parties not in state 5 are ignored. A userId with no party falls through, which lets
        // this device's own offline event reach checkDelCallParty.
        if (callPartyInfo != null && callPartyInfo.getState() != 5) {
            HwLogUtil.w(TAG, "receive not active call party offline, ignore. call party: " + callPartyInfo);
            return;
        }

        // 原三方通话的与会方离开频道时暂不删除, 等待其切换到多方频道
        if (callPartyInfo != null && callPartyInfo.isOriginTpCallParty() && reason == 0
                && callPartyInfo.getState() == 5) {
            HwLogUtil.i(TAG, "receive origin tpCallParty leave room, don't delete callParty, " + callPartyInfo, true);
            callPartyInfo.setState(11);
            // After WAIT_SWITCH_TIME the runnable checks both states again. If the party has
            // rejoined (onUserJoined sets it to 5) or the session is no longer in 5, nothing is
            // deleted.
            mHandler.postDelayed(() -> {
                if (callPartyInfo.getState() == 11
                        && mpCallSession.getState() == 5) {
                    sendDelParty(mpCallSession, userId);
                    removeCallParty(mpCallSession, callPartyInfo, 3);
                }
            }, WAIT_SWITCH_TIME);
            return;
        }

        // Reasons 0 and 1 also index Constants.OfflineCode for the log. Reason 1 sets
        // isFromRtxCallBack to true, so the party is removed at once with cause 15; reason 0 is
        // removed after 3 s with cause 3. Other reasons only reach the fault check below.
        if (reason == 0 || reason == 1) {
            HwLogUtil.i(TAG,
                "onUserOffline uid:" + MoreStrings.maskPhoneNumber(userId) + ", reason:" + Constants.OfflineCode.values()[reason].name(), true);
            checkDelCallParty(userId, mpCallSession, reason != 0);
        }
        if (reason == 1) {
            reportFaultEvent(57, reason, "no media user offline",
                mpCallSession.getCallRole() == HwCallSession.CallRole.CALLER, mpCallSession.getTraceId());
        }
    }

    /**
     * Maps the publishing device comId to its party's call id before passing the event on; devices
     * with no party are dropped.
     */
    @Override
    public void onUserPublishAudio(HwCallSession session, String userId, int count,
            RtxPublishAndSubscribeInfo.AudioPublishInfo[] audioPublishInfos) {
        if (!(session instanceof MultiPartyCallSession)) {
            return;
        }
        MultiPartyCallSession mpCallSession = (MultiPartyCallSession) session;
        HwLogUtil.i(TAG,
                "onUserPublishAudio userId=" + MoreStrings.maskPhoneNumber(userId) + ", streamCount=" + count);
        CallPartyInfo callPartyInfo = mpCallSession.getCallPartyByComId(userId);
        if (callPartyInfo == null) {
            HwLogUtil.w(TAG, "onUserPublishAudio callPartyInfo is null");
            return;
        }
        this.onRemotePublishAudio(mpCallSession, callPartyInfo.getCallId(), count, audioPublishInfos);
    }

    @Override
    public void onUserPublishVideo(HwCallSession session, String userId, int count,
            RtxPublishAndSubscribeInfo.VideoPublishInfo[] videoPublishInfos) {
        if (!(session instanceof MultiPartyCallSession)) {
            return;
        }
        MultiPartyCallSession mpCallSession = (MultiPartyCallSession) session;
        HwLogUtil.i(TAG,
                "onUserPublishVideo userId=" + MoreStrings.maskPhoneNumber(userId) + ", streamCount=" + count
                        + ", videoPublishInfos=" + Arrays.toString(videoPublishInfos));
        CallPartyInfo callPartyInfo = mpCallSession.getCallPartyByComId(userId);
        if (callPartyInfo == null) {
            HwLogUtil.w(TAG, "onUserPublishVideo callPartyInfo is null");
            return;
        }
        this.onRemotePublishVideo(mpCallSession, callPartyInfo.getCallId(), count, videoPublishInfos);
    }

    @Override
    public void onVideoSubscribe(HwCallSession session, String userId, String streamId, int result, String desc) {
        if (!(session instanceof MultiPartyCallSession)) {
            return;
        }
        MultiPartyCallSession mpCallSession = (MultiPartyCallSession) session;
        HwLogUtil.i(TAG, "onVideoSubscribe userId=" + MoreStrings.maskPhoneNumber(userId) + ", streamId = " + streamId
                + ", result=" + result + ", desc=" + desc);
        CallPartyInfo callPartyInfo = mpCallSession.getCallPartyByComId(userId);
        if (callPartyInfo == null) {
            HwLogUtil.w(TAG, "onVideoSubscribe callPartyInfo is null");
            return;
        }
        onLocalVideoSubscribe(mpCallSession, callPartyInfo.getCallId(), streamId, result, desc);
    }

    /**
     * Handled exactly like onError: any warning ends the conference and reports fault 66 with the
     * warning code.
     */
    @Override
    public void onWarning(HwCallSession session, int warn) {
        if (!(session instanceof MultiPartyCallSession)) {
            return;
        }
        MultiPartyCallSession mpCallSession = (MultiPartyCallSession) session;
        HwLogUtil.w(TAG, "onWarning mpCallSession=" + mpCallSession);
        mpCallSession.terminate();
        setCallDisconnect(mpCallSession, 1);
        reportFaultEvent(66, warn, "rtx warn",
                mpCallSession.getCallRole() == HwCallSession.CallRole.CALLER, mpCallSession.getTraceId());
    }

    /**
     * Removes one party and its media users, then decides whether the call continues. Listeners
     * hear state 7 while the party is still in the session list. Each device comId is then deleted
     * from the media engine, and checkNeedReleaseCall runs on the shortened list.
     */
    void removeCallParty(MultiPartyCallSession mpCallSession, CallPartyInfo callPartyInfo, int disconnectCause) {
        if (mpCallSession == null || callPartyInfo == null) {
            HwLogUtil.e(TAG, "removeCallParty invalid params");
            return;
        }
        callPartyInfo.setDisconnectCause(disconnectCause);
        onCallPartyStateChange(7, callPartyInfo, mpCallSession);
        List<CallPartyInfo> callPartyList = mpCallSession.getCallPartyList();
        callPartyList.remove(callPartyInfo);
        List<CallPartyDeviceInfo> callPartyDeviceInfos = callPartyInfo.getCallPartyDeviceInfos();
        if (callPartyDeviceInfos != null) {
            for (CallPartyDeviceInfo callPartyDeviceInfo : callPartyDeviceInfos) {
                sMediaManager.deleteRmtUser(callPartyDeviceInfo.getDeviceComId());
            }
        }
        checkNeedReleaseCall(callPartyList, mpCallSession);
    }

    /**
     * Removes from callPartyInfos, in place, every element equal to one already in the session,
     * using CallPartyInfo.equals.
     */
    void removeDuplicateCallParty(List<CallPartyInfo> callPartyInfos, MultiPartyCallSession mpCallSession) {
        if (MpCallUtils.isCollectionEmpty(callPartyInfos) || mpCallSession == null) {
            return;
        }
        List<CallPartyInfo> callPartyInfoExisted = mpCallSession.getCallPartyList();
        if (callPartyInfoExisted == null) {
            HwLogUtil.e(TAG, "mpCallSession with null callaPartyList, " + mpCallSession);
            return;
        }
        callPartyInfos.removeAll(callPartyInfoExisted);
    }

    public boolean removeMultiPartyChangeListener(IMultiPartyChangeListener multiPartyChangeListener) {
        return mMultiPartyChangeListeners.remove(multiPartyChangeListener);
    }

    /**
     * Tears down one session. Rooms are left first and the pending remote-leave timeout is
     * cancelled. The cause and state 7 are then set, the session is removed and its room id freed.
     * If other sessions remain only this session's party list is cleared; otherwise the manager
     * also stops listening to media events, resets the call id and request number counters and
     * stops all participant timers.
     */
    void setCallDisconnect(MultiPartyCallSession callSession, int disconnectCause) {
        if (callSession == null) {
            return;
        }

        // 三方切多方过程中尚未离开原三方频道时, 先离开
        if (callSession.getState() == 11 && !callSession.isLeavedTpRoom()) {
            sMediaManager.leaveRoom();
        }
        if (callSession.isInRoom()) {
            sMediaManager.leaveRoom();
        }
        mHandler.removeMessages(WAIT_REMOTE_LEAVE_TIMEOUT);
        callSession.setDisconnectCause(disconnectCause);
        sCallManager.setCallState(callSession, 7);
        sCallManager.removeCallSession(callSession);
        sMpMessageManager.objIdFree(callSession.getRoomId());
        if (sCallManager.getCallSessions().size() > 0) {
            List<CallPartyInfo> callPartyList = callSession.getCallPartyList();
            if (callPartyList != null) {
                callPartyList.clear();
            }
            return;
        }
        MediaEventHandler.removeMediaEventListener(this);
        MpCallUtils.initCallId();
        MpCallUtils.initReqNum();
        mTimerTaskService.stopAllTask();
    }

    /**
     * Reloads the local identity from UspCfg on each call and replaces mLocalCallInfo. The caller
     * number slot always receives CALLER_PHONE_NUMBER_MASK, while the configured number goes in
     * the fourth argument.
     */
    public void setLocalCallInfo() {
        String deviceId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
        String userId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 1);
        String phoneNumber = UspCfg.getString(UspSys.getInitialInstanceId(), 15, 3);

        mLocalCallInfo = new LocalCallInfo(deviceId, CALLER_PHONE_NUMBER_MASK, userId, phoneNumber);
        int type = UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 12);
        String deviceModel = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 17);
        mLocalCallInfo.setDeviceType(type);
        mLocalCallInfo.setDeviceModel(deviceModel);
    }

    /**
     * Starts the join timers for the given parties in a room. An empty collection or an empty room
     * id starts nothing, and parties without an id are skipped by getParticipantIdList.
     */
    void startTimerTask(Collection<? extends CallPartyInfo> callPartyInfos, String roomId) {
        if (MpCallUtils.isCollectionEmpty(callPartyInfos) || TextUtils.isEmpty(roomId)) {
            return;
        }
        HwLogUtil.i(TAG, "startTimerTask:" + callPartyInfos.toString() + ", roomId = " + roomId, true);
        List<Pair<ParticipantType, String>> pairList = getParticipantIdList(callPartyInfos);
        mTimerTaskService.startTask(pairList, roomId);
    }

    /**
     * Stops the timer keyed by the party's call party id and the room id; a null party is ignored.
     */
    void stopTimerTask(CallPartyInfo callPartyInfo, String roomId) {
        if (callPartyInfo == null) {
            return;
        }
        HwLogUtil.i(TAG, "stopTimerTask:" + callPartyInfo, true);
        mTimerTaskService.stopTask(callPartyInfo.getCallPartyId(), roomId);
    }

    /**
     * Upgrades an active call to a conference by sending an MpInvite that carries the elapsed call
     * time. Only after a successful send is the old session put into state 11 and the new one
     * given its session id and registered. On failure the listener registration is undone and
     * listeners get SETUP_FAIL with state 7.
     */
    void switchToMultiCall(MultiPartyCallSession mpCallSession, HwCallSession hwCallSession) {
        if (mpCallSession == null || hwCallSession.getState() == 7) {
            HwLogUtil.w(TAG, "switchToMultiCall fail, mpCallSession or callSession is invalid");
            return;
        }
        setLocalCallInfo();
        MediaEventHandler.addMediaEventListener(this);
        // Elapsed whole seconds since the old call became active, with the fraction dropped:
        // 95,400 ms gives 95.
        int pastCallDuration = (int) ((System.currentTimeMillis() - hwCallSession.getActiveBeginTime()) / 1000L);
        mpCallSession.setPastCallDuration(pastCallDuration);
        RemoteCallInfo remoteCallInfo = MultiPartyCallApi.getRemoteCallInfo(hwCallSession);
        long traceId;
        // The remote call's trace id is reused when it is known, so the conference keeps the same
        // trace. When the info is missing or its trace id is 0, a new one is generated.
        if (remoteCallInfo == null || remoteCallInfo.getTraceId() == 0) {
            traceId = HwCaasUtil.nextTraceIdHigh();
        } else {
            traceId = remoteCallInfo.getTraceId();
        }
        int ret = MultiPartyMessageManager.sendMpInvite(assembleMpInvite(mpCallSession, pastCallDuration, traceId));
        if (ret != SETUP_SUCCESS) {
            MediaEventHandler.removeMediaEventListener(this);
            onSwitchToMultiCall(SETUP_FAIL, mpCallSession, 7);
        } else {
            hwCallSession.setState(11);
            mpCallSession.setSessionId(hwCallSession.getSessionId());
            sCallManager.addCallSession(mpCallSession);
        }
    }

    /**
     * Arms the 20 s fallback. If handleTpCallOffline sees the remote leave first it cancels this
     * message; otherwise the handler makes this side leave the room itself.
     */
    void waitForRemoteLeaved(MultiPartyCallSession mpCallSession) {
        if (mpCallSession == null) {
            return;
        }
        HwLogUtil.i(TAG, "wait for remote leaved");
        Message msg = Message.obtain();
        msg.what = WAIT_REMOTE_LEAVE_TIMEOUT;
        mHandler.sendMessageDelayed(msg, WAIT_REMOTE_LEAVE_DELAY);
    }

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private MultiPartyCallManager() {
        // empty constructor
    }

    void onMediaNegotiationEnd(MultiPartyCallSession multiPartyCallSession, int videoCodecType, int screenCodecType) {
        for (IMultiPartyChangeListener listener : mMultiPartyChangeListeners) {
            listener.onMediaNegotiationEnd(multiPartyCallSession, videoCodecType, screenCodecType);
        }
    }

    /**
     * Removes duplicates in place through a HashSet, relying on CallPartyInfo equals and hashCode.
     * The result follows the set's iteration order, not the original order: [A, B, A] becomes A
     * and B in no fixed order.
     */
    void removeDuplicateCallParty(List<CallPartyInfo> newCallPartyInfoList) {

        // 利用hash集合，删除重复数据
        Set<CallPartyInfo> set = new HashSet<>(newCallPartyInfoList);
        newCallPartyInfoList.clear();
        newCallPartyInfoList.addAll(set);

    }

    /**
     * A departing comId equal to this device's own means this side itself left. The whole call is
     * then terminated (994 when the engine reported it, 995 otherwise) and disconnected; any other
     * id removes only that party.
     */
    private void checkDelCallParty(String rtnUserId, MultiPartyCallSession mpCallSession, boolean isFromRtxCallBack) {
        String selfComId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
        if (!TextUtils.isEmpty(rtnUserId) && rtnUserId.equals(selfComId)) {
            if (isFromRtxCallBack) {
                mpCallSession.sendMpTerminated(994);
            } else {
                mpCallSession.sendMpTerminated(995);
            }
            setCallDisconnect(mpCallSession, 1);
        } else {
            deleteCallParty(rtnUserId, mpCallSession, isFromRtxCallBack);
        }
    }

    /**
     * Decides whether the call should end after a removal. An empty list always releases it, and a
     * caller with parties left keeps it. For other roles the call is kept while the session is in
     * 5, 11 or 12; otherwise it is kept only if some party is in one of those states. Example: a
     * callee session in 1 with parties in [1, 1] is released, while [1, 5] is kept.
     */
    private void checkNeedReleaseCall(List<CallPartyInfo> callPartyList,
        MultiPartyCallSession mpCallSession) {
        boolean needReleaseCall = false;

        if (callPartyList.isEmpty()) {
            needReleaseCall = true;
        } else if (mpCallSession.getCallRole() != HwCallSession.CallRole.CALLER) {
            int callSessionState = mpCallSession.getState();
            HwLogUtil.d(TAG, "checkNeedReleaseCall state:" + callSessionState);
            boolean isSessionAlive = (callSessionState == 5
                    || callSessionState == 11 || callSessionState == 12);
            if (!isSessionAlive) {
                // 会话未处于通话状态时, 无在线与会方则释放
                needReleaseCall = true;
                for (CallPartyInfo callPartyInfo : callPartyList) {
                    int callPartyState = callPartyInfo.getState();
                    HwLogUtil.d(TAG, "checkNeedReleaseCall call party state:" + callPartyState);
                    if (callPartyState == 5 || callPartyState == 11
                            || callPartyState == 12) {
                        needReleaseCall = false;
                        break;
                    }
                }
            }
        }
        HwLogUtil.i(TAG, "checkNeedReleaseCall needReleaseCall:" + needReleaseCall);
        if (needReleaseCall) {
            mpCallSession.sendMpTerminated(995);
            setCallDisconnect(mpCallSession, 3);
            // Releasing also sends termination 995, disconnects with cause 3 and drops the session
            // from MpcExHandler.
            MpcExHandler.getInstance().removeCallSession(mpCallSession, "NoPatner");
        }
    }

    /**
     * Offline events reported by the engine remove the party at once with cause 15. Otherwise
     * removal waits WAIT_TERMINATED_TIMEOUT and uses cause 3.
     */
    private void deleteCallParty(String rtnUserId, MultiPartyCallSession mpCallSession,
        boolean isFromRtxCallBack) {
        int cause;
        if (isFromRtxCallBack) {
            cause = 15;
        } else {
            cause = 3;
        }
        if (isFromRtxCallBack) {
            setCallPartyDisconnect(mpCallSession, rtnUserId, cause);
        } else {
            mHandler.postDelayed(() -> setCallPartyDisconnect(mpCallSession, rtnUserId, cause),
                WAIT_TERMINATED_TIMEOUT);
        }
    }

    /**
     * Last check before a party is deleted. The session must not be in 7, the comId must still map
     * to a party, and that party must be in state 5, because a delayed call can run after any of
     * these has changed.
     */
    private void setCallPartyDisconnect(MultiPartyCallSession mpCallSession, String rtnUserId, int cause) {
        if (mpCallSession == null) {
            HwLogUtil.e(TAG, "setCallPartyDisconnect: mpCallSession is null");
            return;
        }
        if (mpCallSession.getState() == 7) {
            HwLogUtil.w(TAG, "setCallPartyDisconnect: mpCallSession has disconnected");
            return;
        }
        CallPartyInfo callPartyInfo = mpCallSession.getCallPartyByComId(rtnUserId);
        if (callPartyInfo == null) {
            HwLogUtil.e(TAG, "setCallPartyDisconnect: callPartyInfo is null");
            return;
        }
        if (callPartyInfo.getState() != 5) {
            HwLogUtil.e(TAG, "call party is not active, ignore its offline");
            return;
        }
        sendDelParty(mpCallSession, rtnUserId);
        removeCallParty(mpCallSession, callPartyInfo, cause);
    }

    // 将与会方信息转换为Participant列表
    private void getCallParticipant(List<CallPartyInfo> newCallPartyInfoList, List<Participant> participantList) {
        // Appends one Participant per party to participantList in input order. Each party's device
        // list is iterated directly, and each device becomes a ParallelDeviceInfo with its type
        // mapped through DeviceTypeEnum.
        for (CallPartyInfo callPartyInfo : newCallPartyInfoList) {
            Participant participant = new Participant();
            participant.setAccountId(callPartyInfo.getAccountId());
            participant.setCallId(callPartyInfo.getCallId());
            participant.setParticipantType(callPartyInfo.getParticipantType());
            MpCallUtils.callInfoStateToParticipantState(callPartyInfo, participant);
            List<ParallelDeviceInfo> deviceInfoList = new ArrayList<>();
            List<CallPartyDeviceInfo> infoList = callPartyInfo.getCallPartyDeviceInfos();
            for (CallPartyDeviceInfo callPartyDeviceInfo : infoList) {
                ParallelDeviceInfo device = new ParallelDeviceInfo();
                device.setDeviceComId(callPartyDeviceInfo.getDeviceComId());
                device.setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(callPartyDeviceInfo.getDeviceType()));
                device.setPhoneNumberList(callPartyDeviceInfo.getPhoneNumberList());
                deviceInfoList.add(device);
            }
            participant.setParallelDeviceList(deviceInfoList);
            participantList.add(participant);
        }
    }

    /**
     * Builds (type, id) pairs for the timer service. A null collection gives an empty list, and
     * parties without an id are skipped, so the result can be shorter than the input.
     */
    private List<Pair<ParticipantType, String>> getParticipantIdList(Collection<? extends CallPartyInfo> callPartyInfos) {
        if (callPartyInfos == null) {
            return new ArrayList<>(0);
        }
        List<Pair<ParticipantType, String>> pairList = new ArrayList<>();
        for (CallPartyInfo callPartyInfo : callPartyInfos) {
            String participantId = callPartyInfo.getCallPartyId();
            if (participantId == null) {
                HwLogUtil.e(TAG, "participant id is null");
                continue;
            }
            ParticipantType participantType = callPartyInfo.getParticipantType();
            pairList.add(new Pair<>(participantType, participantId));
        }
        return pairList;
    }

    // 数据层面为多个ParallelDeviceInfo转换成一个CallPartyInfo
    private CallPartyList getCallPartyInfoList(List<Participant> remoteParticipants) {
        // Turns each remote Participant into at most one CallPartyInfo, with a new call id and
        // state 1, holding all its devices except this one. Example: devices [self, D2, empty id]
        // give a party with D2 only, and self's first phone number replaces the local number. A
        // participant whose only device is self gives no party.
        CallPartyList callPartyList = new CallPartyList();
        for (Participant participant : remoteParticipants) {
            List<ParallelDeviceInfo> deviceInfoList = participant.getParallelDeviceList();
            if (MpCallUtils.isCollectionEmpty(deviceInfoList)) {
                // 无设备则不创建CallParty
                continue;
            }
            String accountId = participant.getAccountId();
            CallPartyInfo callPartyInfo = new CallPartyInfo();
            callPartyInfo.setAccountId(accountId);
            callPartyInfo.setCaller(false);
            callPartyInfo.setCallId(MpCallUtils.getCallId());
            callPartyInfo.setState(1);
            // A copy-on-write list, so the device list can be changed while it is being iterated
            // without ConcurrentModificationException.
            List<CallPartyDeviceInfo> callPartyDeviceInfos = new CopyOnWriteArrayList<>();
            LocalCallInfo localCallInfo = getLocalCallInfo();
            for (ParallelDeviceInfo deviceInfo : deviceInfoList) {
                String deviceId = deviceInfo.getDeviceComId();
                if (TextUtils.isEmpty(deviceId)) {
                    // 跳过空设备ID
                    continue;
                }
                if (!deviceId.equals(localCallInfo.getDeviceComId())) {
                    // 不是本端设备才当成被叫
                    CallPartyDeviceInfo callPartyDeviceInfo = new CallPartyDeviceInfo();
                    callPartyDeviceInfo.setDeviceComId(deviceId);
                    DeviceTypeEnum deviceType = deviceInfo.getDeviceType();
                    // A missing device type is passed on as UNKNOWN rather than null.
                    if (deviceType == null) {
                        deviceType = DeviceTypeEnum.UNKNOWN;
                    }
                    callPartyDeviceInfo.setDeviceType(deviceType.value());
                    callPartyDeviceInfo.setPhoneNumberList(deviceInfo.getPhoneNumberList());
                    callPartyDeviceInfos.add(callPartyDeviceInfo);
                } else {
                    List<String> phoneList = deviceInfo.getPhoneNumberList();
                    if (phoneList != null && phoneList.size() > 0) {
                        // 更新本端号码
                        localCallInfo.setPhoneNumber(phoneList.get(0));
                    }
                    HwLogUtil.w(TAG, "getCallPartyInfo - exclude self.");
                    continue;
                }
            }
            if (callPartyDeviceInfos.isEmpty()) {
                HwLogUtil.w(TAG, "deviceInfoList is null");
                continue;
            }
            callPartyInfo.setCallPartyDeviceInfos(callPartyDeviceInfos);
            callPartyInfo.setParticipantType(participant.getParticipantType());
            callPartyList.add(callPartyInfo);
        }
        HwLogUtil.i(TAG, "getCallPartyInfoList is " + callPartyList);
        return callPartyList;
    }

    // 获取本端与会方
    private Participant getCallerParticipant() {
        // Describes this device as a participant that has already joined. Its type is
        // HICALL_DEVICE when MpCallUtils.isLocalSameVibration is true and SPECIFIED_DEVICE
        // otherwise, and its single device carries the local phone number.
        Participant participant = new Participant();
        participant.setAccountId(mLocalCallInfo.getAccountId());
        participant.setMpStatus(MultiPartyStatus.JOINED);
        if (MpCallUtils.isLocalSameVibration()) {
            participant.setParticipantType(ParticipantType.HICALL_DEVICE);
        } else {
            participant.setParticipantType(ParticipantType.SPECIFIED_DEVICE);
        }
        ParallelDeviceInfo deviceInfo = new ParallelDeviceInfo();
        deviceInfo.setDeviceComId(mLocalCallInfo.getDeviceComId());
        deviceInfo.setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(mLocalCallInfo.getDeviceType()));
        List<String> phones = new ArrayList<>();
        phones.add(mLocalCallInfo.getPhoneNumber());
        deviceInfo.setPhoneNumberList(phones);
        List<ParallelDeviceInfo> devices = new ArrayList<>();
        devices.add(deviceInfo);
        participant.setParallelDeviceList(devices);
        return participant;
    }

    /**
     * Minimal media info with only the local comId set; the description, negotiation and display
     * fields are empty objects.
     */
    private MediaInfo getMediaInfo(String localDeviceComId) {
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.setDeviceComId(localDeviceComId);
        // 其余字段使用空对象
        mediaInfo.setCallingLmd(new LocalMediaDescription());
        mediaInfo.setSdpNegotiation(new SdpNego());
        mediaInfo.setDisplayMode(new DevDisplayMode());
        return mediaInfo;
    }

    /**
     * The cancel message is addressed to the session's room id and carries the session's source
     * comId and trace id, tying it to the same conference.
     */
    private MpCancelInvite assembleCancelInvite(MultiPartyCallSession session, List<Participant> participantList) {
        MpCancelInvite mpCancelInvite = new MpCancelInvite();
        mpCancelInvite.setParticipants(participantList);
        RtnInfo rtnInfo = new RtnInfo();
        rtnInfo.setBcId(session.getRoomId());
        rtnInfo.setRtnSupplier(RtnSupplier.AGORA);
        mpCancelInvite.setRtnInfo(rtnInfo);
        String deviceId = mLocalCallInfo.getDeviceComId();
        mpCancelInvite.setSourceComId(session.getSourceComId());
        mpCancelInvite.setFromComId(deviceId);
        mpCancelInvite.setTraceId(session.getTraceId());
        return mpCancelInvite;
    }

    /**
     * Builds the callee session after a successful join ack; an empty participant list reports 508
     * to the join callback and returns null. Call ids restart before parties are created. The
     * session is registered with CallManager before its state is set to 5, and local encryption
     * info is added last.
     */
    private MultiPartyCallSession assembleJoinCallSession(MpJoinAck mpJoinAck) {
        List<Participant> remoteParticipants = mpJoinAck.getParticipantList();
        if (remoteParticipants == null || remoteParticipants.isEmpty()) {
            HwLogUtil.e(TAG, "participantList is null or empty.");
            mJoinParam.getMultiPartyJoinCallback().onMpJoin(508,
                "participantList is null or empty.", null);
            return null;
        }
        // Mpc侧会议开始，CallId重新起始计数
        MpCallUtils.initCallId();
        MultiPartyCallSession callSession = new MultiPartyCallSession(mJoinParam.getMediaType().getValue(), null,
            null);
        callSession.setCallRole(HwCallSession.CallRole.CALLEE);
        callSession.setSourceComId(mpJoinAck.getSourceComId());
        callSession.setRoomId(mpJoinAck.getRtnInfo().getBcId());
        callSession.setTraceId(mJoinParam.getTraceId());
        callSession.setGroupId(mJoinParam.getGroupId());
        CallPartyList callPartyList = getCallPartyInfoList(remoteParticipants);
        callSession.setCallPartyList(callPartyList);
        callSession.setRoomRtxType(0x10);
        sCallManager.addCallSession(callSession);
        callSession.setState(5);
        callSession.addLocalSafeEncryptInfo();
        return callSession;
    }

    // 获取MpInvite结构体
    private MpInvite assembleMpInvite(MultiPartyCallSession mpCallSession, int pastCallDuration) {
        // Builds the full conference invite: this device comes first as the inviting participant,
        // followed by every party of the session. A new trace id is generated and stored on the
        // session, and the three-argument overload can then replace it.
        MpInvite multiInvite = new MpInvite();
        RtnInfo rtnInfo = new RtnInfo();
        rtnInfo.setBcId(mpCallSession.getRoomId());
        rtnInfo.setRtnSupplier(RtnSupplier.AGORA);
        multiInvite.setRtnInfo(rtnInfo);
        multiInvite.setMpServiceType(mpCallSession.getLastMpServiceType());
        String groupId = mpCallSession.getGroupId();
        if (!TextUtils.isEmpty(groupId)) {
            multiInvite.setGroupId(groupId);
        }
        String deviceId = mLocalCallInfo.getDeviceComId();
        MediaInfo mediaInfo = getMediaInfo(deviceId);
        multiInvite.setInvitingMediaInfo(mediaInfo);
        multiInvite.setSourceComId(mpCallSession.getSourceComId());
        multiInvite.setFromComId(deviceId);
        multiInvite.setPastCallDuration(pastCallDuration);
        // 获取邀请方信息
        List<Participant> participantList = getCallerParticipant(multiInvite, deviceId);
        // 获取被邀请方信息
        List<CallPartyInfo> callPartyInfoList = mpCallSession.getCallPartyList();
        getCallParticipant(callPartyInfoList, participantList);
        multiInvite.setParticipantList(participantList);
        MediaType mediaType = MediaType.getMediaTypeEnum(mpCallSession.getType());
        multiInvite.setMediaType(mediaType);
        long traceId = HwCaasUtil.nextTraceIdHigh();
        multiInvite.setTraceId(traceId);
        mpCallSession.setTraceId(traceId);
        return multiInvite;
    }

    /**
     * Returns a one-element list with the local participant, and as a side effect sets the
     * inviting device info on multiInvite.
     */
    private List<Participant> getCallerParticipant(MpInvite multiInvite, String deviceId) {
        List<Participant> participantList;
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceComId(deviceId);
        deviceInfo.setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(mLocalCallInfo.getDeviceType()));
        deviceInfo.setAccountId(mLocalCallInfo.getAccountId());
        deviceInfo.setPhoneNumber(mLocalCallInfo.getPhoneNumber());
        deviceInfo.setDeviceModel(mLocalCallInfo.getDeviceModel());
        multiInvite.setInvitingDeviceInfo(deviceInfo);
        Participant participant = getCallerParticipant();
        participantList = new ArrayList<>();
        participantList.add(participant);
        return participantList;
    }

    /**
     * Replaces the trace id chosen by the two-argument builder on both the invite and the session,
     * so switchToMultiCall keeps the trace picked from the original call.
     */
    private MpInvite assembleMpInvite(MultiPartyCallSession mpCallSession, int pastCallDuration, long traceId) {
        MpInvite multiInvite = assembleMpInvite(mpCallSession, pastCallDuration);
        multiInvite.setTraceId(traceId);
        mpCallSession.setTraceId(traceId);
        return multiInvite;
    }

    /**
     * A join request identified by group id and source comId with a fixed BcId. The conference's
     * room id is learned only from the ack, where assembleJoinCallSession reads its BcId.
     */
    private MpJoin assembleMpJoin(MultiPartyCallJoinParam joinParam) {
        MpJoin mpJoin = new MpJoin();
        RtnInfo rtnInfo = new RtnInfo();
        rtnInfo.setRtnSupplier(RtnSupplier.AGORA);
        rtnInfo.setBcId("bcid-mp-join-default-0000000000000000000000000000000000000000000");
        mpJoin.setRtnInfo(rtnInfo);
        mpJoin.setGroupId(joinParam.getGroupId());
        String localDeviceComId = mLocalCallInfo.getDeviceComId();
        mpJoin.setInvitingMediaInfo(getMediaInfo(localDeviceComId));
        mpJoin.setSourceComId(joinParam.getSourceComId());
        mpJoin.setFromComId(localDeviceComId);
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceComId(localDeviceComId);
        deviceInfo.setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(mLocalCallInfo.getDeviceType()));
        deviceInfo.setAccountId(mLocalCallInfo.getAccountId());
        deviceInfo.setPhoneNumber(mLocalCallInfo.getPhoneNumber());
        deviceInfo.setDeviceModel(mLocalCallInfo.getDeviceModel());
        mpJoin.setInvitingDeviceInfo(deviceInfo);
        Participant participant = getCallerParticipant();
        List<Participant> participantList = new ArrayList<>();
        participantList.add(participant);
        mpJoin.setParticipantList(participantList);
        mpJoin.setMediaType(joinParam.getMediaType());
        mpJoin.setTraceId(joinParam.getTraceId());
        mpJoin.setMpJoinType(joinParam.getMultiPartyJoinType());
        return mpJoin;
    }

    /**
     * Sends the invite for a new conference; onCreateRoomSuccess passes pastCallDuration 0.
     */
    private int sendMpInvite(MultiPartyCallSession mpCallSession, int pastCallDuration) {
        MpInvite sendMessage = assembleMpInvite(mpCallSession, pastCallDuration);
        return MultiPartyMessageManager.sendMpInvite(sendMessage);
    }

    // 向已有会议邀请新的与会方
    private void sendMpInvite(MultiPartyCallSession mpCallSession, List<CallPartyInfo> newCallPartyInfoList) {
        // Invites only the new parties into the running room, with pastCallDuration 0. The reqNum
        // is read before sending so that, on success, the parties can be stored under it to match
        // the reply. A failed send ends the whole call with cause 1.
        MpInvite multiInvite = new MpInvite();
        RtnInfo rtnInfo = new RtnInfo();
        rtnInfo.setBcId(mpCallSession.getRoomId());
        rtnInfo.setRtnSupplier(RtnSupplier.AGORA);
        multiInvite.setRtnInfo(rtnInfo);
        multiInvite.setMpServiceType(mpCallSession.getLastMpServiceType());
        String deviceId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
        multiInvite.setInvitingMediaInfo(getMediaInfo(deviceId));
        multiInvite.setSourceComId(mpCallSession.getSourceComId());
        multiInvite.setFromComId(deviceId);
        multiInvite.setPastCallDuration(0);
        String groupId = mpCallSession.getGroupId();
        if (!TextUtils.isEmpty(groupId)) {
            multiInvite.setGroupId(groupId);
        }
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceComId(deviceId);
        deviceInfo.setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(mLocalCallInfo.getDeviceType()));
        deviceInfo.setPhoneNumber(mLocalCallInfo.getPhoneNumber());
        deviceInfo.setDeviceModel(mLocalCallInfo.getDeviceModel());
        deviceInfo.setAccountId(mLocalCallInfo.getAccountId());
        multiInvite.setInvitingDeviceInfo(deviceInfo);
        ArrayList<Participant> participantList = new ArrayList<>();
        getCallParticipant(newCallPartyInfoList, participantList);
        multiInvite.setParticipantList(participantList);
        multiInvite.setMediaType(MediaType.getMediaTypeEnum(mpCallSession.getType()));
        int reqNum = multiInvite.getReqNum();
        if (MultiPartyMessageManager.sendMpInvite(multiInvite) != 0) {
            setCallDisconnect(mpCallSession, 1);
        } else {
            mpCallSession.putAddPartyList(reqNum, newCallPartyInfoList);
        }
    }

    // 通知服务删除离开的设备
    private void sendDelParty(MultiPartyCallSession session, String rtnUserId) {
        // Nothing is sent for a null session or an empty comId, and the send result is not
        // checked.
        if (session == null || TextUtils.isEmpty(rtnUserId)) {
            return;
        }
        MpDelParty message = new MpDelParty();
        message.setSourceComId(session.getSourceComId());
        RtnInfo rtnInfo = new RtnInfo();
        rtnInfo.setBcId(session.getRoomId());
        rtnInfo.setRtnSupplier(RtnSupplier.AGORA);
        message.setRtnInfo(rtnInfo);
        message.setDeviceComId(rtnUserId);
        MultiPartyMessageManager.sendMpDelParty(message);
    }

    /**
     * Second half of the switch, reached from onLeaveRoom once the original room is left. It needs
     * an available engine, marks the room as left, turns local video off when the session type is
     * 0, and joins the conference room. On success it sets the keys and tells listeners the room
     * is switching; any failure sends 995 and disconnects.
     */
    private void handleTpCallLeaved(MultiPartyCallSession mpCallSession) {
        // 三方切多方, 离开原三方频道后加入多方频道
        // 检查是否有可用的音视频引擎
        if (RtxEngineManager.getInstance().handleRtxEngineDecision(0x10) == 0) {
            // 引擎不可用时, 发送终止, 并结束当前会话
            HwLogUtil.e(TAG, "switchMpCall, No available rtx engine.");
            mpCallSession.sendMpTerminated(995);
            setCallDisconnect(mpCallSession, 1);
            return;
        }
        mpCallSession.setIsLeavedTpRoom(true);
        if (mpCallSession.getType() == 0) {
            HwCallApi.enableLocalVideo(false);
        }
        if (sMediaManager.joinRoom(mpCallSession.getRoomId(), 0x1, 0x1, false, false, mpCallSession.getRtxExtraInfo())
                == SETUP_SUCCESS) {
            mpCallSession.setStartJoinRoom(true);
            mpCallSession.setRemotePublicKey();
            mpCallSession.setLocalMediaKey();
            onSwitchingRoom(mpCallSession);
        } else {
            mpCallSession.sendMpTerminated(995);
            setCallDisconnect(mpCallSession, 1);
        }
    }

    /**
     * Reached only in state 11, and this device's own departure is ignored. A remote departure
     * cancels the 20 s fallback, records that the remote has left, and makes this side leave; that
     * leads to onLeaveRoom and then handleTpCallLeaved.
     */
    private void handleTpCallOffline(MultiPartyCallSession mpCallSession, String userId, int reason) {
        String deviceComId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
        if (!TextUtils.isEmpty(userId) && userId.equals(deviceComId)) {
            HwLogUtil.i(TAG, "switch to multi, leaved origin room");
            return;
        }
        // 远端已离开, 取消等待超时消息
        mHandler.removeMessages(WAIT_REMOTE_LEAVE_TIMEOUT);
        // 标记远端已离开原三方频道
        mpCallSession.setIsRemoteLeavedTpRoom(true);
        // 本端离开原三方频道
        sMediaManager.leaveRoom();
    }

    /**
     * The room could not be created: the session is terminated, disconnected with cause 1, and
     * fault 1002 is reported with callerParty true and trace id 0.
     */
    private void onCreateRoomFail(MultiPartyCallSession mpCallSession) {
        mpCallSession.terminate();
        setCallDisconnect(mpCallSession, 1);
        reportFaultEvent(55, 1002, "create room fail", true, 0L);
    }

    /**
     * Continues initiateCall once the room exists. The reported channel becomes the room id, and
     * encryption mode 0x2 must be set. The invite is then sent, and only after it succeeds is the
     * room joined; any failure disconnects with cause 1.
     */
    private void onCreateRoomSuccess(String channelName, MultiPartyCallSession session) {
        session.setCreateRoomSuccess(true);
        session.setRoomId(channelName);
        if (sMediaManager.setMediaEncryptMode(0x2) != 0) {
            HwLogUtil.e(TAG, "setMediaEncryptMode fail.");
            setCallDisconnect(session, 1);
            return;
        }
        if (sendMpInvite(session, 0) != 0) {
            HwLogUtil.e(TAG, "sendMpInvite fail.");
            setCallDisconnect(session, 1);
            reportFaultEvent(55, 1003, "sendMpInvite fail", true, 0L);
            return;
        }
        session.setIsNeedWaitMpQueryAck(false);
        session.joinRoom();
    }

    /**
     * Queries every device comId of every party in a single request of type 26.
     */
    private void queryMp(List<CallPartyInfo> callPartyInfoList, MultiPartyCallSession mpCallSession) {
        List<String> userIds = new ArrayList<>();
        for (CallPartyInfo callPartyInfo : callPartyInfoList) {
            List<CallPartyDeviceInfo> callPartyDeviceInfoList = callPartyInfo.getCallPartyDeviceInfos();
            for (CallPartyDeviceInfo deviceInfo : callPartyDeviceInfoList) {
                userIds.add(deviceInfo.getDeviceComId());
            }
        }
        mpCallSession.mpQuery(26, userIds, null);
    }

    /**
     * Packs the call context into a bundle (callType 20, caller flag, trace id) and reports it as
     * event 153, with 5 as the first argument of report.
     */
    private static void reportFaultEvent(int code, int reason, String desc, boolean isCallerParty,
            long traceId) {
        Bundle bundle = new Bundle();
        bundle.putInt("callType", 20);
        bundle.putBoolean("callerParty", isCallerParty);
        bundle.putLong("traceId", traceId);
        EventEntity event = new EventEntity(153, code, reason, desc, bundle);
        EventReporter.getInstance().report(5, event);
    }

    /**
     * Holder idiom: the JVM creates INSTANCE the first time getInstance is called, lazily and
     * thread-safely, without explicit locking.
     */
    private static class MultiPartyCallManagerHolder {
        private static final MultiPartyCallManager INSTANCE = new MultiPartyCallManager();
    }
}
