/*
 * Turns incoming UspMessage objects from the USP layer into typed call commands and passes them to
 * one IHiCallMgrEventHandler. onRecvMsg is the entry point. It rejects a null message or a missing
 * handler, and handles the error, custom-command-error and event ids itself. Every other id goes
 * to dispatchMessage, which picks one handle method per id. Each handle method copies numbered
 * message fields into a new command object and calls the matching handler method. Invite and
 * terminated messages also update HiCallManager's object-id records before the handler is called.
 */
package com.huawei.caas.call;

import com.huawei.caas.call.model.AlertingCmd;
import com.huawei.caas.call.model.AnswerCmd;
import com.huawei.caas.call.model.BaseCmd;
import com.huawei.caas.call.model.ByeCmd;
import com.huawei.caas.call.model.CallTransferCmd;
import com.huawei.caas.call.model.CancelCmd;
import com.huawei.caas.call.model.CustomCmd;
import com.huawei.caas.call.model.InviteCmd;
import com.huawei.caas.call.model.RejectCmd;
import com.huawei.caas.call.model.UpdateCmd;
import com.huawei.caas.common.DisplayTypeEnum;
import com.huawei.caas.common.ShareVideoStatusEnum;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

public class HiCallMgrCallBack implements UspSysCb {
    private static final String LOG_TAG = "HiCallMgrCallBack";

    /**
     * Set only by the constructor. onRecvMsg checks it for null before any dispatch, so the handle
     * methods call it without their own checks.
     */
    private IHiCallMgrEventHandler handler;

    HiCallMgrCallBack(IHiCallMgrEventHandler uICb) {
        handler = uICb;
    }

    /**
     * Builds a command holding only the two fields that every message here carries at the same
     * positions: field 0 is the remote device id and field 8 the session id. Used by heartbeat and
     * terminated, which read nothing more.
     */
    private BaseCmd assembleBaseCmd(UspMessage p) {
        BaseCmd cmd = new BaseCmd();

        cmd.setRemoteDeviceComId(p.getString(0));
        cmd.setSessionId(p.getUint(8, 0));

        return cmd;
    }

    private void dispatchMessage(UspMessage msg) {
        int messageId = msg.getMsg();
        // Id 65282 is tested before the switch. It builds no command object and passes the remote
        // device id and session id straight to the handler.
        if (messageId == 65282) {
            handleRecvPassiveCall(msg);
            return;
        }

        // Ids 0 to 8 and 256 to 262 each map to exactly one handle method. Hold, mute, cancel-mute
        // and the hold and mute acks read nothing from the message.
        switch (messageId) {
            case 0:
                handleInvite(msg);
                break;
            case 1:
                handlerBye(msg);
                break;
            case 2:
                handleCancel(msg);
                break;
            case 3:
                handleHold();
                break;
            case 4:
                handleMute();
                break;
            case 5:
                handleCancelMute();
                break;
            case 6:
                handleCallTransfer(msg);
                break;
            case 7:
                handleRecvUpdate(msg);
                break;
            case 8:
                handleRecvCustomCmd(msg);
                break;
            case 256:
                handleAlerting(msg);
                break;
            case 257:
                handleAnswer(msg);
                break;
            case 258:
                handleReject(msg);
                break;
            case 259:
                handleHoldAck();
                break;
            case 260:
                handleMuteAck();
                break;
            case 261:
                handleTerminated(msg);
                break;
            case 262:
                handleHeartBeat(msg);
                break;
            default:
                // Unknown ids are only logged; onRecvMsg still returns 0 for them.
                HwLogUtil.e(LOG_TAG, "unknow message : " + msg.getMsg());
                break;
        }
    }

