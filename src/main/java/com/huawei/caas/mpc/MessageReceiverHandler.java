/*
 * Receives multi-party call signalling messages as the IMultiPartyMessageEventHandler callback and
 * turns each one into changes on the sessions held by CallManager and notifications to
 * MultiPartyCallManager. Most handlers follow one path: drop the message if it or its RtnInfo is
 * missing, find the MultiPartyCallSession whose room id equals the RtnInfo bcId, map the sender's
 * device com id to a CallPartyInfo, then update, remove or disconnect. An incoming invite either
 * builds a new callee session, queries its parties' devices with mpQuery and answers with an
 * alerting message, or is routed to a remote switch, a party addition or a waiting third call.
 * Local identity comes from the shared LocalCallInfo, which onMpInvite refreshes before anything
 * reads it.
 */
package com.huawei.caas.mpc;

import android.text.TextUtils;

import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.calladapter.CallMigrateManager;
import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.calladapter.MediaEventHandler;
import com.huawei.caas.calladapter.MediaManager;
import com.huawei.caas.calladapter.rtc.model.LocalCallInfo;
import com.huawei.caas.calladapter.rtc.utils.HiCallUtil;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.mpc.message.IMultiPartyMessageEventHandler;
import com.huawei.caas.mpc.message.MultiPartyMessageManager;
import com.huawei.caas.mpc.message.model.ApplyType;
import com.huawei.caas.mpc.message.model.DevDisplayMode;
import com.huawei.caas.mpc.message.model.DeviceInfo;
import com.huawei.caas.mpc.message.model.LocalMediaDescription;
import com.huawei.caas.mpc.message.model.MediaInfo;
import com.huawei.caas.mpc.message.model.MediaType;
import com.huawei.caas.mpc.message.model.MpAlerting;
import com.huawei.caas.mpc.message.model.MpAlertingAck;
import com.huawei.caas.mpc.message.model.MpAnswer;
import com.huawei.caas.mpc.message.model.MpAnswerAck;
import com.huawei.caas.mpc.message.model.MpApplyAck;
import com.huawei.caas.mpc.message.model.MpCancel;
import com.huawei.caas.mpc.message.model.MpCancelInvite;
import com.huawei.caas.mpc.message.model.MpCancelInviteAck;
import com.huawei.caas.mpc.message.model.MpDelParty;
import com.huawei.caas.mpc.message.model.MpDestory;
import com.huawei.caas.mpc.message.model.MpInvite;
import com.huawei.caas.mpc.message.model.MpInviteAck;
import com.huawei.caas.mpc.message.model.MpJoin;
import com.huawei.caas.mpc.message.model.MpJoinAck;
import com.huawei.caas.mpc.message.model.MpQueryAck;
import com.huawei.caas.mpc.message.model.MpReject;
import com.huawei.caas.mpc.message.model.MpTerminated;
import com.huawei.caas.mpc.message.model.MpTerminatedAck;
import com.huawei.caas.mpc.message.model.MultiPartyServiceType;
import com.huawei.caas.mpc.message.model.MultiPartyStatus;
import com.huawei.caas.mpc.message.model.ParallelDeviceInfo;
import com.huawei.caas.mpc.message.model.Participant;
import com.huawei.caas.mpc.message.model.RtnInfo;
import com.huawei.caas.mpc.message.model.RtnSupplier;
import com.huawei.caas.mpc.message.model.SdpNego;
import com.huawei.caas.mpc.utils.MpCallUtils;
import com.huawei.caas.mpc.utils.MpcExHandler;
import com.huawei.caas.plugin.HiSharePlugin;
import com.huawei.caas.rtx.RtxEngineManager;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The MPC service call back.
 */
public class MessageReceiverHandler implements IMultiPartyMessageEventHandler {
    private static final String TAG = MessageReceiverHandler.class.getSimpleName();

    private static final String INVITE_ACK_ERROR = "mpInvite error";

    /**
     * Number of call sessions that must exist for an invite to another room to be kept waiting
     * instead of rejected; compared in handleForThirdIncoming.
     */
    private static final int EXIST_TWO_CALL_SESSION = 2;

    /**
     * The manager singletons are read once, when the single instance is built, so every handler
     * works on the same media, call and message managers.
     */
    private MediaManager mMediaManager = MediaManager.getInstance();

    private CallManager mCallManger = CallManager.getInstance();

    private MultiPartyMessageManager mpMessageManager = MultiPartyMessageManager.getInstance();

    private MultiPartyCallManager mpCallManager = MultiPartyCallManager.getInstance();

    private MessageReceiverHandler() {
    }

    /**
     * Get MessageReceiverHandler's instance.
     *
     * @return instance
     */
    public static MessageReceiverHandler getInstance() {
        // Returns the one instance, which the holder class creates on first access.
        return MessageReceiveHandlerHolder.INSTANCE;
    }

    /**
     * Adds parties announced by an invite or join for a room that is already active. A participant
     * is skipped when it lists no devices, when an existing party with the same account id already
     * holds any of its device com ids, or when one of its devices is this device. If the session
     * has no parties yet, the method returns before adding anything.
     */
    private void addNewCallParty(MultiPartyCallSession session, List<Participant> participantList) {
        HwLogUtil.i(TAG, "add new call party");
        if (participantList == null || participantList.isEmpty()) {
            return;
        }
        List<CallPartyInfo> currentAllPartyList = session.getCallPartyList();
        if (currentAllPartyList == null || currentAllPartyList.isEmpty()) {
            return;
        }

        // New parties are collected first so that the device query and the add notification cover
        // only them, not the parties already in the session.
        List<CallPartyInfo> newCallPartyList = new CopyOnWriteArrayList<>();
        for (Participant participantItem : participantList) {
            List<ParallelDeviceInfo> deviceInfoList = participantItem.getParallelDeviceList();
            if (deviceInfoList == null || deviceInfoList.isEmpty()) {
                continue;
            }

            if (isParticipantExist(participantItem, currentAllPartyList)) {
                continue;
            }

            if (isParticipantSelf(participantItem)) {
                continue;
            }

            CallPartyInfo callPartyInfo = new CallPartyInfo();
            callPartyInfo.setAccountId(participantItem.getAccountId());
            callPartyInfo.setCaller(false);
            callPartyInfo.setCallId(MpCallUtils.getCallId());
            // State 2 is the state onMpAlerting checks before moving a party on to state 3 when
            // its device starts ringing.
            callPartyInfo.setState(2);

            callPartyInfo.setParticipantType(participantItem.getParticipantType());
            List<CallPartyDeviceInfo> callPartyDeviceInfoList = new CopyOnWriteArrayList<>();
            callPartyInfo.setCallPartyDeviceInfos(callPartyDeviceInfoList);

            for (ParallelDeviceInfo deviceInfoItem : deviceInfoList) {
                CallPartyDeviceInfo callPartyDeviceInfo = new CallPartyDeviceInfo();
                callPartyDeviceInfo.setDeviceComId(deviceInfoItem.getDeviceComId());
                DeviceTypeEnum deviceTypeEnum = deviceInfoItem.getDeviceType();
                // A missing device type is stored as UNKNOWN so value() is never called on null.
                if (deviceTypeEnum == null) {
                    deviceTypeEnum = DeviceTypeEnum.UNKNOWN;
                }
                callPartyDeviceInfo.setDeviceType(deviceTypeEnum.value());
                callPartyDeviceInfo.setPhoneNumberList(deviceInfoItem.getPhoneNumberList());
                callPartyDeviceInfoList.add(callPartyDeviceInfo);
            }

            newCallPartyList.add(callPartyInfo);
        }

        // Order: the new devices are queried, listeners are told, and only then are the parties
        // appended to the live list; the same participant in a later message then matches
        // isParticipantExist and is skipped.
        if (!newCallPartyList.isEmpty()) {
            HwLogUtil.i(TAG, "add new party, query public key");
            queryMp(newCallPartyList, session);
            HwLogUtil.d(TAG, "add remote call party list: " + newCallPartyList);
            mpCallManager.onRemoteAddCallParty(newCallPartyList, session);
            currentAllPartyList.addAll(newCallPartyList);
        }
    }

