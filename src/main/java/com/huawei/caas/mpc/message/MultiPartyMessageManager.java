/*
 * Manages the native multi-party call module on the sending side. It initialises the module once,
 * registers the receiving callback, and keeps a map from each call's bcId to the native object id
 * that outgoing messages are addressed to. Each public send method checks its model, picks a
 * message type number and calls createUspMessage, which looks up or allocates the object id, then
 * puts the model's JSON into string slot 0 and sends it. Map entries come from sends that may
 * allocate and from the callback on incoming invites and join acks. Send methods return 1 for any
 * local failure and otherwise whatever UspMessage.send() returns.
 */
package com.huawei.caas.mpc.message;

import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.mpc.message.model.BaseMessage;
import com.huawei.caas.mpc.message.model.MpAlerting;
import com.huawei.caas.mpc.message.model.MpAnswer;
import com.huawei.caas.mpc.message.model.MpApply;
import com.huawei.caas.mpc.message.model.MpCancel;
import com.huawei.caas.mpc.message.model.MpCancelInvite;
import com.huawei.caas.mpc.message.model.MpDelParty;
import com.huawei.caas.mpc.message.model.MpInvite;
import com.huawei.caas.mpc.message.model.MpJoin;
import com.huawei.caas.mpc.message.model.MpQuery;
import com.huawei.caas.mpc.message.model.MpReject;
import com.huawei.caas.mpc.message.model.MpSetupCallDurationTimer;
import com.huawei.caas.mpc.message.model.MpTerminated;
import com.huawei.caas.mpc.message.model.MultiPartyServiceType;
import com.huawei.caas.mpc.message.model.RtnInfo;
import com.huawei.usp.UspHiMpCall;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MultiPartyMessageManager {
    private static final String TAG = "MultiPartyMessageManager";

    private static final int INVALID_OBJID = 0;

    private static final int OBJID_MAP_INIT_SIZE = 4;

    /**
     * This flag is static, so it covers the single instance. It stays false if native
     * initialisation fails, which lets a later init call try again.
     */
    private static boolean sHasInit = false;

    /**
     * The wrapper makes each get, put and remove call synchronized. The check-then-allocate
     * sequence in getObjId is also guarded by the method's lock, but putObjIdMap and objIdFree do
     * not take that lock.
     */
    private Map<String, Integer> objIdMap = Collections.synchronizedMap(
            new HashMap<String, Integer>(OBJID_MAP_INIT_SIZE));

    private MultiPartyMessageManager() {
    }

    /**
     * Holder idiom: the instance is created once, by class initialisation, on the first
     * getInstance call.
     */
    private static final class MessageManagerHolder {
        private static final MultiPartyMessageManager INSTANCE = new MultiPartyMessageManager();
    }

    public static MultiPartyMessageManager getInstance() {
        return MessageManagerHolder.INSTANCE;
    }

    /**
     * init
     */
    public void init(IMultiPartyMessageEventHandler handler) {
        // A second call is ignored even if it passes a different handler, so the first handler
        // stays registered. If UspHiMpCall.initial returns non-zero, no callback is registered and
        // nothing is marked as initialised.
        if (sHasInit) {
            HwLogUtil.i(TAG, "has init.");
            return;
        }

        int errCode = UspHiMpCall.initial();
        if (errCode != 0) {
            HwLogUtil.e(TAG, "UspHiMpCall initial failed, error code: " + errCode);
            return;
        }
        sHasInit = true;
        setCallBack(new MultiPartyMessageCallBack(handler));
    }

    /**
     * Frees the native object for bcId but keeps the map entry, so call this before objIdFree. In
     * the other order the lookup finds nothing and the native object is not freed. An unknown bcId
     * does nothing.
     */
    public void objFree(String bcId) {
        Integer integer = objIdMap.get(bcId);
        if (integer == null) {
            return;
        }
        HwLogUtil.w(TAG, "force free mpc obj");
        UspHiMpCall.objFree(integer.intValue());
    }

    /**
     * Only forgets the mapping. After this, a send for the bcId that may allocate gets a fresh
     * object id, and the other sends return 1.
     */
    public void objIdFree(String bcId) {
        objIdMap.remove(bcId);
    }

    /**
     * Returns null, which callers turn into 1, when bcId is empty or no object id can be found or
     * allocated. The message is built from the engine's initial instance id, the fixed values 169
     * and 0, the object id and the message type.
     */
    private static UspMessage createUspMessage(int msgType, String bcId, boolean isMustCreate) {
        if (TextUtils.isEmpty(bcId)) {
            return null;
        }
        int objId = MultiPartyMessageManager.getInstance().getObjId(bcId, isMustCreate);
        if (objId == INVALID_OBJID) {
            return null;
        }
        return new UspMessage(HwCaasEngine.getInitialInstanceId(), 169, 0, objId, msgType);
    }

    // Looks up the obj id for a bcId, allocating a new one when requested and none exists
    private synchronized int getObjId(String bcId, boolean isMustCreate) {
        // Example: bcId "b1" is absent and isMustCreate is true; objAlloc returns 7, so "b1" maps
        // to 7 and 7 is returned. If objAlloc returns 0, nothing is stored, 0 comes back and the
        // send fails. With isMustCreate false an absent bcId simply yields 0. A stored 0 counts
        // the same as absence.
        Integer integer = objIdMap.get(bcId);
        int objId = integer == null ? INVALID_OBJID : integer.intValue();
        if (objId == INVALID_OBJID && isMustCreate) {
            objId = UspHiMpCall.objAlloc(HwCaasEngine.getInitialInstanceId(), 0);
            if (objId != INVALID_OBJID) {
                putObjIdMap(bcId, objId);
                HwLogUtil.w(TAG, "recreate obj at getObjId" + objId);
            }
        }
        return objId;
    }

    /**
     * Package-private so the callback can record object ids from incoming invites and join acks.
     * It overwrites any existing entry for the bcId.
     */
    void putObjIdMap(String bcId, int objId) {
        objIdMap.put(bcId, objId);
    }

    /**
     * send CallDuration Timer
     */
    public static int sendCallDurationTimer(MpSetupCallDurationTimer timer) {
        if (null == timer) {
            return 1;
        }

        HwLogUtil.i(TAG, "sendCallDurationTimer: " + timer);

        // Type 500 is sent without allocation, so the timer's bcId must already have an object id
        // in the map.
        return sendMessage(timer, 500);
    }

    /**
     * send MpAlerting
     */
    public static int sendMpAlerting(MpAlerting mpAlerting) {
        if (null == mpAlerting) {
            return 1;
        }

        HwLogUtil.i(TAG, "sendMpAlerting mpAlerting=" + mpAlerting);

        // Like most sends here, this one cannot allocate. The bcId must already be mapped by an
        // earlier allocating send or an incoming invite or join ack; otherwise it returns 1.
        return sendMessage(mpAlerting, 1);
    }

    /**
     * send MpAnswer
     */
    public static int sendMpAnswer(MpAnswer mpAnswer) {
        if (null == mpAnswer) {
            return 1;
        }

        HwLogUtil.i(TAG, "sendMpAnswer mpAnswer=" + mpAnswer);

        return sendMessage(mpAnswer, 2);
    }

    /**
     * send MpApply
     */
    public static int sendMpApply(MpApply mpApply) {
        if (null == mpApply) {
            return 1;
        }

        HwLogUtil.i(TAG, "sendMpApply mpApply=" + mpApply);

        // Type 10 is used for an apply, and the callback routes id 210 to onMpApplyAck.
        return sendMessage(mpApply, 10);
    }

    /**
     * send MpCancel
     */
    public static int sendMpCancel(MpCancel mpCancel) {
        if (null == mpCancel) {
            return 1;
        }

        HwLogUtil.i(TAG, "sendMpCancel mpCancel=" + mpCancel);

        return sendMessage(mpCancel, 6);
    }

    /**
     * send MpCancelInvite
     */
    public static int sendMpCancelInvite(MpCancelInvite mpCancelInvite) {
        if (null == mpCancelInvite) {
            return 1;
        }

        HwLogUtil.d(TAG, "sendMpCancelInvite mpCancelInvite=" + mpCancelInvite);

        return sendMessage(mpCancelInvite, 9);
    }

    /**
     * send MpDelParty
     */
    public static int sendMpDelParty(MpDelParty mpDelParty) {
        if (null == mpDelParty) {
            return 1;
        }

        HwLogUtil.i(TAG, "sendMpDelParty mpDelParty=" + mpDelParty);

        return sendMessage(mpDelParty, 5);
    }

    /**
     * send MpInvite
     */
    public static int sendMpInvite(MpInvite mpInvite) {
        if (null == mpInvite) {
            return 1;
        }

        HwLogUtil.i(TAG, "sendMpInvite mpInvite=" + mpInvite);

        // The service type decides whether a new object may be allocated. The first four types go
        // through sendOriginalMessage, which allocates when needed. The merge and ad hoc types use
        // sendMessage without allocation and so need an existing object for the bcId. Any other
        // type returns 1.
        MultiPartyServiceType mpServiceType = mpInvite.getMpServiceType();
        switch (mpServiceType) {
            case TV_GROUP_MULTI:
            case GROUP_MULTI:
            case SWITCH_MULTI:
            case USER_LIST:
                return sendOriginalMessage(mpInvite);
            case ADD_HOC:
            case USER_LIST_MULTI_MERGE:
            case GROUP_MULTI_MERGE:
            case GROUP_MULTI_ADD_HOC:
            case SWITCH_MULTI_MERGE:
                return sendMessage(mpInvite, 0);
            default:
                return 1;
        }
    }

    /**
     * send MpJoin
     */
    public static int sendMpJoin(MpJoin mpJoin) {
        if (null == mpJoin) {
            return 1;
        }

        HwLogUtil.i(TAG, "sendMpJoin mpJoin=" + mpJoin);

        RtnInfo rtnInfo = mpJoin.getRtnInfo();
        if (null == rtnInfo) {
            return 1;
        }

        // Unlike most sends, a join may allocate an object id for its bcId.
        UspMessage uspMessage = createUspMessage(8, rtnInfo.getBcId(), true);
        if (uspMessage == null) {
            return 1;
        }
        uspMessage.addString(0, GsonUtils.parseJsonString(mpJoin));

        return uspMessage.send();
    }

    /**
     * send MpQuery
     */
    public static int sendMpQuery(MpQuery mpQuery) {
        if (null == mpQuery) {
            return 1;
        }

        HwLogUtil.i(TAG, "sendMpQuery mpQuery=" + mpQuery);

        RtnInfo rtnInfo = mpQuery.getRtnInfo();
        if (null == rtnInfo) {
            return 1;
        }

        // 校验bcId
        if (TextUtils.isEmpty(rtnInfo.getBcId())) {
            return 1;
        }

        // Type 151 is sent with mustCreate true, so a query can allocate an object id. The
        // empty-bcId check above returns 1 early; createUspMessage would return null for that case
        // as well.
        return sendMessage(mpQuery, 151, true);
    }

    /**
     * send MpReject
     */
    public static int sendMpReject(MpReject mpReject) {
        if (null == mpReject) {
            return 1;
        }

        HwLogUtil.i(TAG, "sendMpReject mpReject=" + mpReject);

        return sendMessage(mpReject, 3);
    }

    /**
     * send MpTerminated
     */
    public static int sendMpTerminated(MpTerminated mpTerminated) {
        if (null == mpTerminated) {
            return 1;
        }

        HwLogUtil.i(TAG, "sendMpTerminated mpTerminated=" + mpTerminated);

        return sendMessage(mpTerminated, 4);
    }

    /**
     * Runs the same steps as sendMessage with type 0 and allocation allowed, but without its
     * logging.
     */
    private static int sendOriginalMessage(MpInvite mpInvite) {
        RtnInfo rtnInfo = mpInvite.getRtnInfo();
        if (null == rtnInfo) {
            return 1;
        }

        UspMessage uspMessage = createUspMessage(0, rtnInfo.getBcId(), true);
        if (uspMessage == null) {
            return 1;
        }

        uspMessage.addString(0, GsonUtils.parseJsonString(mpInvite));

        return uspMessage.send();
    }

    private static int sendMessage(BaseMessage msg, int msgType) {
        return sendMessage(msg, msgType, false);
    }

    /**
     * Public entry for callers that choose the type and allocation themselves. The log masks the
     * source com id. A null RtnInfo, an empty bcId or an unavailable object id each return 1
     * before anything is sent.
     */
    public static int sendMessage(BaseMessage msg, int msgType, boolean mustCreate) {
        HwLogUtil.i(TAG,
                "sendMessage messageType:" + msgType + " SourceComId:" + MoreStrings.maskPhoneNumber(msg.getSourceComId())
                        + ", message:" + msg, true);
        RtnInfo rtnInfo = msg.getRtnInfo();
        if (rtnInfo == null) {
            HwLogUtil.e(TAG, "sendMessage fail for rtnInfo is null!");
            return 1;
        }
        UspMessage uspMessage = createUspMessage(msgType, rtnInfo.getBcId(), mustCreate);
        if (uspMessage == null) {
            HwLogUtil.e(TAG, "sendMessage fail for bcId is invalid!");
            return 1;
        }
        uspMessage.addString(0, GsonUtils.parseJsonString(msg));
        return uspMessage.send();
    }

    /**
     * The callback is registered under the engine's solution id, while outgoing messages are built
     * with the initial instance id.
     */
    private static void setCallBack(UspSysCb callBack) {
        UspHiMpCall.setCallback(HwCaasEngine.getSolutionId(), callBack);
    }
}
