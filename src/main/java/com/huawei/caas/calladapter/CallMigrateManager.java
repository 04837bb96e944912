package com.huawei.caas.calladapter;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.caas.call.HiCallManager;
import com.huawei.caas.call.model.AnswerCmd;
import com.huawei.caas.call.model.ByeCmd;
import com.huawei.caas.call.model.CallTransferCmd;
import com.huawei.caas.call.model.CallTransferType;
import com.huawei.caas.call.model.CancelCmd;
import com.huawei.caas.call.model.InviteCmd;
import com.huawei.caas.call.model.RejectCmd;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.rtx.RtxEngineManager;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Moves a connected call to another device of the account. The session keeps the transfer state
 * (-1 idle, 0 inviting, 2 ringing, 3 processing, 4 active, 6 disconnected) and the devices
 * involved; this class sends the transfer signalling through HiCallManager and keeps the answers
 * and transfer commands that arrive before the media room is joined, for CallManager to apply and
 * replay. While a call runs on another device too, this device's media can be muted for it
 * (migrate mute), apart from the mute the user chose.
 */
public final class CallMigrateManager {
    private static final String TAG = "CallMigrateManager";

    private static final CallMigrateManager INSTANCE = new CallMigrateManager();

    private static final int STATE_IDLE = HwCallSession.STATE_TRANSFER_IDLE;
    private static final int STATE_INVITING = HwCallSession.STATE_TRANSFER_INVITING;
    private static final int STATE_RINGING = HwCallSession.STATE_TRANSFER_RINGING;
    private static final int STATE_PROCESSING = HwCallSession.STATE_TRANSFER_PROCESSING;
    private static final int STATE_ACTIVE = HwCallSession.STATE_TRANSFER_ACTIVE;
    private static final int STATE_DISCONNECTED = HwCallSession.STATE_TRANSFER_DISCONNECTED;
    private static final int MIGRATE_SUCCESS = 0;
    private static final int MIGRATE_FAIL = 1;
    private static final int REASON_CALL_REJECTED = 21;

    private final List<AnswerCmd> mBlockedAnswerCmds = new CopyOnWriteArrayList<>();

    private final List<CallTransferCmd> mBlockedTransferCmds = new CopyOnWriteArrayList<>();

    private final Set<String> mBlockedUserJoined = ConcurrentHashMap.newKeySet();

    /** Sessions the user muted during the transfer. */
    private final Set<HwCallSession> mMutedSessions = ConcurrentHashMap.newKeySet();

    /** Sessions whose media this device muted because the call runs on the other device. */
    private final Set<HwCallSession> mMigrateMutedSessions = ConcurrentHashMap.newKeySet();

    private volatile long mStartMigrateTime;

    private CallMigrateManager() {
    }

    public static CallMigrateManager getInstance() {
        return INSTANCE;
    }

    public List<AnswerCmd> getBlockedAnswerCmdList() {
        return mBlockedAnswerCmds;
    }

    public List<CallTransferCmd> getBlockedTransferCmdList() {
        return mBlockedTransferCmds;
    }

    public void addBlockedUserJoined(String comId) {
        if (comId != null) {
            mBlockedUserJoined.add(comId);
        }
    }

    public long getStartMigrateTime() {
        return mStartMigrateTime;
    }

    public void setCallTransferState(int state, HwCallSession session) {
        if (session != null) {
            HwLogUtil.i(TAG, "setCallTransferState " + session.getTransferState() + " -> " + state);
            session.setTransferState(state);
        }
    }

    /** Invites the first of the devices to take over the call. */
    public void migrateInvite(List<String> deviceComIdList, HwCallSession session) {
        if (session == null || deviceComIdList == null || deviceComIdList.isEmpty()) {
            return;
        }
        mStartMigrateTime = System.currentTimeMillis();
        session.setTransferToCommId(deviceComIdList.get(0));
        setCallTransferState(STATE_INVITING, session);
        CallManager.getInstance().sendTransferInvite(session);
    }

    /** This device takes the call: it joins the call's media room. */
    public void acceptMigrate(HwCallSession session) {
        setCallTransferState(STATE_PROCESSING, session);
        joinForTransfer(session);
    }