    /**
     * Builds a callee session from an invite, or returns null when it cannot be used: no inviting
     * device info, the state check fails, no RtnInfo, or no party other than this device remains.
     * With isCheckState true the local device must appear in the participant list as ATTEMPTING;
     * with false only a non-empty list is needed. A missing media type defaults to VIDEO.
     */
    private MultiPartyCallSession assembleMpCallSession(MpInvite mpInvite, boolean isCheckState) {
        DeviceInfo deviceInfo = mpInvite.getInvitingDeviceInfo();
        if (deviceInfo == null) {
            HwLogUtil.e(TAG, "handleOnIncoming deviceInfo is null");
            return null;
        }

        List<Participant> participantList = mpInvite.getParticipantList();
        if (!isCallStateConsistent(participantList, mpInvite.getMpServiceType(), isCheckState)) {
            HwLogUtil.e(TAG, "local is idle, receive invite not for self, ignore");
            return null;
        }

        if (participantList == null || participantList.isEmpty()) {
            HwLogUtil.e(TAG, "handleOnIncoming participantList is null or empty");
            return null;
        }

        RtnInfo rtnInfo = mpInvite.getRtnInfo();
        if (rtnInfo == null) {
            HwLogUtil.e(TAG, "handleOnIncoming rtnInfo is null");
            return null;
        }

        MediaType mediaType = mpInvite.getMediaType();
        if (mediaType == null) {
            mediaType = MediaType.VIDEO;
        }
        MultiPartyCallSession multiPartyCallSession = new MultiPartyCallSession(mediaType.getValue(),
                null, null);
        multiPartyCallSession.setSourceComId(mpInvite.getSourceComId());
        multiPartyCallSession.setRoomId(rtnInfo.getBcId());
        multiPartyCallSession.setCallRole(HwCallSession.CallRole.CALLEE);
        // The new session starts in state 4, which onMpAnswerAck requires before it acts on an
        // answer ack.
        multiPartyCallSession.setState(4);
        multiPartyCallSession.setGroupId(mpInvite.getGroupId());
        CallPartyList callPartyInfoList = new CallPartyList();
        // Participants that include this device, or whose devices all lack a com id, yield null
        // from getCallPartyInfo and are left out; if that leaves no party, the invite is refused.
        for (Participant participant : participantList) {
            CallPartyInfo callPartyInfo = getCallPartyInfo(mpInvite, participant);
            if (callPartyInfo != null) {
                callPartyInfo.setParticipantType(participant.getParticipantType());
                callPartyInfoList.add(callPartyInfo);
            }
        }
        if (callPartyInfoList.isEmpty()) {
            HwLogUtil.e(TAG, "handleOnIncoming callPartyInfoList is null");
            return null;
        }

        multiPartyCallSession.setCallPartyList(callPartyInfoList);
        // Room RTX type 16 is the value onMpInvite passes to the RTX engine decision.
        multiPartyCallSession.setRoomRtxType(16);

        // traceId save it.
        multiPartyCallSession.setTraceId(mpInvite.getTraceId());
        HwLogUtil.i(TAG, "assembleMpCallSession: " + multiPartyCallSession);
        return multiPartyCallSession;
    }

    @Override
    public void onMpTeminated(String bcId, boolean result) {
        String resultStr = "TerminateSucc";
        if (!result) {
            resultStr = "TerminateFail";
        }
        String callId = getBcIdFromTerminateAck(bcId);
        MpcExHandler.getInstance().removeCallSession(callId, resultStr);
        HwLogUtil.w(TAG, "onMpTeminated " + resultStr + ", bcId = " + callId, true);
    }

    /**
     * Returns null for an empty string, a body Gson cannot parse, or an ack without RtnInfo;
     * otherwise the ack's bcId.
     */
    private String getBcIdFromTerminateAck(String bcID) {
        if (TextUtils.isEmpty(bcID)) {
            return null;
        }

        MpTerminatedAck mpTerminatedAck = GsonUtils.parseObject(bcID,
                MpTerminatedAck.class);
        RtnInfo rtnInfo = mpTerminatedAck == null ? null : mpTerminatedAck.getRtnInfo();
        return rtnInfo == null ? null : rtnInfo.getBcId();
    }

    /**
     * Converts one invite participant into a CallPartyInfo with a fresh call id, or returns null.
     * The state comes from getCallPartyState; for example a JOINED participant in a SWITCH_MULTI
     * invite gets state 11 and is flagged as an origin TP party. The party is marked caller when
     * any of its devices is the invite's fromComId.
     */
    private CallPartyInfo getCallPartyInfo(MpInvite mpInvite, Participant participantItem) {
        if (mpInvite == null || participantItem == null) {
            return null;
        }
        if (MpCallUtils.isCollectionEmpty(participantItem.getParallelDeviceList())) {
            return null;
        }
        String peerAccountId = participantItem.getAccountId();
        MultiPartyServiceType serviceType = mpInvite.getMpServiceType();
        CallPartyInfo callPartyInfo = new CallPartyInfo();
        callPartyInfo.setAccountId(peerAccountId);
        callPartyInfo.setCaller(false);
        callPartyInfo.setCallId(MpCallUtils.getCallId());
        callPartyInfo.setState(getCallPartyState(participantItem.getMpStatus(), serviceType));
        if (callPartyInfo.getState() == 11) {
            callPartyInfo.setIsOriginTpCallParty(true);
        }
        List<CallPartyDeviceInfo> callPartyDeviceInfoList = new CopyOnWriteArrayList<>();

        LocalCallInfo localCallInfo = mpCallManager.getLocalCallInfo();
        for (ParallelDeviceInfo deviceInfo : participantItem.getParallelDeviceList()) {
            String comId = deviceInfo.getDeviceComId();
            // Devices without a com id are skipped rather than rejecting the whole participant.
            if (TextUtils.isEmpty(comId)) {
                continue;
            }

            // exclude self device
            if (comId.equals(localCallInfo.getDeviceComId())) {
                // Before the participant holding this device is dropped, its first phone number is
                // saved into the shared LocalCallInfo, which sendMpAlerting later sends in the
                // device info.
                List<String> phoneNumberList = deviceInfo.getPhoneNumberList();
                if (phoneNumberList != null && phoneNumberList.size() > 0) {
                    localCallInfo.setPhoneNumber(phoneNumberList.get(0));
                }

                HwLogUtil.w(TAG, "getCallPartyInfo - exclude self.");
                return null;
            }

            if (comId.equals(mpInvite.getFromComId())) {
                callPartyInfo.setCaller(true);
            }

            CallPartyDeviceInfo callPartyDeviceInfo = new CallPartyDeviceInfo();
            callPartyDeviceInfo.setDeviceComId(comId);
            DeviceTypeEnum deviceTypeEnum = deviceInfo.getDeviceType();
            if (deviceTypeEnum == null) {
                deviceTypeEnum = DeviceTypeEnum.UNKNOWN;
            }
            callPartyDeviceInfo.setDeviceType(deviceTypeEnum.value());
            callPartyDeviceInfo.setPhoneNumberList(deviceInfo.getPhoneNumberList());
            callPartyDeviceInfoList.add(callPartyDeviceInfo);
        }

        // Every device lacked a com id, so the participant has no device to add.
        if (callPartyDeviceInfoList.isEmpty()) {
            HwLogUtil.w(TAG, "deviceInfoList is null");
            return null;
        }

        callPartyInfo.setCallPartyDeviceInfos(callPartyDeviceInfoList);
        return callPartyInfo;
    }

    /**
     * Removes one device from the party owning comId and returns the party only when it should go:
     * when it had no device list, or when comId was its last device, in which case the remote
     * media user is deleted too. While other devices remain it returns null; a party with devices
     * A and B that loses A stays with B. Null also means no party owns comId.
     */
    private CallPartyInfo getCallPartyInfoToRemove(MultiPartyCallSession session, String comId) {
        CallPartyInfo callPartyInfo = session.getCallPartyByComId(comId);
        if (callPartyInfo == null) {
            return null;
        }

        List<CallPartyDeviceInfo> callPartyDeviceInfoList
                = callPartyInfo.getCallPartyDeviceInfos();
        if (callPartyDeviceInfoList == null || callPartyDeviceInfoList.isEmpty()) {
            return callPartyInfo;
        }

        for (CallPartyDeviceInfo callPartyDeviceInfo : callPartyDeviceInfoList) {
            if (comId.equals(callPartyDeviceInfo.getDeviceComId())) {
                // The loop stops right after the removal, so the iterator is never advanced over a
                // list it has just changed.
                callPartyDeviceInfoList.remove(callPartyDeviceInfo);
                break;
            }
        }

        if (!callPartyDeviceInfoList.isEmpty()) {
            return null;
        }

        // last device remove, remove media party.
        mMediaManager.deleteRmtUser(comId);
        return callPartyInfo;
    }

