package com.huawei.caas.calladapter;

import android.content.Context;
import android.opengl.EGLContext;
import android.os.Bundle;
import android.text.TextUtils;
import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.call.HiCallManager;
import com.huawei.caas.call.IHiCallMgrEventHandler;
import com.huawei.caas.call.model.BaseCmd;
import com.huawei.caas.call.model.ByeCmd;
import com.huawei.caas.call.model.CancelCmd;
import com.huawei.caas.call.model.CustomCmd;
import com.huawei.caas.call.model.InviteCmd;
import com.huawei.caas.call.model.UpdateCmd;
import com.huawei.caas.calladapter.rtc.model.LocalCallInfo;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.calladapter.rtc.utils.ProfileUtil;
import com.huawei.caas.calladapter.rtc.utils.RtxTokenUtil;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.features.netoptimizer.NetOptStub;
import com.huawei.caas.rtx.IRtxEngineEventHandler;
import com.huawei.caas.voipmgr.common.GetRtxTokenEntity;
import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Adapts HiCallManager signalling to call sessions and media. It is registered as the
 * HiCallManager event handler in init and keeps the tracked sessions and the listeners that are
 * told of state changes.
 */
public class CallManager implements IHiCallMgrEventHandler {
    private static Context sContext;
    private static CallMigrateManager callMigrateManager = CallMigrateManager.getInstance();
    private static MediaManager sMediaManager = MediaManager.getInstance();
    private IncomingCallFilter mIncomingCallFilter;
    private LocalCallInfo mLocalCallInfo;
    private String mLocalCommunicationId;
    private boolean mIsDecisionStart = false;
    private boolean mIsTransferStart = false;
    private long mSupportCallService = 0L;
    /**
     * Concurrent sets, so listeners and sessions can be added or removed while another thread
     * iterates them in setCallState or stopPreview.
     */
    private final Set<ICallStateListener> mCallStateListeners = Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));
    private final Set<IScreenShareListener> mShareScreenListeners = Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));
    private final Set<HwCallSession> mCallSessions = Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));
    private final Map<RemoteCallInfo, InviteCmd> mInviteCmdMap = new ConcurrentHashMap<>(8, 0.9f, 1);
    private final Set<HwCallSession> mDowngradeCallSessions = Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));
    /**
     * Volatile because setCallState clears it to null when a session reaches state 7.
     */
    private volatile MediaManager.AudioQualityJudge<IRtxEngineEventHandler.RemoteAudioStats> mAudioQualityJudge = null;

    int switchMedia(HwCallSession session, int mediaOper) {
        // Returns 1 without touching the downgrade set when the media engine is not initialised.
        if (!sMediaManager.isRtxEngineInited()) {
            return 1;
        }
        // A session is recorded for downgrade only when mediaOper is 1, and only once. Other
        // operations pass through unrecorded.
        if (!(this.mDowngradeCallSessions == null || this.mDowngradeCallSessions.contains(session) || mediaOper != 1)) {
            this.mDowngradeCallSessions.add(session);
        }
        HwLogUtil.d("CallManager", "switchMedia: mediaOper=" + mediaOper);
        return sMediaManager.switchMedia(mediaOper);
    }

    int stopPreview() {
        if (!sMediaManager.isRtxEngineInited()) {
            return 1;
        }
        // Unless HwCallApi.isReject() holds, preview cannot be stopped while any tracked session
        // is in state 5, which the log treats as active.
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

    void terminate(HwCallSession session) {
        if (session != null) {
            HwLogUtil.i("CallManager", "terminate..callSession=" + session);
            int curState = session.getState();
            // The message sent depends on the current state: cancel for 1 or 3, bye for 5,
            // transfer bye with reason 16 for 9 or 10. Other states send nothing but are still
            // moved to 7 and leave the channel.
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

    private void updateReceivingInfo(HwCallSession session) {
        // Requires setLocalCallInfo to have run first, because mLocalCommunicationId is read here.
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

    private void updateTransferCallInfo(HwCallSession session) {
        // Updates during a transfer are sent only in transfer state 4.
        if (session.getTransferState() != 4) {
            HwLogUtil.e("CallManager", "updateInfo return for transfer state=" + HwCallSession.transferStateToString(session.getTransferState()));
            return;
        }
        String newOrigCommId = session.getTransferNewOrigCommId();
        String originalCommId = session.getTransferOriginalCommId();
        UpdateCmd cmd = new UpdateCmd();
        // The local device was the original and nothing replaced it, so the update goes to the
        // transfer target. The transfer target sends to the replacing original when one exists,
        // otherwise to the original. A transfer source sends nothing.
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

    void updateShareVideoStatus(HwCallSession session) {
        if (session != null) {
            int curState = session.getState();
            // Share video status is sent only in state 5; other states are logged and ignored.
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

    /**
     * Kept for older callers; builds CallParams from the separate arguments.
     */
    @Deprecated
    public static void init(Context context, int cap, EGLContext eglContext, int apiType) {
        CallParams params = new CallParams();
        params.setCapability(cap);
        params.setEglContext(eglContext);
        params.setAudioApi(apiType);
        init(context, params);
    }

    public static void init(Context context, CallParams callParams) {
        // A null argument leaves everything uninitialised.
        if (context == null || callParams == null) {
            HwLogUtil.e("CallManager", "init para is invalid");
            return;
        }
        HwLogUtil.setLogMaskFlag(1);
        HwLogUtil.i("CallManager", "init..");
        sContext = context;
        // The singleton is registered as the event handler before media is set up, and
        // initInternal runs last.
        HiCallManager.init(sContext, getInstance());
        sMediaManager.setCapability(callParams.getCapability());
        sMediaManager.init(context, callParams);
        getInstance().initInternal();
    }

    public interface ICallStateListener {
        void onCallStateChanged(int state, HwCallSession session);
    }

    public interface IScreenShareListener {
        void onStartScreenShare(String roomId, String userId, int result, String message);

        void onStopScreenShare(String roomId, String userId, int result, String message);

        void onUserStartScreenShare(String roomId, String userId, String streamId);

        void onUserStopScreenShare(String roomId, String userId, String streamId);
    }

    public interface IncomingCallFilter {
        void performFiltering(HwCallSession session, CallFilterResultCallback callback);
    }

    public interface ICallDetailsChangeListener {
        void onCallEvent(HwCallSession session, String event, Bundle extras);

        void onCallTypeChanged(int callType, HwCallSession session);

        void onEnableLocalVideo(boolean isEnabled, int result, String userId);

        void onInitiatorShareVideoStatusChanged(HwCallSession session);

        void onJoinRoom(String roomId, String userId, int result, String message);

        void onLeaveRoom(String roomId, String userId, int result, String message);

        void onMultiPartyListChanged(int changeType, List<HwCallSession> sessions);

        void onRemoteDisplayModeChanged(HwCallSession session);

        void onSetupLocalSurface();

        void onSetupRemoteSurface(HwCallSession session);

        void onStartPreview(int result);

        void onSwitchLargeStream(int streamType, HwCallSession session);

        void onTerminated(int reason);

        void onUserEnableLocalVideo(String userId, boolean isEnabled);
    }

    void onCallDisconnected(HwCallSession callSession, int cause, String callee) {
        if (callSession == null) {
            HwLogUtil.w("CallManager", "onCallDisconnected - callSession is null");
            return;
        }
        // Checked before setCallState moves the session to 7. After that, the state no longer
        // shows that it was a transfer.
        if (callSession.getState() == 10 || callSession.getState() == 9) {
            callMigrateManager.clear();
        }
        // The cause is stored before the state change, so listeners notified from setCallState can
        // already read it.
        callSession.setDisconnectCause(cause, callee);
        setCallState(callSession, 7);
        HwLogUtil.i("CallManager", "onCallDisconnected: " + cause + ", callSession =" + callSession + ", isInRoom =" + callSession.isInRoom());
        // A session still in the room only leaves the channel here and stays tracked.
        if (callSession.isInRoom()) {
            leaveChannel(callSession);
        } else {
            if (callSession.isCreateRoomSuccess()) {
                sMediaManager.deleteRoom();
            }
            // For causes 1 and 24, a callee sends bye with reason 41 naming itself as releasing
            // party, and a caller cancels. Any other cause only reports termination for each
            // remote device.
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
            // Removed only after setCallState, because listeners are notified only for sessions
            // still in mCallSessions.
            removeCallSession(callSession);
        }
    }

    /**
     * Does nothing when the state is unchanged. Entering 5 or 9 resets audio and video. Entering 7
     * reinitialises local video, clears any transfer state, drops the room's token and forgets the
     * audio quality judge.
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
            // Listeners and the state config are updated only for tracked sessions, but token
            // clearing below happens either way.
            if (this.mCallSessions.contains(session)) {
                for (ICallStateListener listener : this.mCallStateListeners) {
                    listener.onCallStateChanged(state, session);
                }
                setCallStateCfg(hasNonDisconnectCall ? 1 : 0);
            }
            // All tokens are cleared once hasNonDisconnectCall reports false.
            if (!hasNonDisconnectCall) {
                RtxTokenUtil.clear();
            }
        }
    }

    public void setLocalCallInfo() {
        String deviceComId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
        String devDisplayName = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 1);
        String snTail = UspCfg.getString(UspSys.getInitialInstanceId(), 15, 3);
        // The account id starts empty; the device com id doubles as the local communication id.
        this.mLocalCallInfo = new LocalCallInfo(deviceComId, "", devDisplayName, snTail);
        this.mLocalCommunicationId = deviceComId;
    }

    public int setMetricConfig(int domId, int subDomId, int samples, int reportIntervalSec) {
        return sMediaManager.setMetricConfig(domId, subDomId, samples, reportIntervalSec);
    }

    public void reportE2eInfoIsInvalid(int faultCode, boolean isOutAccount) {
        reportFaultEvent(107, faultCode, "", isOutAccount, 0L);
    }

    void reportFaultEvent(int faultType, int faultCode, String remoteErrMsg, boolean isOutAccount, long traceId) {
        Bundle bundle = new Bundle();
        bundle.putInt("callType", 10);
        bundle.putBoolean("callerParty", isOutAccount);
        bundle.putLong("traceId", traceId);
        EventReporter.getInstance().report(5, new EventEntity(153, faultType, faultCode, remoteErrMsg, bundle));
    }

    public interface ICallRecvCreateListener {
        void onCallRecvCreate();
    }

    public interface IGetRtxTokenFailListener {
        void onGetRtxTokenFail(GetRtxTokenEntity getRtxTokenEntity, IResponseCallback responseCallback);
    }

    public interface ICallInvitationListener {
        void onCallIncoming(HwCallSession session);
    }

    void resetTransferCallRole(HwCallSession callSession) {
        if (callSession.getCallRole() == HwCallSession.CallRole.CALLER_TRANSFER_TARGET) {
            callSession.setCallRole(HwCallSession.CallRole.CALLER);
        } else if (callSession.getCallRole() == HwCallSession.CallRole.CALLEE_TRANSFER_TARGET) {
            callSession.setCallRole(HwCallSession.CallRole.CALLEE);
        }
    }

    void sendTransferInvite(HwCallSession session) {
        HwLogUtil.d("CallManager", "sendTransferInvite.");
        InviteCmd inviteCmd = new InviteCmd();
        inviteCmd.setSessionId(session.getSessionId());
        inviteCmd.setLocalAccountId(this.mLocalCallInfo.getAccountId());
        inviteCmd.setCallerPhoneNumber(session.getCallerPhoneNumber());
        setInviteCommonParam(inviteCmd, session);
        // A profile that cannot be parsed falls back to a 1920 by 1080 resolution.
        ProfileEntity profile = (ProfileEntity) GsonUtils.parseObject(this.mLocalCallInfo.getLocalProfile(), ProfileEntity.class);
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
        // The local device keeps its own role and the transfer target takes the other side.
        if (session.getCallRole() == HwCallSession.CallRole.CALLER) {
            inviteCmd.setCallerDeviceComId(this.mLocalCallInfo.getDeviceComId());
            inviteCmd.setCalleeDeviceComId(transferToCommId);
        } else {
            inviteCmd.setCallerDeviceComId(transferToCommId);
            inviteCmd.setCalleeDeviceComId(this.mLocalCallInfo.getDeviceComId());
        }
        // The same trace id goes on the invite and on the session, so later events carry a
        // matching id.
        long traceId = HwCaasUtil.nextTraceIdHigh();
        inviteCmd.setTraceId(traceId);
        session.setTraceId(traceId);
        addTransferInviteEncryptInfo(session, transferToCommId, inviteCmd);
        // The map holds at most this one invite, keyed by the first remote call info. An empty or
        // null list leaves the map empty.
        this.mInviteCmdMap.clear();
        List<RemoteCallInfo> remoteCallInfos = session.getRemoteCallInfos();
        if (remoteCallInfos != null && remoteCallInfos.size() > 0) {
            this.mInviteCmdMap.put(remoteCallInfos.get(0), inviteCmd);
        }
        HiCallManager.invite(session, inviteCmd);
    }

    void setRemotePubKey(HwCallSession session) {
        // Skipped for a null session or no remote call infos, and logged when no engine is
        // available.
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

    void setRemoteTransEncryptInfo(RemoteCallInfo remoteCallInfo) {
        ProfileEntity profileEntity = (ProfileEntity) GsonUtils.parseObject(remoteCallInfo.getProfile(), ProfileEntity.class);
        // Without a parsable profile the remote is marked not safe and its public key fields are
        // left as they were.
        if (profileEntity == null) {
            remoteCallInfo.setIsSafeMode(false);
            return;
        }
        boolean checkResult = false;
        UspCfg cfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
        boolean isPubKeyOk = cfg.getUint(88) == 1;
        boolean isCountry = new UspCfg(UspSys.getInitialInstanceId(), 15).getUint(6) != 0;
        int netOptConfig = cfg.getUint(89);
        // With config 1, safe mode needs a non-zero key version, the country flag, and either
        // remote safe mode support or the local key flag. With config 2 all four are required. Any
        // other value leaves it false.
        if (netOptConfig != 1) {
            if (netOptConfig != 2) {
                HwLogUtil.w("CallManager", "setRemoteTransEncryptInfo..unknow checkLogic: " + netOptConfig);
            } else if (profileEntity.getPubKeyVersion() != 0 && isCountry && profileEntity.isSupportSafeMode() && isPubKeyOk) {
                checkResult = true;
            }
        } else if (!(profileEntity.getPubKeyVersion() == 0 || !isCountry || (!profileEntity.isSupportSafeMode() && !isPubKeyOk))) {
            checkResult = true;
        }
        // The key and version are copied whatever the check result.
        remoteCallInfo.setIsSafeMode(checkResult);
        remoteCallInfo.setPubKey(profileEntity.getPubKey());
        remoteCallInfo.setPubKeyVersion(profileEntity.getPubKeyVersion());
    }

    public void setIncomingCallFilter(IncomingCallFilter incomingCallFilter) {
        this.mIncomingCallFilter = incomingCallFilter;
    }

    public void setIsDecisionStart(boolean isDecisionStart) {
        this.mIsDecisionStart = isDecisionStart;
        // Passing false does not remove the listeners registered earlier.
        if (isDecisionStart) {
            HwLogUtil.i("CallManager", "DecisionStart, trigger NetOptStub listen all state.");
            addCallStateChangedListener(NetOptStub.getInstance());
            addCallDetailsChangeListener(NetOptStub.getInstance());
        }
    }

    public void setStartShare(boolean isStart) {
        if (isStart) {
            // Flags only accumulate; false never clears a bit. For example, share and multi-call
            // both started give 1 | 32 = 33.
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

    public void setCurrentE2eKeyToRtc(HwCallSession callSession, String userId) {
        if (callSession == null) {
            HwLogUtil.w("CallManager", "setCurrentE2eKeyToRtc callSession is null.");
            return;
        }
        byte[] key = getRemoteEncryptKey(callSession, userId);
        // With no key, the encryption mode and keys are left unchanged.
        if (key != null && key.length > 0) {
            // The mode is set before either key is handed over.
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
        // The first tracked session with an equal room id wins. An empty id returns null without
        // searching.
        for (HwCallSession hwCallSession : this.mCallSessions) {
            if (hwCallSession != null && roomId.equals(hwCallSession.getRoomId())) {
                return hwCallSession;
            }
        }
        return null;
    }

    int sendCustomCmd(int cmdId, byte[] cmdData, HwCallSession session) {
        if (session != null && cmdData != null) {
            HwLogUtil.d("CallManager", "sendCustomCmd .. length = " + cmdData.length);
            // 3900 bytes is accepted and 3901 rejected. Oversize data, a null session or null data
            // all return -1.
            if (cmdData.length > 3900) {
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

    void sendCancelAndNotifyDecision(CancelCmd cancelCmd) {
        // The decision side is notified before the cancel is sent.
        notifyDecisionCallEnd(cancelCmd.getRemoteDeviceComId());
        HiCallManager.cancel(cancelCmd);
    }

    /**
     * These handler callbacks are accepted and ignored.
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
