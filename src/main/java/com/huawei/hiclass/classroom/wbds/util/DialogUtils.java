/*
 * Builds the app's alert dialogs with a theme looked up by name, shows them, and offers small
 * helpers for their buttons and text input. showDialog sets FLAG_NOT_FOCUSABLE before show, and
 * the show listeners of the rename and whiteboard-name dialogs clear it again so the keyboard can
 * appear. The button helpers act only on a showing dialog, because AlertDialog creates its buttons
 * when it is first shown.
 */
package com.huawei.hiclass.classroom.wbds.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.util.SparseIntArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;

import java.util.Optional;

/**
 * 对话框工具类
 */
public class DialogUtils {
    private static final String TAG = "DialogUtils";

    /**
     * 创建白板分享记录删除对话框
     *
     * @param context 视图上下文
     * @param listener 按钮点击监听器
     * @param titleId 标题资源id
     * @return 返回AlertDialog
     */
    public static AlertDialog createDeleteDialog(@NonNull Context context,
        DialogInterface.OnClickListener listener, int titleId) {
        Logger.debug(TAG, "create whiteboard sharing record delete dialog");

        // 定义对话框
        int theme = ApplicationUtil.getApplication().getResources().getIdentifier(
            "androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        // getIdentifier above returns 0 when no such style exists, and a theme of 0 makes the
        // builder fall back to the context's default alert dialog theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, theme);
        builder.setTitle(titleId);
        builder.setMessage(R.string.wbdshare_delete_prompt);
        // Both buttons share one listener, which tells them apart by the which argument it
        // receives.
        builder.setPositiveButton(R.string.wbdshare_el_tv_del, listener);
        builder.setNegativeButton(R.string.wbdshare_btn_cancel, listener);
        final AlertDialog dialog = builder.create();
        // The positive button is coloured in the show listener because getButton returns null
        // until the dialog has been shown.
        dialog.setOnShowListener(dialog1 ->
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(dialog.getContext().getColor(R.color.wbdshare_pureRed)));
        return dialog;
    }

    /**
     * 创建封面重命名对话框
     *
     * @param context 视图上下文
     * @param view 对话框内容视图
     * @param listener 按钮点击监听器
     * @return 返回AlertDialog
     */
    public static Optional<AlertDialog> createRenameDialog(@NonNull Context context, @NonNull View view,
        DialogInterface.OnClickListener listener) {
        // The parameters are checked despite @NonNull, since the annotation is not enforced at run
        // time; any null gives an empty Optional.
        if (context == null || view == null || listener == null) {
            Logger.warn(TAG, "createRenameDialog null");
            return Optional.empty();
        }
        // 定义对话框
        int theme = ApplicationUtil.getApplication().getResources().getIdentifier(
            "androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        AlertDialog dialog = new AlertDialog.Builder(context, theme)
            .setTitle(R.string.picture_rename)
            .setView(view)
            .setPositiveButton(R.string.wbdshare_el_btn_confirm, listener)
            .setNegativeButton(R.string.wbdshare_btn_cancel, listener)
            .create();
        dialog.setOnShowListener(currentDialog -> {
            // 清除不可获取焦点的标志，使输入法可以弹出
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // 弹框显示时弹出键盘
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        });
        return Optional.ofNullable(dialog);
    }

    /**
     * 创建白板名称对话框
     *
     * @param context 视图上下文
     * @param view 对话框内容视图
     * @param listener 按钮点击监听器
     * @return 返回 AlertDialog
     */
    public static AlertDialog createWhiteboardNameDialog(@NonNull Context context,
        @NonNull View view, final DialogInterface.OnClickListener listener) {
        // 定义对话框
        int theme = ApplicationUtil.getApplication()
            .getResources()
            .getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        // setCancelable(false) stops the back key and outside taps from closing it, so only the
        // two buttons end it.
        AlertDialog dialog = new AlertDialog.Builder(context, theme)
            .setTitle(R.string.wbdshare_el_whiteboard_name)
            .setView(view)
            .setPositiveButton(R.string.wbdshare_el_btn_confirm, listener)
            .setNegativeButton(R.string.wbdshare_btn_cancel, listener)
            .setCancelable(false)
            .create();
        // 清除不可获取焦点的标志，使输入法可以弹出，并在弹框显示时弹出键盘
        dialog.setOnShowListener(currentDialog -> {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // ADJUST_RESIZE shrinks the window while the keyboard is up, keeping the input and the
            // buttons visible.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        });
        // Without an Activity there is no window token for a normal application window, so the
        // dialog becomes an overlay window, which Android allows only with the overlay permission.
        if (!(context instanceof Activity)) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        return dialog;
    }

    /**
     * 展示对话框
     *
     * @param dialog 待显示的对话框
     */
    public static void showDialog(AlertDialog dialog) {
        if (dialog != null) {
            // The flag is set before show; only the rename and name dialogs clear it, when their
            // show listeners run.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            ViewUtils.adjustWindowFullScreen(dialog.getWindow());
        }
    }

    /**
     * 对输入字符串的最大长度进行校验
     *
     * @param context 视图上下文
     * @param editable 待校验字符串
     * @param maxLength 输入框允许录入的最大长度
     */
    public static void validateTextLength(@NonNull Context context, Editable editable, int maxLength) {
        if (context == null || editable == null) {
            Logger.error(TAG, "context or editable is null");
            return;
        }
        // Example with maxLength 30: 29 characters only log, while 30 or more show the
        // 30-character hint toast.
        if (editable.length() < maxLength) {
            Logger.debug(TAG, "editable length: {0}", editable.length());
        } else {
            ToastUtils.showShortToastRes(maxLengthHint(maxLength));
        }
    }

    /**
     * Only 30 and 20 have a hint string; for any other maxLength, SparseIntArray.get returns its
     * default of 0.
     */
    private static int maxLengthHint(int maxLength) {
        SparseIntArray maxLengthPairs = new SparseIntArray();
        maxLengthPairs.put(30, R.string.wbdshare_et_max_length_hint);
        maxLengthPairs.put(20, R.string.hiclassroom_max_length_prompt);
        return maxLengthPairs.get(maxLength);
    }

    /**
     * AlertDialog对话框中的某个按钮
     *
     * @param dialog AlertDialog
     * @param which  DialogInterface.BUTTON_NEGATIVE/BUTTON_POSITIVE/BUTTON_NEUTRAL
     * @return 按钮
     */
    public static Optional<Button> getDialogButton(AlertDialog dialog, int which) {
        // A dialog that is not showing yields empty, since its buttons do not exist before the
        // first show.
        if (dialog != null && dialog.isShowing()) {
            return Optional.ofNullable(dialog.getButton(which));
        } else {
            return Optional.empty();
        }
    }

    /**
     * 设置对话框中的某个按钮的可用状态
     *
     * @param dialog AlertDialog
     * @param which  DialogInterface.BUTTON_NEGATIVE/BUTTON_POSITIVE/BUTTON_NEUTRAL
     * @param enabled true:可用。false:不可用
     */
    public static void setButtonEnabled(AlertDialog dialog, int which, boolean enabled) {
        if (dialog == null) {
            return;
        }
        // Nothing happens when the dialog is not showing or has no such button.
        getDialogButton(dialog, which).ifPresent(button -> button.setEnabled(enabled));
    }

    /**
     * 判断两个文本是否有差异
     *
     * @param oldText 旧值
     * @param newText 新值
     * @return 新值非空且与旧值不同时返回true
     */
    public static boolean isTextChanged(String oldText, String newText) {
        // Null input is rejected with an exception rather than treated as a change.
        if (oldText == null || newText == null) {
            throw new IllegalArgumentException("oldText or newText should not be null.");
        }
        // An empty new text never counts as a change: ("abc", "") gives false, ("abc", "abd") true
        // and ("abc", "abc") false.
        if (newText.length() == 0) {
            return false;
        }
        return !oldText.equals(newText);
    }
}
