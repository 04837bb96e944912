/*
 * Bridges screen-share and sketch signalling between the app layer and the native USP HiShare
 * module. init stores an event handler, initialises UspHiShare and registers a callback. For each
 * incoming message the callback switches on the type code, unpacks numbered fields into model
 * objects and forwards them to the handler. Each outgoing send method looks up the native object
 * id for a local session id in a shared static map, builds a UspMessage addressed to that object
 * with a type code and fields, and returns the send result. The map is filled when a share is
 * opened from either side and emptied per session by objFree; destroy deactivates the module and
 * unregisters the callback.
 */
package com.huawei.caas.share;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.call.HiCallManager;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.security.SecureRandomFactory;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.plugin.HiSharePlugin;
import com.huawei.caas.share.model.PanelDescription;
import com.huawei.caas.share.model.RemoteAction;
import com.huawei.caas.share.model.ShareAcceptMessage;
import com.huawei.caas.share.model.ShareMode;
import com.huawei.caas.share.model.ShareOpenMessage;
import com.huawei.caas.share.model.ShareRejectMessage;
import com.huawei.caas.share.model.ShareSource;
import com.huawei.caas.share.model.SketchActionMessage;
import com.huawei.caas.share.model.SketchOpenMessage;
import com.huawei.caas.share.model.SketchRejectMessage;
import com.huawei.caas.share.model.SketchRequestMessage;
import com.huawei.caas.share.model.StatisticInfo;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiShare;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 屏幕共享功能传输管理类
 */
public class HiShareManager {
    /**
     * Passed as the fallback argument to every getUint read in the handle methods, so a numeric
     * field read that way yields 0 when the fallback applies.
     */
    private static final int DEFAULT_VALUE = 0;

    private static final String TAG = "HiShareManager";

    /**
     * Marks "no object": objAlloc's result, the call object id from HiCallManager and map lookups
     * in isObjIdInvalid are all compared against it.
     */
    private static final int INVALID_UOBJ_ID = 0;

    /**
     * Created by getInstance and cleared by destroy; volatile so the unlocked null check sees a
     * fully published instance. The instance holds no state, because every operation in this class
     * is static.
     */
    private static volatile HiShareManager sInstance;

    /**
     * 本端会话ID到HiShare对象ID的映射
     */
    private static Map<Integer, Integer> shareObjIdMap =
            Collections.synchronizedMap(new HashMap<>(4));

    // USP HiShare消息回调,按消息类型分发处理
    private static UspSysCb hiShareCallBack = message -> {
        // The callback returns 1 only for a null message and 0 otherwise, including type codes
        // that match no case and fall through to default.
        if (message == null) {
            HwLogUtil.e(TAG, "received message is null");
            return 1;
        }

        HwLogUtil.i(TAG, "received message : " + message.getMsg());
        // Codes 1296 to 1300 route to the share handlers and 1328 to 1333 to the sketch handlers.
        // These are the same codes the send methods stamp on outgoing messages, for example 1299
        // in both sendShareAcceptMessage and handleShareAccept.
        switch (message.getMsg()) {
            case 1296:
                handleShareOpen(message);
                break;
            case 1297:
                handleShareCancel(message);
                break;
            case 1298:
                handleShareClose(message);
                break;
            case 1299:
                handleShareAccept(message);
                break;
            case 1300:
                handleShareReject(message);
                break;
            case 1328:
                handleSketchOpen(message);
                break;
            case 1329:
                handleSketchClose(message);
                break;
            case 1330:
                handleSketchAction(message);
                break;
            case 1331:
                handleSketchRequest(message);
                break;
            case 1332:
                handleSketchAccept(message);
                break;
            case 1333:
                handleSketchReject(message);
                break;
            // These two codes report a local session id to the handler (field 16 for errors, field
            // 13 for statistics) rather than only a communication id as the peer-signalling
            // handlers do.
            case 62736:
                handleOnError(message);
                break;
            case 62737:
                handleStatisticInfo(message);
                break;
            default:
                break;
        }

        return 0;
    };

    /**
     * Every handle method calls into this field, so it must be set before the callback can fire;
     * init assigns it before registering the callback.
     */
    private static IShareMgrEventHandler handler;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private HiShareManager() {
    }