    /** Joins the call's room with the media engine decided for it, as accepting a call does. */
    private void joinForTransfer(HwCallSession session) {
        if (RtxEngineManager.getInstance().handleRtxEngineDecision(session.getRoomRtxType()) == 0) {
            HwLogUtil.e(TAG, "joinForTransfer, no available rtx engine");
            CallManager.getInstance().onCallDisconnected(session, 27);
            return;
        }
        CallManager.getInstance().joinChannelForTransfer(session);
    }

    public void rejectMigrate(HwCallSession session) {
        String fromComId = session == null ? null : session.getTransferFromCommId();
        if (TextUtils.isEmpty(fromComId)) {
            return;
        }
        RejectCmd rejectCmd = new RejectCmd();
        rejectCmd.setSessionId(session.getSessionId());
        rejectCmd.setRemoteDeviceComId(fromComId);
        rejectCmd.setReasonCode(REASON_CALL_REJECTED);
        HiCallManager.reject(rejectCmd);
        setCallTransferState(STATE_DISCONNECTED, session);
    }

    public void cancelCall(HwCallSession session) {
        sendTransferCancel(session);
    }

    /** Withdraws the transfer invitation sent to the target device. */
    public void sendTransferCancel(HwCallSession session) {
        String toComId = session == null ? null : session.getTransferToCommId();
        if (TextUtils.isEmpty(toComId)) {
            return;
        }
        CancelCmd cancelCmd = new CancelCmd();
        cancelCmd.setSessionId(session.getSessionId());
        cancelCmd.setRemoteDeviceComId(toComId);
        cancelCmd.setCancelReason(CancelCmd.CancelReason.TRANSFER_CANCEL.getValue());
        HiCallManager.cancel(cancelCmd);
        setCallTransferState(STATE_DISCONNECTED, session);
    }

    /** Ends the transfer leg (to the target, else from the source) with this reason. */
    public void sendTransferByeCmd(HwCallSession session, int reasonCode) {
        if (session == null) {
            return;
        }
        String comId = TextUtils.isEmpty(session.getTransferToCommId())
                ? session.getTransferFromCommId() : session.getTransferToCommId();
        if (TextUtils.isEmpty(comId)) {
            return;
        }
        ByeCmd byeCmd = new ByeCmd();
        byeCmd.setSessionId(session.getSessionId());
        byeCmd.setRemoteDeviceComId(comId);
        byeCmd.setReasonCode(reasonCode);
        HiCallManager.bye(byeCmd);
        setCallTransferState(STATE_DISCONNECTED, session);
    }

    /** Confirms to the source device that this device resumed the call. */
    public void sendCallTransferResumeCnf(HwCallSession session) {
        String fromComId = session == null ? null : session.getTransferFromCommId();
        if (TextUtils.isEmpty(fromComId)) {
            return;
        }
        CallTransferCmd cmd = new CallTransferCmd();
        cmd.setSessionId(session.getSessionId());
        cmd.setRemoteDeviceComId(fromComId);
        cmd.setTransferIndication(CallTransferCmd.CTIndication.TRANSFER_ACCEPT.getValue());
        HiCallManager.callTransfer(cmd);
    }

    /** Mutes this device's media while the call runs on the other device. */
    public int muteMigrate(HwCallSession session) {
        if (session == null || session.muteMigrate() != 0) {
            return MIGRATE_FAIL;
        }
        mMigrateMutedSessions.add(session);
        return MIGRATE_SUCCESS;
    }

    /** Lifts the migrate mute; the media stays muted while the user's own mute is on. */
    public int unMuteMigrate(HwCallSession session) {
        if (session == null || !mMigrateMutedSessions.remove(session)) {
            return MIGRATE_FAIL;
        }
        if (mMutedSessions.contains(session)) {
            return MIGRATE_SUCCESS;
        }
        return session.unMuteMigrate() == 0 ? MIGRATE_SUCCESS : MIGRATE_FAIL;
    }

    public void muteStatusOn(HwCallSession session) {
        if (session != null) {
            mMutedSessions.add(session);
        }
    }

    public void muteStatusOff(HwCallSession session) {
        if (session != null) {
            mMutedSessions.remove(session);
        }
    }

    public int resumeCall(HwCallSession session) {
        if (session == null) {
            return MIGRATE_FAIL;
        }
        // The call is here again: the migrate mute goes, the user's own mute stays.
        if (mMigrateMutedSessions.remove(session) && !mMutedSessions.contains(session)) {
            session.unMuteMigrate();
        }
        resumeStateBeforeTransferring(session);
        return MIGRATE_SUCCESS;
    }

