package com.huawei.caas.calladapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.call.HiCallManager;
import com.huawei.caas.call.IHiCallMgrEventHandler;
import com.huawei.caas.call.model.AlertingCmd;
import com.huawei.caas.call.model.AnswerCmd;
import com.huawei.caas.call.model.BaseCmd;
import com.huawei.caas.call.model.ByeCmd;
import com.huawei.caas.call.model.CallTransferType;
import com.huawei.caas.call.model.CancelCmd;
import com.huawei.caas.call.model.InviteCmd;
import com.huawei.caas.call.model.UpdateCmd;
import com.huawei.caas.calladapter.rtc.model.HwPeerInfo;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.calladapter.rtc.model.ThirdPartyCallInfo;
import com.huawei.caas.calladapter.rtc.utils.HiCallUtil;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.model.LocationInfo;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.rtx.IRtxEngineEventHandler;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.DevInfoEntity;
import com.huawei.caas.voipmgr.common.DeviceEntity;
import com.huawei.caas.voipmgr.common.GetRemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.QueryTypeEnum;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Rtc 音视频呼叫管理
 */
public class CallManager implements IHiCallMgrEventHandler {
    /**
     * Concurrent key set with a single write segment. Listeners may be added or removed while
     * callbacks iterate, without ConcurrentModificationException.
     */
    private final Set<ICallDetailsChangeListener> mCallDetailsChangeListeners = Collections.newSetFromMap(
            new ConcurrentHashMap<>(8, 0.9f, 1));

    /**
     * Tracked sessions, same concurrent set so lookups and removals may overlap iteration.
     */
    private final Set<HwCallSession> mCallSessions = Collections.newSetFromMap(
            new ConcurrentHashMap<>(8, 0.9f, 1));

    private int mPublicKeyCheckState;

    private static CallMigrateManager callMigrateManager = CallMigrateManager.getInstance();

    /**
     * Volatile because fault reporting may read it from another thread than the one replacing it.
     * It stays null until a one-to-one call becomes active.
     */
    private volatile MediaManager.AudioQualityJudge<IRtxEngineEventHandler.RemoteAudioStats> mAudioQualityJudge = null;

    private String mLocalCommunicationId;

    private static Context sContext;

    private static MediaManager sMediaManager = MediaManager.getInstance();

    /**
     * Active begin time is written only while still 0, so repeated activation keeps the first
     * timestamp. A fresh audio judge is made only for one-to-one calls, and multi-party calls keep
     * the previous one.
     */
    private void onCallActive(HwCallSession callSession) {
        if (callSession == null) {
            return;
        }
        HwLogUtil.d("CallManager", "onCallActive ..");
        notifyDecisionCallActive();

        updateRemoteSameVibration(callSession);
        setCallState(callSession, 5);

        if (0 == callSession.getActiveBeginTime()) {
            callSession.setActiveBeginTime(System.currentTimeMillis());
        }

        if (!callSession.isMultiParty()) {
            mAudioQualityJudge = new MediaManager.AudioQualityJudge<>(20);
        }
    }

    /**
     * 被叫振铃: 未接通时更新为振铃状态
     */
    private void onCallAlerting(HwCallSession callSession) {
        if (callSession == null) {
            return;
        }
        // A late alerting must not move a session already in state 5 back to 3.
        if (callSession.getState() == 5) {
            return;
        }
        setCallState(callSession, 3);
    }

