package com.huawei.caas.calladapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.call.HiCallManager;
import com.huawei.caas.call.IHiCallMgrEventHandler;
import com.huawei.caas.call.model.AlertingCmd;
import com.huawei.caas.call.model.AnswerCmd;
import com.huawei.caas.call.model.CancelCmd;
import com.huawei.caas.call.model.InviteCmd;
import com.huawei.caas.calladapter.rtc.model.LocalCallInfo;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.calladapter.rtc.utils.ProfileUtil;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.rtx.IRtxEngineEventHandler;
import com.huawei.caas.rtx.model.RtxExtraInfo;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.GetRtxTokenEntity;
import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiCall;
import com.huawei.usp.UspHiCfg;
import com.huawei.usp.UspSys;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CallManager implements IHiCallMgrEventHandler {

    public interface IncomingCallFilter {
        void performFiltering(HwCallSession callSession, CallFilterResultCallback callback);
    }

    public interface IGetRtxTokenFailListener {
        void onGetRtxTokenFail(GetRtxTokenEntity tokenEntity, IResponseCallback callback);
    }

    public interface ICallRecvCreateListener {
        void onCallRecvCreate();
    }

    public interface ICallDetailsChangeListener {
        void onCallEvent(HwCallSession callSession, String event, Bundle extras);

        void onCallTypeChanged(int callType, HwCallSession callSession);

        void onEnableLocalVideo(boolean isEnabled, int code, String message);

        void onInitiatorShareVideoStatusChanged(HwCallSession callSession);

        void onJoinRoom(String roomId, String userId, int result, String message);

        void onLeaveRoom(String roomId, String userId, int result, String message);

        void onMultiPartyListChanged(int state, List<HwCallSession> callSessions);

        void onRemoteDisplayModeChanged(HwCallSession callSession);

        void onSetupLocalSurface();

        void onSetupRemoteSurface(HwCallSession callSession);

        void onStartPreview(int type);

        void onSwitchLargeStream(int streamType, HwCallSession callSession);

        void onTerminated(int reason);

        void onUserEnableLocalVideo(String userId, boolean isEnabled);
    }

    public interface IScreenShareListener {
        void onStartScreenShare(String roomId, String userId, int result, String message);

        void onStopScreenShare(String roomId, String userId, int result, String message);

        void onUserStartScreenShare(String roomId, String userId, String info);

        void onUserStopScreenShare(String roomId, String userId, String info);
    }

    public interface ICallInvitationListener {
        void onCallIncoming(HwCallSession callSession);
    }

    public interface ICallStateListener {
        void onCallStateChanged(int state, HwCallSession callSession);
    }

    private static final int AUDIO_QULITY_JUDGE_SAMPLE_SIZE = 20;
    private static final int CUSTOM_CMD_DATA_MAX_LENGTH = 3900;
    private static final int DEFAULT_BIT_RATE = 300;
    private static final int DEFAULT_TARGET_FPS = 30;
    private static final int DEFAULT_WATCH_TARGET_FPS = 10;
    private static final int DELAY_TIME_CALL_FILTER = 5000;
    private static final int DELAY_TIME_FOR_MISMATCH = 200;
    private static final String EMERGENCY_NUMBER = "+86110";
    private static final int ERR_REASON_SHARE_SCREEN_RTC_FAIL = 1001;
    private static final int HEIGHT_RATIO = 9;
    private static final int HIDE_NUMBER_ON = 1;
    private static final int INVALID_PATTERN_ID = 0;
    private static final int INVALID_VALUE = -1;
    private static final int IS_SUPPORT_SAFE_MODE = 1;
    private static final int LOGIC_BOTH_SUPPORT_SAFE_MODE = 2;
    private static final int LOGIC_ONE_SUPPORT_SAFE_MODE = 1;
    private static final int MAX_MISMATCH_COUNT = 2;
    private static final int PUBLIC_KEY_CHECK_STATE_CHECKED = 3;
    private static final int PUBLIC_KEY_CHECK_STATE_CHECKING = 1;
    private static final int PUBLIC_KEY_CHECK_STATE_IDLE = 0;
    private static final int PUBLIC_KEY_CHECK_STATE_UPDATE_FAIL = 4;
    private static final int PUBLIC_KEY_CHECK_STATE_UPDATING = 2;
    private static final int RTC_GSLB_CONFIG_DAMAGED = 9;
    private static final int RTC_MEDIA_NEGOTIATION_OFF = 1;
    private static final int RTC_MEIDA_NEGOTIATION_ON = 0;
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
    private static final int USER_JOIN_MAX_WAIT = 20000;
    private static final int VIDEO_BITRATE = 3000;
    private static final int VIDEO_FRAME_RATE = 30;
    private static final int VIDEO_HEIGHT = 1080;
    private static final int VIDEO_WIDTH = 1920;
    private static final int WIDTH_RATIO = 16;

    private static Context sContext;

    private static volatile CallManager sInstance;

    private static DecisionNotifyManager decisionNotifyManager = DecisionNotifyManager.getInstance();

    private static CallMigrateManager callMigrateManager = CallMigrateManager.getInstance();

    private static HiCallManager hiCallManager = HiCallManager.getInstance();

    private static MediaManager sMediaManager = MediaManager.getInstance();

    private int mEncryptMismatchCount;
    private IncomingCallFilter mIncomingCallFilter;
    private boolean mIsFiltering;
    private boolean mIsNeedUpdateEncyptKey;
    private LocalCallInfo mLocalCallInfo;
    private String mLocalCommunicationId;
    private int mPublicKeyCheckState;
    private final Object mutex = new Object();
    private boolean mIsDecisionStart = false;
    private boolean mIsTransferStart = false;

    private long mSupportCallService = 0;

    private boolean mIsDecisionSupportDeviceType = true;

    /**
     * Sets backed by ConcurrentHashMap allow add and remove while another thread iterates, without
     * a ConcurrentModificationException. Adding the same listener twice keeps one entry.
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
    private final Set<HwCallSession> mCallSessions =
        Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));
    private final Map<RemoteCallInfo, InviteCmd> mInviteCmdMap =
        new ConcurrentHashMap<>(8, 0.9f, 1);

    private final Set<HwCallSession> mDowngradeCallSessions =
        Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));
    private final Set<IQosStateEventHandler> mQosHandlerListeners =
        Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));
    private final Set<IGetRtxTokenFailListener> mGetRtxTokenFailListeners =
        Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));

    /**
     * Encoder types 1 and 2 are configured in this order. The list is fixed-size.
     */
    private final List<Integer> mEncoderTypeList = Arrays.asList(1, 2);

    private volatile MediaManager.AudioQualityJudge<IRtxEngineEventHandler.RemoteAudioStats> mAudioQualityJudge = null;

    /**
     * Work posted through this handler runs on the main thread.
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
        String encryptKey = UspHiCall.encryptTransKey(inviteCmdInfo.getCallerPubKey(),
                callSession.getLocalPrvKey(), callSession.getLocalEncKey());
        // Unlike the answer path, safe mode is not checked here. Only a non-empty encrypted key
        // decides the encrypt type.
        if (!TextUtils.isEmpty(encryptKey)) {
            response.setEncryptType(1);
            response.setEncryptKey(encryptKey);
        } else {
            response.setEncryptType(0);
        }
    }

    private void addAnswerCmdEncryptInfo(HwCallSession callSession, AnswerCmd response) {
        // The local public key is sent even when the encrypt type ends up 0.
        response.setCallerPubKey(callSession.getLocalPubKey());
        String remotePubKey = getRemotePublicKey(callSession, callSession.getCommunicationId());
        // Without a remote public key, no transport key is built and encryption is off.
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
        // These two fields are always set, even when encryption is skipped below.
        inviteCmdInfo.setCallerPubKey(tempSession.getLocalPubKey());
        inviteCmdInfo.setCalleePubKeyVer(remoteCallInfo.getPubKeyVersion());

        // encrypt only when both sides are in safe mode
        if (!tempSession.isSafeMode() || !remoteCallInfo.isSafeMode()) {
            // This return leaves the encrypt type as InviteCmd already holds it, rather than
            // setting 0.
            return;
        }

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

    private CancelCmd assembleCancelCmd(String deviceComId, int reason) {
        CancelCmd cancelCmd = new CancelCmd();
        cancelCmd.setRemoteDeviceComId(deviceComId);
        cancelCmd.setCancelReason(reason);
        return cancelCmd;
    }

    private InviteCmd assembleInviteCmd(HwCallSession tempSession, RemoteCallInfo remoteCallInfo,
            InviteCmd.ActionType actionType) {
        InviteCmd inviteCmd = new InviteCmd();
        inviteCmd.setSessionId(tempSession.getSessionId());
        inviteCmd.setLocalAccountId(mLocalCallInfo.getAccountId());
        inviteCmd.setCallerPhoneNumber(tempSession.getCallerPhoneNumber());

        // This side is the caller, so the same local device id fills both the local and the caller
        // fields.
        String localDeviceComId = mLocalCallInfo.getDeviceComId();
        inviteCmd.setLocalDeviceComId(localDeviceComId);
        inviteCmd.setCallerDeviceComId(localDeviceComId);
        setInviteCommonParam(inviteCmd, tempSession);

        String localProfileStr = mLocalCallInfo.getLocalProfile();
        ProfileEntity profileEntity = GsonUtils.parseObject(localProfileStr, ProfileEntity.class);
        setInviteMediaParam(inviteCmd, profileEntity,
                UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 12));
        // Live view wins over multi-stream. For other sessions the service type is not set here.
        if (tempSession.isLiveViewApplication()) {
            inviteCmd.setServiceType(InviteCmd.ServiceType.AUTO_CONNECTED.getValue());
        } else if (tempSession.isMutiStreamEnabled()) {
            inviteCmd.setServiceType(InviteCmd.ServiceType.MULTI_STREAM_CALL.getValue());
        }
        inviteCmd.setPathSet(ProfileUtil.getPathSetByProfile(profileEntity));
        inviteCmd.setSwitchType(ProfileUtil.getSwitchTypeByProfile(profileEntity));

        // The transfer marker is the fixed mask string, not a device id.
        if (mIsTransferStart) {
            inviteCmd.setTransferFromComId(SUPPORT_TRANSFER_MASK);
        }
        inviteCmd.setActionType(actionType.getValue());

        // The remote device id fills both the callee and the remote fields.
        String remoteDeviceComId = remoteCallInfo.getDeviceComId();
        inviteCmd.setCalleePhoneNumber(remoteCallInfo.getPhoneNumber());
        inviteCmd.setCalleeDeviceComId(remoteDeviceComId);
        inviteCmd.setRemoteDeviceComId(remoteDeviceComId);

        // One trace id is shared by the command, the session and the remote info so their logs
        // match up.
        long traceId = HwCaasUtil.nextTraceIdHigh();
        inviteCmd.setTraceId(traceId);
        tempSession.setTraceId(traceId);
        remoteCallInfo.setTraceId(traceId);

        inviteCmd.setSupportCallService(getSupportCallService());

        addInviteCmdEncryptInfo(tempSession, inviteCmd, remoteCallInfo);
        if (tempSession.isThirdPartyCall()) {
            setInviteThirdPartyCallParam(inviteCmd, tempSession);
        }
        if (tempSession.isEmergencyCall()) {
            setInviteLocationInfoParam(inviteCmd, tempSession);
        }
        inviteCmd.setRoomRtxType(sMediaManager.getEngineType());
        int netOptFlags = tempSession.getNetOptFlags();

        // bit 4 of the net option flags marks dual link support
        if (isRemoteSupportDualLink(remoteCallInfo)) {
            inviteCmd.setNetOptFlags(netOptFlags | 4);
        } else {
            // Clears the same flag so that a session value is not passed to a peer without dual
            // link support.
            inviteCmd.setNetOptFlags(netOptFlags & (~4));
        }

        HwLogUtil.i(TAG, "assembleInviteCmd encryptType: " + inviteCmd.getEncryptType()
            + ", netopt: " + inviteCmd.getNetOptFlags() + " AlertLvl :" + tempSession.getAlertingLevel());
        return inviteCmd;
    }

    private RtxExtraInfo attachRtxExtraInfo(HwCallSession tempSession, int roomSharedMode) {
        RtxExtraInfo extraInfo = tempSession.getRtxExtraInfo();

        // multi-stream calls keep the session's extra info as it is
        if (tempSession.isMutiStreamEnabled()) {
            return extraInfo;
        }

        // This runs only when the peer's call service mask has bit 9. Option flag 1 is then added,
        // and it is added to the session's own RtxExtraInfo when the session already has one.
        // Otherwise the info is created from the media manager. If creation fails, the result is
        // null. If the peer lacks the bit, the session's info is returned as is, which may itself
        // be null.
        if ((tempSession.getPeerSupportCallService() & (1L << 9)) != 0) {
            if (extraInfo == null) {
                extraInfo = sMediaManager.getRtxExtraInfo(mLocalCommunicationId, roomSharedMode);
            }
            if (extraInfo == null) {
                HwLogUtil.e(TAG, "attachRtxExtraInfo, failed to generate RtxExtraInfo.");
                return null;
            }

            extraInfo.addOptionsFlag(1);
        }

        return extraInfo;
    }

    /**
     * Channel type 5 is used for multi-stream. Type 4 is used when neither side has call service
     * bit 8. Type 6 is used when at least one side has it.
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
     * Returns false only when the public key check fails. If the transport key cannot be
     * decrypted, the call still goes on, but with safe mode turned off on both the session and the
     * remote info.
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
        // A null key and a zero-length key both count as a decryption failure.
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

    private void cfgBothMediaParams(ProfileEntity localProfile, ProfileEntity remoteProfile) {
        // Encoders are only reconfigured once decision is started; otherwise the current settings
        // stay.
        if (!mIsDecisionStart) {
            return;
        }
        // When a profile is null, that side is ranked as 2K.
        int localIndex = ProfileUtil.ScreenRank.SCREEN_2K.ordinal();
        int remoteIndex = ProfileUtil.ScreenRank.SCREEN_2K.ordinal();
        if (localProfile != null) {
            // The longer screen side picks the rank, so portrait and landscape give the same rank.
            // For example, 1080x2340 ranks by 2340.
            localIndex = ProfileUtil.caculateScreenRank(localProfile.getScreenResolutionX()
                    > localProfile.getScreenResolutionY() ? localProfile.getScreenResolutionX()
                    : localProfile.getScreenResolutionY());
        }
        if (remoteProfile != null) {
            remoteIndex = ProfileUtil.caculateScreenRank(remoteProfile.getScreenResolutionX()
                    > remoteProfile.getScreenResolutionY() ? remoteProfile.getScreenResolutionX()
                    : remoteProfile.getScreenResolutionY());
        }
        // Both encoder types in mEncoderTypeList get the same size, fps and bit rate.
        for (int i = 0; i < mEncoderTypeList.size(); i++) {
            int encoderType = mEncoderTypeList.get(i);
            UspHiCfg.DecisionConfigInfo configInfo = getVideoCfgInfo(encoderType, localIndex, remoteIndex);
            int videoHeight = VIDEO_HEIGHT;
            int videoTargetFps = DEFAULT_TARGET_FPS;
            // A pattern id of 0 means the decision table gave no match, so 1080 at 30 fps is kept.
            if (configInfo.pattern_id != INVALID_PATTERN_ID) {
                videoHeight = configInfo.target_resol;
                videoTargetFps = configInfo.target_fps;
            }
            // Width is derived at 16:9 with integer division. For example, 1080 gives 1920, 720
            // gives 1280, and 540 gives 960.
            int videoWidth = videoHeight * WIDTH_RATIO / HEIGHT_RATIO;
            sMediaManager.setStartVideoEncoder(videoWidth, videoHeight,
                    videoTargetFps, DEFAULT_BIT_RATE, encoderType, 0);
            sMediaManager.setVideoEncoder(videoWidth, videoHeight, videoTargetFps,
                    DEFAULT_BIT_RATE, encoderType, 0, INVALID_VALUE);
        }
    }

    /**
     * Only watches are handled here: media negotiation is turned off and true is returned. For
     * other device types nothing changes and the result is false.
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
     * For a watch peer, profile values replace the 320x320 at 10 fps defaults only when they are
     * positive. For example, a 454x454 profile with fps 0 gives 454x454 at 10 fps.
     */
    private boolean cfgRemoteMediaParams(ProfileEntity remoteProfileEntity, int deviceType) {
        if (deviceType == DeviceTypeEnum.WATCH.ordinal()) {
            // default: height-320, width-320, fps-10
            int height = 320;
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
            // Negotiation is turned off so the fixed size set below is used for both encoder
            // types.
            sMediaManager.setMediaNegotiationMode(RTC_MEDIA_NEGOTIATION_OFF);
            for (int i = 0; i < mEncoderTypeList.size(); i++) {
                int encoderType = mEncoderTypeList.get(i);
                sMediaManager.setStartVideoEncoder(width, height, fps, DEFAULT_BIT_RATE,
                        encoderType, 0);
                sMediaManager.setVideoEncoder(width, height, fps, DEFAULT_BIT_RATE, encoderType,
                        0, INVALID_VALUE);
            }

            return true;
        }

        return false;
    }

    private boolean checkAndUpdateEcdhEncryptInfo(final HwCallSession callSession) {
        // Post-increment compares the old count. With MAX_MISMATCH_COUNT of 2, the first two
        // mismatches return false (count becomes 1, then 2). The third one enters this branch and
        // resets the count to 0.
        if (mEncryptMismatchCount++ >= MAX_MISMATCH_COUNT) {
            HwLogUtil.w(TAG, "updateEcdhEncryptInfo, mismatch count: " + mEncryptMismatchCount);
            mEncryptMismatchCount = 0;

            // Key refresh is attempted only when this call is the only session. If any other
            // session exists, this call is rejected with cause 29 and the keys are left alone.
            for (HwCallSession sessionTmp : mCallSessions) {
                if (sessionTmp.getSessionId() != callSession.getSessionId()) {
                    HwLogUtil.e(TAG, "updateEcdhEncryptInfo fail, has other call");
                    callSession.setDisconnectCause(29);
                    rejectCall(callSession);
                    return true;
                }
            }

            // Every path in this branch rejects the current call: cause 20 after a successful
            // update, cause 29 on failure. Returning true tells the caller the call has already
            // been dealt with.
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

            // A return of 1 is treated as an immediate failure and gets the same cause 29 as
            // onFail.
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
     * Filtering results from the IncomingCallFilter all go through handleFilterCompleted.
     */
    private CallFilterResultCallback mFilterResultCallback =
            (session, isCompleted) -> {
                HwLogUtil.d(TAG, "onCallFilteringComplete: " + isCompleted);
                handleFilterCompleted(session, isCompleted);
            };

    private SharedPreferencesUtils.RtxPolicyListener mRtxPolicyListener =
            new SharedPreferencesUtils.RtxPolicyListener() {
        @Override
        public void onRtxPolicyChanged() {
            // The policy is pushed to the voip manager first, then the complex RTX ability is
            // recomputed from it.
            HwLogUtil.i(TAG, "onRtxPolicyChanged.");
            HwVoipManager.getInstance().setTrsRtxPolicy();
            updateComplexRtxAbility();
        }
    };

    private HwVoipManager.IVoipEventListener miVoipEventListener = new HwVoipManager.IVoipEventListener() {
        @Override
        public void onComTokenUpdated() {
            // The app can switch off key refresh on token update; nothing else happens then.
            if (!HwCallApi.isUpdateEcdhEncryptInfo()) {
                HwLogUtil.i(TAG, "app set not update ecdh encrypt info when comtoken updated");
                return;
            }

            // With no sessions the keys are refreshed at once. During a call only
            // mIsNeedUpdateEncyptKey is set, so keys are not replaced under a live call.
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
            // The callback is null, so the outcome of this refresh is not reported back here.
            HwVoipManager.getInstance().updateEcdhEncryptInfo(null);
        }
    };
}
