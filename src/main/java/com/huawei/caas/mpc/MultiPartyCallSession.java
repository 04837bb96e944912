/*
 * Drives one multi-party call: it answers, rejects or ends the call through the message manager,
 * joins and leaves the media room through the media manager, and keeps a per-session list of
 * remote parties and their devices. Outgoing messages carry the current room id as their bcId.
 * Query messages are matched to their acks by token, and the acks fill each party device with its
 * public key, device info and media info. The key info is pushed into the RTX engine. Joining the
 * room is held back while any query token still waits for acks; the last ack retries the join, or
 * a 10-second main-thread timer ends the call. Adding parties first looks up the remote devices
 * through the VoIP manager and then hands the new parties to the call manager.
 */
package com.huawei.caas.mpc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.calladapter.MediaManager;
import com.huawei.caas.calladapter.rtc.model.LocalCallInfo;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.calladapter.rtc.utils.HiCallUtil;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.mpc.message.MultiPartyMessageManager;
import com.huawei.caas.mpc.message.model.ApplyType;
import com.huawei.caas.mpc.message.model.DevDisplayMode;
import com.huawei.caas.mpc.message.model.DeviceInfo;
import com.huawei.caas.mpc.message.model.DoubleKeyMap;
import com.huawei.caas.mpc.message.model.EncryptKeyInfo;
import com.huawei.caas.mpc.message.model.LocalMediaDescription;
import com.huawei.caas.mpc.message.model.MediaInfo;
import com.huawei.caas.mpc.message.model.MediaType;
import com.huawei.caas.mpc.message.model.MpAnswer;
import com.huawei.caas.mpc.message.model.MpApply;
import com.huawei.caas.mpc.message.model.MpQuery;
import com.huawei.caas.mpc.message.model.MpQueryAck;
import com.huawei.caas.mpc.message.model.MpReject;
import com.huawei.caas.mpc.message.model.MpSetupCallDurationTimer;
import com.huawei.caas.mpc.message.model.MpTerminated;
import com.huawei.caas.mpc.message.model.MultiPartyServiceType;
import com.huawei.caas.mpc.message.model.Participant;
import com.huawei.caas.mpc.message.model.ParticipantType;
import com.huawei.caas.mpc.message.model.RtnInfo;
import com.huawei.caas.mpc.message.model.RtnSupplier;
import com.huawei.caas.mpc.message.model.SdpNego;
import com.huawei.caas.mpc.utils.MpcExHandler;
import com.huawei.caas.rtx.RtxEngineManager;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.GetRemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.QueryTypeEnum;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every message it sends names the same RTN supplier, and the room id is read again from
 * getRoomId() at each send, so a later setRoomId changes what later messages carry.
 */
public class MultiPartyCallSession extends HwCallSession {
    /**
     * The same limit appears as the literal 20 in isExceedMaxQueryNum, so a change must be made in
     * both places.
     */
    private static final int MAX_QUERY_NUM = 20;

    private static final int MSG_WAIT_JOIN_ROOM_TIMEOUT = 1;

    private static final String QUERY_FAIL = "query remote device info fail";

    private static final int SETUP_FAIL = 1;

    private static final int SETUP_SUCCESS = 0;

    private static final String TAG = MultiPartyCallSession.class.getSimpleName();

    private static final long TIMEOUT_WAIT_JOIN_ROOM = 10000L;

    private static final int USER_IS_IN_QUERYING = 1;

    /**
     * Parties waiting on an add request, keyed by the request number, until removeAddPartyList
     * takes them back out.
     */
    private Map<Integer, List<CallPartyInfo>> mAddPartyListMap;

    private CallManager mCallManager;

    private CallPartyList mCallPartyList;

    /**
     * Maps a device comId to the number of key queries made for it. mpQuery sets the count to 1,
     * isExceedMaxQueryNum raises it, and a key ack for that comId removes the entry.
     */
    private Map<String, Integer> mCurQueryingMap;

    /**
     * Participants of a cancel-invite request, keyed by request number;
     * getAndRemoveCancelInviteParticipants returns each list once.
     */
    private ConcurrentHashMap<Integer, List<Participant>> mCancelInviteMap;

    /**
     * Surfaces already handed to the media engine, keyed by callId and then streamId.
     * setRemoteVideo uses this to choose between an update and a first-time set.
     */
    private DoubleKeyMap<String, String, Surface> mDisplaySurfaceMap;

    /**
     * Runs on the main looper, so the join-room timeout reaches handleMessage on the main thread
     * whichever thread called joinRoom.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            HwLogUtil.i(MultiPartyCallSession.TAG, "msg: " + msg.what);
            // Only the join-room timeout (what 1) is handled. It sends a terminate with code 995
            // and then disconnects with cause 1.
            if (msg.what == 1) {
                HwLogUtil.e(MultiPartyCallSession.TAG, "Wait to join room timeout.");
                MultiPartyCallSession.this.sendMpTerminated(995);
                MultiPartyCallSession.this.setCallDisconnected(1);
            }
            super.handleMessage(msg);
        }
    };

    private String mGroupId;

    private boolean mIsLeavedTpRoom = false;

    /**
     * Starts true, so joinRoom waits for outstanding query acks unless
     * setIsNeedWaitMpQueryAck(false) is called first.
     */
    private boolean mIsNeedMpQueryAck = true;

    private boolean mIsRemoteLeavedTpRoom = false;

    /**
     * Set when joinRoom has to wait for query acks; onMpQueryAck checks it to retry the join once
     * the last token is done.
     */
    private boolean mIsWaitingToJoinRoom;

    private MultiPartyServiceType mLastMpServiceType;

    /**
     * Callbacks keyed by query token; a callback stays registered until its token has received all
     * of its acks.
     */
    private Map<Integer, MpQueryCallBack> mMpQueryCallBacks;

    private MediaManager mMediaManager;

    private MultiPartyCallManager mMpCallManager;

    private MultiPartyMessageManager mMpMessageManager;

    private int mPastCallDuration;

    /**
     * Query token to the number of acks received so far. Any entry left here means keys may still
     * be missing, and joinRoom holds off.
     */
    private Map<Integer, Integer> mQueryToken2ResultNumMap;

    /**
     * Seconds left in the call. The caller sets it in setState and the callee gets it from a query
     * ack; 0 is also the marker for "not received yet" in handleGetRemainingCallDuration.
     */
    private int mRemainingCallDuration;

    /**
     * Render mode chosen per callId and streamId, possibly before any surface exists;
     * setRemoteVideo reads it and falls back to mode 2.
     */
    private DoubleKeyMap<String, String, Integer> mRenderModeMap;

    private String mSourceComId;