    /**
     * The check state ends at 3 on an exact, non-empty key match, and at 0 on any parse failure,
     * empty list or no matching device. On a mismatch it triggers an upload and leaves the state
     * as is.
     */
    private void onGetOwnDevicesSuccess(int resultCode, Object result, String myCommunicationId, int deviceType) {
        Object obj = null;
        ParsedResponse response = HwVoipManager.parseResponse(4, resultCode, result);
        if (response == null) {
            HwLogUtil.e("CallManager", "check public key fail, parseResponse is null");
            mPublicKeyCheckState = 0;
            return;
        }
        obj = response.getResponseResult();
        if (!(obj instanceof DevInfoEntity)) {
            HwLogUtil.e("CallManager", "check public key fail, DevInfoEntity is wrong");
            mPublicKeyCheckState = 0;
            return;
        }
        List<DeviceEntity> deviceList = ((DevInfoEntity) obj).getDeviceList();
        if (deviceList == null || deviceList.size() == 0) {
            HwLogUtil.e("CallManager", "check public key fail, deviceList is empty");
            mPublicKeyCheckState = 0;
            return;
        }
        for (DeviceEntity deviceEntity : deviceList) {
            // A device matches only on both id and device type. Only the first match is checked.
            if (myCommunicationId.equals(deviceEntity.getDeviceId()) && deviceType == deviceEntity.getDeviceType()) {
                String deviceAppPublicKey = deviceEntity.getProfile().getPubKey();
                String appPublicKey = SharedPreferencesUtils.getEcdhPublicKey(sContext);
                if (!TextUtils.isEmpty(deviceAppPublicKey) && deviceAppPublicKey.equals(appPublicKey)) {
                    HwLogUtil.w("CallManager", "local and cloud's public keys is same");
                    mPublicKeyCheckState = 3;
                } else {
                    HwLogUtil.w("CallManager", "local and cloud's public keys is not same, upload public key");
                    updatePublicKey();
                }
                return;
            }
        }
        mPublicKeyCheckState = 0;
    }

    private void onInitiatorShareVideoStatusChanged(HwCallSession callSession) {
        if (callSession == null) {
            return;
        }
        int callSessionState = callSession.getState();
        // Forwarded only while the session is in state 5, the state onCallActive sets.
        if (callSessionState != 5) {
            HwLogUtil.w("CallManager", "onInitiatorShareVideoStatusChanged callSession state=" +
                    callSessionState);
            return;
        }
        for (ICallDetailsChangeListener callDetailsChangeListener : mCallDetailsChangeListeners) {
            callDetailsChangeListener.onInitiatorShareVideoStatusChanged(callSession);
        }
    }

    private void onRemoteDisplayModeChanged(HwCallSession callSession) {
        if (callSession == null) {
            return;
        }
        // Skipped for state 7, the state reportFaultAndTerminate sets after terminating.
        if (callSession.getState() == 7) {
            HwLogUtil.w("CallManager", "onRemoteDisplayModeChanged callSession is disconnected.");
            return;
        }
        for (ICallDetailsChangeListener callDetailsChangeListener : mCallDetailsChangeListeners) {
            callDetailsChangeListener.onRemoteDisplayModeChanged(callSession);
        }
    }