    private void handleAlerting(UspMessage msg) {
        AlertingCmd cmd = new AlertingCmd();
        cmd.setRemoteDeviceComId(msg.getString(0));
        cmd.setSessionId(msg.getUint(8, 0));
        cmd.setReasonCode(msg.getUint(71, 0));
        cmd.setToneUrl(msg.getString(73));
        cmd.setToneDescription(msg.getString(74));
        // The subscriber state is read as an int and converted through SubState.valueFromInt, with
        // FREE's int value given as the second argument to getUint.
        cmd.setSubscriberState(AlertingCmd.SubState.valueFromInt(
                msg.getUint(75, AlertingCmd.SubState.FREE.intValue())));
        cmd.setDisplayType(
                msg.getUint(110, DisplayTypeEnum.ROTATE.value()));
        cmd.setEncryptType(msg.getUint(115, 0));
        cmd.setCalleePubKeyVer(msg.getUint(116, 0));
        cmd.setCallerPubKey(msg.getString(117));
        cmd.setEncryptKey(msg.getString(118));
        cmd.setNetOptFlags(msg.getUint(127, 3));
        handler.onAlerting(cmd);
    }

    private void handleAnswer(UspMessage msg) {
        AnswerCmd cmd = new AnswerCmd();
        cmd.setRemoteDeviceComId(msg.getString(0));
        cmd.setSessionId(msg.getUint(8, 0));
        cmd.setLocalCapabilityProfile(msg.getUint(13,
                BaseCmd.ProfileType.AUDIO.getValue()));
        cmd.setRequireCapabilityProfile(msg.getUint(14,
                BaseCmd.ProfileType.AUDIO.getValue()));
        cmd.setBcId(msg.getString(12));
        cmd.setBcType(msg.getUint(11, 0));
        cmd.setTargetDeviceComId(msg.getString(103));
        cmd.setTransparentParam(msg.getString(104));
        cmd.setDisplayType(
                msg.getUint(110, DisplayTypeEnum.ROTATE.value()));
        // Supported call services are read with getUllong from field 82, as a long, unlike the int
        // fields around it.
        cmd.setSupportCallService(
                msg.getUllong(82, 0L));
        cmd.setEncryptType(msg.getUint(115, 0));
        cmd.setCalleePubKeyVer(msg.getUint(116, 0));
        cmd.setCallerPubKey(msg.getString(117));
        cmd.setEncryptKey(msg.getString(118));
        cmd.setRoomRtxType(msg.getUint(125, 8));
        cmd.setNetOptFlags(msg.getUint(127, 3));
        handler.onAnswer(cmd);
    }

    private void handleCallTransfer(UspMessage msg) {
        CallTransferCmd cmd = new CallTransferCmd();
        cmd.setSessionId(msg.getUint(8, 0));
        cmd.setRemoteDeviceComId(msg.getString(0));
        cmd.setTransferIndication(msg.getUint(102, 0));
        cmd.setTargetDeviceComId(msg.getString(103));
        cmd.setBcType(msg.getUint(11, 0));
        cmd.setBcId(msg.getString(12));
        cmd.setTransparentParam(msg.getString(104));
        cmd.setSupportCallService(
                msg.getUllong(82, 0L));
        cmd.setEncryptType(msg.getUint(115, 0));
        cmd.setCalleePubKeyVer(msg.getUint(116, 0));
        cmd.setCallerPubKey(msg.getString(117));
        cmd.setEncryptKey(msg.getString(118));
        cmd.setRoomRtxType(msg.getUint(125, 8));
        cmd.setMediaType(msg.getUint(126, 4));

        handler.onCallTransfer(cmd);
    }

    private void handleCancel(UspMessage msg) {
        CancelCmd cmd = new CancelCmd();
        cmd.setSessionId(msg.getUint(8, 0));
        cmd.setRemoteDeviceComId(msg.getString(0));
        cmd.setCancelReason(msg.getUint(35, 0));
        handler.onCancel(cmd);
    }

    private void handleCancelMute() {
        handler.onCancelMute();
    }

    private void handleHeartBeat(UspMessage msg) {
        handler.onHeartBeat(assembleBaseCmd(msg));
    }

    private void handleHold() {
        handler.onHold();
    }

    private void handleHoldAck() {
        handler.onHoldAck();
    }