    /**
     * Maps a participant status to a party state: ATTEMPTING gives 2, ALERTING 3, JOINED 5, or 11
     * when the service type is SWITCH_MULTI; a null or any other status gives 7.
     */
    private int getCallPartyState(MultiPartyStatus mpStatus, MultiPartyServiceType serviceType) {
        if (mpStatus == null) {
            HwLogUtil.e(TAG, "mpStatus is null");
            return 7;
        }
        switch (mpStatus) {
            case ATTEMPTING:
                return 2;
            case ALERTING:
                return 3;
            case JOINED:
                if (serviceType == MultiPartyServiceType.SWITCH_MULTI) {
                    return 11;
                } else {
                    return 5;
                }
            default:
                HwLogUtil.e(TAG, "call party mpStatus: " + mpStatus);
                return 7;
        }
    }

    /**
     * Returns the room's session only if it is a MultiPartyCallSession; a plain call in that room
     * gives null, so the handlers using this ignore the message.
     */
    private MultiPartyCallSession getCurrentMpCallSession(String roomId) {
        HwCallSession hwCallSession = mCallManger.getCallSessionByRoomId(roomId, true);
        if (hwCallSession instanceof MultiPartyCallSession) {
            return (MultiPartyCallSession) hwCallSession;
        }
        return null;
    }

    /**
     * Handles a SWITCH_MULTI invite for the room of an existing session. The old session's id and
     * RTN user id move to a session built from the invite, which is registered in state 11 after
     * the old one is removed and its media room left; the parties are then queried and a token
     * requested.
     */
    private void handleForRemoteSwitchMulti(MpInvite mpInvite, HwCallSession session) {
        // If the room's session is already multi-party, the invite is only acted on when that
        // session is in state 11 with last service type SWITCH_MULTI; then the local session is
        // removed and the switch reported with result 1 and code 8. Otherwise it is ignored.
        if (session.isMultiParty() && session instanceof MultiPartyCallSession) {
            MultiPartyCallSession mpCallSession = (MultiPartyCallSession) session;
            // just switching process can judge remote switch invite
            if (session.getState() == 11
                    && mpCallSession.getLastMpServiceType() == MultiPartyServiceType.SWITCH_MULTI) {
                mCallManger.removeCallSession(session);
                mpCallManager.onSwitchToMultiCall(1, null, 8);
            } else {
                HwLogUtil.e(TAG, "local mpCall is not switching, receive remote switch " +
                        "invite, ignore");
            }
            return;
        }

        // Built without the local-status check; on failure the old call is terminated as well and
        // the room is told through onIncomingFailed.
        MultiPartyCallSession newMpCallSession = assembleMpCallSession(mpInvite, false);
        if (newMpCallSession == null) {
            session.terminate("switch failed");
            onIncomingFailed(mpInvite.getRtnInfo().getBcId(), mpInvite.getSourceComId());
            HwLogUtil.e(TAG, "handleForRemoteSwitchMulti, assembleMpCallSession failed");
            return;
        }
        newMpCallSession.setRtnUserId(session.getRtnUserId());

        // Pending transfer or share invites of the old call are withdrawn before that session is
        // removed.
        handleRemoteSwitchSpecialScene(session);
        mCallManger.removeCallSession(session);
        mCallManger.onSwitchMultiCall(session);
        mMediaManager.leaveRoom();

        // By this point the old session is out of CallManager and its media room left, so the old
        // and new sessions are never registered together.
        newMpCallSession.addLocalSafeEncryptInfo();
        newMpCallSession.setSessionId(session.getSessionId());
        newMpCallSession.setState(11);
        mCallManger.addCallSession(newMpCallSession);

        queryMp(newMpCallSession.getCallPartyList(), newMpCallSession);
        mCallManger.getRtxToken(newMpCallSession, 1);
        MediaEventHandler.addMediaEventListener(mpCallManager);
        mpCallManager.onRemoteSwitchToMultiCall(newMpCallSession);
    }

    /**
     * Handles an invite for a room other than the current call. The session is registered with
     * CallManager before the decision; it is rejected when reject mode is on, the session set does
     * not hold exactly two sessions, there is no active call, or a call is switching. Otherwise it
     * is marked to wait, its parties queried, alerting sent and the call offered through
     * filterIncomingCall.
     */
    private void handleForThirdIncoming(MpInvite mpInvite, Set<HwCallSession> callSessions) {
        MultiPartyCallSession multiPartyCallSession = assembleMpCallSession(mpInvite, true);
        if (multiPartyCallSession == null) {
            // Assembly failure terminates the room toward the sender without registering anything.
            onIncomingFailed(mpInvite.getRtnInfo().getBcId(), mpInvite.getSourceComId());
            return;
        }
        mCallManger.addCallSession(multiPartyCallSession);
        boolean isRejectMode = HwCallApi.isReject();
        boolean isHasActiveCall = mCallManger.hasActiveCall();
        boolean isHasSwitchingCall = mCallManger.hasSwitchingCall();

        if (isRejectMode || callSessions.size() != EXIST_TWO_CALL_SESSION || !isHasActiveCall
                || isHasSwitchingCall) {
            multiPartyCallSession.reject(false, "");
            return;
        }

        multiPartyCallSession.setIsThirdIncomingNeedWait(true);
        multiPartyCallSession.addLocalSafeEncryptInfo();
        HwLogUtil.i(TAG, "third multi party call, set public key");
        queryMp(multiPartyCallSession.getCallPartyList(), multiPartyCallSession);
        sendMpAlerting(multiPartyCallSession, mpInvite);
        MediaEventHandler.addMediaEventListener(mpCallManager);
        mCallManger.filterIncomingCall(multiPartyCallSession);
    }

    /**
     * Routes an invite against the chosen session. If that session is not multi-party, or the
     * invite is SWITCH_MULTI, the same room plus SWITCH_MULTI means a remote switch and anything
     * else a third incoming call. If it is multi-party, a matching room adds parties; another room
     * again means a third incoming call. A SWITCH_MULTI invite for another room therefore lands in
     * handleForThirdIncoming.
     */
    private void handleMultipartyCall(MpInvite mpInvite, HwCallSession session,
            RtnInfo rtnInfo, Set<HwCallSession> callSessions) {
        if (!session.isMultiParty() || mpInvite.getMpServiceType()
                == MultiPartyServiceType.SWITCH_MULTI) {
            if (rtnInfo.getBcId().equals(session.getRoomId()) &&
                    mpInvite.getMpServiceType() == MultiPartyServiceType.SWITCH_MULTI) {
                handleForRemoteSwitchMulti(mpInvite, session);
            } else {
                handleForThirdIncoming(mpInvite, callSessions);
            }
        } else {
            MultiPartyCallSession multiPartyCallSession = (MultiPartyCallSession) session;
            String roomId = multiPartyCallSession.getRoomId();
            if (rtnInfo.getBcId().equals(roomId)) {
                addNewCallParty(multiPartyCallSession, mpInvite.getParticipantList());
            } else {
                handleForThirdIncoming(mpInvite, callSessions);
            }
        }
    }

    /**
     * A join only adds parties to a multi-party session in the same room; a room mismatch or a
     * single-party session only logs.
     */
    private void handleMultipartyCallJoin(MpJoin mpJoin, HwCallSession session) {
        RtnInfo rtnInfo = mpJoin.getRtnInfo();
        if (session.isMultiParty()) {
            MultiPartyCallSession multiPartyCallSession = (MultiPartyCallSession) session;
            String roomId = multiPartyCallSession.getRoomId();
            if (rtnInfo.getBcId().equals(roomId)) {
                addNewCallParty(multiPartyCallSession, mpJoin.getParticipantList());
            } else {
                HwLogUtil.w(TAG, "handleMultipartyCallJoin, roomId not matched.");
            }
        } else {
            HwLogUtil.w(TAG, "handleMultipartyCallJoin, not multi call.");
        }
    }

    /**
     * Clears side flows of a call the peer is switching: a pending transfer (state 10 with
     * transfer state 0) is cancelled, a share in state 1 is cancelled and a share in state 2 is
     * rejected.
     */
    private void handleRemoteSwitchSpecialScene(HwCallSession session) {
        if (session.getState() == 10
                && session.getTransferState() == 0) {
            HwLogUtil.i(TAG, "transfer inviting receive remote switch multi, cancel " +
                    "transfer invite");
            CallMigrateManager.getInstance().sendTransferCancel(session);
        }

        int shareSessionId = session.getShareSessionId();
        if (HiSharePlugin.getPlugin().isPresent(shareSessionId)) {
            int state = HiSharePlugin.getPlugin().getShareState(shareSessionId);
            if (state == 1) {
                HwLogUtil.i(TAG, "receive remote switch, cancel share invite");
                HiSharePlugin.getPlugin().cancelShare(shareSessionId);
            } else if (state == 2) {
                HwLogUtil.i(TAG, "receive remote switch, reject share invite");
                HiSharePlugin.getPlugin().rejectShare(shareSessionId);
            }
        }
    }