    /**
     * The native module is deactivated before the callback is unregistered, and then the singleton
     * reference is dropped. Neither shareObjIdMap nor handler is touched here, so map entries stay
     * until objFree removes them.
     */
    public static void destroy() {
        HwLogUtil.i(TAG, "destroy");
        UspHiShare.deactivate();
        unsetCallBack();
        sInstance = null;
    }

    /**
     * 获取HiShareManager实例
     *
     * @return HiShareManager
     */
    public static synchronized HiShareManager getInstance() {
        if (sInstance == null) {
            synchronized (HiShareManager.class) {
                if (sInstance == null) {
                    sInstance = new HiShareManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Reads field 12 as communication id, 14 as error code, 15 as description and 16 as local
     * session id, with DEFAULT_VALUE as the numeric fallback.
     */
    private static void handleOnError(UspMessage message) {
        String commId = message.getString(12);
        int errorCode = message.getUint(14, DEFAULT_VALUE);
        String errorDesc = message.getString(15);
        int localSessionId = message.getUint(16, DEFAULT_VALUE);
        HwLogUtil.e(TAG, "error message, errorCode:" + errorCode + ", errorDesc:" + errorDesc);

        handler.onError(localSessionId, commId, errorCode, errorDesc);
    }

    /**
     * Fields 1 and 2 carry share mode and supported actions, matching what sendShareAcceptMessage
     * writes. No session id is set on the model; only the communication id identifies the share to
     * the handler.
     */
    private static void handleShareAccept(UspMessage message) {
        ShareAcceptMessage acceptMessage = new ShareAcceptMessage();
        acceptMessage.setShareMode(ShareMode.getShareModeEnum(message
                .getUint(1, DEFAULT_VALUE)));
        acceptMessage.setSupportActions(message
                .getUint(2, DEFAULT_VALUE));

        String commId = message.getString(12);
        handler.onShareAccept(acceptMessage, commId);
    }

    /**
     * Cancel and close messages carry no payload the handler needs, so only field 12 is forwarded.
     */
    private static void handleShareCancel(UspMessage message) {
        String commId = message.getString(12);
        handler.onShareCancel(commId);
    }

    private static void handleShareClose(UspMessage message) {
        String commId = message.getString(12);
        handler.onShareClose(commId);
    }

    /**
     * Incoming invitations get a freshly generated local session id here, whereas outgoing ones
     * use the id chosen by the caller of sendShareOpenMessage. The sender's resource id becomes
     * the object id that later replies such as sendShareAcceptMessage address.
     */
    private static void handleShareOpen(UspMessage message) {
        int objId = message.getSrcResId();
        HwLogUtil.i(TAG, "received share open message objId: " + objId);
        // 随机生成本端会话ID,取值为非负int
        int localSessionId = SecureRandomFactory.getSecureRandom().nextInt(Integer.MAX_VALUE);
        // The mapping is stored before the handler runs, so a handler that replies immediately
        // with accept or reject finds the session already valid in isObjIdInvalid.
        shareObjIdMap.put(localSessionId, objId);

        ShareOpenMessage openMessage = new ShareOpenMessage();
        openMessage.setSessionId(localSessionId);
        openMessage.setShareSource(ShareSource.getShareSourceEnum(message
                .getUint(0, DEFAULT_VALUE)));
        openMessage.setShareMode(ShareMode.getShareModeEnum(message
                .getUint(1, DEFAULT_VALUE)));
        openMessage.setSupportActions(message
                .getUint(2, DEFAULT_VALUE));

        String commId = message.getString(12);
        // Field 13 is the value sendShareOpenMessage fills from callSession.getSessionId(). It is
        // passed as the handler's third argument, separate from the generated id stored in
        // openMessage.
        int localCallSessionId = message.getUint(13, DEFAULT_VALUE);
        handler.onShareOpen(openMessage, commId, localCallSessionId);
    }

    /**
     * Field 3 holds the reason code, the same field sendShareRejectMessage writes.
     */
    private static void handleShareReject(UspMessage message) {
        ShareRejectMessage rejectMessage = new ShareRejectMessage();
        rejectMessage.setReasonCode(message.getUint(3, DEFAULT_VALUE));

        String commId = message.getString(12);
        handler.onShareReject(rejectMessage, commId);
    }

    private static void handleSketchAccept(UspMessage message) {
        HwLogUtil.i(TAG, "handleSketchAccept");
        String commId = message.getString(12);
        handler.onSketchAccept(commId);
    }

    /**
     * Field layout mirrors sendSketchActionMessage: 6 is the remote action code, 7 the action id,
     * 8 the action data and 21 raw custom bytes.
     */
    private static void handleSketchAction(UspMessage message) {
        SketchActionMessage actionMessage = new SketchActionMessage();
        actionMessage.setActionData(message.getString(8));
        actionMessage.setActionId(message.getString(7));
        actionMessage.setRemoteAction(RemoteAction.getRemoteActionEnum(message
                .getUint(6, DEFAULT_VALUE)));
        actionMessage.setCustomData(message.getByteArray(21));

        String commId = message.getString(12);
        handler.onSketchAction(actionMessage, commId);
    }

    private static void handleSketchClose(UspMessage message) {
        String commId = message.getString(12);
        handler.onSketchClose(commId);
    }

    /**
     * Width and height arrive in fields 4 and 5. A sender whose SketchOpenMessage had no
     * PanelDescription writes 0 for both, so the handler receives a 0 by 0 panel.
     */
    private static void handleSketchOpen(UspMessage message) {
        SketchOpenMessage openMessage = new SketchOpenMessage();
        PanelDescription desc = new PanelDescription();
        desc.setPixelWidth(message.getUint(4, DEFAULT_VALUE));
        desc.setPixelHeight(message.getUint(5, DEFAULT_VALUE));
        openMessage.setPanelDesc(desc);

        String commId = message.getString(12);
        handler.onSketchOpen(openMessage, commId);
    }

    /**
     * Reads the reason code from field 19 and the description from field 20, the fields
     * sendSketchRejectMessage fills.
     */
    private static void handleSketchReject(UspMessage message) {
        HwLogUtil.i(TAG, "handleSketchReject");
        SketchRejectMessage rejectMessage = new SketchRejectMessage();
        rejectMessage.setReasonCode(message.getUint(19, DEFAULT_VALUE));
        rejectMessage.setReasonDescription(message.getString(20, 0));

        String commId = message.getString(12);
        handler.onSketchReject(rejectMessage, commId);
    }

    /**
     * Uses the same panel fields 4 and 5 as handleSketchOpen and differs only in the model type
     * and handler callback.
     */
    private static void handleSketchRequest(UspMessage message) {
        HwLogUtil.i(TAG, "handleSketchRequest");
        SketchRequestMessage requestMessage = new SketchRequestMessage();
        PanelDescription desc = new PanelDescription();
        desc.setPixelWidth(message.getUint(4, DEFAULT_VALUE));
        desc.setPixelHeight(message.getUint(5, DEFAULT_VALUE));
        requestMessage.setPanelDesc(desc);

        String commId = message.getString(12);
        handler.onSketchRequest(requestMessage, commId);
    }

    /**
     * Fields 22 to 26 hold the operation code and four 64-bit values read with getUllong,
     * defaulting to 0L. The session id comes from field 13.
     */
    private static void handleStatisticInfo(UspMessage message) {
        StatisticInfo statisticInfo = new StatisticInfo();
        statisticInfo.setTraceId(message.getUllong(26, 0L));
        statisticInfo.setOperation(message.getUint(22, DEFAULT_VALUE));
        statisticInfo.setEnqueueTime(message.getUllong(23, 0L));
        statisticInfo.setSentTime(message.getUllong(24, 0L));
        statisticInfo.setAckTime(message.getUllong(25, 0L));

        int localSessionId = message.getUint(13, DEFAULT_VALUE);
        handler.onStatistics(localSessionId, statisticInfo);
    }

    /**
     * The handler is assigned before initial so it is in place once setCallBack can deliver
     * messages. When initial returns nonzero, neither the callback nor the plugin interface is
     * registered, so no incoming messages are dispatched.
     */
    public static void init(IShareMgrEventHandler eventHandler) {
        HwLogUtil.i(TAG, "init");
        handler = eventHandler;
        if (UspHiShare.initial() != 0) {
            HwLogUtil.e(TAG, "UspHiShare initial failed.");
            return;
        }

        setCallBack(hiShareCallBack);
        // Exposes ShareApi's cancel, state, presence and reject operations to HiSharePlugin
        // callers through the nested adapter.
        HiSharePlugin.setInterface(new HiShareInfImpl());
    }

    /**
     * A session counts as invalid when it has no map entry or maps to 0. objFree and every send
     * method other than sendShareOpenMessage return early on this check.
     */
    private static boolean isObjIdInvalid(int localSessionId) {
        return shareObjIdMap.get(localSessionId) == null
                || shareObjIdMap.get(localSessionId) == INVALID_UOBJ_ID;
    }

    /**
     * For an unknown session this only reports an event and returns. Otherwise it releases the
     * native object and then drops the mapping, so later sends for that session fail the validity
     * check and return 1.
     */
    protected static void objFree(int localSessionId) {
        if (isObjIdInvalid(localSessionId)) {
            EventReporter.getInstance().report(
                    1,
                    new EventEntity(153, 60, 104, null));
            return;
        }

        UspHiShare.objFree(shareObjIdMap.get(localSessionId));

        // Removing the entry after objFree keeps the map from pointing at a released object id.
        shareObjIdMap.remove(localSessionId);
    }

    /**
     * 发送屏幕共享接受消息
     *
     * @param message ShareAcceptMessage
     * @return 0：成功
     *         非0：失败
     */
    protected static int sendShareAcceptMessage(ShareAcceptMessage message) {
        // Returns 1 for null input or an unknown session; otherwise it returns the send() result.
        if (message == null) {
            return 1;
        }
        int localSessionId = message.getSessionId();

        if (isObjIdInvalid(localSessionId)) {
            EventReporter.getInstance().report(
                    1,
                    new EventEntity(153, 61, 104, null));
            return 1;
        }

        // The instance id, 161 and 0 are identical in every send method here; only the target
        // object id and the message type code vary.
        UspMessage uspMessage = new UspMessage(
                UspSys.getInitialInstanceId(),
                161,
                0,
                shareObjIdMap.get(localSessionId),
                1299);
        uspMessage.addUint(1, message.getShareMode()
                .getValue());
        uspMessage.addUint(2,
                message.getSupportActions());
        return uspMessage.send();
    }

    /**
     * 发送屏幕共享取消消息
     *
     * @param localSessionId 本端会话ID
     * @return 0：成功
     *         非0：失败
     */
    protected static int sendShareCancelMessage(int localSessionId) {
        if (isObjIdInvalid(localSessionId)) {
            EventReporter.getInstance().report(
                    1,
                    new EventEntity(153, 59, 104, null));
            return 1;
        }
        // Cancel carries no fields; the type code 1297 and target object alone identify the
        // request.
        UspMessage uspMessage = new UspMessage(
                UspSys.getInitialInstanceId(),
                161,
                0,
                shareObjIdMap.get(localSessionId),
                1297);
        return uspMessage.send();
    }

    /**
     * 发送屏幕共享关闭消息
     *
     * @param localSessionId 本端会话ID
     * @return 0：成功
     *         非0：失败
     */
    protected static int sendShareCloseMessage(int localSessionId) {
        if (isObjIdInvalid(localSessionId)) {
            EventReporter.getInstance().report(
                    1,
                    new EventEntity(153, 60, 104, null));
            return 1;
        }
        // Like cancel, close sends only the type code 1298 to the session's object, with no
        // payload.
        UspMessage uspMessage = new UspMessage(
                UspSys.getInitialInstanceId(),
                161,
                0,
                shareObjIdMap.get(localSessionId),
                1298);
        return uspMessage.send();
    }

    /**
     * 发送屏幕共享邀请消息
     *
     * @param message     ShareOpenMessage
     * @param callSession HwCallSession
     * @return 0：成功
     *         非0：失败
     */
    protected static int sendShareOpenMessage(ShareOpenMessage message, HwCallSession callSession) {
        // Requires an existing call object for the session's communication id and then a newly
        // allocated HiShare object. If either id is 0, an event is reported, 1 is returned and no
        // map entry is created.
        if (message == null || callSession == null) {
            return 1;
        }
        String commId = callSession.getCommunicationId();
        int callInitialInstanceObjId =
                HiCallManager.getInstance().getObjId(commId);
        if (callInitialInstanceObjId == INVALID_UOBJ_ID) {
            EventReporter.getInstance().report(
                    1,
                    new EventEntity(153, 58, 104, null));
            return 1;
        }

        // The object is allocated under HwCaasEngine's initial instance id, while the message
        // itself is built with UspSys.getInitialInstanceId().
        int instId = HwCaasEngine.getInitialInstanceId();
        int localObjId = UspHiShare.objAlloc(instId, 0);
        if (localObjId == INVALID_UOBJ_ID) {
            EventReporter.getInstance().report(
                    1,
                    new EventEntity(153, 58, 104, null));
            return 1;
        }
        // The key is the caller-chosen session id from message, so every later send for this share
        // must pass the same id. put replaces any existing entry for that id.
        shareObjIdMap.put(message.getSessionId(), localObjId);

        UspMessage uspMessage = new UspMessage(
                UspSys.getInitialInstanceId(),
                161,
                0,
                localObjId,
                1296);
        uspMessage.addUint(0,
                message.getShareSource().getValue());
        uspMessage.addUint(1, message.getShareMode().getValue());
        uspMessage.addUint(2,
                message.getSupportActions());
        // Field 18 is filled from configuration of the initial instance rather than from message
        // or callSession.
        uspMessage.addString(18, UspCfg.getString(
                UspSys.getInitialInstanceId(), 16, 0));
        // Fields 12 and 13 are what the receiving handleShareOpen reads as communication id and
        // third handler argument. Field 17 carries the call's object id.
        uspMessage.addString(12, commId);
        uspMessage.addUint(13, callSession.getSessionId());
        uspMessage.addUint(17, callInitialInstanceObjId);
        return uspMessage.send();
    }

    /**
     * 发送屏幕共享拒绝消息
     *
     * @param message ShareRejectMessage
     * @return 0：成功
     *         非0：失败
     */
    protected static int sendShareRejectMessage(ShareRejectMessage message) {
        if (message == null) {
            return 1;
        }
        int localSessionId = message.getSessionId();

        if (isObjIdInvalid(localSessionId)) {
            EventReporter.getInstance().report(
                    1,
                    new EventEntity(153, 62, 104, null));
            return 1;
        }

        UspMessage uspMessage = new UspMessage(
                UspSys.getInitialInstanceId(),
                161,
                0,
                shareObjIdMap.get(localSessionId),
                1300);
        // Only the reason code is sent; handleShareReject reads it back from field 3.
        uspMessage.addUint(3, message.getReasonCode());
        return uspMessage.send();
    }

    /**
     * 发送屏幕共享手写接受消息
     *
     * @param localSessionId 本端会话ID
     * @return 0：成功
     *         非0：失败
     */
    protected static int sendSketchAcceptMessage(int localSessionId) {
        if (isObjIdInvalid(localSessionId)) {
            EventReporter.getInstance().report(
                    1,
                    new EventEntity(153, 70, 104, null));
            return 1;
        }
        // Sketch accept carries no fields, just type code 1332 to the session's object.
        UspMessage uspMessage = new UspMessage(
                UspSys.getInitialInstanceId(),
                161,
                0,
                shareObjIdMap.get(localSessionId),
                1332);
        return uspMessage.send();
    }

    /**
     * 发送屏幕共享手写动作消息
     *
     * @param message SketchActionMessage
     * @return 0：成功
     *         非0：失败
     */
    protected static int sendSketchActionMessage(SketchActionMessage message) {
        if (message == null) {
            return 1;
        }
        int localSessionId = message.getSessionId();

        if (isObjIdInvalid(localSessionId)) {
            EventReporter.getInstance().report(
                    1,
                    new EventEntity(153, 65, 104, null));
            return 1;
        }

        UspMessage uspMessage = new UspMessage(
                UspSys.getInitialInstanceId(),
                161,
                0,
                shareObjIdMap.get(localSessionId),
                1330);
        // The remote action's value is read directly, so message.getRemoteAction() must be
        // non-null when this is called.
        uspMessage
                .addUint(6, message.getRemoteAction().getValue());
        uspMessage.addString(7, message.getActionId());
        uspMessage.addString(8, message.getActionData());
        uspMessage.addByteArray(21, message.getCustomData());
        return uspMessage.send();
    }

    /**
     * 发送屏幕共享手写关闭消息
     *
     * @param localSessionId 本端会话ID
     * @return 0：成功
     *         非0：失败
     */
    protected static int sendSketchCloseMessage(int localSessionId) {
        if (isObjIdInvalid(localSessionId)) {
            EventReporter.getInstance().report(
                    1,
                    new EventEntity(153, 64, 104, null));
            return 1;
        }
        // Sketch close sends only type code 1329, with no payload.
        UspMessage uspMessage = new UspMessage(
                UspSys.getInitialInstanceId(),
                161,
                0,
                shareObjIdMap.get(localSessionId),
                1329);
        return uspMessage.send();
    }

    /**
     * 发送屏幕共享手写邀请消息
     *
     * @param message SketchOpenMessage
     * @return 0：成功
     *         非0：失败
     */
    protected static int sendSketchOpenMessage(SketchOpenMessage message) {
        if (message == null) {
            return 1;
        }
        int localSessionId = message.getSessionId();
        if (isObjIdInvalid(localSessionId)) {
            EventReporter.getInstance().report(
                    1,
                    new EventEntity(153, 63, 104, null));
            return 1;
        }
        UspMessage uspMessage = new UspMessage(
                UspSys.getInitialInstanceId(),
                161,
                0,
                shareObjIdMap.get(localSessionId),
                1328);
        // A null panel description is allowed and sends 0 for both sizes; for example, a message
        // without a PanelDescription goes out with field 4 = 0 and field 5 = 0.
        PanelDescription desc = message.getPanelDesc();
        int pixelWidth = 0;
        int pixelHeight = 0;
        if (desc != null) {
            pixelWidth = desc.getPixelWidth();
            pixelHeight = desc.getPixelHeight();
        }
        uspMessage.addUint(4, pixelWidth);
        uspMessage.addUint(5, pixelHeight);
        return uspMessage.send();
    }

    /**
     * 发送屏幕共享手写拒绝消息
     *
     * @param message SketchRejectMessage
     * @return 0：成功
     *         非0：失败
     */
    protected static int sendSketchRejectMessage(SketchRejectMessage message) {
        if (message == null) {
            return 1;
        }
        int localSessionId = message.getSessionId();
        if (isObjIdInvalid(localSessionId)) {
            EventReporter.getInstance().report(
                    1,
                    new EventEntity(153, 71, 104, null));
            return 1;
        }
        UspMessage uspMessage = new UspMessage(
                UspSys.getInitialInstanceId(),
                161,
                0,
                shareObjIdMap.get(localSessionId),
                1333);
        // Fields 19 and 20 match what handleSketchReject reads back on the other side.
        uspMessage.addUint(19, message.getReasonCode());
        uspMessage.addString(20, message.getReasonDescription());
        return uspMessage.send();
    }

    /**
     * 发送屏幕共享手写请求消息
     *
     * @param message SketchRequestMessage
     * @return 0：成功
     *         非0：失败
     */
    protected static int sendSketchRequestMessage(SketchRequestMessage message) {
        if (message == null) {
            return 1;
        }
        HwLogUtil.i(TAG, " sendSketchRequestMessage");
        int localSessionId = message.getSessionId();
        if (isObjIdInvalid(localSessionId)) {
            EventReporter.getInstance().report(
                    1,
                    new EventEntity(153, 69, 104, null));
            return 1;
        }

        UspMessage uspMessage = new UspMessage(
                UspSys.getInitialInstanceId(),
                161,
                0,
                shareObjIdMap.get(localSessionId),
                1331);
        // Same panel handling as sendSketchOpenMessage; the two differ only in type code 1331
        // versus 1328 and the event code reported.
        PanelDescription desc = message.getPanelDesc();
        int pixelWidth = 0;
        int pixelHeight = 0;
        if (desc != null) {
            pixelWidth = desc.getPixelWidth();
            pixelHeight = desc.getPixelHeight();
        }
        uspMessage.addUint(4, pixelWidth);
        uspMessage.addUint(5, pixelHeight);
        return uspMessage.send();
    }

    /**
     * 注册监听
     *
     * @param cb 回调函数
     */
    private static void setCallBack(UspSysCb cb) {
        // Registration is keyed by the solution of the initial USP instance. unsetCallBack uses
        // the same lookup, so both target the same registration.
        UspHiShare.setCallback(UspSys.instanceSolutionGet(UspSys.getInitialInstanceId()), cb);
    }

    private static void unsetCallBack() {
        UspHiShare.unsetCallback(UspSys.instanceSolutionGet(UspSys.getInitialInstanceId()));
    }

    /**
     * 屏幕共享内部插件接口实现
     */
    private static final class HiShareInfImpl implements HiSharePlugin.HiShareInf {
        /**
         * Each method passes the session id straight to the matching ShareApi call and returns its
         * result unchanged.
         */
        @Override
        public int cancelShare(int localSessionId) {
            return ShareApi.cancelShare(localSessionId);
        }

        @Override
        public int getShareState(int localSessionId) {
            return ShareApi.getShareState(localSessionId);
        }

        @Override
        public boolean isPresent(int localSessionId) {
            return ShareApi.isPresent(localSessionId);
        }

        @Override
        public int rejectShare(int localSessionId) {
            return ShareApi.rejectShare(localSessionId);
        }
    }

    /**
     * 屏幕共享消息事件回调
     */
    public interface IShareMgrEventHandler {
        /**
         * Called from handleOnError with the session id from field 16, the communication id from
         * field 12, and the error code and description from fields 14 and 15.
         */
        void onError(int localSessionId, String commId, int errorCode, String errorDesc);

        /**
         * 收到屏幕共享接受消息
         *
         * @param message       ShareAcceptMessage
         * @param communication 通话连接符
         */
        void onShareAccept(ShareAcceptMessage message, String communication);

        /**
         * 收到屏幕共享取消消息
         *
         * @param communication 通话连接符
         */
        void onShareCancel(String communication);

        /**
         * 收到屏幕共享关闭消息
         *
         * @param communication 通话连接符
         */
        void onShareClose(String communication);

        /**
         * 收到屏幕共享邀请消息
         *
         * @param message        ShareOpenMessage
         * @param communication  通话连接符
         * @param localSessionId 本端会话ID
         */
        void onShareOpen(ShareOpenMessage message, String communication, int localSessionId);

        /**
         * 收到屏幕共享拒绝消息
         *
         * @param message       ShareRejectMessage
         * @param communication 通话连接符
         */
        void onShareReject(ShareRejectMessage message, String communication);

        /**
         * 收到屏幕共享手写接受消息
         *
         * @param communication 通话连接符
         */
        void onSketchAccept(String communication);

        /**
         * 收到屏幕共享手写动作消息
         *
         * @param message       SketchActionMessage
         * @param communication 通话连接符
         */
        void onSketchAction(SketchActionMessage message, String communication);

        /**
         * 收到屏幕共享手写关闭消息
         *
         * @param communication 通话连接符
         */
        void onSketchClose(String communication);

        /**
         * 收到屏幕共享手写邀请消息
         *
         * @param message SketchOpenMessage
         * @param communication 通话连接符
         */
        void onSketchOpen(SketchOpenMessage message, String communication);

        /**
         * 收到屏幕共享手写拒绝消息
         *
         * @param message       SketchRejectMessage
         * @param communication 通话连接符
         */
        void onSketchReject(SketchRejectMessage message, String communication);

        /**
         * 收到屏幕共享手写请求消息
         *
         * @param message       SketchRequestMessage
         * @param communication 通话连接符
         */
        void onSketchRequest(SketchRequestMessage message, String communication);

        /**
         * Called from handleStatisticInfo with only the session id from field 13 and no
         * communication id.
         */
        void onStatistics(int localSessionId, StatisticInfo info);
    }
}