    private void onRemoteProjectionStateChanged(HwCallSession callSession, int remoteProjectionState) {
        // Negative projection states are dropped without logging.
        if (callSession == null || remoteProjectionState < 0) {
            return;
        }
        int callSessionState = callSession.getState();
        if (callSessionState != 5) {
            HwLogUtil.w("CallManager", "onRemoteProjectionStateChanged callSession state=" +
                    callSessionState);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("remote_projection_state", remoteProjectionState);
        sendCallEvent(callSession, "com.huawei.caas.event.EVENT_REMOTE_PROJECTION_STATE_CHANGED",
                bundle);
    }

    /**
     * 对端用户video状态变化
     */
    private void onSetupRemoteSurface(HwCallSession callSession) {
        if (callSession == null) {
            HwLogUtil.e("CallManager", "onSetupRemoteSurface callSession is null");
            return;
        }
        HwLogUtil.i("CallManager", "onSetupRemoteSurface..");
        // Only sessions still tracked in mCallSessions reach listeners, so late media events for
        // removed calls are ignored.
        if (mCallSessions.contains(callSession)) {
            for (ICallDetailsChangeListener callDetailsChangeListener : mCallDetailsChangeListeners) {
                callDetailsChangeListener.onSetupRemoteSurface(callSession);
            }
        }
    }

    private void onUserJoinedForOpenCall(HwCallSession callSession) {
        HwLogUtil.d("CallManager", "onUserJoinedForOpenCall.");
        int callSessionState = callSession.getState();
        // States 1 and 3 need callee handling before the remote surface is set up. States 4 and 5
        // need only the surface, and other states ignore the join.
        switch (callSessionState) {
            case 4:
            case 5:
                onSetupRemoteSurface(callSession);
                break;
            case 1:
            case 3:
                handleCalleeUserJoinedForOpenCall(callSession);
                onSetupRemoteSurface(callSession);
                break;
            default:
                break;
        }
    }

    private void notifyOnUserJoined(HwCallSession callSession) {
        for (ICallDetailsChangeListener callDetailsChangeListener : mCallDetailsChangeListeners) {
            callDetailsChangeListener.onCallEvent(callSession, "com.huawei.caas.event.EVENT_ON_USER_JOINED", null);
        }
    }

    /**
     * Ends the session's trace with its disconnect cause, description and state, so set those
     * before calling this.
     */
    private void removeCallSessionFromSet(HwCallSession callSession) {
        mCallSessions.remove(callSession);
        CaasTraceManager.getInstance().endTrace(new CaasTrace(callSession.getCaasTraceId()), CaasTracePoint.buildCloseTracePoint().setFuncName("CallManager#removeCallSessionFromSet").putValue("disconnectCause", callSession.getDisconnectCause()).putValue("disconnectCauseDesc", callSession.getDisconnectCauseDesc()).putValue("state", callSession.getState()));
    }

    /**
     * Removes at most one entry, the first whose device id equals the local id. The passed list is
     * changed in place.
     */
    private void removeLocalCallInfo(List<RemoteCallInfo> remoteCallInfoList) {
        List<RemoteCallInfo> localDevices = new ArrayList<>(remoteCallInfoList.size());
        for (RemoteCallInfo remoteCallInfo : remoteCallInfoList) {
            if (mLocalCommunicationId.equals(remoteCallInfo.getDeviceComId())) {
                localDevices.add(remoteCallInfo);
                break;
            }
        }
        if (localDevices.size() > 0) {
            remoteCallInfoList.removeAll(localDevices);
        }
    }

    /**
     * Records cause and reason code, terminates, moves the session to state 7 and removes it, in
     * that order, so listeners and the closing trace see the final cause. Only reason codes 1 and
     * 2 report a fault event. Any other code just sets disconnect cause 15.
     */
    private void reportFaultAndTerminate(int reasonCode, HwCallSession callSession) {
        boolean isCaller = false;
        if (callSession.getCallRole() == HwCallSession.CallRole.CALLER) {
            isCaller = true;
        }
        if (reasonCode == 1) {
            callSession.setDisconnectCause(25);
            // With reason 1, a high audio-quality verdict plus duplicate audio reports fault
            // subtype 3 instead of 1. With no judge yet (multi-party call, or never active) it
            // falls back to 1.
            if ((null != mAudioQualityJudge) && (mAudioQualityJudge.isAudioQualityHigh()) &&
                    isDupAudioOn(callSession)) {
                reportFaultEvent(57, 3,
                        "", isCaller, callSession.getTraceId());
            } else {
                reportFaultEvent(57, reasonCode,
                        "", isCaller, callSession.getTraceId());
            }
        } else if (reasonCode == 2) {
            callSession.setDisconnectCause(32);
            reportFaultEvent(57, reasonCode,
                    "", isCaller, callSession.getTraceId());
        } else {
            callSession.setDisconnectCause(15);
        }

        callSession.setReasonCode(reasonCode);
        terminate(callSession);
        setCallState(callSession, 7);
        removeCallSession(callSession);
    }

    /**
     * Acts only in state 9 with transfer state other than 5 and a complete or mixed transfer type.
     * Other combinations leave all transfer fields untouched.
     */
    private void resetTransferCall(HwCallSession callSession) {
        int state = callSession.getState();
        if (state == 9
                && callSession.getTransferState() != 5
                && (callSession.getTransferType() == CallTransferType.TRANSFER_COMPLETELY
                || callSession.getTransferType() == CallTransferType.TRANSFER_COMPLETELY_MIXED)) {

            if (callSession.getTransferType() == CallTransferType.TRANSFER_COMPLETELY) {
                HwLogUtil.d("CallManager", "resetTransferCall when transfer completely.");
                // Runs before the transfer ids are cleared. onCallActive keeps the first active
                // begin time, so the call duration survives the transfer.
                onCallActive(callSession);
                callMigrateManager.setCallTransferState(-1, callSession);
                // Read before it is nulled below. The old leg is torn down only when it is not
                // this device's own id.
                String transferFromCommId = callSession.getTransferFromCommId();
                if (!TextUtils.isEmpty(mLocalCommunicationId) && !mLocalCommunicationId.equals(transferFromCommId)) {
                    HiCallManager.localTerminate(transferFromCommId);
                    removeRemoteEncryptInfo(callSession, transferFromCommId);
                }
                callSession.setTransferFromCommId(null);
                callSession.setTransferToCommId(null);
                callSession.setTransferOriginalCommId(null);
                resetTransferCallRole(callSession);
            } else if (callSession.getTransferType() == CallTransferType.TRANSFER_COMPLETELY_MIXED) {
                HwLogUtil.d("CallManager", "resetTransferCall when transfer mix.");
                if (!TextUtils.isEmpty(mLocalCommunicationId) &&
                        mLocalCommunicationId.equals(callSession.getTransferToCommId())) {
                    callSession.setTransferOriginalCommId(callSession.getCommunicationId());
                } else {
                    callSession.setTransferOriginalCommId(mLocalCommunicationId);
                }
            }
            callSession.setTransferType(null);
            callSession.setTransferNewOrigCommId(null);
            callSession.setTransferOrigToCommId(null);
        }
    }

    /**
     * A non-empty caller key in the answer replaces the stored remote key, and the media manager
     * is updated so both hold the same key.
     */
    private void reviseRemotePubKey(AnswerCmd answerCmd, RemoteCallInfo remoteCallInfo) {
        String remotePubKey = answerCmd.getCallerPubKey();
        if (TextUtils.isEmpty(remotePubKey)) {
            HwLogUtil.d("CallManager", "reviseRemotePubKey ignore, answerCmd remotePubKey is null.");
            return;
        }
        if (remotePubKey.equals(remoteCallInfo.getPubKey())) {
            return;
        }
        HwLogUtil.i("CallManager", "reviseRemotePubKey when answer publicKey conflict with remoteCallInfo.");
        remoteCallInfo.setPubKey(remotePubKey);
        sMediaManager.setRemotePubKey(remoteCallInfo.getDeviceComId(), remotePubKey);
    }

    /**
     * Reports WAITING when this engine has an active call or the platform reports a managed call.
     * Reports DONOTDISTURB when a session in state 4 has its remote on standby. Otherwise reports
     * FREE.
     */
    private void sendAlerting(InviteCmd inviteCmd, boolean autoAnswered) {
        AlertingCmd alertingCmd = new AlertingCmd();
        alertingCmd.setRemoteDeviceComId(inviteCmd.getCallerDeviceComId());
        boolean isActiveHasExist = hasActiveCall();
        boolean isSystemCallActive = false;
        if (!isActiveHasExist) {
            TelecomManager telecomManager =
                    (TelecomManager) sContext.getSystemService(Context.TELECOM_SERVICE);
            // isInManagedCall needs API 26 and READ_PHONE_STATE. Below 26, without the permission,
            // or on SecurityException, no system call is assumed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Context context = HwCaasEngine.getContext();
                int readPermission = PackageManager.PERMISSION_DENIED;
                if (context != null) {
                    readPermission =
                            context.checkSelfPermission("android.permission.READ_PHONE_STATE");
                }

                if (readPermission == PackageManager.PERMISSION_GRANTED) {
                    try {
                        if (telecomManager != null) {
                            isSystemCallActive = telecomManager.isInManagedCall();
                        }
                    } catch (SecurityException ce) {
                        isSystemCallActive = false;
                        HwLogUtil.e("CallManager", "telecom appops reject this app");
                    }
                } else {
                    isSystemCallActive = false;
                    HwLogUtil.e("CallManager", "current app don't have READ_PHONE_STATE permission");
                }
            }
        }
        if (isActiveHasExist || isSystemCallActive) {
            alertingCmd.setSubscriberState(AlertingCmd.SubState.WAITING);
        } else {
            HwCallSession displayingIncomingCall = getCallSessionByState(4);
            if (displayingIncomingCall != null && displayingIncomingCall.isRemoteOnStandby()) {
                alertingCmd.setSubscriberState(AlertingCmd.SubState.DONOTDISTURB);
            } else {
                alertingCmd.setSubscriberState(AlertingCmd.SubState.FREE);
            }
        }
        HwCallSession displayingIncomingCall = getCallSessionById(inviteCmd.getSessionId());
        // Transfer requests keep the display type from AlertingCmd instead of the session's local
        // one.
        if ((displayingIncomingCall != null) && (inviteCmd.getServiceType() != InviteCmd.ServiceType.CALL_TRANSFER_REQ.getValue())) {
            HwLogUtil.d("CallManager", "sendAlerting local display type is" + displayingIncomingCall.getLocalDisplayType());
            alertingCmd.setDisplayType(displayingIncomingCall.getLocalDisplayType());
        }

        // Encryption info is attached only when auto-answered and the session exists. A safe-mode
        // session with invite encrypt type 1 gets the full info, and everything else is sent with
        // encrypt type 0.
        if (autoAnswered && displayingIncomingCall != null) {
            if (displayingIncomingCall.isSafeMode() &&
                    inviteCmd.getEncryptType() == 1) {
                addAlteringCmdEncryptInfo(displayingIncomingCall, alertingCmd, inviteCmd);
            } else {
                alertingCmd.setEncryptType(0);
            }
        }

        // Bits 1 and 2 are always set, and only bit 4 is copied from the invite. Invite flags 6
        // give 3 | 4 = 7, and flags 2 give 3.
        alertingCmd.setNetOptFlags(3 |
                (inviteCmd.getNetOptFlags() & 4));
        HiCallManager.alerting(alertingCmd);
    }