    /**
     * Apply types of sent MpApply messages, keyed by request number, so that a response can be
     * matched back through getMpApplyType.
     */
    private ConcurrentHashMap<Integer, ApplyType> mApplyMap = new ConcurrentHashMap();

    /**
     * Registered through mpQuery and called from onMpQueryAck with each ack that arrives while the
     * callback is registered.
     */
    interface MpQueryCallBack {
        void onQueryComplete(MpQueryAck paramMpQueryAck);
    }

    /**
     * The manager references are singletons. The maps begin empty; mCallPartyList stays null until
     * setCallPartyList is called.
     */
    public MultiPartyCallSession(int sessionId, List<RemoteCallInfo> remoteInfoList, Intent intent) {
        super(sessionId, remoteInfoList, intent);
        this.mCallManager = CallManager.getInstance();
        this.mMediaManager = MediaManager.getInstance();
        this.mMpMessageManager = MultiPartyMessageManager.getInstance();
        this.mMpCallManager = MultiPartyCallManager.getInstance();
        this.mRenderModeMap = new DoubleKeyMap();
        this.mAddPartyListMap = new ConcurrentHashMap();
        this.mDisplaySurfaceMap = new DoubleKeyMap();
        this.mMpQueryCallBacks = new HashMap<>();
        this.mQueryToken2ResultNumMap = new HashMap<>();
        this.mCurQueryingMap = new HashMap<>();
        this.mCancelInviteMap = new ConcurrentHashMap();
    }

    void setSourceComId(String sourceComId) {
        this.mSourceComId = sourceComId;
    }

    void setPastCallDuration(int pastCallDuration) {
        this.mPastCallDuration = pastCallDuration;
    }

    void setLastMpServiceType(MultiPartyServiceType lastMpServiceType) {
        this.mLastMpServiceType = lastMpServiceType;
    }

    /**
     * Reacts only to a change into state 5; setting state 5 again does nothing extra. The callee
     * asks for the remaining call duration with query type 1. The caller works it out as the limit
     * minus the time already used, clamped at 0. For example, a limit of 3600 with 4000 already
     * used gives 0, and the timer message then carries 0. In both cases the session is registered
     * with MpcExHandler.
     */
    public void setState(int state) {
        int oldState = getState();
        super.setState(state);
        if (state == 5 && oldState != state) {
            if (getCallRole() == CallRole.CALLEE) {
                mpQuery(1, null, null);
            } else {
                this.mRemainingCallDuration = HwCallApi.getCallDurationLimitation() - this.mPastCallDuration;
                if (this.mRemainingCallDuration < 0) {
                    this.mRemainingCallDuration = 0;
                }
                MpSetupCallDurationTimer timerMsg = new MpSetupCallDurationTimer();
                RtnInfo rtnInfo = new RtnInfo();
                rtnInfo.setBcId(getRoomId());
                rtnInfo.setRtnSupplier(RtnSupplier.AGORA);
                timerMsg.setRtnInfo(rtnInfo);
                timerMsg.setCallDuration(this.mRemainingCallDuration);
                HwLogUtil.d(TAG, "setState: " + this.mRemainingCallDuration);
                MultiPartyMessageManager.sendCallDurationTimer(timerMsg);
            }
            MpcExHandler.getInstance().markCallSession(this);
        }
    }

    /**
     * Pushes this session's own key pair to the engine. A return of 1 is logged, and otherwise
     * nothing more is done; without an RTX engine the call is skipped.
     */
    void setLocalMediaKey() {
        if (this.mMediaManager.isRtxAvailable()) {
            int ret = this.mMediaManager.setLocalMediaKey(getLocalPubKey(), getLocalPrvKey());
            if (ret == 1) {
                HwLogUtil.e(TAG, "setLocalMediaKey, ret = " + ret);
                return;
            }
            return;
        }
        HwLogUtil.e(TAG, "setLocalMediaKey No available rtx engine.");
    }

    /**
     * Code 994 sends nothing. It only frees the message object kept for this room. Any other code
     * builds and sends a terminate message, and a non-zero send result is only logged.
     */
    void sendMpTerminated(int reason) {
        if (reason == 994) {
            MultiPartyMessageManager.getInstance().objFree(getRoomId());
            return;
        }
        int ret = MultiPartyMessageManager.sendMpTerminated(composeMpTerminateMsg(reason));
        if (ret != 0) {
            HwLogUtil.e(TAG, "sendMpTerminated fail " + ret);
        }
    }

    public boolean isEnableDupAudio() {
        return false;
    }

    void cacheCancelInviteParticipants(int reqNum, List<Participant> cancelInviteList) {
        this.mCancelInviteMap.put(Integer.valueOf(reqNum), cancelInviteList);
    }

    List<Participant> getAndRemoveCancelInviteParticipants(int reqNum) {
        return this.mCancelInviteMap.remove(Integer.valueOf(reqNum));
    }

    boolean isNeedWaitMpQueryAck() {
        return this.mIsNeedMpQueryAck;
    }

    void setIsNeedWaitMpQueryAck(boolean isNeedMpQueryAck) {
        this.mIsNeedMpQueryAck = isNeedMpQueryAck;
    }

    boolean isInMpQuerying(String comId) {
        return this.mCurQueryingMap.containsKey(comId);
    }

    /**
     * Raises the query count for comId and reports whether it is now above 20. The comId must
     * already be in mCurQueryingMap, since its stored value is unboxed without a null check;
     * isInMpQuerying tells the caller this. If mpQuery left the count at 1, then 20 further calls
     * return false and the 21st returns true.
     */
    boolean isExceedMaxQueryNum(String comId) {
        this.mCurQueryingMap.put(comId, Integer.valueOf(this.mCurQueryingMap.get(comId).intValue() + 1));
        if (this.mCurQueryingMap.get(comId).intValue() > 20) {
            return true;
        }
        return false;
    }

    void putAddPartyList(int reqNum, List<CallPartyInfo> addPartyList) {
        this.mAddPartyListMap.put(Integer.valueOf(reqNum), addPartyList);
    }

    List<CallPartyInfo> removeAddPartyList(int reqNum) {
        return this.mAddPartyListMap.remove(Integer.valueOf(reqNum));
    }

    public String getGroupId() {
        return this.mGroupId;
    }

    void setGroupId(String groupId) {
        this.mGroupId = groupId;
    }

    MultiPartyServiceType getLastMpServiceType() {
        return this.mLastMpServiceType;
    }

    int getPastCallDuration() {
        return this.mPastCallDuration;
    }

    public int getRemainingCallDuration() {
        return this.mRemainingCallDuration;
    }

    public boolean isRemoteLeavedTpRoom() {
        return this.mIsRemoteLeavedTpRoom;
    }

