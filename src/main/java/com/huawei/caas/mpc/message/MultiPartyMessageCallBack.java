/*
 * Receives multi-party call messages from the USP layer, turns each JSON body into a model object
 * and forwards it to the one IMultiPartyMessageEventHandler given at construction. onRecvMsg drops
 * a null message or a missing handler, then dispatchMessage picks the handler method by message
 * id. For invites (id 0) and join acks (id 208), the bcId from the RtnInfo is first recorded
 * against the sender's source resource id in MultiPartyMessageManager's shared map. Later outgoing
 * messages for that bcId are then built with that object id.
 */
package com.huawei.caas.mpc.message;

import android.text.TextUtils;

import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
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
import com.huawei.caas.mpc.message.model.RtnInfo;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

public class MultiPartyMessageCallBack implements UspSysCb {
    private static final String TAG = "MultiPartyMessageCallBack";

    /**
     * Every parsed message goes to this handler. It is set only by the constructor and can be
     * null, in which case onRecvMsg drops every message.
     */
    private IMultiPartyMessageEventHandler mHandler;

    /**
     * message callback
     */
    MultiPartyMessageCallBack(IMultiPartyMessageEventHandler handler) {
        this.mHandler = handler;
    }

    /**
     * The body is always read from string slot 0, the same slot the manager's send methods fill.
     * An empty or null body stops here before any parsing, so no handler method runs. Ids below
     * 200 share numbers with the manager's send types (for example 2 is an answer both here and in
     * sendMpAnswer), and ids from 200 up go to the ack callbacks.
     */
    private void dispatchMessage(UspMessage message, int msgId) {
        String msgJson = message.getString(0);
        if (TextUtils.isEmpty(msgJson)) {
            HwLogUtil.e(TAG, "dispatchMessage message body is empty");
            return;
        }
        switch (msgId) {
            case 0:
                handleMpInvite(msgJson, message.getSrcResId());
                break;
            case 1:
                mHandler.onMpAlerting(GsonUtils.parseObject(msgJson, MpAlerting.class));
                break;
            case 2:
                mHandler.onMpAnswer(GsonUtils.parseObject(msgJson, MpAnswer.class));
                break;
            case 3:
                mHandler.onMpReject(GsonUtils.parseObject(msgJson, MpReject.class));
                break;
            case 4:
                mHandler.onMpTerminated(GsonUtils.parseObject(msgJson, MpTerminated.class));
                break;
            case 5:
                mHandler.onMpDelParty(GsonUtils.parseObject(msgJson, MpDelParty.class));
                break;
            case 6:
                mHandler.onMpCancel(GsonUtils.parseObject(msgJson, MpCancel.class));
                break;
            case 7:
                mHandler.onMpDestory(GsonUtils.parseObject(msgJson, MpDestory.class));
                break;
            case 8:
                mHandler.onMpJoin(GsonUtils.parseObject(msgJson, MpJoin.class));
                break;
            case 9:
                mHandler.onMpCancelInvite(GsonUtils.parseObject(msgJson, MpCancelInvite.class));
                break;
            case 200:
                mHandler.onMpInviteAck(GsonUtils.parseObject(msgJson, MpInviteAck.class));
                break;
            case 201:
                mHandler.onMpAlertingAck(GsonUtils.parseObject(msgJson, MpAlertingAck.class));
                break;
            case 202:
                mHandler.onMpAnswerAck(GsonUtils.parseObject(msgJson, MpAnswerAck.class));
                break;
            case 203:
                mHandler.onMpQueryAck(GsonUtils.parseObject(msgJson, MpQueryAck.class));
                break;
            // Ids 206 and 212 both reach onMpTeminated with the raw JSON instead of a parsed
            // object. The boolean tells the handler which of the two arrived: true for 206, false
            // for 212.
            case 206:
                mHandler.onMpTeminated(msgJson, true);
                break;
            case 208:
                handleMpJoinAck(msgJson, message.getSrcResId());
                break;
            case 209:
                mHandler.onMpCancelInviteAck(GsonUtils.parseObject(msgJson, MpCancelInviteAck.class));
                break;
            case 210:
                mHandler.onMpApplyAck(GsonUtils.parseObject(msgJson, MpApplyAck.class));
                break;
            case 212:
                mHandler.onMpTeminated(msgJson, false);
                break;
            // Unknown ids are only logged, and onRecvMsg still returns 0 for them.
            default:
                HwLogUtil.e(TAG, "unknown message:" + msgId);
                break;
        }
    }

    /**
     * The bcId-to-srcResId entry is stored before the handler runs, so a reply sent from inside
     * onMpInvite already finds its object id. A body that fails to parse or has no RtnInfo is
     * dropped without storing anything or notifying.
     */
    private void handleMpInvite(String msgJson, int srcResId) {
        MpInvite mpInvite = GsonUtils.parseObject(msgJson, MpInvite.class);
        if (mpInvite == null) {
            HwLogUtil.e(TAG, "handleMpInvite mpInvite parse failed");
            return;
        }
        RtnInfo rtnInfo = mpInvite.getRtnInfo();
        if (rtnInfo == null) {
            HwLogUtil.e(TAG, "handleMpInvite rtnInfo is null");
            return;
        }
        MultiPartyMessageManager.getInstance().putObjIdMap(rtnInfo.getBcId(), srcResId);
        mHandler.onMpInvite(mpInvite);
    }

    /**
     * Same steps as handleMpInvite, but for join acks. For example, a join ack with bcId "b1" from
     * resource 42 makes later sends for "b1" build their UspMessage with object id 42.
     */
    private void handleMpJoinAck(String msgJson, int srcResId) {
        MpJoinAck mpJoinAck = GsonUtils.parseObject(msgJson, MpJoinAck.class);
        if (mpJoinAck == null) {
            HwLogUtil.e(TAG, "handleMpJoinAck mpJoinAck parse failed");
            return;
        }
        RtnInfo rtnInfo = mpJoinAck.getRtnInfo();
        if (rtnInfo == null) {
            HwLogUtil.e(TAG, "handleMpJoinAck rtnInfo is null");
            return;
        }
        MultiPartyMessageManager.getInstance().putObjIdMap(rtnInfo.getBcId(), srcResId);
        mHandler.onMpJoinAck(mpJoinAck);
    }

    /**
     * Returns 1 when the message is null or no handler was given, and 0 otherwise, even when the
     * body is empty or the id is unknown. The id is logged before the handler check.
     */
    @Override
    public int onRecvMsg(UspMessage message) {
        if (message == null) {
            HwLogUtil.e(TAG, "received message is null");
            return 1;
        }
        int msgId = message.getMsg();
        HwLogUtil.i(TAG, "received message : " + msgId, true);
        if (mHandler == null) {
            HwLogUtil.e(TAG, "event handler is null.");
            return 1;
        }
        dispatchMessage(message, msgId);
        return 0;
    }
}
