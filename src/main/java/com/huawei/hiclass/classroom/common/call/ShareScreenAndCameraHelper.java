/*
 * Shared helper that negotiates screen and camera sharing with the remote peer. Outgoing request,
 * accept and reject commands go through the message manager. Handlers registered by
 * registerCommandHandlers react to the same codes arriving from the peer: requests are answered
 * from the role state, accepts start or stop sharing, and rejects finish the pending action and
 * show a toast. It also owns a single confirmation dialog, posts KeyValue events on EventBus for
 * other components, and holds two one-shot latches with bounded waits for external camera
 * readiness.
 */
package com.huawei.hiclass.classroom.common.call;

import android.app.AlertDialog;

import com.huawei.hiclass.businessdelivery.command.CommandConstant;
import com.huawei.hiclass.businessdelivery.command.CommandFactory;
import com.huawei.hiclass.businessdelivery.command.CommandManager;
import com.huawei.hiclass.businessdelivery.report.ShareReport;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.action.ActionFactory;
import com.huawei.hiclass.classroom.action.ActionHandler;
import com.huawei.hiclass.classroom.common.utils.AppCommonUtils;
import com.huawei.hiclass.classroom.common.utils.ScreenCapturePermissionUtil;
import com.huawei.hiclass.classroom.share.ShareUtils;
import com.huawei.hiclass.classroom.feature.share.screen.ScreenShareManager;
import com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantMainActivityProxy;
import com.huawei.hiclass.classroom.ui.tool.ToolMenuManager;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 屏幕共享辅助类
 *
 */
public class ShareScreenAndCameraHelper {
    private static final String TAG = "ShareScreenAndCameraHelper";

    private static final Object INSTANCE_LOCK = new Object();

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile ShareScreenAndCameraHelper instance;

    /**
     * Written only through setSharing, which stopCameraShare calls with true; read through
     * isSharing.
     */
    private boolean sharing = false;

    /**
     * One-shot latch armed by initExtCameraLatch, released by countDownExtCameraLatch and waited
     * on for at most 2000 ms by awaitExtCameraLatch.
     */
    private volatile CountDownLatch extCameraLatch;

    /**
     * Same pattern as extCameraLatch, with a 3000 ms wait; volatile so a waiter on another thread
     * sees the latch installed by init.
     */
    private volatile CountDownLatch extCameraAvailableLatch;

    /**
     * At most one dialog is held here; dismissConfirmDialog always resets it to null, so the next
     * showConfirmDialog builds a new one.
     */
    private AlertDialog confirmDialog;