    public boolean isLeavedTpRoom() {
        return this.mIsLeavedTpRoom;
    }

    public void setIsRemoteLeavedTpRoom(boolean isRemoteLeavedTpRoom) {
        this.mIsRemoteLeavedTpRoom = isRemoteLeavedTpRoom;
    }

    public void setIsLeavedTpRoom(boolean isLeavedTpRoom) {
        this.mIsLeavedTpRoom = isLeavedTpRoom;
    }

    public String getSourceComId() {
        return this.mSourceComId;
    }

    /**
     * The list is tied to the current room id at once. setRoomId keeps the two in step after that,
     * so the list must not be null here.
     */
    void setCallPartyList(CallPartyList callPartyList) {
        this.mCallPartyList = callPartyList;
        this.mCallPartyList.setRoomId(getRoomId());
    }

    public List<CallPartyInfo> getCallPartyList() {
        return this.mCallPartyList;
    }

    public void setRoomId(String roomId) {
        super.setRoomId(roomId);
        CallPartyList callPartyList = this.mCallPartyList;
        if (callPartyList != null) {
            callPartyList.setRoomId(roomId);
        }
    }

    /**
     * Finds the party whose callId equals comId and returns its state. It returns 0 for an empty
     * id, a missing list or no match.
     */
    public int getState(String comId) {
        if (!(TextUtils.isEmpty(comId) || this.mCallPartyList == null)) {
            Iterator it = this.mCallPartyList.iterator();
            while (it.hasNext()) {
                CallPartyInfo info = (CallPartyInfo) it.next();
                if (comId.equals(info.getCallId())) {
                    return info.getState();
                }
            }
        }
        return 0;
    }

    public boolean isMultiParty() {
        return true;
    }

    protected boolean containsRemoteComId(String comId) {
        return getCallPartyByComId(comId) != null;
    }

    /**
     * Returns the comId of the first device of a party with this callId. A party with a null or
     * empty device list is passed over, and the search goes on with later parties.
     */
    private String getDeviceComId(String callId) {
        if (this.mCallPartyList == null) {
            return null;
        }
        Iterator it = this.mCallPartyList.iterator();
        while (it.hasNext()) {
            CallPartyInfo info = (CallPartyInfo) it.next();
            if (callId.equals(info.getCallId())) {
                List<CallPartyDeviceInfo> infoList = info.getCallPartyDeviceInfos();
                if (!(infoList == null || infoList.isEmpty())) {
                    return infoList.iterator().next().getDeviceComId();
                }
            }
        }
        return null;
    }