    private void sendByeAndNotifyDecision(ByeCmd byeCmd) {
        HiCallManager.bye(byeCmd);
        notifyDecisionCallEnd(byeCmd.getRemoteDeviceComId());
    }

    private void sendByeCmd(HwCallSession callSession) {
        ByeCmd byeCmd = new ByeCmd();
        byeCmd.setRemoteDeviceComId(callSession.getCommunicationId());
        byeCmd.setReasonCode(16);
        byeCmd.setReasonDescription(callSession.getDisconnectCauseDesc());
        byeCmd.setReleasingParty(callSession.getCallRole().getValue());
        sendByeAndNotifyDecision(byeCmd);
    }

    private void sendCallEvent(HwCallSession callSession, String eventName, Bundle para) {
        for (ICallDetailsChangeListener callDetailsChangeListener : mCallDetailsChangeListeners) {
            callDetailsChangeListener.onCallEvent(callSession, eventName, para);
        }
    }

    /**
     * A single CancelCmd is refilled and sent once per remote device. A null list sends nothing,
     * and an empty list also sends nothing.
     */
    private void sendCancelCmd(HwCallSession callSession) {
        List<RemoteCallInfo> remoteCallInfoList = callSession.getRemoteCallInfos();
        if (remoteCallInfoList == null) {
            HwLogUtil.w("CallManager", "sendCancelCmd remoteCallInfoList is null.");
            return;
        }
        CancelCmd cancelCmd = new CancelCmd();
        for (RemoteCallInfo remoteCallInfo : remoteCallInfoList) {
            cancelCmd.setRemoteDeviceComId(remoteCallInfo.getDeviceComId());
            cancelCmd.setCancelReason(CancelCmd.CancelReason.CALLER_CANCEL.getValue());
            sendCancelAndNotifyDecision(cancelCmd);
        }
    }