    private void handleInvite(UspMessage msg) {
        // The source resource id logged here is the object id stored next against the remote
        // device id.
        HwLogUtil.i(LOG_TAG, "received invite message objId: " + msg.getSrcResId());
        // Maps remote device id (field 0) to the source resource id before the handler runs, so
        // the mapping already exists while onInvite executes. handleTerminated later passes the
        // same pair to HiCallManager.objFree.
        HiCallManager.putObjIdMap(msg.getString(0), msg.getSrcResId());

        String localCompdeviceId = msg.getString(1);
        String remoteCompdeviceId = msg.getString(0);
        // The local id comes from field 1 and the remote id from field 0. Both are read once and
        // reused below for the command's local and remote device ids.
        HiCallManager.getInstance().addOnInviteTunnelTag(localCompdeviceId, remoteCompdeviceId);

        InviteCmd cmd = new InviteCmd();
        cmd.setSessionId(msg.getUint(8, 0));
        cmd.setRemoteAccountId(msg.getString(2));
        cmd.setCalleeDeviceComId(msg.getString(19));
        cmd.setLocalDeviceComId(localCompdeviceId);
        cmd.setCallerDeviceComId(msg.getString(18));
        cmd.setRemoteDeviceComId(remoteCompdeviceId);
        cmd.setCallerPhoneNumber(msg.getString(16));
        cmd.setCalleePhoneNumber(msg.getString(17));
        cmd.setBcType(msg.getUint(11, 0));
        cmd.setBcId(msg.getString(12));
        cmd.setLocalCapabilityProfile(msg.getUint(13,
                BaseCmd.ProfileType.AUDIO.getValue()));
        cmd.setRequireCapabilityProfile(msg.getUint(14,
                BaseCmd.ProfileType.AUDIO.getValue()));

        cmd.setActionType(msg.getUint(15, 0));
        cmd.setResolX(msg.getUint(22, 0));
        cmd.setResolY(msg.getUint(23, 0));
        cmd.setFrameRate(msg.getUint(200, 0));

        // The trace id is read as a long from field 10.
        cmd.setTraceId(msg.getUllong(10, 0L));

        cmd.setServiceType(
                msg.getUint(21, InviteCmd.ServiceType.BASIC_CALL.getValue()));

        cmd.setPathSet(msg.getUint(24, InviteCmd.PathSet.P2P_AND_RTN.getValue()));
        cmd.setSwitchType(msg.getUint(25, InviteCmd.SwitchType.SWITCH.getValue()));
        cmd.setOriginalCallerDeviceComId(msg.getString(100));
        cmd.setTransferFromComId(msg.getString(101));
        cmd.setReplaceOrigDeviceComId(msg.getString(105));
        cmd.setDeviceType(msg.getUint(20, 0));

        cmd.setDisplayType(
                msg.getUint(110, DisplayTypeEnum.ROTATE.value()));
        cmd.setSupportCallService(
                msg.getUllong(82, 0L));

        // Set to 0 for every invite; no field of the message is read for this flag.
        cmd.setHidePhoneNumberFlag(0);

        // 第三方应用相关参数
        cmd.setThirdPartyAppName(msg.getString(122));
        cmd.setThirdPartyCallerInfo(msg.getString(123));
        cmd.setThirdPartyExtCallerInfo(msg.getString(124));

        cmd.setEncryptType(msg.getUint(115, 0));
        cmd.setCalleePubKeyVer(msg.getUint(116, 0));
        cmd.setCallerPubKey(msg.getString(117));
        cmd.setEncryptKey(msg.getString(118));
        cmd.setRoomRtxType(msg.getUint(125, 8));
        cmd.setNetOptFlags(msg.getUint(127, 3));
        handler.onInvite(cmd);
    }

    private void handleMute() {
        handler.onMute();
    }

    private void handleMuteAck() {
        handler.onMuteAck();
    }

    private void handleRecvCustomCmd(UspMessage msg) {
        CustomCmd cmd = new CustomCmd();
        cmd.setSessionId(msg.getUint(8, 0));
        cmd.setRemoteDeviceComId(msg.getString(0));
        cmd.setCmdID(msg.getUint(140, 0));
        // The custom command payload is passed on as raw bytes from field 141 and is not
        // interpreted here; only the command id in field 140 is read as a number.
        cmd.setCustomCmdData(msg.getByteArray(141));
        handler.onCustomCmd(cmd);
    }

    private void handleRecvPassiveCall(UspMessage msg) {
        handler.onRecvPassiveCall(msg.getString(0),
                msg.getUint(8, 0));
    }

