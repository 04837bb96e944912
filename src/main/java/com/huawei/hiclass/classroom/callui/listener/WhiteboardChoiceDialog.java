/*
 * Shows a dialog for choosing between the current and the history whiteboard. On a menu change it
 * restarts the collapse timer, and stops there if RemoteAssistantToolUtils reports it stopped an
 * enabled whiteboard. Otherwise any dialog still showing is dismissed and a new one is built on
 * the UI thread. Each row collapses the toolbar, dismisses the dialog and posts the same event key
 * as the matching toolbar item.
 */
package com.huawei.hiclass.classroom.callui.listener;

import android.app.AlertDialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.huawei.hiclass.classroom.calltoolbar.CallUiManager;
import com.huawei.hiclass.classroom.common.utils.RemoteAssistantToolUtils;
import com.huawei.hiclass.classroom.core.WhiteboardManager;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.videocallshare.toolbar.entity.CallMenuItemEntity;
import com.huawei.hiclass.videocallshare.callback.MenuItemsCallback;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class WhiteboardChoiceDialog implements MenuItemsCallback {
    private HwImageView difficultIcon;

    private HwTextView difficultText;

    private RelativeLayout difficultLayout;

    private RelativeLayout historyLayout;

    /**
     * Only the most recent dialog is kept, so dismissDialog can close only that one.
     */
    private AlertDialog dialog;

    @Override
    public void onMenuItemsChanged(List<CallMenuItemEntity> list) {
        CallUiManager.getInstance().startCollapseTimer();
        if (RemoteAssistantToolUtils.getInstance().stopWhiteBoardIfEnabled()) {
            return;
        }

        // Runs on the caller's thread, while showDialog is posted to the UI thread.
        dismissDialog();
        UiThreadUtils.runOnUiThread(this::showDialog);
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The dialog uses the Application context, so its window is set to TYPE_APPLICATION_OVERLAY
     * before show.
     */
    private void showDialog() {
        Context context = ApplicationUtil.getApplication();
        int theme = context.getResources()
                .getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        dialog = new AlertDialog.Builder(context, theme).setView(2131558504)
                .setNegativeButton(2131821379, null).create();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        dialog.show();
        // The views are looked up after show because the dialog installs its content view only
        // once it is created.
        difficultLayout = dialog.findViewById(2131362921);
        difficultIcon = dialog.findViewById(2131362633);
        difficultText = dialog.findViewById(2131362422);
        historyLayout = dialog.findViewById(2131362925);

        // Text and icon change only when whiteboard content is loaded; otherwise the layout's own
        // values remain.
        if (WhiteboardManager.getInstance().isContentLoaded()) {
            updateDialogContent(2);
        }

        // Both rows dismiss the submenu and the dialog before posting, and neither restarts the
        // collapse timer.
        difficultLayout.setOnClickListener(view -> {
            CallUiManager.getInstance().collapseToolbar();
            dismissDialog();
            EventBus.getDefault().post(new KeyValue("click_difficult", null));
        });
        historyLayout.setOnClickListener(view -> {
            CallUiManager.getInstance().collapseToolbar();
            dismissDialog();
            EventBus.getDefault().post(new KeyValue("click_history_difficult", null));
        });
    }

    /**
     * State 2 picks the rich resources; any other value picks the other pair. The null check stops
     * the update when the views were not found.
     */
    private void updateDialogContent(int whiteboardState) {
        boolean isRich = whiteboardState == 2;
        int imageResource = isRich ? 2131231067 : 2131231095;
        int stringResource = isRich ? 2131820755 : 2131820813;
        if (difficultText == null || difficultIcon == null) {
            return;
        }

        difficultText.setText(ApplicationUtil.getApplication().getResources()
                .getString(stringResource));
        difficultIcon.setImageResource(imageResource);
    }
}
