/*
 * Drives the closing, saving and erasing of one whiteboard content through a chain of dialogs, and
 * removes that content from its container when a close finishes. close starts the flow: changed
 * content gets a save prompt, and unchanged content is closed at once. In the prompt, Save leads
 * to the naming dialog, whose onConfirm or onCancel ends the close, and Close ends it right away.
 * The closing flag lets only one close run at a time and makes the final removal and callback
 * happen once. Dialogs hidden by onHomePressed or by a new close are marked pending, and
 * showSavingWhiteBoardDialog brings one of them back.
 */
package com.huawei.hiclass.classroom.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.classroom.wbds.dlg.SavingDialog;
import com.huawei.hiclass.classroom.wbds.dlg.SavingDialogListener;
import com.huawei.hiclass.classroom.wbds.dlg.WhiteBoardSavingDialog;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardSharingRecord;
import com.huawei.hiclass.classroom.wbds.partialss.PartialScreenshotActivity;
import com.huawei.hiclass.classroom.wbds.util.DialogUtils;
import com.huawei.hiclass.classroom.whiteboard.container.WhiteboardContainer;
import com.huawei.hiclass.classroom.whiteboard.content.WhiteboardContent;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.common.utils.file.ProcessFlags;
import com.huawei.hiclass.persist.dao.EnContactInfoUtil;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

/**
 * 白板Content绑定的client内容状态处理
 *
 */
public class WhiteboardContentStateProcessor implements SavingDialogListener {
    /**
     * Set by close and cleared only by finishClose; while it is true, further close calls return
     * early.
     */
    private final AtomicBoolean closing = new AtomicBoolean(false);
    /**
     * This is the application context, not an activity, which is why the dialogs below are given
     * an overlay window type.
     */
    private final Context context;
    private final WhiteboardContent content;
    private final WhiteboardContainer container;
    private AlertDialog eraseAllDialog;  // 清除白板的dialog
    private AlertDialog savingDialog = null;  // 保存白板的dialog
    private SavingDialog namingDialog = null;  // 命名白板的dialog
    /**
     * Replaced on every accepted close and run by finishClose after the content has been removed.
     */
    private Runnable onClosed = null;
    /**
     * The three pending flags are set only when a dialog that is showing gets hidden by
     * dismissAllDialogs, and each is cleared when its dialog is shown again.
     */
    private boolean namingDialogPending;
    private boolean eraseDialogPending;  // 清除白板dialog是否需要重新显示
    private boolean savingDialogPending;  // 保存白板dialog是否需要重新显示

    public WhiteboardContentStateProcessor(WhiteboardContainer container, WhiteboardContent content) {
        this.container = container;
        this.content = content;
        context = ApplicationUtil.getApplication();
    }

    private void finishClose() {
        Logger.info("WhiteboardContentStateProcessor", "afterClosed::1");
        // compareAndSet turns this into a no-op unless a close is in progress, so the content is
        // removed and onClosed runs once even if several dialog callbacks reach this method.
        if (closing.compareAndSet(true, false)) {
            Logger.info("WhiteboardContentStateProcessor", "afterClosed::2");
            container.removeContent();
            if (onClosed != null) {
                onClosed.run();
            }
        }
    }

    private void dismissSavingDialog() {
        if (savingDialog != null && savingDialog.isShowing()) {
            savingDialog.dismiss();
            // Flagged so that showSavingWhiteBoardDialog can show this same dialog instance again
            // later.
            savingDialogPending = true;
        }
    }

    private void dismissAllDialogs() {
        dismissSavingDialog();
        dismissNamingDialog();
        dismissEraseAllDialog();
    }

    private void dismissEraseAllDialog() {
        if (eraseAllDialog != null && eraseAllDialog.isShowing()) {
            eraseAllDialog.dismiss();
            eraseDialogPending = true;
        }
    }

    private void dismissNamingDialog() {
        if (namingDialog != null && namingDialog.isShowing()) {
            // Hidden through setShown(false) instead of being dismissed, and flagged as pending.
            // Showing it again goes through showNamingDialog, which builds a new dialog.
            namingDialog.setShown(false);
            namingDialogPending = true;
        }
    }

