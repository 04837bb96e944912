/*
 * Builds engine messages for the call signalling commands and sends each one on the engine object
 * recorded for the command's remote device. invite allocates that object and records it under the
 * remote device id. The other commands look the object up and return 1 without sending when none
 * is recorded or the command is null. Every message starts with the remote device id under tag 0
 * and the session id under tag 8, then adds the command's own tags; the key fields always sit
 * under tags 115 to 118. objFree and localTerminate drop the record and release the object.
 */
package com.huawei.caas.call;

import android.content.Context;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.call.model.AlertingCmd;
import com.huawei.caas.call.model.AnswerCmd;
import com.huawei.caas.call.model.BaseCmd;
import com.huawei.caas.call.model.ByeCmd;
import com.huawei.caas.call.model.CallTransferCmd;
import com.huawei.caas.call.model.CancelCmd;
import com.huawei.caas.call.model.CustomCmd;
import com.huawei.caas.call.model.EncryptCmd;
import com.huawei.caas.call.model.InviteCmd;
import com.huawei.caas.call.model.RejectCmd;
import com.huawei.caas.call.model.UpdateCmd;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.usp.UspHiCall;
import com.huawei.usp.UspMessage;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends the call signalling of one-to-one calls to the engine's call module. Each remote device
 * has one engine object while a call with it lasts; the commands carry their fields under the
 * same tags that HiCallMgrCallBack reads from received messages.
 */
public final class HiCallManager {
    private static final String LOG_TAG = "HiCallManager";

    private static final HiCallManager INSTANCE = new HiCallManager();

    /**
     * Maps each remote device id to its engine object id. The map is static and concurrent, so
     * every caller shares one table; getObjId treats an id of 0 as "no object".
     */
    private static final Map<String, Integer> OBJ_ID_MAP = new ConcurrentHashMap<>();

    /**
     * Message ids that go in each message header; the three replies to an invite (alerting,
     * answer, reject) sit at 256 and above.
     */
    private static final int MSG_INVITE = 0;
    private static final int MSG_BYE = 1;
    private static final int MSG_CANCEL = 2;
    private static final int MSG_CALL_TRANSFER = 6;
    private static final int MSG_UPDATE = 7;
    private static final int MSG_CUSTOM_CMD = 8;
    private static final int MSG_TERMINATE = 9;
    private static final int MSG_ALERTING = 256;
    private static final int MSG_ANSWER = 257;
    private static final int MSG_REJECT = 258;

    /**
     * Each key is the local and remote device ids joined by "|", so the pair ("a", "b") is stored
     * as "a|b".
     */
    private final Set<String> mTunnelTagSet = ConcurrentHashMap.newKeySet();

    private HiCallManager() {
    }

