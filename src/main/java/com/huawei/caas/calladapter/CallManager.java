package com.huawei.caas.calladapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.EGLContext;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.call.HiCallManager;
import com.huawei.caas.call.IHiCallMgrEventHandler;
import com.huawei.caas.call.model.AlertingCmd;
import com.huawei.caas.call.model.AnswerCmd;
import com.huawei.caas.call.model.BaseCmd;
import com.huawei.caas.call.model.ByeCmd;
import com.huawei.caas.call.model.CallTransferCmd;
import com.huawei.caas.call.model.CallTransferType;
import com.huawei.caas.call.model.CancelCmd;
import com.huawei.caas.call.model.CustomCmd;
import com.huawei.caas.call.model.InviteCmd;
import com.huawei.caas.call.model.RejectCmd;
import com.huawei.caas.call.model.TransparentParam;
import com.huawei.caas.call.model.UpdateCmd;
import com.huawei.caas.calladapter.rtc.model.HwPeerInfo;
import com.huawei.caas.calladapter.rtc.model.LocalCallInfo;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.calladapter.rtc.model.RemoteEncryptInfo;
import com.huawei.caas.calladapter.rtc.model.ThirdPartyCallInfo;
import com.huawei.caas.calladapter.rtc.utils.ChannelUtil;
import com.huawei.caas.calladapter.rtc.utils.HiCallUtil;
import com.huawei.caas.calladapter.rtc.utils.ProfileUtil;
import com.huawei.caas.calladapter.rtc.utils.RtxTokenUtil;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.model.LocationInfo;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.Sha256Util;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.features.netoptimizer.NetOptStub;
import com.huawei.caas.login.HwNetInfo;
import com.huawei.caas.login.HwNetNotifyManager;
import com.huawei.caas.rtx.IRtxEngineEventHandler;
import com.huawei.caas.rtx.RtxEngineManager;
import com.huawei.caas.rtx.model.RtxExtraInfo;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.AccountIdEntity;
import com.huawei.caas.voipmgr.common.DevInfoEntity;
import com.huawei.caas.voipmgr.common.DeviceEntity;
import com.huawei.caas.voipmgr.common.GetRemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.GetRtxTokenEntity;
import com.huawei.caas.voipmgr.common.ModifyDevInfoEntity;
import com.huawei.caas.voipmgr.common.PolicyEntity;
import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.caas.voipmgr.common.QueryTypeEnum;
import com.huawei.caas.voipmgr.common.RemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.RemoteDeviceEntity;
import com.huawei.caas.voipmgr.common.RtxTokenEntity;
import com.huawei.caas.voipmgr.common.RtxTokenInfo;
import com.huawei.caas.voipmgr.common.SupportCallFeature;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiCall;
import com.huawei.usp.UspHiCfg;
import com.huawei.usp.UspSys;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton that implements the HiCall event handler, so every signalling event for every session
 * arrives here and is matched to a tracked session by session id, com id or room id.
 */
public class CallManager implements IHiCallMgrEventHandler {

    /**
     * Lets the app veto an incoming call: filterIncomingCall hands over the new session and
     * mFilterResultCallback, and also posts a 5000 ms timeout that shows the call anyway if no
     * answer came.
     */
    public interface IncomingCallFilter {
        /**
         * The callback's boolean goes to handleFilterCompleted, where true rejects the call with
         * cause 9 and false shows it to the invitation listeners.
         */
        void performFiltering(HwCallSession callSession, CallFilterResultCallback callback);
    }

    /**
     * Told by notifyGetRtxTokenFail when RtxTokenUtil.getRtxToken returns 1; it receives the same
     * request entity and response callback that getRtxToken built for that session.
     */
    public interface IGetRtxTokenFailListener {
        void onGetRtxTokenFail(GetRtxTokenEntity tokenEntity, IResponseCallback callback);
    }

    /**
     * Fired from onRecvPassiveCall, with no arguments, once for each registered listener.
     */
    public interface ICallRecvCreateListener {
        void onCallRecvCreate();
    }

    /**
     * Receives the media and session detail events: type changes, surfaces, room join and leave,
     * display mode, share status and generic named events with a Bundle; the manager calls these
     * from its own handlers, mostly for sessions that are still in mCallSessions.
     */
    public interface ICallDetailsChangeListener {
        /**
         * Used for named events such as the answer, user-joined and remote projection state
         * events; extras may be null.
         */
        void onCallEvent(HwCallSession callSession, String event, Bundle extras);

        /**
         * onCallTypeChanged calls this before it stores the new type, so the session passed still
         * reports its old type.
         */
        void onCallTypeChanged(int callType, HwCallSession callSession);

        void onEnableLocalVideo(boolean isEnabled, int code, String message);

        void onInitiatorShareVideoStatusChanged(HwCallSession callSession);

        void onJoinRoom(String roomId, String userId, int result, String message);

        void onLeaveRoom(String roomId, String userId, int result, String message);

        /**
         * Declared for multi-party list updates; the shown manager code does not fire it.
         */
        void onMultiPartyListChanged(int state, List<HwCallSession> callSessions);

        void onRemoteDisplayModeChanged(HwCallSession callSession);

        void onSetupLocalSurface();

        void onSetupRemoteSurface(HwCallSession callSession);

        void onStartPreview(int type);

        void onSwitchLargeStream(int streamType, HwCallSession callSession);

        void onTerminated(int reason);

        void onUserEnableLocalVideo(String userId, boolean isEnabled);
    }

    /**
     * Fired by the notify*ScreenShare methods; a non-zero result on start or stop is also sent to
     * EventReporter as an error event.
     */
    public interface IScreenShareListener {
        void onStartScreenShare(String roomId, String userId, int result, String message);

        void onStopScreenShare(String roomId, String userId, int result, String message);

        void onUserStartScreenShare(String roomId, String userId, String info);

        void onUserStopScreenShare(String roomId, String userId, String info);
    }

    /**
     * onCallIncoming is fired by notifyCallIncoming after the incoming filter lets the call
     * through or times out.
     */
    public interface ICallInvitationListener {
        void onCallIncoming(HwCallSession callSession);
    }

    /**
     * Fired from setCallState after the new state is stored, only for sessions that are still
     * tracked in mCallSessions.
     */
    public interface ICallStateListener {
        void onCallStateChanged(int state, HwCallSession callSession);
    }

    private static final int AUDIO_QULITY_JUDGE_SAMPLE_SIZE = 20;
    /**
     * sendCustomCmd refuses payloads longer than this with -1; a payload of exactly 3900 bytes is
     * still sent.
     */
    private static final int CUSTOM_CMD_DATA_MAX_LENGTH = 3900;
    /**
     * Bitrate handed to both the start encoder and the running encoder in cfgBothMediaParams and
     * in the watch setup of cfgRemoteMediaParams.
     */
    private static final int DEFAULT_BIT_RATE = 300;
    /**
     * Frame rate used in cfgBothMediaParams when the decision config returns the invalid pattern
     * id.
     */
    private static final int DEFAULT_TARGET_FPS = 30;
    private static final int DEFAULT_WATCH_TARGET_FPS = 10;
    /**
     * Milliseconds filterIncomingCall waits for the filter before it shows the call regardless.
     */
    private static final int DELAY_TIME_CALL_FILTER = 5000;
    /**
     * Milliseconds checkPublicKey waits before it rejects a call whose key version did not match.
     */
    private static final int DELAY_TIME_FOR_MISMATCH = 200;
    /**
     * handleOnIncoming rejects any invite whose caller number equals this value, with cause 22.
     */
    private static final String EMERGENCY_NUMBER = "+86110";
    private static final int ERR_REASON_SHARE_SCREEN_RTC_FAIL = 1001;
    /**
     * Together with WIDTH_RATIO gives a 16:9 width from a height: 1080 * 16 / 9 = 1920, and 720
     * gives 1280.
     */
    private static final int HEIGHT_RATIO = 9;
    private static final int HIDE_NUMBER_ON = 1;
    /**
     * A decision config with this pattern id is ignored and the 1080p, 30 fps defaults are used.
     */
    private static final int INVALID_PATTERN_ID = 0;
    private static final int INVALID_VALUE = -1;
    private static final int IS_SUPPORT_SAFE_MODE = 1;
    private static final int LOGIC_BOTH_SUPPORT_SAFE_MODE = 2;
    private static final int LOGIC_ONE_SUPPORT_SAFE_MODE = 1;
    /**
     * checkAndUpdateEcdhEncryptInfo post-increments the mismatch count and acts once the old value
     * reaches this: with counts 0, 1, 2 the third consecutive mismatch triggers the key update.
     */
    private static final int MAX_MISMATCH_COUNT = 2;
    /**
     * The five PUBLIC_KEY_CHECK_STATE values are the states of mPublicKeyCheckState;
     * onLocalPubKeyNotMatch and its helpers use the same numbers as literals.
     */
    private static final int PUBLIC_KEY_CHECK_STATE_CHECKED = 3;
    private static final int PUBLIC_KEY_CHECK_STATE_CHECKING = 1;
    private static final int PUBLIC_KEY_CHECK_STATE_IDLE = 0;
    private static final int PUBLIC_KEY_CHECK_STATE_UPDATE_FAIL = 4;
    private static final int PUBLIC_KEY_CHECK_STATE_UPDATING = 2;
    private static final int RTC_GSLB_CONFIG_DAMAGED = 9;
    private static final int RTC_MEDIA_NEGOTIATION_OFF = 1;
    private static final int RTC_MEIDA_NEGOTIATION_ON = 0;
    /**
     * onCreateRoom treats this status like success, so a room that already exists is used instead
     * of failing the call.
     */
    private static final int RTC_RESULT_EXIST = 409;
    private static final int RTC_RESULT_SUCCESS = 0;
    private static final int RTC_USER_JOIN_FAIL = 2;
    private static final int RTC_USER_OFFLINE_LEAVE_ROOM = 0;
    private static final int RTC_USER_OFFLINE_MAJOR_LEAVE = 3;
    private static final int RTC_USER_OFFLINE_NO_MEDIA = 1;
    private static final int STATUS_CALLING = 1;
    private static final int SUCCESS = 0;
    static final String SUPPORT_TRANSFER_MASK = "support_tansfer";
    private static final String TAG = "CallManager";
    /**
     * Milliseconds applyAnswer waits before checkUserJoined; a session still in state 3 by then is
     * ended with fault reason 2.
     */
    private static final int USER_JOIN_MAX_WAIT = 20000;
    /**
     * VIDEO_BITRATE, VIDEO_FRAME_RATE, VIDEO_HEIGHT and VIDEO_WIDTH are the fixed encoder settings
     * joinChannelForTransfer uses on devices that are not a TV.
     */
    private static final int VIDEO_BITRATE = 3000;
    private static final int VIDEO_FRAME_RATE = 30;
    private static final int VIDEO_HEIGHT = 1080;
    private static final int VIDEO_WIDTH = 1920;
    private static final int WIDTH_RATIO = 16;

    /**
     * Set by init and read by sendAlerting, getRtxToken, updateSdkProfile and the public key
     * check; it stays null until init runs.
     */
    private static Context sContext;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile CallManager sInstance;

    /**
     * These four collaborators are singletons fetched once when the class loads and shared by
     * every call.
     */
    private static DecisionNotifyManager decisionNotifyManager = DecisionNotifyManager.getInstance();

    private static CallMigrateManager callMigrateManager = CallMigrateManager.getInstance();

    private static HiCallManager hiCallManager = HiCallManager.getInstance();

    private static MediaManager sMediaManager = MediaManager.getInstance();

    /**
     * Counts consecutive incoming calls whose key version did not match; checkPublicKey resets it
     * on a match and checkAndUpdateEcdhEncryptInfo resets it when it acts.
     */
    private int mEncryptMismatchCount;
    private IncomingCallFilter mIncomingCallFilter;
    /**
     * True while an incoming call waits for the app filter; the filter callback and the timeout
     * both check and clear it, so only the first of them decides the call.
     */
    private boolean mIsFiltering;
    /**
     * Set when the communication token changes during a call; removeCallSession runs the deferred
     * key update once no session is left.
     */
    private boolean mIsNeedUpdateEncyptKey;
    /**
     * Rebuilt by setLocalCallInfo from config on each outgoing call and each incoming invite; the
     * invite and answer builders read it.
     */
    private LocalCallInfo mLocalCallInfo;
    /**
     * The local device com id, set by setLocalCallInfo; null until then, and several methods call
     * equals on it.
     */
    private String mLocalCommunicationId;
    /**
     * Key check state 0 to 4 as in the PUBLIC_KEY_CHECK_STATE constants; reset to 0 when the last
     * session is removed so a later mismatch checks again.
     */
    private int mPublicKeyCheckState;
    /**
     * Serialises answer, reject and terminated handling, which all read and change session remote
     * lists and transfer ids.
     */
    private final Object mutex = new Object();
    /**
     * Gate for every decision notification and for cfgBothMediaParams; setIsDecisionStart also
     * registers the network optimizer as a listener when it turns on.
     */
    private boolean mIsDecisionStart = false;
    /**
     * When set, invites carry SUPPORT_TRANSFER_MASK as transfer-from id and answers carry it as
     * target com id.
     */
    private boolean mIsTransferStart = false;

    /**
     * Extra call-service bits OR'd into getSupportCallService: setStartShare adds 1,
     * setStartMultiCall adds 32, and updateProfileForRtx replaces the bits under mask 0x1018.
     */
    private long mSupportCallService = 0;

    /**
     * Result of the decision manager's device-type check, taken on accept and on room creation and
     * passed to joinRoom.
     */
    private boolean mIsDecisionSupportDeviceType = true;