    /**
     * Returns true only when the query was issued. The real outcome arrives in the callback:
     * re-invite and key setup on success, or disconnect with cause 20.
     */
    private boolean sendReinviteForEncNotMatch(final HwCallSession callSession, final RemoteCallInfo remoteCallInfo) {
        List<String> phoneNumbers = new ArrayList<>();
        phoneNumbers.add(remoteCallInfo.getPhoneNumber());
        GetRemoteDevInfoEntityV3 reqEntity = HiCallUtil.getRemoteDevInfoReq(phoneNumbers, null,
                QueryTypeEnum.PHONENUMBER);
        if (reqEntity == null) {
            HwLogUtil.e("CallManager", "sendReinviteForEncNotMatch getReqEntity err!");
            return false;
        }
        int result = HwVoipManager.getInstance().getRemoteDeviceInfo(null, reqEntity, new IResponseCallback() {
            @Override
            public void onRequestSuccess(int opCode, Object result) {
                Object remoteEncryptInfo = null;
                ParsedResponse response =
                        HwVoipManager.parseResponse(14, opCode, result);
                // A null response, a non-List result or a status other than 20000 passes null to
                // updataRemoteEncryptInfo.
                if (response != null && response.getResponseResult() != null &&
                        response.getNumbericStatusCode() == 20000) {
                    Object responseResult = response.getResponseResult();
                    if (responseResult instanceof List<?>) {
                        HwLogUtil.d("CallManager", "sendReinviteForEncNotMatch parseResponse success.");
                        remoteEncryptInfo = responseResult;
                    }
                }
                if (updataRemoteEncryptInfo((List) remoteEncryptInfo, remoteCallInfo)) {
                    // Invite is sent before the local media key and remote public key are applied.
                    invite(callSession, remoteCallInfo);
                    setLocalMediaKey(callSession);
                    setRemotePubKey(callSession);
                } else {
                    onCallDisconnected(callSession, 20);
                }
            }

            @Override
            public void onRequestFailure(int opCode, Object result) {
                HwLogUtil.e("CallManager", "sendReinviteForEncNotMatch remoteDeviceQuery fail, reason:" + opCode);
                onCallDisconnected(callSession, 20);
            }
        });
        if (result != 0) {
            HwLogUtil.e("CallManager", "sendReinviteForEncNotMatch getRemoteDeviceInfo err!");
            return false;
        }
        return true;
    }