    /**
     * The answer describes the local device from the call manager's local info. The media info
     * comId is read from the USP config instead. The media descriptions are empty objects, and the
     * media type comes from the session type set in accept.
     */
    int sendMpAnswer() {
        MpAnswer mpAnswer = new MpAnswer();
        mpAnswer.setSourceComId(this.mSourceComId);
        RtnInfo rtnInfo = new RtnInfo();
        rtnInfo.setBcId(getRoomId());
        rtnInfo.setRtnSupplier(RtnSupplier.AGORA);
        mpAnswer.setRtnInfo(rtnInfo);
        LocalCallInfo localInfo = this.mMpCallManager.getLocalCallInfo();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceComId(localInfo.getDeviceComId());
        deviceInfo.setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(localInfo.getDeviceType()));
        deviceInfo.setPhoneNumber(localInfo.getPhoneNumber());
        deviceInfo.setDeviceModel(localInfo.getDeviceModel());
        deviceInfo.setAccountId(localInfo.getAccountId());
        mpAnswer.setParticipantDeviceInfo(deviceInfo);
        mpAnswer.setAccountId(localInfo.getAccountId());
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.setDeviceComId(UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0));
        mediaInfo.setCallingLmd(new LocalMediaDescription());
        mediaInfo.setSdpNegotiation(new SdpNego());
        mediaInfo.setDisplayMode(new DevDisplayMode());
        mpAnswer.setParticipantMediaInfo(mediaInfo);
        mpAnswer.setSupportCallService(0L);
        mpAnswer.setMediaType(MediaType.getMediaTypeEnum(getType()));
        return MultiPartyMessageManager.sendMpAnswer(mpAnswer);
    }

    /**
     * On success the room-start flag is set, and then the remote keys and the local key are
     * pushed, in that order. On failure the call is terminated with 995, disconnected with cause
     * 1, and a join-failure event is reported with the call role and trace id.
     */
    void joinRoom() {
        // Public keys are still being queried; retry once the acks arrive, or give up on timeout
        if (isNeedWaitMpQueryAck() && !this.mQueryToken2ResultNumMap.isEmpty()) {
            HwLogUtil.w(TAG, "Encrypt key has't updated, can't join room");
            this.mIsWaitingToJoinRoom = true;
            // An old timeout is removed before a new one is posted, so waiting again restarts the
            // full 10 seconds and does not stack a second message.
            this.mHandler.removeMessages(1);
            this.mHandler.sendEmptyMessageDelayed(1, 10000);
            return;
        }
        this.mIsWaitingToJoinRoom = false;
        // Once the wait is over, the pending timeout must be removed, or it would later end a call
        // that has joined.
        this.mHandler.removeMessages(1);
        // Type 0 is joined with local video turned off.
        if (getType() == 0) {
            HwCallApi.enableLocalVideo(false);
        }
        int ret = this.mMediaManager.joinRoom(getRoomId(), 1, 1, false, false, getRtxExtraInfo());
        if (ret == 0) {
            setStartJoinRoom(true);
            setRemotePublicKey();
            setLocalMediaKey();
            return;
        }
        sendMpTerminated(995);
        setCallDisconnected(1);
        Bundle bundle = new Bundle();
        bundle.putInt("callType", 20);
        bundle.putBoolean("callerParty", getCallRole() == CallRole.CALLER);
        bundle.putLong("traceId", getTraceId());
        EventReporter.getInstance().report(5, new EventEntity(153, 55, 1005, "join room direct fail", bundle));
    }

    /**
     * The timeout is removed first, so that a pending message cannot send a second terminate after
     * this disconnect.
     */
    private void setCallDisconnected(int cause) {
        this.mHandler.removeMessages(1);
        leaveRoom();
        this.mMpCallManager.setCallDisconnect(this, cause);
    }

    /**
     * Loads the public key of every device of every party into the engine. A device with no comId
     * or no key is only logged and left out, so a later addPublicKey pass can fill it in.
     */
    void setRemotePublicKey() {
        if (this.mMediaManager.isRtxAvailable()) {
            Iterator it = getCallPartyDeviceInfos().iterator();
            while (it.hasNext()) {
                CallPartyDeviceInfo mpDeviceInfo = (CallPartyDeviceInfo) it.next();
                HwLogUtil.d(TAG, "setRemotePublicKey - CallPartyDeviceInfo: " + mpDeviceInfo + ", version=" + mpDeviceInfo.getPublicKeyVersion());
                if (mpDeviceInfo.getDeviceComId() != null && mpDeviceInfo.getPublicKey() != null) {
                    HwLogUtil.d(TAG, "setRemotePubKey, ret = " + this.mMediaManager.setRemotePubKey(mpDeviceInfo.getDeviceComId(), mpDeviceInfo.getPublicKey()));
                } else {
                    HwLogUtil.w(TAG, "setRemotePubKey fail!");
                }
            }
            return;
        }
        HwLogUtil.e(TAG, "setRemotePublicKey No available rtx engine.");
    }

    /**
     * Same as setRemotePublicKey, but only for the given new parties, and a device with a missing
     * comId or key is passed over with no log.
     */
    void setNewPartyPublicKey(List<CallPartyInfo> newCallPartyInfos) {
        if (this.mMediaManager.isRtxAvailable()) {
            Iterator it = newCallPartyInfos.iterator();
            while (it.hasNext()) {
                Iterator it2 = ((CallPartyInfo) it.next()).getCallPartyDeviceInfos().iterator();
                while (it2.hasNext()) {
                    CallPartyDeviceInfo mpDeviceInfo = (CallPartyDeviceInfo) it2.next();
                    HwLogUtil.d(TAG, "setNewPartyPublicKey - CallPartyDeviceInfo: " + mpDeviceInfo + ", version=" + mpDeviceInfo.getPublicKeyVersion());
                    if (!(mpDeviceInfo.getDeviceComId() == null || mpDeviceInfo.getPublicKey() == null)) {
                        HwLogUtil.d(TAG, "setNewPartyPublicKey, ret = " + this.mMediaManager.setRemotePubKey(mpDeviceInfo.getDeviceComId(), mpDeviceInfo.getPublicKey()));
                    }
                }
            }
            return;
        }
        HwLogUtil.e(TAG, "setNewPartyPublicKey No available rtx engine.");
    }

    /**
     * Flattens the devices of all parties into a new list. The device objects are shared with the
     * parties, so setters called on the list's entries change the session's parties.
     * mCallPartyList must be set first.
     */
    public List<CallPartyDeviceInfo> getCallPartyDeviceInfos() {
        List<CallPartyDeviceInfo> deviceInfos = new ArrayList<>();
        Iterator it = this.mCallPartyList.iterator();
        while (it.hasNext()) {
            deviceInfos.addAll(((CallPartyInfo) it.next()).getCallPartyDeviceInfos());
        }
        return deviceInfos;
    }

    /**
     * Only call types 0 and 1 are taken, and a second accept after answering or joining is
     * ignored. The type is stored before the third-incoming check, so a deferred accept keeps the
     * chosen type. With no usable RTX engine the call is rejected with cause 27. The answered flag
     * is set only after MpAnswer has been sent.
     */
    public void accept(int callType) {
        HwLogUtil.i(TAG, "accept callType=" + callType, true);
        if (callType != 0 && callType != 1) {
            HwLogUtil.e(TAG, "accept fail, callType is invalid");
        } else if (isStartJoinRoom() || isAnswered()) {
            HwLogUtil.w(TAG, "accept fail, current session already accept");
        } else {
            setType(callType);
            if (!HwCallApi.isReject() && getIsThirdIncomingNeedWait()) {
                setIsThirdIncomingAccepted(true);
                HwLogUtil.d(TAG, "accept need wait");
                return;
            }
            RtxEngineManager rtxEngineManager = RtxEngineManager.getInstance();
            if (rtxEngineManager.handleRtxEngineDecision(getRoomRtxType()) == 0) {
                HwLogUtil.e(TAG, "accept, No available rtx engine.");
                setDisconnectCause(27);
                reject(false, "Rtx engine decision fail!");
                return;
            }
            rtxEngineManager.getRtxEngineAdapter().setUseDupAudio(isEnableDupAudio());
            if (sendMpAnswer() != 0) {
                HwLogUtil.e(TAG, "send MpAnswer fail.");
                sendMpTerminated(995);
                this.mMpCallManager.setCallDisconnect(this, 1);
                return;
            }
            setIsAnswered(true);
        }
    }

    /**
     * An answered call that is not yet active is ended with a terminate (31) and not a reject.
     * Otherwise the busy flag chooses the pair of reason code and disconnect cause: with the flag
     * set, code 21 and cause 6; without it, code 17 and cause 7. The session is taken out of
     * MpcExHandler in both paths.
     */
    public void reject(boolean isSendBusyToDcsEn, String reason) {
        int i;
        HwLogUtil.i(TAG, "reject callSession=" + this, true);
        if (isAnswered()) {
            HwLogUtil.w(TAG, "current call is answered but not active, receive reject");
            sendMpTerminated(31);
            this.mMpCallManager.setCallDisconnect(this, 6);
            MpcExHandler.getInstance().removeCallSession(this, "rejectAsAnswered");
            return;
        }
        if (isSendBusyToDcsEn) {
            i = 21;
            setDisconnectCause(6);
        } else {
            setDisconnectCause(7);
            i = 17;
        }
        setDisconnectCauseDesc(formatReasonDescription(reason));
        MpReject mpReject = new MpReject();
        mpReject.setAccountId(this.mMpCallManager.getLocalCallInfo().getAccountId());
        mpReject.setSourceComId(this.mSourceComId);
        RtnInfo rtnInfo = new RtnInfo();
        rtnInfo.setBcId(getRoomId());
        rtnInfo.setRtnSupplier(RtnSupplier.AGORA);
        mpReject.setRtnInfo(rtnInfo);
        mpReject.setReasonCode(i);
        mpReject.setReasonDescription(getDisconnectCauseDesc());
        MultiPartyMessageManager.sendMpReject(mpReject);
        if (isSendBusyToDcsEn) {
            this.mMpCallManager.setCallDisconnect(this, 6);
        } else {
            this.mMpCallManager.setCallDisconnect(this, 7);
        }
        MpcExHandler.getInstance().removeCallSession(this, "reject");
    }

    /**
     * States 7 and 8 return at once, so a second terminate sends no second message. Otherwise the
     * reason text is stored before the terminate (31) is sent, and the room is left with cause 2.
     */
    public void terminate(String reason) {
        HwLogUtil.i(TAG, "terminate callSession=" + this, true);
        int state = getState();
        if (state == 7 || state == 8) {
            HwLogUtil.w(TAG, "terminate return, has disconnect");
            return;
        }
        setDisconnectCauseDesc(formatReasonDescription(reason));
        sendMpTerminated(31);
        setCallDisconnected(2);
    }

    /**
     * A null type returns 1 and sends nothing. The apply type is recorded under the message's
     * request number before sending, so the record exists even when the send fails.
     */
    public int sendMpApply(ApplyType type) {
        if (type == null) {
            HwLogUtil.e(TAG, "applyScreenShare applyType is null.");
            return 1;
        }
        LocalCallInfo localCallInfo = this.mMpCallManager.getLocalCallInfo();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceComId(localCallInfo.getDeviceComId());
        deviceInfo.setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(localCallInfo.getDeviceType()));
        deviceInfo.setDeviceModel(localCallInfo.getDeviceModel());
        deviceInfo.setAccountId(localCallInfo.getAccountId());
        RtnInfo rtnInfo = new RtnInfo();
        rtnInfo.setBcId(getRoomId());
        rtnInfo.setRtnSupplier(RtnSupplier.AGORA);
        MpApply mpApply = new MpApply();
        mpApply.setSourceComId(this.mSourceComId);
        mpApply.setRtnInfo(rtnInfo);
        mpApply.setApplyingDeviceInfo(deviceInfo);
        mpApply.setApplyType(type);
        this.mApplyMap.put(Integer.valueOf(mpApply.getReqNum()), mpApply.getApplyType());
        return MultiPartyMessageManager.sendMpApply(mpApply);
    }

    ApplyType getMpApplyType(int reqNum) {
        return this.mApplyMap.remove(Integer.valueOf(reqNum));
    }

    /**
     * The fromComId comes from the USP config, not from mSourceComId; both are set on the message.
     */
    public MpTerminated composeMpTerminateMsg(int reason) {
        MpTerminated msg = new MpTerminated();
        msg.setFromComId(UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0));
        RtnInfo rtnInfo = new RtnInfo();
        rtnInfo.setBcId(getRoomId());
        rtnInfo.setRtnSupplier(RtnSupplier.AGORA);
        msg.setRtnInfo(rtnInfo);
        msg.setTraceId(getTraceId());
        msg.setReasonCode(reason);
        msg.setSourceComId(this.mSourceComId);
        return msg;
    }

    /**
     * Return codes: 4 for invalid input or an empty or unbuildable request, 1 when the session
     * cannot take new parties, 2 when the device lookup could not be started, and 0 when the
     * lookup is under way. The result arrives later through the call manager's onAddParty or
     * addParty. User type 0 looks devices up by phone number, and type 1 by account id with the
     * group id stored. Any other type returns 0 without a lookup.
     */
    public int addParty(MultiPartyCallParam callParam) {
        int ret;
        HwLogUtil.i(TAG, "addParty callParam:" + callParam, true);
        if (!callParam.isParaValid()) {
            HwLogUtil.w(TAG, "callParam is invalid");
            return 4;
        } else if (!checkForAddParty()) {
            return 1;
        } else {
            List<RemoteCallInfo> remoteInfoList = callParam.getRemoteInfoList();
            int callUserType = callParam.getUserType();
            if (callUserType == 0) {
                List<String> phoneNumberList = getPhoneNumberList(remoteInfoList);
                if (phoneNumberList.isEmpty()) {
                    HwLogUtil.w(TAG, "phoneNumberList is invalid");
                    return 4;
                }
                GetRemoteDevInfoEntityV3 req = HiCallUtil.getRemoteDevInfoReq(phoneNumberList, null, QueryTypeEnum.PHONENUMBER);
                if (req == null) {
                    return 4;
                }
                this.mLastMpServiceType = MultiPartyServiceType.ADD_HOC;
                ret = getRemoteDeviceInfo(remoteInfoList, req, callUserType);
                if (ret != 0) {
                    return 2;
                }
            }
            if (callUserType == 1) {
                GetRemoteDevInfoEntityV3 req = HiCallUtil.getRemoteDevInfoReq(null, MultiPartyCallApi.getAccountList(remoteInfoList), QueryTypeEnum.ACCOUNT_ID);
                if (req == null) {
                    return 4;
                }
                this.mLastMpServiceType = MultiPartyServiceType.GROUP_MULTI_ADD_HOC;
                this.mGroupId = callParam.getGroupId();
                ret = getRemoteDeviceInfo(remoteInfoList, req, callUserType);
                if (ret != 0) {
                    return 2;
                }
            }
            return 0;
        }
    }

    /**
     * Builds the phone numbers still to look up, with each number kept once and in no set order. A
     * specified-device entry needs a device comId and is dropped when that comId is already a
     * party device. Any other entry is dropped when a HICALL_DEVICE party already lists the
     * number.
     */
    private List<String> getPhoneNumberList(List<RemoteCallInfo> remoteCallInfos) {
        Set<String> lists = new HashSet<>();
        for (RemoteCallInfo remoteCallInfo : remoteCallInfos) {
            String phoneNumber = remoteCallInfo.getPhoneNumber();
            if (!TextUtils.isEmpty(phoneNumber)) {
                if (remoteCallInfo.getType() == RemoteCallInfo.CallType.SPECIFIED_DEVICE.getValue()) {
                    String comId = remoteCallInfo.getDeviceComId();
                    if (!(TextUtils.isEmpty(comId) || isExistCallParty(phoneNumber, comId, true))) {
                        lists.add(phoneNumber);
                    }
                } else if (!isExistCallParty(phoneNumber, null, false)) {
                    lists.add(phoneNumber);
                }
            }
        }
        return new ArrayList(lists);
    }

    /**
     * In comId mode any party device with that comId counts. In phone-number mode only
     * HICALL_DEVICE parties are checked. A match ends only the inner loop, but the flag stays
     * true, so the result is the same.
     */
    private boolean isExistCallParty(String phoneNumber, String comId, boolean isSpecialCall) {
        boolean isExist = false;
        for (CallPartyInfo item : this.mCallPartyList) {
            List<CallPartyDeviceInfo> deviceInfos = item.getCallPartyDeviceInfos();
            if (!(deviceInfos == null || deviceInfos.isEmpty())) {
                if (isSpecialCall) {
                    Iterator it = deviceInfos.iterator();
                    while (it.hasNext()) {
                        if (comId.equals(((CallPartyDeviceInfo) it.next()).getDeviceComId())) {
                            isExist = true;
                            break;
                        }
                    }
                    continue;
                } else if (item.getParticipantType() == ParticipantType.HICALL_DEVICE) {
                    Iterator it = deviceInfos.iterator();
                    while (it.hasNext()) {
                        if (((CallPartyDeviceInfo) it.next()).getPhoneNumberList().contains(phoneNumber)) {
                            isExist = true;
                            break;
                        }
                    }
                    continue;
                }
            }
        }
        return isExist;
    }

    /**
     * Adding parties needs exactly one call session, a state of 5, 1, 3 or 12, and a non-empty
     * party list.
     */
    private boolean checkForAddParty() {
        if (this.mCallManager.getCallSessionSize() != 1) {
            HwLogUtil.w(TAG, "addParty fail, existed callSession size is not 1");
            return false;
        }
        int callState = getState();
        if (callState != 5 && callState != 1 && callState != 3 && callState != 12) {
            HwLogUtil.w(TAG, "addParty fail, current callSession state invalid, " + HwCallSession.stateToString(callState));
            return false;
        } else if (this.mCallPartyList != null && !this.mCallPartyList.isEmpty()) {
            return true;
        } else {
            HwLogUtil.w(TAG, "addParty fail, mCallPartyList is empty");
            return false;
        }
    }

    /**
     * The callback runs after the lookup and checks the session again, since its state or session
     * count may have changed in the meantime. onAddParty codes: 1 for a failed recheck, 2 for a
     * failed or malformed lookup, 6 when no new party is left after duplicates are removed, and 3
     * when the total would be too large.
     */
    private int getRemoteDeviceInfo(List<RemoteCallInfo> remoteCallInfos, GetRemoteDevInfoEntityV3 req, int callUserType) {
        return HwVoipManager.getInstance().getRemoteDeviceInfo(null, req, new IResponseCallback() {
            public void onRequestSuccess(int code, Object result) {
                if (MultiPartyCallSession.this.checkForAddParty()) {
                    ParsedResponse response = HwVoipManager.parseResponse(14, code, result);
                    if (response == null || response.getResponseResult() == null || response.getNumbericStatusCode() != 20000) {
                        HwLogUtil.e(MultiPartyCallSession.TAG, "addParty remoteDeviceQuery fail, reason:" + (response == null ? -1 : response.getNumbericStatusCode()));
                        MultiPartyCallSession.this.mMpCallManager.onAddParty(Collections.emptyList(), MultiPartyCallSession.this, 2);
                        return;
                    }
                    List remoteDevInfoEntityList = null;
                    Object obj = response.getResponseResult();
                    if (obj instanceof List) {
                        HwLogUtil.d(MultiPartyCallSession.TAG, "parseResponse remoteDevInfoEntityList.");
                        remoteDevInfoEntityList = (List) obj;
                    }
                    List<CallPartyInfo> newCallPartyInfos = MultiPartyCallApi.getCallPartyInfos(remoteDevInfoEntityList, remoteCallInfos, callUserType);
                    HwLogUtil.i(MultiPartyCallSession.TAG, "add newCallPartyInfos: " + newCallPartyInfos);
                    MultiPartyCallSession.this.mMpCallManager.removeDuplicateCallParty(newCallPartyInfos, MultiPartyCallSession.this);
                    // Current parties plus new ones plus one: with 3 parties and 2 new, the total
                    // is 6, and a maximum of 5 rejects all of them with code 3.
                    int afterAddParticipantNum = (MultiPartyCallSession.this.mCallPartyList.size() + newCallPartyInfos.size()) + 1;
                    if (newCallPartyInfos.isEmpty()) {
                        MultiPartyCallSession.this.mMpCallManager.onAddParty(Collections.emptyList(), MultiPartyCallSession.this, 6);
                    } else if (afterAddParticipantNum > MultiPartyCallApi.getMaxParticipantsNum()) {
                        HwLogUtil.e(MultiPartyCallSession.TAG, "afterAddParticipantNum: " + afterAddParticipantNum);
                        MultiPartyCallSession.this.mMpCallManager.onAddParty(Collections.emptyList(), MultiPartyCallSession.this, 3);
                    } else {
                        MultiPartyCallSession.this.mMpCallManager.addParty(MultiPartyCallSession.this, newCallPartyInfos);
                    }
                } else {
                    MultiPartyCallSession.this.mMpCallManager.onAddParty(Collections.emptyList(), MultiPartyCallSession.this, 1);
                }
            }

            public void onRequestFailure(int code, Object result) {
                HwLogUtil.e(MultiPartyCallSession.TAG, "addParty remoteDeviceQuery fail, reason:" + code);
                MultiPartyCallSession.this.mMpCallManager.onAddParty(Collections.emptyList(), MultiPartyCallSession.this, 2);
            }
        });
    }

    /**
     * Null or empty ids or surface return 1, as does a callId with no device comId. The surface is
     * cached only on success (result 0), so a failed first set is tried as a first set again next
     * time.
     */
    public int setRemoteVideo(String callId, String streamId, Surface remoteSurface) {
        HwLogUtil.i(TAG, "setRemoteVideo callId=" + callId + ", streamId=" + streamId + ", remoteSurface=" + remoteSurface);
        if (TextUtils.isEmpty(callId) || TextUtils.isEmpty(streamId) || remoteSurface == null) {
            return 1;
        }
        String comId = getDeviceComId(callId);
        if (TextUtils.isEmpty(comId)) {
            return 1;
        }
        int result;
        Surface oldRemoteView = this.mDisplaySurfaceMap.get(callId, streamId);
        if (oldRemoteView != null) {
            result = this.mMediaManager.updateRemoteSurface(comId, streamId, remoteSurface);
        } else {
            int i;
            // A mode stored earlier by setRemoteRenderMode is used; otherwise mode 2.
            if (this.mRenderModeMap.containsKey(callId, streamId)) {
                i = this.mRenderModeMap.get(callId, streamId).intValue();
            } else {
                i = 2;
            }
            result = this.mMediaManager.setRemoteVideo(comId, streamId, remoteSurface, i, isNeedRawData());
        }
        if (result == 0) {
            this.mDisplaySurfaceMap.put(callId, streamId, remoteSurface);
        }
        return result;
    }

    /**
     * The mode is stored before the comId lookup, so a later setRemoteVideo still uses it even
     * when this call returns 1 because no device is known yet.
     */
    public int setRemoteRenderMode(String callId, String streamId, int renderMode, boolean needRawData) {
        if (TextUtils.isEmpty(callId) || TextUtils.isEmpty(streamId)) {
            return 1;
        }
        this.mRenderModeMap.put(callId, streamId, Integer.valueOf(renderMode));
        String comId = getDeviceComId(callId);
        if (TextUtils.isEmpty(comId)) {
            return 1;
        }
        return this.mMediaManager.setRemoteRenderMode(comId, streamId, renderMode, needRawData);
    }

    /**
     * Clears both caches for one stream, so the next setRemoteVideo for it is a first-time set
     * with the default mode.
     */
    void clearRemoteSurfaceCache(String callId, String streamId) {
        this.mDisplaySurfaceMap.removeKey(callId, streamId);
        this.mRenderModeMap.removeKey(callId, streamId);
    }

    void clearRemoteSurfaceCache(String callId) {
        this.mDisplaySurfaceMap.removeKey(callId);
        this.mRenderModeMap.removeKey(callId);
    }

    /**
     * Query type bits are handled in handleQueryAck: 1 for remaining duration, 2 for public keys,
     * 8 for device info and 16 for media info. A key query (bit 2) needs a non-empty comId list.
     * Each listed comId restarts at count 1, and the token is entered with 0 acks. A failed send
     * is only logged; the token stays registered.
     */
    void mpQuery(int queryType, List<String> deviceComIdList, MpQueryCallBack callBack) {
        HwLogUtil.i(TAG, "mpQuery: " + MoreStrings.maskListString(deviceComIdList));
        if ((queryType & 2) != 0 && (deviceComIdList == null || deviceComIdList.isEmpty())) {
            HwLogUtil.e(TAG, "comIdList is null");
            return;
        }
        MpQuery mpQuery = new MpQuery();
        RtnInfo rtnInfo = new RtnInfo();
        rtnInfo.setBcId(getRoomId());
        rtnInfo.setRtnSupplier(RtnSupplier.AGORA);
        mpQuery.setRtnInfo(rtnInfo);
        mpQuery.setMpQueryType(queryType);
        mpQuery.setDeviceComIdList(deviceComIdList);
        String comId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
        mpQuery.setSourceComId(this.mSourceComId);
        mpQuery.setFromComId(comId);
        mpQuery.setTraceId(getTraceId());
        if ((queryType & 2) != 0) {
            for (String deviceCom : deviceComIdList) {
                this.mCurQueryingMap.put(deviceCom, Integer.valueOf(1));
            }
        }
        if (callBack != null) {
            this.mMpQueryCallBacks.put(Integer.valueOf(mpQuery.getMpQueryToken()), callBack);
        }
        this.mQueryToken2ResultNumMap.put(Integer.valueOf(mpQuery.getMpQueryToken()), Integer.valueOf(0));
        if (MultiPartyMessageManager.sendMpQuery(mpQuery) == 1) {
            HwLogUtil.e(TAG, "sendMpQuery fail.");
        }
    }

    /**
     * Each set bit updates a matching part of the shared device objects. Bit 2 also pushes keys
     * into the engine through addPublicKey.
     */
    void handleQueryAck(MpQueryAck mpQueryAck) {
        int mpQueryType = mpQueryAck.getMpQueryType();
        if ((mpQueryType & 1) != 0) {
            handleGetRemainingCallDuration(mpQueryAck.getRemainingCallDuration());
        }
        List<CallPartyDeviceInfo> mpDeviceInfos = getCallPartyDeviceInfos();
        if ((mpQueryType & 2) != 0) {
            addPublicKey(mpDeviceInfos, mpQueryAck.getPublicKeyInfoList());
        }
        if ((mpQueryType & 8) != 0) {
            addDeviceInfo(mpDeviceInfos, mpQueryAck.getParticipantDeviceInfoList());
        }
        if ((mpQueryType & 16) != 0) {
            addMediaInfo(mpDeviceInfos, mpQueryAck.getParticipantMediaInfoList());
        }
    }

    /**
     * Acks are ignored in state 7. Every registered callback gets each ack, whatever its token.
     * Acks are counted per token: with totalNum 3, the first two store 1 and then 2, and the third
     * removes the token and its callback. Keys that arrive clear their comIds from the querying
     * map, and when the last token is gone a waiting join is tried again.
     */
    void onMpQueryAck(MpQueryAck mpQueryAck) {
        if (getState() == 7) {
            return;
        }
        handleQueryAck(mpQueryAck);
        for (Map.Entry<Integer, MpQueryCallBack> entry : this.mMpQueryCallBacks.entrySet()) {
            entry.getValue().onQueryComplete(mpQueryAck);
        }
        int token = mpQueryAck.getMpQueryToken();
        if (this.mQueryToken2ResultNumMap.containsKey(Integer.valueOf(token))) {
            int currentQueryResultNum = this.mQueryToken2ResultNumMap.get(Integer.valueOf(token)).intValue() + 1;
            if (currentQueryResultNum == mpQueryAck.getTotalNum()) {
                this.mMpQueryCallBacks.remove(Integer.valueOf(token));
                this.mQueryToken2ResultNumMap.remove(Integer.valueOf(token));
            } else {
                this.mQueryToken2ResultNumMap.put(Integer.valueOf(token), Integer.valueOf(currentQueryResultNum));
            }
        }
        if ((mpQueryAck.getMpQueryType() & 2) != 0) {
            for (EncryptKeyInfo encryptKeyInfo : mpQueryAck.getPublicKeyInfoList()) {
                this.mCurQueryingMap.remove(encryptKeyInfo.getDeviceComId());
            }
        }
        if (this.mIsWaitingToJoinRoom && this.mQueryToken2ResultNumMap.isEmpty()) {
            HwLogUtil.i(TAG, "mp query ack, join room");
            joinRoom();
        }
    }

    /**
     * The value is taken when none is held yet (0) or when the new value is not zero. A later ack
     * that carries 0 does not overwrite a known value: with 120 held, an ack of 0 is ignored and
     * an ack of 90 replaces it. A taken value is reported to the call manager and sent as a timer
     * message.
     */
    private void handleGetRemainingCallDuration(int remainingCallDuration) {
        HwLogUtil.d(TAG, "handleGetRemainingCallDuration: " + remainingCallDuration);
        if (this.mRemainingCallDuration != 0) {
            HwLogUtil.d(TAG, "has get remaining call duration.");
        }
        if (this.mRemainingCallDuration == 0 || remainingCallDuration != 0) {
            this.mRemainingCallDuration = remainingCallDuration;
            MpSetupCallDurationTimer timerMsg = new MpSetupCallDurationTimer();
            RtnInfo rtnInfo = new RtnInfo();
            rtnInfo.setBcId(getRoomId());
            rtnInfo.setRtnSupplier(RtnSupplier.AGORA);
            timerMsg.setRtnInfo(rtnInfo);
            timerMsg.setCallDuration(this.mRemainingCallDuration);
            this.mMpCallManager.notifyCallDurationUpdate(this, this.mRemainingCallDuration);
            MultiPartyMessageManager.sendCallDurationTimer(timerMsg);
            return;
        }
        HwLogUtil.e(TAG, "we receive second ack, its cloud error, ignore");
    }

    /**
     * Each device info goes to the first party device with the same comId. Infos with no matching
     * device are dropped. A party device with a null comId would throw on equals.
     */
    private void addDeviceInfo(List<CallPartyDeviceInfo> partyDeviceInfos, List<DeviceInfo> deviceInfos) {
        for (DeviceInfo deviceInfo : deviceInfos) {
            Iterator it = partyDeviceInfos.iterator();
            while (it.hasNext()) {
                CallPartyDeviceInfo partyDeviceInfo = (CallPartyDeviceInfo) it.next();
                if (partyDeviceInfo.getDeviceComId().equals(deviceInfo.getDeviceComId())) {
                    partyDeviceInfo.setDeviceInfo(deviceInfo);
                    break;
                }
            }
        }
    }

    private void addMediaInfo(List<CallPartyDeviceInfo> partyDeviceInfos, List<MediaInfo> mediaInfoList) {
        for (MediaInfo mediaInfo : mediaInfoList) {
            Iterator it = partyDeviceInfos.iterator();
            while (it.hasNext()) {
                CallPartyDeviceInfo partyDeviceInfo = (CallPartyDeviceInfo) it.next();
                if (mediaInfo.getDeviceComId().equals(partyDeviceInfo.getDeviceComId())) {
                    partyDeviceInfo.setMediaInfo(mediaInfo);
                    break;
                }
            }
        }
    }

    /**
     * Each key is matched to the first device with the same comId. A version that is not a number
     * is stored as 0, and the key is still set. After all matches, the local key and every known
     * remote key are pushed to the engine again.
     */
    private void addPublicKey(List<CallPartyDeviceInfo> partyDeviceInfos, List<EncryptKeyInfo> encryptKeyInfoList) {
        for (EncryptKeyInfo encryptKeyInfo : encryptKeyInfoList) {
            HwLogUtil.d(TAG, "addPublicKey - EncryptKeyInfo: " + encryptKeyInfo);
            Iterator it = partyDeviceInfos.iterator();
            while (it.hasNext()) {
                CallPartyDeviceInfo partyDeviceInfo = (CallPartyDeviceInfo) it.next();
                HwLogUtil.d(TAG, "addPublicKey - CallPartyDeviceInfo: " + partyDeviceInfo);
                if (encryptKeyInfo.getDeviceComId().equals(partyDeviceInfo.getDeviceComId())) {
                    int version = 0;
                    try {
                        version = Integer.parseInt(encryptKeyInfo.getEncryptKeyVersion());
                    } catch (NumberFormatException e) {
                        HwLogUtil.e(TAG, "getPubKeyVersion NumberFormatException");
                    }
                    partyDeviceInfo.setPublicKey(encryptKeyInfo.getEncryptKey());
                    partyDeviceInfo.setPublicKeyVersion(version);
                    break;
                }
            }
        }
        setLocalMediaKey();
        setRemotePublicKey();
    }

    /**
     * A HICALL_DEVICE participant is looked up by account id; any other type by device comId. A
     * null id returns null.
     */
    CallPartyInfo getCallPartyByParticipantInfo(int participantType, String id) {
        if (id == null) {
            return null;
        }
        if (participantType == ParticipantType.HICALL_DEVICE.getValue()) {
            return getCallPartyByAccountId(id);
        }
        return getCallPartyByComId(id);
    }

    public CallPartyInfo getCallPartyByCallId(String callId) {
        if (TextUtils.isEmpty(callId) || this.mCallPartyList == null || this.mCallPartyList.isEmpty()) {
            return null;
        }
        for (CallPartyInfo item : this.mCallPartyList) {
            if (callId.equals(item.getCallId())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the party that owns a device with this comId; parties without devices are passed
     * over.
     */
    public CallPartyInfo getCallPartyByComId(String comId) {
        if (TextUtils.isEmpty(comId) || this.mCallPartyList == null || this.mCallPartyList.isEmpty()) {
            return null;
        }
        for (CallPartyInfo item : this.mCallPartyList) {
            List<CallPartyDeviceInfo> callPartyDeviceInfos = item.getCallPartyDeviceInfos();
            if (!(callPartyDeviceInfos == null || callPartyDeviceInfos.isEmpty())) {
                for (CallPartyDeviceInfo callPartyDeviceInfo : callPartyDeviceInfos) {
                    if (comId.equals(callPartyDeviceInfo.getDeviceComId())) {
                        return item;
                    }
                }
                continue;
            }
        }
        return null;
    }

    /**
     * Like getCallPartyByComId, but returns the matching device and not its party.
     */
    CallPartyDeviceInfo getCallPartyDeviceInfoByComId(String comId) {
        if (TextUtils.isEmpty(comId) || this.mCallPartyList == null || this.mCallPartyList.isEmpty()) {
            return null;
        }
        for (CallPartyInfo callPartyInfo : this.mCallPartyList) {
            List<CallPartyDeviceInfo> callPartyDeviceInfos = callPartyInfo.getCallPartyDeviceInfos();
            if (!(callPartyDeviceInfos == null || callPartyDeviceInfos.isEmpty())) {
                for (CallPartyDeviceInfo item : callPartyDeviceInfos) {
                    if (comId.equals(item.getDeviceComId())) {
                        return item;
                    }
                }
                continue;
            }
        }
        return null;
    }

    CallPartyInfo getCallPartyByAccountId(String accountId) {
        if (TextUtils.isEmpty(accountId) || this.mCallPartyList == null || this.mCallPartyList.isEmpty()) {
            return null;
        }
        for (CallPartyInfo partyInfo : this.mCallPartyList) {
            if (accountId.equals(partyInfo.getAccountId())) {
                return partyInfo;
            }
        }
        return null;
    }

    /**
     * A session in the room leaves it. One that created a room but never joined deletes it
     * instead, so there is at most one teardown call.
     */
    private void leaveRoom() {
        if (isInRoom()) {
            setInRoom(false);
            this.mMediaManager.leaveRoom();
        } else if (isCreateRoomSuccess()) {
            this.mMediaManager.deleteRoom();
        }
    }

    /**
     * The source comId is masked, but the party list is printed through its own toString.
     */
    public String toString() {
        return "MultiPartyCallSession {roomId=" + getRoomId() + ", sourceDevId=" + MoreStrings.maskPhoneNumber(this.mSourceComId) + ", callType=" + getType() + ", lastCallServiceType=" + getLastMpServiceType() + ", devType=" + getDeviceType() + ", state=" + getState() + ", disconnectCause=" + getDisconnectCause() + ", isInRoom=" + isInRoom() + ", isCreateRoomSuccess=" + isCreateRoomSuccess() + ", isStartJoinRoom=" + isStartJoinRoom() + ", isMultiParty=" + isMultiParty() + ", callPartInfoList=" + this.mCallPartyList + " }";
    }
}