    /**
     * Listener sets are backed by ConcurrentHashMap, so a listener may be added or removed while
     * another thread iterates without a ConcurrentModificationException.
     */
    private final Set<ICallStateListener> mCallStateListeners =
        Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));
    private final Set<ICallInvitationListener> mCallInvitationListeners =
        Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));
    private final Set<ICallDetailsChangeListener> mCallDetailsChangeListeners =
        Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));
    private final Set<ICallRecvCreateListener> mCallRecvCreateListeners =
        Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));
    private final Set<IScreenShareListener> mShareScreenListeners =
        Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));
    /**
     * Every live session; all lookups by id, com id, room id or state scan this set in turn, so
     * with several matches the one returned depends on iteration order.
     */
    private final Set<HwCallSession> mCallSessions =
        Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));
    /**
     * The invite sent or received for each remote device; cleared by doInvite, sendTransferInvite
     * and when the last session goes, and read by handleJoinRoomForCaller for decision start
     * notifications.
     */
    private final Map<RemoteCallInfo, InviteCmd> mInviteCmdMap =
        new ConcurrentHashMap<>(8, 0.9f, 1);

    /**
     * Sessions for which switchMedia was asked with operation 1; onLocalDowngradeToAudio sets each
     * one to type 0 and then empties the set.
     */
    private final Set<HwCallSession> mDowngradeCallSessions =
        Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));
    private final Set<IQosStateEventHandler> mQosHandlerListeners =
        Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));
    private final Set<IGetRtxTokenFailListener> mGetRtxTokenFailListeners =
        Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));

    /**
     * Encoder types 1 and 2; every encoder configuration loop sets both.
     */
    private final List<Integer> mEncoderTypeList = Arrays.asList(1, 2);

    /**
     * Audio quality sampler, created fresh in onCallActive for calls that are not multi-party, fed
     * by onUserRemoteAudioStats and dropped when any session moves to state 7.
     */
    private volatile MediaManager.AudioQualityJudge<IRtxEngineEventHandler.RemoteAudioStats> mAudioQualityJudge = null;

    /**
     * Bound to the main looper, so the delayed rejection, filter timeout, join check and decision
     * retries all run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private CallManager() {}

    /**
     * Puts the transport key, encrypted for the caller, into the alerting response.
     *
     * @param callSession callSession
     * @param response    response
     */
    private void addAlteringCmdEncryptInfo(HwCallSession callSession, AlertingCmd response, InviteCmd inviteCmdInfo) {
        // The caller's public key from the invite, our private key and our session key give the
        // wrapped key; an empty result sends encrypt type 0 so the caller treats the call as
        // unencrypted.
        String encryptKey = UspHiCall.encryptTransKey(inviteCmdInfo.getCallerPubKey(),
                callSession.getLocalPrvKey(), callSession.getLocalEncKey());
        if (!TextUtils.isEmpty(encryptKey)) {
            response.setEncryptType(1);
            response.setEncryptKey(encryptKey);
        } else {
            response.setEncryptType(0);
        }
    }

    /**
     * Our public key always goes into the answer; the peer's key comes from the session's stored
     * encrypt info for the session com id, not from the invite.
     */
    private void addAnswerCmdEncryptInfo(HwCallSession callSession, AnswerCmd response) {
        response.setCallerPubKey(callSession.getLocalPubKey());
        String remotePubKey = getRemotePublicKey(callSession, callSession.getCommunicationId());
        if (TextUtils.isEmpty(remotePubKey)) {
            response.setEncryptType(0);
            return;
        }
        String encryptKey = UspHiCall.encryptTransKey(remotePubKey,
                callSession.getLocalPrvKey(), callSession.getLocalEncKey());
        // no encryption unless the session is in safe mode and a key was made
        if (!callSession.isSafeMode() || TextUtils.isEmpty(encryptKey)) {
            response.setEncryptType(0);
            return;
        }
        response.setEncryptKey(encryptKey);
        response.setEncryptType(1);
    }

    private void addInviteCmdEncryptInfo(HwCallSession tempSession, InviteCmd inviteCmdInfo,
                                         RemoteCallInfo remoteCallInfo) {
        // Our public key and the callee key version are set even for unencrypted calls; the
        // version lets the callee's checkPublicKey detect a stale key.
        inviteCmdInfo.setCallerPubKey(tempSession.getLocalPubKey());
        inviteCmdInfo.setCalleePubKeyVer(remoteCallInfo.getPubKeyVersion());

        // encrypt only when both sides are in safe mode
        if (!tempSession.isSafeMode() || !remoteCallInfo.isSafeMode()) {
            return;
        }

        // The key is wrapped with the peer's public key from its profile; on failure type 0 is
        // written so the callee does not look for a key.
        String encKeyEntry = remoteCallInfo.getPubKey();
        String encryptKey = UspHiCall.encryptTransKey(encKeyEntry, tempSession.getLocalPrvKey(),
                tempSession.getLocalEncKey());

        if (!TextUtils.isEmpty(encryptKey)) {
            inviteCmdInfo.setEncryptKey(encryptKey);
            inviteCmdInfo.setEncryptType(1);
        } else {
            inviteCmdInfo.setEncryptType(0);
        }
    }

    /**
     * Builds a cancel for one remote device; the reason is a CancelCmd.CancelReason value.
     */
    private CancelCmd assembleCancelCmd(String deviceComId, int reason) {
        CancelCmd cancelCmd = new CancelCmd();
        cancelCmd.setRemoteDeviceComId(deviceComId);
        cancelCmd.setCancelReason(reason);
        return cancelCmd;
    }

    /**
     * Builds one invite per remote device; mLocalCallInfo must already be set, which initiateCall
     * does with setLocalCallInfo before any invite on the outgoing path.
     */
    private InviteCmd assembleInviteCmd(HwCallSession tempSession, RemoteCallInfo remoteCallInfo,
            InviteCmd.ActionType actionType) {
        InviteCmd inviteCmd = new InviteCmd();
        inviteCmd.setSessionId(tempSession.getSessionId());
        inviteCmd.setLocalAccountId(mLocalCallInfo.getAccountId());
        inviteCmd.setCallerPhoneNumber(tempSession.getCallerPhoneNumber());

        // This side is the caller, so the local com id is used both as the local and the caller
        // device id.
        String localDeviceComId = mLocalCallInfo.getDeviceComId();
        inviteCmd.setLocalDeviceComId(localDeviceComId);
        inviteCmd.setCallerDeviceComId(localDeviceComId);
        setInviteCommonParam(inviteCmd, tempSession);

        // When the local profile is missing or does not parse, profileEntity is null and
        // setInviteMediaParam falls back to defaults chosen by device type.
        String localProfileStr = mLocalCallInfo.getLocalProfile();
        ProfileEntity profileEntity = GsonUtils.parseObject(localProfileStr, ProfileEntity.class);
        // The config value read with keys 16 and 12 is the same one setInviteCommonParam sends as
        // the device type.
        setInviteMediaParam(inviteCmd, profileEntity,
                UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 12));
        // Live-view takes precedence over multi-stream; a session with neither keeps the invite's
        // default service type.
        if (tempSession.isLiveViewApplication()) {
            inviteCmd.setServiceType(InviteCmd.ServiceType.AUTO_CONNECTED.getValue());
        } else if (tempSession.isMutiStreamEnabled()) {
            inviteCmd.setServiceType(InviteCmd.ServiceType.MULTI_STREAM_CALL.getValue());
        }
        inviteCmd.setPathSet(ProfileUtil.getPathSetByProfile(profileEntity));
        inviteCmd.setSwitchType(ProfileUtil.getSwitchTypeByProfile(profileEntity));

        if (mIsTransferStart) {
            inviteCmd.setTransferFromComId(SUPPORT_TRANSFER_MASK);
        }
        inviteCmd.setActionType(actionType.getValue());

        String remoteDeviceComId = remoteCallInfo.getDeviceComId();
        inviteCmd.setCalleePhoneNumber(remoteCallInfo.getPhoneNumber());
        inviteCmd.setCalleeDeviceComId(remoteDeviceComId);
        inviteCmd.setRemoteDeviceComId(remoteDeviceComId);

        // Each invite gets a fresh trace id shared with the session and the remote info; with
        // several remotes the session ends up holding the id of the last invite built.
        long traceId = HwCaasUtil.nextTraceIdHigh();
        inviteCmd.setTraceId(traceId);
        tempSession.setTraceId(traceId);
        remoteCallInfo.setTraceId(traceId);

        // The services we advertise are the OR of mSupportCallService and the local profile's
        // feature bits, as computed by getSupportCallService.
        inviteCmd.setSupportCallService(getSupportCallService());

        // Encryption is added after the keys and versions above are set, since
        // addInviteCmdEncryptInfo only adds the wrapped key on top of them.
        addInviteCmdEncryptInfo(tempSession, inviteCmd, remoteCallInfo);
        if (tempSession.isThirdPartyCall()) {
            setInviteThirdPartyCallParam(inviteCmd, tempSession);
        }
        if (tempSession.isEmergencyCall()) {
            setInviteLocationInfoParam(inviteCmd, tempSession);
        }
        inviteCmd.setRoomRtxType(sMediaManager.getEngineType());
        // The flag value 4 follows the remote profile: for session flags 3 a remote with feature
        // flag 2048 gets 7, any other remote gets 3; a flags value of 7 becomes 3 for the latter.
        int netOptFlags = tempSession.getNetOptFlags();

        // bit 4 of the net option flags marks dual link support
        if (isRemoteSupportDualLink(remoteCallInfo)) {
            inviteCmd.setNetOptFlags(netOptFlags | 4);
        } else {
            inviteCmd.setNetOptFlags(netOptFlags & (~4));
        }

        HwLogUtil.i(TAG, "assembleInviteCmd encryptType: " + inviteCmd.getEncryptType()
            + ", netopt: " + inviteCmd.getNetOptFlags() + " AlertLvl :" + tempSession.getAlertingLevel());
        return inviteCmd;
    }

    /**
     * Returns the extra room info passed to joinRoom; roomSharedMode is the channel type joinRoom
     * computed.
     */
    private RtxExtraInfo attachRtxExtraInfo(HwCallSession tempSession, int roomSharedMode) {
        RtxExtraInfo extraInfo = tempSession.getRtxExtraInfo();

        // multi-stream calls keep the session's extra info as it is
        if (tempSession.isMutiStreamEnabled()) {
            return extraInfo;
        }

        // When the peer advertises call service bit 9 (value 512), extra info is built if the
        // session has none and option flag 1 is added; a build failure returns null so joinRoom
        // gets no extra info.
        if ((tempSession.getPeerSupportCallService() & (1L << 9)) != 0) {
            if (extraInfo == null) {
                extraInfo = sMediaManager.getRtxExtraInfo(mLocalCommunicationId, roomSharedMode);
            }
            if (extraInfo == null) {
                HwLogUtil.e(TAG, "attachRtxExtraInfo, failed to generate RtxExtraInfo.");
                return null;
            }

            // The flag is added to the same object the session holds, when that object came from
            // the session.
            extraInfo.addOptionsFlag(1);
        }

        return extraInfo;
    }

    /**
     * Channel type: 5 for multi-stream sessions, 4 when neither the local services nor the peer's
     * have bit 8 (value 256), otherwise 6; for example local 0x100 with peer 0 gives 6.
     */
    private int calculateChannelType(HwCallSession tempSession) {
        if (tempSession.isMutiStreamEnabled()) {
            return 5;
        }
        // neither the local nor the peer side has call service bit 8
        if ((getSupportCallService() & (1L << 8)) == 0
            && (tempSession.getPeerSupportCallService() & (1L << 8)) == 0) {
            return 4;
        }
        return 6;
    }

    /**
     * Returns false only when the key version check fails, in which case checkPublicKey has
     * already arranged the rejection; a failed key unwrap downgrades both sides to plain mode and
     * still returns true.
     */
    private boolean callIncomingSafeMode(HwCallSession callSession,
                                         RemoteCallInfo callInfo, InviteCmd invite) {
        if (!checkPublicKey(callSession, invite)) {
            return false;
        }
        String privateKey = callSession.getLocalPrvKey();
        String encKey = invite.getEncryptKey();
        byte[] secureKey = UspHiCall.decryptTransKey(invite.getCallerPubKey(), privateKey,
                encKey);
        // A usable key is stored on the remote info and in the session's encrypt info, where
        // setCurrentE2eKeyToRtc later looks it up by com id.
        if (secureKey != null && secureKey.length > 0) {
            callInfo.setEncryptKey(secureKey);
            addRemoteEncryptInfo(callSession, callInfo.getDeviceComId(),
                    callInfo.getPubKey(), secureKey);
        } else {
            HwLogUtil.e(TAG, "handleOnIncoming decode encrypt info is err!");
            callInfo.setIsSafeMode(false);
            callSession.setIsSafeMode(false);
        }
        return true;
    }

    /**
     * Runs only while decision is on; each side's screen rank comes from the larger of its X and Y
     * resolution, and a missing profile counts as 2K.
     */
    private void cfgBothMediaParams(ProfileEntity localProfile, ProfileEntity remoteProfile) {
        if (!mIsDecisionStart) {
            return;
        }
        int localIndex = ProfileUtil.ScreenRank.SCREEN_2K.ordinal();
        int remoteIndex = ProfileUtil.ScreenRank.SCREEN_2K.ordinal();
        if (localProfile != null) {
            localIndex = ProfileUtil.caculateScreenRank(localProfile.getScreenResolutionX()
                    > localProfile.getScreenResolutionY() ? localProfile.getScreenResolutionX()
                    : localProfile.getScreenResolutionY());
        }
        if (remoteProfile != null) {
            remoteIndex = ProfileUtil.caculateScreenRank(remoteProfile.getScreenResolutionX()
                    > remoteProfile.getScreenResolutionY() ? remoteProfile.getScreenResolutionX()
                    : remoteProfile.getScreenResolutionY());
        }
        // For each encoder type the decision config gives target height and fps; width follows
        // 16:9, so a target of 720 gives 1280 x 720, and pattern id 0 keeps 1920 x 1080 at 30 fps.
        for (int i = 0; i < mEncoderTypeList.size(); i++) {
            int encoderType = mEncoderTypeList.get(i);
            // Arguments are encoder type, local rank, remote rank, in the order getVideoCfgInfo
            // forwards them to the config lookup.
            UspHiCfg.DecisionConfigInfo configInfo = getVideoCfgInfo(encoderType, localIndex, remoteIndex);
            int videoHeight = VIDEO_HEIGHT;
            int videoTargetFps = DEFAULT_TARGET_FPS;
            if (configInfo.pattern_id != INVALID_PATTERN_ID) {
                videoHeight = configInfo.target_resol;
                videoTargetFps = configInfo.target_fps;
            }
            int videoWidth = videoHeight * WIDTH_RATIO / HEIGHT_RATIO;
            sMediaManager.setStartVideoEncoder(videoWidth, videoHeight,
                    videoTargetFps, DEFAULT_BIT_RATE, encoderType, 0);
            sMediaManager.setVideoEncoder(videoWidth, videoHeight, videoTargetFps,
                    DEFAULT_BIT_RATE, encoderType, 0, INVALID_VALUE);
        }
    }

    /**
     * The result depends only on the device type: a watch switches negotiation off and returns
     * true so cfgMediaParamsToRtc stops there.
     */
    private boolean cfgLocalMediaParams(ProfileEntity localProfileEntity, int deviceType) {
        if (deviceType == DeviceTypeEnum.WATCH.ordinal()) {
            HwLogUtil.i(TAG, "cfgLocalMedia for watch, fix media mode.");
            sMediaManager.setMediaNegotiationMode(RTC_MEDIA_NEGOTIATION_OFF);
            return true;
        }

        return false;
    }

    /**
     * A remote watch gets fixed encoders: each of height, width and fps comes from its profile
     * when positive, else 320, 320 and 10.
     */
    private boolean cfgRemoteMediaParams(ProfileEntity remoteProfileEntity, int deviceType) {
        if (deviceType == DeviceTypeEnum.WATCH.ordinal()) {
            // default: height-320, width-320, fps-10
            int height = 320;
            // A profile with X 454 and Y 0 gives width 454 and height 320.
            int width = 320;
            int fps = 10;

            if (remoteProfileEntity != null) {
                HwLogUtil.d(TAG, "cfgRemoteMedia from profile.");
                height = remoteProfileEntity.getScreenResolutionY() > 0
                        ? remoteProfileEntity.getScreenResolutionY() : height;
                width = remoteProfileEntity.getScreenResolutionX() > 0
                        ? remoteProfileEntity.getScreenResolutionX() : width;
                fps = remoteProfileEntity.getFps() > 0
                        ? remoteProfileEntity.getFps() : fps;
            }

            HwLogUtil.i(TAG, "cfgRemoteMedia for watch, height "
                    + height + " width " + width + ", fps " + fps);
            // Negotiation is turned off so the fixed values set below are used as they are.
            sMediaManager.setMediaNegotiationMode(RTC_MEDIA_NEGOTIATION_OFF);
            for (int i = 0; i < mEncoderTypeList.size(); i++) {
                int encoderType = mEncoderTypeList.get(i);
                sMediaManager.setStartVideoEncoder(width, height, fps, DEFAULT_BIT_RATE,
                        encoderType, 0);
                sMediaManager.setVideoEncoder(width, height, fps, DEFAULT_BIT_RATE, encoderType,
                        0, INVALID_VALUE);
            }

            // True tells cfgMediaParamsToRtc that the remote settings won and no local or shared
            // config is applied.
            return true;
        }

        return false;
    }

    /**
     * Returns true when it handled the mismatch itself, on the third consecutive one; false tells
     * checkPublicKey to schedule a plain delayed rejection.
     */
    private boolean checkAndUpdateEcdhEncryptInfo(final HwCallSession callSession) {
        if (mEncryptMismatchCount++ >= MAX_MISMATCH_COUNT) {
            HwLogUtil.w(TAG, "updateEcdhEncryptInfo, mismatch count: " + mEncryptMismatchCount);
            mEncryptMismatchCount = 0;

            // Keys are renewed only when this is the sole session; with any other session the call
            // is rejected with cause 29 and nothing is renewed.
            for (HwCallSession sessionTmp : mCallSessions) {
                if (sessionTmp.getSessionId() != callSession.getSessionId()) {
                    HwLogUtil.e(TAG, "updateEcdhEncryptInfo fail, has other call");
                    callSession.setDisconnectCause(29);
                    rejectCall(callSession);
                    return true;
                }
            }

            // Whatever the renewal result the incoming call is rejected: cause 20 on success, 29
            // on failure, and 29 when the request returns 1 at once.
            int ret = HwVoipManager.getInstance().updateEcdhEncryptInfo(new HwVoipManager.ResultCallback() {
                @Override
                public void onFail(int errorCode, String reason) {
                    HwLogUtil.e(TAG, "updateEcdhEncryptInfo fail, reason:" + reason);
                    callSession.setDisconnectCause(29);
                    rejectCall(callSession);
                }

                @Override
                public void onSuccess() {
                    HwLogUtil.i(TAG, "updateEcdhEncryptInfo success");
                    callSession.setDisconnectCause(20);
                    rejectCall(callSession);
                }
            });

            if (ret == 1) {
                HwLogUtil.e(TAG, "updateEcdhEncryptInfo fail");
                callSession.setDisconnectCause(29);
                rejectCall(callSession);
            }

            return true;
        }

        return false;
    }

    /**
     * The filter reports through this callback; the boolean is passed as the reject flag of
     * handleFilterCompleted.
     */
    private CallFilterResultCallback mFilterResultCallback =
            (session, isCompleted) -> {
                HwLogUtil.d(TAG, "onCallFilteringComplete: " + isCompleted);
                handleFilterCompleted(session, isCompleted);
            };

    /**
     * On a policy change the policy is pushed to the VoIP manager and the complex rtx ability bits
     * are recomputed and uploaded if needed.
     */
    private SharedPreferencesUtils.RtxPolicyListener mRtxPolicyListener =
            new SharedPreferencesUtils.RtxPolicyListener() {
        @Override
        public void onRtxPolicyChanged() {
            HwLogUtil.i(TAG, "onRtxPolicyChanged.");
            HwVoipManager.getInstance().setTrsRtxPolicy();
            updateComplexRtxAbility();
        }
    };

    /**
     * Reacts to key events from the VoIP manager: a token update renews keys at once when no call
     * exists, else defers through mIsNeedUpdateEncyptKey; lost ECDH info renews at once whatever
     * calls exist.
     */
    private HwVoipManager.IVoipEventListener miVoipEventListener = new HwVoipManager.IVoipEventListener() {
        @Override
        public void onComTokenUpdated() {
            // The app can switch off renewal on token update through HwCallApi; then nothing is
            // renewed or deferred.
            if (!HwCallApi.isUpdateEcdhEncryptInfo()) {
                HwLogUtil.i(TAG, "app set not update ecdh encrypt info when comtoken updated");
                return;
            }

            if (mCallSessions.isEmpty()) {
                HwLogUtil.i(TAG, "updateEcdhEncryptInfo for comtoken updated.");
                HwVoipManager.getInstance().updateEcdhEncryptInfo(null);
            } else {
                mIsNeedUpdateEncyptKey = true;
            }
        }

        @Override
        public void onUserEcdhInfoLost() {
            HwLogUtil.i(TAG, "onUserEcdhInfoLost update ecdhEncrypt info");
            HwVoipManager.getInstance().updateEcdhEncryptInfo(null);
        }
    };

    /**
     * getInstance
     *
     * @return CallManager CallManager
     */
    public static CallManager getInstance() {
        // Double-checked locking: the unsynchronised read skips the lock once the instance exists,
        // and the second check inside stops two threads from each creating one.
        if (sInstance == null) {
            synchronized (CallManager.class) {
                if (sInstance == null) {
                    sInstance = new CallManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * destroy
     */
    public static void destroy() {
        // Only the media engine is destroyed; the singleton, its sessions and its listeners stay.
        sMediaManager.destroyRtxEngine();
    }

    /**
     * Compares the session's local key version with the version the caller used for our key; on a
     * match the mismatch count is reset and true returned, otherwise false is returned and
     * rejection is arranged.
     */
    private boolean checkPublicKey(final HwCallSession callSession, InviteCmd inviteCmd) {
        int localKeyVersion = callSession.getLocalKeyVersion();
        int calleePubKeyVer = inviteCmd.getCalleePubKeyVer();
        if (localKeyVersion != calleePubKeyVer) {
            HwLogUtil.w("CallManager", "handleOnIncoming encrypt version is not match. local version=" + localKeyVersion + ", inviteCmd version=" + calleePubKeyVer);
            // When checkAndUpdateEcdhEncryptInfo did not act, the call is rejected after 200 ms,
            // unless it reached state 7 in the meantime.
            if (!checkAndUpdateEcdhEncryptInfo(callSession)) {
                // Reject the call a little later unless it has already been disconnected
                this.mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // State 7 is the state setCallState gives on disconnect; the session is
                        // added to the set first so setCallState notifies listeners and
                        // removeCallSession finds it.
                        if (callSession.getState() != 7) {
                            CallManager.this.mCallSessions.add(callSession);
                            callSession.setDisconnectCause(20);
                            CallManager.this.rejectCall(callSession);
                        }
                    }
                }, DELAY_TIME_FOR_MISMATCH);
            }
            return false;
        }
        this.mEncryptMismatchCount = 0;
        return true;
    }

    /**
     * Copies the display type last recorded on the remote info into the session and fires the
     * change only when it differs.
     */
    private void doDisplayModeChange(String remoteCommId, HwCallSession callSession) {
        RemoteCallInfo deviceInfo = getRemoteCallInfoByComId(remoteCommId);
        if (deviceInfo == null || callSession == null) {
            return;
        }
        int remoteDisplayType = deviceInfo.getRemoteDisplayType();
        HwLogUtil.d("CallManager", "doDisplayModeChange " + remoteDisplayType);
        if (callSession.getRemoteDisplayType() != remoteDisplayType) {
            callSession.setRemoteDisplayType(remoteDisplayType);
            onRemoteDisplayModeChanged(callSession);
        }
    }

    /**
     * Returns the first remote info with this com id across all sessions, or null for an empty id
     * or no match.
     */
    private RemoteCallInfo getRemoteCallInfoByComId(String comId) {
        if (TextUtils.isEmpty(comId)) {
            return null;
        }
        for (HwCallSession session : this.mCallSessions) {
            if (session.getRemoteCallInfos() == null) {
                continue;
            }
            for (RemoteCallInfo remoteCallInfo : session.getRemoteCallInfos()) {
                if (comId.equals(remoteCallInfo.getDeviceComId())) {
                    HwLogUtil.d("CallManager", "getRemoteCallInfoByComId - remoteCallInfo: " + remoteCallInfo);
                    return remoteCallInfo;
                }
            }
        }
        return null;
    }

    /**
     * Returns -1 to let the call go ahead, including when the remote profile is missing or does
     * not parse; 7 when the session com id equals the local one, 31 or 30 for unsupported remote
     * features.
     */
    private int checkRemoteCallInfoIsValid(HwCallSession session, RemoteCallInfo remoteCallInfo) {
        if (this.mLocalCommunicationId.equals(session.getCommunicationId())) {
            HwLogUtil.e("CallManager", "initiateCall, the local comId equals remote comId");
            return 7;
        }
        session.setDeviceType(remoteCallInfo.getDeviceType());
        String profile = remoteCallInfo.getProfile();
        if (profile == null) {
            return -1;
        }
        ProfileEntity profileEntity = GsonUtils.parseObject(profile, ProfileEntity.class);
        if (profileEntity == null) {
            HwLogUtil.w("CallManager", "initiateCall, failed to parseObject remoteProfile.");
            return -1;
        }
        session.setPeerSupportCallService(profileEntity.getSupportCallFeature());
        long localSupportCallService = getSupportCallService();
        // Remote bit 0x100 needs local bit 0x80: remote 0x100 with local 0 gives 31, while remote
        // 0x140 with local 0x80 passes this test and gives 30 from the 0x40 check.
        if ((profileEntity.getSupportCallFeature() & 0x100L) != 0 && (localSupportCallService & 0x80L) == 0) {
            HwLogUtil.e("CallManager", "initiateCall, the local device does not support the 1v1 frame mode.");
            return 31;
        } else if ((0x40L & profileEntity.getSupportCallFeature()) == 0) {
            return -1;
        } else {
            HwLogUtil.e("CallManager", "initiateCall, the remote device cannot be push started.");
            return 30;
        }
    }

    /**
     * The config lookup fills the object passed in; its fields stay at their defaults when nothing
     * matches.
     */
    private UspHiCfg.DecisionConfigInfo getVideoCfgInfo(int type, int subType, int index) {
        UspHiCfg.DecisionConfigInfo configInfo = new UspHiCfg.DecisionConfigInfo();
        UspHiCfg.getDecisionConfigBaseInfo(type, subType, index, configInfo);
        return configInfo;
    }

    /**
     * State 5 is the state onCallActive sets.
     */
    private HwCallSession getSessionUserOfflineForOpenCall() {
        return getCallSessionByState(5);
    }

    /**
     * Only when the caller's account equals the one read from config keys 16 and 1 does this ask
     * the server for the caller's device, to set whether the remote vibrates alike.
     */
    private void getCallerDeviceInfo(final HwCallSession callSession) {
        if (callSession == null || TextUtils.isEmpty(callSession.getRemoteAccountId())) {
            return;
        }
        String localAccountId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 1);
        if (!callSession.getRemoteAccountId().equals(localAccountId)) {
            return;
        }
        HwLogUtil.i("CallManager", "caller is same account with callee, check caller vibration policy");
        List<String> remoteIds = new ArrayList<>();
        remoteIds.add(callSession.getRemoteAccountId());
        final String remoteComId = callSession.getCommunicationId();
        GetRemoteDevInfoEntityV3 request = HiCallUtil.getRemoteDevInfoReq(null, remoteIds, QueryTypeEnum.ACCOUNT_ID);
        // Asynchronous: if the answer has not arrived when the call becomes active,
        // updateRemoteSameVibration decides from the device type instead.
        HwVoipManager.getInstance().getRemoteDeviceInfo(null, request, new IResponseCallback() {
            @Override // com.huawei.caas.common.IResponseCallback
            public void onRequestSuccess(int statusCode, Object data) {
                List<RemoteDevInfoEntityV3> infoList;
                // Parsed with operation code 14; any status other than 20000 leaves the vibration
                // setting unset.
                ParsedResponse parsedResponse = HwVoipManager.parseResponse(14, statusCode, data);
                if (parsedResponse == null || parsedResponse.getResponseResult() == null
                        || parsedResponse.getNumbericStatusCode() != 20000) {
                    return;
                }
                Object result = parsedResponse.getResponseResult();
                if (result instanceof List) {
                    infoList = (List) result;
                } else {
                    infoList = null;
                }
                if (infoList == null) {
                    return;
                }
                RemoteDeviceEntity remoteDevice = CallManager.this.getRemoteDeviceEntity(infoList, remoteComId);
                if (remoteDevice == null) {
                    HwLogUtil.e("CallManager", "callee query caller device info not found");
                    return;
                }
                PolicyEntity policy = remoteDevice.getPolicy();
                if (policy == null) {
                    return;
                }
                boolean isNeedVibrate = false;
                // Same-vibration policy or a private device both mean the remote counts as
                // vibrating alike.
                if (policy.isSameVibration() || remoteDevice.isPrivate()) {
                    isNeedVibrate = true;
                }
                HwLogUtil.i("CallManager", "caller vibration policy: " + isNeedVibrate);
                callSession.setIsRemoteSameVibration(isNeedVibrate);
            }

            @Override // com.huawei.caas.common.IResponseCallback
            public void onRequestFailure(int statusCode, Object data) {
                HwLogUtil.e("CallManager", "callee query caller device info failed");
            }
        });
    }

    /**
     * Scans the device lists for the com id; it returns null at the first entry whose device list
     * is empty, without looking at later entries.
     */
    private RemoteDeviceEntity getRemoteDeviceEntity(List<RemoteDevInfoEntityV3> infoList, String remoteDeviceComId) {
        for (RemoteDevInfoEntityV3 info : infoList) {
            List<RemoteDeviceEntity> devices = info.getDeviceList();
            if (devices == null || devices.isEmpty()) {
                return null;
            }
            for (RemoteDeviceEntity device : devices) {
                String deviceComId = device.getDeviceComId();
                if (deviceComId != null && deviceComId.equals(remoteDeviceComId)) {
                    return device;
                }
            }
        }
        return null;
    }

    /**
     * The success path parses the body twice, first into ParsedResponse and then its jsonData into
     * RtxTokenEntity, and fills the extra info with user ids and tokens in the same order.
     */
    private IResponseCallback getRtxResponseCallback(final HwCallSession callSession, final RtxExtraInfo rtxExtraInfo) {
        return new IResponseCallback() {
            @Override // com.huawei.caas.common.IResponseCallback
            public void onRequestSuccess(int statusCode, Object data) {
                HwLogUtil.i("CallManager", "getRtxToken - sucess, statusCode: " + statusCode);
                if (!(data instanceof String)) {
                    HwLogUtil.e("CallManager", "getRtxToken - response is not string.");
                    return;
                }
                ParsedResponse response = GsonUtils.parseObject((String) data, ParsedResponse.class);
                if (response == null) {
                    HwLogUtil.e("CallManager", "getRtxToken - response is null.");
                    return;
                }
                RtxTokenEntity rtxTokenEntity = GsonUtils.parseObject(GsonUtils.parseJsonString(response.getJsonData()), RtxTokenEntity.class);
                if (rtxTokenEntity == null) {
                    HwLogUtil.e("CallManager", "getRtxToken - rtxTokenEntity is null");
                    return;
                }
                List<String> userIdList = new ArrayList<>();
                List<String> tokenList = new ArrayList<>();
                for (RtxTokenInfo tokenInfo : rtxTokenEntity.getRtxTokenList()) {
                    userIdList.add(tokenInfo.getUserId());
                    tokenList.add(tokenInfo.getToken());
                }
                rtxExtraInfo.setAppId(rtxTokenEntity.getAppId());
                rtxExtraInfo.setRtnUserIdList(userIdList);
                rtxExtraInfo.setTokenList(tokenList);
                // Only a fully parsed response replaces the session's extra info; any parse
                // failure keeps what getRtxToken stored.
                callSession.setRtxExtraInfo(rtxExtraInfo);
                CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL,
                        CaasTracePoint.build(CaasTracePoint.TypeEnum.END, "getRtxToken")
                        .setFuncName("CallManager#getRtxToken onRequestSuccess").putValue("statusCode", statusCode));
            }

            @Override // com.huawei.caas.common.IResponseCallback
            public void onRequestFailure(int statusCode, Object data) {
                HwLogUtil.e("CallManager", "getRtxToken - failed, statusCode: " + statusCode);
                CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL,
                        CaasTracePoint.build(CaasTracePoint.TypeEnum.END, "getRtxToken")
                        .setFuncName("CallManager#getRtxToken onRequestFailure").putValue("statusCode", statusCode));
            }
        };
    }

    /**
     * Runs 20 s after an answer seen in state 3; a session still in state 3 then is ended with
     * fault reason 2, which sets cause 32.
     */
    private void checkUserJoined(HwCallSession callSession) {
        if (callSession == null) {
            return;
        }
        if (callSession.getState() == 3) {
            HwLogUtil.w("CallManager", "checkUserJoined state fail, ssID: " + callSession.getSessionId() + " state: " + callSession.getState());
            reportFaultAndTerminate(2, callSession);
        }
    }

    /**
     * Used when the local profile config is empty: fetches own devices from the server and passes
     * the profile of the entry matching the stored device id and device type to
     * updateProfileForRtx.
     */
    private void getProfileForUpdateRtxProfile() {
        HwLogUtil.d("CallManager", "getProfileForUpdateRtxProfile");
        final String deviceId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getDeviceId(HwCaasEngine.getContext()));
        if (deviceId == null) {
            HwLogUtil.e("CallManager", "getProfileForUpdateRtxProfile fail, deviceId is null");
            return;
        }
        final AccountIdEntity accountIdEntity = makeAccountIdEntity();
        // getOwnDevices returns non-zero when the request could not be sent; then no callback
        // follows.
        if (HwVoipManager.getInstance().getOwnDevices("", accountIdEntity, new IResponseCallback() {
            @Override // com.huawei.caas.common.IResponseCallback
            public void onRequestSuccess(int statusCode, Object data) {
                ParsedResponse response = HwVoipManager.parseResponse(4, statusCode, data);
                if (response == null) {
                    HwLogUtil.e("CallManager", "getProfileForUpdateRtxProfile fail, parseResponse is null");
                } else if (!(response.getResponseResult() instanceof DevInfoEntity)) {
                    HwLogUtil.e("CallManager", "getProfileForUpdateRtxProfile fail, DevInfoEntity is wrong");
                } else {
                    List<DeviceEntity> deviceList = ((DevInfoEntity) response.getResponseResult()).getDeviceList();
                    if (deviceList == null || deviceList.size() == 0) {
                        HwLogUtil.e("CallManager", "getProfileForUpdateRtxProfile fail, deviceList is empty");
                        return;
                    }
                    for (DeviceEntity device : deviceList) {
                        if (deviceId.equals(device.getDeviceId()) && accountIdEntity.getDeviceType().intValue() == device.getDeviceType()) {
                            ProfileEntity profileEntity = device.getProfile();
                            CallManager.this.updateProfileForRtx(profileEntity);
                            return;
                        }
                    }
                    HwLogUtil.e("CallManager", "getProfileForUpdateRtxProfile fail, no match device");
                }
            }

            @Override // com.huawei.caas.common.IResponseCallback
            public void onRequestFailure(int statusCode, Object data) {
                HwLogUtil.e("CallManager", "getProfileForUpdateRtxProfile fail, getOwnDevices status code:" + statusCode);
            }
        }) != 0) {
            HwLogUtil.e("CallManager", "getProfileForUpdateRtxProfile fail, getOwnDevices fail");
        }
    }

    /**
     * Replays queued transfer commands whose indication is accept, removes them from the list
     * CallMigrateManager returned, keeps the rest, then lets resetTransferCall tidy the transfer
     * fields.
     */
    private void handleBlockedTransferCmd(HwCallSession pSession) {
        List<CallTransferCmd> blocedCmdList = callMigrateManager.getBlockedTransferCmdList();
        HwLogUtil.d("CallManager", "onUserJoined blocedCmdList =" + blocedCmdList.size());
        if (blocedCmdList.isEmpty()) {
            resetTransferCall(pSession);
            return;
        }
        Iterator<CallTransferCmd> iterator = blocedCmdList.iterator();
        while (iterator.hasNext()) {
            CallTransferCmd callTransferCmd = iterator.next();
            HwLogUtil.d("CallManager", "onUserJoined callTransferCmd =" + callTransferCmd.toString());
            if (callTransferCmd.getTransferIndication() == CallTransferCmd.CTIndication.TRANSFER_ACCEPT.getValue()) {
                HiCallManager.callTransfer(callTransferCmd);
                iterator.remove();
            }
        }
        resetTransferCall(pSession);
    }

    /**
     * Sends invites for the session: to one remote when remoteCallInfo is given, as the encryption
     * retry does, otherwise to every remote; the invite map is cleared first either way.
     */
    private void doInvite(HwCallSession session, RemoteCallInfo remoteCallInfo) {
        List<RemoteCallInfo> infoList = session.getRemoteCallInfos();
        if (infoList == null) {
            HwLogUtil.w("CallManager", "doInvite remoteCallInfos is null.");
            return;
        }
        this.mInviteCmdMap.clear();
        InviteCmd.ActionType actionType = InviteCmd.ActionType.MASTER_DEVICE;
        // Slave device action type is used for every invite once the session has more than one
        // remote.
        if (infoList.size() > 1) {
            actionType = InviteCmd.ActionType.SLAVE_DEVICE;
        }
        if (remoteCallInfo != null) {
            HwLogUtil.i("CallManager", "doInvite specialRemoteInfo.");
            InviteCmd inviteCmd = assembleInviteCmd(session, remoteCallInfo, actionType);
            this.mInviteCmdMap.put(remoteCallInfo, inviteCmd);
            HiCallManager.invite(session, inviteCmd);
            return;
        }
        for (RemoteCallInfo info : infoList) {
            InviteCmd inviteCmd = assembleInviteCmd(session, info, actionType);
            this.mInviteCmdMap.put(info, inviteCmd);
            HiCallManager.invite(session, inviteCmd);
        }
    }

    /**
     * Callee-side join handling: a finished transfer in state 10 becomes active, state 9 records
     * transfer state 6 when the joined id is the transfer source, and any other state goes active
     * and sends decision join notices.
     */
    private void handleJoinRoomForCallee(String comId, HwCallSession session) {
        if (session.getState() == 10) {
            if (session.getTransferState() == 5) {
                onCallActive(session);
            }
        } else if (session.getState() == 9) {
            if (comId.equals(session.getTransferFromCommId())) {
                callMigrateManager.setCallTransferState(6, session);
            }
        } else {
            onCallActive(session);
            if (this.mIsDecisionStart) {
                Intent decisionIntent = new Intent();
                decisionIntent.putExtra("media_objId", sMediaManager.getMediaObjId());
                decisionIntent.putExtra("engine_objId", sMediaManager.getEngineObjId());
                decisionIntent.putExtra("engine_type", sMediaManager.getEngineType());
                decisionIntent.putExtra("p2p_audio_rtp", sMediaManager.getP2pAudioRtpRecvFunc());
                decisionIntent.putExtra("p2p_audio_rtcp", sMediaManager.getP2pAudioRtcpRecvFunc());
                decisionIntent.putExtra("p2p_video_rtp", sMediaManager.getP2pVideoRtpRecvFunc());
                decisionIntent.putExtra("p2p_video_rtcp", sMediaManager.getP2pVideoRtcpRecvFunc());
                decisionIntent.putExtra("media_type", session.getType());
                List<RemoteCallInfo> remoteCallInfos = session.getRemoteCallInfos();
                if (remoteCallInfos != null) {
                    // One notice per remote, reusing the intent with its destination id replaced
                    // each time.
                    for (RemoteCallInfo remoteCallInfo : remoteCallInfos) {
                        decisionIntent.putExtra("dst_comId", remoteCallInfo.getDeviceComId());
                        notifyDecisionRtcJoinRoom(decisionIntent);
                    }
                }
            }
        }
    }

    /**
     * Ends a call that never got a room: sets the cause and state 7 and drops the session, without
     * sending any signalling.
     */
    private void disconnectCallBeforeCreateRoom(HwCallSession callSession, int disconnectCause) {
        callSession.setDisconnectCause(disconnectCause);
        setCallState(callSession, 7);
        removeCallSession(callSession);
    }

    /**
     * A second report after the timeout already showed the call finds mIsFiltering false and is
     * ignored.
     */
    private void handleFilterCompleted(HwCallSession session, boolean isReject) {
        if (this.mIsFiltering) {
            this.mIsFiltering = false;
            if (!isReject) {
                notifyCallIncoming(session);
            } else {
                HwLogUtil.i("CallManager", "reject call by call filter", true);
                session.setDisconnectCause(9);
                rejectCall(session);
            }
        }
    }

    /**
     * terminate sends cancel or bye for the current state, moves the session to state 7 and leaves
     * the channel; fault type 50 is then reported with the room status code.
     */
    private void handleCreateRoomFail(int createRoomCode, String errorMsg, HwCallSession session) {
        session.setDisconnectCause(23);
        terminate(session);
        setCallState(session, 7);
        boolean isCallerParty = true;
        if (session.getCallRole() == HwCallSession.CallRole.CALLEE || session.getCallRole() == HwCallSession.CallRole.CALLEE_TRANSFER_TARGET) {
            isCallerParty = false;
        }
        reportFaultEvent(50, createRoomCode, errorMsg, isCallerParty, session.getTraceId());
        removeCallSessionFromSet(session);
    }

    /**
     * Used for reject reasons without their own handler: that device is dropped with cause 16, and
     * the call ends only if it was the last remote.
     */
    private void handleInterflowGateWay(String remoteDevicComId, HwCallSession session) {
        terminateUnexpectedDevice(session, remoteDevicComId, 16, "");
    }

    /**
     * Room created: state 1, set by initiateCall, is the normal outgoing path that joins and
     * invites; states 9 and 10 are transfer paths that confirm or answer and join with the
     * transfer encoders; any other state only records the room.
     */
    private void handleCreateRoomSuccess(String roomId, HwCallSession session) {
        session.setCreateRoomSuccess(true);
        session.setRoomId(roomId);
        int state = session.getState();
        if (state != 1) {
            if (state == 9) {
                callMigrateManager.sendCallTransferResumeCnf(session);
                if (session.isSafeMode()) {
                    setCurrentE2eKeyToRtc(session);
                }
                joinChannelForTransfer(session);
            } else if (state == 10) {
                if (session.getTransferState() == 5) {
                    callMigrateManager.sendCallTransferResumeCnf(session);
                } else {
                    answerInternal(session, true);
                }
                if (session.isSafeMode()) {
                    setCurrentE2eKeyToRtc(session);
                }
                joinChannelForTransfer(session);
            }
        } else {
            this.mIsDecisionSupportDeviceType = decisionNotifyManager.isSupportP2PByDeviceType(session);
            // In safe mode, encrypt mode 2 and our local key must be set before joining; if the
            // key is refused the call ends with cause 1 and no invite is sent.
            if (session.isSafeMode()) {
                sMediaManager.setMediaEncryptMode(2);
                if (sMediaManager.setRtxLocalEncryptKey(session.getLocalEncKey()) != 0) {
                    HwLogUtil.e("CallManager", "setRtcLocalEncryptKey failed");
                    onCallDisconnected(session, 1);
                    return;
                }
            }
            HwLogUtil.d("CallManager", "join room is E2E encrypt: " + session.isSafeMode());
            // Join comes before invite, so the room exists when the callees answer and join it.
            joinRoom(session);
            invite(session, null);
        }
    }

    /**
     * A failed join during transfer (state 10) first sends a transfer bye with reason 41; the call
     * then ends with cause 24 and fault type 51 is reported.
     */
    private void handleJoinRoomFail(int joinRoomCode, String joinRoomMsg, HwCallSession session) {
        if (session.getState() == 10) {
            callMigrateManager.sendTransferByeCmd(session, 41);
        }
        onCallDisconnected(session, 24);
        boolean isCallerParty = true;
        if (session.getCallRole() == HwCallSession.CallRole.CALLEE || session.getCallRole() == HwCallSession.CallRole.CALLEE_TRANSFER_TARGET) {
            isCallerParty = false;
        }
        reportFaultEvent(51, joinRoomCode, joinRoomMsg, isCallerParty, session.getTraceId());
    }

    /**
     * Handles a user joining an open call while ringing: first pass notes whether any remote
     * answered; second marks every remote joined, applies the answered media type, and cancels the
     * remotes that did not answer when one did.
     */
    private void handleCalleeUserJoinedForOpenCall(HwCallSession callSession) {
        onCallActive(callSession);
        int callMediaType = callSession.getType();
        List<RemoteCallInfo> remoteCallInfoList = callSession.getRemoteCallInfos();
        if (remoteCallInfoList == null) {
            HwLogUtil.w("CallManager", "handleCalleeUserJoinedForOpenCall remoteCallInfoList is null.");
            return;
        }
        List<RemoteCallInfo> needRemoveDeviceInfoList = new ArrayList<>(remoteCallInfoList.size());
        boolean isOtherDeviceAnswered = false;
        Iterator<RemoteCallInfo> it = remoteCallInfoList.iterator();
        while (it.hasNext()) {
            if (it.next().isAnswered()) {
                isOtherDeviceAnswered = true;
            }
        }
        Iterator<RemoteCallInfo> it2 = remoteCallInfoList.iterator();
        while (it2.hasNext()) {
            RemoteCallInfo remoteCallInfo = it2.next();
            remoteCallInfo.setIsUserJoined(true);
            int answeredType = remoteCallInfo.getAnsweredMediaType();
            if (remoteCallInfo.isAnswered()) {
                if (callMediaType != answeredType) {
                    onCallTypeChanged(callSession, answeredType);
                }
                callSession.setDeviceType(remoteCallInfo.getDeviceType());
            } else if (isOtherDeviceAnswered) {
                CancelCmd cmd = new CancelCmd();
                cmd.setRemoteDeviceComId(remoteCallInfo.getDeviceComId());
                cmd.setCancelReason(CancelCmd.CancelReason.CALLEE_ANSWERED.getValue());
                sendCancelAndNotifyDecision(cmd);
                needRemoveDeviceInfoList.add(remoteCallInfo);
            }
        }
        if (!needRemoveDeviceInfoList.isEmpty()) {
            remoteCallInfoList.removeAll(needRemoveDeviceInfoList);
        }
    }

    /**
     * Forwards with audio API 0.
     */
    @Deprecated
    public static void init(Context sContext, int localPort, EGLContext sharedContext) {
        init(sContext, localPort, sharedContext, 0);
    }

    /**
     * Caller-side join: state 7 means the call ended before the join finished, so the room is left
     * at once; state 9 records transfer state 6 when the joined id is the transfer source.
     */
    private boolean handleJoinRoomForCaller(String comId, HwCallSession callSession) {
        int callState = callSession.getState();
        if (callState == 7) {
            sMediaManager.leaveRoom();
            return true;
        } else if (callState == 9) {
            if (comId.equals(callSession.getTransferFromCommId())) {
                callMigrateManager.setCallTransferState(6, callSession);
            }
            return true;
        } else {
            if (mIsDecisionStart) {
                // With decision on, one call start notice goes out for each invite this side sent.
                for (Map.Entry<RemoteCallInfo, InviteCmd> entry : this.mInviteCmdMap.entrySet()) {
                    notifyDecisionCallStart(entry.getValue(), this.mLocalCallInfo.getLocalProfile(), entry.getKey(), true);
                }
            }
            return false;
        }
    }

    private void handleJoinRoomSuccess(HwCallSession callSession, String comId) {
        boolean isFinish = true;
        // Type 1 is the type setInviteCommonParam sends as the video profile; the local surface is
        // set up unless the session is finishing a transfer (state 10, transfer state 5).
        if (callSession.getType() == 1) {
            if (callSession.getState() != 10 || callSession.getTransferState() != 5) {
                isFinish = false;
            }
            if (!isFinish) {
                onSetupLocalSurface();
                sMediaManager.setVideoCameraRotate();
            }
        }
        // Marked in room before role handling, so a later disconnect leaves the room instead of
        // only deleting it.
        callSession.setInRoom(true);
        switch (callSession.getCallRole()) {
            case CALLER:
                handleJoinRoomForCaller(comId, callSession);
                break;
            case CALLEE:
                handleJoinRoomForCallee(comId, callSession);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true to keep the call: an active call (state 5) ignores the bye, and a caller keeps
     * going while other remotes remain after dropping the ones matching the bye's com id.
     */
    private boolean handleOnByeForUserOffline(ByeCmd byeCmd, HwCallSession callSession) {
        if (callSession.getState() == 5) {
            return true;
        }
        if (callSession.getCallRole() == HwCallSession.CallRole.CALLER) {
            List<RemoteCallInfo> remoteCallInfoList = callSession.getRemoteCallInfos();
            List<RemoteCallInfo> remoteCallInfoListToRemove = new ArrayList<>(remoteCallInfoList.size());
            for (RemoteCallInfo remoteCallInfo : remoteCallInfoList) {
                String remoteCommId = remoteCallInfo.getDeviceComId();
                if (!TextUtils.isEmpty(remoteCommId) && remoteCommId.equals(byeCmd.getRemoteDeviceComId())) {
                    remoteCallInfoListToRemove.add(remoteCallInfo);
                    HiCallManager.terminated(remoteCommId);
                }
            }
            remoteCallInfoList.removeAll(remoteCallInfoListToRemove);
            if (!remoteCallInfoList.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the remote info and session from an incoming invite and runs admission; true means
     * the call was accepted for ringing and onInvite then sends alerting.
     */
    private boolean handleOnIncoming(InviteCmd inviteCmd) {
        if (inviteCmd == null) {
            return false;
        }
        String callerCommId = inviteCmd.getCallerDeviceComId();
        if (TextUtils.isEmpty(callerCommId)) {
            return false;
        }
        String callerPhoneNumber = inviteCmd.getCallerPhoneNumber();
        // With hide flag 1 the caller number is replaced by its SHA-256 hash before use.
        if (inviteCmd.getHidePhoneNumberFlag() == 1) {
            callerPhoneNumber = Sha256Util.encrypt(callerPhoneNumber);
        }
        RemoteCallInfo remoteCallInfo = new RemoteCallInfo(callerPhoneNumber,
                RemoteCallInfo.CallType.HICALL_DEVICE.getValue(), callerCommId);
        setRemoteProfileProperties(inviteCmd, remoteCallInfo);
        List<RemoteCallInfo> remoteInfoList = new CopyOnWriteArrayList<>();
        remoteInfoList.add(remoteCallInfo);
        // Recorded before admission, so a rejected invite stays in the map until the map is next
        // cleared.
        this.mInviteCmdMap.put(remoteCallInfo, inviteCmd);
        HwCallSession callSession = new HwCallSession(inviteCmd.getRequireCapabilityProfile(), remoteInfoList, new Intent());
        callSession.setCalleePhoneNumber(inviteCmd.getCalleePhoneNumber());
        callSession.setRemoteAccountId(inviteCmd.getRemoteAccountId());
        callSession.setTraceId(inviteCmd.getTraceId());
        // Compared after any hashing, so a hidden number never equals the emergency value here.
        if ("+86110".equals(callerPhoneNumber)) {
            callSession.setDisconnectCause(22);
            rejectCall(callSession);
            return false;
        } else if (!setCallSessionProperties(inviteCmd, remoteCallInfo, callSession, callerCommId, callerPhoneNumber) || !updateCallSessions(callSession, callerCommId)) {
            return false;
        } else {
            callSession.updateNetOptFlags(inviteCmd.getNetOptFlags());
            String
                    localProfile = UspCfg.getString(UspSys.getInitialInstanceId(), 15, 3);
            // Local profile comes from config keys 15 and 3, the same value
            // updateComplexRtxAbility parses.
            cfgMediaParamsToRtc(localProfile, remoteCallInfo);
            getCallerDeviceInfo(callSession);
            filterIncomingCall(callSession);
            // Token type 5 for multi-stream and 4 otherwise, the same values calculateChannelType
            // returns for those cases.
            getRtxToken(callSession, callSession.isMutiStreamEnabled() ? 5 : 4);
            notifyDecisionCallStart(inviteCmd, localProfile, null, false);
            NetOptStub.getInstance().onCallStateChanged(4, callSession);
            return true;
        }
    }

    /**
     * Callee reject with reason 21: other unanswered remotes get a cancel with CALLEE_REJECT and
     * the call ends; the scan stops at the first remote that already answered, and then the call
     * is kept.
     */
    private void handleOnRejectForCallReject(RejectCmd rejectCmd, String remoteCommId, HwCallSession callSession) {
        List<RemoteCallInfo> remoteCallInfos = callSession.getRemoteCallInfos();
        if (remoteCallInfos == null) {
            HwLogUtil.w("CallManager", "handleOnRejectForCallReject remoteCallInfoList is null.");
            return;
        }
        List<RemoteCallInfo> remoteRejectInfos = new ArrayList<>(remoteCallInfos.size());
        boolean isAnswered = false;
        for (RemoteCallInfo remoteCallInfo : remoteCallInfos) {
            if (remoteCallInfo.isAnswered()) {
                isAnswered = true;
                break;
            } else if (!remoteCommId.equals(remoteCallInfo.getDeviceComId())) {
                CancelCmd cancelCmd = new CancelCmd();
                cancelCmd.setRemoteDeviceComId(remoteCallInfo.getDeviceComId());
                cancelCmd.setCancelReason(CancelCmd.CancelReason.CALLEE_REJECT.getValue());
                sendCancelAndNotifyDecision(cancelCmd);
                remoteRejectInfos.add(remoteCallInfo);
            }
        }
        if (!isAnswered) {
            remoteCallInfos.removeAll(remoteRejectInfos);
            notifyDecisionCallEnd(remoteCommId);
            onCallDisconnected(callSession, HiCallUtil.sublayerReasonToDisconnectCause(
                    rejectCmd.getReasonCode()), rejectCmd.getReasonDescription());
        }
    }

    /**
     * Encryption mismatch reject: while retries remain for that com id, the remote's keys are
     * fetched again and a new invite is sent; when the fetch cannot be sent the call ends, and
     * without retries the device is dropped.
     */
    private boolean handleOnRejectForEncryptNotMatch(RejectCmd rejectCmd, String remoteCommId, HwCallSession callSession) {
        RemoteCallInfo rejectCallInfo;
        List<RemoteCallInfo> remoteCallInfos = callSession.getRemoteCallInfos();
        if (remoteCallInfos == null) {
            HwLogUtil.w("CallManager", "handleOnRejectForEncryptNotMatch remoteCallInfoList is null.");
            return false;
        } else if (TextUtils.isEmpty(remoteCommId)) {
            return false;
        } else {
            if (callSession.canRetryForNotMatch(remoteCommId)) {
                RemoteCallInfo matchedCallInfo = null;
                Iterator<RemoteCallInfo> it = remoteCallInfos.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    rejectCallInfo = it.next();
                    if (remoteCommId.equals(rejectCallInfo.getDeviceComId())) {
                        matchedCallInfo = rejectCallInfo;
                        break;
                    }
                }
                if (matchedCallInfo == null) {
                    return false;
                }
                callSession.incRetryTimesForMismatch(remoteCommId);
                if (!sendReinviteForEncNotMatch(callSession, matchedCallInfo)) {
                    notifyDecisionCallEnd(remoteCommId);
                    onCallDisconnected(callSession, HiCallUtil.sublayerReasonToDisconnectCause(rejectCmd.getReasonCode()));
                    return true;
                }
                // The fetch is underway, so the old signalling object for that com id is closed
                // and the reinvite replaces it.
                HiCallManager.terminated(remoteCommId);
                return false;
            } else {
                terminateUnexpectedDevice(callSession, remoteCommId, HiCallUtil.sublayerReasonToDisconnectCause(rejectCmd.getReasonCode()), "");
                return true;
            }
        }
    }

    /**
     * Busy-style rejects drop only that device; the call ends only if no remote is left.
     */
    private void handleOnRejectForUserBusy(RejectCmd rejectCmd, String remoteCommId, HwCallSession callSession) {
        terminateUnexpectedDevice(callSession, remoteCommId, HiCallUtil.sublayerReasonToDisconnectCause(
                rejectCmd.getReasonCode()), rejectCmd.getReasonDescription());
    }

    /**
     * isFinish is true only for state 10 with transfer state 5; remote surface setup is skipped
     * then.
     */
    private void handleOnUserJoined(String comId, HwCallSession callSession) {
        boolean isFinish = true;
        if (callSession.getState() != 10 || callSession.getTransferState() != 5) {
            isFinish = false;
        }
        // The else branch is state 10 with a transfer state other than 5: the session moves to
        // transferred state 9 and records transfer state 4 when this device is the source or
        // target.
        if (callSession.getState() != 10 || callSession.getTransferState() == 5) {
            // Resume or finished transfer goes to the migrate manager; a callee, or a caller
            // already active, does nothing; a caller still ringing handles the join as the
            // answering device.
            if (callSession.getState() == 9 || callSession.getTransferState() == 5) {
                callMigrateManager.handleOnUserJoinedForResumeCall(callSession);
                callMigrateManager.handleBlockedAnswerCmd(callSession, false);
            } else if (callSession.getCallRole() != HwCallSession.CallRole.CALLER
                    || callSession.getState() == 5) {
                HwLogUtil.d("CallManager", "Invalid condition.");
            } else {
                handleOnUserJoinedForCaller(comId, callSession);
            }
        } else {
            onCallTransferred(callSession);
            if (this.mLocalCommunicationId.equals(callSession.getTransferFromCommId())
                    || this.mLocalCommunicationId.equals(callSession.getTransferToCommId())) {
                callMigrateManager.setCallTransferState(4, callSession);
            }
            long startTime = callMigrateManager.getStartMigrateTime();
            if (startTime > 0) {
                HwLogUtil.d("CallManager", "transfer cost time:" + (System.currentTimeMillis() - startTime));
            }
            if (callSession.getTransferState() == 3) {
                callMigrateManager.handleBlockedAnswerCmd(callSession, true);
            }
        }
        HwLogUtil.d("CallManager", "onUserJoined callSession =" + callSession);
        if (!isFinish) {
            onSetupRemoteSurface(callSession);
        }
    }

    /**
     * The joined id becomes the session's com id and the peer's services and vibration come from
     * its profile; every other remote is cancelled with CALLEE_ANSWERED and its encrypt info
     * removed.
     */
    private void handleOnUserJoinedForCaller(String comId, HwCallSession callSession) {
        callSession.setCommunicationId(comId);
        setRemoteSupportCallService(callSession, comId);
        onCallActive(callSession);
        int sessionType = callSession.getType();
        Intent intent = new Intent();
        intent.putExtra("media_objId", sMediaManager.getMediaObjId());
        intent.putExtra("engine_objId", sMediaManager.getEngineObjId());
        intent.putExtra("engine_type", sMediaManager.getEngineType());
        intent.putExtra("p2p_audio_rtp", sMediaManager.getP2pAudioRtpRecvFunc());
        intent.putExtra("p2p_audio_rtcp", sMediaManager.getP2pAudioRtcpRecvFunc());
        intent.putExtra("p2p_video_rtp", sMediaManager.getP2pVideoRtpRecvFunc());
        intent.putExtra("p2p_video_rtcp", sMediaManager.getP2pVideoRtcpRecvFunc());
        intent.putExtra("media_type", sessionType);
        intent.putExtra("dst_comId", comId);
        notifyDecisionRtcUserJoin(intent);
        List<RemoteCallInfo> remoteCallInfos = callSession.getRemoteCallInfos();
        if (remoteCallInfos == null) {
            HwLogUtil.w("CallManager", "handleOnUserJoinedForCaller remoteCallInfoList is null");
            return;
        }
        List<RemoteCallInfo> remoteRejectInfos = new ArrayList<>(remoteCallInfos.size());
        for (RemoteCallInfo remoteCallInfo : remoteCallInfos) {
            if (comId.equals(remoteCallInfo.getDeviceComId())) {
                remoteCallInfo.setIsUserJoined(true);
                int answeredMediaType = remoteCallInfo.getAnsweredMediaType();
                if (sessionType != answeredMediaType && remoteCallInfo.isAnswered()) {
                    onCallTypeChanged(callSession, answeredMediaType);
                }
                callSession.setDeviceType(remoteCallInfo.getDeviceType());
            } else {
                CancelCmd cancelCmd = new CancelCmd();
                cancelCmd.setRemoteDeviceComId(remoteCallInfo.getDeviceComId());
                cancelCmd.setCancelReason(CancelCmd.CancelReason.CALLEE_ANSWERED.getValue());
                sendCancelAndNotifyDecision(cancelCmd);
                remoteRejectInfos.add(remoteCallInfo);
                removeRemoteEncryptInfo(callSession, remoteCallInfo.getDeviceComId());
            }
        }
        if (!remoteRejectInfos.isEmpty()) {
            remoteCallInfos.removeAll(remoteRejectInfos);
        }
    }

    /**
     * Registers the policy and VoIP listeners, pushes the rtx policy, then makes sure the SDK
     * ability bits and rtx ability bits in the cloud profile are current.
     */
    private void initInternal() {
        SharedPreferencesUtils.setRtxPolicyListener(this.mRtxPolicyListener);
        HwVoipManager.getInstance().addVoipEventListener(this.miVoipEventListener);
        HwVoipManager.getInstance().setTrsRtxPolicy();
        updateSdkProfile();
        updateComplexRtxAbility();
    }

    /**
     * Third-party calls of type 0 get the session id in lower-case hex as call index before
     * invites are built, so 255 becomes "ff".
     */
    private void invite(HwCallSession callSession, RemoteCallInfo remoteCallInfo) {
        if (callSession == null) {
            return;
        }
        HwLogUtil.i("CallManager", "invite callSession :" + callSession);
        if (callSession.isThirdPartyCallByType(0)) {
            callSession.getThirdPartyCallInfo().setCallIndex(
                    String.format(Locale.ROOT, "%x", Integer.valueOf(callSession.getSessionId())));
        }
        doInvite(callSession, remoteCallInfo);
    }

    /**
     * True only for type 0 calls, the audio profile in setInviteCommonParam, with dup audio
     * enabled and both Wi-Fi and cellular state 1.
     */
    private boolean isDupAudioOn(HwCallSession callSession) {
        return callSession.isEnableDupAudio() && HwNetNotifyManager.getInstance().mCurNetInfo.getWifiState() == 1
                && HwNetNotifyManager.getInstance().mCurNetInfo.getCellularState() == 1
                && callSession.getType() == 0;
    }

    /**
     * Reads the remote profile's feature bits; a missing or bad profile counts as 0, so dual link
     * is reported unsupported.
     */
    private static boolean isRemoteSupportDualLink(RemoteCallInfo remoteCallInfo) {
        long supportStandby = 0;
        ProfileEntity profileEntity = GsonUtils.parseObject(remoteCallInfo.getProfile(), ProfileEntity.class);
        if (profileEntity != null) {
            supportStandby = profileEntity.getSupportCallFeature();
        }
        return SupportCallFeature.isSupportByFlag(supportStandby, 2048);
    }

    /**
     * True when the id is one of the session's remote com ids or the transfer new-original id.
     */
    private boolean isUserIdExist(HwCallSession callSession, String userId) {
        List<RemoteCallInfo> remoteCallInfoList = callSession.getRemoteCallInfos();
        if (remoteCallInfoList != null) {
            for (RemoteCallInfo remoteCallInfo : remoteCallInfoList) {
                if (userId.equals(remoteCallInfo.getDeviceComId())) {
                    return true;
                }
            }
        }
        return userId.equals(callSession.getTransferNewOrigCommId());
    }

    /**
     * True only when the active network is connected and of type 1, ConnectivityManager.TYPE_WIFI.
     */
    private boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connManager == null) {
            return false;
        }
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnected() || activeNetwork.getType() != 1) {
            return false;
        }
        return true;
    }

    /**
     * On a successful join the keys are pushed to the media engine; a join that fails at once ends
     * the call with cause 1.
     */
    private void joinRoom(HwCallSession callSession) {
        String roomId = callSession.getRoomId();
        int sessionType = callSession.getType();
        int channelType = calculateChannelType(callSession);
        if (sMediaManager.joinRoom(roomId, channelType,
                sessionType, this.mIsDecisionSupportDeviceType, this.mIsDecisionStart, attachRtxExtraInfo(callSession, channelType)) == 0) {
            callSession.setStartJoinRoom(true);
            setLocalMediaKey(callSession);
            setRemotePubKey(callSession);
            return;
        }
        onCallDisconnected(callSession, 1);
    }

    /**
     * A room created but never joined is deleted, a joined room is left, and for causes 1, 3, 5, 6
     * and 10 each remote's signalling object is closed before the session is dropped.
     */
    private void leaveChannel(HwCallSession callSession) {
        HwLogUtil.d("CallManager", "leave channel");
        if (callSession == null) {
            return;
        }
        if (!callSession.isInRoom() && callSession.isCreateRoomSuccess()) {
            sMediaManager.deleteRoom();
        }
        if (callSession.isInRoom()) {
            callSession.setInRoom(false);
            sMediaManager.leaveRoom();
        }
        int disconnectCause = callSession.getDisconnectCause();
        if (disconnectCause == 1 || disconnectCause == 3 || disconnectCause == 10 || disconnectCause == 5 || disconnectCause == 6) {
            List<RemoteCallInfo> remoteCallInfoList = callSession.getRemoteCallInfos();
            if (remoteCallInfoList != null) {
                for (RemoteCallInfo remoteCallInfo : remoteCallInfoList) {
                    HiCallManager.terminated(remoteCallInfo.getDeviceComId());
                }
            }
        }
        removeCallSession(callSession);
    }

    /**
     * Account id and device id are kept encrypted in shared preferences and decrypted here.
     */
    private AccountIdEntity makeAccountIdEntity() {
        String accountName = CaasSecurityManager.decrypt(SharedPreferencesUtils.getAccountId(HwCaasEngine.getContext()));
        int deviceType = SharedPreferencesUtils.getDeviceType(HwCaasEngine.getContext());
        AccountIdEntity accountIdEntity = new AccountIdEntity();
        accountIdEntity.setAccountId(accountName);
        accountIdEntity.setDeviceType(deviceType);
        return accountIdEntity;
    }

    /**
     * Scenario 2 is used by updateProfileForRtx and 3 by updateSdkProfile.
     */
    private ModifyDevInfoEntity makeModifyDevInfoEntity(ProfileEntity profile, int scenario) {
        ModifyDevInfoEntity modifyDevInfoEntity = new ModifyDevInfoEntity();
        modifyDevInfoEntity.setAccountId(
                CaasSecurityManager.decrypt(SharedPreferencesUtils.getAccountId(HwCaasEngine.getContext())));
        modifyDevInfoEntity.setDeviceType(SharedPreferencesUtils.getDeviceType(HwCaasEngine.getContext()));
        modifyDevInfoEntity.setDeviceId(
                CaasSecurityManager.decrypt(SharedPreferencesUtils.getDeviceId(HwCaasEngine.getContext())));
        modifyDevInfoEntity.setProfile(profile);
        modifyDevInfoEntity.setScenario(scenario);
        return modifyDevInfoEntity;
    }

    /**
     * Listeners run on the caller's thread, which is the filter timeout's main thread when the
     * filter timed out.
     */
    private void notifyCallIncoming(HwCallSession hwCallSession) {
        HwLogUtil.d("CallManager", "notifyCallIncoming: " + hwCallSession);
        for (ICallInvitationListener callInvitationListener : this.mCallInvitationListeners) {
            callInvitationListener.onCallIncoming(hwCallSession);
        }
    }

    private void notifyDecisionCallActive() {
        if (!this.mIsDecisionStart) {
            return;
        }
        decisionNotifyManager.notifyDecisionCallActive();
    }

    /**
     * Sends the decision call start once the rtx engine is available; the first try runs on the
     * calling thread.
     */
    private void notifyDecisionCallStart(final InviteCmd inviteCmd, final String localProfileStr, final RemoteCallInfo remoteCallInfo, final boolean isCaller) {
        if (!this.mIsDecisionStart) {
            HwLogUtil.w("CallManager", "notifyDecisionCallStart skip as decision not start");
            return;
        }
        // Retries on the main handler until the RTX engine is available.
        new Runnable() {
            // Up to 5 retries 200 ms apart, so the notice is dropped when the engine is not ready
            // about one second after the first try.
            private static final int MAX_TRY = 5;
            private static final int TRY_INTERVAL = 200;
            private int mTryTimes = 0;

            @Override
            public void run() {
                if (CallManager.sMediaManager.isRtxAvailable()) {
                    CallManager.decisionNotifyManager.notifyDecisionCallStart(inviteCmd, localProfileStr, remoteCallInfo, isCaller, inviteCmd.getRequireCapabilityProfile(), CallManager.sMediaManager.getRtxEngine());
                    return;
                }
                int i = this.mTryTimes;
                if (i < MAX_TRY) {
                    this.mTryTimes = i + 1;
                    CallManager.this.mHandler.postDelayed(this, TRY_INTERVAL);
                    HwLogUtil.w("CallManager", "retry notifyDecisionCallStart TryTimes: " + this.mTryTimes);
                    return;
                }
                HwLogUtil.e("CallManager", "notifyDecisionCallStart fail.");
            }
        }.run();
    }

    private void notifyDecisionRtcJoinRoom(Intent intent) {
        if (!this.mIsDecisionStart) {
            return;
        }
        decisionNotifyManager.notifyDecisionRtcJoinRoom(intent);
    }

    private void notifyDecisionRtcNegDone(Intent intent) {
        if (!this.mIsDecisionStart) {
            return;
        }
        decisionNotifyManager.notifyDecisionRtcNegDone(intent);
    }

    private void notifyDecisionRtcUserJoin(Intent intent) {
        if (!this.mIsDecisionStart) {
            return;
        }
        decisionNotifyManager.notifyDecisionRtcUserJoin(intent);
    }

    /**
     * One media switch notice per remote, reusing the intent with its destination replaced.
     */
    private void notifyDecisionSwitchMedia(HwCallSession callSession) {
        if (!this.mIsDecisionStart) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("media_type", callSession.getType());
        List<RemoteCallInfo> remoteCallInfos = callSession.getRemoteCallInfos();
        if (remoteCallInfos != null) {
            for (RemoteCallInfo remoteCallInfo : remoteCallInfos) {
                intent.putExtra("dst_comId", remoteCallInfo.getDeviceComId());
                decisionNotifyManager.notifyDecisionSwitchMedia(intent);
            }
        }
    }

    private void notifyDecisionSwitchMulti(String remoteCommId) {
        if (!this.mIsDecisionStart) {
            return;
        }
        decisionNotifyManager.notifyDecisionSwitchMulti(remoteCommId);
    }

    private void notifyOnAnswerEvent(HwCallSession hwCallSession) {
        for (ICallDetailsChangeListener listener : this.mCallDetailsChangeListeners) {
            listener.onCallEvent(hwCallSession, "com.huawei.caas.event.EVENT_ON_ANSWER", null);
        }
    }

    /**
     * Marks the session active: decision notice, vibration fallback, state 5, start time set only
     * the first time, and a fresh 20-sample audio judge for calls that are not multi-party.
     */
    private void onCallActive(HwCallSession callSession) {
        if (callSession == null) {
            return;
        }
        HwLogUtil.d("CallManager", "onCallActive ..");
        notifyDecisionCallActive();

        updateRemoteSameVibration(callSession);
        setCallState(callSession, 5);

        if (0 == callSession.getActiveBeginTime()) {
            callSession.setActiveBeginTime(System.currentTimeMillis());
        }

        if (!callSession.isMultiParty()) {
            mAudioQualityJudge = new MediaManager.AudioQualityJudge<>(20);
        }
    }

    /**
     * 被叫振铃: 未接通时更新为振铃状态
     */
    private void onCallAlerting(HwCallSession callSession) {
        if (callSession == null) {
            return;
        }
        // An active call (state 5) is not moved back to alerting by a late alerting message.
        if (callSession.getState() == 5) {
            return;
        }
        setCallState(callSession, 3);
    }

    /**
     * Compares the public key the cloud holds for this device with the one stored locally: equal
     * sets the check state to 3, different uploads the local key; any parse failure or missing
     * device resets it to 0.
     */
    private void onGetOwnDevicesSuccess(int resultCode, Object result, String myCommunicationId, int deviceType) {
        Object obj = null;
        ParsedResponse response = HwVoipManager.parseResponse(4, resultCode, result);
        if (response == null) {
            HwLogUtil.e("CallManager", "check public key fail, parseResponse is null");
            mPublicKeyCheckState = 0;
            return;
        }
        obj = response.getResponseResult();
        if (!(obj instanceof DevInfoEntity)) {
            HwLogUtil.e("CallManager", "check public key fail, DevInfoEntity is wrong");
            mPublicKeyCheckState = 0;
            return;
        }
        List<DeviceEntity> deviceList = ((DevInfoEntity) obj).getDeviceList();
        if (deviceList == null || deviceList.size() == 0) {
            HwLogUtil.e("CallManager", "check public key fail, deviceList is empty");
            mPublicKeyCheckState = 0;
            return;
        }
        for (DeviceEntity deviceEntity : deviceList) {
            // The id passed in is the decrypted device id from onLocalPubKeyNotMatch, matched
            // against each device's id together with its device type.
            if (myCommunicationId.equals(deviceEntity.getDeviceId()) && deviceType == deviceEntity.getDeviceType()) {
                String deviceAppPublicKey = deviceEntity.getProfile().getPubKey();
                String appPublicKey = SharedPreferencesUtils.getEcdhPublicKey(sContext);
                if (!TextUtils.isEmpty(deviceAppPublicKey) && deviceAppPublicKey.equals(appPublicKey)) {
                    HwLogUtil.w("CallManager", "local and cloud's public keys is same");
                    mPublicKeyCheckState = 3;
                } else {
                    HwLogUtil.w("CallManager", "local and cloud's public keys is not same, upload public key");
                    updatePublicKey();
                }
                return;
            }
        }
        mPublicKeyCheckState = 0;
    }

    /**
     * Fired only for active sessions (state 5).
     */
    private void onInitiatorShareVideoStatusChanged(HwCallSession callSession) {
        if (callSession == null) {
            return;
        }
        int callSessionState = callSession.getState();
        if (callSessionState != 5) {
            HwLogUtil.w("CallManager", "onInitiatorShareVideoStatusChanged callSession state=" +
                    callSessionState);
            return;
        }
        for (ICallDetailsChangeListener callDetailsChangeListener : mCallDetailsChangeListeners) {
            callDetailsChangeListener.onInitiatorShareVideoStatusChanged(callSession);
        }
    }

    /**
     * Fired for any state except 7.
     */
    private void onRemoteDisplayModeChanged(HwCallSession callSession) {
        if (callSession == null) {
            return;
        }
        if (callSession.getState() == 7) {
            HwLogUtil.w("CallManager", "onRemoteDisplayModeChanged callSession is disconnected.");
            return;
        }
        for (ICallDetailsChangeListener callDetailsChangeListener : mCallDetailsChangeListeners) {
            callDetailsChangeListener.onRemoteDisplayModeChanged(callSession);
        }
    }

    /**
     * Sent as a named call event with the state in the Bundle, only for active sessions and
     * non-negative states.
     */
    private void onRemoteProjectionStateChanged(HwCallSession callSession, int remoteProjectionState) {
        if (callSession == null || remoteProjectionState < 0) {
            return;
        }
        int callSessionState = callSession.getState();
        if (callSessionState != 5) {
            HwLogUtil.w("CallManager", "onRemoteProjectionStateChanged callSession state=" +
                    callSessionState);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("remote_projection_state", remoteProjectionState);
        sendCallEvent(callSession, "com.huawei.caas.event.EVENT_REMOTE_PROJECTION_STATE_CHANGED",
                bundle);
    }

    /**
     * 对端用户video状态变化
     */
    private void onSetupRemoteSurface(HwCallSession callSession) {
        if (callSession == null) {
            HwLogUtil.e("CallManager", "onSetupRemoteSurface callSession is null");
            return;
        }
        HwLogUtil.i("CallManager", "onSetupRemoteSurface..");
        // Only tracked sessions reach the listeners.
        if (mCallSessions.contains(callSession)) {
            for (ICallDetailsChangeListener callDetailsChangeListener : mCallDetailsChangeListeners) {
                callDetailsChangeListener.onSetupRemoteSurface(callSession);
            }
        }
    }

    /**
     * Handles a user who joined but is not a listed remote: active or state 4 sessions only set up
     * the surface; states 1 and 3 first handle it as an answering callee.
     */
    private void onUserJoinedForOpenCall(HwCallSession callSession) {
        HwLogUtil.d("CallManager", "onUserJoinedForOpenCall.");
        int callSessionState = callSession.getState();
        switch (callSessionState) {
            case 4:
            case 5:
                onSetupRemoteSurface(callSession);
                break;
            case 1:
            case 3:
                handleCalleeUserJoinedForOpenCall(callSession);
                onSetupRemoteSurface(callSession);
                break;
            default:
                break;
        }
    }

    private void notifyOnUserJoined(HwCallSession callSession) {
        for (ICallDetailsChangeListener callDetailsChangeListener : mCallDetailsChangeListeners) {
            callDetailsChangeListener.onCallEvent(callSession, "com.huawei.caas.event.EVENT_ON_USER_JOINED", null);
        }
    }

    /**
     * Besides removing the session, this ends its trace with the disconnect cause, description and
     * state, so it should run once per session end.
     */
    private void removeCallSessionFromSet(HwCallSession callSession) {
        mCallSessions.remove(callSession);
        CaasTraceManager.getInstance().endTrace(new CaasTrace(callSession.getCaasTraceId()), CaasTracePoint.buildCloseTracePoint().setFuncName("CallManager#removeCallSessionFromSet").putValue("disconnectCause", callSession.getDisconnectCause()).putValue("disconnectCauseDesc", callSession.getDisconnectCauseDesc()).putValue("state", callSession.getState()));
    }

    /**
     * In a multi-remote call, the first entry that is this device itself is removed so we do not
     * invite ourselves.
     */
    private void removeLocalCallInfo(List<RemoteCallInfo> remoteCallInfoList) {
        List<RemoteCallInfo> localDevices = new ArrayList<>(remoteCallInfoList.size());
        for (RemoteCallInfo remoteCallInfo : remoteCallInfoList) {
            if (mLocalCommunicationId.equals(remoteCallInfo.getDeviceComId())) {
                localDevices.add(remoteCallInfo);
                break;
            }
        }
        if (localDevices.size() > 0) {
            remoteCallInfoList.removeAll(localDevices);
        }
    }

    /**
     * Reason 1 sets cause 25 and reports fault 57 with code 3 when audio was good and dup audio
     * on, else code 1; reason 2 sets cause 32 and reports; other reasons set cause 15 without a
     * report; then the call is terminated.
     */
    private void reportFaultAndTerminate(int reasonCode, HwCallSession callSession) {
        boolean isCaller = false;
        if (callSession.getCallRole() == HwCallSession.CallRole.CALLER) {
            isCaller = true;
        }
        if (reasonCode == 1) {
            callSession.setDisconnectCause(25);
            if ((null != mAudioQualityJudge) && (mAudioQualityJudge.isAudioQualityHigh()) &&
                    isDupAudioOn(callSession)) {
                reportFaultEvent(57, 3,
                        "", isCaller, callSession.getTraceId());
            } else {
                reportFaultEvent(57, reasonCode,
                        "", isCaller, callSession.getTraceId());
            }
        } else if (reasonCode == 2) {
            callSession.setDisconnectCause(32);
            reportFaultEvent(57, reasonCode,
                    "", isCaller, callSession.getTraceId());
        } else {
            callSession.setDisconnectCause(15);
        }

        callSession.setReasonCode(reasonCode);
        terminate(callSession);
        setCallState(callSession, 7);
        removeCallSession(callSession);
    }

    /**
     * After a complete transfer (state 9, transfer state not 5): plain completion makes the call
     * active and closes the link to the source, while mixed completion records the new original
     * device.
     */
    private void resetTransferCall(HwCallSession callSession) {
        int state = callSession.getState();
        if (state == 9
                && callSession.getTransferState() != 5
                && (callSession.getTransferType() == CallTransferType.TRANSFER_COMPLETELY
                || callSession.getTransferType() == CallTransferType.TRANSFER_COMPLETELY_MIXED)) {

            if (callSession.getTransferType() == CallTransferType.TRANSFER_COMPLETELY) {
                HwLogUtil.d("CallManager", "resetTransferCall when transfer completely.");
                onCallActive(callSession);
                callMigrateManager.setCallTransferState(-1, callSession);
                String transferFromCommId = callSession.getTransferFromCommId();
                // The source link is closed here only when this device is not the source itself.
                if (!TextUtils.isEmpty(mLocalCommunicationId) && !mLocalCommunicationId.equals(transferFromCommId)) {
                    HiCallManager.localTerminate(transferFromCommId);
                    removeRemoteEncryptInfo(callSession, transferFromCommId);
                }
                callSession.setTransferFromCommId(null);
                callSession.setTransferToCommId(null);
                callSession.setTransferOriginalCommId(null);
                resetTransferCallRole(callSession);
            } else if (callSession.getTransferType() == CallTransferType.TRANSFER_COMPLETELY_MIXED) {
                HwLogUtil.d("CallManager", "resetTransferCall when transfer mix.");
                if (!TextUtils.isEmpty(mLocalCommunicationId) &&
                        mLocalCommunicationId.equals(callSession.getTransferToCommId())) {
                    callSession.setTransferOriginalCommId(callSession.getCommunicationId());
                } else {
                    callSession.setTransferOriginalCommId(mLocalCommunicationId);
                }
            }
            callSession.setTransferType(null);
            callSession.setTransferNewOrigCommId(null);
            callSession.setTransferOrigToCommId(null);
        }
    }

    /**
     * The answer's public key wins when it differs from the profile's, and the media engine is
     * told the new key for that device.
     */
    private void reviseRemotePubKey(AnswerCmd answerCmd, RemoteCallInfo remoteCallInfo) {
        String remotePubKey = answerCmd.getCallerPubKey();
        if (TextUtils.isEmpty(remotePubKey)) {
            HwLogUtil.d("CallManager", "reviseRemotePubKey ignore, answerCmd remotePubKey is null.");
            return;
        }
        if (remotePubKey.equals(remoteCallInfo.getPubKey())) {
            return;
        }
        HwLogUtil.i("CallManager", "reviseRemotePubKey when answer publicKey conflict with remoteCallInfo.");
        remoteCallInfo.setPubKey(remotePubKey);
        sMediaManager.setRemotePubKey(remoteCallInfo.getDeviceComId(), remotePubKey);
    }

    /**
     * Sends alerting for an invite with a subscriber state: WAITING while an active call here or a
     * managed system call exists, DONOTDISTURB when a state 4 session's remote is on standby, else
     * FREE.
     */
    private void sendAlerting(InviteCmd inviteCmd, boolean autoAnswered) {
        AlertingCmd alertingCmd = new AlertingCmd();
        alertingCmd.setRemoteDeviceComId(inviteCmd.getCallerDeviceComId());
        boolean isActiveHasExist = hasActiveCall();
        boolean isSystemCallActive = false;
        if (!isActiveHasExist) {
            TelecomManager telecomManager =
                    (TelecomManager) sContext.getSystemService(Context.TELECOM_SERVICE);
            // The system call check needs API 26 and READ_PHONE_STATE; without them, or on
            // SecurityException, no system call is assumed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Context context = HwCaasEngine.getContext();
                int readPermission = PackageManager.PERMISSION_DENIED;
                if (context != null) {
                    readPermission =
                            context.checkSelfPermission("android.permission.READ_PHONE_STATE");
                }

                if (readPermission == PackageManager.PERMISSION_GRANTED) {
                    try {
                        if (telecomManager != null) {
                            isSystemCallActive = telecomManager.isInManagedCall();
                        }
                    } catch (SecurityException ce) {
                        isSystemCallActive = false;
                        HwLogUtil.e("CallManager", "telecom appops reject this app");
                    }
                } else {
                    isSystemCallActive = false;
                    HwLogUtil.e("CallManager", "current app don't have READ_PHONE_STATE permission");
                }
            }
        }
        if (isActiveHasExist || isSystemCallActive) {
            alertingCmd.setSubscriberState(AlertingCmd.SubState.WAITING);
        } else {
            HwCallSession displayingIncomingCall = getCallSessionByState(4);
            if (displayingIncomingCall != null && displayingIncomingCall.isRemoteOnStandby()) {
                alertingCmd.setSubscriberState(AlertingCmd.SubState.DONOTDISTURB);
            } else {
                alertingCmd.setSubscriberState(AlertingCmd.SubState.FREE);
            }
        }
        // The display type is taken from the tracked session with the invite's id, except for
        // transfer requests.
        HwCallSession displayingIncomingCall = getCallSessionById(inviteCmd.getSessionId());
        if ((displayingIncomingCall != null) && (inviteCmd.getServiceType() != InviteCmd.ServiceType.CALL_TRANSFER_REQ.getValue())) {
            HwLogUtil.d("CallManager", "sendAlerting local display type is" + displayingIncomingCall.getLocalDisplayType());
            alertingCmd.setDisplayType(displayingIncomingCall.getLocalDisplayType());
        }

        // Only ordinary incoming calls, where autoAnswered is true, may carry a wrapped key; type
        // 0 is written when either side is not encrypting.
        if (autoAnswered && displayingIncomingCall != null) {
            if (displayingIncomingCall.isSafeMode() &&
                    inviteCmd.getEncryptType() == 1) {
                addAlteringCmdEncryptInfo(displayingIncomingCall, alertingCmd, inviteCmd);
            } else {
                alertingCmd.setEncryptType(0);
            }
        }

        // Our flags are 3 plus the invite's value 4 when set: invite flags 7 give 7, invite flags
        // 1 give 3.
        alertingCmd.setNetOptFlags(3 |
                (inviteCmd.getNetOptFlags() & 4));
        HiCallManager.alerting(alertingCmd);
    }

    /**
     * The decision end notice follows the bye for that device.
     */
    private void sendByeAndNotifyDecision(ByeCmd byeCmd) {
        HiCallManager.bye(byeCmd);
        notifyDecisionCallEnd(byeCmd.getRemoteDeviceComId());
    }

    /**
     * The bye goes to the session com id with reason 16, our role as releasing party and the
     * disconnect description.
     */
    private void sendByeCmd(HwCallSession callSession) {
        ByeCmd byeCmd = new ByeCmd();
        byeCmd.setRemoteDeviceComId(callSession.getCommunicationId());
        byeCmd.setReasonCode(16);
        byeCmd.setReasonDescription(callSession.getDisconnectCauseDesc());
        byeCmd.setReleasingParty(callSession.getCallRole().getValue());
        sendByeAndNotifyDecision(byeCmd);
    }

    private void sendCallEvent(HwCallSession callSession, String eventName, Bundle para) {
        for (ICallDetailsChangeListener callDetailsChangeListener : mCallDetailsChangeListeners) {
            callDetailsChangeListener.onCallEvent(callSession, eventName, para);
        }
    }

    /**
     * A single CancelCmd is reused and updated for each remote before it is sent.
     */
    private void sendCancelCmd(HwCallSession callSession) {
        List<RemoteCallInfo> remoteCallInfoList = callSession.getRemoteCallInfos();
        if (remoteCallInfoList == null) {
            HwLogUtil.w("CallManager", "sendCancelCmd remoteCallInfoList is null.");
            return;
        }
        CancelCmd cancelCmd = new CancelCmd();
        for (RemoteCallInfo remoteCallInfo : remoteCallInfoList) {
            cancelCmd.setRemoteDeviceComId(remoteCallInfo.getDeviceComId());
            cancelCmd.setCancelReason(CancelCmd.CancelReason.CALLER_CANCEL.getValue());
            sendCancelAndNotifyDecision(cancelCmd);
        }
    }

    /**
     * Returns whether the key query was sent; the reinvite or the disconnect with cause 20 happens
     * later in the callback.
     */
    private boolean sendReinviteForEncNotMatch(final HwCallSession callSession, final RemoteCallInfo remoteCallInfo) {
        List<String> phoneNumbers = new ArrayList<>();
        phoneNumbers.add(remoteCallInfo.getPhoneNumber());
        GetRemoteDevInfoEntityV3 reqEntity = HiCallUtil.getRemoteDevInfoReq(phoneNumbers, null,
                QueryTypeEnum.PHONENUMBER);
        if (reqEntity == null) {
            HwLogUtil.e("CallManager", "sendReinviteForEncNotMatch getReqEntity err!");
            return false;
        }
        int result = HwVoipManager.getInstance().getRemoteDeviceInfo(null, reqEntity, new IResponseCallback() {
            @Override
            public void onRequestSuccess(int opCode, Object result) {
                Object remoteEncryptInfo = null;
                ParsedResponse response =
                        HwVoipManager.parseResponse(14, opCode, result);
                if (response != null && response.getResponseResult() != null &&
                        response.getNumbericStatusCode() == 20000) {
                    Object responseResult = response.getResponseResult();
                    if (responseResult instanceof List<?>) {
                        HwLogUtil.d("CallManager", "sendReinviteForEncNotMatch parseResponse success.");
                        remoteEncryptInfo = responseResult;
                    }
                }
                // A null or unusable response goes to updataRemoteEncryptInfo as null, which
                // returns false and ends the call.
                if (updataRemoteEncryptInfo((List) remoteEncryptInfo, remoteCallInfo)) {
                    invite(callSession, remoteCallInfo);
                    setLocalMediaKey(callSession);
                    setRemotePubKey(callSession);
                } else {
                    onCallDisconnected(callSession, 20);
                }
            }

            @Override
            public void onRequestFailure(int opCode, Object result) {
                HwLogUtil.e("CallManager", "sendReinviteForEncNotMatch remoteDeviceQuery fail, reason:" + opCode);
                onCallDisconnected(callSession, 20);
            }
        });
        if (result != 0) {
            HwLogUtil.e("CallManager", "sendReinviteForEncNotMatch getRemoteDeviceInfo err!");
            return false;
        }
        return true;
    }

    /**
     * Fills a new incoming session from the invite; false means the call was rejected or a
     * rejection was scheduled for a key mismatch.
     */
    private boolean setCallSessionProperties(InviteCmd inviteCmd, RemoteCallInfo remoteCallInfo,
                                             HwCallSession callSession, String remoteCommunicationId, String remoteNumber) {
        callSession.setSessionId(inviteCmd.getSessionId());
        // State 4 marks a session ringing on this side; sendAlerting and onUserJoinedForOpenCall
        // test for it.
        callSession.setState(4);
        callSession.setCallRole(HwCallSession.CallRole.CALLEE);
        callSession.setCommunicationId(remoteCommunicationId);
        callSession.setRoomId(inviteCmd.getBcId());

        callSession.setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(inviteCmd.getDeviceType()));
        callSession.setHwPeerInfo(new HwPeerInfo("", remoteNumber, "", inviteCmd.getRemoteAccountId(), inviteCmd.getDeviceType()));
        callSession.addLocalSafeEncryptInfo();

        // Room rtx type 16 with a non-zero callee key version checks the key here, even when the
        // call is not in safe mode.
        if (inviteCmd.getRoomRtxType() == 16 &&
                inviteCmd.getCalleePubKeyVer() != 0 && !checkPublicKey(callSession, inviteCmd)) {
            return false;
        }

        remoteCallInfo.setPubKey(inviteCmd.getCallerPubKey());

        // Both sides must be in safe mode; otherwise the session is set to plain mode.
        if (remoteCallInfo.isSafeMode() && callSession.isSafeMode()) {
            if (!callIncomingSafeMode(callSession, remoteCallInfo, inviteCmd)) {
                return false;
            }
        } else {
            HwLogUtil.e("CallManager", "callSession is not support safeMode!");
            callSession.setIsSafeMode(false);
        }

        String commId = inviteCmd.getTransferFromComId();
        // Only the SUPPORT_TRANSFER_MASK marker in the transfer-from field keeps remote transfer
        // support on.
        if (!"support_tansfer".equals(commId)) {
            callSession.setRemoteSupportTransfer(false);
        }

        int remoteDisplayType = inviteCmd.getDisplayType();
        if (remoteDisplayType != callSession.getRemoteDisplayType()) {
            callSession.setRemoteDisplayType(remoteDisplayType);
        }

        long supportCallService = inviteCmd.getSupportCallService();
        // Service bit 0x1 means remote share support and bit 0x20 remote multi-call support.
        callSession.setRemoteSupportShare((supportCallService & 0x1) == 0x1);
        callSession.setPeerSupportCallService(supportCallService);
        callSession.setRoomRtxType(inviteCmd.getRoomRtxType());
        callSession.setRemoteSupportMultiCall((supportCallService & 0x20L) != 0);

        // Hidden-number invites are treated as third-party type 0 calls built from the invite's
        // app and caller fields.
        if (inviteCmd.getHidePhoneNumberFlag() == 1) {
            ThirdPartyCallInfo callInfo = new ThirdPartyCallInfo(0, inviteCmd.getThirdPartyAppName(),
                    inviteCmd.getThirdPartyCallerInfo(), inviteCmd.getThirdPartyExtCallerInfo());
            callSession.setThirdPartyCallInfo(callInfo);
        }
        setFeatureByServiceType(callSession, inviteCmd);
        return true;
    }

    /**
     * Writes 1 while any call is not disconnected and 0 otherwise, as setCallState decides.
     */
    private int setCallStateCfg(int state) {
        UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        return uspCfg.setUint(39, state);
    }

    /**
     * Copies the session location into the update, for emergency calls only.
     */
    private void setEmergencyCallInfo(UpdateCmd updateCmd, HwCallSession callSession) {
        if (updateCmd == null || callSession == null || !callSession.isEmergencyCall()) {
            return;
        }
        LocationInfo locationInfo = callSession.getLocationInfo();
        updateCmd.setProvince(locationInfo.getProvince());
        updateCmd.setCity(locationInfo.getCity());
        updateCmd.setAddress(locationInfo.getAddress());
        updateCmd.setLat(locationInfo.getLat());
        updateCmd.setLng(locationInfo.getLng());
    }

    /**
     * Unknown service types are logged and leave the session as it is.
     */
    private void setFeatureByServiceType(HwCallSession callSession, InviteCmd inviteCmd) {
        InviteCmd.ServiceType serviceType = InviteCmd.ServiceType.getServiceTypeEnum(inviteCmd.getServiceType());
        if (serviceType == null) {
            HwLogUtil.e("CallManager", "setFeatureByServiceType unknown service type");
            return;
        }
        switch (serviceType) {
            case AUTO_CONNECTED:
                callSession.setLiveViewApplication(true);
                break;
            case SCREEN_SHARING_CALL:
                ThirdPartyCallInfo callInfo = new ThirdPartyCallInfo(1, inviteCmd.getThirdPartyAppName(),
                        null, null);
                callSession.setThirdPartyCallInfo(callInfo);
                break;
            case MULTI_STREAM_CALL:
                callSession.setMutiStreamEnable(true);
                break;
            default:
                break;
        }
    }

    /**
     * Type 1 sends the video profile as both local and required, any other type the audio profile.
     */
    private void setInviteCommonParam(InviteCmd inviteCmd, HwCallSession callSession) {
        int callType = callSession.getType();
        inviteCmd.setLocalCapabilityProfile(callType == 1 ?
                BaseCmd.ProfileType.VIDEO.getValue() : BaseCmd.ProfileType.AUDIO.getValue());
        inviteCmd.setRequireCapabilityProfile(callType == 1 ?
                BaseCmd.ProfileType.VIDEO.getValue() : BaseCmd.ProfileType.AUDIO.getValue());
        inviteCmd.setBcId(callSession.getRoomId());
        inviteCmd.setBcType(InviteCmd.BearerChannelType.RTN.getValue());
        inviteCmd.setDeviceType(UspCfg.getUint(UspSys.getInitialInstanceId(),
                16, 12));
        inviteCmd.setDisplayType(callSession.getLocalDisplayType());
    }

    private static final String ROOM = "room";

    private static final String DEF_RTX_ERROE = "No available rtx engine.";

    private static final long NOT_SUPPORT_CALL_SERVICE = 0x00000000;

    /**
     * setInviteLocationInfoParam
     *
     * @param inviteCmd   inviteCmd
     * @param callSession callSession
     */
    private void setInviteLocationInfoParam(InviteCmd inviteCmd, HwCallSession callSession) {
        LocationInfo locationInfo = callSession.getLocationInfo();
        inviteCmd.setAddress(locationInfo.getAddress());
        inviteCmd.setProvince(locationInfo.getProvince());
        inviteCmd.setCity(locationInfo.getCity());
        inviteCmd.setLatitude(locationInfo.getLat());
        inviteCmd.setLongitude(locationInfo.getLng());
    }

    /**
     * Without a local profile a watch advertises 320 x 320 at 10 fps and other devices 1920 x 1080
     * at 30 fps.
     */
    private void setInviteMediaParam(InviteCmd inviteCmd, ProfileEntity localProfile, int deviceType) {
        if (localProfile != null) {
            inviteCmd.setResolX(localProfile.getScreenResolutionX());
            inviteCmd.setResolY(localProfile.getScreenResolutionY());
            inviteCmd.setFrameRate(localProfile.getFps());
        } else {
            HwLogUtil.i(TAG, "invite: localProfile is null, set default media parameters.");
            // invite set default value
            if (deviceType == DeviceTypeEnum.WATCH.value()) {
                inviteCmd.setResolX(320);
                inviteCmd.setResolY(320);
                inviteCmd.setFrameRate(10);
            } else {
                inviteCmd.setResolX(1920);
                inviteCmd.setResolY(1080);
                inviteCmd.setFrameRate(30);
            }
        }
    }

    /**
     * Type 0 third-party calls also hide the caller number and send their call index; type 1 calls
     * are marked as screen sharing.
     */
    private void setInviteThirdPartyCallParam(InviteCmd inviteCmd, HwCallSession callSession) {
        ThirdPartyCallInfo thirdPartyCallInfo = callSession.getThirdPartyCallInfo();
        inviteCmd.setThirdPartyAppName(thirdPartyCallInfo.getAppName());
        inviteCmd.setThirdPartyCallerInfo(thirdPartyCallInfo.getCallerInfo());
        inviteCmd.setThirdPartyExtCallerInfo(thirdPartyCallInfo.getExtCallerInfo());
        if (callSession.isThirdPartyCallByType(0)) {
            inviteCmd.setHidePhoneNumberFlag(1);
            inviteCmd.setThirdPartyCallIndex(thirdPartyCallInfo.getCallIndex());
        }

        if(callSession.isThirdPartyCallByType(1)){
            inviteCmd.setServiceType(InviteCmd.ServiceType.SCREEN_SHARING_CALL.getValue());
        }
    }

    /**
     * Pushes our key pair to the media engine; it does nothing while no rtx engine is available.
     */
    private void setLocalMediaKey(HwCallSession callSession) {
        if (callSession == null) {
            return;
        }
        if (!sMediaManager.isRtxAvailable()) {
            HwLogUtil.e(TAG, DEF_RTX_ERROE);
            return;
        }
        int ret = sMediaManager
                .setLocalMediaKey(callSession.getLocalPubKey(), callSession.getLocalPrvKey());
        HwLogUtil.d(TAG, "setLocalPrvKey, ret = " + ret);
    }

    /**
     * Builds a profile for the caller from invite fields and stores it as JSON, so later code
     * reads incoming remotes the same way as outgoing ones.
     */
    void setRemoteProfileProperties(InviteCmd inviteCmd, RemoteCallInfo remoteCallInfo) {
        ProfileEntity remoteProfile = new ProfileEntity();
        remoteProfile.setSupportVideo(true);
        remoteProfile.setSupportAudio(true);
        remoteProfile.setScreenResolutionX(inviteCmd.getResolX());
        remoteProfile.setScreenResolutionY(inviteCmd.getResolY());
        remoteProfile.setFps(inviteCmd.getFrameRate());
        HwLogUtil.d(TAG, "handleOnIncoming callSession. encryptType =" + inviteCmd.getEncryptType());
        remoteProfile.setPubKey(inviteCmd.getCallerPubKey());
        // Safe mode is assumed only when the invite says type 1 and carries a wrapped key.
        if (inviteCmd.getEncryptType() == 1 && !TextUtils.isEmpty(inviteCmd.getEncryptKey())) {
            remoteProfile.setSupportSafeMode(true);
            remoteCallInfo.setIsSafeMode(true);
        }
        remoteCallInfo.setProfile(GsonUtils.parseJsonString(remoteProfile));

        remoteCallInfo.setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(inviteCmd.getDeviceType()));
        remoteCallInfo.setRemoteDisplayType(inviteCmd.getDisplayType());
        remoteCallInfo.setTraceId(inviteCmd.getTraceId());
    }

    /**
     * Copies the joined caller's feature bits and vibration flags from its stored profile into the
     * session; a missing or bad profile leaves the session unchanged.
     */
    private void setRemoteSupportCallService(HwCallSession callSession, String callerComId) {
        if (callSession == null || callerComId == null) {
            return;
        }
        List<RemoteCallInfo> remoteCallInfos = callSession.getRemoteCallInfos();
        if (remoteCallInfos == null) {
            return;
        }
        for (RemoteCallInfo tmpRemoteCallInfo : remoteCallInfos) {
            if (callerComId.equals(tmpRemoteCallInfo.getDeviceComId())) {
                ProfileEntity profileEntity = GsonUtils.parseObject(tmpRemoteCallInfo.getProfile(), ProfileEntity.class);
                if (profileEntity == null) {
                    return;
                }
                long remoteCallService = profileEntity.getSupportCallFeature();
                HwLogUtil.i(TAG, "remote support call service: " + remoteCallService);
                boolean isRemoteSameVibration = tmpRemoteCallInfo.isSameVibration() || tmpRemoteCallInfo.isPrivate();
                callSession.setIsRemoteSameVibration(isRemoteSameVibration);
                callSession.setPeerSupportCallService(remoteCallService);
                return;
            }
        }
    }

    /**
     * Builds the room name from the local id and the first remote's id and turns on dup audio for
     * callers or sessions that enable it.
     */
    private void startCreateChannel(
            final int channleType, final List<RemoteCallInfo> remoteCallInfoList, HwCallSession callSession) {
        String channelName = ChannelUtil.generateChannelName(mLocalCommunicationId,
                remoteCallInfoList.get(0).getDeviceComId());
        sMediaManager.setUseDupAudio(callSession.getCallRole() == HwCallSession.CallRole.CALLER
                || callSession.isEnableDupAudio());
        // fall back to a time-based room name when no channel name could be generated
        String roomId = TextUtils.isEmpty(channelName) ? ROOM + System.currentTimeMillis() : channelName;
        // The value initiateCall passes as call type reaches createRoom as its call type;
        // createRoom works out the channel type itself.
        createRoom(roomId, channleType, callSession);
    }

    /**
     * Only while ringing (states 1 and 3) is a cancel sent to that remote.
     */
    private void terminateRemoteCallInfoOnError(HwCallSession callSession, RemoteCallInfo remoteCallInfo,
                                                int disconnectCause, String reason) {
        if (callSession == null || remoteCallInfo == null) {
            return;
        }
        final int state = callSession.getState();
        HwLogUtil.i(TAG, "terminate..remoteCallInfo=" + remoteCallInfo
                + ", call state = " + state);
        String comId = remoteCallInfo.getDeviceComId();
        if (state == 1 || state == 3) {
            sendCancelAndNotifyDecision(assembleCancelCmd(comId, CancelCmd.CancelReason.CALLER_CANCEL.getValue()));
        }
    }

    /**
     * Drops every remote entry with this com id, closing its signalling object; the call ends with
     * the given cause only when no remote is left.
     */
    private void terminateUnexpectedDevice(
            HwCallSession callSession, String trtKey, int disconnectCause, String reason) {
        List<RemoteCallInfo> remoteCallInfoList = callSession.getRemoteCallInfos();
        if (remoteCallInfoList == null) {
            HwLogUtil.w(TAG, "terminateUnexpectedDevice remoteCallInfoList is null.");
            return;
        }
        List<RemoteCallInfo> unexpectedDeviceList = new ArrayList<>(remoteCallInfoList.size());
        for (RemoteCallInfo info : remoteCallInfoList) {
            if (info.getDeviceComId().equals(trtKey)) {
                unexpectedDeviceList.add(info);
                HiCallManager.terminated(trtKey);
            }
        }
        remoteCallInfoList.removeAll(unexpectedDeviceList);
        if (remoteCallInfoList.isEmpty()) {
            notifyDecisionCallEnd(trtKey);
            onCallDisconnected(callSession, disconnectCause, reason);
        }
    }

    /**
     * Finds the remote's device in the query result, stores its profile and recomputes safe mode,
     * key and key version; false means no matching device or no usable profile.
     */
    private boolean updataRemoteEncryptInfo(List<RemoteDevInfoEntityV3> remoteDevInfoEntityList,
                                            RemoteCallInfo targetRemoteCallInfo) {
        if (remoteDevInfoEntityList == null) {
            HwLogUtil.e(TAG, "updataRemoteEncryptInfo remoteDevInfoEntityList is null.");
            return false;
        }

        String sesssionTrtkey = targetRemoteCallInfo.getDeviceComId();
        for (RemoteDevInfoEntityV3 remoteDevInfo : remoteDevInfoEntityList) {
            List<RemoteDeviceEntity> remoteDevInfoList = remoteDevInfo.getDeviceList();
            for (RemoteDeviceEntity info : remoteDevInfoList) {
                if (sesssionTrtkey.equals(info.getDeviceComId())) {
                    String profileStr = info.getProfileStr();
                    ProfileEntity remoteProfile = GsonUtils.parseObject(profileStr, ProfileEntity.class);
                    if (remoteProfile == null) {
                        HwLogUtil.e(TAG, "updataRemoteEncryptInfo remoteProfile is null.");
                        return false;
                    }
                    targetRemoteCallInfo.setProfile(profileStr);
                    setRemoteTransEncryptInfo(targetRemoteCallInfo);
                    HwLogUtil.i(TAG, "updataRemoteEncryptInfo success isSafe = " + targetRemoteCallInfo.isSafeMode() +
                            ", new version: " + targetRemoteCallInfo.getPubKeyVersion());
                    return true;
                }
            }
        }
        HwLogUtil.i(TAG, "updataRemoteEncryptInfo err!");
        return false;
    }

    /**
     * updateCallSessions
     *
     * @param callSession callSession
     * @param callerComId callerComId
     * @return false reject call
     */
    private boolean updateCallSessions(HwCallSession callSession, String callerComId) {
        // Admission: with calls present, the new call is rejected with cause 7 unless rejection is
        // off, exactly one call exists and it is active.
        HwLogUtil.d(TAG, "updateCallSessions callSession. =" + callSession);
        boolean isReject = HwCallApi.isReject();
        if (mCallSessions.size() > 0) {
            HwLogUtil.d(TAG, "updateCallSessions mCallSessions size =" + mCallSessions.size());
            boolean isActive = hasActiveCall();
            if (isReject || mCallSessions.size() != 1 || !isActive) {
                callSession.setDisconnectCause(7);
                mCallSessions.add(callSession);
                rejectCall(callSession);
                return false;
            }
            // A different caller while one active call exists waits; the same caller replaces the
            // current call, which is terminated first.
            if (!callerComId.equals(mCallSessions.iterator().next().getCommunicationId())) {
                callSession.setIsThirdIncomingNeedWait(true);
                mCallSessions.add(callSession);
            } else {
                HwCallSession currentCallSession = mCallSessions.iterator().next();
                terminate(currentCallSession);
                mCallSessions.add(callSession);
            }
        } else {
            mCallSessions.add(callSession);
            // With no other call, an rtx engine decision of 0 means no engine can serve the room
            // type, so the call is rejected with cause 27.
            int rtxResult = RtxEngineManager.getInstance().handleRtxEngineDecision(callSession.getRoomRtxType());
            if (rtxResult == 0) { // reject the call request
                HwLogUtil.e(TAG, "updateCallSessions, No available rtx engine.");
                callSession.setDisconnectCause(27);
                rejectCall(callSession);
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the local profile from config keys 15 and 3, or fetches it from the server when that is
     * empty.
     */
    private void updateComplexRtxAbility() {
        String json = UspCfg.getString(UspSys.getInitialInstanceId(), 15, 3);
        if (!TextUtils.isEmpty(json)) {
            ProfileEntity localProfile = GsonUtils.parseObject(json, ProfileEntity.class);
            updateProfileForRtx(localProfile);
        } else {
            getProfileForUpdateRtxProfile();
        }
    }

    private void updateProfileForRtx(ProfileEntity localProfile) {
        HwLogUtil.d(TAG, "updateProfileForRtx");
        if (localProfile == null) {
            HwLogUtil.e(TAG, "updateProfileForRtx fail, ProfileEntity is null.");
            return;
        }
        // The bits under mask 0x1018 (8, 16 and 4096) must equal the engine's ability; for example
        // profile bits 0x10 against ability 0x1010 differ, so mSupportCallService becomes its
        // other bits OR 0x1010.
        long preSupportCallFeature = localProfile.getSupportCallFeature();
        long officialComplexRtxAbility = RtxEngineManager.getInstance().getComplexRtxAbility();
        if ((preSupportCallFeature & 0x1018L) == officialComplexRtxAbility) {
            HwLogUtil.i(TAG, "updateProfileForRtx, no need update profile");
            return;
        }

        // rebuild supportCallFeature
        mSupportCallService = mSupportCallService & ~0x1018L
                | officialComplexRtxAbility;
        // The profile is uploaded with scenario 2; the result is only logged.
        ModifyDevInfoEntity modifyDevInfoEntity = makeModifyDevInfoEntity(localProfile, 2);
        HwVoipManager voipMgr = HwVoipManager.getInstance();
        int ret = voipMgr.modifyDeviceInfo("", modifyDevInfoEntity, new IResponseCallback() {
            @Override
            public void onRequestFailure(final int statusCode, final Object cause) {
                HwLogUtil.e(TAG, "updateProfileForRtx fail, modifyDeviceInfo statusCode: " + statusCode);
            }

            @Override
            public void onRequestSuccess(final int statusCode, final Object data) {
                HwLogUtil.i(TAG, "updateProfileForRtx success");
            }
        });
        if (ret != 0) {
            HwLogUtil.e(TAG, "updateProfileForRtx fail, modifyDeviceInfo fail");
        }
    }

    /**
     * Sets state 2 while the new key pair is uploaded; success gives 3 and failure 4, so
     * onLocalPubKeyNotMatch retries the upload later.
     */
    private void updatePublicKey() {
        mPublicKeyCheckState = 2;
        HwVoipManager hwVoipManager = HwVoipManager.getInstance();
        int ret = hwVoipManager.updateEcdhEncryptInfo(new HwVoipManager.ResultCallback() {
            @Override
            public void onFail(final int code, final String failReason) {
                HwLogUtil.e(TAG, "updatePublicKey fail, reason:" + failReason);
                mPublicKeyCheckState = 4;
            }

            @Override
            public void onSuccess() {
                HwLogUtil.i(TAG, "updatePublicKey success");
                mPublicKeyCheckState = 3;
                // On success the new key pair is read back from config keys 4 and 5 and pushed to
                // the media engine and every session.
                UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 15);
                byte[] pubKeyByteArr = uspCfg.getDecByteArray(4);
                byte[] perKeyByteArr = uspCfg.getDecByteArray(5);
                String pubKey = new String(pubKeyByteArr, StandardCharsets.UTF_8);
                String perKey = new String(perKeyByteArr, StandardCharsets.UTF_8);
                sMediaManager.setLocalMediaKey(pubKey, perKey);
                // A copy is iterated so sessions may be added or removed meanwhile.
                HashSet<HwCallSession> allseHwCallSessions = new HashSet<>(mCallSessions);
                for (HwCallSession session : allseHwCallSessions) {
                    session.updateLocalEncryptInfo();
                }
            }
        });

        if (ret == 1) {
            HwLogUtil.e(TAG, "updatePublicKey fail");
            mPublicKeyCheckState = 4;
        }
    }

    /**
     * When the caller's device query has not answered yet, handsets, pads and smart watches count
     * as vibrating alike.
     */
    private void updateRemoteSameVibration(HwCallSession callSession) {
        if (callSession.isRemoteSameVibration() == null) {
            boolean isRemoteSameVibration = isVibrationDevice(callSession.getDeviceType().value());
            HwLogUtil.e(TAG, "not get caller device info on call active, " + isRemoteSameVibration);
            callSession.setIsRemoteSameVibration(isRemoteSameVibration);
        }
    }

    /**
     * The bits 1, 2, 4 and 8 of the stored SDK ability must all be set to skip the upload: 0xF
     * skips it, 0x7 uploads.
     */
    private void updateSdkProfile() {
        int notifyProfile = SharedPreferencesUtils.getSdkAbility(sContext);
        // an update is needed only while one of the sdk ability bits is missing
        boolean needUpdate = ((notifyProfile & 8) == 0)
                || ((notifyProfile & 4) == 0)
                || ((notifyProfile & 2) == 0)
                || ((notifyProfile & 1) == 0);
        if (!needUpdate) {
            HwLogUtil.i(TAG, "no need updateSdkProfile");
            return;
        }

        HwLogUtil.i(TAG, "updateSdkProfile");
        String profile = SharedPreferencesUtils.getProfile(sContext);
        if (TextUtils.isEmpty(profile)) {
            HwLogUtil.w(TAG, "updateSdkProfile fail, profile is null");
            return;
        }
        ProfileEntity localProfile = GsonUtils.parseObject(profile, ProfileEntity.class);
        ModifyDevInfoEntity modifyDevInfoEntity = makeModifyDevInfoEntity(localProfile, 3);
        HwVoipManager voipMgr = HwVoipManager.getInstance();
        int ret = voipMgr.modifyDeviceInfo("", modifyDevInfoEntity, new IResponseCallback() {
            @Override
            public void onRequestFailure(final int statusCode, final Object cause) {
                HwLogUtil.e(TAG, "updateSdkProfile fail, modifyDeviceInfo statusCode: " + statusCode);
            }

            @Override
            public void onRequestSuccess(final int statusCode, final Object data) {
                HwLogUtil.i(TAG, "updateSdkProfile success");
            }
        });
        if (ret != 0) {
            HwLogUtil.e(TAG, "updateSdkProfile fail, modifyDeviceInfo fail");
        }
    }

    /**
     * Answers an incoming call: ignored during transfer (state 10) or when a join already started;
     * the media type is stored before the checks that follow.
     */
    void accept(HwCallSession callSession, int mediaType) {
        if (callSession == null) {
            return;
        }
        sMediaManager.setUseDupAudio(callSession.isEnableDupAudio());
        if (callSession.getState() == 10) {
            HwLogUtil.w(TAG, "accept.. current callSession is transferring.");
            return;
        }
        if (callSession.isStartJoinRoom()) {
            HwLogUtil.w(TAG, "accept.. current callSession already start join room.");
            return;
        }
        callSession.setType(mediaType);
        // A waiting call accepted while we are still in a room only records the acceptance;
        // onLeaveRoom calls accept again once the room is left.
        if (!HwCallApi.isReject() && callSession.getIsThirdIncomingNeedWait() && sMediaManager.isReallyInRoom()) {
            callSession.setIsThirdIncomingAccepted(true);
            HwLogUtil.d(TAG, "accept.. current callSession need wait.");
            return;
        }
        HwLogUtil.i(TAG, "accept..roomId=" + callSession.getRoomId() + "MediaType =" + callSession.getType());

        mIsDecisionSupportDeviceType = decisionNotifyManager.isSupportP2PByDeviceType(callSession);

        // As on admission, rtx engine decision 0 rejects with cause 27.
        int rtxResult = RtxEngineManager.getInstance().handleRtxEngineDecision(callSession.getRoomRtxType());
        if (rtxResult == 0) {
            HwLogUtil.e(TAG, "accept, No available rtx engine.");
            callSession.setDisconnectCause(27);
            rejectCall(callSession);
            return;
        }
        // The key must reach the engine before joinRoom.
        if (callSession.isSafeMode()) {
            setCurrentE2eKeyToRtc(callSession);
        }

        joinRoom(callSession);
        // Answer is sent after the join starts, without room info.
        answerInternal(callSession, false);
    }

    /**
     * add call detail change listener
     *
     * @param callDetailsChangeListener callDetailsChangeListener
     */
    public void addCallDetailsChangeListener(ICallDetailsChangeListener callDetailsChangeListener) {
        // The contains check is not atomic with add, but the set form keeps one entry per listener
        // either way.
        if (callDetailsChangeListener == null) {
            return;
        }
        HwLogUtil.d(TAG, "addCallDetailsChangeListener..listener =" + callDetailsChangeListener);
        if (!mCallDetailsChangeListeners.contains(callDetailsChangeListener)) {
            mCallDetailsChangeListeners.add(callDetailsChangeListener);
        }
    }

    /**
     * add call invite listener
     *
     * @param callInvitationListener call invite listener
     */
    public void addCallInvitationListener(ICallInvitationListener callInvitationListener) {
        if (callInvitationListener == null) {
            return;
        }
        HwLogUtil.d(TAG, "addCallInvitationListener..listener =" + callInvitationListener);
        if (!mCallInvitationListeners.contains(callInvitationListener)) {
            mCallInvitationListeners.add(callInvitationListener);
        }
    }

    /**
     * add call recv create listener
     *
     * @param recvCreateListener recv create listener
     */
    public void addCallRecvCreateListener(ICallRecvCreateListener recvCreateListener) {
        if (recvCreateListener == null) {
            return;
        }

        HwLogUtil.d(TAG, "addCallRecvCreateListener..listener =" + recvCreateListener);
        if (!mCallRecvCreateListeners.contains(recvCreateListener)) {
            mCallRecvCreateListeners.add(recvCreateListener);
        }
    }

    /**
     * add call session
     *
     * @param callSession callSession
     * @return whether add successfully
     */
    public boolean addCallSession(HwCallSession callSession) {
        // Returns false when the session is already tracked.
        return mCallSessions.add(callSession);
    }

    /**
     * add call state listener
     *
     * @param callStateListener callStateListener
     */
    public void addCallStateChangedListener(ICallStateListener callStateListener) {
        if (callStateListener == null) {
            return;
        }
        HwLogUtil.d(TAG, "addCallStateChangedListener..listener =" + callStateListener);
        if (!mCallStateListeners.contains(callStateListener)) {
            mCallStateListeners.add(callStateListener);
        }
    }

    /**
     * No contains check; the backing set keeps one entry per listener.
     */
    public void addGetRtxTokenFailListener(IGetRtxTokenFailListener getRtxTokenFailListener) {
        if (getRtxTokenFailListener != null) {
            HwLogUtil.d(TAG, "addGetRtxTokenFailListener..listener =" + getRtxTokenFailListener);
            mGetRtxTokenFailListeners.add(getRtxTokenFailListener);
        }
    }

    /**
     * add Qos handler listener
     *
     * @param qosHandlerListener qosHandlerListener
     */
    public void addQosHandlerListener(IQosStateEventHandler qosHandlerListener) {
        if (qosHandlerListener == null) {
            return;
        }
        HwLogUtil.d(TAG, "addQosHandlerListener..listener =" + qosHandlerListener);
        if (!mQosHandlerListeners.contains(qosHandlerListener)) {
            mQosHandlerListeners.add(qosHandlerListener);
        }
    }

    /**
     * add Remote Encrypt Infos
     *
     * @param callSession  callSession
     * @param deviceComId  deviceComId
     * @param decPubKey    decPubKey
     * @param encryptKey   encryptKey
     */
    public void addRemoteEncryptInfo(HwCallSession callSession, String deviceComId, String decPubKey,
                                     byte[] encryptKey) {
        // Stores or replaces the peer's public key and unwrapped media key for one device com id
        // in the session.
        if (callSession == null) {
            HwLogUtil.w(TAG, "addRemoteEncryptInfo - callSession is null");
            return;
        }
        if (TextUtils.isEmpty(deviceComId)) {
            HwLogUtil.w(TAG, "addRemoteEncryptInfo - comId is empty");
            return;
        }
        HwLogUtil.d(TAG, "addRemoteEncryptInfo.. deviceComId: "
                + MoreStrings.maskPhoneNumber(deviceComId));
        List<RemoteEncryptInfo> remoteEncryptInfoList = callSession.getRemoteEncryptInfos();
        for (RemoteEncryptInfo remoteEncryptInfo : remoteEncryptInfoList) {
            if (deviceComId.equals(remoteEncryptInfo.getDeviceComId())) {
                remoteEncryptInfo.setEncryptKey(encryptKey);
                remoteEncryptInfo.setPubKey(decPubKey);
                return;
            }
        }

        RemoteEncryptInfo remoteEncryptInfo = new RemoteEncryptInfo(deviceComId);
        remoteEncryptInfo.setEncryptKey(encryptKey);
        remoteEncryptInfo.setPubKey(decPubKey);
        remoteEncryptInfoList.add(remoteEncryptInfo);
    }

    /**
     * cfgMediaParamsToRtc
     *
     * @param localProfile localProfile
     * @param remoteCallInfo remoteCallInfo
     */
    void cfgMediaParamsToRtc(String localProfile, RemoteCallInfo remoteCallInfo) {
        // Order matters: a remote watch fixes media first, then a local watch, and only otherwise
        // is negotiation switched on and the shared config applied.
        ProfileEntity remoteProfile = null;
        ProfileEntity local = null;

        if (remoteCallInfo != null) {
            remoteProfile = GsonUtils.parseObject(remoteCallInfo.getProfile(), ProfileEntity.class);
            int remoteDeviceType = DeviceTypeEnum.UNKNOWN.value();
            DeviceTypeEnum type = remoteCallInfo.getDeviceType();
            if (type != null) {
                remoteDeviceType = type.value();
            }
            if (cfgRemoteMediaParams(remoteProfile, remoteDeviceType)) {
                return;
            }
        }

        if (localProfile != null) {
            local = GsonUtils.parseObject(localProfile, ProfileEntity.class);
        }
        if (cfgLocalMediaParams(local, UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 12))) {
            return;
        }
        sMediaManager.setMediaNegotiationMode(0);
        cfgBothMediaParams(local, remoteProfile);
    }

    /**
     * A room create that fails at once ends the call with cause 1; success arrives later through
     * onCreateRoom.
     */
    void createRoom(String roomFlag, int callType, HwCallSession session) {
        session.setRoomFlag(roomFlag);
        if (sMediaManager.createRoom(roomFlag, calculateChannelType(session), callType) != 0) {
            onCallDisconnected(session, 1);
        }
    }

    /**
     * Display mode first, then state handling, then blocked transfer commands are replayed.
     */
    void doOnUserJoined(HwCallSession session, String deviceComId) {
        doDisplayModeChange(deviceComId, session);
        handleOnUserJoined(deviceComId, session);
        handleBlockedTransferCmd(session);
    }

    /**
     * OR of mSupportCallService and the local profile's feature bits: 0x21 and 0x100 give 0x121;
     * without local info or profile only mSupportCallService is returned.
     */
    long getSupportCallService() {
        if (mLocalCallInfo == null) {
            HwLogUtil.e("CallManager", "getSupportCallService: mLocalCallInfo is null");
            return mSupportCallService;
        }
        ProfileEntity localProfile = GsonUtils.parseObject(mLocalCallInfo.getLocalProfile(), ProfileEntity.class);
        if (localProfile == null) {
            HwLogUtil.e("CallManager", "getSupportCallService: localProfile is null");
            return mSupportCallService;
        }
        return mSupportCallService | localProfile.getSupportCallFeature();
    }

    /**
     * Add screen share listener
     *
     * @param listener The screen share listener
     */
    public void addScreenShareListener(IScreenShareListener listener) {
        if (listener == null) {
            return;
        }
        HwLogUtil.d("CallManager", "addScreenShareListener..listener =" + listener);
        if (!mShareScreenListeners.contains(listener)) {
            mShareScreenListeners.add(listener);
        }
    }

    /**
     * Get the audio quality judge.
     *
     * @return Audio quality judge, may be null.
     */
    MediaManager.AudioQualityJudge<IRtxEngineEventHandler.RemoteAudioStats> getAudioQualityJudge() {
        // Null while no call is active or for multi-party calls.
        return mAudioQualityJudge;
    }

    /**
     * getRtxToken
     *
     * @param session session
     * @param tokenType tokenType
     */
    public void getRtxToken(HwCallSession session, int tokenType) {
        // Requests room tokens for the session's rtx user ids; room rtx type 8 needs none and
        // returns at once.
        if (session == null) {
            return;
        }
        if (session.getRoomRtxType() == 8) {
            return;
        }
        boolean optEnable = false;
        if (session.getCallRole() == HwCallSession.CallRole.CALLER || session.isEnableDupAudio()) {
            optEnable = true;
        }
        sMediaManager.setUseDupAudio(optEnable);
        RtxExtraInfo rtxExtraInfo = sMediaManager.getRtxExtraInfo(mLocalCommunicationId, tokenType, optEnable, false);
        // Extra info with bad salt or no user ids means no request is made and the session keeps
        // its old extra info.
        if (rtxExtraInfo == null || !rtxExtraInfo.isSaltValid() || rtxExtraInfo.getRtnUserIdList() == null
                || rtxExtraInfo.getRtnUserIdList().isEmpty()) {
            HwLogUtil.w("CallManager", "getRtnUserIds failed.");
            return;
        }
        HwLogUtil.w("CallManager", "getRtnUserIds optEnable=" + optEnable + ", optFlags="
                + session.getNetOptFlags() + ", usersize=" + rtxExtraInfo.getRtnUserIdList().size());
        // Stored before the request, so the callback fills this same object when tokens arrive.
        session.setRtxExtraInfo(rtxExtraInfo);
        GetRtxTokenEntity getRtxTokenEntity = new GetRtxTokenEntity();
        getRtxTokenEntity.setAccountId(CaasSecurityManager.decrypt(SharedPreferencesUtils.getAccountId(sContext)));
        getRtxTokenEntity.setDeviceId(CaasSecurityManager.decrypt(SharedPreferencesUtils.getDeviceId(sContext)));
        getRtxTokenEntity.setDeviceType(SharedPreferencesUtils.getDeviceType(sContext));
        getRtxTokenEntity.setChannelName(session.getRoomId());
        getRtxTokenEntity.setGenerateType(1);
        getRtxTokenEntity.setUserIdList(rtxExtraInfo.getRtnUserIdList());
        getRtxTokenEntity.setRtxType(session.getRoomRtxType());
        getRtxTokenEntity.setValueType(2);
        CaasTracePoint caasTracePoint = CaasTracePoint.build(CaasTracePoint.TypeEnum.BEGIN, "getRtxToken");
        caasTracePoint.setFuncName("CallManager#getRtxToken")
                .putValue("ChannelName", getRtxTokenEntity.getChannelName())
                .putValue("RtxType", getRtxTokenEntity.getRtxType());
        // Trace keys are numbered from 1: UserId1, UserId2 and so on.
        for (int i = 0; i < getRtxTokenEntity.getUserIdList().size(); i++) {
            caasTracePoint.putValue("UserId" + (i + 1), getRtxTokenEntity.getUserIdList().get(i));
        }
        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL, caasTracePoint);
        IResponseCallback getRtxTokenResponseCallback = getRtxResponseCallback(session, rtxExtraInfo);
        // A return of 1 goes to the token failure listeners with the request and callback.
        if (RtxTokenUtil.getRtxToken(getRtxTokenEntity, getRtxTokenResponseCallback, tokenType) == 1) {
            notifyGetRtxTokenFail(getRtxTokenEntity, getRtxTokenResponseCallback);
        }
    }

    /**
     * addRemotePublicKey
     *
     * @param session session
     * @param sourceId source id
     * @param remotePublicKey remote public key
     */
    public void addRemotePublicKey(HwCallSession session, String sourceId, String remotePublicKey) {
        // Stores or replaces the public key for one device; a new entry starts with no media key.
        if (session == null) {
            HwLogUtil.w("CallManager", "addRemotePublicKey - callSession is null");
            return;
        }
        if (TextUtils.isEmpty(sourceId)) {
            HwLogUtil.w("CallManager", "addRemotePublicKey - comId is empty");
            return;
        }
        HwLogUtil.d("CallManager",
                "addRemotePublicKey.. deviceComId: " + MoreStrings.maskPhoneNumber(sourceId));
        List<RemoteEncryptInfo> remoteEncryptInfos = session.getRemoteEncryptInfos();
        for (RemoteEncryptInfo encryptInfo : remoteEncryptInfos) {
            if (sourceId.equals(encryptInfo.getDeviceComId())) {
                encryptInfo.setPubKey(remotePublicKey);
                return;
            }
        }
        RemoteEncryptInfo encryptInfo = new RemoteEncryptInfo(sourceId);
        encryptInfo.setEncryptKey(null);
        encryptInfo.setPubKey(remotePublicKey);
        remoteEncryptInfos.add(encryptInfo);
    }

    /**
     * getRemotePublicKey
     *
     * @param session session
     * @param targetId targetId
     * @return remote public key
     */
    public String getRemotePublicKey(HwCallSession session, String targetId) {
        // Null for a null session, an empty id or an unknown device.
        if (session == null) {
            HwLogUtil.w("CallManager", "getRemotePublicKey - callSession is null");
            return null;
        }
        if (TextUtils.isEmpty(targetId)) {
            HwLogUtil.w("CallManager", "getRemotePublicKey - comId is empty");
            return null;
        }
        List<RemoteEncryptInfo> remoteEncryptInfos = session.getRemoteEncryptInfos();
        for (RemoteEncryptInfo encryptInfo : remoteEncryptInfos) {
            if (targetId.equals(encryptInfo.getDeviceComId())) {
                return encryptInfo.getPubKey();
            }
        }
        return null;
    }

    /**
     * addRemoteEncryptKey
     *
     * @param session session
     * @param sourceId source id
     * @param remoteEncryptKey remote encrypt key
     */
    public void addRemoteEncryptKey(HwCallSession session, String sourceId, byte[] remoteEncryptKey) {
        // Stores or replaces the media key for one device; a new entry starts with no public key.
        if (session == null) {
            HwLogUtil.w("CallManager", "addRemoteEncryptKey - callSession is null");
            return;
        }
        if (TextUtils.isEmpty(sourceId)) {
            HwLogUtil.w("CallManager", "addRemoteEncryptKey - comId is empty");
            return;
        }
        HwLogUtil.d("CallManager",
                "addRemoteEncryptKey.. deviceComId: " + MoreStrings.maskPhoneNumber(sourceId));
        List<RemoteEncryptInfo> remoteEncryptInfos = session.getRemoteEncryptInfos();
        for (RemoteEncryptInfo encryptInfo : remoteEncryptInfos) {
            if (sourceId.equals(encryptInfo.getDeviceComId())) {
                encryptInfo.setEncryptKey(remoteEncryptKey);
                return;
            }
        }
        RemoteEncryptInfo encryptInfo = new RemoteEncryptInfo(sourceId);
        encryptInfo.setEncryptKey(remoteEncryptKey);
        encryptInfo.setPubKey(null);
        remoteEncryptInfos.add(encryptInfo);
    }

    /**
     * getRemoteEncryptKey
     *
     * @param session session
     * @param targetId targetId
     * @return remote encrypt key
     */
    public byte[] getRemoteEncryptKey(HwCallSession session, String targetId) {
        // Null for a null session, an empty id or an unknown device.
        if (session == null) {
            HwLogUtil.w("CallManager", "getRemoteEncryptKey - callSession is null");
            return null;
        }
        if (TextUtils.isEmpty(targetId)) {
            HwLogUtil.w("CallManager", "getRemoteEncryptKey - comId is empty");
            return null;
        }
        List<RemoteEncryptInfo> remoteEncryptInfos = session.getRemoteEncryptInfos();
        for (RemoteEncryptInfo encryptInfo : remoteEncryptInfos) {
            if (targetId.equals(encryptInfo.getDeviceComId())) {
                return encryptInfo.getEncryptKey();
            }
        }
        return null;
    }

    /**
     * Transfer invites wrap the session key with the target's stored public key, only in safe mode
     * and when that key is known.
     */
    void addTransferInviteEncryptInfo(HwCallSession session, String targetId, InviteCmd inviteCmd) {
        inviteCmd.setCallerPubKey(session.getLocalPubKey());
        String remotePubKey = getRemotePublicKey(session, targetId);

        if (session.isSafeMode() && !TextUtils.isEmpty(remotePubKey)) {
            String encryptKey = UspHiCall.encryptTransKey(remotePubKey, session.getLocalPrvKey(),
                    session.getLocalEncKey());
            inviteCmd.setEncryptKey(encryptKey);
            inviteCmd.setEncryptType(1);
            HwLogUtil.i("CallManager", "invite transfer: add encrypt info.");
        }
    }

    /**
     * Sends an answer command without channel and encryption info.
     *
     * @param callSession Call session
     */
    void answerSrc(HwCallSession callSession) {
        // Answer for the transfer source: carries capability, flags, display type and services
        // only.
        AnswerCmd cmd = new AnswerCmd();
        cmd.setLocalCapabilityProfile((callSession.getType() == 1) ?
                BaseCmd.ProfileType.VIDEO.getValue() : BaseCmd.ProfileType.AUDIO.getValue());
        cmd.setRequireCapabilityProfile((callSession.getType() == 1) ?
                BaseCmd.ProfileType.VIDEO.getValue() : BaseCmd.ProfileType.AUDIO.getValue());
        cmd.setNetOptFlags(callSession.getNetOptFlags());
        cmd.setRemoteDeviceComId(callSession.getCommunicationId());
        cmd.setDisplayType(callSession.getLocalDisplayType());
        cmd.setSupportCallService(getSupportCallService());
        HiCallManager.answer(cmd);
    }

    /**
     * isNeedRtx true answers with the room id, type and wrapped key; false is the plain accept,
     * which sends the display type and, unless the engine type is 8, our public key.
     */
    void answerInternal(HwCallSession session, boolean isNeedRtx) {
        AnswerCmd answerCmd = new AnswerCmd();
        answerCmd.setLocalCapabilityProfile((session.getType() == 1) ?
                BaseCmd.ProfileType.VIDEO.getValue() : BaseCmd.ProfileType.AUDIO.getValue());
        answerCmd.setRequireCapabilityProfile((session.getType() == 1) ?
            BaseCmd.ProfileType.VIDEO.getValue() : BaseCmd.ProfileType.AUDIO.getValue());
        answerCmd.setRemoteDeviceComId(session.getCommunicationId());
        if (!isNeedRtx) {
            answerCmd.setDisplayType(session.getLocalDisplayType());
        }
        if (mIsTransferStart) {
            answerCmd.setTargetDeviceComId("support_tansfer");
        }
        if (isNeedRtx) {
            answerCmd.setBcId(session.getRoomId());
            answerCmd.setBcType(InviteCmd.BearerChannelType.RTN.getValue());
            addAnswerCmdEncryptInfo(session, answerCmd);
            if (mLocalCallInfo != null) {
                TransparentParam transparentParam = new TransparentParam();
                transparentParam.setDeviceType(mLocalCallInfo.getDeviceType());
                answerCmd.setTransparentParam(GsonUtils.parseJsonString(transparentParam));
            }
        } else if (sMediaManager.getEngineType() != 8) {
            answerCmd.setCallerPubKey(session.getLocalPubKey());
        }
        answerCmd.setNetOptFlags(session.getNetOptFlags());
        answerCmd.setSupportCallService(getSupportCallService());
        answerCmd.setRoomRtxType(sMediaManager.getEngineType());
        HwLogUtil.d("CallManager", "answerInternal: callSession = " + session);
        // isAnswered is set only when the answer was sent, and then rejectCall sends bye instead
        // of reject.
        if (HiCallManager.answer(answerCmd) == 0) {
            session.setIsAnswered(true);
        }
    }

    HwCallSession getCallSessionById(int sessionId) {
        for (HwCallSession session : mCallSessions) {
            if (session != null && session.getSessionId() == sessionId) {
                HwLogUtil.d("CallManager", "getCallSessionById - session: " + session);
                return session;
            }
        }
        return null;
    }

    /**
     * Transfer join: fixed 1080p encoders, or TV settings, channel type 4 and the stored extra
     * info; keys are pushed whatever the join result.
     */
    void joinChannelForTransfer(HwCallSession session) {
        int deviceType = UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 12);
        HwLogUtil.d("CallManager", "joinChannelForTransfer, deviceType: " + deviceType);
        if (DeviceTypeEnum.getDeviceTypeEnum(deviceType) != DeviceTypeEnum.TV) {
            sMediaManager.setVideoEncoder(VIDEO_WIDTH, VIDEO_HEIGHT, VIDEO_FRAME_RATE, VIDEO_BITRATE, 2, 0, -1);
            sMediaManager.setVideoEncoder(VIDEO_WIDTH, VIDEO_HEIGHT, VIDEO_FRAME_RATE, VIDEO_BITRATE, 1, 0, -1);
        } else {
            sMediaManager.setTVEncoderForTransfer();
        }
        if (!sMediaManager.isRtxAvailable()) {
            return;
        }
        callMigrateManager.notifyMigrateMediaEvent(session, 2);
        int joinChannelReturnCode = sMediaManager.joinRoom(session.getRoomId(), 4, session.getType(), false, false,
                session.getRtxExtraInfo());
        setLocalMediaKey(session);
        setRemotePubKey(session);
        HwLogUtil.d("CallManager", "joinRoom, ret = " + joinChannelReturnCode);
        if (joinChannelReturnCode == 0) {
            session.setStartJoinRoom(true);
        } else {
            onCallDisconnected(session, 1);
        }
    }

    /**
     * filterIncomingCall
     *
     * @param session session
     */
    public void filterIncomingCall(HwCallSession session) {
        // mIsFiltering is one flag for all sessions; the timeout is not cancelled when the filter
        // answers, and the flag keeps the call from being shown twice.
        if (mIncomingCallFilter != null) {
            mIsFiltering = true;
            mIncomingCallFilter.performFiltering(session, mFilterResultCallback);
            mHandler.postDelayed(() -> {
                HwLogUtil.i("CallManager", "Incoming call filter timeout.");
                if (mIsFiltering) {
                    notifyCallIncoming(session);
                    mIsFiltering = false;
                }
            }, DELAY_TIME_CALL_FILTER);
        } else {
            notifyCallIncoming(session);
        }
    }

    /**
     * cancelCall
     *
     * @param session CallSession need cancel.
     */
    void cancelCall(HwCallSession session) {
        // The cancel goes to every remote; the session ends here only for cause 4.
        if (session == null) {
            return;
        }

        HwLogUtil.d("CallManager", "cancelCall callSession .reason=" + session.getDisconnectCause());
        sendCancelCmd(session);
        if (session.getDisconnectCause() == 4) {
            onCallDisconnected(session, 4);
        }
    }

    /**
     * Collects the transfer-related com ids other than this device; when none remain it ends the
     * session with cause 19 or 3 and returns null, so callers must treat null as already ended.
     */
    List<String> getByeComIdList(HwCallSession callSession) {
        String localDeviceComId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
        if (TextUtils.isEmpty(localDeviceComId)) {
            return null;
        }
        List<String> byeComIdList = new ArrayList<>();
        if (!TextUtils.isEmpty(callSession.getTransferOriginalCommId())
            && !localDeviceComId.equals(callSession.getTransferOriginalCommId())) {
            byeComIdList.add(callSession.getTransferOriginalCommId());
        }
        if (!TextUtils.isEmpty(callSession.getTransferFromCommId())
            && !localDeviceComId.equals(callSession.getTransferFromCommId())) {
            byeComIdList.add(callSession.getTransferFromCommId());
        }
        if (!TextUtils.isEmpty(callSession.getTransferToCommId())
            && !localDeviceComId.equals(callSession.getTransferToCommId())) {
            byeComIdList.add(callSession.getTransferToCommId());
        }
        if (!TextUtils.isEmpty(callSession.getTransferNewOrigCommId())
                && !localDeviceComId.equals(callSession.getTransferNewOrigCommId())) {
            byeComIdList.add(callSession.getTransferNewOrigCommId());
        }
        if (callSession.getReqTransferComIds() != null) {
            List<String> transferComIdList = callSession.getReqTransferComIds();
            for (String comId : transferComIdList) {
                if (!TextUtils.isEmpty(comId) && !localDeviceComId.equals(comId)) {
                    byeComIdList.add(comId);
                }
            }
        }
        if (byeComIdList.size() == 0) {
            if (callSession.getDisconnectCause() == 19) {
                onCallDisconnected(callSession, 19);
            } else {
                onCallDisconnected(callSession, 3);
            }
            return null;
        }

        return byeComIdList;
    }

    /**
     * getCallSessionByRoomId
     *
     * @param roomId roomId
     * @param isMultiParty isMultiParty
     * @return CallSession
     */
    public HwCallSession getCallSessionByRoomId(String roomId, boolean isMultiParty) {
        // Matches both room id and multi-party flag; the single-argument overload ignores the
        // flag.
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }
        for (HwCallSession session : mCallSessions) {
            if (session != null && roomId.equals(session.getRoomId()) && isMultiParty == session.isMultiParty()) {
                return session;
            }
        }
        return null;
    }

    /**
     * getCallSessionByComId
     *
     * @param comId comId
     * @return CallSession
     */
    public HwCallSession getCallSessionByComId(String comId) {
        if (TextUtils.isEmpty(comId)) {
            return null;
        }
        HwLogUtil.d("CallManager", "getCallSessionByComId - Sessions size: " + mCallSessions.size());
        for (HwCallSession session : mCallSessions) {
            if (session == null) {
                continue;
            }
            if (session.containsRemoteComId(comId)) {
                HwLogUtil.d("CallManager", "getCallSessionByComId - session: " + session);
                return session;
            }
        }
        return null;
    }

    /**
     * getCallSessionByComIdWithState
     *
     * @param comId comId
     * @param state state
     * @return CallSession
     */
    public HwCallSession getCallSessionByComIdWithState(String comId, int state) {
        if (TextUtils.isEmpty(comId)) {
            return null;
        }
        HwLogUtil.d("CallManager", "getCallSessionByComIdWithState - Sessions size: " + mCallSessions.size());
        for (HwCallSession session : mCallSessions) {
            if (session == null) {
                continue;
            }
            if (session.getState() == state) {
                if (session.containsRemoteComId(comId)) {
                    HwLogUtil.d("CallManager", "getCallSessionByComIdWithState - session: " + session);
                    return session;
                }
            }
        }
        return null;
    }

    /**
     * getCallSessionSize
     *
     * @return size
     */
    public int getCallSessionSize() {
        return mCallSessions.size();
    }

    /**
     * getCallSessions
     *
     * @return mCallSessions
     */
    public Set<HwCallSession> getCallSessions() {
        // Returns the live set, so changes by callers change what this manager tracks.
        return mCallSessions;
    }

    /**
     * First tracked session in this state; with several, which one is found depends on set
     * iteration order.
     */
    HwCallSession getCallSessionByState(int state) {
        for (HwCallSession session : mCallSessions) {
            if (session != null && session.getState() == state) {
                return session;
            }
        }
        return null;
    }

    /**
     * hasActiveCall
     *
     * @return true if there is active call.
     */
    public boolean hasActiveCall() {
        for (HwCallSession session : mCallSessions) {
            if (session.getState() == 5) {
                return true;
            }
        }
        return false;
    }

    /**
     * hasNonDisconnectCall
     *
     * @return true if there is non-disconnect call.
     */
    public boolean hasNonDisconnectCall() {
        for (HwCallSession session : mCallSessions) {
            if (session.getState() != 7) {
                return true;
            }
        }
        return false;
    }

    /**
     * hasSwitchingCall
     *
     * @return true if there is switching call.
     */
    public boolean hasSwitchingCall() {
        for (HwCallSession session : mCallSessions) {
            if (session.getState() == 11) {
                return true;
            }
        }

        return false;
    }

    /**
     * Starts an outgoing call: checks the remote list and local id, validates a single remote or
     * drops this device from a multi-remote list, then sets state 1 and caller role and creates
     * the room.
     */
    void initiateCall(int callType, HwCallSession callSession) {
        if (callSession.getState() == 7) {
            HwLogUtil.w("CallManager", "initiateCall callSession is disconnected.");
            return;
        }
        List<RemoteCallInfo> remoteCallInfoList = callSession.getRemoteCallInfos();
        if (remoteCallInfoList == null || remoteCallInfoList.isEmpty()) {
            HwLogUtil.e("CallManager", "initiateCall remoteCallInfos is null or empty");
            disconnectCallBeforeCreateRoom(callSession, 26);
            return;
        }
        // Refreshes the local ids, which assembleInviteCmd and checkRemoteCallInfoIsValid need.
        setLocalCallInfo();
        if (mLocalCommunicationId == null) {
            HwLogUtil.w("CallManager", "initiateCall localCommunicationId is null.");
            disconnectCallBeforeCreateRoom(callSession, 1);
            return;
        }
        if (remoteCallInfoList.size() == 1) {
            int cause = checkRemoteCallInfoIsValid(callSession, remoteCallInfoList.get(0));
            if (cause != -1) {
                disconnectCallBeforeCreateRoom(callSession, cause);
                return;
            }
        } else {
            removeLocalCallInfo(remoteCallInfoList);
        }

        HwLogUtil.i("CallManager", String.format(Locale.ROOT,
                "initiateCall ..callType: %s, callSession: %s, mLocalCommunicationId: %s", callType, callSession,
                MoreStrings.maskPhoneNumber(mLocalCommunicationId)));
        setCallState(callSession, 1);
        callSession.setCallRole(HwCallSession.CallRole.CALLER);
        // The room rtx type follows the engine in use, as answerInternal also sends.
        callSession.setRoomRtxType(sMediaManager.getEngineType());
        startCreateChannel(callType, remoteCallInfoList, callSession);
    }

    /**
     * initRtcEngineAndAppId
     *
     * @param context      OpenGL context
     * @param appContext   current context
     * @return             true means init success, false means init failed
     */
    public boolean initRtcEngineAndAppId(EGLContext context, Context appContext) {
        return sMediaManager.initRtxEngineAndAppId(context, appContext);
    }

    /**
     * isRtcEngineInited
     *
     * @return Return true if inited.
     */
    public boolean isRtcEngineInited() {
        return sMediaManager.isRtxEngineInited();
    }

    /**
     * isVibrationDevice
     *
     * @param deviceType deviceType
     * @return return true if for vibration device,otherwise false.
     */
    public boolean isVibrationDevice(int deviceType) {
        // Handset, pad and smart watch count as vibrating devices.
        return deviceType == DeviceTypeEnum.HANDSET.value() || deviceType == DeviceTypeEnum.PAD.value()
                || deviceType == DeviceTypeEnum.SMART_WATCH.value();
    }

    /**
     * getEngineType
     *
     * @return engine type
     */
    public int getEngineType() {
        return sMediaManager.getEngineType();
    }

    /**
     * Local hang-up with cause 2: while ringing each remote is closed, during transfer each bye
     * target is closed, when active the peer is closed; then state 7 and the channel is left.
     */
    void localTerminate(HwCallSession callSession) {
        if (callSession == null) {
            return;
        }
        HwLogUtil.i("CallManager", "localTerminate..callSession=" + callSession);
        callSession.setDisconnectCause(2);
        int currentState = callSession.getState();
        if (currentState == 1 || currentState == 3) {
            List<RemoteCallInfo> remoteCallInfoList = callSession.getRemoteCallInfos();
            if (remoteCallInfoList != null) {
                for (RemoteCallInfo remoteCallInfo : remoteCallInfoList) {
                    notifyDecisionCallEnd(remoteCallInfo.getDeviceComId());
                    HiCallManager.localTerminate(remoteCallInfo.getDeviceComId());
                }
            }
        } else if (currentState != 5) {
            // getByeComIdList may end the session itself and return null when no transfer peer
            // remains.
            if (currentState == 9 || currentState == 10) {
                List<String> byeComIdList = getByeComIdList(callSession);
                if (byeComIdList != null) {
                    for (String byeComId : byeComIdList) {
                        notifyDecisionCallEnd(byeComId);
                        removeRemoteEncryptInfo(callSession, byeComId);
                        HiCallManager.localTerminate(byeComId);
                    }
                }
            }
        } else {
            notifyDecisionCallEnd(callSession.getCommunicationId());
            HiCallManager.localTerminate(callSession.getCommunicationId());
        }
        setCallState(callSession, 7);
        leaveChannel(callSession);
    }

    void notifyDecisionCallEnd(String comId) {
        if (this.mIsDecisionStart) {
            decisionNotifyManager.notifyDecisionCallEnd(comId);
        }
    }

    public void notifyGetRtxTokenFail(GetRtxTokenEntity param, IResponseCallback callback) {
        for (IGetRtxTokenFailListener listener : this.mGetRtxTokenFailListeners) {
            listener.onGetRtxTokenFail(param, callback);
        }
    }

    /**
     * A non-zero result is reported as event 58 with reason 1001.
     */
    void notifyStartScreenShare(String session, String callComID, int result, String errorMsg) {
        HwLogUtil.i("CallManager", "onStartScreenShare..");
        for (IScreenShareListener listener : this.mShareScreenListeners) {
            listener.onStartScreenShare(session, callComID, result, errorMsg);
        }
        if (result != 0) {
            EventReporter.getInstance().report(1, new EventEntity(153, 58, ERR_REASON_SHARE_SCREEN_RTC_FAIL, null));
        }
    }

    /**
     * A non-zero result is reported as event 60 with reason 1001.
     */
    void notifyStopScreenShare(String session, String callComID, int result, String errorMsg) {
        HwLogUtil.i("CallManager", "notifyStopScreenShare..");
        for (IScreenShareListener listener : this.mShareScreenListeners) {
            listener.onStopScreenShare(session, callComID, result, errorMsg);
        }
        if (result != 0) {
            EventReporter.getInstance().report(1, new EventEntity(153, 60, ERR_REASON_SHARE_SCREEN_RTC_FAIL, null));
        }
    }

    void notifyUserStartScreenShare(String sessionId, String comID, String userId) {
        HwLogUtil.i("CallManager", "notifyUserStartScreenShare..");
        for (IScreenShareListener listener : this.mShareScreenListeners) {
            listener.onUserStartScreenShare(sessionId, comID, userId);
        }
    }

    void notifyUserStopScreenShare(String sessionId, String comID, String userId) {
        HwLogUtil.i("CallManager", "notifyUserStopScreenShare..");
        for (IScreenShareListener listener : this.mShareScreenListeners) {
            listener.onUserStopScreenShare(sessionId, comID, userId);
        }
    }

    @Override // com.huawei.caas.call.IHiCallMgrEventHandler
    public void onAlerting(AlertingCmd alertingCmd) {
        HwLogUtil.i("CallManager", "onAlerting. ..alertingCmd = " + alertingCmd);
        if (alertingCmd == null) {
            return;
        }
        String remoteComId = alertingCmd.getRemoteDeviceComId();
        HwCallSession callSession = getCallSessionByComId(remoteComId);
        if (callSession != null) {
            callSession.setRemoteWorkState(0);
            switch (alertingCmd.getSubscriberState()) {
                case WAITING:
                    callSession.setRemoteWaiting();
                    break;
                case DONOTDISTURB:
                    callSession.setRemoteOnStandby();
                    break;
                default:
                    break;
            }
            if (callSession.getState() != 10) {
                RemoteCallInfo remoteCallInfo = getRemoteCallInfoByComId(remoteComId);
                if (remoteCallInfo != null) {
                    remoteCallInfo.setRemoteDisplayType(alertingCmd.getDisplayType());
                    // A missing or unusable key downgrades only this remote to plain mode.
                    if (alertingCmd.getEncryptType() != 1 || TextUtils.isEmpty(alertingCmd.getEncryptKey())) {
                        remoteCallInfo.setIsSafeMode(false);
                    } else {
                        byte[] realKey = UspHiCall.decryptTransKey(remoteCallInfo.getPubKey(), callSession.getLocalPrvKey(), alertingCmd.getEncryptKey());
                        if (realKey == null || realKey.length <= 0) {
                            remoteCallInfo.setIsSafeMode(false);
                        } else {
                            remoteCallInfo.setEncryptKey(realKey);
                            sMediaManager.setRtxRmtEncryptKey(remoteComId, realKey);
                            addRemoteEncryptInfo(callSession, remoteCallInfo.getDeviceComId(), remoteCallInfo.getPubKey(), realKey);
                        }
                    }
                    HwLogUtil.d("CallManager", "onAlerting. remoteComId = " + MoreStrings.maskPhoneNumber(remoteCallInfo.getDeviceComId()) + ", isSafeMod = " + remoteCallInfo.isSafeMode());
                }
            }
        }
        // Called even when no session matched; onCallAlerting returns at once for null.
        onCallAlerting(callSession);
    }

    @Override // com.huawei.caas.call.IHiCallMgrEventHandler
    public void onAnswer(AnswerCmd answerCmd) {
        HwLogUtil.i("CallManager", "onAnswer. ..answerCmd = " + answerCmd);
        if (answerCmd == null) {
            return;
        }
        synchronized (this.mutex) {
            HwCallSession answerCallSession = getCallSessionById(answerCmd.getSessionId());
            if (answerCallSession == null) {
                return;
            }
            if (answerCallSession.getState() == 7) {
                HwLogUtil.w("CallManager", "onAnswer callSession is disconnected.");
                return;
            }
            answerCallSession.setRemoteSupportShare((answerCmd.getSupportCallService() & 1L) == 1L);
            // Outside transfer, an answer with no room id and no target id means the remote does
            // not support transfer.
            if (answerCallSession.getState() != 9 && answerCallSession.getState() != 10
                    && TextUtils.isEmpty(answerCmd.getBcId()) && TextUtils.isEmpty(answerCmd.getTargetDeviceComId())) {
                answerCallSession.setRemoteSupportTransfer(false);
            }
            // When the migrate manager holds the answer, nothing below runs until it applies the
            // answer once the media room is joined.
            if (callMigrateManager.handleAnswerForTransfer(answerCmd, answerCallSession)) {
                return;
            }
            applyAnswer(answerCmd, answerCallSession);
        }
    }

    /** What an answer does to its session: the peer's services, the answered device and its media. */
    void applyAnswer(AnswerCmd answerCmd, HwCallSession answerCallSession) {
        // Monitors are reentrant, so taking the mutex again when called from onAnswer does not
        // block.
        synchronized (this.mutex) {
            answerCallSession.setPeerSupportCallService(answerCmd.getSupportCallService());
            String remoteDeviceComId = answerCmd.getRemoteDeviceComId();
            List<RemoteCallInfo> remoteCallInfoList = answerCallSession.getRemoteCallInfos();
            if (TextUtils.isEmpty(remoteDeviceComId) || remoteCallInfoList == null) {
                HwLogUtil.e("CallManager", "onAnswer cmd dropped as no comID or no device.");
                return;
            }
            RemoteCallInfo matchedInfo = null;
            for (RemoteCallInfo info : remoteCallInfoList) {
                if (remoteDeviceComId.equals(info.getDeviceComId())) {
                    matchedInfo = info;
                    break;
                }
            }
            if (matchedInfo == null) {
                HwLogUtil.e("CallManager", "onAnswer cmd dropped as matched target.");
                return;
            }
            // In state 3, set by onCallAlerting, the join is checked 20 s later.
            if (answerCallSession.getState() == 3) {
                this.mHandler.postDelayed(() -> checkUserJoined(answerCallSession), USER_JOIN_MAX_WAIT);
            }
            answerCallSession.updateNetOptFlags(answerCmd.getNetOptFlags());
            int mediaType = answerCmd.getRequireCapabilityProfile();
            matchedInfo.setAnsweredMediaType(mediaType);
            matchedInfo.setIsAnswered(true);
            reviseRemotePubKey(answerCmd, matchedInfo);
            notifyOnAnswerEvent(answerCallSession);
            // A type change is applied now only when the answering device already joined;
            // otherwise the join handlers apply it.
            if (answerCallSession.getType() == mediaType) {
                return;
            }
            HwLogUtil.e("CallManager", "onAnswer mediaType changed joined = " + matchedInfo.isUserJoined());
            if (matchedInfo.isUserJoined()) {
                onCallTypeChanged(answerCallSession, mediaType);
            }
        }
    }

    @Override // com.huawei.caas.call.IHiCallMgrEventHandler
    public void onBye(ByeCmd byeCmd) {
        HwLogUtil.i("CallManager", "onBye. ..byeCmd = " + byeCmd);
        if (byeCmd == null) {
            return;
        }
        String remoteDeviceComId = byeCmd.getRemoteDeviceComId();
        if (TextUtils.isEmpty(remoteDeviceComId)) {
            return;
        }
        notifyDecisionCallEnd(remoteDeviceComId);
        HwCallSession byeCallSession = getCallSessionById(byeCmd.getSessionId());
        if (byeCallSession == null) {
            HwLogUtil.w("CallManager", "onBye callSession is null");
            return;
        }
        if (byeCallSession.isMultiParty() || callMigrateManager.handleOnByeForTransfer(byeCmd, remoteDeviceComId, byeCallSession)) {
            return;
        }
        List<RemoteCallInfo> remoteCallInfoList = byeCallSession.getRemoteCallInfos();
        if (remoteCallInfoList == null) {
            HwLogUtil.w("CallManager", "onBye remoteCallInfoList is null.");
            return;
        }
        boolean isKnownRemote = false;
        for (RemoteCallInfo info : remoteCallInfoList) {
            if (remoteDeviceComId.equals(info.getDeviceComId())) {
                isKnownRemote = true;
                break;
            }
        }
        if (!isKnownRemote) {
            return;
        }
        // Reasons other than 20 end the call; reason 20 drops only that device and may keep the
        // call.
        if (byeCmd.getReasonCode() != 20) {
            onCallDisconnected(byeCallSession, HiCallUtil.sublayerReasonToDisconnectCause(byeCmd.getReasonCode()), byeCmd.getReasonDescription());
            return;
        }
        if (!handleOnByeForUserOffline(byeCmd, byeCallSession)) {
            onCallDisconnected(byeCallSession, HiCallUtil.sublayerReasonToDisconnectCause(byeCmd.getReasonCode()), byeCmd.getReasonDescription());
        }
    }

    /**
     * Ends the call with no cause description.
     */
    void onCallDisconnected(HwCallSession call, int reason) {
        onCallDisconnected(call, reason, "");
    }

    @Override // com.huawei.caas.call.IHiCallMgrEventHandler
    public void onCallTransfer(CallTransferCmd callTransferCmd) {
        HwLogUtil.i("CallManager", "onCallTransfer. ..transferCmd = " + callTransferCmd);
        if (callTransferCmd == null) {
            return;
        }
        callMigrateManager.onCallTransfer(callTransferCmd);
    }

    /**
     * State 9 marks the transferred call; the start time is kept when already set.
     */
    void onCallTransferred(HwCallSession transferredSession) {
        if (transferredSession == null) {
            return;
        }
        HwLogUtil.d("CallManager", "onCallTransferred ..");
        setCallState(transferredSession, 9);
        if (transferredSession.getActiveBeginTime() == 0L) {
            transferredSession.setActiveBeginTime(System.currentTimeMillis());
        }
    }

    void onCallTransferring(HwCallSession transferringSession) {
        if (transferringSession == null) {
            return;
        }
        HwLogUtil.d("CallManager", "onCallTransferring ..");
        setCallState(transferringSession, 10);
    }

    /**
     * Listeners are told before the type is stored, then the decision is told per remote;
     * untracked sessions are ignored.
     */
    void onCallTypeChanged(HwCallSession callSession, int callType) {
        if (callSession == null) {
            HwLogUtil.e("CallManager", "callSession is null");
        } else if (callSession.getType() == callType) {
            HwLogUtil.i("CallManager", "callType is not changed");
        } else {
            HwLogUtil.i("CallManager", "onCallTypeChanged callType =" + callType);
            if (this.mCallSessions.contains(callSession)) {
                for (ICallDetailsChangeListener listener : this.mCallDetailsChangeListeners) {
                    listener.onCallTypeChanged(callType, callSession);
                }
                callSession.setType(callType);
                notifyDecisionSwitchMedia(callSession);
            }
        }
    }

    @Override // com.huawei.caas.call.IHiCallMgrEventHandler
    public void onCancel(CancelCmd cancelCmd) {
        HwLogUtil.i("CallManager", "onCancel. ..cancelCmd = " + cancelCmd);
        if (cancelCmd == null) {
            return;
        }
        int callDisconnectCause = 4;
        if (cancelCmd.getCancelReason() == CancelCmd.CancelReason.CALLEE_ANSWERED.getValue()) {
            callDisconnectCause = 12;
        }
        if (cancelCmd.getCancelReason() == CancelCmd.CancelReason.CALLEE_REJECT.getValue()) {
            callDisconnectCause = 14;
        }
        HwCallSession cancelCallSession = getCallSessionById(cancelCmd.getSessionId());
        if (cancelCallSession == null) {
            return;
        }
        if (cancelCmd.getCancelReason() == CancelCmd.CancelReason.TRANSFER_CANCEL.getValue()) {
            onCallDisconnected(cancelCallSession, callDisconnectCause);
            return;
        }
        String remoteDeviceComId = cancelCmd.getRemoteDeviceComId();
        // A cancel from the transfer original device clears it and sends a transfer bye with
        // reason 16; the call ends only if still in state 10.
        if (remoteDeviceComId.equals(cancelCallSession.getTransferOriginalCommId())) {
            cancelCallSession.setTransferOriginalCommId(null);
            callMigrateManager.sendTransferByeCmd(cancelCallSession, 16);
            if (cancelCallSession.getState() == 10) {
                onCallDisconnected(cancelCallSession, callDisconnectCause);
            }
            return;
        }
        onCallDisconnected(cancelCallSession, callDisconnectCause);
        notifyDecisionCallEnd(remoteDeviceComId);
    }

    /**
     * A room result for no known session deletes the room when it exists; status 409 counts as
     * success.
     */
    protected void onCreateRoom(HwCallSession callSession, String roomId, String roomName, int statusCode, String errorMsg) {
        if (callSession == null) {
            if (statusCode == RTC_RESULT_SUCCESS || statusCode == RTC_RESULT_EXIST) {
                sMediaManager.deleteRoom();
                return;
            }
            return;
        }
        if (statusCode != RTC_RESULT_SUCCESS) {
            if (statusCode != RTC_RESULT_EXIST) {
                handleCreateRoomFail(statusCode, errorMsg, callSession);
                return;
            }
        }
        handleCreateRoomSuccess(roomId, callSession);
    }

    @Override // com.huawei.caas.call.IHiCallMgrEventHandler
    public void onCustomCmd(CustomCmd customCmd) {
        if (customCmd == null) {
            return;
        }
        HwCallSession callSession = getCallSessionById(customCmd.getSessionId());
        if (callSession == null) {
            return;
        }
        HwLogUtil.i("CallManager", "receive custom cmd, cmdID = " + customCmd.getCmdID());
        callSession.notifyCustomCmdReceived(callSession, customCmd.getCmdID(), customCmd.getCustomCmdData());
    }

    @Override // com.huawei.caas.call.IHiCallMgrEventHandler
    public void onCustomCmdError(int sessionId, String remoteDeviceComId, int errCode, String errDesc) {
        if (!TextUtils.isEmpty(remoteDeviceComId)) {
            HwLogUtil.e("CallManager", "onCustomCmd error, errCode = " + errCode + " errDesc = " + errDesc);
            HwCallSession callSession = getCallSessionById(sessionId);
            if (callSession != null) {
                callSession.notifyCustomCmdErrReceived(callSession, errCode, errDesc);
            }
        }
    }

    void onEnableLocalVideoNotify(boolean enable, int result, String errMsg) {
        HwLogUtil.i("CallManager", "onEnableLocalVideoNotify..");
        for (ICallDetailsChangeListener listener : this.mCallDetailsChangeListeners) {
            listener.onEnableLocalVideo(enable, result, errMsg);
        }
    }

    /**
     * Forwards the negotiated encoder limits to the decision manager; the resolution is the
     * format's height from Constants.
     */
    void onEncoderParams(int encodeType, int videoFormat, int frameRate, int bitRate) {
        Intent decisionIntent = new Intent();
        decisionIntent.putExtra("enc_type", encodeType);
        decisionIntent.putExtra("resolution_max", Constants.getVideoFormatY(videoFormat));
        decisionIntent.putExtra("frame_rate_max", frameRate);
        decisionIntent.putExtra("bit_rate_max", bitRate);
        notifyDecisionRtcNegDone(decisionIntent);
        StringBuilder sb = new StringBuilder();
        sb.append("onEncoderParams: encodeType = ");
        sb.append(encodeType);
        sb.append(", videoResol = ");
        sb.append(Constants.getVideoFormatY(videoFormat));
        sb.append(", frameRate = ");
        sb.append(frameRate);
        sb.append(", bitRate = ");
        sb.append(bitRate);
        HwLogUtil.i("CallManager", sb.toString(), true);
    }

    @Override // com.huawei.caas.call.IHiCallMgrEventHandler
    public void onError(int sessionId, String comId, int errCode, String errDesc) {
        Set<HwCallSession> set = this.mCallSessions;
        if (set == null || set.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(comId)) {
            return;
        }
        HwLogUtil.e("CallManager", "onError disconnect callSession, errCode:" + errCode + ", errDesc:" + errDesc);
        HwCallSession callSession = getCallSessionById(sessionId);
        if (callSession == null) {
            return;
        }
        List<RemoteCallInfo> remoteCallInfoList = callSession.getRemoteCallInfos();
        if (remoteCallInfoList == null) {
            HwLogUtil.w("CallManager", "onError remoteCallInfoList is null.");
            return;
        }
        // The last matching remote entry is the one terminated.
        RemoteCallInfo terminateRemoteCall = null;
        for (RemoteCallInfo info : remoteCallInfoList) {
            if (comId.equals(info.getDeviceComId())) {
                terminateRemoteCall = info;
            }
        }
        if (terminateRemoteCall != null) {
            remoteCallInfoList.remove(terminateRemoteCall);
            terminateRemoteCallInfoOnError(callSession, terminateRemoteCall, errCode, errDesc);
        }
        reportFaultEvent(55, errCode, errDesc, callSession.getCallRole() == HwCallSession.CallRole.CALLER, callSession.getTraceId());
        if (remoteCallInfoList.isEmpty()) {
            if (callSession.getState() == 5) {
                CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL, CaasTracePoint.build(CaasTracePoint.TypeEnum.NORMAL, "onError").setFuncName("CallManager#onError").putValue("rmtComId", comId).putValue("errCode", errCode).putValue("errDesc", errDesc));
            }
            callSession.setDisconnectCause(1);
            callSession.terminate();
            setCallState(callSession, 7);
            removeCallSessionFromSet(callSession);
        }
    }

    @Override // com.huawei.caas.call.IHiCallMgrEventHandler
    public void onEvent(int eventId, int retCode) {
        HwLogUtil.i("CallManager", "onEvent rspCode:" + retCode, true);
    }

    /**
     * Fills network fields and channel, 2 in P2P mode else the engine type, and forwards only
     * while an active call exists.
     */
    void onExtraStats(IRtxEngineEventHandler.ExtraStats extraStats) {
        if (extraStats == null) {
            extraStats = new IRtxEngineEventHandler.ExtraStats();
        }
        HwNetInfo netInfo = HwNetNotifyManager.getInstance().mCurNetInfo;
        if (RtxEngineManager.getInstance().isP2p()) {
            extraStats.channel = 2;
        } else {
            extraStats.channel = sMediaManager.getEngineType();
        }
        extraStats.wifiState = netInfo.getWifiState();
        extraStats.wifiRssi = netInfo.wifiRssi;
        extraStats.cellularState = netInfo.getCellularState();
        extraStats.cellularRsrp = netInfo.lteRsrp;
        HwCallSession callSession = getCallSessionByState(5);
        if (callSession == null) {
            return;
        }
        extraStats.dupAudioEnable = isDupAudioOn(callSession);
        for (IQosStateEventHandler listener : this.mQosHandlerListeners) {
            listener.onExtraStats(extraStats);
        }
    }

    @Override
    public void onInvite(InviteCmd inviteCmd) {
        HwLogUtil.i("CallManager", "onInvite. .. inviteCmd =" + inviteCmd);
        if (inviteCmd == null) {
            return;
        }
        InviteCmd.ServiceType type = InviteCmd.ServiceType.getServiceTypeEnum(inviteCmd.getServiceType());
        if (type == null) {
            return;
        }
        switch (type) {
            case AUTO_CONNECTED:
            case SCREEN_SHARING_CALL:
            case MULTI_STREAM_CALL:
            case BASIC_CALL:
                setLocalCallInfo();
                if (handleOnIncoming(inviteCmd)) {
                    sendAlerting(inviteCmd, true);
                }
                break;
            case CALL_TRANSFER_REQ:
            case CALL_TRANSFER_COMPLETELY_REQ:
            case CALL_TRANSFER_COMPLETELY_MIXED_REQ:
                setLocalCallInfo();
                if (callMigrateManager.onMigrateInviteFromSrc(inviteCmd)) {
                    sendAlerting(inviteCmd, false);
                }
                break;
            case CALL_TRANSFER_EXC:
                callMigrateManager.onMigrateInviteFromOriginal(inviteCmd, false);
                break;
            case CALL_TRANSFER_CREATE_TUNNEL:
                callMigrateManager.onMigrateInviteFromOriginal(inviteCmd, true);
                break;
            default:
        }
    }

    /**
     * A join for no known session deletes the room when it succeeded.
     */
    void onJoinRoom(HwCallSession callSession, String rtcCommunicationId, int reasonCode, String reason) {
        if (callSession == null) {
            if (reasonCode == 0) {
                sMediaManager.deleteRoom();
            }
            return;
        }
        if (reasonCode == 0) {
            handleJoinRoomSuccess(callSession, rtcCommunicationId);
        } else {
            handleJoinRoomFail(reasonCode, reason, callSession);
        }
    }

    void onJoinRoomNotify(String roomId, String userId, int reasonCode, String desc) {
        HwLogUtil.i("CallManager", "onJoinRoomNotify..");
        for (ICallDetailsChangeListener listener : mCallDetailsChangeListeners) {
            listener.onJoinRoom(roomId, userId, reasonCode, desc);
        }
    }

    /**
     * Switching calls (state 11) ignore room leave; a failed leave while calling out ends the call
     * with cause 1.
     */
    void onLeaveRoom(HwCallSession callSession, String comId, int reason, String id) {
        if (callSession == null) {
            return;
        }
        if (callSession.getState() == 11) {
            return;
        }
        if (reason != 0 && callSession.getState() == 1) {
            onCallDisconnected(callSession, 1);
            return;
        }
        // The last remaining waiting call is accepted now if the user already accepted it, reusing
        // the last encoder values.
        if (callSession.getIsThirdIncomingNeedWait() && mCallSessions.size() == 1) {
            callSession.setIsThirdIncomingNeedWait(false);
            if (callSession.getIsThirdIncomingAccepted()) {
                sMediaManager.setVideoEncoderWithLastValue();
                callSession.setStartJoinRoom(false);
                accept(callSession, callSession.getType());
            }
            return;
        }
        callMigrateManager.handleOnLeaveForTransfer(comId, callSession);
    }

    void onLeaveRoomNotify(String roomId, String userId, int reasonCode, String id) {
        HwLogUtil.i("CallManager", "onLeaveRoomNotify..");
        for (ICallDetailsChangeListener listener : mCallDetailsChangeListeners) {
            listener.onLeaveRoom(roomId, userId, reasonCode, id);
        }
    }

    void onLocalAudioStats(IRtxEngineEventHandler.LocalAudioStats localAudioStats) {
        for (IQosStateEventHandler listener : mQosHandlerListeners) {
            listener.onLocalAudioStats(localAudioStats);
        }
    }

    /**
     * Every session marked by switchMedia is set to type 0, then the set is emptied.
     */
    void onLocalDowngradeToAudio() {
        HwLogUtil.d("CallManager", "onLocalDowngradeToAudio ..");
        if (!mDowngradeCallSessions.isEmpty()) {
            for (HwCallSession downgradeCallSession : mDowngradeCallSessions) {
                // 降级voip，本端设置会话类型为audio
                onCallTypeChanged(downgradeCallSession, 0);
            }
            HwLogUtil.d("CallManager", "onLocalDowngradeToAudio ..mDowngradeCallSessions.size =" + mDowngradeCallSessions.size());
            mDowngradeCallSessions.clear();
        }
    }

    /**
     * States 1, 2 and 3 ignore the event, state 4 retries the upload, and state 0 starts a check
     * by fetching own devices.
     */
    void onLocalPubKeyNotMatch() {
        if (this.mPublicKeyCheckState == 1) {
            HwLogUtil.i("CallManager", "onLocalPubKeyNotMatch return, is checking");
            return;
        }
        if (this.mPublicKeyCheckState == 2) {
            HwLogUtil.i("CallManager", "onLocalPubKeyNotMatch return, is updating");
            return;
        }
        if (this.mPublicKeyCheckState == 3) {
            HwLogUtil.i("CallManager", "onLocalPubKeyNotMatch return, has checked");
            return;
        }
        if (this.mPublicKeyCheckState == 4) {
            updatePublicKey();
            return;
        }
        HwLogUtil.i("CallManager", "check public key begin...");
        this.mPublicKeyCheckState = 1;
        final String deviceId = CaasSecurityManager.decrypt(
                SharedPreferencesUtils.getDeviceId(HwCaasEngine.getContext()));
        if (TextUtils.isEmpty(deviceId)) {
            HwLogUtil.e("CallManager", "check public key fail fail, deviceId is empty");
            this.mPublicKeyCheckState = 0;
            return;
        }
        final AccountIdEntity accountIdEntity = makeAccountIdEntity();
        final int getOwnDeviceRet = HwVoipManager.getInstance().getOwnDevices("", accountIdEntity,
                new IResponseCallback() {
                    @Override
                    public void onRequestSuccess(int statusCode, Object result) {
                        onGetOwnDevicesSuccess(statusCode, result, deviceId, accountIdEntity.getDeviceType());
                    }

                    @Override
                    public void onRequestFailure(int statusCode, Object result) {
                        HwLogUtil.e("CallManager", "check public key fail, statusCode: " + statusCode);
                        mPublicKeyCheckState = 0;
                    }
                });
        // A return of 1 means the request was not sent, so the state goes back to 0.
        if (getOwnDeviceRet == 1) {
            HwLogUtil.e("CallManager", "check public key fail, getOwnDevices fail");
            mPublicKeyCheckState = 0;
        }
    }

    void onLocalVideoStats(IRtxEngineEventHandler.LocalVideoStats localVideoStats) {
        for (IQosStateEventHandler listener : mQosHandlerListeners) {
            listener.onLocalVideoStats(localVideoStats);
        }
    }

    @Override
    public void onRecvPassiveCall(String communicationId, int sessionId) {
        HwLogUtil.i("CallManager", "onRecvPassiveCall " + sessionId, true);
        NetOptStub.getInstance().onRecvPassiveCall();
        for (ICallRecvCreateListener listener : mCallRecvCreateListeners) {
            listener.onCallRecvCreate();
        }
    }

    @Override
    public void onReject(RejectCmd rejectCmd) {
        HwLogUtil.i("CallManager", "onReject. ..rejectCmd =" + rejectCmd);
        if (rejectCmd == null) {
            return;
        }
        synchronized (mutex) {
            HwCallSession callSession = getCallSessionById(rejectCmd.getSessionId());
            if (callSession == null) {
                return;
            }
            if (callSession.getState() == 5) {
                return;
            }
            // A reject while transferring with transfer state 0 first restores the state before
            // transferring.
            if (callSession.getState() == 10 && callSession.getTransferState() == 0) {
                callMigrateManager.resumeStateBeforeTransferring(callSession);
            }
            String rejectUserId = rejectCmd.getRemoteDeviceComId();
            int rejectReason = rejectCmd.getReasonCode();
            switch (rejectReason) {
                case 17:
                case 26:
                case 125:
                    handleOnRejectForUserBusy(rejectCmd, rejectUserId, callSession);
                    return;
                case 21:
                    handleOnRejectForCallReject(rejectCmd, rejectUserId, callSession);
                    return;
                case 120:
                    handleOnRejectForEncryptNotMatch(rejectCmd, rejectUserId, callSession);
                    return;
                case 996:
                case 997:
                    callMigrateManager.handleOnRejectForTransfer(callSession, rejectUserId, rejectReason);
                    return;
                default:
                    break;
            }
            handleInterflowGateWay(rejectUserId, callSession);
        }
    }

    void onRemoteDowngradeToAudio(String remoteCommunicationId) {
        HwLogUtil.d("CallManager", "onRemoteDowngradeToAudio ..userId =" + MoreStrings.maskPhoneNumber(remoteCommunicationId));
        HwCallSession callSession = getCallSessionByComId(remoteCommunicationId);
        if (callSession != null && callSession.getType() != 0) {
            onCallTypeChanged(getCallSessionByComId(remoteCommunicationId), 0);
        }
    }

    /**
     * The listener receives width before height, the reverse of this method's parameters.
     */
    void onResolutionChanged(String remoteCommunicationId, int height, int width) {
        for (IQosStateEventHandler listener : mQosHandlerListeners) {
            listener.onRemoteResolutionChanged(remoteCommunicationId, width, height);
        }
    }

    public void onSetupLocalSurface() {
        HwLogUtil.i("CallManager", "onSetupLocalSurface..");
        for (ICallDetailsChangeListener listener : mCallDetailsChangeListeners) {
            listener.onSetupLocalSurface();
        }
    }

    void onStartPreview(int sourceType) {
        HwLogUtil.i("CallManager", "onStartPreviewNotify..");
        for (ICallDetailsChangeListener listener : mCallDetailsChangeListeners) {
            listener.onStartPreview(sourceType);
        }
    }

    /**
     * Closes the signalling to the peer and tells the decision manager the call switched to
     * multi-party.
     */
    public void onSwitchMultiCall(HwCallSession callSession) {
        if (callSession != null) {
            HiCallManager.localTerminate(callSession.getCommunicationId());
            notifyDecisionSwitchMulti(callSession.getCommunicationId());
        }
    }

    @Override
    public void onTerminated(BaseCmd baseCmd, int sessionId) {
        if (baseCmd == null) {
            return;
        }
        HwLogUtil.i("CallManager", String.format(Locale.ROOT, "onTerminated, baseCmd=%s", baseCmd.toString()));
        String comId = baseCmd.getRemoteDeviceComId();
        if (TextUtils.isEmpty(comId)) {
            return;
        }
        HwCallSession callSession = getCallSessionById(baseCmd.getSessionId());
        if (callSession == null) {
            return;
        }
        if (callSession.isTransferState() && !HiCallManager.isObjIdMatched(comId, sessionId)) {
            HwLogUtil.w("CallManager", "onTerminated ignored when transfer obj id not matched.");
            return;
        }
        synchronized (mutex) {
            if (comId.equals(callSession.getTransferFromCommId())) {
                callSession.setTransferFromCommId(null);
                getByeComIdList(callSession);
            } else if (comId.equals(callSession.getTransferToCommId()) && callSession.getState() != 10) {
                callSession.setTransferToCommId(null);
                getByeComIdList(callSession);
            } else if (comId.equals(callSession.getTransferOriginalCommId())) {
                callSession.setTransferOriginalCommId(null);
                getByeComIdList(callSession);
            } else if (comId.equals(callSession.getTransferNewOrigCommId())) {
                callSession.setTransferNewOrigCommId(null);
                getByeComIdList(callSession);
            }
        }
    }

    @Override
    public void onUpdateInfo(UpdateCmd updateCmd) {
        HwLogUtil.i("CallManager", "onUpdateInfo. ..updateComd = " + updateCmd);
        if (updateCmd == null) {
            return;
        }
        HwCallSession callSession = getCallSessionById(updateCmd.getSessionId());
        if (callSession == null) {
            return;
        }
        int remoteDisplayType = updateCmd.getDisplayType();
        if (remoteDisplayType != callSession.getRemoteDisplayType()) {
            callSession.setRemoteDisplayType(remoteDisplayType);
            onRemoteDisplayModeChanged(callSession);
        }
        int shareVideoStatus = updateCmd.getShareVideoStatus();
        if (shareVideoStatus != callSession.getShareVideoStatus()) {
            callSession.setShareVideoStatus(shareVideoStatus);
            onInitiatorShareVideoStatusChanged(callSession);
        }
        int projectionState = updateCmd.getProjectionState();
        if (projectionState >= 0 && projectionState != callSession.getRemoteProjectionState()) {
            callSession.setRemoteProjectionState(projectionState);
            onRemoteProjectionStateChanged(callSession, projectionState);
        }
    }

    void onUserEnableLocalVideoNotify(String remoteCommunicationId, boolean status) {
        HwLogUtil.i("CallManager", "onUserEnableLocalVideoNotify..");
        for (ICallDetailsChangeListener listener : mCallDetailsChangeListeners) {
            listener.onUserEnableLocalVideo(remoteCommunicationId, status);
        }
    }

    /**
     * The user-joined event always fires; a known remote goes through the full join path, an
     * unknown one is queued during transfer or handled as an open call.
     */
    void onUserJoined(HwCallSession callSession, String commId, String userId, int sessionId) {
        if (callSession == null) {
            return;
        }
        notifyOnUserJoined(callSession);
        callSession.setRtnUserId(userId);
        if (isUserIdExist(callSession, commId)) {
            doOnUserJoined(callSession, commId);
        } else if (callSession.getState() == 10) {
            callMigrateManager.addBlockedUserJoined(commId);
        } else {
            onUserJoinedForOpenCall(callSession);
        }
    }

    void onUserMuteAudio(String userId, boolean mute) {
        HwLogUtil.d("CallManager", "onUserMuteAudio ..userId = " + MoreStrings.maskPhoneNumber(userId));
        if (mAudioQualityJudge != null) {
            mAudioQualityJudge.setMute(mute);
        }
    }

    /**
     * An empty user id ends the call only for reason 1 during transfer; otherwise offline users
     * end the call unless a transfer is in progress with nothing blocked and reason 0.
     */
    void onUserOffline(HwCallSession callSession, String rtnUserId, int reason) {
        if (callSession == null) {
            return;
        }
        if (TextUtils.isEmpty(rtnUserId)) {
            if (reason == 1 && (callSession.getState() == 9 || callSession.getState() == 10)) {
                reportFaultAndTerminate(reason, callSession);
            }
            return;
        }
        if (callSession.getState() == 7) {
            return;
        }

        if ((!(callSession.getState() == 10 || callSession.getState() == 9)
                && callMigrateManager.getBlockedAnswerCmdList().isEmpty() && callMigrateManager.getBlockedTransferCmdList().isEmpty())
                || reason != 0) {
            if (callSession.getState() == 11) {
                return;
            }
            boolean isCaller = callSession.getCallRole() == HwCallSession.CallRole.CALLER;
            // live view on the callee side,
            // no need disconnect the call
            if (callSession.isLiveViewApplication() && reason == 1 && !isCaller) {
                HwLogUtil.d("CallManager", "onUserOffline - return for live view");
                return;
            }
            reportFaultAndTerminate(reason, callSession);
        } else {
            HwLogUtil.d("CallManager", "normal onUserOffline ignore for transfer.");
        }
    }

    /**
     * Stats go to QoS listeners and to the audio judge when one exists.
     */
    void onUserRemoteAudioStats(IRtxEngineEventHandler.RemoteAudioStats remoteAudioStats) {
        for (IQosStateEventHandler listener : mQosHandlerListeners) {
            listener.onRemoteAudioStats(remoteAudioStats);
        }
        if (mAudioQualityJudge != null) {
            mAudioQualityJudge.add(remoteAudioStats);
        }
    }

    void onUserRemoteVideoStats(IRtxEngineEventHandler.RemoteVideoStats remoteVideoStats) {
        for (IQosStateEventHandler listener : mQosHandlerListeners) {
            listener.onRemoteVideoStats(remoteVideoStats);
        }
    }

    /**
     * An answered call sends bye and leaves the channel; an unanswered one sends reject with the
     * cause mapped to a Q.850 code, and cause 18 keeps the state unchanged.
     */
    void rejectCall(HwCallSession callSession) {
        if (callSession == null) {
            return;
        }
        HwLogUtil.d("CallManager", "rejectCall callSession..reason =" + callSession.getDisconnectCause());
        if (callSession.isAnswered()) {
            HwLogUtil.i("CallManager", "call is answered receive reject, send bye cmd");
            sendByeCmd(callSession);
            setCallState(callSession, 7);
            leaveChannel(callSession);
        } else {
            RejectCmd rejectCmd = new RejectCmd();
            rejectCmd.setRemoteDeviceComId(callSession.getCommunicationId());
            int reasonCode = HiCallUtil.disconnectCauseToQ850Reason(callSession.getDisconnectCause());
            rejectCmd.setReasonCode(reasonCode);
            rejectCmd.setReasonDescription(callSession.getDisconnectCauseDesc());
            HiCallManager.reject(rejectCmd);
            if (callSession.getState() == 10) {
                callMigrateManager.sendTransferCancel(callSession);
            }
            notifyDecisionCallEnd(callSession.getCommunicationId());
            if (callSession.getDisconnectCause() != 18) {
                setCallState(callSession, 7);
            }
            removeCallSession(callSession);
        }
    }

    public void removeCallInvitationListener(ICallInvitationListener callInvitationListener) {
        if (callInvitationListener != null) {
            mCallInvitationListeners.remove(callInvitationListener);
        }
    }

    public void removeCallRecvCreateListener(ICallRecvCreateListener listener) {
        if (listener != null) {
            mCallRecvCreateListeners.remove(listener);
        }
    }

    /**
     * When the last session goes, the invite map and tunnel tags are cleared, a deferred key
     * renewal runs and the key check state resets.
     */
    public void removeCallSession(HwCallSession callSession) {
        HwLogUtil.d("CallManager", "removeCall ..callSession =" + callSession);
        removeCallSessionFromSet(callSession);
        if (mCallSessions.size() == 0) {
            HwLogUtil.d("CallManager", "has no callSession");
            mInviteCmdMap.clear();
            hiCallManager.clearTunnelTagSet();
            if (mIsNeedUpdateEncyptKey) {
                mIsNeedUpdateEncyptKey = false;
                HwVoipManager.getInstance().updateEcdhEncryptInfo(null);
            }
            this.mPublicKeyCheckState = 0;
        }
    }

    public void removeCallStateChangedListener(ICallStateListener callStateListener) {
        if (callStateListener != null) {
            mCallStateListeners.remove(callStateListener);
        }
    }

    public void removeDetailsChangeListener(ICallDetailsChangeListener callDetailsChangeListener) {
        if (callDetailsChangeListener != null) {
            mCallDetailsChangeListeners.remove(callDetailsChangeListener);
        }
    }

    public void removeGetRtxTokenFailListener(IGetRtxTokenFailListener listener) {
        if (listener != null) {
            mGetRtxTokenFailListeners.remove(listener);
        }
    }

    public void removeQosHandlerListener(IQosStateEventHandler qosHandler) {
        if (qosHandler != null) {
            mQosHandlerListeners.remove(qosHandler);
        }
    }

    /**
     * Removes the first entry for the com id and stops, so the list is not iterated after it
     * changes.
     */
    public void removeRemoteEncryptInfo(HwCallSession callSession, String comId) {
        if (callSession == null) {
            HwLogUtil.w("CallManager", "removeRemoteEncryptInfo - callSession is null");
            return;
        }
        if (TextUtils.isEmpty(comId)) {
            HwLogUtil.w("CallManager", "removeRemoteEncryptInfo - comId is empty");
            return;
        }
        HwLogUtil.d("CallManager", "removeRemoteEncryptInfo.. deviceComId: " + MoreStrings.maskPhoneNumber(comId));
        List<RemoteEncryptInfo> remoteEncryptInfos = callSession.getRemoteEncryptInfos();
        for (RemoteEncryptInfo remoteEncryptInfo : remoteEncryptInfos) {
            if (comId.equals(remoteEncryptInfo.getDeviceComId())) {
                remoteEncryptInfos.remove(remoteEncryptInfo);
                break;
            }
        }
    }

    /**
     * Operation 1 records the session for the later local downgrade; returns 1 while the engine is
     * not ready.
     */
    int switchMedia(HwCallSession session, int mediaOper) {
        if (!sMediaManager.isRtxEngineInited()) {
            return 1;
        }
        if (!(this.mDowngradeCallSessions == null || this.mDowngradeCallSessions.contains(session) || mediaOper != 1)) {
            this.mDowngradeCallSessions.add(session);
        }
        HwLogUtil.d("CallManager", "switchMedia: mediaOper=" + mediaOper);
        return sMediaManager.switchMedia(mediaOper);
    }

    /**
     * Refuses while an active call exists, unless rejection is on in HwCallApi.
     */
    int stopPreview() {
        if (!sMediaManager.isRtxEngineInited()) {
            return 1;
        }
        if (!HwCallApi.isReject()) {
            for (HwCallSession session : this.mCallSessions) {
                if (session.getState() == 5) {
                    HwLogUtil.d("CallManager", "stopPreview fail due to exist active callSession ");
                    return 1;
                }
            }
        }
        HwLogUtil.d("CallManager", "stopPreview: ..");
        return sMediaManager.stopPreview();
    }

    /**
     * Sends cancel while ringing, bye when active or transfer bye during transfer, then state 7
     * and the channel is left.
     */
    void terminate(HwCallSession session) {
        if (session != null) {
            HwLogUtil.i("CallManager", "terminate..callSession=" + session);
            int curState = session.getState();
            if (curState == 1 || curState == 3) {
                sendCancelCmd(session);
            } else if (curState == 5) {
                sendByeCmd(session);
            } else if (curState == 9 || curState == 10) {
                callMigrateManager.sendTransferByeCmd(session, 16);
            }
            setCallState(session, 7);
            leaveChannel(session);
        }
    }

    /**
     * Sends display and projection updates in active, transferred and transferring states only.
     */
    void updateInfo(HwCallSession session) {
        if (session == null) {
            return;
        }
        HwLogUtil.d("CallManager", "updateInfo displayType=" + session.getLocalDisplayType());
        switch (session.getState()) {
            case 5:
                updateCallInfo(session);
                return;
            case 9:
                updateTransferCallInfo(session);
                return;
            case 10:
                updateReceivingInfo(session);
                return;
            default:
                HwLogUtil.e("CallManager", "updateInfo return for state=" + HwCallSession.stateToString(session.getState()));
                return;
        }
    }

    private void updateCallInfo(HwCallSession session) {
        UpdateCmd cmd = new UpdateCmd();
        cmd.setRemoteDeviceComId(session.getCommunicationId());
        cmd.setDisplayType(session.getLocalDisplayType());
        cmd.setProjectionState(session.getLocalProjectionState());
        setEmergencyCallInfo(cmd, session);
        HiCallManager.updateInfo(cmd);
    }

    /**
     * The transfer target does not send updates while transferring.
     */
    private void updateReceivingInfo(HwCallSession session) {
        if (this.mLocalCommunicationId.equals(session.getTransferToCommId())) {
            HwLogUtil.w("CallManager", "updateInfo return for transferring target.");
            return;
        }
        UpdateCmd cmd = new UpdateCmd();
        cmd.setRemoteDeviceComId(session.getCommunicationId());
        cmd.setDisplayType(session.getLocalDisplayType());
        cmd.setProjectionState(session.getLocalProjectionState());
        setEmergencyCallInfo(cmd, session);
        HiCallManager.updateInfo(cmd);
    }

    /**
     * After transfer state 4, the original device updates the target, and the target updates the
     * new original or the original device.
     */
    private void updateTransferCallInfo(HwCallSession session) {
        if (session.getTransferState() != 4) {
            HwLogUtil.e("CallManager", "updateInfo return for transfer state=" + HwCallSession.transferStateToString(session.getTransferState()));
            return;
        }
        String newOrigCommId = session.getTransferNewOrigCommId();
        String originalCommId = session.getTransferOriginalCommId();
        UpdateCmd cmd = new UpdateCmd();
        if (TextUtils.isEmpty(newOrigCommId) && this.mLocalCommunicationId.equals(originalCommId)) {
            cmd.setRemoteDeviceComId(session.getTransferToCommId());
        } else if (this.mLocalCommunicationId.equals(session.getTransferToCommId())) {
            if (!TextUtils.isEmpty(newOrigCommId)) {
                cmd.setRemoteDeviceComId(newOrigCommId);
            } else {
                cmd.setRemoteDeviceComId(originalCommId);
            }
        } else {
            HwLogUtil.d("CallManager", "updateInfo return for transfer source.");
            return;
        }
        cmd.setDisplayType(session.getLocalDisplayType());
        cmd.setProjectionState(session.getLocalProjectionState());
        setEmergencyCallInfo(cmd, session);
        HiCallManager.updateInfo(cmd);
    }

    /**
     * Share status is sent only in active calls.
     */
    void updateShareVideoStatus(HwCallSession session) {
        if (session != null) {
            int curState = session.getState();
            if (curState == 5) {
                HwLogUtil.d("CallManager", "update shareVideoStatus =" + session.getShareVideoStatus());
                UpdateCmd cmd = new UpdateCmd();
                cmd.setRemoteDeviceComId(session.getCommunicationId());
                cmd.setShareVideoStatus(session.getShareVideoStatus());
                HiCallManager.updateInfo(cmd);
            } else {
                HwLogUtil.e("CallManager", "updateShareVideoStatus return for state=" + HwCallSession.stateToString(curState));
            }
        }
    }

    @Deprecated
    public static void init(Context context, int cap, EGLContext eglContext, int apiType) {
        CallParams params = new CallParams();
        params.setCapability(cap);
        params.setEglContext(eglContext);
        params.setAudioApi(apiType);
        init(context, params);
    }

    /**
     * Stores the context, registers with HiCallManager, sets up media, then runs initInternal;
     * null arguments leave the manager uninitialised.
     */
    public static void init(Context context, CallParams callParams) {
        if (context == null || callParams == null) {
            HwLogUtil.e("CallManager", "init para is invalid");
            return;
        }
        HwLogUtil.setLogMaskFlag(1);
        HwLogUtil.i("CallManager", "init..");
        sContext = context;
        HiCallManager.init(sContext, getInstance());
        sMediaManager.setCapability(callParams.getCapability());
        sMediaManager.init(context, callParams);
        getInstance().initInternal();
    }

    /**
     * Transfer state is cleared first; a session in the room leaves it, otherwise the room is
     * deleted if made and causes 1 and 24 send bye as callee or cancel as caller.
     */
    void onCallDisconnected(HwCallSession callSession, int cause, String callee) {
        if (callSession == null) {
            HwLogUtil.w("CallManager", "onCallDisconnected - callSession is null");
            return;
        }
        if (callSession.getState() == 10 || callSession.getState() == 9) {
            callMigrateManager.clear();
        }
        callSession.setDisconnectCause(cause, callee);
        setCallState(callSession, 7);
        HwLogUtil.i("CallManager", "onCallDisconnected: " + cause + ", callSession =" + callSession + ", isInRoom =" + callSession.isInRoom());
        if (callSession.isInRoom()) {
            leaveChannel(callSession);
        } else {
            if (callSession.isCreateRoomSuccess()) {
                sMediaManager.deleteRoom();
            }
            if (cause == 1 || cause == 24) {
                if (callSession.getCallRole() == HwCallSession.CallRole.CALLEE) {
                    ByeCmd byeCmd = new ByeCmd();
                    byeCmd.setRemoteDeviceComId(callSession.getCommunicationId());
                    byeCmd.setReasonCode(41);
                    byeCmd.setReleasingParty(HwCallSession.CallRole.CALLEE.getValue());
                    sendByeAndNotifyDecision(byeCmd);
                }
                if (callSession.getCallRole() == HwCallSession.CallRole.CALLER) {
                    cancelCall(callSession);
                }
            } else {
                List<RemoteCallInfo> remoteCallInfos = callSession.getRemoteCallInfos();
                if (remoteCallInfos != null) {
                    for (RemoteCallInfo remoteCallInfo : remoteCallInfos) {
                        HiCallManager.terminated(remoteCallInfo.getDeviceComId());
                    }
                }
            }
            removeCallSession(callSession);
        }
    }

    /**
     * Side effects come before storing the state: 5 and 9 reset audio and video, 7 resets local
     * video, transfer state, tokens and the audio judge; repeating the same state does nothing.
     */
    public void setCallState(HwCallSession session, int state) {
        if (session == null) {
            HwLogUtil.e("CallManager", "setCallState - callSession is null");
        } else if (session.getState() != state) {
            HwLogUtil.d("CallManager", "setCallState state=" + HwCallSession.stateToString(state));
            if (state != 5) {
                if (state != 7) {
                    if (state == 9) {
                        sMediaManager.resetAudioAndVideo();
                    }
                } else {
                    sMediaManager.reInitLocalVideoAndMute();
                    if (session.getTransferState() != -1) {
                        callMigrateManager.setCallTransferState(-1, session);
                    }
                    RtxTokenUtil.clear(session.getRoomId());
                    this.mAudioQualityJudge = null;
                }
            } else {
                sMediaManager.resetAudioAndVideo();
            }
            session.setState(state);
            boolean hasNonDisconnectCall = hasNonDisconnectCall();
            if (this.mCallSessions.contains(session)) {
                for (ICallStateListener listener : this.mCallStateListeners) {
                    listener.onCallStateChanged(state, session);
                }
                // The flag is written only for tracked sessions; tokens are all cleared once no
                // call is left.
                setCallStateCfg(hasNonDisconnectCall ? 1 : 0);
            }
            if (!hasNonDisconnectCall) {
                RtxTokenUtil.clear();
            }
        }
    }

    public void setLocalCallInfo() {
        // Reads device com id, display name and profile from config keys 16/0, 16/1 and 15/3.
        String deviceComId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
        String devDisplayName = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 1);
        String snTail = UspCfg.getString(UspSys.getInitialInstanceId(), 15, 3);
        // No number is given here; the device com id doubles as the local communication id.
        this.mLocalCallInfo = new LocalCallInfo(deviceComId, "", devDisplayName, snTail);
        this.mLocalCommunicationId = deviceComId;
    }

    public int setMetricConfig(int domId, int subDomId, int samples, int reportIntervalSec) {
        return sMediaManager.setMetricConfig(domId, subDomId, samples, reportIntervalSec);
    }

    public void reportE2eInfoIsInvalid(int faultCode, boolean isOutAccount) {
        reportFaultEvent(107, faultCode, "", isOutAccount, 0L);
    }

    /**
     * Reported as call type 10 with caller flag and trace id.
     */
    void reportFaultEvent(int faultType, int faultCode, String remoteErrMsg, boolean isOutAccount, long traceId) {
        Bundle bundle = new Bundle();
        bundle.putInt("callType", 10);
        bundle.putBoolean("callerParty", isOutAccount);
        bundle.putLong("traceId", traceId);
        EventReporter.getInstance().report(5, new EventEntity(153, faultType, faultCode, remoteErrMsg, bundle));
    }

    void resetTransferCallRole(HwCallSession callSession) {
        if (callSession.getCallRole() == HwCallSession.CallRole.CALLER_TRANSFER_TARGET) {
            callSession.setCallRole(HwCallSession.CallRole.CALLER);
        } else if (callSession.getCallRole() == HwCallSession.CallRole.CALLEE_TRANSFER_TARGET) {
            callSession.setCallRole(HwCallSession.CallRole.CALLEE);
        }
    }

    /**
     * Builds the transfer exchange invite; the target is the new original device when set, else
     * the transfer target, and caller and callee ids follow our role.
     */
    void sendTransferInvite(HwCallSession session) {
        HwLogUtil.d("CallManager", "sendTransferInvite.");
        InviteCmd inviteCmd = new InviteCmd();
        inviteCmd.setSessionId(session.getSessionId());
        inviteCmd.setLocalAccountId(this.mLocalCallInfo.getAccountId());
        inviteCmd.setCallerPhoneNumber(session.getCallerPhoneNumber());
        setInviteCommonParam(inviteCmd, session);
        ProfileEntity profile = GsonUtils.parseObject(this.mLocalCallInfo.getLocalProfile(), ProfileEntity.class);
        if (profile != null) {
            inviteCmd.setResolX(profile.getScreenResolutionX());
            inviteCmd.setResolY(profile.getScreenResolutionY());
        } else {
            HwLogUtil.i("CallManager", "invite: localProfile is null, set default resolX(1920) and resolY(1080).");
            inviteCmd.setResolX(1920);
            inviteCmd.setResolY(1080);
        }
        inviteCmd.setServiceType(InviteCmd.ServiceType.CALL_TRANSFER_EXC.getValue());
        inviteCmd.setPathSet(ProfileUtil.getPathSetByProfile(profile));
        inviteCmd.setSwitchType(ProfileUtil.getSwitchTypeByProfile(profile));
        inviteCmd.setTransferFromComId(session.getTransferFromCommId());
        inviteCmd.setActionType(InviteCmd.ActionType.MASTER_DEVICE.getValue());
        inviteCmd.setOriginalCallerDeviceComId(session.getTransferOriginalCommId());
        // A replacing original device, when set, is the target of the transfer invite
        String transferToCommId;
        if (TextUtils.isEmpty(session.getTransferNewOrigCommId())) {
            transferToCommId = session.getTransferToCommId();
        } else {
            transferToCommId = session.getTransferNewOrigCommId();
            inviteCmd.setReplaceOrigDeviceComId(session.getTransferNewOrigCommId());
        }
        inviteCmd.setLocalDeviceComId(this.mLocalCallInfo.getDeviceComId());
        inviteCmd.setRemoteDeviceComId(transferToCommId);
        if (session.getCallRole() == HwCallSession.CallRole.CALLER) {
            inviteCmd.setCallerDeviceComId(this.mLocalCallInfo.getDeviceComId());
            inviteCmd.setCalleeDeviceComId(transferToCommId);
        } else {
            inviteCmd.setCallerDeviceComId(transferToCommId);
            inviteCmd.setCalleeDeviceComId(this.mLocalCallInfo.getDeviceComId());
        }
        long traceId = HwCaasUtil.nextTraceIdHigh();
        inviteCmd.setTraceId(traceId);
        session.setTraceId(traceId);
        addTransferInviteEncryptInfo(session, transferToCommId, inviteCmd);
        this.mInviteCmdMap.clear();
        List<RemoteCallInfo> remoteCallInfos = session.getRemoteCallInfos();
        if (remoteCallInfos != null && remoteCallInfos.size() > 0) {
            this.mInviteCmdMap.put(remoteCallInfos.get(0), inviteCmd);
        }
        HiCallManager.invite(session, inviteCmd);
    }

    /**
     * Pushes each remote's public key to the engine, when an engine is available.
     */
    void setRemotePubKey(HwCallSession session) {
        if (session != null && session.getRemoteCallInfos() != null && !session.getRemoteCallInfos().isEmpty()) {
            if (!sMediaManager.isRtxAvailable()) {
                HwLogUtil.e("CallManager", "No available rtx engine.");
                return;
            }
            List<RemoteCallInfo> remoteCallInfos = session.getRemoteCallInfos();
            if (remoteCallInfos != null) {
                for (RemoteCallInfo remoteCallInfo : remoteCallInfos) {
                    HwLogUtil.d("CallManager", "setRemotePubKey, ret = "
                            + sMediaManager.setRemotePubKey(remoteCallInfo.getDeviceComId(), remoteCallInfo.getPubKey()));
                }
            }
        }
    }

    /**
     * checkLogic 1 needs non-zero version and country set plus remote safe mode or key ok;
     * checkLogic 2 needs all four; any other value leaves safe mode off.
     */
    void setRemoteTransEncryptInfo(RemoteCallInfo remoteCallInfo) {
        ProfileEntity profileEntity = GsonUtils.parseObject(remoteCallInfo.getProfile(), ProfileEntity.class);
        if (profileEntity == null) {
            remoteCallInfo.setIsSafeMode(false);
            return;
        }
        boolean checkResult = false;
        UspCfg cfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
        boolean isPubKeyOk = cfg.getUint(88) == 1;
        boolean isCountry = new UspCfg(UspSys.getInitialInstanceId(), 15).getUint(6) != 0;
        int netOptConfig = cfg.getUint(89);
        if (netOptConfig != 1) {
            if (netOptConfig != 2) {
                HwLogUtil.w("CallManager", "setRemoteTransEncryptInfo..unknow checkLogic: " + netOptConfig);
            } else if (profileEntity.getPubKeyVersion() != 0 && isCountry && profileEntity.isSupportSafeMode() && isPubKeyOk) {
                checkResult = true;
            }
        } else if (!(profileEntity.getPubKeyVersion() == 0 || !isCountry || (!profileEntity.isSupportSafeMode() && !isPubKeyOk))) {
            checkResult = true;
        }
        remoteCallInfo.setIsSafeMode(checkResult);
        remoteCallInfo.setPubKey(profileEntity.getPubKey());
        remoteCallInfo.setPubKeyVersion(profileEntity.getPubKeyVersion());
    }

    public void setIncomingCallFilter(IncomingCallFilter incomingCallFilter) {
        this.mIncomingCallFilter = incomingCallFilter;
    }

    /**
     * Turning on adds the network optimizer as state and details listener; turning off leaves it
     * registered.
     */
    public void setIsDecisionStart(boolean isDecisionStart) {
        this.mIsDecisionStart = isDecisionStart;
        if (isDecisionStart) {
            HwLogUtil.i("CallManager", "DecisionStart, trigger NetOptStub listen all state.");
            addCallStateChangedListener(NetOptStub.getInstance());
            addCallDetailsChangeListener(NetOptStub.getInstance());
        }
    }

    /**
     * Bit 1 is added and never cleared here.
     */
    public void setStartShare(boolean isStart) {
        if (isStart) {
            this.mSupportCallService |= 1;
        }
    }

    public void setStartTransfer(boolean isTransferStart) {
        this.mIsTransferStart = isTransferStart;
    }

    public void setCurrentE2eKeyToRtc(HwCallSession session) {
        if (session == null) {
            HwLogUtil.w("CallManager", "setCurrentE2eKeyToRtc callSession is null.");
        } else {
            setCurrentE2eKeyToRtc(session, session.getCommunicationId());
        }
    }

    /**
     * Sets encrypt mode 2 and both keys only when a media key is stored for that id.
     */
    public void setCurrentE2eKeyToRtc(HwCallSession callSession, String userId) {
        if (callSession == null) {
            HwLogUtil.w("CallManager", "setCurrentE2eKeyToRtc callSession is null.");
            return;
        }
        byte[] key = getRemoteEncryptKey(callSession, userId);
        if (key != null && key.length > 0) {
            sMediaManager.setMediaEncryptMode(2);
            sMediaManager.setRtxLocalEncryptKey(callSession.getLocalEncKey());
            sMediaManager.setRtxRmtEncryptKey(userId, key);
            HwLogUtil.d("CallManager", "current hicall is support E2E encrypt.");
        }
    }

    public HwCallSession getCallSessionByRoomId(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }
        for (HwCallSession hwCallSession : this.mCallSessions) {
            if (hwCallSession != null && roomId.equals(hwCallSession.getRoomId())) {
                return hwCallSession;
            }
        }
        return null;
    }

    /**
     * Returns -1 for a null session, null data or more than 3900 bytes.
     */
    int sendCustomCmd(int cmdId, byte[] cmdData, HwCallSession session) {
        if (session != null && cmdData != null) {
            HwLogUtil.d("CallManager", "sendCustomCmd .. length = " + cmdData.length);
            if (cmdData.length > CUSTOM_CMD_DATA_MAX_LENGTH) {
                HwLogUtil.e("CallManager", "length great than max, max is = 3900");
                return -1;
            }
            CustomCmd customCmd = new CustomCmd();
            customCmd.setRemoteDeviceComId(session.getCommunicationId());
            customCmd.setCmdID(cmdId);
            customCmd.setCustomCmdData(cmdData);
            return HiCallManager.sendCustomCmd(customCmd);
        }
        return -1;
    }

    /**
     * Bit 32 is added and never cleared here.
     */
    public void setStartMultiCall(boolean isStart) {
        if (isStart) {
            this.mSupportCallService |= 32;
        }
    }

    public void removeScreenShareListener(IScreenShareListener listener) {
        if (listener != null) {
            this.mShareScreenListeners.remove(listener);
        }
    }

    /**
     * Decision end notice comes before the cancel.
     */
    void sendCancelAndNotifyDecision(CancelCmd cancelCmd) {
        notifyDecisionCallEnd(cancelCmd.getRemoteDeviceComId());
        HiCallManager.cancel(cancelCmd);
    }

    /**
     * Hold, mute, cancel-mute and heartbeat events are accepted and ignored.
     */
    @Override
    public void onCancelMute() {
    }

    @Override
    public void onHeartBeat(BaseCmd cmd) {
    }

    @Override
    public void onHold() {
    }

    @Override
    public void onHoldAck() {
    }

    @Override
    public void onMute() {
    }

    @Override
    public void onMuteAck() {
    }
}
