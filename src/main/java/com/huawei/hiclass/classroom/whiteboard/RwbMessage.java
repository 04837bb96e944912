/*
 * Sends remote-whiteboard commands to the peer and handles the peer's commands, all through
 * CommandFactory.getMessageManager(). A non-primary device's start attempt goes out as a request;
 * the peer's RwbRequestReceiver answers Accept or Reject, and the response codes 301 and 302 run
 * the matching callback here. Start and End commands mark the whiteboard open or closed on the
 * receiving side, refresh the invite share list and toggle the whiteboard entry, and End also
 * restores the share type it carries. Enter and Exit only switch the handwriting state.
 * registerReceivers must run before any peer command can reach these receivers.
 */
package com.huawei.hiclass.classroom.whiteboard;

import com.huawei.hiclass.businessdelivery.command.CommandConstant;
import com.huawei.hiclass.businessdelivery.command.CommandFactory;
import com.huawei.hiclass.businessdelivery.command.CommandManager;
import com.huawei.hiclass.businessdelivery.command.Request;
import com.huawei.hiclass.classroom.action.ActionFactory;
import com.huawei.hiclass.classroom.core.WhiteboardManager;
import com.huawei.hiclass.classroom.handwriting.HandwritingHelper;
import com.huawei.hiclass.classroom.module.invite.InviteShareManager;
import com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantMainActivityProxy;
import com.huawei.hiclass.classroom.wbds.RichWhiteBoardState;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.share.ShareType;

/**
 * classroom to remote whiteboard related message
 *
 */
public class RwbMessage {
    private static final String TAG = "RwbMessage";

    /**
     * The six receivers are created once in the private constructor, so every registerReceivers
     * call registers the same objects.
     */
    private CommandManager.OnRequestReceived requestReceiver;

    private CommandManager.OnCommandReceived startReceiver;

    private CommandManager.OnCommandReceived endReceiver;

    private CommandManager.OnCommandReceived startSuccessReceiver;

    private CommandManager.OnCommandReceived enterReceiver;

    private CommandManager.OnCommandReceived exitReceiver;

    private RwbMessage() {
        requestReceiver = new RwbRequestReceiver();
        startReceiver = new RwbStartCommandReceiver();
        endReceiver = new RwbEndCommandReceiver();
        startSuccessReceiver = new RwbStartSuccessCommandReceiver();
        enterReceiver = new RwbEnterCommandReceiver();
        exitReceiver = new RwbExitCommandReceiver();
    }

    /**
     * 发送远程白板开始请求给对方
     *
     * @param onAccept 接受回报
     * @param onReject 拒绝回报
     */
    public static void sendWhiteboardRequest(Runnable onAccept, Runnable onReject) {
        // 301 runs onAccept and 302 runs onReject; any other code is only logged. A null callback
        // for the received code is logged and skipped, so the caller gets no answer.
        CommandManager.RequestCallback requestCallback = response -> {
            short respCode = response.getRespCode();
            Logger.debug(TAG, "onResponse responseCode: {0}", (int) respCode);
            if (respCode == 301) {
                if (onAccept == null) {
                    Logger.warn(TAG, "sendWhiteboardRequest onAccept is null");
                    return;
                }
                onAccept.run();
            }
            else if (respCode == 302) {
                if (onReject == null) {
                    Logger.warn(TAG, "sendWhiteboardRequest onReject is null");
                    return;
                }
                onReject.run();
            }
            else {
                Logger.debug(TAG, "onResponse unknown responseCode: {0}", (int) respCode);
            }
        };
        CommandFactory.getMessageManager().sendRequest(CommandConstant.Request.Whiteboard.Request, requestCallback);
    }

    /**
     * 发送远程白板结束消息给对方
     *
     * @param recoverType 难点讲解前的分享类型
     */
    public static void sendWhiteboardEnd(ShareType recoverType) {
        // With a null type nothing is sent, so the peer is not told that the whiteboard ended.
        if (recoverType == null) {
            Logger.warn(TAG, "sendWhiteboardCloseMsg recoverType is null");
            return;
        }
        Logger.debug(TAG, "sendDifficultEndMsg recover type: {0}", recoverType.getIndex());
        // The share type's index is the payload; RwbEndCommandReceiver declares Integer as its
        // payload class and maps it back with ShareType.getShareType.
        CommandFactory.getMessageManager().sendCommand(CommandConstant.Whiteboard.Code.End,
            recoverType.getIndex());
    }

    /**
     * 发送远程白板开始消息
     */
    public static void sendStartWhiteboard() {
        CommandFactory.getMessageManager().sendCommand(CommandConstant.Whiteboard.Code.Start);
    }

    /**
     * enterWhiteBoard
     */
    public static void sendEnterWhiteboard() {
        Logger.debug(TAG, "enterWhiteBoard");
        CommandFactory.getMessageManager().sendCommand(CommandConstant.Whiteboard.Code.Enter);
    }

    /**
     * exitWhiteboard
     */
    public static void sendExitWhiteboard() {
        Logger.debug(TAG, "exitWhiteBoard");
        CommandFactory.getMessageManager().sendCommand(CommandConstant.Whiteboard.Code.Exit);
    }

