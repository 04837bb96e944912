/*
 * Shows the organizer a dialog when a receiver sends request code 701 asking for the
 * extended-device share to be restarted, and answers that request. register() must be called first
 * so the listener is installed on the message manager. Each incoming request passes the calling
 * check and opens one dialog. Agree closes and reopens the extended camera, then replies with code
 * 2; Ignore replies with code 1. Both replies carry the original request id and code. The
 * dialogShowing flag, shared by both buttons and dismissDialog(), keeps at most one dialog open.
 */
package com.huawei.hiclass.videocallshare.call.blackscreen;

import android.app.AlertDialog;

import com.huawei.hiclass.businessdelivery.command.CommandFactory;
import com.huawei.hiclass.businessdelivery.command.CommandManager;
import com.huawei.hiclass.businessdelivery.command.Request;
import com.huawei.hiclass.businessdelivery.command.Response;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.camera.ExtendCameraManager;
import com.huawei.hiclass.videocallshare.util.BlackScreenUtil;

/**
 * 组织者设备黑屏处理类
 *
 */
public class OrganizerBlackScreenProcessor {
    private static final String TAG = "OrganizerBlackScreenProcessor";

    /**
     * Dialog
     */
    private AlertDialog dialog;

    /**
     * Dialog是否显示
     */
    private boolean dialogShowing = false;

    /**
     * 重新共享扩展设备请求监听器
     */
    private CommandManager.OnRequestReceived restartRequestListener =
            (request) -> {
                Logger.info(TAG, "BLACK_SCREEN::Organizer receive restart extend device request.");
                // Requests are handled only during a call, and a null request is skipped because
                // the response is built from its id and code.
                if (UserRoleManager.getInstance().isCalling() && request != null) {
                    handleRestartShareRequest(request);
                }
            };

    /**
     * 收到扩展设备重新共享请求
     *
     * @param request 接收者请求
     */
    private void handleRestartShareRequest(Request request) {
        Logger.info(TAG, "BLACK_SCREEN::onRestartShareRequestReceive");
        if (dialogShowing) {
            return;
        }
        dialog =
                BlackScreenUtil.createOrganizerDialog(
                        (arg0, arg1) -> {
                            Logger.info(TAG, "BLACK_SCREEN::Agree is clicked.");
                            tryReStartExtendDeviceShare();
                            // The camera restart is called before the reply is sent, so the
                            // receiver only hears back after close and reopen have both been
                            // invoked.
                            sendResponseToReceiver((short) 2, request);
                            arg0.dismiss();
                            dialogShowing = false;
                        },
                        (arg0, arg1) -> {
                            Logger.info(TAG, "BLACK_SCREEN::Ignore is clicked.");
                            sendResponseToReceiver((short) 1, request);
                            arg0.dismiss();
                            dialogShowing = false;
                        });
        dialogShowing = true;
    }

    /**
     * 尝试重新打开扩展设备共享
     */
    private void tryReStartExtendDeviceShare() {
        Logger.info(TAG, "BLACK_SCREEN::enter tryReStartExtendDeviceShare.");
        ExtendCameraManager.getInstance().closeCamera();
        // Close is called before reopen so the camera is restarted from a closed state.
        ExtendCameraManager.getInstance().reopenCamera();
    }

    /**
     * 注册监听
     */
    public void register() {
        CommandFactory.getMessageManager()
                .setOnRequestReceived((short) 701, restartRequestListener);
    }

    /**
     * dismiss Dialog
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // The flag is cleared even when no dialog was ever created, so the next restart request
        // can open a new one.
        dialogShowing = false;
    }

    /**
     * 向接收者发送响应
     *
     * @param respCode 响应码
     * @param request 请求
     */
    private void sendResponseToReceiver(short respCode, Request request) {
        Logger.info(TAG, "BLACK_SCREEN::enter sendIgnoreCommandToReceiver.");
        Response response = new Response();
        // Copying the request's id and code ties this response to the request being answered.
        response.setRequestId(request.getRequestId());
        response.setRequestCode(request.getRequestCode());
        response.setRespCode(respCode);
        CommandFactory.getMessageManager().sendResponse(response);
    }
}
