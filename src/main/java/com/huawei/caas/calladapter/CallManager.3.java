package com.huawei.caas.calladapter;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.EGLContext;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.call.HiCallManager;
import com.huawei.caas.call.IHiCallMgrEventHandler;
import com.huawei.caas.call.model.ByeCmd;
import com.huawei.caas.call.model.CancelCmd;
import com.huawei.caas.call.model.InviteCmd;
import com.huawei.caas.call.model.RejectCmd;
import com.huawei.caas.calladapter.rtc.model.LocalCallInfo;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.calladapter.rtc.utils.HiCallUtil;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.Sha256Util;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.features.netoptimizer.NetOptStub;
import com.huawei.caas.login.HwNetNotifyManager;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.AccountIdEntity;
import com.huawei.caas.voipmgr.common.ModifyDevInfoEntity;
import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.caas.voipmgr.common.SupportCallFeature;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallManager implements IHiCallMgrEventHandler {
    private static DecisionNotifyManager decisionNotifyManager = DecisionNotifyManager.getInstance();

    private static CallMigrateManager callMigrateManager = CallMigrateManager.getInstance();

    private static MediaManager sMediaManager = MediaManager.getInstance();

    private boolean mIsDecisionStart = false;

    private boolean mIsDecisionSupportDeviceType = true;

    /**
     * Concurrency level 1 sizes the map for one writer at a time. Reads and iteration may still
     * happen from any thread.
     */
    private final Set<ICallInvitationListener> mCallInvitationListeners = Collections.newSetFromMap(
            new ConcurrentHashMap<ICallInvitationListener, Boolean>(8, 0.9f, 1));

    private final Set<ICallDetailsChangeListener> mCallDetailsChangeListeners = Collections.newSetFromMap(
            new ConcurrentHashMap<ICallDetailsChangeListener, Boolean>(8, 0.9f, 1));

    private final Map<RemoteCallInfo, InviteCmd> mInviteCmdMap = new ConcurrentHashMap<>(8, 0.9f, 1);

    /**
     * Bound to the main looper, so delayed work posted here, such as decision-start retries, runs
     * on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private LocalCallInfo mLocalCallInfo;

    private String mLocalCommunicationId;


    public interface ICallInvitationListener {
        void onCallIncoming(HwCallSession hwCallSession);
    }

    @Deprecated
    public static void init(Context sContext, int localPort, EGLContext sharedContext) {
        // Delegates to the four-argument init with 0 as the last argument.
        init(sContext, localPort, sharedContext, 0);
    }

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
                for (Map.Entry<RemoteCallInfo, InviteCmd> entry : this.mInviteCmdMap.entrySet()) {
                    // Each stored invite is reported with isCaller set to true. Because the map is
                    // only added to, every invite still held in it is reported again here.
                    notifyDecisionCallStart(entry.getValue(), this.mLocalCallInfo.getLocalProfile(), entry.getKey(), true);
                }
            }
            return false;
        }
    }

    private void handleJoinRoomSuccess(HwCallSession callSession, String comId) {
        boolean isFinish = true;
        // For type 1 sessions, the local surface and camera rotation are set up again, except in
        // state 10 with transfer state 5.
        if (callSession.getType() == 1) {
            if (callSession.getState() != 10 || callSession.getTransferState() != 5) {
                isFinish = false;
            }
            if (!isFinish) {
                onSetupLocalSurface();
                sMediaManager.setVideoCameraRotate();
            }
        }
        // The in-room flag is set before role handling. leaveChannel relies on it to choose
        // between leaving and deleting the room.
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
            // Matches are removed after the loop so the list is not changed while it is being
            // iterated.
            remoteCallInfoList.removeAll(remoteCallInfoListToRemove);
            // A caller with other remote devices still in the list keeps the session. True is
            // returned then, and also in state 5. False only when no remote device is left or the
            // role is not caller.
            if (!remoteCallInfoList.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private boolean handleOnIncoming(InviteCmd inviteCmd) {
        if (inviteCmd == null) {
            return false;
        }
        String callerCommId = inviteCmd.getCallerDeviceComId();
        if (TextUtils.isEmpty(callerCommId)) {
            return false;
        }
        String callerPhoneNumber = inviteCmd.getCallerPhoneNumber();
        // With the hide flag set, the caller number is hashed before it reaches RemoteCallInfo and
        // the checks below. Sessions and listeners then only ever see the hashed value.
        if (inviteCmd.getHidePhoneNumberFlag() == 1) {
            callerPhoneNumber = Sha256Util.encrypt(callerPhoneNumber);
        }
        RemoteCallInfo remoteCallInfo = new RemoteCallInfo(callerPhoneNumber,
                RemoteCallInfo.CallType.HICALL_DEVICE.getValue(), callerCommId);
        setRemoteProfileProperties(inviteCmd, remoteCallInfo);
        List<RemoteCallInfo> remoteInfoList = new CopyOnWriteArrayList<>();
        remoteInfoList.add(remoteCallInfo);
        // The invite is stored before any of the checks below. It therefore stays in the map even
        // when the call is rejected or session setup fails.
        this.mInviteCmdMap.put(remoteCallInfo, inviteCmd);
        HwCallSession callSession = new HwCallSession(inviteCmd.getRequireCapabilityProfile(), remoteInfoList, new Intent());
        callSession.setCalleePhoneNumber(inviteCmd.getCalleePhoneNumber());
        callSession.setRemoteAccountId(inviteCmd.getRemoteAccountId());
        callSession.setTraceId(inviteCmd.getTraceId());
        // A call from exactly this number is rejected with disconnect cause 22 and reports false.
        // Sessions, media and decision notifications are never set up for it.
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
            cfgMediaParamsToRtc(localProfile, remoteCallInfo);
            getCallerDeviceInfo(callSession);
            filterIncomingCall(callSession);
            // The token type depends on multi-stream support: 5 when it is enabled, 4 otherwise.
            getRtxToken(callSession, callSession.isMutiStreamEnabled() ? 5 : 4);
            notifyDecisionCallStart(inviteCmd, localProfile, null, false);
            NetOptStub.getInstance().onCallStateChanged(4, callSession);
            return true;
        }
    }

    private void handleOnRejectForCallReject(RejectCmd rejectCmd, String remoteCommId, HwCallSession callSession) {
        List<RemoteCallInfo> remoteCallInfos = callSession.getRemoteCallInfos();
        if (remoteCallInfos == null) {
            HwLogUtil.w("CallManager", "handleOnRejectForCallReject remoteCallInfoList is null.");
            return;
        }
        List<RemoteCallInfo> remoteRejectInfos = new ArrayList<>(remoteCallInfos.size());
        boolean isAnswered = false;
        // The loop stops at the first answered remote, and nothing is then removed and no
        // disconnect is raised. Cancels already sent to earlier entries in list order stay sent.
        // The rejecting device itself is neither cancelled nor removed from the list. remoteCommId
        // must be non-null.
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

    private boolean handleOnRejectForEncryptNotMatch(RejectCmd rejectCmd, String remoteCommId, HwCallSession callSession) {
        RemoteCallInfo rejectCallInfo;
        List<RemoteCallInfo> remoteCallInfos = callSession.getRemoteCallInfos();
        if (remoteCallInfos == null) {
            HwLogUtil.w("CallManager", "handleOnRejectForEncryptNotMatch remoteCallInfoList is null.");
            return false;
        } else if (TextUtils.isEmpty(remoteCommId)) {
            return false;
        } else {
            // Each retry is counted before the reinvite is sent, so canRetryForNotMatch keeps
            // advancing even when the reinvite fails. When retries run out, only the rejecting
            // device is terminated.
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
                // True means the session was disconnected. False after a successful reinvite means
                // the old leg was terminated and the call continues on the new invite.
                if (!sendReinviteForEncNotMatch(callSession, matchedCallInfo)) {
                    notifyDecisionCallEnd(remoteCommId);
                    onCallDisconnected(callSession, HiCallUtil.sublayerReasonToDisconnectCause(rejectCmd.getReasonCode()));
                    return true;
                }
                HiCallManager.terminated(remoteCommId);
                return false;
            } else {
                terminateUnexpectedDevice(callSession, remoteCommId, HiCallUtil.sublayerReasonToDisconnectCause(rejectCmd.getReasonCode()), "");
                return true;
            }
        }
    }

    private void handleOnRejectForUserBusy(RejectCmd rejectCmd, String remoteCommId, HwCallSession callSession) {
        terminateUnexpectedDevice(callSession, remoteCommId, HiCallUtil.sublayerReasonToDisconnectCause(
                rejectCmd.getReasonCode()), rejectCmd.getReasonDescription());
    }

    private void handleOnUserJoined(String comId, HwCallSession callSession) {
        boolean isFinish = true;
        // isFinish is true only for state 10 with transfer state 5. The remote surface is then the
        // only thing not set up at the end.
        if (callSession.getState() != 10 || callSession.getTransferState() != 5) {
            isFinish = false;
        }
        // The else branch is reached only with state 10 and a transfer state other than 5, which
        // is the transfer-completion path. Both local id checks there require
        // mLocalCommunicationId to be non-null.
        if (callSession.getState() != 10 || callSession.getTransferState() == 5) {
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

    private void handleOnUserJoinedForCaller(String comId, HwCallSession callSession) {
        callSession.setCommunicationId(comId);
        setRemoteSupportCallService(callSession, comId);
        onCallActive(callSession);
        int sessionType = callSession.getType();
        Intent intent = new Intent();
        // The intent carries media engine handles and RTP/RTCP receive functions. The decision
        // side gets them with the joining device's comId.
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
        // The first device to join wins. Every other remote is cancelled with CALLEE_ANSWERED,
        // dropped from the list and has its encryption info removed, leaving only the joined
        // device.
        for (RemoteCallInfo remoteCallInfo : remoteCallInfos) {
            if (comId.equals(remoteCallInfo.getDeviceComId())) {
                remoteCallInfo.setIsUserJoined(true);
                int answeredMediaType = remoteCallInfo.getAnsweredMediaType();
                // The session switches to the callee's media type only when that device actually
                // answered and its type differs.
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

    private void initInternal() {
        // The listeners are registered before the profile and RTX ability updates, so changes
        // raised by those updates can reach them.
        SharedPreferencesUtils.setRtxPolicyListener(this.mRtxPolicyListener);
        HwVoipManager.getInstance().addVoipEventListener(this.miVoipEventListener);
        HwVoipManager.getInstance().setTrsRtxPolicy();
        updateSdkProfile();
        updateComplexRtxAbility();
    }

    private void invite(HwCallSession callSession, RemoteCallInfo remoteCallInfo) {
        if (callSession == null) {
            return;
        }
        HwLogUtil.i("CallManager", "invite callSession :" + callSession);
        if (callSession.isThirdPartyCallByType(0)) {
            // Third-party calls of type 0 use the session id in lowercase hex as call index, for
            // example 255 becomes "ff". Locale.ROOT keeps the format the same on every device
            // locale.
            callSession.getThirdPartyCallInfo().setCallIndex(
                    String.format(Locale.ROOT, "%x", Integer.valueOf(callSession.getSessionId())));
        }
        doInvite(callSession, remoteCallInfo);
    }

    private boolean isDupAudioOn(HwCallSession callSession) {
        // Duplicate audio needs the session flag, both Wi-Fi and cellular in state 1, and session
        // type 0.
        return callSession.isEnableDupAudio() && HwNetNotifyManager.getInstance().mCurNetInfo.getWifiState() == 1
                && HwNetNotifyManager.getInstance().mCurNetInfo.getCellularState() == 1
                && callSession.getType() == 0;
    }

    private static boolean isRemoteSupportDualLink(RemoteCallInfo remoteCallInfo) {
        long supportStandby = 0;
        // A missing or unparsable profile leaves the feature flags at 0 before flag 2048 is
        // checked.
        ProfileEntity profileEntity = GsonUtils.parseObject(remoteCallInfo.getProfile(), ProfileEntity.class);
        if (profileEntity != null) {
            supportStandby = profileEntity.getSupportCallFeature();
        }
        return SupportCallFeature.isSupportByFlag(supportStandby, 2048);
    }

    private boolean isUserIdExist(HwCallSession callSession, String userId) {
        List<RemoteCallInfo> remoteCallInfoList = callSession.getRemoteCallInfos();
        if (remoteCallInfoList != null) {
            for (RemoteCallInfo remoteCallInfo : remoteCallInfoList) {
                if (userId.equals(remoteCallInfo.getDeviceComId())) {
                    return true;
                }
            }
        }
        // An id is also known when it equals the transfer's new originating comId, even if it is
        // in no remote entry. userId must be non-null.
        return userId.equals(callSession.getTransferNewOrigCommId());
    }

    private boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connManager == null) {
            return false;
        }
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        // Only an active, connected network of ConnectivityManager.TYPE_WIFI counts. A null
        // context, service or network reports false.
        if (activeNetwork == null || !activeNetwork.isConnected() || activeNetwork.getType() != 1) {
            return false;
        }
        return true;
    }

    private void joinRoom(HwCallSession callSession) {
        String roomId = callSession.getRoomId();
        int sessionType = callSession.getType();
        int channelType = calculateChannelType(callSession);
        // A return of 0 from joinRoom means success. Only then is the session marked as joining
        // and the local and remote keys set. Any other result disconnects with cause 1.
        if (sMediaManager.joinRoom(roomId, channelType,
                sessionType, this.mIsDecisionSupportDeviceType, this.mIsDecisionStart, attachRtxExtraInfo(callSession, channelType)) == 0) {
            callSession.setStartJoinRoom(true);
            setLocalMediaKey(callSession);
            setRemotePubKey(callSession);
            return;
        }
        onCallDisconnected(callSession, 1);
    }

    private void leaveChannel(HwCallSession callSession) {
        HwLogUtil.d("CallManager", "leave channel");
        if (callSession == null) {
            return;
        }
        // A room that was created but never joined is deleted. A joined room is left instead, with
        // the flag cleared first so a repeated call does not leave twice.
        if (!callSession.isInRoom() && callSession.isCreateRoomSuccess()) {
            sMediaManager.deleteRoom();
        }
        if (callSession.isInRoom()) {
            callSession.setInRoom(false);
            sMediaManager.leaveRoom();
        }
        int disconnectCause = callSession.getDisconnectCause();
        // For these disconnect causes every remote device leg is terminated as well. The session
        // is removed whatever the cause.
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

    private AccountIdEntity makeAccountIdEntity() {
        // The account id is kept encrypted in preferences and decrypted before it goes into the
        // entity.
        String accountName = CaasSecurityManager.decrypt(SharedPreferencesUtils.getAccountId(HwCaasEngine.getContext()));
        int deviceType = SharedPreferencesUtils.getDeviceType(HwCaasEngine.getContext());
        AccountIdEntity accountIdEntity = new AccountIdEntity();
        accountIdEntity.setAccountId(accountName);
        accountIdEntity.setDeviceType(deviceType);
        return accountIdEntity;
    }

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

    private void notifyCallIncoming(HwCallSession hwCallSession) {
        HwLogUtil.d("CallManager", "notifyCallIncoming: " + hwCallSession);
        // The listener sets are backed by ConcurrentHashMap, so listeners may be added or removed
        // while notification runs without breaking the iteration.
        for (ICallInvitationListener callInvitationListener : this.mCallInvitationListeners) {
            callInvitationListener.onCallIncoming(hwCallSession);
        }
    }

    private void notifyDecisionCallActive() {
        // All decision notifications are silently skipped unless decision handling has started.
        if (!this.mIsDecisionStart) {
            return;
        }
        decisionNotifyManager.notifyDecisionCallActive();
    }

    private void notifyDecisionCallStart(final InviteCmd inviteCmd, final String localProfileStr, final RemoteCallInfo remoteCallInfo, final boolean isCaller) {
        if (!this.mIsDecisionStart) {
            HwLogUtil.w("CallManager", "notifyDecisionCallStart skip as decision not start");
            return;
        }
        // Retries on the main handler until the RTX engine is available.
        new Runnable() {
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
                if (i < 5) {
                    this.mTryTimes = i + 1;
                    CallManager.this.mHandler.postDelayed(this, 200);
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

    private void notifyDecisionSwitchMedia(HwCallSession callSession) {
        if (!this.mIsDecisionStart) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("media_type", callSession.getType());
        List<RemoteCallInfo> remoteCallInfos = callSession.getRemoteCallInfos();
        if (remoteCallInfos != null) {
            for (RemoteCallInfo remoteCallInfo : remoteCallInfos) {
                // One intent is reused. dst_comId is overwritten for each remote, and each remote
                // triggers its own notification.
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


    public interface ICallDetailsChangeListener {
        void onCallEvent(HwCallSession hwCallSession, String str, Bundle bundle);

        void onCallTypeChanged(int i, HwCallSession hwCallSession);

        void onEnableLocalVideo(boolean z, int i, String str);

        void onInitiatorShareVideoStatusChanged(HwCallSession hwCallSession);

        void onJoinRoom(String str, String str2, int i, String str3);

        void onLeaveRoom(String str, String str2, int i, String str3);

        void onMultiPartyListChanged(int i, List<HwCallSession> list);

        void onRemoteDisplayModeChanged(HwCallSession hwCallSession);

        void onSetupLocalSurface();

        void onSetupRemoteSurface(HwCallSession hwCallSession);

        void onStartPreview(int i);

        void onSwitchLargeStream(int i, HwCallSession hwCallSession);

        void onTerminated(int i);

        void onUserEnableLocalVideo(String str, boolean z);
    }
}