    /**
     * 获取实例
     *
     * @return RwbMessage实例
     */
    public static RwbMessage getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 注册所有接受对应消息的监听器
     */
    public void registerReceivers() {
        // The request code takes a single handler through a setter, while each command code gets a
        // handler added; the calls are chained on the same manager.
        CommandFactory.getMessageManager().setOnRequestReceived(CommandConstant.Request.Whiteboard.Request, requestReceiver)
            .addOnCommandReceived(CommandConstant.Whiteboard.Code.Start, startReceiver)
            .addOnCommandReceived(CommandConstant.Whiteboard.Code.End, endReceiver)
            .addOnCommandReceived(CommandConstant.Whiteboard.Code.StartSuccess, startSuccessReceiver)
            .addOnCommandReceived(CommandConstant.Whiteboard.Code.Enter, enterReceiver)
            .addOnCommandReceived(CommandConstant.Whiteboard.Code.Exit, exitReceiver);
    }

    private static class InstanceHolder {
        private static final RwbMessage INSTANCE = new RwbMessage();
    }

    private static class RwbRequestReceiver
        implements CommandManager.OnRequestReceived {
        /**
         * 当接收到远程白板请求后的响应
         * 拒绝开启白板
         * 拥有远程白板权限时
         * 未拥有远程白板权限时
         *
         * @param request 请求客对象
         */
        @Override
        public void onReceived(Request request) {
            short requestCode = request.getRequestCode();
            // 拒绝开启白板
            if (WhiteboardManager.getInstance().getRichState() == RichWhiteBoardState.DISABLE) {
                // While the rich whiteboard state is DISABLE, every incoming request is rejected,
                // whatever its code.
                CommandFactory.getMessageManager().sendResponse(request,
                    CommandConstant.Response.Code.Reject);
                return;
            }

            // Only request code 600 goes further; any other code gets no response.
            if (requestCode == 600) {
                // Each lambda answers the original request. On a primary device the one-shot
                // startAllowed flag decides; on a non-primary device the decision waits for this
                // device's own request to its peer.
                RwbController.getInstance().tryStartWhiteboard(
                    // 拥有远程白板权限时
                    () -> CommandFactory.getMessageManager().sendResponse(request,
                        CommandConstant.Response.Code.Accept),
                    // 未拥有远程白板权限时
                    () -> CommandFactory.getMessageManager().sendResponse(request,
                        CommandConstant.Response.Code.Reject));
            }
        }
    }

    private static class RwbStartCommandReceiver
        implements CommandManager.OnCommandReceived {
        /**
         * 当远程白板开始时
         * 保存白板开启状态
         */
        @Override
        public void onReceived(Object message) {
            // The peer has opened the whiteboard, so this side also marks it open and sets
            // recoverShareIgnored to true, which allows a later End to restore a share.
            RwbPermissionImp.getInstance().setWhenOpenWhiteboard();

            RemoteAssistantMainActivityProxy.getInstance().disableWhiteboard();
            InviteShareManager.getInstance().refreshShareList();

            // Action 7's role is finished, if that action exists.
            ActionFactory.getInstance().getAction(7).ifPresent(action -> action.finishActionRole(false));
        }

        @Override
        public Class getClazz() {
            // No payload class is declared for this command, unlike End.
            return null;
        }
    }

    private static class RwbEndCommandReceiver
        implements CommandManager.OnCommandReceived {
        /**
         * 当远程白板结束时
         * 重置权限
         * 恢复难点讲解前的共享状态
         */
        @Override
        public void onReceived(Object message) {
            Logger.debug(TAG, "RwbEndCommandReceived:onReceived");
            // On a non-primary device this clears only whiteboardOpened; startAllowed is re-armed
            // only on the primary.
            RwbPermissionImp.getInstance().resetWhenCloseWhiteboard();
            InviteShareManager.getInstance().refreshShareList();

            // A non-Integer payload skips recovery, but the whiteboard entry is still re-enabled
            // below. For example, a SCREEN index calls openScreenShare(false), but only if a call
            // is active and recoverShareIgnored is true.
            if (message instanceof Integer) {
                Integer recoverTypeIndex = (Integer)message;
                Logger.debug(TAG, "RwbEndCommandReceived recoverTypeIndex: {0}", recoverTypeIndex);

                ShareType recoverType = ShareType.getShareType(recoverTypeIndex);
                RwbRecoverShare recoverShare = RwbRecoverShareImp.getInstance();
                recoverShare.recoverShareState(recoverType);
            }
            RemoteAssistantMainActivityProxy.getInstance().enableWhiteboard();
            // Action 8's role is finished, if that action exists.
            ActionFactory.getInstance().getAction(8).ifPresent(action -> action.finishActionRole(false));
        }

        @Override
        public Class getClazz() {
            return Integer.class;
        }
    }

    private static class RwbStartSuccessCommandReceiver
        implements CommandManager.OnCommandReceived {
        @Override
        public void onReceived(Object message) {
            Logger.info(TAG, "RwbStartSuccessCommandReceived->onReceived ");
        }

        @Override
        public Class getClazz() {
            return null;
        }
    }

    private static class RwbEnterCommandReceiver
        implements CommandManager.OnCommandReceived {
        @Override
        public void onReceived(Object message) {
            Logger.info(TAG, "RwbEnterCommandReceived");
            // Entering closes any open accept-invite dialog before the handwriting state is
            // switched to 0.
            InviteShareManager.getInstance().closeAcceptInviteDialog(false);
            HandwritingHelper.getInstance().changeState(0);
        }

        @Override
        public Class getClazz() {
            return null;
        }
    }

    private static class RwbExitCommandReceiver
        implements CommandManager.OnCommandReceived {
        @Override
        public void onReceived(Object message) {
            Logger.info(TAG, "RwbExitCommandReceived");
            // Exit switches the handwriting state to 1, the counterpart of Enter's 0.
            HandwritingHelper.getInstance().changeState(1);
        }

        @Override
        public Class getClazz() {
            return null;
        }
    }
}