    /**
     * Returns false when the public key check or incoming safe-mode setup fails. The session is
     * already in state 4 as callee with its ids set, so the caller handles a half-filled session.
     */
    private boolean setCallSessionProperties(InviteCmd inviteCmd, RemoteCallInfo remoteCallInfo,
                                             HwCallSession callSession, String remoteCommunicationId, String remoteNumber) {
        callSession.setSessionId(inviteCmd.getSessionId());
        callSession.setState(4);
        callSession.setCallRole(HwCallSession.CallRole.CALLEE);
        callSession.setCommunicationId(remoteCommunicationId);
        callSession.setRoomId(inviteCmd.getBcId());

        callSession.setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(inviteCmd.getDeviceType()));
        callSession.setHwPeerInfo(new HwPeerInfo("", remoteNumber, "", inviteCmd.getRemoteAccountId(), inviteCmd.getDeviceType()));
        callSession.addLocalSafeEncryptInfo();

        // The key check runs only for room RTX type 16 with a nonzero callee key version.
        if (inviteCmd.getRoomRtxType() == 16 &&
                inviteCmd.getCalleePubKeyVer() != 0 && !checkPublicKey(callSession, inviteCmd)) {
            return false;
        }

        // Stored after the key check, so the check sees the remote info as it was before.
        remoteCallInfo.setPubKey(inviteCmd.getCallerPubKey());

        if (remoteCallInfo.isSafeMode() && callSession.isSafeMode()) {
            if (!callIncomingSafeMode(callSession, remoteCallInfo, inviteCmd)) {
                return false;
            }
        } else {
            HwLogUtil.e("CallManager", "callSession is not support safeMode!");
            callSession.setIsSafeMode(false);
        }

        String commId = inviteCmd.getTransferFromComId();
        // Only the exact marker string keeps remote transfer support. This method never turns it
        // back on.
        if (!"support_tansfer".equals(commId)) {
            callSession.setRemoteSupportTransfer(false);
        }

        int remoteDisplayType = inviteCmd.getDisplayType();
        if (remoteDisplayType != callSession.getRemoteDisplayType()) {
            callSession.setRemoteDisplayType(remoteDisplayType);
        }

        long supportCallService = inviteCmd.getSupportCallService();
        // Bit 0x1 marks share support and bit 0x20 marks multi-call support. Value 0x21 enables
        // both, and 0x20 enables only multi-call.
        callSession.setRemoteSupportShare((supportCallService & 0x1) == 0x1);
        callSession.setPeerSupportCallService(supportCallService);
        callSession.setRoomRtxType(inviteCmd.getRoomRtxType());
        callSession.setRemoteSupportMultiCall((supportCallService & 0x20L) != 0);