    public static HiCallManager getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, IHiCallMgrEventHandler handler) {
        // A nonzero result from initial means failure, and the callback is then not registered.
        if (UspHiCall.initial() != 0) {
            HwLogUtil.e(LOG_TAG, "UspHiCall initial failed.");
            return;
        }
        UspHiCall.setCallback(HwCaasEngine.getSolutionId(), new HiCallMgrCallBack(handler));
    }

    /** The engine object of the call with this device, or 0 when there is none. */
    public int getObjId(String remoteComId) {
        // ConcurrentHashMap rejects null keys, so a null id gets 0 without a lookup.
        if (remoteComId == null) {
            return 0;
        }
        Integer objId = OBJ_ID_MAP.get(remoteComId);
        return objId == null ? 0 : objId;
    }

    public static void putObjIdMap(String remoteComId, int objId) {
        // A null id is not recorded, for the same null key rule. A put replaces any earlier object
        // id for the same device.
        if (remoteComId != null) {
            OBJ_ID_MAP.put(remoteComId, objId);
        }
    }

    public static boolean isObjIdMatched(String remoteComId, int objId) {
        // A device with no record matches only objId 0, since getObjId reports that case as 0.
        return INSTANCE.getObjId(remoteComId) == objId;
    }

    /** Frees the object; the device's entry goes only if it still names this object. */
    public static void objFree(int objId, String remoteComId) {
        if (remoteComId != null) {
            // The two-argument remove deletes only when the current value equals objId. For
            // example, if invite records 7 and then 9 for one device, objFree(7, id) keeps the
            // entry for 9 but still releases object 7.
            OBJ_ID_MAP.remove(remoteComId, objId);
        }
        // The object is released even when the id is null or the record already names a newer
        // object.
        UspHiCall.objFree(objId);
    }

    public void addOnInviteTunnelTag(String localComId, String remoteComId) {
        mTunnelTagSet.add(localComId + "|" + remoteComId);
    }

    public void clearTunnelTagSet() {
        mTunnelTagSet.clear();
    }

    private static UspMessage createMsg(BaseCmd cmd, int objId, int msgId) {
        // The header holds the engine instance, the call module id, a 0, the device's object and
        // the message id; the payload tags follow.
        UspMessage msg = new UspMessage(HwCaasEngine.getInitialInstanceId(), UspHiCall.PID, 0, objId, msgId);
        msg.addString(0, cmd.getRemoteDeviceComId());
        msg.addUint(8, cmd.getSessionId());
        return msg;
    }

    /**
     * Returns 1 for a null command or a device with no object, and otherwise the result of the
     * message's send. The filler runs only after tags 0 and 8 are in place.
     */
    private static int send(BaseCmd cmd, int msgId, MsgFiller filler) {
        if (cmd == null) {
            return 1;
        }
        int objId = INSTANCE.getObjId(cmd.getRemoteDeviceComId());
        if (objId == 0) {
            HwLogUtil.e(LOG_TAG, "no call object for msg " + msgId);
            return 1;
        }
        UspMessage msg = createMsg(cmd, objId, msgId);
        filler.fill(msg);
        return msg.send();
    }

    private interface MsgFiller {
        void fill(UspMessage msg);
    }

    /**
     * invite, alerting, answer and callTransfer all use this helper, so the key fields sit at the
     * same tags in each.
     */
    private static void addEncryptInfo(UspMessage msg, EncryptCmd cmd) {
        msg.addUint(115, cmd.getEncryptType());
        msg.addUint(116, cmd.getCalleePubKeyVer());
        msg.addString(117, cmd.getCallerPubKey());
        msg.addString(118, cmd.getEncryptKey());
    }

    public static int invite(HwCallSession session, InviteCmd cmd) {
        // Unlike send, invite needs no recorded object; it needs only the remote device id, under
        // which it records the new object.
        if (cmd == null || cmd.getRemoteDeviceComId() == null) {
            return 1;
        }
        // Each invite gets a new object. Recording it replaces any earlier object for that device,
        // so later commands to that device go to this call.
        int objId = UspHiCall.objAlloc(HwCaasEngine.getInitialInstanceId(), cmd.getSessionId());
        putObjIdMap(cmd.getRemoteDeviceComId(), objId);
        UspMessage msg = createMsg(cmd, objId, MSG_INVITE);
        msg.addString(1, cmd.getLocalDeviceComId());
        msg.addString(2, cmd.getLocalAccountId());
        // The long fields, the trace id here and the supported call services at tag 82, go through
        // addUllong; the int fields go through addUint.
        msg.addUllong(10, cmd.getTraceId());
        msg.addUint(11, cmd.getBcType());
        msg.addString(12, cmd.getBcId());
        msg.addUint(13, cmd.getLocalCapabilityProfile());
        msg.addUint(14, cmd.getRequireCapabilityProfile());
        msg.addUint(15, cmd.getActionType());
        msg.addString(16, cmd.getCallerPhoneNumber());
        msg.addString(17, cmd.getCalleePhoneNumber());
        msg.addString(18, cmd.getCallerDeviceComId());
        msg.addString(19, cmd.getCalleeDeviceComId());
        msg.addUint(20, cmd.getDeviceType());
        msg.addUint(21, cmd.getServiceType());
        msg.addUint(22, cmd.getResolX());
        msg.addUint(23, cmd.getResolY());
        msg.addUint(24, cmd.getPathSet());
        msg.addUint(25, cmd.getSwitchType());
        msg.addUllong(82, cmd.getSupportCallService());
        msg.addString(100, cmd.getOriginalCallerDeviceComId());
        msg.addString(101, cmd.getTransferFromComId());
        msg.addString(105, cmd.getReplaceOrigDeviceComId());
        msg.addUint(110, cmd.getDisplayType());
        addEncryptInfo(msg, cmd);
        msg.addString(122, cmd.getThirdPartyAppName());
        msg.addString(123, cmd.getThirdPartyCallerInfo());
        msg.addString(124, cmd.getThirdPartyExtCallerInfo());
        msg.addUint(125, cmd.getRoomRtxType());
        msg.addUint(127, cmd.getNetOptFlags());
        msg.addUint(200, cmd.getFrameRate());
        return msg.send();
    }

    public static int alerting(AlertingCmd cmd) {
        return send(cmd, MSG_ALERTING, msg -> {
            msg.addUint(71, cmd.getReasonCode());
            msg.addString(73, cmd.getToneUrl());
            msg.addString(74, cmd.getToneDescription());
            // Tag 75 is left out when no subscriber state is set; otherwise it carries the state's
            // int, such as 1 for WAITING.
            if (cmd.getSubscriberState() != null) {
                msg.addUint(75, cmd.getSubscriberState().intValue());
            }
            msg.addUint(110, cmd.getDisplayType());
            addEncryptInfo(msg, cmd);
            msg.addUint(127, cmd.getNetOptFlags());
        });
    }

    public static int answer(AnswerCmd cmd) {
        return send(cmd, MSG_ANSWER, msg -> {
            msg.addUint(11, cmd.getBcType());
            msg.addString(12, cmd.getBcId());
            msg.addUint(13, cmd.getLocalCapabilityProfile());
            msg.addUint(14, cmd.getRequireCapabilityProfile());
            msg.addUllong(82, cmd.getSupportCallService());
            msg.addString(103, cmd.getTargetDeviceComId());
            msg.addString(104, cmd.getTransparentParam());
            msg.addUint(110, cmd.getDisplayType());
            addEncryptInfo(msg, cmd);
            msg.addUint(125, cmd.getRoomRtxType());
            msg.addUint(127, cmd.getNetOptFlags());
        });
    }

    public static int reject(RejectCmd cmd) {
        return send(cmd, MSG_REJECT, msg -> {
            msg.addUint(91, cmd.getReasonCode());
            msg.addString(92, cmd.getToneUrl());
            msg.addString(93, cmd.getToneDescription());
            msg.addString(94, cmd.getReasonDescription());
        });
    }

    public static int bye(ByeCmd cmd) {
        return send(cmd, MSG_BYE, msg -> {
            msg.addUint(31, cmd.getReleasingParty());
            msg.addUint(32, cmd.getReasonCode());
            msg.addString(33, cmd.getReasonDescription());
        });
    }

    public static int cancel(CancelCmd cmd) {
        return send(cmd, MSG_CANCEL, msg -> msg.addUint(35, cmd.getCancelReason()));
    }

    public static int updateInfo(UpdateCmd cmd) {
        return send(cmd, MSG_UPDATE, msg -> {
            msg.addUint(110, cmd.getDisplayType());
            msg.addUint(111, cmd.getShareVideoStatus());
            msg.addUint(112, cmd.getProjectionState());
            msg.addString(130, cmd.getProvince());
            msg.addString(131, cmd.getCity());
            msg.addString(132, cmd.getAddress());
            msg.addString(133, cmd.getLng());
            msg.addString(134, cmd.getLat());
        });
    }

    public static int sendCustomCmd(CustomCmd cmd) {
        return send(cmd, MSG_CUSTOM_CMD, msg -> {
            msg.addUint(140, cmd.getCmdID());
            msg.addByteArray(141, cmd.getCustomCmdData());
        });
    }

    public static int callTransfer(CallTransferCmd cmd) {
        return send(cmd, MSG_CALL_TRANSFER, msg -> {
            msg.addUint(11, cmd.getBcType());
            msg.addString(12, cmd.getBcId());
            msg.addUllong(82, cmd.getSupportCallService());
            msg.addUint(102, cmd.getTransferIndication());
            msg.addString(103, cmd.getTargetDeviceComId());
            msg.addString(104, cmd.getTransparentParam());
            addEncryptInfo(msg, cmd);
            msg.addUint(125, cmd.getRoomRtxType());
            msg.addUint(126, cmd.getMediaType());
        });
    }

    /** Ends the engine's call with this device; the engine answers with its terminated message. */
    public static void terminated(String remoteComId) {
        // With no object for the device, nothing is sent.
        int objId = INSTANCE.getObjId(remoteComId);
        if (objId == 0) {
            return;
        }
        // A bare command is built only for tags 0 and 8; its session id is never set, so tag 8
        // carries 0.
        BaseCmd cmd = new BaseCmd();
        cmd.setRemoteDeviceComId(remoteComId);
        // This call leaves the device's record in place and does not free the object.
        createMsg(cmd, objId, MSG_TERMINATE).send();
    }

    /** Drops the call object of this device here, without telling the engine's peer. */
    public static void localTerminate(String remoteComId) {
        int objId = INSTANCE.getObjId(remoteComId);
        // The record is dropped only if it still names the object just looked up.
        if (objId != 0) {
            objFree(objId, remoteComId);
        }
    }
}