    private AlertDialog createSavingDialog() {
        // Looks up a dialog theme by resource name. If the name does not resolve, getIdentifier
        // returns 0 and the builder uses the context's default alert dialog theme.
        int dialogStyle = context.getResources().getIdentifier(
                "androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        AlertDialog dialog = new AlertDialog.Builder(context, dialogStyle)
                .setMessage(R.string.wbdshare_msg_cfm_save_rwb)
                .setCancelable(false)
                .setPositiveButton(R.string.wbdshare_btn_save, (buttonDialog, id) -> {
                    buttonDialog.dismiss();
                    // A true result ends the close without saving. Otherwise the user is asked for
                    // a name, and the close finishes in onConfirm or onCancel.
                    if (ProcessFlags.checkDiskAndToast()) {
                        finishClose();
                    } else {
                        showNamingDialog();
                    }
                })
                .setNegativeButton(R.string.wbdshare_btn_close, (buttonDialog, id) -> {
                    buttonDialog.dismiss();
                    finishClose();
                }).create();
        // The overlay window type lets this dialog show from the application context, which has no
        // activity window token.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        return dialog;
    }

    /**
     * 关闭当前白板内容
     *
     * @param message 保存提示消息
     * @param onClosed closed之后的回调
     */
    public void close(String message, Runnable onClosed) {
        // getAndSet claims the close atomically, so two quick calls cannot both start the save
        // flow.
        if (closing.getAndSet(true)) {
            Logger.warn("WhiteboardContentStateProcessor", "close::is doing.");
            return;
        }
        Logger.info("WhiteboardContentStateProcessor", "close::");
        // Any dialog still showing is hidden and marked pending before the save prompt replaces
        // it.
        dismissAllDialogs();
        this.onClosed = onClosed;
        PartialScreenshotActivity.release();
        if (content.isChanged()) {
            Logger.info("WhiteboardContentStateProcessor", "close::the content is changed and needs to be saved first.");
            showSaveDialog(message);
        } else {
            Logger.info("WhiteboardContentStateProcessor", "close::no change in content, close quickly.");
            finishClose();
        }
    }

    /**
     * 清空当前白板内容
     */
    public void showEraseAllDialog() {
        Logger.info("WhiteboardContentStateProcessor", "showEraseAllDialog: getContext {0}", context);
        // The dialog is built once and reused; later calls only show it again and clear the
        // pending flag.
        if (eraseAllDialog == null) {
            int dialogStyle = context.getResources().getIdentifier(
                    "androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
            eraseAllDialog = new AlertDialog.Builder(context, dialogStyle)
                    .setMessage(R.string.wbdshare_erase_all_hint)
                    .setPositiveButton(R.string.wbdshare_clear, (dialog, which) -> {
                        content.eraseAll();
                        dialog.dismiss();
                    })
                    .setCancelable(false)
                    .setNegativeButton(R.string.wbdshare_btn_cancel, (dialog, which) -> dialog.dismiss()).create();
            // The button colour is set in the show listener because getButton returns the buttons
            // only once the dialog has been shown.
            eraseAllDialog.setOnShowListener(dialog ->
                    eraseAllDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setTextColor(context.getColor(R.color.wbdshare_pureRed)));
            eraseAllDialog.setCanceledOnTouchOutside(false);
            Window eraseAllDialogWindow = eraseAllDialog.getWindow();
            // Without a window the dialog cannot appear, so the content is erased right away
            // without asking.
            if (eraseAllDialogWindow == null) {
                Logger.warn("WhiteboardContentStateProcessor",
                    "showEraseAllDialog: window is null can not show.");
                content.eraseAll();
                return;
            }
            eraseAllDialogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            eraseAllDialogWindow.addFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }
        eraseAllDialog.show();
        eraseDialogPending = false;
    }

    /**
     * 显示命名对话框
     */
    public void showNamingDialog() {
        // A new naming dialog is created on every call, so an older one that is still showing is
        // dismissed first.
        if (namingDialog != null && namingDialog.isShowing()) {
            namingDialog.dismiss();
        }
        namingDialog = new WhiteBoardSavingDialog(context, this, false);
        WhiteBoardSharingRecord record = content.getRecord();
        namingDialog.show();
        namingDialog.setRecord(record);
        namingDialogPending = false;
    }

    @Override
    public void onCancel() {
        Logger.info("WhiteboardContentStateProcessor", "onNamingCancel::");
        finishClose();
    }

    /**
     * 重新显示之前被关闭的对话框
     */
    public void showSavingWhiteBoardDialog() {
        // Only one dialog comes back per call, checked in this order: save prompt, naming dialog,
        // erase prompt. The naming dialog is rebuilt rather than reused.
        if (savingDialogPending && savingDialog != null) {
            DialogUtils.showDialog(savingDialog);
            savingDialogPending = false;
        } else if (namingDialogPending) {
            showNamingDialog();
        } else if (eraseDialogPending) {
            showEraseAllDialog();
        } else {
            Logger.info("WhiteboardContentStateProcessor", "don`t need showSavingWhiteBoardDialog.");
        }
    }

    private void showSaveDialog(String text) {
        if (savingDialog == null) {
            savingDialog = createSavingDialog();
        }
        // A blank message falls back to the default save question, which also replaces any custom
        // text left on the reused dialog by an earlier close.
        String message = StringUtils.isBlankString(text) ?
                context.getResources().getString(R.string.wbdshare_msg_cfm_save_rwb) : text;
        savingDialog.setMessage(message);
        DialogUtils.showDialog(savingDialog);
        savingDialogPending = false;
    }

    @Override
    public void onConfirm(String name, Set<Integer> categories) {
        // A blank or whitespace-only name falls back to the local user's display name. Categories
        // become a comma-joined list in the set's iteration order, for example {1, 3} gives "1,3",
        // and "0" is used when none are given.
        String toName = StringUtils.isBlankString(name) || name.trim().length() == 0 ?
                EnContactInfoUtil.getDisplayName(UserRoleManager.getInstance().getLocalCommId()) :
                name;
        String toCategory = (categories == null || categories.isEmpty()) ?
                String.valueOf(0) :
                categories.stream().map(String::valueOf).collect(Collectors.joining(","));
        content.save(toCategory, toName);
        ToastUtils.showShortToastRes(R.string.wbdshare_et_save_toast);
        // Ends the close after saving. If no close is in progress, the content is saved but stays
        // in its container.
        finishClose();
    }

    /**
     * 主屏按钮按下
     */
    public void onHomePressed() {
        Logger.info("WhiteboardContentStateProcessor", "onHomePressed::");
        // Dialogs are only hidden and marked pending here, so a later showSavingWhiteBoardDialog
        // can bring one back; the closing flag is left unchanged.
        dismissAllDialogs();
    }
}