        if (inviteCmd.getHidePhoneNumberFlag() == 1) {
            ThirdPartyCallInfo callInfo = new ThirdPartyCallInfo(0, inviteCmd.getThirdPartyAppName(),
                    inviteCmd.getThirdPartyCallerInfo(), inviteCmd.getThirdPartyExtCallerInfo());
            callSession.setThirdPartyCallInfo(callInfo);
        }
        setFeatureByServiceType(callSession, inviteCmd);
        return true;
    }

    /**
     * Writes the state into USP config slot 39 of group 16 and returns setUint's result unchanged.
     */
    private int setCallStateCfg(int state) {
        UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        return uspCfg.setUint(39, state);
    }

    private void setEmergencyCallInfo(UpdateCmd updateCmd, HwCallSession callSession) {
        // Only emergency sessions carry location in the update.
        if (updateCmd == null || callSession == null || !callSession.isEmergencyCall()) {
            return;
        }
        LocationInfo locationInfo = callSession.getLocationInfo();
        updateCmd.setProvince(locationInfo.getProvince());
        updateCmd.setCity(locationInfo.getCity());
        updateCmd.setAddress(locationInfo.getAddress());
        updateCmd.setLat(locationInfo.getLat());
        updateCmd.setLng(locationInfo.getLng());
    }

    /**
     * Unknown service type values leave the session as is.
     */
    private void setFeatureByServiceType(HwCallSession callSession, InviteCmd inviteCmd) {
        InviteCmd.ServiceType serviceType = InviteCmd.ServiceType.getServiceTypeEnum(inviteCmd.getServiceType());
        if (serviceType == null) {
            HwLogUtil.e("CallManager", "setFeatureByServiceType unknown service type");
            return;
        }
        switch (serviceType) {
            case AUTO_CONNECTED:
                callSession.setLiveViewApplication(true);
                break;
            case SCREEN_SHARING_CALL:
                ThirdPartyCallInfo callInfo = new ThirdPartyCallInfo(1, inviteCmd.getThirdPartyAppName(),
                        null, null);
                callSession.setThirdPartyCallInfo(callInfo);
                break;
            case MULTI_STREAM_CALL:
                callSession.setMutiStreamEnable(true);
                break;
            default:
                break;
        }
    }

    private void setInviteCommonParam(InviteCmd inviteCmd, HwCallSession callSession) {
        int callType = callSession.getType();
        // Call type 1 asks for video both locally and from the peer. Any other type asks for audio
        // only.
        inviteCmd.setLocalCapabilityProfile(callType == 1 ?
                BaseCmd.ProfileType.VIDEO.getValue() : BaseCmd.ProfileType.AUDIO.getValue());
        inviteCmd.setRequireCapabilityProfile(callType == 1 ?
                BaseCmd.ProfileType.VIDEO.getValue() : BaseCmd.ProfileType.AUDIO.getValue());
        inviteCmd.setBcId(callSession.getRoomId());
        inviteCmd.setBcType(InviteCmd.BearerChannelType.RTN.getValue());
        inviteCmd.setDeviceType(UspCfg.getUint(UspSys.getInitialInstanceId(),
                16, 12));
        inviteCmd.setDisplayType(callSession.getLocalDisplayType());
    }

    /**
     * 呼叫详情变化回调接口
     */
    public interface ICallDetailsChangeListener {
        void onCallEvent(HwCallSession callSession, String eventName, Bundle para);

        void onTerminated(int reasonCode);

        // 使能本地视频
        void onEnableLocalVideo(boolean bEnabled, int mediaType, String phoneNumber);

        void onUserEnableLocalVideo(String phoneNumber, boolean enabled);

        // 设置本地视频surface
        void onSetupLocalSurface();

        void onStartPreview(int callSessionId);

        void onSetupRemoteSurface(HwCallSession callSession);

        void onCallTypeChanged(int callType, HwCallSession callSession);

        void onInitiatorShareVideoStatusChanged(HwCallSession callSession);

        void onRemoteDisplayModeChanged(HwCallSession callSession);

        void onSwitchLargeStream(int uid, HwCallSession callSession);

        void onMultiPartyListChanged(int callRole, List<HwCallSession> callSessionList);

        void onJoinRoom(String communicationId, String roomId, int deviceType, String remoteAccountId);

        void onLeaveRoom(String communicationId, String roomId, int deviceType, String remoteAccountId);
    }
}
