/*
 * Runs the admin-role handover between two call peers over the command channel. requestAdminApply
 * sends RequestAdmin; the peer receives it through the listeners installed by
 * registerCommandListeners, and only if its own admin role is 1 builds a non-cancelable
 * confirmation dialog on the UI thread. Accepting sends AcceptAdmin, while any other dismissal
 * sends RejectAdmin through the dialog's dismiss listener. The requester then takes admin role 1
 * or shows a rejection toast. The singleton's dialog reference and two click flags are shared by
 * the button handlers and that dismiss listener, so the flags must be set before the dialog is
 * dismissed.
 */
package com.huawei.hiclass.classroom.common.call;

import android.app.AlertDialog;

import com.huawei.hiclass.businessdelivery.command.CommandConstant;
import com.huawei.hiclass.businessdelivery.command.CommandFactory;
import com.huawei.hiclass.businessdelivery.command.CommandManager;
import com.huawei.hiclass.businessdelivery.report.ClassroomStatistics;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.common.utils.AppCommonUtils;
import com.huawei.hiclass.classroom.ui.tool.ToolMenuManager;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdminApplyHelper {
    /**
     * Guards lazy creation of the singleton in getInstance.
     */
    private static final Object LOCK = new Object();

    /**
     * Volatile so that a thread passing the unlocked null check sees a fully built instance.
     */
    private static volatile AdminApplyHelper instance;

    /**
     * Dialog from the latest showAdminDialog call; dismissDialog sets it back to null so the next
     * request builds a new one.
     */
    private AlertDialog confirmDialog;

    /**
     * Set by the accept button just before dismissing, so the dismiss listener knows the dismissal
     * is an acceptance and sends no rejection.
     */
    private AtomicBoolean acceptClicked = new AtomicBoolean(false);

    /**
     * Set when an already visible dialog is re-shown, so the dismiss caused by that re-show is not
     * taken as a rejection.
     */
    private AtomicBoolean rejectClicked = new AtomicBoolean(false);

    /**
     * Theme resource looked up by name once, when the instance is created; getIdentifier yields 0
     * if no such style exists.
     */
    private int dialogTheme = ApplicationUtil.getApplication().getResources()
        .getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);

    private AdminApplyHelper() {
    }

    public static AdminApplyHelper getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new AdminApplyHelper();
                }
            }
        }
        return instance;
    }

    private void onAcceptAdmin() {
        Logger.debug("AdminApplyHelper", "Receive AcceptAdmin.");
        // Role 1 is the value onRequestAdmin checks, so after an accept this device answers later
        // admin requests itself.
        UserRoleManager.getInstance().setAdminRole(1);
        ToolMenuManager.getInstance().changeIconStatus("click_admin", 2);
        ToastUtils.showShortToast(ApplicationUtil.getApplication().getResources().getString(R.string.apply_success));
    }

    private void onRejectAdmin() {
        Logger.debug("AdminApplyHelper", "Receive RejectAdmin.");
        ToastUtils.showLongToast(R.string.admin_reject_hint);
    }

    private void onRequestAdmin() {
        Logger.debug("AdminApplyHelper", "Receive RequestAdmin.");
        int adminRole = UserRoleManager.getInstance().getAdminRole();
        Logger.debug("AdminApplyHelper", "adminRole is : {0}", adminRole);
        // Peers that do not hold role 1 ignore the request, and the requester gets neither an
        // accept nor a reject.
        if (adminRole == 1) {
            UiThreadUtils.runOnUiThread(() -> AdminApplyHelper.getInstance().showAdminDialog());
        }
    }

    public void requestAdminApply() {
        Logger.debug("AdminApplyHelper", "requestAdminApply");
        CommandFactory.getMessageManager().sendCommand(CommandConstant.AdminApply.Code.RequestAdmin);
    }

    public void rejectAdminApply() {
        Logger.debug("AdminApplyHelper", "rejectAdminApply");
        CommandFactory.getMessageManager().sendCommand(CommandConstant.AdminApply.Code.RejectAdmin);
    }

    public void showAdminDialog() {
        // On a repeated request the visible dialog is dismissed and shown again; rejectClicked
        // makes the dismiss listener skip the rejection for that dismiss.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            Logger.debug("AdminApplyHelper", "accept dialog is showing");
            rejectClicked.set(true);
            confirmDialog.dismiss();
            confirmDialog.show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(ApplicationUtil.getApplication(), dialogTheme);
        builder.setTitle(String.format(Locale.ROOT,
            ApplicationUtil.getApplication().getResources().getString(R.string.ask_admin),
            UserRoleManager.getInstance().getRemoteCommId()));
        builder.setMessage(R.string.reject_admin);
        builder.setPositiveButton(R.string.accept, (dialogInterface, i) -> {
            ClassroomStatistics.reportRoomStatus(1);
            agreeAdminApply();
            org.greenrobot.eventbus.EventBus.getDefault()
                .post(new KeyValue("acceptAdminRequest"));
            acceptClicked.set(true);
            dismissDialog();
        });
        // Rejection is not sent here: dismissDialog triggers the dismiss listener, which finds
        // both flags false and reports status 2 and sends RejectAdmin.
        builder.setNegativeButton(R.string.reject, (dialogInterface, i) -> dismissDialog());
        builder.setOnDismissListener(d -> {
            Logger.debug("AdminApplyHelper",
                "AdminDialog dismiss listener ClickAcceptButton: {0}, isDismissOnDialogRedisplay : {1}",
                acceptClicked.get(), rejectClicked.get());
            // getAndSet clears a flag once it has been read, so a flag suppresses only one
            // dismissal.
            if (acceptClicked.getAndSet(false) || rejectClicked.getAndSet(false)) {
                return;
            }
            ClassroomStatistics.reportRoomStatus(2);
            rejectAdminApply();
        });
        // Clears any leftover re-show flag so that the first real dismissal of this new dialog is
        // treated as a rejection.
        rejectClicked.set(false);
        confirmDialog = builder.create();
        AppCommonUtils.setDialogNotCancelable(confirmDialog);
    }

    public void agreeAdminApply() {
        Logger.debug("AdminApplyHelper", "agreeAdminApply");
        CommandFactory.getMessageManager().sendCommand(CommandConstant.AdminApply.Code.AcceptAdmin);
    }

    public void registerCommandListeners() {
        CommandFactory.getMessageManager()
            .addOnCommandReceived(CommandConstant.AdminApply.Code.RequestAdmin, new CommandManager.OnCommandCodeReceived() {
                @Override
                public void onCmdReceived(String userId) {
                    onRequestAdmin();
                }
            })
            .addOnCommandReceived(CommandConstant.AdminApply.Code.AcceptAdmin, new CommandManager.OnCommandCodeReceived() {
                @Override
                public void onCmdReceived(String userId) {
                    onAcceptAdmin();
                }
            })
            .addOnCommandReceived(CommandConstant.AdminApply.Code.RejectAdmin, new CommandManager.OnCommandCodeReceived() {
                @Override
                public void onCmdReceived(String userId) {
                    onRejectAdmin();
                }
            });
    }

    /**
     * Drops the reference even when the dialog is not showing, so a stale dialog is never reused.
     */
    public void dismissDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        confirmDialog = null;
    }
}
