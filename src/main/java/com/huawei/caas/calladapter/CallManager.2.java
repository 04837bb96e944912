package com.huawei.caas.calladapter;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.call.HiCallManager;
import com.huawei.caas.call.IHiCallMgrEventHandler;
import com.huawei.caas.call.model.CallTransferCmd;
import com.huawei.caas.call.model.CancelCmd;
import com.huawei.caas.call.model.InviteCmd;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.calladapter.rtc.utils.HiCallUtil;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.rtx.model.RtxExtraInfo;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.AccountIdEntity;
import com.huawei.caas.voipmgr.common.DevInfoEntity;
import com.huawei.caas.voipmgr.common.DeviceEntity;
import com.huawei.caas.voipmgr.common.GetRemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.PolicyEntity;
import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.caas.voipmgr.common.QueryTypeEnum;
import com.huawei.caas.voipmgr.common.RemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.RemoteDeviceEntity;
import com.huawei.caas.voipmgr.common.RtxTokenEntity;
import com.huawei.caas.voipmgr.common.RtxTokenInfo;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiCfg;
import com.huawei.usp.UspSys;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * CallManager
 *
 */
public class CallManager implements IHiCallMgrEventHandler {
    private static volatile CallManager sInstance = null;
    private static DecisionNotifyManager decisionNotifyManager = DecisionNotifyManager.getInstance();
    private static CallMigrateManager callMigrateManager = CallMigrateManager.getInstance();
    private static MediaManager sMediaManager = MediaManager.getInstance();
    private boolean mIsDecisionStart = false;
    private boolean mIsDecisionSupportDeviceType = true;
    private boolean mIsFiltering;
    private String mLocalCommunicationId;
    /**
     * The set is backed by a ConcurrentHashMap, so it can be iterated while other threads modify
     * it without throwing; iteration may or may not reflect concurrent changes.
     */
    private final Set<HwCallSession> mCallSessions = Collections.newSetFromMap(new ConcurrentHashMap(8, 0.9f, 1));
    private final Map<RemoteCallInfo, InviteCmd> mInviteCmdMap = new ConcurrentHashMap(8, 0.9f, 1);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mEncryptMismatchCount;

    /**
     * getInstance
     *
     * @return CallManager CallManager
     */
    public static CallManager getInstance() {
        // This is double-checked locking. It relies on sInstance being volatile so that other
        // threads never see a partly constructed instance.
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
        // Only the RTX engine is released; sInstance is kept, so getInstance still returns the
        // same object afterwards.
        sMediaManager.destroyRtxEngine();
    }

