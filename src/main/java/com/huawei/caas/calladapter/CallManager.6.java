package com.huawei.caas.calladapter;

import android.content.Context;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import com.huawei.caas.call.HiCallManager;
import com.huawei.caas.call.IHiCallMgrEventHandler;
import com.huawei.caas.call.model.AnswerCmd;
import com.huawei.caas.call.model.BaseCmd;
import com.huawei.caas.call.model.InviteCmd;
import com.huawei.caas.call.model.TransparentParam;
import com.huawei.caas.calladapter.rtc.model.LocalCallInfo;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.calladapter.rtc.model.RemoteEncryptInfo;
import com.huawei.caas.calladapter.rtc.utils.RtxTokenUtil;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.rtx.IRtxEngineEventHandler;
import com.huawei.caas.rtx.model.RtxExtraInfo;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;
import com.huawei.caas.voipmgr.common.GetRtxTokenEntity;
import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiCall;
import com.huawei.usp.UspSys;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CallManager implements IHiCallMgrEventHandler {
    private static Context sContext;
    private static CallMigrateManager callMigrateManager = CallMigrateManager.getInstance();
    private static MediaManager sMediaManager = MediaManager.getInstance();
    private boolean mIsTransferStart = false;
    private long mSupportCallService = 0;
    private IncomingCallFilter mIncomingCallFilter;
    private boolean mIsFiltering;
    private LocalCallInfo mLocalCallInfo;
    private String mLocalCommunicationId;
    /**
     * A set view over a ConcurrentHashMap, so iteration is weakly consistent and may run while
     * other threads add or remove listeners.
     */
    private final Set<IScreenShareListener> mShareScreenListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<IScreenShareListener, Boolean>(8, 0.9f, 1));
    /**
     * ConcurrentHashMap rejects null keys, so this set never holds null. The null checks in the
     * lookups below never match.
     */
    private final Set<HwCallSession> mCallSessions =
            Collections.newSetFromMap(new ConcurrentHashMap<HwCallSession, Boolean>(8, 0.9f, 1));
    /**
     * Volatile so a judge assigned on one thread is seen by readers on others.
     */
    private volatile MediaManager.AudioQualityJudge<IRtxEngineEventHandler.RemoteAudioStats> mAudioQualityJudge = null;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs when the incoming-call filter reports its result. It hands off to handleFilterCompleted
     * with the filter's interception verdict.
     */
    private CallFilterResultCallback mFilterResultCallback = (session, isIntercepted) -> {
        HwLogUtil.d("CallManager", "onCallFilteringComplete: " + isIntercepted);
        handleFilterCompleted(session, isIntercepted);
    };

    /**
     * IScreenShareListener
     */
    public interface IScreenShareListener {
        /**
         * onStartScreenShare
         *
         * @param deviceComId comId of device start screen share
         * @param roomId conference roomId for screen share
         * @param screenShareId screen share id
         * @param extInfo extInfo
         */
        void onStartScreenShare(String deviceComId, String roomId, int screenShareId, String extInfo);

        /**
         * onStopScreenShare
         *
         * @param deviceComId comId of device stop screen share
         * @param roomId conference roomId for screen share
         * @param screenShareId screen share id
         * @param extInfo extInfo
         */
        void onStopScreenShare(String deviceComId, String roomId, int screenShareId, String extInfo);

        /**
         * onUserStartScreenShare
         *
         * @param rtcUid rtc uid of device start screen share
         * @param channelName channelName for screen share
         * @param extInfo extInfo
         */
        void onUserStartScreenShare(String rtcUid, String channelName, String extInfo);

        /**
         * onUserStopScreenShare
         *
         * @param rtcUid rtc uid of device stop screen share
         * @param channelName channelName for screen share
         * @param extInfo extInfo
         */
        void onUserStopScreenShare(String rtcUid, String channelName, String extInfo);
    }

    /**
     * Filters incoming calls before they are notified.
     */
    public interface IncomingCallFilter {
        /**
         * performFiltering
         *
         * @param session session
         * @param callback callback
         */
        void performFiltering(HwCallSession session, CallFilterResultCallback callback);
    }

    /**
     * cfgMediaParamsToRtc
     *
     * @param localProfile localProfile
     * @param remoteCallInfo remoteCallInfo
     */
    void cfgMediaParamsToRtc(String localProfile, RemoteCallInfo remoteCallInfo) {
        ProfileEntity remoteProfile = null;
        ProfileEntity local = null;

        if (remoteCallInfo != null) {
            remoteProfile = GsonUtils.parseObject(remoteCallInfo.getProfile(), ProfileEntity.class);
            // A missing remote device type is passed as UNKNOWN rather than failing.
            int remoteDeviceType = DeviceTypeEnum.UNKNOWN.value();
            DeviceTypeEnum type = remoteCallInfo.getDeviceType();
            if (type != null) {
                remoteDeviceType = type.value();
            }
            // Remote settings take priority. When the remote profile configures the media, local
            // and combined settings are skipped.
            if (cfgRemoteMediaParams(remoteProfile, remoteDeviceType)) {
                return;
            }
        }

        if (localProfile != null) {
            local = GsonUtils.parseObject(localProfile, ProfileEntity.class);
        }
        // The second input is the device type read from configuration, the same value
        // joinChannelForTransfer reads.
        if (cfgLocalMediaParams(local, UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 12))) {
            return;
        }
        // Reached only when neither side's profile settled the media parameters. Negotiation mode
        // 0 is set before both profiles are combined.
        sMediaManager.setMediaNegotiationMode(0);
        cfgBothMediaParams(local, remoteProfile);
    }

    void createRoom(String roomFlag, int callType, HwCallSession session) {
        // The room flag is stored even when room creation fails. A nonzero result disconnects with
        // cause 1.
        session.setRoomFlag(roomFlag);
        if (sMediaManager.createRoom(roomFlag, calculateChannelType(session), callType) != 0) {
            onCallDisconnected(session, 1);
        }
    }

    void doOnUserJoined(HwCallSession session, String deviceComId) {
        doDisplayModeChange(deviceComId, session);
        handleOnUserJoined(deviceComId, session);
        handleBlockedTransferCmd(session);
    }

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
        // ORs the stored service bits with the local profile's feature bits, e.g. 0b0101 | 0b0010
        // = 0b0111. Without local call info or a parseable profile, only the stored bits are
        // returned.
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
        return mAudioQualityJudge;
    }

    /**
     * getRtxToken
     *
     * @param session session
     * @param tokenType tokenType
     */
    public void getRtxToken(HwCallSession session, int tokenType) {
        if (session == null) {
            return;
        }
        // Sessions whose room rtx type is 8 fetch no token here. The type is set from the engine
        // type in initiateCall.
        if (session.getRoomRtxType() == 8) {
            return;
        }
        boolean optEnable = false;
        // Dup audio is always used by the caller, and by a callee only when the session enables
        // it. The same flag is passed to getRtxExtraInfo below.
        if (session.getCallRole() == HwCallSession.CallRole.CALLER || session.isEnableDupAudio()) {
            optEnable = true;
        }
        sMediaManager.setUseDupAudio(optEnable);
        RtxExtraInfo rtxExtraInfo = sMediaManager.getRtxExtraInfo(mLocalCommunicationId, tokenType, optEnable, false);
        // The token request needs valid salt and at least one user id. Otherwise nothing is sent
        // and the session keeps its earlier extra info.
        if (rtxExtraInfo == null || !rtxExtraInfo.isSaltValid() || rtxExtraInfo.getRtnUserIdList() == null
                || rtxExtraInfo.getRtnUserIdList().isEmpty()) {
            HwLogUtil.w("CallManager", "getRtnUserIds failed.");
            return;
        }
        HwLogUtil.w("CallManager", "getRtnUserIds optEnable=" + optEnable + ", optFlags="
                + session.getNetOptFlags() + ", usersize=" + rtxExtraInfo.getRtnUserIdList().size());
        // Stored on the session before the request, because joinRoom later reads it back through
        // session.getRtxExtraInfo().
        session.setRtxExtraInfo(rtxExtraInfo);
        GetRtxTokenEntity getRtxTokenEntity = new GetRtxTokenEntity();
        // Account and device ids are kept encrypted in preferences and decrypted only for the
        // request.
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
        // Trace keys are numbered from 1: two ids give UserId1 and UserId2.
        for (int i = 0; i < getRtxTokenEntity.getUserIdList().size(); i++) {
            caasTracePoint.putValue("UserId" + (i + 1), (String) getRtxTokenEntity.getUserIdList().get(i));
        }
        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL, caasTracePoint);
        IResponseCallback getRtxTokenResponseCallback = getRtxResponseCallback(session, rtxExtraInfo);
        // A return of 1 is treated as an immediate failure and reported here with the same
        // callback. Other results are left to the callback.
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
        // Upsert by device comId: an existing entry only gets its public key replaced, keeping any
        // encrypt key already stored.
        List<RemoteEncryptInfo> remoteEncryptInfos = session.getRemoteEncryptInfos();
        for (RemoteEncryptInfo encryptInfo : remoteEncryptInfos) {
            if (sourceId.equals(encryptInfo.getDeviceComId())) {
                encryptInfo.setPubKey(remotePublicKey);
                return;
            }
        }
        // A new entry starts with no encrypt key until addRemoteEncryptKey supplies one.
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
        if (session == null) {
            HwLogUtil.w("CallManager", "getRemotePublicKey - callSession is null");
            return null;
        }
        if (TextUtils.isEmpty(targetId)) {
            HwLogUtil.w("CallManager", "getRemotePublicKey - comId is empty");
            return null;
        }
        // Returns null when the session is null, the id is empty, no entry matches, or the entry
        // holds no public key yet.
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
        // Same upsert as addRemotePublicKey, but only the encrypt key is replaced and a new entry
        // starts without a public key.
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
        if (session == null) {
            HwLogUtil.w("CallManager", "getRemoteEncryptKey - callSession is null");
            return null;
        }
        if (TextUtils.isEmpty(targetId)) {
            HwLogUtil.w("CallManager", "getRemoteEncryptKey - comId is empty");
            return null;
        }
        // Returns null for a null session, an empty id, or an unknown device. The stored array
        // itself is returned.
        List<RemoteEncryptInfo> remoteEncryptInfos = session.getRemoteEncryptInfos();
        for (RemoteEncryptInfo encryptInfo : remoteEncryptInfos) {
            if (targetId.equals(encryptInfo.getDeviceComId())) {
                return encryptInfo.getEncryptKey();
            }
        }
        return null;
    }

    void addTransferInviteEncryptInfo(HwCallSession session, String targetId, InviteCmd inviteCmd) {
        // The caller public key is always attached, even when no encrypt key is added.
        inviteCmd.setCallerPubKey(session.getLocalPubKey());
        String remotePubKey = getRemotePublicKey(session, targetId);

        // The transfer key is encrypted only in safe mode and when the target's public key was
        // recorded via addRemotePublicKey. Otherwise the invite carries no encrypt key and no
        // encrypt type.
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
        AnswerCmd cmd = new AnswerCmd();
        // Type 1 is video and anything else audio, for both the offered and the required profile.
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

    void answerInternal(HwCallSession session, boolean isNeedRtx) {
        AnswerCmd answerCmd = new AnswerCmd();
        answerCmd.setLocalCapabilityProfile((session.getType() == 1) ?
                BaseCmd.ProfileType.VIDEO.getValue() : BaseCmd.ProfileType.AUDIO.getValue());
        answerCmd.setRequireCapabilityProfile((session.getType() == 1) ?
            BaseCmd.ProfileType.VIDEO.getValue() : BaseCmd.ProfileType.AUDIO.getValue());
        answerCmd.setRemoteDeviceComId(session.getCommunicationId());
        // Display type is sent only on the non-rtx path.
        if (!isNeedRtx) {
            answerCmd.setDisplayType(session.getLocalDisplayType());
        }
        // While a transfer is in progress, the answer carries this marker as its target comId.
        if (mIsTransferStart) {
            answerCmd.setTargetDeviceComId("support_tansfer");
        }
        // On the rtx path the room id becomes the bearer channel id on an RTN bearer, with
        // encryption info added. The transparent device type is added only when local call info is
        // known.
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
        // The session is marked answered only when the answer command returns 0.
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

    void joinChannelForTransfer(HwCallSession session) {
        // Device type comes from configuration and picks the encoder setup below.
        int deviceType = UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 12);
        HwLogUtil.d("CallManager", "joinChannelForTransfer, deviceType: " + deviceType);
        if (DeviceTypeEnum.getDeviceTypeEnum(deviceType) != DeviceTypeEnum.TV) {
            // Non-TV devices set a 1920x1080, 30 fps, 3000 encoder twice, differing only in the
            // fifth argument (2, then 1).
            sMediaManager.setVideoEncoder(1920, 1080, 30, 3000, 2, 0, -1);
            sMediaManager.setVideoEncoder(1920, 1080, 30, 3000, 1, 0, -1);
        } else {
            sMediaManager.setTVEncoderForTransfer();
        }
        // The encoder setup above applies even when rtx is unavailable and the method returns
        // here.
        if (!sMediaManager.isRtxAvailable()) {
            return;
        }
        callMigrateManager.notifyMigrateMediaEvent(session, 2);
        // Local and remote keys are set right after joinRoom whatever its result. A nonzero result
        // disconnects the call with cause 1.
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
        if (mIncomingCallFilter != null) {
            // The flag is set before performFiltering, so a filter that answers synchronously
            // still sees filtering in progress.
            mIsFiltering = true;
            mIncomingCallFilter.performFiltering(session, mFilterResultCallback);
            // Fallback if the filter never answers. After 5000 ms on the main looper, the call is
            // still notified, but only if mIsFiltering is still set. The posted runnable is never
            // removed, so it always fires 5 s later and relies on that flag alone.
            mHandler.postDelayed(() -> {
                HwLogUtil.i("CallManager", "Incoming call filter timeout.");
                if (mIsFiltering) {
                    notifyCallIncoming(session);
                    mIsFiltering = false;
                }
            }, 5000L);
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
        if (session == null) {
            return;
        }

        HwLogUtil.d("CallManager", "cancelCall callSession .reason=" + session.getDisconnectCause());
        sendCancelCmd(session);
        // Only cause 4 disconnects the session locally after the cancel command. Other causes
        // leave it as is here.
        if (session.getDisconnectCause() == 4) {
            onCallDisconnected(session, 4);
        }
    }

    List<String> getByeComIdList(HwCallSession callSession) {
        // Without a configured local comId, null is returned and nothing is disconnected.
        String localDeviceComId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
        if (TextUtils.isEmpty(localDeviceComId)) {
            return null;
        }
        List<String> byeComIdList = new ArrayList<>();
        // Collects every transfer-related comId except this device's own. Duplicates are not
        // removed, e.g. original A, from L (local), to B, new original A gives [A, B, A].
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
        // An empty list disconnects the session immediately, with cause 19 if that was already the
        // cause and 3 otherwise. It then also returns null, so callers get null in two different
        // situations.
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
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }
        for (HwCallSession session : mCallSessions) {
            // Both the room id and the multi-party flag must match. The same room id may exist
            // once as single-party and once as multi-party.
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
        // Returns the live concurrent set, not a copy. Callers' changes affect this manager.
        return mCallSessions;
    }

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

    void initiateCall(int callType, HwCallSession callSession) {
        // A session already in state 7 is never restarted.
        if (callSession.getState() == 7) {
            HwLogUtil.w("CallManager", "initiateCall callSession is disconnected.");
            return;
        }
        List<RemoteCallInfo> remoteCallInfoList = callSession.getRemoteCallInfos();
        if (remoteCallInfoList == null || remoteCallInfoList.isEmpty()) {
            HwLogUtil.e("CallManager", "initiateCall remoteCallInfos is null or empty");
            // No remote party disconnects with cause 26 before any room exists.
            disconnectCallBeforeCreateRoom(callSession, 26);
            return;
        }
        // Must run before the check below, which reads the local communication id afterwards.
        setLocalCallInfo();
        if (mLocalCommunicationId == null) {
            HwLogUtil.w("CallManager", "initiateCall localCommunicationId is null.");
            disconnectCallBeforeCreateRoom(callSession, 1);
            return;
        }
        if (remoteCallInfoList.size() == 1) {
            // A single remote is validated, where -1 means valid. With several remotes, the local
            // device's own info is removed from the list instead.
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
        // State, caller role and room rtx type are all set before channel creation, which uses
        // them. getRtxToken checks the rtx type against 8.
        setCallState(callSession, 1);
        callSession.setCallRole(HwCallSession.CallRole.CALLER);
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
        // Handsets, pads and smart watches are the only vibration devices.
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
}