    /**
     * Resolves the dialog theme by resource name when the helper is created. If the name is not
     * found, getIdentifier returns 0 and the builder falls back to the context's default alert
     * theme.
     */
    private int dialogTheme =
            ApplicationUtil.getApplication().getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert",
                    null, null);

    private ShareScreenAndCameraHelper() {
    }

    private void handleAcceptCameraShare() {
        Logger.debug(TAG, "Received AcceptCameraShare");
        // A camera-share accept from the peer is handled by stopping the current share and
        // recording through the activity proxy.
        RemoteAssistantMainActivityProxy.getInstance().stopShareAndRecord();
    }

    private void handleAcceptScreenShare() {
        Logger.debug(TAG, "Received AcceptScreenShare");
        ScreenShareManager.getInstance().openScreenShare(false);
        ShareReport.getInstance().reportShareStartDelay();
    }

    private void handleRejectCameraShare() {
        Logger.debug(TAG, "Received RejectCameraShare");
        // Reports a failed share start before finishing the pending camera action (id 3) and
        // telling the user.
        ShareReport.getInstance().reportStartShare(992200024, false, 2101);
        Logger.info(TAG, "reject camera screen share");
        ActionFactory.getInstance().getAction(3).ifPresent(ActionHandler::finishAction);
        // The toast text is formatted with the remote communication id, so the user sees who
        // declined.
        ToastUtils.showShortToast(
                ApplicationUtil.getApplication().getResources().getString(R.string.screen_share_reject,
                        UserRoleManager.getInstance().getRemoteCommId()));
        ShareReport.getInstance().reportShareStartDelay();
    }

    private void handleRejectScreenShare() {
        Logger.debug(TAG, "Received RejectScreenShare");
        // Screen-share rejection finishes action 1, while camera rejection finishes action 3.
        ActionFactory.getInstance().getAction(1).ifPresent(ActionHandler::finishAction);
        ToastUtils.showShortToast(
                ApplicationUtil.getApplication().getResources().getString(R.string.screen_share_reject,
                        UserRoleManager.getInstance().getRemoteCommId()));
        ShareReport.getInstance().reportShareStartDelay();
    }

    private void handleRequestCameraShare() {
        Logger.debug(TAG, "Received RequestCameraShare");
        RemoteAssistantMainActivityProxy.getInstance().pauseCameraShare();
    }

    private void handleRequestScreenShare() {
        Logger.debug(TAG, "Received RequestScreenShare");
        // Runs the accept-or-reject decision through UiThreadUtils on the UI thread instead of on
        // the thread that delivered the command.
        UiThreadUtils.runOnUiThread(() -> {
            adminRoleSubShareOrNot();
        });
    }

    private void sendRejectCameraShareRequest() {
        Logger.debug(TAG, "rejectCameraShareRequest");
        CommandFactory.getMessageManager().sendCommand(CommandConstant.ShareCamera.Code.RejectCameraShare);
    }

    private void sendRejectScreenShareRequest() {
        Logger.debug(TAG, "rejectScreenShareRequest");
        CommandFactory.getMessageManager().sendCommand(CommandConstant.ShareScreen.Code.RejectScreenShare);
    }

    private void sendRequestCameraShare() {
        Logger.debug(TAG, "requestCameraShare");
        CommandFactory.getMessageManager().sendCommand(CommandConstant.ShareCamera.Code.RequestCameraShare);
    }

    private void sendAgreeCameraShareRequest() {
        Logger.debug(TAG, "agreeCameraShareRequest");
        CommandFactory.getMessageManager().sendCommand(CommandConstant.ShareCamera.Code.AcceptCameraShare);
    }

    private void sendAgreeScreenShareRequest() {
        Logger.debug(TAG, "agreeScreenShareRequest");
        CommandFactory.getMessageManager().sendCommand(CommandConstant.ShareScreen.Code.AcceptScreenShare);
    }

    /**
     * 获取实例
     *
     * @return ShareScreenAndCameraHelper
     */
    public static ShareScreenAndCameraHelper getInstance() {
        if (instance == null) {
            synchronized (INSTANCE_LOCK) {
                if (instance == null) {
                    instance = new ShareScreenAndCameraHelper();
                }
            }
        }

        return instance;
    }

    private void registerCameraShareCommands() {
        // Each addOnCommandReceived returns the manager so the three camera codes are chained;
        // each code is routed to its own handle method.
        CommandFactory.getMessageManager()
                .addOnCommandReceived(CommandConstant.ShareCamera.Code.RequestCameraShare, new CommandManager.OnCommandCodeReceived() {
                    @Override
                    public void onCmdReceived(String msgText) {
                        ShareScreenAndCameraHelper.this.handleRequestCameraShare();
                    }
                })
                .addOnCommandReceived(CommandConstant.ShareCamera.Code.AcceptCameraShare, new CommandManager.OnCommandCodeReceived() {
                    @Override
                    public void onCmdReceived(String msgText) {
                        ShareScreenAndCameraHelper.this.handleAcceptCameraShare();
                    }
                })
                .addOnCommandReceived(CommandConstant.ShareCamera.Code.RejectCameraShare, new CommandManager.OnCommandCodeReceived() {
                    @Override
                    public void onCmdReceived(String msgText) {
                        ShareScreenAndCameraHelper.this.handleRejectCameraShare();
                    }
                });
    }

    private void registerScreenShareCommands() {
        CommandFactory.getMessageManager()
                .addOnCommandReceived(CommandConstant.ShareScreen.Code.RequestScreenShare, new CommandManager.OnCommandCodeReceived() {
                    @Override
                    public void onCmdReceived(String msgText) {
                        ShareScreenAndCameraHelper.this.handleRequestScreenShare();
                    }
                })
                .addOnCommandReceived(CommandConstant.ShareScreen.Code.AcceptScreenShare, new CommandManager.OnCommandCodeReceived() {
                    @Override
                    public void onCmdReceived(String msgText) {
                        ShareScreenAndCameraHelper.this.handleAcceptScreenShare();
                    }
                })
                .addOnCommandReceived(CommandConstant.ShareScreen.Code.RejectScreenShare, new CommandManager.OnCommandCodeReceived() {
                    @Override
                    public void onCmdReceived(String msgText) {
                        ShareScreenAndCameraHelper.this.handleRejectScreenShare();
                    }
                });
    }

    /**
     * 清除共享弹窗
     */
    public void clearShareDialog() {
        dismissConfirmDialog();
    }

    /**
     * clear share dialog state
     */
    public void clearShareDialogState() {
        dismissConfirmDialog();
    }

    /**
     * 通知外接摄像头可用
     */
    public void countDownExtCameraAvailableLatch() {
        Logger.debug(TAG, "countDownExtCameraAvailableLatch");

        if (null == extCameraAvailableLatch) {
            Logger.debug(TAG, "countDownExtCameraAvailableLatch. mExtCameraAvaliableLatch is null");
            return;
        }
        extCameraAvailableLatch.countDown();
    }

    /**
     * 通知外接摄像头准备好了
     */
    public void countDownExtCameraLatch() {
        Logger.debug(TAG, "countDownExtCameraLatch");

        if (null == extCameraLatch) {
            Logger.debug(TAG, "countDownExtCameraLatch. mExtCameraLatch is null");
            return;
        }
        extCameraLatch.countDown();
    }

    /**
     * 初始化外接摄像头信息
     */
    public void initExtCameraAvailableLatch() {
        Logger.debug(TAG, "initExtCameraAvailableLatch");
        extCameraAvailableLatch = new CountDownLatch(1);
    }

    /**
     * 初始化外接摄像头CountDownLatch信息
     */
    public void initExtCameraLatch() {
        Logger.debug(TAG, "initExtCameraLatch");
        extCameraLatch = new CountDownLatch(1);
    }

    /**
     * 注册回调函数
     */
    public void registerCommandHandlers() {
        registerScreenShareCommands();
        registerCameraShareCommands();
    }

    /**
     * 判断是否正在共享中
     *
     * @return true 正在共享
     */
    public boolean isSharing() {
        return sharing;
    }

    /**
     * 请求共享
     */
    public void requestShare() {
        Logger.debug(TAG, "requestShare");
        CommandFactory.getMessageManager().sendCommand(CommandConstant.ShareScreen.Code.RequestScreenShare);
    }

    /**
     * 应答摄像头共享请求
     */
    public void responseCameraShareRequest() {
        // Whatever setAndGetStartShared returns decides the reply: true sends a camera-share
        // reject to the peer, false sends an accept.
        boolean isStartShared = UserRoleManager.getInstance().setAndGetStartShared();
        Logger.debug(TAG, "responseCameraShareRequest::isStartShared: {0}", isStartShared);
        if (isStartShared) {
            sendRejectCameraShareRequest();
        } else {
            sendAgreeCameraShareRequest();
        }
    }

    /**
     * 同意或拒绝共享请求
     */
    public void adminRoleSubShareOrNot() {
        // Same rule as responseCameraShareRequest but for screen sharing; reached from an incoming
        // screen-share request on the UI thread.
        boolean isStartShared = UserRoleManager.getInstance().setAndGetStartShared();
        Logger.debug(TAG, "adminRoleSubShareOrNot::isStartShared: {0}", isStartShared);
        if (isStartShared) {
            sendRejectScreenShareRequest();
        } else {
            sendAgreeScreenShareRequest();
        }
    }

    /**
     * stop share camera
     */
    public void stopCameraShare() {
        // Disables the share icon first, then sets the sharing flag, cancels and resets the
        // external camera manager, and finally posts the stopCameraShare event.
        ToolMenuManager.getInstance().updateShareIconDisable();
        Logger.info(TAG, "ShareScreenAndCameraHelper->stopCameraShare");
        setSharing(true);
        ExtendCameraShareManager.getInstance().cancelAndReset();
        EventBus.getDefault().post(new KeyValue("stopCameraShare"));
    }

    /**
     * stop popup camera share
     */
    public void stopPopupCameraShare() {
        Logger.info(TAG, "ShareScreenAndCameraHelper->stopPopupCameraShare ");
        ToolMenuManager.getInstance().updateShareIconDisable();
        EventBus.getDefault().post(new KeyValue("stopPopupCameraShare"));
    }

    /**
     * 停止共享
     */
    public void stopShare() {
        ToolMenuManager.getInstance().updateShareIconDisable();
        Logger.info(TAG, "ShareScreenAndCameraHelper->stopShare");
        EventBus.getDefault().post(new KeyValue("stopShare"));
    }

    /**
     * show confirm share dialog
     *
     * @param shareTag share tag
     */
    public void showConfirmShareDialog(String shareTag) {
        Logger.info(TAG, "enter showConfirmShareDialog");

        // The yes action posts the share tag itself as the event key, so subscribers receive the
        // same tag that was passed in.
        Runnable notifyAction = () -> EventBus.getDefault().post(new KeyValue(shareTag));
        // Only the pop-up camera tag finishes action 5 on cancel; every other tag finishes action
        // 3.
        if ("start_share_pop_up_camera".equals(shareTag)) {
            showConfirmDialog(notifyAction,
                    () -> ActionFactory.getInstance().getAction(5).ifPresent(ActionHandler::finishAction));
        } else {
            showConfirmDialog(notifyAction,
                    () -> ActionFactory.getInstance().getAction(3).ifPresent(ActionHandler::finishAction));
        }

        Logger.debug(TAG, "exit showConfirmShareDialog");
    }

    /**
     * camera share
     */
    public void startCameraShare() {
        Logger.info(TAG, "enter cameraShare");

        // Any open confirmation dialog is closed before the share is started.
        hideConfirmDialog();

        int shareRole = UserRoleManager.getInstance().getShareRole();

        Logger.debug(TAG, "confirm start ext camera share. shareRole: {0}", shareRole);
        ShareReport.getInstance().clickShareButton(992200024, shareRole);

        // An open whiteboard aborts the camera share: the failure is reported, action 3 is
        // finished and no event or command is sent.
        if (ShareUtils.checkWhiteboardOpened()) {
            ShareReport.getInstance().reportStartShare(992200024, false, 2103);
            ActionFactory.getInstance().getAction(3).ifPresent(ActionHandler::finishAction);
            return;
        }

        // 管理员无需申请权限
        if (shareRole == 1 || UserRoleManager.getInstance().isAdminRole()) {
            EventBus.getDefault().post(new KeyValue("start_share_ext_camera"));
            ShareReport.getInstance().reportShareStartDelay();
        } else {
            sendRequestCameraShare();
        }

        Logger.debug(TAG, "exit cameraShare");
    }

    /**
     * reset screen share state
     */
    public void resetShareState() {
        // Every call here ends in dismissConfirmDialog; after the first one the field is null, so
        // the rest do nothing.
        clearShareDialogState();
        hideConfirmDialog();
        clearShareDialog();
        dismissConfirmDialog();
    }

    /**
     * hide confirm share dialog
     */
    public void hideConfirmDialog() {
        dismissConfirmDialog();
    }

    /**
     * dismiss confirm dialog
     */
    public void dismissConfirmDialog() {
        // Dismisses only a dialog that is showing, but clears the reference in every case so a
        // hidden dialog is also dropped.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        confirmDialog = null;
    }

    /**
     * 等待外接摄像头信息
     */
    public void awaitExtCameraLatch() {
        Logger.debug(TAG, "awaitExtCameraLatch");

        if (null == extCameraLatch) {
            Logger.debug(TAG, "awaitExtCameraLatch. mExtCameraLatch is null");
            return;
        }

        try {
            // The result of the wait is ignored, so the caller continues the same way after a
            // count-down or after the 2000 ms timeout.
            extCameraLatch.await(2000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Logger.debug(TAG, "awaitExtCameraLatch. await mExtCameraLatch fail");
        }
    }

    /**
     * Builds the confirmation dialog with a start and a cancel button, wiring yesAction and
     * noAction to them.
     */
    private void showConfirmDialog(final Runnable yesAction, final Runnable noAction) {
        Logger.debug(TAG, "show dialog.");

        // Judge whether the dialogue is displayed. If it is displayed, return it directly.
        if (null != confirmDialog && confirmDialog.isShowing()) {
            Logger.debug(TAG, "confirm share dialog is showing");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ApplicationUtil.getApplication(), dialogTheme)
                .setTitle(R.string.screen_share_prompt_title)
                .setMessage(R.string.screen_share_prompt_detail)
                .setPositiveButton(R.string.screen_share_prompt_start, (dialog, which) -> {
                    // The dialog state is cleared before the whiteboard check. If a whiteboard
                    // opened while the dialog was up, neither yesAction nor noAction runs.
                    clearShareDialogState();
                    if (ShareUtils.checkWhiteboardOpened()) {
                        return;
                    }
                    yesAction.run();
                })
                .setNegativeButton(R.string.screen_share_prompt_cancel, (dialog, which) -> {
                    clearShareDialogState();
                    noAction.run();
                });

        // Not cancelable, so only the two buttons close it, and one of the two actions runs
        // (subject to the whiteboard check).
        builder.setCancelable(false);

        // Stored in the field so later calls can detect a showing dialog and dismiss it.
        confirmDialog = builder.create();
        AppCommonUtils.setDialogNotCancelable(confirmDialog);
    }

    /**
     * 显示请求困难提示
     *
     * @param agreeAction 同意的action
     */
    public void showRequestDifficultDialog(final Runnable agreeAction) {
        // Delegates to ScreenCapturePermissionUtil with the given agree action and the value 1.
        ScreenCapturePermissionUtil.requestPermission(agreeAction, 1);
        Logger.debug(TAG, "exit showRequestDifficultDialog");
    }

    /**
     * 等待外接摄像头信息
     */
    public void awaitExtCameraAvailableLatch() {
        Logger.debug(TAG, "awaitExtCameraAvailableLatch");

        if (null == extCameraAvailableLatch) {
            Logger.debug(TAG, "awaitExtCameraAvailableLatch. mExtCameraAvaliableLatch is null");
            return;
        }

        Logger.debug(TAG, "mExtCameraAvaliableLatch.getCount() is {0}", extCameraAvailableLatch.getCount());

        try {
            // Waits at most 3000 ms; the result is ignored, and an interruption is only logged.
            extCameraAvailableLatch.await(3000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Logger.debug(TAG, "awaitOpenExtCameraLatch. await mExtCameraAvaliableLatch fail");
        }
    }

    /**
     * The only writer of the sharing flag.
     */
    public void setSharing(boolean sharing) {
        this.sharing = sharing;
    }
}