    private boolean checkPublicKey(final HwCallSession callSession, InviteCmd inviteCmd) {
        int localKeyVersion = callSession.getLocalKeyVersion();
        int calleePubKeyVer = inviteCmd.getCalleePubKeyVer();
        if (localKeyVersion != calleePubKeyVer) {
            HwLogUtil.w("CallManager", "handleOnIncoming encrypt version is not match. local version=" + localKeyVersion + ", inviteCmd version=" + calleePubKeyVer);
            // The method returns false on any version mismatch, even when the update succeeds. The
            // delayed reject is scheduled only when the update fails.
            if (!checkAndUpdateEcdhEncryptInfo(callSession)) {
                // Reject the call a little later unless it has already been disconnected
                this.mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed task runs on the main looper 200 ms later and re-checks the
                        // state at that point. It puts the session back into mCallSessions before
                        // rejecting it; adding to the set does nothing if the session is already
                        // there.
                        if (callSession.getState() != 7) {
                            CallManager.this.mCallSessions.add(callSession);
                            callSession.setDisconnectCause(20);
                            CallManager.this.rejectCall(callSession);
                        }
                    }
                }, 200L);
            }
            return false;
        }
        // The mismatch counter is cleared only on a matching key version.
        this.mEncryptMismatchCount = 0;
        return true;
    }

    private void doDisplayModeChange(String remoteCommId, HwCallSession callSession) {
        RemoteCallInfo deviceInfo = getRemoteCallInfoByComId(remoteCommId);
        if (deviceInfo == null || callSession == null) {
            return;
        }
        int remoteDisplayType = deviceInfo.getRemoteDisplayType();
        HwLogUtil.d("CallManager", "doDisplayModeChange " + remoteDisplayType);
        // The display mode change is only propagated when the stored type differs from the
        // looked-up value, so repeated identical updates cause no callback.
        if (callSession.getRemoteDisplayType() != remoteDisplayType) {
            callSession.setRemoteDisplayType(remoteDisplayType);
            onRemoteDisplayModeChanged(callSession);
        }
    }

    private RemoteCallInfo getRemoteCallInfoByComId(String comId) {
        if (TextUtils.isEmpty(comId)) {
            return null;
        }
        // The search covers every tracked session and returns the first device whose comId
        // matches. A null or empty comId never matches.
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

    private int checkRemoteCallInfoIsValid(HwCallSession session, RemoteCallInfo remoteCallInfo) {
        // mLocalCommunicationId must be set before this is called. Device type and peer features
        // are stored on the session before the later checks, so they persist even when an error
        // code is returned.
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
        long j = getSupportCallService();
        // The remote profile is rejected with 31 when bit 0x100 is set remotely but local bit 0x80
        // is clear. Otherwise, remote bit 0x40 yields 30. A result of -1 means no blocking
        // condition was found, which also covers a missing or unparsable profile.
        if ((profileEntity.getSupportCallFeature() & 0x100L) != 0 && (j & 0x80L) == 0) {
            HwLogUtil.e("CallManager", "initiateCall, the local device does not support the 1v1 frame mode.");
            return 31;
        } else if ((0x40L & profileEntity.getSupportCallFeature()) == 0) {
            return -1;
        } else {
            HwLogUtil.e("CallManager", "initiateCall, the remote device cannot be push started.");
            return 30;
        }
    }

    private UspHiCfg.DecisionConfigInfo getVideoCfgInfo(int type, int subType, int index) {
        UspHiCfg.DecisionConfigInfo configInfo = new UspHiCfg.DecisionConfigInfo();
        UspHiCfg.getDecisionConfigBaseInfo(type, subType, index, configInfo);
        return configInfo;
    }

    private HwCallSession getSessionUserOfflineForOpenCall() {
        return getCallSessionByState(5);
    }

    private void getCallerDeviceInfo(final HwCallSession callSession) {
        if (callSession == null || TextUtils.isEmpty(callSession.getRemoteAccountId())) {
            return;
        }
        String localAccountId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 1);
        // The caller's vibration policy is only queried when the caller uses the same account as
        // this device. The result is applied asynchronously when the response arrives.
        if (!callSession.getRemoteAccountId().equals(localAccountId)) {
            return;
        }
        HwLogUtil.i("CallManager", "caller is same account with callee, check caller vibration policy");
        List<String> remoteIds = new ArrayList<>();
        remoteIds.add(callSession.getRemoteAccountId());
        final String remoteComId = callSession.getCommunicationId();
        GetRemoteDevInfoEntityV3 request = HiCallUtil.getRemoteDevInfoReq(null, remoteIds, QueryTypeEnum.ACCOUNT_ID);
        HwVoipManager.getInstance().getRemoteDeviceInfo(null, request, new IResponseCallback() {
            @Override // com.huawei.caas.common.IResponseCallback
            public void onRequestSuccess(int statusCode, Object data) {
                List<RemoteDevInfoEntityV3> infoList;
                ParsedResponse parsedResponse = HwVoipManager.parseResponse(14, statusCode, data);
                // Only status 20000 with a non-null result is used. Any other response leaves the
                // vibration flag unchanged.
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
                // Vibration is enabled if the caller's policy asks for the same vibration, or if
                // the caller device is private.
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
                // userIdList and tokenList are filled in parallel, so index i of one matches index
                // i of the other. For example, two token entries give two user ids and two tokens
                // in the same order.
                for (RtxTokenInfo tokenInfo : rtxTokenEntity.getRtxTokenList()) {
                    userIdList.add(tokenInfo.getUserId());
                    tokenList.add(tokenInfo.getToken());
                }
                // The session receives the token data only on full success. On any early return or
                // failure, rtxExtraInfo and the session are left unchanged.
                rtxExtraInfo.setAppId(rtxTokenEntity.getAppId());
                rtxExtraInfo.setRtnUserIdList(userIdList);
                rtxExtraInfo.setTokenList(tokenList);
                callSession.setRtxExtraInfo(rtxExtraInfo);
                // The END trace point for getRtxToken is recorded on success and on failure. Early
                // returns on malformed data do not record it.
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

    private void checkUserJoined(HwCallSession callSession) {
        if (callSession == null) {
            return;
        }
        // A session still in state 3 when this check runs is reported with fault code 2 and
        // terminated.
        if (callSession.getState() == 3) {
            HwLogUtil.w("CallManager", "checkUserJoined state fail, ssID: " + callSession.getSessionId() + " state: " + callSession.getState());
            reportFaultAndTerminate(2, callSession);
        }
    }

    private void getProfileForUpdateRtxProfile() {
        HwLogUtil.d("CallManager", "getProfileForUpdateRtxProfile");
        final String deviceId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getDeviceId(HwCaasEngine.getContext()));
        if (deviceId == null) {
            HwLogUtil.e("CallManager", "getProfileForUpdateRtxProfile fail, deviceId is null");
            return;
        }
        final AccountIdEntity accountIdEntity = makeAccountIdEntity();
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
                        // A device must match both the stored device id and the local device type.
                        // The first such device supplies the profile, and later ones are not
                        // examined.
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
            // Only accepted transfer commands are replayed and removed from the list. Others stay
            // in it, and the transfer state is reset on every path.
            if (callTransferCmd.getTransferIndication() == CallTransferCmd.CTIndication.TRANSFER_ACCEPT.getValue()) {
                HiCallManager.callTransfer(callTransferCmd);
                iterator.remove();
            }
        }
        resetTransferCall(pSession);
    }

    private void doInvite(HwCallSession session, RemoteCallInfo remoteCallInfo) {
        List<RemoteCallInfo> infoList = session.getRemoteCallInfos();
        if (infoList == null) {
            HwLogUtil.w("CallManager", "doInvite remoteCallInfos is null.");
            return;
        }
        // Only commands from the most recent invite round are kept, keyed by the RemoteCallInfo
        // they were sent to.
        this.mInviteCmdMap.clear();
        InviteCmd.ActionType actionType = InviteCmd.ActionType.MASTER_DEVICE;
        // The action type depends on the size of the whole list, even when only one device is
        // invited. For example, with three remote infos and one given remoteCallInfo, one invite
        // is sent with SLAVE_DEVICE.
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
            InviteCmd inviteCmd2 = assembleInviteCmd(session, info, actionType);
            this.mInviteCmdMap.put(info, inviteCmd2);
            HiCallManager.invite(session, inviteCmd2);
        }
    }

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
                    // A single intent is reused and dst_comId is overwritten before each
                    // notification. Each notification therefore carries one destination: two
                    // remotes give two notifications.
                    for (RemoteCallInfo remoteCallInfo : remoteCallInfos) {
                        decisionIntent.putExtra("dst_comId", remoteCallInfo.getDeviceComId());
                        notifyDecisionRtcJoinRoom(decisionIntent);
                    }
                }
            }
        }
    }

    private void disconnectCallBeforeCreateRoom(HwCallSession callSession, int disconnectCause) {
        // The cause is set before the state change so that the state-7 handling already sees it.
        callSession.setDisconnectCause(disconnectCause);
        setCallState(callSession, 7);
        removeCallSession(callSession);
    }

    private void handleFilterCompleted(HwCallSession session, boolean isReject) {
        // Only the first completion while filtering is in progress acts. Later completions are
        // ignored because the flag is cleared first.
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

    private void handleCreateRoomFail(int createRoomCode, String errorMsg, HwCallSession session) {
        // The disconnect cause is set before terminate, and the session leaves the set only after
        // the fault is reported.
        session.setDisconnectCause(23);
        terminate(session);
        setCallState(session, 7);
        // The flag passed to reportFaultEvent is false for the callee roles and true for every
        // other role.
        boolean z = true;
        if (session.getCallRole() == HwCallSession.CallRole.CALLEE || session.getCallRole() == HwCallSession.CallRole.CALLEE_TRANSFER_TARGET) {
            z = false;
        }
        reportFaultEvent(50, createRoomCode, errorMsg, z, session.getTraceId());
        removeCallSessionFromSet(session);
    }

    private void handleInterflowGateWay(String remoteDevicComId, HwCallSession session) {
        terminateUnexpectedDevice(session, remoteDevicComId, 16, "");
    }

    private void handleCreateRoomSuccess(String roomId, HwCallSession session) {
        session.setCreateRoomSuccess(true);
        session.setRoomId(roomId);
        int state = session.getState();
        // For states other than 1, 9 and 10, only the room id and the success flag are recorded.
        if (state != 1) {
            if (state == 9) {
                callMigrateManager.sendCallTransferResumeCnf(session);
                if (session.isSafeMode()) {
                    setCurrentE2eKeyToRtc(session);
                }
                joinChannelForTransfer(session);
            } else if (state == 10) {
                // Transfer state 5 sends a resume confirmation instead of answering. In both
                // branches, the E2E key is applied before the channel is joined.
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
            // In safe mode, the encryption mode and local key are set before joinRoom, so the room
            // is joined with encryption already configured.
            if (session.isSafeMode()) {
                sMediaManager.setMediaEncryptMode(2);
                if (sMediaManager.setRtxLocalEncryptKey(session.getLocalEncKey()) != 0) {
                    HwLogUtil.e("CallManager", "setRtcLocalEncryptKey failed");
                    onCallDisconnected(session, 1);
                }
            }
            HwLogUtil.d("CallManager", "join room is E2E encrypt: " + session.isSafeMode());
            joinRoom(session);
            invite(session, null);
        }
    }

    private void handleJoinRoomFail(int joinRoomCode, String joinRoomMsg, HwCallSession session) {
        // In state 10, the transfer bye is sent before the call is disconnected.
        if (session.getState() == 10) {
            callMigrateManager.sendTransferByeCmd(session, 41);
        }
        onCallDisconnected(session, 24);
        boolean z = true;
        if (session.getCallRole() == HwCallSession.CallRole.CALLEE || session.getCallRole() == HwCallSession.CallRole.CALLEE_TRANSFER_TARGET) {
            z = false;
        }
        reportFaultEvent(51, joinRoomCode, joinRoomMsg, z, session.getTraceId());
    }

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
        // This first pass has to finish before the second one, so that devices listed before the
        // answered one are still cancelled. For example, with A unanswered and B answered, A gets
        // a cancel and is dropped even though it comes first.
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
        // Removal is deferred until iteration ends, because removing from remoteCallInfoList
        // inside the loop would break the running iterator. If no device answered, nothing is
        // cancelled or removed, but every entry is still marked as joined.
        if (!needRemoveDeviceInfoList.isEmpty()) {
            remoteCallInfoList.removeAll(needRemoveDeviceInfoList);
        }
    }
}
