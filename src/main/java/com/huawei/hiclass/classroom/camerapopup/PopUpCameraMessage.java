/*
 * A singleton that wires the camera pop-up feature onto the command channel returned by
 * CommandFactory.getMessageManager(). registerCommandReceivers hooks two command codes:
 * ShowMiniRemotePortrait hides the call video and HideMiniRemotePortrait shows it, and both
 * dismiss the floating view. sendPopUpShareRequest sends the RequestPopUpCamera request and maps
 * the peer's response code onto the caller's accept or reject runnable. registerRequestHandler
 * installs the handler that answers that same request when it comes from the other side.
 */
package com.huawei.hiclass.classroom.camerapopup;

import com.huawei.hiclass.businessdelivery.command.CommandConstant;
import com.huawei.hiclass.businessdelivery.command.CommandFactory;
import com.huawei.hiclass.businessdelivery.command.CommandManager;
import com.huawei.hiclass.businessdelivery.command.Request;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.calltoolbar.CallUiManager;
import com.huawei.hiclass.common.utils.Logger;

/**
 * PopUpCamera Message handle
 *
 */
public class PopUpCameraMessage {
    /**
     * The receivers are created once per instance, so repeated registration passes the same
     * objects.
     */
    private CommandManager.OnCommandReceived disableReceiver = new CameraPopUpDisabledReceiver();
    private CommandManager.OnCommandReceived enableReceiver = new CameraPopUpEnabledReceiver();
    private CommandManager.OnRequestReceived popUpRequestReceiver = new CameraPopUpRequestHandler();

    private PopUpCameraMessage() {
    }

    /**
     * The holder class creates the instance lazily on first access, with thread safety from JVM
     * class initialization.
     */
    public static PopUpCameraMessage getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * register receivers for the camera pop-up disable/enable commands
     */
    public void registerCommandReceivers() {
        // addOnCommandReceived returns the manager, which allows the two registrations to be
        // chained.
        CommandFactory.getMessageManager().addOnCommandReceived(CommandConstant.ShareCamera.Code.ShowMiniRemotePortrait, disableReceiver)
                .addOnCommandReceived(CommandConstant.ShareCamera.Code.HideMiniRemotePortrait, enableReceiver);
    }

    /**
     * pop-up sendRequest
     *
     * @param onAccept accept runnable
     * @param onReject reject runnable
     */
    public void sendPopUpShareRequest(Runnable onAccept, Runnable onReject) {
        // Both callbacks are required. If either is null, nothing is sent and the call only logs a
        // warning.
        if (onAccept == null || onReject == null) {
            Logger.warn("PopUpCameraMessage", "sendPopUpShareRequest containers null. onAccept: {0}, onReject: {1}", onAccept, onReject);
            return;
        }
        CommandManager.RequestCallback callback = response -> {
            short responseCode = response.getRespCode();
            Logger.debug("PopUpCameraMessage", "sendPopUpShareRequest:responseCode: {0}", (int) responseCode);
            // Code 301 runs onAccept and 302 runs onReject. Any other code is only logged, so
            // neither runnable runs.
            if (responseCode == 301) {
                onAccept.run();
            } else if (responseCode == 302) {
                onReject.run();
            } else {
                Logger.debug("PopUpCameraMessage", "onResponse unknown responseCode: {0}", (int) responseCode);
            }
        };
        CommandFactory.getMessageManager().sendRequest(CommandConstant.Request.ShareCamera.RequestPopUpCamera, callback);
    }

    /**
     * register pop-up request handler
     */
    public void registerRequestHandler() {
        CommandFactory.getMessageManager().setOnRequestReceived(CommandConstant.Request.ShareCamera.RequestPopUpCamera, popUpRequestReceiver);
    }

    private static class InstanceHolder {
        private static final PopUpCameraMessage instance = new PopUpCameraMessage();
    }

    private static class CameraPopUpDisabledReceiver implements CommandManager.OnCommandReceived<String> {
        @Override
        public void onReceived(String data) {
            // Hides the call video, then dismisses the floating view.
            CallUiManager.getInstance().setVideoVisible(false);
            CallUiManager.getInstance().dismissFloatingView();
        }

        @Override
        public Class<String> getClazz() {
            return String.class;
        }
    }

    private static class CameraPopUpEnabledReceiver implements CommandManager.OnCommandReceived<String> {
        @Override
        public void onReceived(String data) {
            // Shows the call video again, then dismisses the floating view.
            CallUiManager.getInstance().setVideoVisible(true);
            CallUiManager.getInstance().dismissFloatingView();
        }

        @Override
        public Class<String> getClazz() {
            return String.class;
        }
    }

    private static class CameraPopUpRequestHandler implements CommandManager.OnRequestReceived {
        @Override
        public void onReceived(Request request) {
            short requestCode = request.getRequestCode();
            Logger.debug("PopUpCameraMessage", "PopUpCamera:requestCode={0}", (int) requestCode);
            // Only request code 700 gets an answer; any other code is logged and left without a
            // response. Accept is sent when setAndGetStartShared returns false and Reject when it
            // returns true.
            if (requestCode == 700) {
                boolean isShared = UserRoleManager.getInstance().setAndGetStartShared();
                if (!isShared) {
                    CommandFactory.getMessageManager().sendResponse(request, CommandConstant.Response.Code.Accept);
                } else {
                    CommandFactory.getMessageManager().sendResponse(request, CommandConstant.Response.Code.Reject);
                }
            }
        }

    }
}
