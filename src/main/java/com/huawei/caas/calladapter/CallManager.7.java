package com.huawei.caas.calladapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import com.huawei.caas.call.HiCallManager;
import com.huawei.caas.call.IHiCallMgrEventHandler;
import com.huawei.caas.call.model.AlertingCmd;
import com.huawei.caas.call.model.AnswerCmd;
import com.huawei.caas.call.model.ByeCmd;
import com.huawei.caas.call.model.CallTransferCmd;
import com.huawei.caas.call.model.CancelCmd;
import com.huawei.caas.call.model.CustomCmd;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.calladapter.rtc.utils.HiCallUtil;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.login.HwNetInfo;
import com.huawei.caas.login.HwNetNotifyManager;
import com.huawei.caas.rtx.IRtxEngineEventHandler;
import com.huawei.caas.rtx.RtxEngineManager;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;
import com.huawei.caas.voipmgr.common.GetRtxTokenEntity;
import com.huawei.usp.UspHiCall;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Receives call-signalling events from HiCallManager, keeps the set of live HwCallSession objects
 * and fans each event out to the registered listener sets. Events for a session id or comId with
 * no matching session are dropped.
 */
public class CallManager implements IHiCallMgrEventHandler {
    private static DecisionNotifyManager decisionNotifyManager = DecisionNotifyManager.getInstance();
    private static CallMigrateManager callMigrateManager = CallMigrateManager.getInstance();
    private static MediaManager sMediaManager = MediaManager.getInstance();
    private final Object mutex = new Object();
    private boolean mIsDecisionStart = false;
    /**
     * Key sets over ConcurrentHashMap iterate weakly consistently, so a listener added or removed
     * during a dispatch never throws; it may or may not get that event.
     */
    private final Set<ICallDetailsChangeListener> mCallDetailsChangeListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9F, 1));
    private final Set<IScreenShareListener> mShareScreenListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9F, 1));
    private final Set<HwCallSession> mCallSessions = Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9F, 1));
    private final Set<IQosStateEventHandler> mQosHandlerListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9F, 1));
    private final Set<IGetRtxTokenFailListener> mGetRtxTokenFailListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9F, 1));
    /**
     * Bound to the main looper, so delayed work such as the 20000 ms user-joined check runs on the
     * main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface ICallDetailsChangeListener {
        void onCallEvent(HwCallSession callSession, String event, Bundle extras);

        void onCallTypeChanged(int callType, HwCallSession callSession);

        void onEnableLocalVideo(boolean enable, int result, String errMsg);

        void onInitiatorShareVideoStatusChanged(HwCallSession callSession);

        void onJoinRoom(String sessionId, String comId, int result, String errorMsg);

        void onLeaveRoom(String sessionId, String comId, int result, String errorMsg);

        void onMultiPartyListChanged(int changeType, List<HwCallSession> callSessions);

        void onRemoteDisplayModeChanged(HwCallSession callSession);

        void onSetupLocalSurface();

        void onSetupRemoteSurface(HwCallSession callSession);

        void onStartPreview(int previewType);

        void onSwitchLargeStream(int streamType, HwCallSession callSession);

        void onTerminated(int reason);

        void onUserEnableLocalVideo(String userId, boolean enable);
    }

    public interface IGetRtxTokenFailListener {
        void onGetRtxTokenFail(GetRtxTokenEntity entity, IResponseCallback callback);
    }

    public interface IScreenShareListener {
        void onStartScreenShare(String session, String callComId, int result, String errorMsg);

        void onStopScreenShare(String session, String callComId, int result, String errorMsg);

        void onUserStartScreenShare(String sessionId, String comId, String userId);

        void onUserStopScreenShare(String sessionId, String comId, String userId);
    }

    /**
     * Which comIds get a local terminate depends on the state. States 1 and 3 terminate every
     * remote device. State 5 terminates only the session's own communication id. States 9 and 10
     * terminate the bye list and also drop each entry's encrypt info. Any other state terminates
     * nothing remotely, but the cause, state 7 and the channel leave still apply. A null session
     * is ignored.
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
        // State 7 is the value onAnswer checks before dropping an answer, so answers arriving
        // after this point are ignored.
        setCallState(callSession, 7);
        leaveChannel(callSession);
    }

    /**
     * Does nothing unless mIsDecisionStart is set.
     */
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

    void notifyStartScreenShare(String session, String callComID, int result, String errorMsg) {
        HwLogUtil.i("CallManager", "onStartScreenShare..");
        for (IScreenShareListener listener : this.mShareScreenListeners) {
            listener.onStartScreenShare(session, callComID, result, errorMsg);
        }
        // The failure event is reported only after every listener has been told, and only for a
        // non-zero result.
        if (result != 0) {
            EventReporter.getInstance().report(1, new EventEntity(153, 58, 1001, null));
        }
    }

    void notifyStopScreenShare(String session, String callComID, int result, String errorMsg) {
        HwLogUtil.i("CallManager", "notifyStopScreenShare..");
        for (IScreenShareListener listener : this.mShareScreenListeners) {
            listener.onStopScreenShare(session, callComID, result, errorMsg);
        }
        if (result != 0) {
            EventReporter.getInstance().report(1, new EventEntity(153, 60, 1001, null));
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
            // While the session is in state 10 (set by onCallTransferring), display type and key
            // material are left unchanged.
            if (callSession.getState() != 10) {
                RemoteCallInfo remoteCallInfo = getRemoteCallInfoByComId(remoteComId);
                if (remoteCallInfo != null) {
                    remoteCallInfo.setRemoteDisplayType(alertingCmd.getDisplayType());
                    // The key is unwrapped only for encrypt type 1 with a non-empty key, using the
                    // remote public key and the local private key. A missing, null or empty result
                    // clears isSafeMode instead of failing the alert.
                    if (alertingCmd.getEncryptType() != 1 || TextUtils.isEmpty(alertingCmd.getEncryptKey())) {
                        remoteCallInfo.setIsSafeMode(false);
                    } else {
                        byte[] realKey = UspHiCall.decryptTransKey(remoteCallInfo.getPubKey(), callSession.getLocalPrvKey(), alertingCmd.getEncryptKey());
                        if (realKey == null || realKey.length <= 0) {
                            remoteCallInfo.setIsSafeMode(false);
                        } else {
                            // The key is kept in three places: the remote info, the media engine
                            // keyed by comId, and the session's encrypt info. localTerminate
                            // removes only the session copy.
                            remoteCallInfo.setEncryptKey(realKey);
                            sMediaManager.setRtxRmtEncryptKey(remoteComId, realKey);
                            addRemoteEncryptInfo(callSession, remoteCallInfo.getDeviceComId(), remoteCallInfo.getPubKey(), realKey);
                        }
                    }
                    HwLogUtil.d("CallManager", "onAlerting. remoteComId = " + MoreStrings.maskPhoneNumber(remoteCallInfo.getDeviceComId()) + ", isSafeMod = " + remoteCallInfo.isSafeMode());
                }
            }
        }
        // This is reached even when no session matches the comId, so onCallAlerting can receive
        // null.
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
            // Only the lowest bit of the service flags drives share support. For example, 0x3
            // gives true and 0x2 gives false.
            answerCallSession.setRemoteSupportShare((answerCmd.getSupportCallService() & 1L) == 1L);
            // Transfer support is cleared only outside states 9 and 10, and only when the answer
            // carries neither a bcId nor a target device comId.
            if (answerCallSession.getState() != 9 && answerCallSession.getState() != 10
                    && TextUtils.isEmpty(answerCmd.getBcId()) && TextUtils.isEmpty(answerCmd.getTargetDeviceComId())) {
                answerCallSession.setRemoteSupportTransfer(false);
            }
            // When the migrate manager consumes the answer, nothing below runs, not even storing
            // the peer's service flags.
            if (callMigrateManager.handleAnswerForTransfer(answerCmd, answerCallSession)) {
                return;
            }
            answerCallSession.setPeerSupportCallService(answerCmd.getSupportCallService());
            String remoteDeviceComId = answerCmd.getRemoteDeviceComId();
            List<RemoteCallInfo> remoteCallInfoList = answerCallSession.getRemoteCallInfos();
            if (TextUtils.isEmpty(remoteDeviceComId) || remoteCallInfoList == null) {
                HwLogUtil.e("CallManager", "onAnswer cmd dropped as no comID or no device.");
                return;
            }
            RemoteCallInfo matchedInfo = null;
            // The first remote entry with this comId wins; later duplicates are not updated.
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
            // Only an answer in state 3 schedules this check. It fires 20000 ms (20 s) later, and
            // nothing here cancels it.
            if (answerCallSession.getState() == 3) {
                this.mHandler.postDelayed(() -> checkUserJoined(answerCallSession), 20000L);
            }
            answerCallSession.updateNetOptFlags(answerCmd.getNetOptFlags());
            int mediaType = answerCmd.getRequireCapabilityProfile();
            matchedInfo.setAnsweredMediaType(mediaType);
            matchedInfo.setIsAnswered(true);
            reviseRemotePubKey(answerCmd, matchedInfo);
            notifyOnAnswerEvent(answerCallSession);
            // Listeners have already heard the answer. The call type changes only if the answered
            // media type differs and the user has joined; otherwise the session keeps its old
            // type.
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
        // This runs before the session lookup, so the decision end is sent even when the session
        // is unknown or the bye is ignored below.
        notifyDecisionCallEnd(remoteDeviceComId);
        HwCallSession byeCallSession = getCallSessionById(byeCmd.getSessionId());
        if (byeCallSession == null) {
            HwLogUtil.w("CallManager", "onBye callSession is null");
            return;
        }
        // Multi-party sessions and byes consumed by transfer handling end here without a
        // disconnect.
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
        // Reason code 20 first tries user-offline handling and falls back to a normal disconnect
        // only if that returns false. Every other code disconnects at once with the mapped cause.
        if (byeCmd.getReasonCode() != 20) {
            onCallDisconnected(byeCallSession, HiCallUtil.sublayerReasonToDisconnectCause(byeCmd.getReasonCode()), byeCmd.getReasonDescription());
            return;
        }
        if (!handleOnByeForUserOffline(byeCmd, byeCallSession)) {
            onCallDisconnected(byeCallSession, HiCallUtil.sublayerReasonToDisconnectCause(byeCmd.getReasonCode()), byeCmd.getReasonDescription());
        }
    }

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
        // The cause defaults to 4, and CALLEE_ANSWERED gives 12 and CALLEE_REJECT gives 14. It is
        // fixed before the session lookup, so TRANSFER_CANCEL disconnects with the default.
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
        // The comId is dereferenced here, so a cancel must carry one. A cancel from the transfer's
        // original party clears it, sends a transfer bye with 16, and disconnects only if the
        // session is still in state 10. No decision end is sent on this path.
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
     * With no session, a room created with status 0 or 409 is deleted and any other status is
     * ignored. With a session, 409 takes the same success path as 0.
     */
    protected void onCreateRoom(HwCallSession callSession, String roomId, String roomName, int statusCode, String errorMsg) {
        if (callSession == null) {
            if (statusCode == 0 || statusCode == 409) {
                sMediaManager.deleteRoom();
                return;
            }
            return;
        }
        if (statusCode != 0) {
            if (statusCode != 409) {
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

    void onEncoderParams(int encodeType, int videoFormat, int frameRate, int bitRate) {
        Intent decisionIntent = new Intent();
        decisionIntent.putExtra("enc_type", encodeType);
        // resolution_max carries Constants.getVideoFormatY(videoFormat), not the raw format value.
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
        // An empty comId returns before the error is logged or any session is touched.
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
            // The entry is removed from the session's own list before its termination is handled.
            // The fault event below is reported even when no entry matched.
            remoteCallInfoList.remove(terminateRemoteCall);
            terminateRemoteCallInfoOnError(callSession, terminateRemoteCall, errCode, errDesc);
        }
        reportFaultEvent(55, errCode, errDesc, callSession.getCallRole() == HwCallSession.CallRole.CALLER, callSession.getTraceId());
        // The session is torn down only when its last remote entry is gone: cause 1, terminate,
        // state 7, then removal from mCallSessions. The trace point is recorded only if the
        // session was in state 5.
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

    void onExtraStats(IRtxEngineEventHandler.ExtraStats extraStats) {
        if (extraStats == null) {
            // A null input is replaced by a fresh instance so the channel and network fields are
            // still filled. Listeners hear nothing unless some session is in state 5.
            extraStats = new IRtxEngineEventHandler.ExtraStats();
        }
        // mCurNetInfo is read without a null check, so it must be set before stats arrive.
        HwNetInfo netInfo = HwNetNotifyManager.getInstance().mCurNetInfo;
        if (RtxEngineManager.getInstance().isP2p()) {
            // P2P always reports channel 2; otherwise the media engine type is used.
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
}
