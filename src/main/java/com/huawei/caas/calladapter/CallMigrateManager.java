package com.huawei.caas.calladapter;

import android.text.TextUtils;

import com.huawei.caas.call.HiCallManager;
import com.huawei.caas.call.model.AnswerCmd;
import com.huawei.caas.call.model.ByeCmd;
import com.huawei.caas.call.model.CallTransferCmd;
import com.huawei.caas.call.model.CancelCmd;
import com.huawei.caas.call.model.InviteCmd;
import com.huawei.caas.call.model.RejectCmd;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Moves a connected call to another device of the account. The session keeps the transfer state
 * (-1 idle, 0 inviting, 3 processing, 4 active, 6 disconnected) and the devices involved; this
 * class sends the transfer signalling through HiCallManager and keeps the answers and transfer
 * commands that arrive before the media room is joined, for CallManager to replay.
 */
public final class CallMigrateManager {
    private static final String TAG = "CallMigrateManager";

    private static final CallMigrateManager INSTANCE = new CallMigrateManager();

    private static final int STATE_IDLE = HwCallSession.STATE_TRANSFER_IDLE;
    private static final int STATE_INVITING = HwCallSession.STATE_TRANSFER_INVITING;
    private static final int STATE_PROCESSING = HwCallSession.STATE_TRANSFER_PROCESSING;
    private static final int STATE_ACTIVE = HwCallSession.STATE_TRANSFER_ACTIVE;
    private static final int STATE_DISCONNECTED = HwCallSession.STATE_TRANSFER_DISCONNECTED;
    private static final int MIGRATE_SUCCESS = 0;
    private static final int MIGRATE_FAIL = 1;
    private static final int REASON_CALL_REJECTED = 21;

    private final List<AnswerCmd> mBlockedAnswerCmds = new CopyOnWriteArrayList<>();

    private final List<CallTransferCmd> mBlockedTransferCmds = new CopyOnWriteArrayList<>();

    private final Set<String> mBlockedUserJoined = ConcurrentHashMap.newKeySet();

    private final Set<HwCallSession> mMutedSessions = ConcurrentHashMap.newKeySet();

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

    public int muteMigrate(HwCallSession session) {
        return session != null && mMutedSessions.add(session) ? MIGRATE_SUCCESS : MIGRATE_FAIL;
    }

    public int unMuteMigrate(HwCallSession session) {
        return session != null && mMutedSessions.remove(session) ? MIGRATE_SUCCESS : MIGRATE_FAIL;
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

    /** Drops the kept answers once the media room of the session is joined (or the join failed). */
    public void handleBlockedAnswerCmd(HwCallSession session, boolean isJoined) {
        HwLogUtil.i(TAG, "handleBlockedAnswerCmd joined: " + isJoined + ", count: " + mBlockedAnswerCmds.size());
        mBlockedAnswerCmds.clear();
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
        if (session != null && mBlockedUserJoined.remove(session.getTransferFromCommId())) {
            resumeStateBeforeTransferring(session);
        }
    }

    /** A transfer command waits until the media room is joined; CallManager replays it then. */
    public void onCallTransfer(CallTransferCmd callTransferCmd) {
        if (callTransferCmd != null) {
            mBlockedTransferCmds.add(callTransferCmd);
        }
    }

    /** Another device of the account asks to hand its call here; this device does not take calls over. */
    public boolean onMigrateInviteFromSrc(InviteCmd inviteCmd) {
        HwLogUtil.i(TAG, "migrate invite from " + MoreStrings.maskPhoneNumber(
                inviteCmd == null ? null : inviteCmd.getTransferFromComId()) + " not taken");
        return false;
    }

    public void onMigrateInviteFromOriginal(InviteCmd inviteCmd, boolean isCreateTunnel) {
        HwLogUtil.i(TAG, "migrate invite from original caller, tunnel: " + isCreateTunnel);
    }

    public void clear() {
        mBlockedAnswerCmds.clear();
        mBlockedTransferCmds.clear();
        mBlockedUserJoined.clear();
        mMutedSessions.clear();
        mStartMigrateTime = 0L;
    }
}