    /**
     * Completes a local switch once the invite ack succeeds. Forbidden participants are dropped
     * from the party list first. If the original call in the room is already gone, the new session
     * is terminated with 995 and disconnected with cause 1; otherwise the original is removed, a
     * wait for the peer to leave the TP room is started unless it already has, and the switch is
     * reported with result 0.
     */
    private void handleSwitchMultiAckSuccess(MultiPartyCallSession mpCallSession,
            List<Participant> participantList) {
        removeForbiddenCallPartyInfo(mpCallSession.getCallPartyList(), participantList);

        HwCallSession session = mCallManger.getCallSessionByRoomId(mpCallSession.getRoomId(),
                false);
        if (session == null) {
            HwLogUtil.w(TAG, "switch multi invite ack, but call session has been removed");
            mpCallSession.sendMpTerminated(995);
            mpCallManager.setCallDisconnect(mpCallSession, 1);
        } else {
            mCallManger.removeCallSession(session);
            mCallManger.onSwitchMultiCall(session);
            if (!mpCallSession.isRemoteLeavedTpRoom()) {
                mpCallManager.waitForRemoteLeaved(mpCallSession);
            }
            mpCallManager.onSwitchToMultiCall(0, mpCallSession, 0);
        }
    }

    /**
     * A busy reply removes only the sending device; the party moves to state 7 with cause 7 only
     * when that was its last device, so one busy device out of two leaves the party in place. A
     * conference left with no parties is terminated.
     */
    private void handleUserBusy(MultiPartyCallSession mpCallSession, CallPartyInfo callPartyInfo,
            String comId) {
        if (callPartyInfo == null) {
            HwLogUtil.w(TAG, "onMpReject - handleUserBusy callPartyInfo is null");
            return;
        }

        callPartyInfo.removeDeviceInfo(comId);
        if (callPartyInfo.isDeviceInfoEmpty()) {
            callPartyInfo.setDisconnectCause(7);
            mpCallManager.onCallPartyStateChange(7, callPartyInfo,
                    mpCallSession);
            mpCallSession.getCallPartyList().remove(callPartyInfo);

            // If all parties are busy, the conference is hung up.
            if (mpCallSession.getCallPartyList().isEmpty()) {
                mpCallSession.sendMpTerminated(995);
                mpCallManager.setCallDisconnect(mpCallSession, 7);
            }
        }
    }

    /**
     * A reject removes the whole party with cause 6. When no party owns the sender's com id, the
     * call ends with cause 14 only if the reject's account id is empty or equals the local
     * account, such as a device sharing this account; rejects from other unknown accounts are
     * ignored.
     */
    private void handleUserReject(MultiPartyCallSession mpCallSession,
            CallPartyInfo callPartyInfo, String accountId) {
        if (callPartyInfo == null) {
            if (!TextUtils.isEmpty(accountId) && !accountId.equals(
                    mpCallManager.getLocalCallInfo().getAccountId())) {
                return;
            }
            mpCallSession.sendMpTerminated(995);
            mpCallManager.setCallDisconnect(mpCallSession, 14);
            HwLogUtil.w(TAG, "onMpReject - handleUserReject callPartyInfo is null");
            return;
        }

        callPartyInfo.setDisconnectCause(6);
        mpCallManager.onCallPartyStateChange(7, callPartyInfo, mpCallSession);
        mpCallSession.getCallPartyList().remove(callPartyInfo);

        // If all parties reject, the conference is hung up.
        if (mpCallSession.getCallPartyList().isEmpty()) {
            mpCallSession.sendMpTerminated(995);
            mpCallManager.setCallDisconnect(mpCallSession, 6);
        }
    }

    /**
     * With isInvite true, returns true only when some participant lists this device and that
     * participant's status is ATTEMPTING; the first matching device decides. An invite that does
     * not name this device, or names it as ALERTING or JOINED, gives false. An empty list gives
     * false in both modes.
     */
    private boolean isCallStateConsistent(
            List<Participant> participantList, MultiPartyServiceType serviceType,
            boolean isInvite) {
        if (MpCallUtils.isCollectionEmpty(participantList)) {
            return false;
        }

        if (!isInvite) {
            // no need check state, such as remote switch multi
            return true;
        }

        LocalCallInfo localCallInfo = mpCallManager.getLocalCallInfo();
        for (Participant participantItem : participantList) {
            List<ParallelDeviceInfo> deviceInfoList = participantItem.getParallelDeviceList();
            if (MpCallUtils.isCollectionEmpty(deviceInfoList)) {
                // A participant without devices is skipped.
                continue;
            }

            for (ParallelDeviceInfo deviceInfoItem : deviceInfoList) {
                String comId = deviceInfoItem.getDeviceComId();
                if (!TextUtils.isEmpty(comId) && comId.equals(localCallInfo.getDeviceComId())) {
                    MultiPartyStatus mpStatus = participantItem.getMpStatus();
                    HwLogUtil.i(TAG, "local MpStatus: " + mpStatus);
                    return mpStatus == MultiPartyStatus.ATTEMPTING;
                }
            }
        }
        return false;
    }

