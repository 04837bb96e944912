/*
 * Callback contract that HiCallMgrCallBack drives: one method per incoming call message, each
 * receiving the command object or raw fields decoded from that message.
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

/**
 * 呼叫回调接口，用interface实现回调
 *
 */
public interface IHiCallMgrEventHandler {
    void onInvite(InviteCmd cmd);

    void onBye(ByeCmd cmd);

    void onCancel(CancelCmd cmd);

    /**
     * Hold, mute, cancel-mute and both acks are called with no data from the message.
     */
    void onHold();

    void onMute();

    void onCancelMute();

    void onCallTransfer(CallTransferCmd cmd);

    void onUpdateInfo(UpdateCmd cmd);

    void onCustomCmd(CustomCmd cmd);

    void onAlerting(AlertingCmd cmd);

    void onAnswer(AnswerCmd cmd);

    void onReject(RejectCmd cmd);

    void onHeartBeat(BaseCmd cmd);

    void onHoldAck();

    void onMuteAck();

    /**
     * objId is the message's source resource id, already released through HiCallManager.objFree
     * when this is called.
     */
    void onTerminated(BaseCmd cmd, int objId);

    void onError(int sessionId, String remoteDeviceComId, int errorCode, String errorDesc);

    void onCustomCmdError(int sessionId, String remoteDeviceComId, int errorCode, String errorDesc);

    void onEvent(int sessionId, int eventType);

    void onRecvPassiveCall(String remoteDeviceComId, int sessionId);
}
