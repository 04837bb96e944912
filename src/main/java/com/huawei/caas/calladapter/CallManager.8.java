package com.huawei.caas.calladapter;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.call.HiCallManager;
import com.huawei.caas.call.IHiCallMgrEventHandler;
import com.huawei.caas.call.model.BaseCmd;
import com.huawei.caas.call.model.InviteCmd;
import com.huawei.caas.call.model.RejectCmd;
import com.huawei.caas.call.model.UpdateCmd;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.calladapter.rtc.model.RemoteEncryptInfo;
import com.huawei.caas.calladapter.rtc.utils.HiCallUtil;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.features.netoptimizer.NetOptStub;
import com.huawei.caas.rtx.IRtxEngineEventHandler;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.AccountIdEntity;
import com.huawei.caas.voipmgr.common.GetRtxTokenEntity;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Adapts call-signalling events from HiCallManager and media-room events to the registered
 * listeners, and tracks the call sessions that are currently live. All listener and session sets
 * are concurrent, so a callback may add or remove listeners while another callback iterates them.
 */
public class CallManager implements IHiCallMgrEventHandler {
    private static CallMigrateManager callMigrateManager = CallMigrateManager.getInstance();

    private static HiCallManager hiCallManager = HiCallManager.getInstance();

    /**
     * newSetFromMap over a ConcurrentHashMap gives a thread-safe set whose iterators never throw
     * ConcurrentModificationException. Listeners added during a notification loop may or may not
     * see that event.
     */
    private final Set<ICallStateListener> mCallStateListeners = Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));

    private final Set<ICallInvitationListener> mCallInvitationListeners = Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));

    private final Set<ICallDetailsChangeListener> mCallDetailsChangeListeners = Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));

    private final Set<ICallRecvCreateListener> mCallRecvCreateListeners = Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));

    private final Set<HwCallSession> mCallSessions = Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));

    /**
     * Keyed by RemoteCallInfo, so the key needs stable equals and hashCode. Emptied when the last
     * call session is removed.
     */
    private final Map<RemoteCallInfo, InviteCmd> mInviteCmdMap = new ConcurrentHashMap<>(8, 0.9f, 1);

    private final Set<HwCallSession> mDowngradeCallSessions = Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));

    private final Set<IQosStateEventHandler> mQosHandlerListeners = Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));

    private final Set<IGetRtxTokenFailListener> mGetRtxTokenFailListeners = Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));

    private static MediaManager sMediaManager = MediaManager.getInstance();

    /**
     * Guards reject handling and the clearing of transfer peer ids in onTerminated, so these two
     * paths never interleave.
     */
    private final Object mutex = new Object();

    /**
     * When set, removing the last call session clears it and calls updateEcdhEncryptInfo(null).
     */
    private boolean mIsNeedUpdateEncyptKey;

    /**
     * 0 lets a new check start, 1 means checking, 2 updating, 3 already checked, and 4 goes
     * straight to updatePublicKey. Reset to 0 on any failure and when the last session is removed.
     */
    private int mPublicKeyCheckState;

    /**
     * Volatile because audio stats and mute events read it from callback threads. While it is
     * null, those events skip quality judging.
     */
    private volatile MediaManager.AudioQualityJudge<IRtxEngineEventHandler.RemoteAudioStats> mAudioQualityJudge = null;

    /**
     * Service types that getServiceTypeEnum does not recognise are dropped without a reply.
     */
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
                    // Alerting is sent only if the incoming call was accepted for handling. Normal
                    // calls pass true here, and transfer requests pass false.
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
            // Transfer execution and tunnel creation differ only in the flag passed to the migrate
            // manager. Neither sends alerting.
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
     * A successful join with no session to own the room deletes the room, so it is not left open.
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

    void onLeaveRoom(HwCallSession callSession, String comId, int reason, String id) {
        if (callSession == null) {
            return;
        }
        if (callSession.getState() == 11) {
            return;
        }
        // A leave with a non-zero reason while the session is in state 1 ends the call with cause
        // 1, not transfer handling.
        if (reason != 0 && callSession.getState() == 1) {
            onCallDisconnected(callSession, 1);
            return;
        }
        // A third incoming call waited for the other call to leave. Once only this session
        // remains, the wait flag is cleared. If the user already accepted, the video encoder is
        // restored and the join flag is reset, so accept can join the room again.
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

    void onLocalDowngradeToAudio() {
        HwLogUtil.d("CallManager", "onLocalDowngradeToAudio ..");
        // Every session queued for downgrade is switched to audio, type 0, and the queue is then
        // emptied.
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
     * The state checks run in order, so a check already in progress, updating or finished is never
     * started twice. State 4 goes straight to the key update.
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
        // Set before the asynchronous request so that repeated mismatch events during the check
        // return early.
        this.mPublicKeyCheckState = 1;
        final String deviceId = CaasSecurityManager.decrypt(
                SharedPreferencesUtils.getDeviceId(HwCaasEngine.getContext()));
        if (TextUtils.isEmpty(deviceId)) {
            HwLogUtil.e("CallManager", "check public key fail fail, deviceId is empty");
            // Resetting to 0 lets a later mismatch event retry the check.
            this.mPublicKeyCheckState = 0;
            return;
        }
        final AccountIdEntity accountIdEntity = makeAccountIdEntity();
        final int getOwnDeviceRet = HwVoipManager.getInstance().getOwnDevices("", accountIdEntity,
                new IResponseCallback() {
                    @Override
                    public void onRequestSuccess(int statusCode, Object result) {
                        // deviceId and the device type are captured here and compared against the
                        // returned device list.
                        onGetOwnDevicesSuccess(statusCode, result, deviceId, accountIdEntity.getDeviceType());
                    }

                    @Override
                    public void onRequestFailure(int statusCode, Object result) {
                        HwLogUtil.e("CallManager", "check public key fail, statusCode: " + statusCode);
                        mPublicKeyCheckState = 0;
                    }
                });
        // A return of 1 is treated as a failed start, and the state is reset so the check can be
        // retried.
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
            // Rejects for a session already in state 5 are ignored.
            if (callSession.getState() == 5) {
                return;
            }
            // A reject that arrives during transfer state 10, with no transfer progress yet, first
            // restores the session's state from before the transfer. The reason code is handled
            // after that.
            if (callSession.getState() == 10 && callSession.getTransferState() == 0) {
                callMigrateManager.resumeStateBeforeTransferring(callSession);
            }
            String rejectUserId = rejectCmd.getRemoteDeviceComId();
            int rejectReason = rejectCmd.getReasonCode();
            // Codes 17, 26 and 125 share the busy handling. Codes 996 and 997 go to the migrate
            // manager. Any code not listed falls through to the interflow gateway handling.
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

    void onResolutionChanged(String remoteCommunicationId, int height, int width) {
        for (IQosStateEventHandler listener : mQosHandlerListeners) {
            // The listener takes width before height, which is the reverse of this method's
            // parameter order.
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

    public void onSwitchMultiCall(HwCallSession callSession) {
        if (callSession != null) {
            // The call is terminated locally before the switch decision is reported.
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
        // During a transfer, a termination whose object id does not match sessionId is ignored, so
        // it cannot clear the wrong peer.
        if (callSession.isTransferState() && !HiCallManager.isObjIdMatched(comId, sessionId)) {
            HwLogUtil.w("CallManager", "onTerminated ignored when transfer obj id not matched.");
            return;
        }
        synchronized (mutex) {
            // Only the first matching transfer peer id is cleared. The transfer-to peer is kept
            // while the session is in state 10.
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
        // Listeners hear only about values that actually changed.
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
        // Negative projection states are never stored or reported.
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

    void onUserJoined(HwCallSession callSession, String commId, String userId, int sessionId) {
        if (callSession == null) {
            return;
        }
        // Listeners are notified before the rtn user id is stored on the session.
        notifyOnUserJoined(callSession);
        callSession.setRtnUserId(userId);
        // A known user completes the join. In state 10 an unknown user is parked with the migrate
        // manager. Otherwise the join is treated as an open call.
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

    void onUserOffline(HwCallSession callSession, String rtnUserId, int reason) {
        if (callSession == null) {
            return;
        }
        // With no rtn user id, the call is ended only for reason 1 while the session is in state 9
        // or 10.
        if (TextUtils.isEmpty(rtnUserId)) {
            if (reason == 1 && (callSession.getState() == 9 || callSession.getState() == 10)) {
                reportFaultAndTerminate(reason, callSession);
            }
            return;
        }
        if (callSession.getState() == 7) {
            return;
        }

        // The session is terminated when it is neither in state 9 or 10 and has no blocked answer
        // or transfer commands, or whenever reason is non-zero. A normal offline during a transfer
        // is ignored.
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

    void rejectCall(HwCallSession callSession) {
        if (callSession == null) {
            return;
        }
        HwLogUtil.d("CallManager", "rejectCall callSession..reason =" + callSession.getDisconnectCause());
        // An answered call cannot be rejected, so it is ended with a bye and the room is left. The
        // session is not removed on this path.
        if (callSession.isAnswered()) {
            HwLogUtil.i("CallManager", "call is answered receive reject, send bye cmd");
            sendByeCmd(callSession);
            setCallState(callSession, 7);
            leaveChannel(callSession);
        } else {
            RejectCmd rejectCmd = new RejectCmd();
            rejectCmd.setRemoteDeviceComId(callSession.getCommunicationId());
            // The session's disconnect cause is mapped by HiCallUtil to the Q.850 reason code that
            // is sent.
            int reasonCode = HiCallUtil.disconnectCauseToQ850Reason(callSession.getDisconnectCause());
            rejectCmd.setReasonCode(reasonCode);
            rejectCmd.setReasonDescription(callSession.getDisconnectCauseDesc());
            HiCallManager.reject(rejectCmd);
            // Rejecting during a transfer in state 10 also cancels the transfer.
            if (callSession.getState() == 10) {
                callMigrateManager.sendTransferCancel(callSession);
            }
            notifyDecisionCallEnd(callSession.getCommunicationId());
            // With disconnect cause 18 the state is not moved to 7, but the session is still
            // removed.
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
     * Removing the last session resets per-call shared state: cached invites, tunnel tags, the
     * pending encryption-key update and the public key check state.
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
        // Only the first entry with this comId is removed. The loop stops right after the removal,
        // so the iterator is never used on the changed list.
        for (RemoteEncryptInfo remoteEncryptInfo : remoteEncryptInfos) {
            if (comId.equals(remoteEncryptInfo.getDeviceComId())) {
                remoteEncryptInfos.remove(remoteEncryptInfo);
                break;
            }
        }
    }

    /**
     * Callbacks for in-call media, room and display changes. Every registered listener receives
     * each event.
     */
    public interface ICallDetailsChangeListener {
        void onCallEvent(HwCallSession callSession, String event, Bundle extras);

        void onEnableLocalVideo(boolean isMuted, int result, String remoteCommunicationId);

        void onInitiatorShareVideoStatusChanged(HwCallSession callSession);

        void onJoinRoom(String userId, String peerId, int reason, String reasonText);

        void onLeaveRoom(String userId, String peerId, int reason, String reasonText);

        void onMultiPartyListChanged(int type, List<HwCallSession> callSessions);

        void onRemoteDisplayModeChanged(HwCallSession callSession);

        /**
         * notify that the local surfaceView needs to be created
         */
        void onSetupLocalSurface();

        void onSetupRemoteSurface(HwCallSession callSession);

        void onStartPreview(int sourceType);

        /**
         * Switch Small stream to Large stream
         *
         * @param type        largeStream
         * @param callSession call session object
         */
        void onSwitchLargeStream(int type, HwCallSession callSession);

        void onTerminated(int reasonCode);

        /**
         * callBack for a user's local video state
         *
         * @param rtnUserId user rtn userId
         * @param enabled   whether the video is enabled
         */
        void onUserEnableLocalVideo(String rtnUserId, boolean enabled);

        /**
         * callBack for call type changed
         *
         * @param callType    call type
         * @param callSession callSession
         */
        void onCallTypeChanged(int callType, HwCallSession callSession);
    }

    /**
     * Notified when an incoming call is offered.
     */
    public interface ICallInvitationListener {
        void onCallIncoming(HwCallSession callSession);
    }

    /**
     * Notified when a passive call is received, after the net optimizer has been told.
     */
    public interface ICallRecvCreateListener {
        void onCallRecvCreate();
    }

    /**
     * Receives the new state value together with the session it belongs to.
     */
    public interface ICallStateListener {
        void onCallStateChanged(int state, HwCallSession callSession);
    }

    /**
     * Receives the failed token request together with its callback.
     */
    public interface IGetRtxTokenFailListener {
        void onGetRtxTokenFail(GetRtxTokenEntity entity, IResponseCallback responseCallback);
    }
}