    /**
     * Matches by device com id; an empty com id never matches.
     */
    private boolean isDeviceInfoExist(ParallelDeviceInfo deviceInfo,
            List<CallPartyDeviceInfo> callPartyDeviceInfoList) {
        String comId = deviceInfo.getDeviceComId();
        if (TextUtils.isEmpty(comId)) {
            return false;
        }

        for (CallPartyDeviceInfo deviceInfoItem : callPartyDeviceInfoList) {
            if (comId.equals(deviceInfoItem.getDeviceComId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares with the device com id in LocalCallInfo; returns false when either side is missing.
     */
    private boolean isFromSelf(String fromComId) {
        LocalCallInfo localCallInfo = mpCallManager.getLocalCallInfo();
        if (TextUtils.isEmpty(fromComId) || localCallInfo == null) {
            HwLogUtil.w(TAG, "isFromSelf localCallInfo is null");
            return false;
        }

        return fromComId.equals(localCallInfo.getDeviceComId());
    }

    /**
     * A participant counts as existing when a party with the same non-empty account id already
     * holds any of its device com ids; the same account with only new devices does not match and
     * is added as a new party.
     */
    private boolean isParticipantExist(Participant participantItem,
            List<CallPartyInfo> currentAllPartyList) {
        List<ParallelDeviceInfo> deviceInfoList = participantItem.getParallelDeviceList();
        for (CallPartyInfo callPartyInfoItem : currentAllPartyList) {
            String peerAccountId = callPartyInfoItem.getAccountId();
            if (!TextUtils.isEmpty(peerAccountId) && peerAccountId.equals(participantItem
                    .getAccountId())) {
                List<CallPartyDeviceInfo> callPartyDeviceInfoList
                        = callPartyInfoItem.getCallPartyDeviceInfos();
                if (callPartyDeviceInfoList == null || callPartyDeviceInfoList.isEmpty()) {
                    continue;
                }

                for (ParallelDeviceInfo deviceInfoItem : deviceInfoList) {
                    if (isDeviceInfoExist(deviceInfoItem, callPartyDeviceInfoList)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Takes the self com id from UspCfg for the initial instance rather than from LocalCallInfo,
     * so the result does not depend on setLocalCallInfo having run.
     */
    private boolean isParticipantSelf(Participant participantItem) {
        List<ParallelDeviceInfo> deviceInfoList = participantItem.getParallelDeviceList();
        String selfDeviceComId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);

        for (ParallelDeviceInfo deviceInfoItem : deviceInfoList) {
            String comId = deviceInfoItem.getDeviceComId();
            if (!TextUtils.isEmpty(comId) && comId.equals(selfDeviceComId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells the room an incoming invite could not be taken by sending MpTerminated with reason 995
     * for the given bcId and source com id, then releases the room's object id in the message
     * manager.
     */
    private void onIncomingFailed(String bcId, String srcComId) {
        MpTerminated mpTerminated = new MpTerminated();
        mpTerminated.setSourceComId(srcComId);
        RtnInfo rtnInfo = new RtnInfo();
        rtnInfo.setBcId(bcId);
        rtnInfo.setRtnSupplier(RtnSupplier.AGORA);
        mpTerminated.setRtnInfo(rtnInfo);
        mpTerminated.setReasonCode(995);
        MultiPartyMessageManager.sendMpTerminated(mpTerminated);
        // free the object id of the room
        mpMessageManager.objIdFree(bcId);
    }

    /**
     * Undoes a failed invite according to the last service type, with the ack reason mapped by
     * getMpReasonCode, e.g. 501 becomes 5. An ad hoc add drops the parties pending under reqNum
     * and reports an empty list with that code; a failed switch, for the caller only, is reported,
     * the mp session removed, the original room session set back to state 5 and the room
     * terminated with 993; list and group calls are terminated and, unless in state 5,
     * disconnected.
     */
    private void onInviteAckError(MultiPartyCallSession mpCallSession, int reqNum, int reasonCode) {
        MultiPartyServiceType serviceType = mpCallSession.getLastMpServiceType();
        if (serviceType == null) {
            HwLogUtil.w(TAG, "new call session has no lastMpServiceType, " + mpCallSession);
            return;
        }
        int error = getMpReasonCode(reasonCode);
        switch (serviceType) {
            case ADD_HOC:
            case GROUP_MULTI_ADD_HOC:
                mpCallSession.removeAddPartyList(reqNum);
                mpCallManager.onAddParty(Collections.<CallPartyInfo>emptyList(),
                        mpCallSession, error);
                break;
            case SWITCH_MULTI:
                if (mpCallSession.getCallRole() != HwCallSession.CallRole.CALLER) {
                    HwLogUtil.e(TAG, "receive switch invite ack error, but not caller");
                    break;
                }
                mpCallManager.onSwitchToMultiCall(1, null, error);
                mCallManger.removeCallSession(mpCallSession);
                HwCallSession session = mCallManger.getCallSessionByRoomId(
                        mpCallSession.getRoomId(), false);
                if (session != null) {
                    session.setState(5);
                }
                MediaEventHandler.removeMediaEventListener(mpCallManager);
                mpCallSession.sendMpTerminated(993);
                break;
            case USER_LIST:
            case TV_GROUP_MULTI:
            case GROUP_MULTI:
                mpCallSession.sendMpTerminated(995);
                if (mpCallSession.getState() != 5) {
                    mpCallManager.setCallDisconnect(mpCallSession, error);
                }
                break;
            default:
                break;
        }
    }

    /**
     * For an ad hoc add, the parties stored under reqNum are taken out, the forbidden ones
     * removed, and the rest appended and reported with code 0; if none remain, onAddParty gets an
     * empty list with code 6. A switch ack goes to handleSwitchMultiAckSuccess; other service
     * types need nothing here.
     */
    private void onInviteAckSuccess(MultiPartyCallSession mpCallSession,
            List<Participant> forbidParticipantList, int reqNum) {
        MultiPartyServiceType serviceType = mpCallSession.getLastMpServiceType();
        if (serviceType == null) {
            HwLogUtil.w(TAG, "new call session has no lastMpServiceType, " + mpCallSession);
            return;
        }
        switch (serviceType) {
            case ADD_HOC:
            case GROUP_MULTI_ADD_HOC:
                List<CallPartyInfo> callPartyInfoList = mpCallSession.removeAddPartyList(reqNum);
                removeForbiddenCallPartyInfo(callPartyInfoList, forbidParticipantList);
                if (MpCallUtils.isCollectionEmpty(callPartyInfoList)) {
                    HwLogUtil.e(TAG, "add hoc, no valid participant");
                    mpCallManager.onAddParty(Collections.<CallPartyInfo>emptyList(),
                            mpCallSession, 6);
                    return;
                }
                mpCallSession.getCallPartyList().addAll(callPartyInfoList);
                HwLogUtil.i(TAG, "add party list: " + callPartyInfoList);
                mpCallManager.onAddParty(callPartyInfoList, mpCallSession, 0);
                break;
            case SWITCH_MULTI:
                handleSwitchMultiAckSuccess(mpCallSession, forbidParticipantList);
                break;
            default:
                break;
        }
    }

    /**
     * Flattens every device com id of the given parties into one list and sends a single mpQuery
     * of type 26 for them. Each party must have a non-null device list.
     */
    private void queryMp(List<CallPartyInfo> callPartyInfoList, MultiPartyCallSession session) {
        List<String> comIdList = new ArrayList<>();
        for (CallPartyInfo callPartyInfo : callPartyInfoList) {
            for (CallPartyDeviceInfo deviceInfo : callPartyInfo.getCallPartyDeviceInfos()) {
                comIdList.add(deviceInfo.getDeviceComId());
            }
        }
        session.mpQuery(26, comIdList, null);
    }

    /**
     * Removes, in place, the parties whose call party id equals the participant id of any
     * forbidden participant; null entries are skipped. Matches are gathered first and removed with
     * one removeAll, so the list is not changed while it is iterated.
     */
    private void removeForbiddenCallPartyInfo(List<CallPartyInfo> callPartyInfoList,
            List<Participant> forbidParticipantList) {
        if (MpCallUtils.isCollectionEmpty(callPartyInfoList)
                || MpCallUtils.isCollectionEmpty(forbidParticipantList)) {
            return;
        }
        List<CallPartyInfo> needRemoveList = new ArrayList<>();
        for (CallPartyInfo callPartyInfo : callPartyInfoList) {
            String callPartyId = callPartyInfo.getCallPartyId();
            for (Participant participant : forbidParticipantList) {
                if (participant == null) {
                    continue;
                }
                String partyId = participant.getParticipantId();
                if (callPartyId != null && callPartyId.equals(partyId)) {
                    needRemoveList.add(callPartyInfo);
                    break;
                }
            }
        }
        callPartyInfoList.removeAll(needRemoveList);
    }

    /**
     * Answers an invite with an alerting message carrying this device's com id, type, phone
     * number, model and account from LocalCallInfo, plus empty media description, SDP and display
     * mode objects. A non-zero send result ends the new session with MpTerminated 995 and
     * disconnect cause 1.
     */
    private void sendMpAlerting(MultiPartyCallSession multiPartyCallSession, MpInvite mpInvite) {
        MpAlerting mpAlerting = new MpAlerting();
        mpAlerting.setSourceComId(multiPartyCallSession.getSourceComId());
        RtnInfo ringInfo = new RtnInfo();
        ringInfo.setBcId(multiPartyCallSession.getRoomId());
        ringInfo.setRtnSupplier(RtnSupplier.AGORA);
        mpAlerting.setRtnInfo(ringInfo);

        // deviceInfo
        LocalCallInfo localCallInfo = mpCallManager.getLocalCallInfo();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceComId(localCallInfo.getDeviceComId());
        deviceInfo.setDeviceType(
                DeviceTypeEnum.getDeviceTypeEnum(localCallInfo.getDeviceType()));
        deviceInfo.setPhoneNumber(localCallInfo.getPhoneNumber());
        deviceInfo.setDeviceModel(localCallInfo.getDeviceModel());
        deviceInfo.setAccountId(localCallInfo.getAccountId());
        mpAlerting.setParticipantDeviceInfo(deviceInfo);

        // mediaInfo
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.setDeviceComId(localCallInfo.getDeviceComId());
        mediaInfo.setCallingLmd(new LocalMediaDescription());
        mediaInfo.setSdpNegotiation(new SdpNego());
        mediaInfo.setDisplayMode(new DevDisplayMode());
        mpAlerting.setParticipantMediaInfo(mediaInfo);
        mpAlerting.setSupportCallService(0L);

        if (MultiPartyMessageManager.sendMpAlerting(mpAlerting) != 0) {
            multiPartyCallSession.sendMpTerminated(995);
            mpCallManager.setCallDisconnect(multiPartyCallSession, 1);
        }
    }

    @Override
    public void onMpAlerting(MpAlerting mpAlerting) {
        HwLogUtil.i(TAG, "onMpAlerting mpAlerting=" + mpAlerting);
        if (mpAlerting == null) {
            return;
        }
        RtnInfo rtnInfo = mpAlerting.getRtnInfo();
        if (rtnInfo == null) {
            return;
        }
        String comId = mpAlerting.getFromComId();
        MultiPartyCallSession multiPartyCallSession = getCurrentMpCallSession(rtnInfo.getBcId());
        if (multiPartyCallSession == null) {
            return;
        }

        CallPartyInfo callPartyInfo = multiPartyCallSession.getCallPartyByComId(comId);
        if (callPartyInfo == null) {
            return;
        }

        if (callPartyInfo.getState() == 2) {
            // set callPartyList remote state.
            HwLogUtil.i(TAG, "onMpAlerting call party state change.");
            mpCallManager.onCallPartyStateChange(3, callPartyInfo,
                    multiPartyCallSession);
        }

        if (multiPartyCallSession.getState() == 1) {
            mpCallManager.onAlerting(multiPartyCallSession);
        }
    }

    @Override
    public void onMpAlertingAck(MpAlertingAck mpAlertingAck) {
        HwLogUtil.i(TAG, "onMpAlertingAck mpAlertingAck=" + mpAlertingAck);
        if (mpAlertingAck == null) {
            return;
        }
        RtnInfo rtnInfo = mpAlertingAck.getRtnInfo();
        if (rtnInfo == null) {
            return;
        }
    }

    @Override
    public void onMpAnswer(MpAnswer mpAnswer) {
        HwLogUtil.i(TAG, "onMpAnswer mpAnswer=" + mpAnswer);
        if (mpAnswer == null) {
            return;
        }

        RtnInfo rtnInfo = mpAnswer.getRtnInfo();
        if (rtnInfo == null) {
            return;
        }

        MultiPartyCallSession multiPartyCallSession = getCurrentMpCallSession(rtnInfo.getBcId());
        HwLogUtil.d(TAG, "onMpAnswer mpCallSession=" + multiPartyCallSession);

        if (multiPartyCallSession == null) {
            HwLogUtil.e(TAG, "onMpAnswer fail, mpCallSession is null");
            return;
        }

        String comId = mpAnswer.getFromComId();
        if (TextUtils.isEmpty(comId)) {
            HwLogUtil.e(TAG, "onMpAnswer fail, fromComId is empty");
            return;
        }
        CallPartyInfo callPartyInfo = multiPartyCallSession.getCallPartyByComId(comId);
        String accountId = mpAnswer.getAccountId();
        // No party owns the sender: if its account is empty or the local one, another device of
        // this account answered, so this session terminates with cause 12; answers from other
        // unknown accounts are ignored.
        if (callPartyInfo == null) {
            if (!TextUtils.isEmpty(accountId) && !accountId.equals(
                    mpCallManager.getLocalCallInfo().getAccountId())) {
                return;
            }
            multiPartyCallSession.sendMpTerminated(995);
            mpCallManager.setCallDisconnect(multiPartyCallSession, 12);
            HwLogUtil.i(TAG, "onMpAnswer answered bay other device");
            return;
        }

        HwLogUtil.i(TAG, "onMpAnswer set answer state");
        callPartyInfo.setState(12);
        callPartyInfo.removeOtherDeviceInfo(comId);

        int localState = multiPartyCallSession.getState();
        if (localState != 5) {
            callPartyInfo.setBeforeJoined(true);
        }
    }

    /**
     * Only a session still in state 4, as built for an incoming invite, acts on the ack. Reason
     * 500 joins the media room; 503 and 504 terminate with 995 and disconnect with causes 12 and
     * 14; any other reason terminates with 41 and cause 1.
     */
    @Override
    public void onMpAnswerAck(MpAnswerAck mpAnswerAck) {
        HwLogUtil.i(TAG, "onMpAnswerAck mpAnswerAck=" + mpAnswerAck);
        if (mpAnswerAck == null) {
            return;
        }
        RtnInfo rtnInfo = mpAnswerAck.getRtnInfo();
        if (rtnInfo == null) {
            return;
        }

        int errorCode = mpAnswerAck.getReasonCode(); // error code [500, 503, 504]
        MultiPartyCallSession multiPartyCallSession = getCurrentMpCallSession(rtnInfo.getBcId());
        if (multiPartyCallSession == null || multiPartyCallSession.getState() != 4) {
            return;
        }
        switch (errorCode) {
            case 500:
                multiPartyCallSession.joinRoom();
                break;
            case 503:
                multiPartyCallSession.sendMpTerminated(995);
                mpCallManager.setCallDisconnect(multiPartyCallSession, 12);
                break;
            case 504:
                multiPartyCallSession.sendMpTerminated(995);
                mpCallManager.setCallDisconnect(multiPartyCallSession, 14);
                break;
            default:
                multiPartyCallSession.sendMpTerminated(41);
                mpCallManager.setCallDisconnect(multiPartyCallSession, 1);
                break;
        }
    }

    /**
     * Each multi-party session in the ack's room is checked; the apply type stored for the ack's
     * reqNum is set on the ack before it is passed on, and sessions with no type for that reqNum
     * are skipped.
     */
    @Override
    public void onMpApplyAck(MpApplyAck mpApplyAck) {
        HwLogUtil.i(TAG, "onMpApplyAck mpApplyAck=" + mpApplyAck);
        if (mpApplyAck == null) {
            HwLogUtil.e(TAG, "mpApplyAck is null");
            return;
        }

        RtnInfo rtnInfo = mpApplyAck.getRtnInfo();
        if (rtnInfo == null || TextUtils.isEmpty(rtnInfo.getBcId())) {
            HwLogUtil.e(TAG, "rtnInfo is valid");
            return;
        }

        for (HwCallSession hwCallSession : CallManager.getInstance().getCallSessions()) {
            if (!(hwCallSession instanceof MultiPartyCallSession)
                    || !rtnInfo.getBcId().equals(hwCallSession.getRoomId())) {
                continue;
            }

            MultiPartyCallSession multiPartyCallSession = (MultiPartyCallSession) hwCallSession;
            ApplyType applyType = multiPartyCallSession.getMpApplyType(mpApplyAck.getReqNum());
            if (applyType == null) {
                HwLogUtil.e(TAG, "onMpApplyAck mpApply applyType is null.");
                continue;
            }

            mpApplyAck.setApplyType(applyType);
            HwLogUtil.i(TAG, "notifyMpApply " + mpApplyAck);
            MultiPartyCallManager.getInstance().notifyMpApply(multiPartyCallSession, mpApplyAck);
        }
    }

    /**
     * The inviter withdrew the call: the local session sends MpTerminated 995 and is disconnected
     * with cause 4.
     */
    @Override
    public void onMpCancel(MpCancel mpCancel) {
        HwLogUtil.i(TAG, "onMpCancel mpCancel=" + mpCancel);
        if (mpCancel == null) {
            return;
        }
        RtnInfo rtnInfo = mpCancel.getRtnInfo();
        if (rtnInfo == null) {
            return;
        }

        MultiPartyCallSession multiPartyCallSession = getCurrentMpCallSession(rtnInfo.getBcId());
        HwLogUtil.d(TAG, "onMpCancel mpCallSession=" + multiPartyCallSession);

        if (multiPartyCallSession == null) {
            return;
        }

        multiPartyCallSession.sendMpTerminated(995);
        mpCallManager.setCallDisconnect(multiPartyCallSession, 4);
    }

    /**
     * Applies a cancel of pending invitations device by device. If a listed device is this one,
     * the local session terminates with 994 and cause 4 and processing stops; otherwise each
     * device's party is handed to removeCallParty with cause 4, once per listed device.
     */
    @Override
    public void onMpCancelInvite(MpCancelInvite mpCancelInvite) {
        HwLogUtil.d(TAG, "onMpCancelInvite mpCancelInvite=" + mpCancelInvite);
        if (mpCancelInvite == null) {
            return;
        }
        RtnInfo rtnInfo = mpCancelInvite.getRtnInfo();
        if (rtnInfo == null) {
            return;
        }

        MultiPartyCallSession multiPartyCallSession = getCurrentMpCallSession(rtnInfo.getBcId());
        HwLogUtil.d(TAG, "onMpCancelInvite mpCallSession=" + multiPartyCallSession);
        if (multiPartyCallSession == null) {
            return;
        }

        List<Participant> participantList = mpCancelInvite.getParticipants();
        for (Participant participant : participantList) {
            List<ParallelDeviceInfo> parallelDeviceInfoList = participant.getParallelDeviceList();
            for (ParallelDeviceInfo parallelDeviceInfo : parallelDeviceInfoList) {
                String fromComId = parallelDeviceInfo == null ? null : parallelDeviceInfo.getDeviceComId();
                if (isFromSelf(fromComId)) {
                    HwLogUtil.d(TAG, "onMpCancelInvite is self");
                    multiPartyCallSession.sendMpTerminated(994);
                    mpCallManager.setCallDisconnect(multiPartyCallSession, 4);
                    return;
                }

                CallPartyInfo callPartyInfo = multiPartyCallSession.getCallPartyByComId(fromComId);
                mpCallManager.removeCallParty(multiPartyCallSession, callPartyInfo, 4);
            }
        }
    }

    /**
     * Resolves a cancel-invite request by reqNum. The cached participants are taken out before the
     * reason is checked, so a second ack for the same reqNum finds nothing. Only reasons 500 and
     * 501 proceed. With no forbidden participants all cached ones are removed and success (0) is
     * reported; otherwise only the non-forbidden ones are removed and the existing parties of the
     * forbidden ones are reported with 1.
     */
    @Override
    public void onMpCancelInviteAck(MpCancelInviteAck mpCancelInviteAck) {
        HwLogUtil.i(TAG, "onMpCancelInviteAck mpCancelInviteAck=" + mpCancelInviteAck);
        if (mpCancelInviteAck == null) {
            HwLogUtil.e(TAG, "mpCancelInviteAck is null");
            return;
        }
        RtnInfo rtnInfo = mpCancelInviteAck.getRtnInfo();
        if (rtnInfo == null || TextUtils.isEmpty(rtnInfo.getBcId())) {
            HwLogUtil.e(TAG, "rtnInfo is valid");
            return;
        }

        MultiPartyCallSession multiPartyCallSession = getCurrentMpCallSession(rtnInfo.getBcId());
        HwLogUtil.d(TAG, "onMpCancelInviteAck mpCallSession=" + multiPartyCallSession);
        if (multiPartyCallSession == null) {
            return;
        }

        List<Participant> cachedParticipants = multiPartyCallSession.getAndRemoveCancelInviteParticipants(
                mpCancelInviteAck.getReqNum());
        if (cachedParticipants == null) {
            HwLogUtil.e(TAG, "onMpCancelInviteAck cachedParticipants is null");
            return;
        }

        int reasonCode = mpCancelInviteAck.getReasonCode();
        if (reasonCode != 500 && reasonCode != 501) {
            HwLogUtil.e(TAG, "onMpCancelInviteAck unknown reason code.");
            return;
        }

        List<Participant> forbidParticipantList = mpCancelInviteAck.getForbidParticipantList();
        if (forbidParticipantList == null || forbidParticipantList.isEmpty()) {
            HwLogUtil.i(TAG, "onMpCancelInviteAck cancel invite success");
            for (Participant participant : cachedParticipants) {
                CallPartyInfo callPartyByParticipantInfo
                        = multiPartyCallSession.getCallPartyByParticipantInfo(
                                participant.getParticipantType().getValue(),
                        participant.getParticipantId());
                mpCallManager.removeCallParty(multiPartyCallSession, callPartyByParticipantInfo,
                        4);
            }
            mpCallManager.onCancelInvite(multiPartyCallSession, 0, null);
            return;
        }

        for (Participant participant : cachedParticipants) {
            // contains compares with Participant.equals, so a cached participant is kept only when
            // it equals a forbidden entry.
            if (forbidParticipantList.contains(participant)) {
                continue;
            }

            CallPartyInfo callPartyByParticipantInfo
                    = multiPartyCallSession.getCallPartyByParticipantInfo(
                    participant.getParticipantType().getValue(), participant.getParticipantId());
            mpCallManager.removeCallParty(multiPartyCallSession, callPartyByParticipantInfo,
                    4);
        }

        // Forbidden participants that have no party in the session are left out of the fail list.
        List<CallPartyInfo> failList = new ArrayList<>();
        for (Participant participant : forbidParticipantList) {
            CallPartyInfo callPartyByParticipantInfo
                    = multiPartyCallSession.getCallPartyByParticipantInfo(
                    participant.getParticipantType().getValue(), participant.getParticipantId());
            if (callPartyByParticipantInfo != null) {
                failList.add(callPartyByParticipantInfo);
            }
        }
        HwLogUtil.d(TAG, "onMpCancelInviteAck fail list:" + failList.toString());
        mpCallManager.onCancelInvite(multiPartyCallSession, 1, failList);
    }

    /**
     * A device was removed from the call. If it is this device, the local session terminates with
     * 994 and cause 1; otherwise the device is taken from its party, and the party is removed with
     * cause 15 only when that was its last device.
     */
    @Override
    public void onMpDelParty(MpDelParty mpDelParty) {
        HwLogUtil.i(TAG, "onMpDelParty mpDelParty=" + mpDelParty);
        if (mpDelParty == null) {
            return;
        }
        RtnInfo rtnInfo = mpDelParty.getRtnInfo();
        if (rtnInfo == null) {
            return;
        }

        MultiPartyCallSession multiPartyCallSession = getCurrentMpCallSession(rtnInfo.getBcId());
        HwLogUtil.d(TAG, "onMpDelParty mpCallSession=" + multiPartyCallSession);
        if (multiPartyCallSession == null) {
            return;
        }

        String comId = mpDelParty.getDeviceComId();
        if (TextUtils.isEmpty(comId)) {
            return;
        }

        if (isFromSelf(comId)) {
            HwLogUtil.e(TAG, "local is deleted by others");
            multiPartyCallSession.sendMpTerminated(994);
            mpCallManager.setCallDisconnect(multiPartyCallSession, 1);
        } else {
            CallPartyInfo callPartyInfo = getCallPartyInfoToRemove(multiPartyCallSession, comId);
            if (callPartyInfo == null) {
                HwLogUtil.e(TAG, "onMpTerminated: callPartyInfo is null");
                return;
            }
            mpCallManager.removeCallParty(multiPartyCallSession, callPartyInfo, 15);
        }
    }

    /**
     * The room was destroyed: the session is disconnected with cause 4 without sending
     * MpTerminated back.
     */
    @Override
    public void onMpDestory(MpDestory mpDestory) {
        HwLogUtil.i(TAG, "onMpDestory mpDestory=" + mpDestory);
        if (mpDestory == null) {
            return;
        }
        RtnInfo rtnInfo = mpDestory.getRtnInfo();
        if (rtnInfo == null) {
            return;
        }

        MultiPartyCallSession multiPartyCallSession = getCurrentMpCallSession(rtnInfo.getBcId());
        HwLogUtil.d(TAG, "onMpDestory mpCallSession=" + multiPartyCallSession);
        if (multiPartyCallSession == null) {
            return;
        }

        mpCallManager.setCallDisconnect(multiPartyCallSession, 4);
    }

    /**
     * Entry point for invites. With no call present, a callee session is assembled, checked for an
     * RTX engine, registered, given a token request and answered with alerting before being
     * offered as an incoming call; a failure in assembly or engine choice sends MpTerminated 995
     * back. With calls present, the invite is routed through handleMultipartyCall.
     */
    @Override
    public void onMpInvite(MpInvite mpInvite) {
        HwLogUtil.i(TAG, "onMpInvite mpInvite=" + mpInvite);
        if (mpInvite == null || TextUtils.isEmpty(mpInvite.getFromComId()) || TextUtils.isEmpty(mpInvite.getSourceComId())) {
            return;
        }
        // set local account and device info
        mCallManger.setLocalCallInfo();
        // Both managers refresh LocalCallInfo before any code below compares com ids or reads
        // phone number and account from it.
        mpCallManager.setLocalCallInfo();

        RtnInfo rtnInfo = mpInvite.getRtnInfo();
        if (rtnInfo == null || TextUtils.isEmpty(rtnInfo.getBcId())) {
            return;
        }

        Set<HwCallSession> callSessions = mCallManger.getCallSessions();
        if (callSessions.size() > 0) {
            // Work on a copy. The handlers called below add and remove sessions in the call
            // manager, so the live set may change.
            List<HwCallSession> sessions = new ArrayList<>(callSessions);
            // Without a room match the first session of the copy is passed; e.g. a lone call in
            // room R1 and an invite for R2 give no match, so the invite is handled as a third
            // incoming call.
            HwCallSession targetSession = sessions.get(0);
            for (HwCallSession session : sessions) {
                if (rtnInfo.getBcId().equals(session.getRoomId())) {
                    targetSession = session;
                    break;
                }
            }
            // The invite is routed once, against the session of its room if there is one.
            handleMultipartyCall(mpInvite, targetSession, rtnInfo, callSessions);
        } else {
            MultiPartyCallSession multiPartyCallSession = assembleMpCallSession(mpInvite, true);
            if (multiPartyCallSession == null) {
                HwLogUtil.e(TAG, "mpCallSession is null");
                onIncomingFailed(rtnInfo.getBcId(), mpInvite.getSourceComId());
                return;
            }

            // A decision of 0 means no RTX engine serves the room type, and the invite is refused.
            int rtxEngineType = RtxEngineManager.getInstance().handleRtxEngineDecision(
                    multiPartyCallSession.getRoomRtxType());
            if (rtxEngineType == 0) {
                HwLogUtil.e(TAG, "onMpInvite, No available rtx engine.");
                onIncomingFailed(rtnInfo.getBcId(), mpInvite.getSourceComId());
                return;
            }

            multiPartyCallSession.addLocalSafeEncryptInfo();
            queryMp(multiPartyCallSession.getCallPartyList(), multiPartyCallSession);
            // The session is registered before the token request and the alerting, which both act
            // on it.
            mCallManger.addCallSession(multiPartyCallSession);
            mCallManger.getRtxToken(multiPartyCallSession, 1);
            sendMpAlerting(multiPartyCallSession, mpInvite);
            MediaEventHandler.addMediaEventListener(mpCallManager);
            mCallManger.filterIncomingCall(multiPartyCallSession);

            // Clears any MpcExHandler entry kept for this room id, tagged onInvite.
            RtnInfo inviteRtnInfo = mpInvite.getRtnInfo();
            if (inviteRtnInfo != null) {
                MpcExHandler.getInstance().removeCallSession(inviteRtnInfo.getBcId(), "onInvite");
            }
        }
    }

    /**
     * Dispatches the ack of an invite this device sent: 500 is success, 110, 501 and 502 are
     * errors mapped by getMpReasonCode, and any other code is ignored. The forbidden participant
     * list is only used on success.
     */
    @Override
    public void onMpInviteAck(MpInviteAck mpInviteAck) {
        HwLogUtil.i(TAG, "onMpInviteAck mpInviteAck=" + mpInviteAck);
        if (mpInviteAck == null) {
            return;
        }
        RtnInfo rtnInfo = mpInviteAck.getRtnInfo();
        if (rtnInfo == null) {
            return;
        }

        MultiPartyCallSession multiPartyCallSession = getCurrentMpCallSession(rtnInfo.getBcId());
        HwLogUtil.d(TAG, "onMpInviteAck mpCallSession=" + multiPartyCallSession);
        if (multiPartyCallSession == null) {
            return;
        }

        List<Participant> forbidParticipantList = mpInviteAck.getForbidParticipantList();
        int reqNum = mpInviteAck.getReqNum();
        switch (mpInviteAck.getReasonCode()) {
            case 500:
                onInviteAckSuccess(multiPartyCallSession, forbidParticipantList, reqNum);
                break;
            case 110:
            case 501:
            case 502:
                onInviteAckError(multiPartyCallSession, reqNum, mpInviteAck.getReasonCode());
                break;
            default:
                break;
        }
    }

    /**
     * Offers the join to every current session through a copy of the set; only a multi-party
     * session in the same room adds parties.
     */
    @Override
    public void onMpJoin(MpJoin mpJoin) {
        HwLogUtil.i(TAG, "MpJoin mpJoin=" + mpJoin);
        if (mpJoin == null) {
            HwLogUtil.e(TAG, "mpJoin is null");
            return;
        }
        RtnInfo rtnInfo = mpJoin.getRtnInfo();
        if (rtnInfo == null || TextUtils.isEmpty(rtnInfo.getBcId())) {
            HwLogUtil.e(TAG, "rtnInfo is valid");
            return;
        }

        Set<HwCallSession> callSessions = mCallManger.getCallSessions();
        if (callSessions.size() > 0) {
            List<HwCallSession> sessions = new ArrayList<>(callSessions);
            for (HwCallSession session : sessions) {
                handleMultipartyCallJoin(mpJoin, session);
            }
        } else {
            HwLogUtil.e(TAG, "mpJoin is invalid, no exit call.");
        }
    }

    /**
     * A join ack with a valid room id is handed to MultiPartyCallManager without a session lookup.
     */
    @Override
    public void onMpJoinAck(MpJoinAck mpJoinAck) {
        HwLogUtil.i(TAG, "onMpJoinAck mpJoinAck=" + mpJoinAck);
        if (mpJoinAck == null) {
            HwLogUtil.e(TAG, "mpJoinAck is null");
            return;
        }
        RtnInfo rtnInfo = mpJoinAck.getRtnInfo();
        if (rtnInfo == null || TextUtils.isEmpty(rtnInfo.getBcId())) {
            HwLogUtil.e(TAG, "rtnInfo is valid");
            return;
        }

        MultiPartyCallManager.getInstance().notifyMpJoinAck(mpJoinAck);
    }

    /**
     * Query type 32 goes to MultiPartyCallManager before the RtnInfo check, so it needs no room;
     * other types go to every multi-party session whose room id matches.
     */
    @Override
    public void onMpQueryAck(MpQueryAck mpQueryAck) {
        HwLogUtil.i(TAG, "onMpQueryAck mpQueryAck=" + mpQueryAck);
        if (mpQueryAck == null) {
            HwLogUtil.e(TAG, "mpQueryAck is null");
            return;
        }

        if (mpQueryAck.getMpQueryType() == 32) {
            mpCallManager.onMpQueryRsp(mpQueryAck);
            return;
        }

        RtnInfo rtnInfo = mpQueryAck.getRtnInfo();
        if (rtnInfo == null || TextUtils.isEmpty(rtnInfo.getBcId())) {
            HwLogUtil.e(TAG, "rtnInfo is valid");
            return;
        }

        for (HwCallSession hwCallSession : CallManager.getInstance().getCallSessions()) {
            if (!(hwCallSession instanceof MultiPartyCallSession)
                    || !rtnInfo.getBcId().equals(hwCallSession.getRoomId())) {
                continue;
            }

            MultiPartyCallSession multiPartyCallSession = (MultiPartyCallSession) hwCallSession;
            multiPartyCallSession.onMpQueryAck(mpQueryAck);
        }
    }

    /**
     * Reason 17 is handled as busy, which drops one device, and 21 as reject, which drops the
     * whole party; other reasons change nothing. callPartyInfo may be null here and both handlers
     * deal with that.
     */
    @Override
    public void onMpReject(MpReject mpReject) {
        HwLogUtil.i(TAG, "onMpReject mpReject=" + mpReject);
        if (mpReject == null) {
            return;
        }

        RtnInfo rtnInfo = mpReject.getRtnInfo();
        if (rtnInfo == null) {
            return;
        }

        MultiPartyCallSession multiPartyCallSession = getCurrentMpCallSession(rtnInfo.getBcId());
        HwLogUtil.d(TAG, "onMpReject mpCallSession=" + multiPartyCallSession);
        if (multiPartyCallSession == null) {
            return;
        }

        String comId = mpReject.getFromComId();
        if (TextUtils.isEmpty(comId)) {
            HwLogUtil.e(TAG, "onMpReject fromComId is null");
            return;
        }
        CallPartyInfo callPartyInfo = multiPartyCallSession.getCallPartyByComId(comId);
        int reasonCode = mpReject.getReasonCode();
        switch (reasonCode) {
            case 17:
                handleUserBusy(multiPartyCallSession, callPartyInfo, comId);
                break;
            case 21:
                handleUserReject(multiPartyCallSession, callPartyInfo, mpReject.getAccountId());
                break;
            default:
                break;
        }
    }

    /**
     * Maps the sublayer reason to a disconnect cause through HiCallUtil. Cause 1 ends the call
     * only for reason 38 and is ignored otherwise; causes 10 and 19 end the whole call when the
     * sender is this device. Every other case removes the sending device from its party, and
     * removes the party with the mapped cause once its last device is gone.
     */
    @Override
    public void onMpTerminated(MpTerminated mpTerminated) {
        HwLogUtil.i(TAG, "onMpTerminated mpTerminated=" + mpTerminated);
        if (mpTerminated == null) {
            return;
        }

        RtnInfo rtnInfo = mpTerminated.getRtnInfo();
        if (rtnInfo == null) {
            return;
        }

        MultiPartyCallSession multiPartyCallSession = getCurrentMpCallSession(rtnInfo.getBcId());
        HwLogUtil.d(TAG, "MpTerminated mpCallSession=" + multiPartyCallSession);
        if (multiPartyCallSession == null) {
            return;
        }

        int reasonCode = mpTerminated.getReasonCode();
        String comId = mpTerminated.getFromComId();
        if (TextUtils.isEmpty(comId)) {
            return;
        }

        int disconnectCause = HiCallUtil.sublayerReasonToDisconnectCause(reasonCode);
        if (disconnectCause == 1) {
            if (reasonCode == 38) {
                mpCallManager.setCallDisconnect(multiPartyCallSession, disconnectCause);
            }
            return;
        }

        // Causes 10 or 19 from another device fall through to the per-device removal below.
        if ((disconnectCause == 10 || disconnectCause == 19) && isFromSelf(comId)) {
            mpCallManager.setCallDisconnect(multiPartyCallSession, disconnectCause);
            return;
        }

        CallPartyInfo callPartyInfo = getCallPartyInfoToRemove(multiPartyCallSession, comId);
        if (callPartyInfo == null) {
            HwLogUtil.e(TAG, "onMpTerminated: callPartyInfo is null");
            return;
        }
        mpCallManager.removeCallParty(multiPartyCallSession, callPartyInfo, disconnectCause);
    }

    /**
     * Maps invite ack reasons to the codes onInviteAckError reports: 110 gives 4, 501 gives 5, 502
     * gives 3, anything else 1.
     */
    private int getMpReasonCode(int ackReason) {
        switch (ackReason) {
            case 110:
                return 4;
            case 501:
                return 5;
            case 502:
                return 3;
            default:
                return 1;
        }
    }

    /**
     * The JVM initializes this holder, and so builds INSTANCE, only when getInstance first reads
     * it.
     */
    private static final class MessageReceiveHandlerHolder {
        private static final MessageReceiverHandler INSTANCE = new MessageReceiverHandler();
    }
}