    /** The call goes on here as before the transfer started. */
    public void resumeStateBeforeTransferring(HwCallSession session) {
        session.setState(HwCallSession.STATUS_ACTIVE);
        setCallTransferState(STATE_IDLE, session);
    }

    public void notifyMigrateMediaEvent(HwCallSession session, int event) {
        HwLogUtil.i(TAG, "notifyMigrateMediaEvent " + event);
    }

    /** The target's answer completes the transfer; answers of other devices are not the transfer's. */
    public boolean handleAnswerForTransfer(AnswerCmd answerCmd, HwCallSession session) {
        if (session == null || answerCmd == null || session.getTransferState() == STATE_IDLE
                || !TextUtils.equals(answerCmd.getRemoteDeviceComId(), session.getTransferToCommId())) {
            return false;
        }
        setCallTransferState(STATE_ACTIVE, session);
        mBlockedAnswerCmds.add(answerCmd);
        return true;
    }

    /**
     * Once the transfer's target joined the media room, its kept answers take effect on the session as
     * any answer does; when the call resumes here instead, they are dropped.
     */
    public void handleBlockedAnswerCmd(HwCallSession session, boolean isJoined) {
        HwLogUtil.i(TAG, "handleBlockedAnswerCmd joined: " + isJoined + ", count: " + mBlockedAnswerCmds.size());
        for (AnswerCmd answerCmd : mBlockedAnswerCmds) {
            if (isJoined && session != null && answerCmd.getSessionId() == session.getSessionId()) {
                CallManager.getInstance().applyAnswer(answerCmd, session);
            }
            mBlockedAnswerCmds.remove(answerCmd);
        }
    }

    /** A bye of the transfer's target ends the transfer only, not the call. */
    public boolean handleOnByeForTransfer(ByeCmd byeCmd, String remoteDeviceComId, HwCallSession session) {
        if (session == null || session.getTransferState() == STATE_IDLE
                || !TextUtils.equals(remoteDeviceComId, session.getTransferToCommId())) {
            return false;
        }
        setCallTransferState(STATE_DISCONNECTED, session);
        return true;
    }

    public void handleOnRejectForTransfer(HwCallSession session, String rejectUserId, int reason) {
        HwLogUtil.i(TAG, "transfer rejected by " + MoreStrings.maskPhoneNumber(rejectUserId) + ", reason " + reason);
        if (session != null) {
            session.setTransferDisconnectCause(reason);
            setCallTransferState(STATE_DISCONNECTED, session);
        }
    }

    public void handleOnLeaveForTransfer(String comId, HwCallSession session) {
        if (session != null && TextUtils.equals(comId, session.getTransferFromCommId())) {
            setCallTransferState(STATE_ACTIVE, session);
        }
    }

    public void handleOnUserJoinedForResumeCall(HwCallSession session) {
        if (session != null && session.getTransferFromCommId() != null
                && mBlockedUserJoined.remove(session.getTransferFromCommId())) {
            resumeStateBeforeTransferring(session);
        }
    }

    /** A transfer command waits until the media room is joined; CallManager replays it then. */
    public void onCallTransfer(CallTransferCmd callTransferCmd) {
        if (callTransferCmd != null) {
            mBlockedTransferCmds.add(callTransferCmd);
        }
    }

    /**
     * Another device of the account (the invite's sender) asks to hand its call with the original peer here: the call
     * rings here as a transfer, in the invite's session and room, until acceptMigrate or rejectMigrate. False when it
     * can't be taken (no peer or source named, or the session is here already).
     */
    public boolean onMigrateInviteFromSrc(InviteCmd inviteCmd) {
        HwCallSession session = createTransferSession(inviteCmd, inviteCmd.getOriginalCallerDeviceComId(),
                inviteCmd.getRemoteDeviceComId());
        if (session == null) {
            HwLogUtil.w(TAG, "migrate invite not taken");
            return false;
        }
        setCallTransferState(STATE_RINGING, session);
        CallManager.getInstance().filterIncomingCall(session);
        return true;
    }