    private void handleRecvUpdate(UspMessage msg) {
        UpdateCmd cmd = new UpdateCmd();
        cmd.setSessionId(msg.getUint(8, 0));
        cmd.setRemoteDeviceComId(msg.getString(0));
        cmd.setDisplayType(
                msg.getUint(110, DisplayTypeEnum.ROTATE.value()));
        cmd.setShareVideoStatus(msg.getUint(111,
                ShareVideoStatusEnum.SCREEN_VIDEO_SHARE_RESUMED.value()));
        cmd.setProjectionState(msg.getUint(112, 0));
        handler.onUpdateInfo(cmd);
    }

    private void handleReject(UspMessage msg) {
        RejectCmd cmd = new RejectCmd();
        cmd.setRemoteDeviceComId(msg.getString(0));
        cmd.setSessionId(msg.getUint(8, 0));
        cmd.setToneUrl(msg.getString(92));
        cmd.setToneDescription(msg.getString(93));
        cmd.setReasonCode(msg.getUint(91, 0));
        cmd.setReasonDescription(msg.getString(94));
        handler.onReject(cmd);
    }

    private void handleTerminated(UspMessage msg) {
        HwLogUtil.i(LOG_TAG, "received terminated message objId: " + msg.getSrcResId());
        // Releases the object id before notifying the handler. The handler still receives the same
        // id as its second argument, together with a command built from fields 0 and 8.
        HiCallManager.objFree(msg.getSrcResId(), msg.getString(0));
        handler.onTerminated(assembleBaseCmd(msg), msg.getSrcResId());
    }

    private void handlerBye(UspMessage msg) {
        ByeCmd cmd = new ByeCmd();
        cmd.setSessionId(msg.getUint(8, 0));
        cmd.setRemoteDeviceComId(msg.getString(0));
        cmd.setReleasingParty(msg.getUint(31, 0));
        cmd.setReasonCode(msg.getUint(32, 0));
        cmd.setReasonDescription(
                msg.getString(33));
        handler.onBye(cmd);
    }

    /**
     * Returns 1 when the message or the handler is null, and 0 in every other case, including ids
     * that dispatchMessage does not recognise.
     */
    @Override
    public int onRecvMsg(UspMessage msg) {
        if (msg == null) {
            HwLogUtil.e(LOG_TAG, "received message is null");
            return 1;
        }

        HwLogUtil.i(LOG_TAG, "received message : " + msg.getMsg());
        if (handler == null) {
            HwLogUtil.e(LOG_TAG, "event handler is null.");
            return 1;
        }

        // Ids 65280 and 65283 share one layout: code in field 5, description in field 6, session
        // id in field 8 and remote device id in field 0. They differ only in the log text and the
        // handler method called.
        if (msg.getMsg() == 65280) {
            int code = msg.getUint(5, 0);
            String errDesc = msg.getString(6);
            int sessionId = msg.getUint(8, 0);
            String remoteDeviceId = msg.getString(0);
            HwLogUtil.e(LOG_TAG, "error message, errorCode:" + code + ", errorDesc:" + errDesc);
            handler.onError(sessionId, remoteDeviceId, code, errDesc);
            return 0;
        }

        if (msg.getMsg() == 65283) {
            int errorCode = msg.getUint(5, 0);
            String errorDesc = msg.getString(6);
            int sessionId = msg.getUint(8, 0);
            String remoteDeviceId = msg.getString(0);
            HwLogUtil.e(LOG_TAG, "custom cmd error message, errorCode:" + errorCode +
                ", errorDesc:" + errorDesc);
            handler.onCustomCmdError(sessionId, remoteDeviceId, errorCode, errorDesc);
            return 0;
        }

        // Id 65281 carries only an event type in field 4 and a session id; no remote device id is
        // read.
        if (msg.getMsg() == 65281) {
            int eventType = msg.getUint(4, 0);
            int sessionId = msg.getUint(8, 0);
            handler.onEvent(sessionId, eventType);
            return 0;
        }


        // Every id not handled above, including 65282, goes through dispatchMessage.
        dispatchMessage(msg);
        return 0;
    }
}
