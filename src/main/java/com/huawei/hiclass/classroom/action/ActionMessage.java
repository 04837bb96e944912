/*
 * Carries action traffic between the two devices over CommandFactory's message manager. The
 * non-primary side sends permission requests, queries and finish commands. The primary side's
 * receivers, installed by registerReceivers, answer through ActionManager and reply with a
 * Response that echoes the request id and code. Payloads are ActionContent JSON, except the finish
 * command, which packs the action id and the creator flag into one decimal string.
 */
package com.huawei.hiclass.classroom.action;

import androidx.annotation.NonNull;

import com.huawei.hiclass.businessdelivery.command.Command;
import com.huawei.hiclass.businessdelivery.command.CommandConstant;
import com.huawei.hiclass.businessdelivery.command.CommandFactory;
import com.huawei.hiclass.businessdelivery.command.CommandManager;
import com.huawei.hiclass.businessdelivery.command.Request;
import com.huawei.hiclass.businessdelivery.command.Response;
import com.huawei.hiclass.common.utils.FastJsonUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.call.VoipCallManager;

/**
 * send and receive action message
 */
public class ActionMessage {
    private CommandManager.OnCommandReceived mFinishActionReceiver = new FinishActionReceiver();
    private CommandManager.OnRequestReceived mActionRequestReceiver = new ActionRequestReceiver();
    private CommandManager.OnRequestReceived mActionQueryReceiver = new ActionQueryRequestReceiver();

    ActionMessage() {
        // constructor
    }

    /**
     * Answers a peer's permission request by trying to acquire the slot for the peer's action id
     * and communication id.
     */
    private static class ActionRequestReceiver implements CommandManager.OnRequestReceived {
        /**
         * Echoes the request id and code so the sender's callback can be matched, and reports the
         * slot's current holder. Because it is built after the acquire attempt, a granted request
         * reports its own action.
         */
        private Response buildActionResponse(Request request) {
            Response response = new Response();
            response.setRequestId(request.getRequestId());
            response.setRequestCode(request.getRequestCode());

            int currentActionId = ActionManager.getInstance().getCurrentActionId();
            String currentCommunicationId = ActionManager.getInstance().getCurrentCommunicationId();
            Logger.debug("ActionMessage", "currentActionId is {0}, currentCommunicationId is {1}",
                currentActionId, currentCommunicationId);
            response.setContent(FastJsonUtil.toJsonString(new ActionContent(currentCommunicationId,
                currentActionId)));
            return response;
        }

        @Override
        public void onReceived(Request request) {
            if (request == null) {
                Logger.warn("ActionMessage", "ActionRequestReceived request is null");
                return;
            }
            short requestCode = request.getRequestCode();
            Logger.debug("ActionMessage", "ActionRequestReceived requestCode: {0}", (int) requestCode);
            // Other request codes are dropped without any response.
            if (requestCode != 900) {
                Logger.debug("ActionMessage", "ActionRequestReceived error request code");
                return;
            }
            ActionContent content = FastJsonUtil.parseObject(request.getContent(), ActionContent.class);
            // Unparseable content is rejected with the current holder, and the slot is not
            // touched.
            if (content == null) {
                Logger.debug("ActionMessage", "ActionRequestReceived invalid content: {0}", request.getContent());
                Response response = buildActionResponse(request);
                response.setRespCode(CommandConstant.Response.Code.Reject);
                CommandFactory.getMessageManager().sendResponse(response);
                return;
            }

            // The code is 302 unless the acquire succeeds, in which case it is 301;
            // sendActionRequest maps these to rejected and granted.
            int responseCode = 302;
            if (ActionManager.getInstance().tryAcquireRunningPermission(
                content.getActionId(), content.getCommunicationId())) {
                responseCode = 301;
            }
            Response response = buildActionResponse(request);
            response.setRespCode((short) responseCode);
            CommandFactory.getMessageManager().sendResponse(response);
        }
    }

    private static class FinishActionReceiver implements CommandManager.OnCommandReceived {
        /**
         * The low 10 bits hold the action id: "1027" gives 1027 & 0x3ff = 3, and non-numeric text
         * gives 0.
         */
        private int decodeActionId(String decodeCommand) {
            try {
                int codeValue = Integer.parseInt(decodeCommand);
                int actionId = codeValue & 0x3ff;
                Logger.debug("ActionMessage", "decodeFinishActionId actionId: {0}", actionId);
                return actionId;
            } catch (NumberFormatException e) {
                Logger.warn("ActionMessage", "decodeFinishActionId invalid command");
            }
            return 0;
        }

        private boolean decodeIsActionCreator(String decodeCommand) {
            try {
                int codeValue = Integer.parseInt(decodeCommand);
                // Bits above the low 10 mark the receiver: 1027 >> 10 is 1, so it is not the
                // creator, while "3" shifts to 0 and means the creator.
                boolean isActionCreator = (codeValue >> 10) == 0;
                Logger.debug("ActionMessage", "decodeIsActionCreator isActionCreator: {0}", isActionCreator);
                return isActionCreator;
            } catch (NumberFormatException e) {
                Logger.warn("ActionMessage", "decodeFinishActionId invalid command");
            }
            return false;
        }

        @Override
        public Class getClazz() {
            return String.class;
        }