    /**
     * The call's peer (the invite's sender) moves the call: from the device named as the source, which is this call's
     * peer (the peer's call moved to the sender), or to this device, which takes the call from another device of the
     * account. This device answers the sender in the call's room and, unless the invite only opens the tunnel for a
     * later transfer, joins the room; the sender's joining completes the transfer.
     */
    public void onMigrateInviteFromOriginal(InviteCmd inviteCmd, boolean isCreateTunnel) {
        String senderComId = inviteCmd.getRemoteDeviceComId();
        CallManager callManager = CallManager.getInstance();
        HwCallSession session = callManager.getCallSessionById(inviteCmd.getSessionId());
        if (session == null) {
            session = createTransferSession(inviteCmd, senderComId, inviteCmd.getTransferFromComId());
        } else if (!TextUtils.isEmpty(senderComId)
                && TextUtils.equals(inviteCmd.getTransferFromComId(), session.getCommunicationId())) {
            // the peer's device hands its call to the sender, which takes the peer's place
            for (RemoteCallInfo info : session.getRemoteCallInfos()) {
                if (TextUtils.equals(info.getDeviceComId(), session.getCommunicationId())) {
                    info.setDeviceComId(senderComId);
                }
            }
            session.setTransferFromCommId(session.getCommunicationId());
            session.setTransferToCommId(senderComId);
            session.setCommunicationId(senderComId);
            session.setTransferType(CallTransferType.TRANSFER_COMPLETELY);
            callManager.onCallTransferring(session);
        }
        if (session == null || !TextUtils.equals(senderComId, session.getCommunicationId())) {
            HwLogUtil.w(TAG, "migrate invite from original dropped, tunnel: " + isCreateTunnel);
            return;
        }
        setCallTransferState(STATE_PROCESSING, session);
        callManager.answerInternal(session, true);
        if (!isCreateTunnel && !session.isStartJoinRoom()) {
            joinForTransfer(session);
        }
    }

    /**
     * The session in which this device takes the call with the peer over from the source device: in transfer, with the
     * invite's session, room and media, as the target of the transfer type the invite asks for.
     */
    private HwCallSession createTransferSession(InviteCmd inviteCmd, String peerComId, String sourceComId) {
        CallManager callManager = CallManager.getInstance();
        if (TextUtils.isEmpty(peerComId) || TextUtils.isEmpty(sourceComId)
                || callManager.getCallSessionById(inviteCmd.getSessionId()) != null) {
            return null;
        }
        RemoteCallInfo peer = new RemoteCallInfo(inviteCmd.getCallerPhoneNumber(),
                RemoteCallInfo.CallType.HICALL_DEVICE.getValue(), peerComId);
        callManager.setRemoteProfileProperties(inviteCmd, peer);
        List<RemoteCallInfo> remoteCallInfos = new CopyOnWriteArrayList<>();
        remoteCallInfos.add(peer);
        HwCallSession session = new HwCallSession(inviteCmd.getRequireCapabilityProfile(), remoteCallInfos,
                new Intent());
        session.setSessionId(inviteCmd.getSessionId());
        session.setState(HwCallSession.STATUS_TRANSFERRING);
        // the peer that called keeps calling: this device takes the callee's side, else the caller's
        session.setCallRole(peerComId.equals(inviteCmd.getOriginalCallerDeviceComId())
                ? HwCallSession.CallRole.CALLEE_TRANSFER_TARGET : HwCallSession.CallRole.CALLER_TRANSFER_TARGET);
        session.setCommunicationId(peerComId);
        session.setRemoteAccountId(inviteCmd.getRemoteAccountId());
        session.setRoomId(inviteCmd.getBcId());
        session.setRoomRtxType(inviteCmd.getRoomRtxType());
        session.setTransferFromCommId(sourceComId);
        session.setTransferToCommId(inviteCmd.getLocalDeviceComId());
        session.setTransferOriginalCommId(peerComId);
        InviteCmd.ServiceType type = InviteCmd.ServiceType.getServiceTypeEnum(inviteCmd.getServiceType());
        session.setTransferType(type == InviteCmd.ServiceType.CALL_TRANSFER_REQ ? CallTransferType.TRANSFER_NORMAL
                : type == InviteCmd.ServiceType.CALL_TRANSFER_COMPLETELY_MIXED_REQ
                ? CallTransferType.TRANSFER_COMPLETELY_MIXED : CallTransferType.TRANSFER_COMPLETELY);
        callManager.addCallSession(session);
        callManager.getRtxToken(session, 4);
        return session;
    }

    public void clear() {
        mBlockedAnswerCmds.clear();
        mBlockedTransferCmds.clear();
        mBlockedUserJoined.clear();
        mMutedSessions.clear();
        mMigrateMutedSessions.clear();
        mStartMigrateTime = 0L;
    }
}