        @Override
        public void onReceived(Object content) {
            if (!(content instanceof String)) {
                Logger.warn("ActionMessage", "FinishActionReceived content is not string");
                return;
            }
            String decodeCommand = (String) content;

            int actionId = decodeActionId(decodeCommand);
            // 0 marks a parse failure and is not an action id in ActionFactory, so the command is
            // dropped.
            if (actionId == 0) {
                Logger.warn("ActionMessage", "FinishActionReceived content is not number");
                return;
            }

            boolean isActionCreator = decodeIsActionCreator(decodeCommand);
            Logger.debug("ActionMessage", "onReceived actionId: {0}, isActionCreator: {1}",
                actionId, isActionCreator);
            // Applied through ActionManager.finishAction, which updates the slot when this device
            // is primary.
            ActionManager.getInstance().finishAction(actionId, isActionCreator);
        }
    }

    /**
     * Answers a peer's query with the slot's current action id and communication id.
     */
    private static class ActionQueryRequestReceiver implements CommandManager.OnRequestReceived {
        @Override
        public void onReceived(Request request) {
            if (request == null) {
                Logger.warn("ActionMessage", "OnRequestActionReceived request is null");
                return;
            }
            short requestCode = request.getRequestCode();
            Logger.debug("ActionMessage", "OnRequestActionReceived requestCode: {0}", (int) requestCode);
            // Other request codes get no response.
            if (requestCode != 901) {
                Logger.debug("ActionMessage", "OnRequestActionReceived error request code");
                return;
            }

            // On the primary, the callback runs at once under ActionManager's lock, and the reply
            // always uses the Accept code.
            ActionManager.getInstance().queryActionRunning(content -> {
                Logger.debug("ActionMessage", "OnRequestActionReceived actionId is {0}", content.getActionId());
                Response response = new Response();
                response.setRequestId(request.getRequestId());
                response.setRequestCode(request.getRequestCode());
                response.setRespCode(CommandConstant.Response.Code.Accept);
                response.setContent(FastJsonUtil.toJsonString(content));
                CommandFactory.getMessageManager().sendResponse(response);
            });
        }
    }

    /**
     * A receiver's finish adds 1024 above the 10-bit action id: action 3 encodes as "3" for the
     * creator and "1027" for the receiver, and FinishActionReceiver decodes both back.
     */
    private String encodeFinishActionCommand(int actionId, boolean isActionCreator) {
        int encodeCommand = actionId;
        if (!isActionCreator) {
            encodeCommand += 1024;
        }
        Logger.debug("ActionMessage", "encodeFinishActionCommand encodeCommand: {0}", encodeCommand);
        return String.valueOf(encodeCommand);
    }

    /**
     * Until this runs, none of the three receivers handles anything from the peer.
     */
    void registerReceivers() {
        // 注册命令接收事件
        CommandFactory.getMessageManager().addOnCommandReceived(CommandConstant.Action.Code.FinishAction, mFinishActionReceiver)
            .setOnRequestReceived(CommandConstant.Request.Action.PermissionAction, mActionRequestReceiver)
            .setOnRequestReceived(CommandConstant.Request.Action.QueryAction, mActionQueryReceiver);
    }

    /**
     * send finish action command
     *
     * @param actionId action id
     * @param isActionCreator is action creator
     */
    public void sendFinishActionCommand(int actionId, boolean isActionCreator) {
        // The command is sent without waiting for any response.
        Command command = new Command(CommandConstant.Action.Code.FinishAction, encodeFinishActionCommand(actionId, isActionCreator));
        CommandFactory.getMessageManager().sendCommand(command);
    }

    /**
     * Sends this device's communication id and the action id; the callbacks run from the response
     * handler.
     */
    void sendActionRequest(int actionId, @NonNull PermissionGrantedCallback granted,
        @NonNull ActionPermissionRejectedCallback rejected) {
        Logger.debug("ActionMessage", "sendActionRequestMsg");
        CommandManager.RequestCallback callback = response -> {
            short responseCode = response.getRespCode();
            Logger.debug("ActionMessage", "sendMsgToRequestActionPermission responseCode: {0},response content is {1}",
                (int) responseCode, response.getContent());
            // Codes other than 301 and 302 are only logged, so neither callback runs.
            if (responseCode == 301) {
                granted.onPermissionGranted();
            } else if (responseCode == 302) {
                rejected.onRejected(FastJsonUtil.parseObject(response.getContent(), ActionContent.class));
            } else {
                Logger.debug("ActionMessage", "sendMsgToRequestActionPermission unknown responseCode: {0}",
                    (int) responseCode);
            }
        };

        Request request = new Request(CommandConstant.Request.Action.PermissionAction);
        request.setContent(FastJsonUtil.toJsonString(new ActionContent(
            VoipCallManager.getInstance().getCallModel().getHwCallSession().getCommunicationId(), actionId)));
        CommandFactory.getMessageManager().sendRequest(request, callback);
    }

    void sendActionQuery(ActionQueryCallback queryCallback) {
        Logger.debug("ActionMessage", "sendQueryActionMsg");
        CommandManager.RequestCallback callback = response -> {
            short responseCode = response.getRespCode();
            Logger.debug("ActionMessage", "sendQueryActionMsg responseCode: {0},response content is {1}",
                (int) responseCode, response.getContent());
            // Only a 301 response reaches the query callback; any other code leaves it uncalled.
            ActionContent content = FastJsonUtil.parseObject(response.getContent(), ActionContent.class);
            if (responseCode == 301) {
                queryCallback.onActionQueried(content);
            }
        };

        Request request = new Request(CommandConstant.Request.Action.QueryAction);
        CommandFactory.getMessageManager().sendRequest(request, callback);
    }
}
