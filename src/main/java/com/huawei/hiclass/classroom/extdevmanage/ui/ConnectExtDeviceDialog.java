/*
 * Manages two dialogs that share one inflated content view and are never left open together. The
 * first is a "connecting" dialog with a visible progress bar and one neutral button. The second is
 * a two-button dialog reused for the set-default, set-current and connection-failed prompts, which
 * differ only in their message. Each public show method first dismisses the other dialog. If its
 * own dialog is already showing, it rewrites the message, progress visibility and buttons in
 * place. Otherwise it detaches the shared view from its old parent and builds a fresh dialog
 * around it.
 */
package com.huawei.hiclass.classroom.extdevmanage.ui;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.common.utils.AppCommonUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * the dialog when connect external device
 */
public class ConnectExtDeviceDialog {
    private static final String TAG = "ConnectExtDeviceDialog";

    /**
     * Resolved once, when the class loads, by looking up the style by name; getIdentifier returns
     * 0 when no such style exists.
     */
    private static final int dialogTheme = ApplicationUtil.getApplication().getResources()
        .getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
    private HwProgressBar progressBar;
    private HwTextView messageView;
    /**
     * The single view used by both dialogs; it is inflated once in the constructor and moved from
     * one dialog to the next.
     */
    private View contentView;
    /**
     * Non-null only between creation and dismissal; dismissConnectingDialog sets it back to null.
     */
    private AlertDialog connectingDialog;
    private AlertDialog setDefaultDialog;
    private Context context;

    /**
     * constructor
     *
     * @param context the context info
     */
    public ConnectExtDeviceDialog(@NonNull Context context) {
        this.context = context;
        initViews();
    }

    /**
     * Sets the message and shows the progress bar on the shared view before attaching it, so the
     * dialog opens with the right content.
     */
    private void createConnectingDialog(String leftString, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, dialogTheme);
        messageView.setText(R.string.connecting_external_device);
        progressBar.setVisibility(View.VISIBLE);
        builder.setView(contentView);
        builder.setNeutralButton(leftString, onClickListener);
        // Stored before showing so that isConnectingDialogShowing and later updates can find this
        // dialog.
        this.connectingDialog = builder.create();
        showDialog(connectingDialog);
    }

    /**
     * Does nothing unless the dialog is currently showing; otherwise it frees the shared view
     * first so the next builder can attach it.
     */
    private void dismissConnectingDialog() {
        if (isConnectingDialogShowing()) {
            detachContentView();
            this.connectingDialog.dismiss();
            this.connectingDialog = null;
        }
    }

    private void dismissSetDefaultDialog() {
        if (isSetDefaultDialogShowing()) {
            detachContentView();
            this.setDefaultDialog.dismiss();
            this.setDefaultDialog = null;
        }
    }

    private void initViews() {
        // Inflated without a parent, so the view has no parent until a dialog takes it in setView.
        this.contentView = LayoutInflater.from(context).inflate(R.layout.layout_connect_ext_device, null);
        this.progressBar = contentView.findViewById(R.id.progress_bar);
        this.messageView = contentView.findViewById(R.id.message_shown_view);
    }

    /**
     * True when the dialog was given the Application itself rather than another kind of Context;
     * showDialog branches on this.
     */
    private boolean isApplicationContext() {
        return (context instanceof Application);
    }

    private boolean isConnectingDialogShowing() {
        return (this.connectingDialog != null && this.connectingDialog.isShowing());
    }

    private boolean isSetDefaultDialogShowing() {
        return (this.setDefaultDialog != null && this.setDefaultDialog.isShowing());
    }

    /**
     * A View can have only one parent, and Android rejects adding a view that already has one.
     * Removing all children of its current container frees contentView before another dialog uses
     * it.
     */
    private void detachContentView() {
        if (contentView == null) {
            return;
        } else if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeAllViews();
        }
    }

    /**
     * show connecting dialog
     *
     * @param leftString      left button text
     * @param onClickListener left button click listener
     */
    public void showOnConnecting(String leftString, DialogInterface.OnClickListener onClickListener) {
        Logger.debug(TAG, "showOnConnecting");
        dismissSetDefaultDialog();
        // Update in place: setButton rebinds the neutral button's listener, and the label is also
        // written directly to the Button widget already on screen.
        if (isConnectingDialogShowing()) {
            this.messageView.setText(R.string.connecting_external_device);
            this.progressBar.setVisibility(View.VISIBLE);
            this.connectingDialog.setButton(Dialog.BUTTON_NEUTRAL, leftString, onClickListener);
            this.connectingDialog.getButton(Dialog.BUTTON_NEUTRAL).setText(leftString);
        } else {
            // Clears any parent left over from an earlier dialog before a new builder attaches the
            // view.
            detachContentView();
            createConnectingDialog(leftString, onClickListener);
        }
    }

    /**
     * show set default dialog
     *
     * @param leftString       left button text
     * @param leftButtonListener  left button click listener
     * @param rightString      right button text
     * @param rightButtonListener right button click listener
     */
    public void showOnSetDefaultExtDevice(String leftString,
                                          DialogInterface.OnClickListener leftButtonListener,
                                          String rightString,
                                          DialogInterface.OnClickListener rightButtonListener) {
        Logger.debug(TAG, "showOnSetDefaultExtDevice");
        // Closes the connecting dialog first, so only the two-button dialog can be on screen
        // afterwards.
        dismissConnectingDialog();
        if (isSetDefaultDialogShowing()) {
            updateSetDefaultDialog(leftString, leftButtonListener, rightString, rightButtonListener, R.string.set_connected_device_as_default_message);
        } else {
            detachContentView();
            createSetDefaultDialog(leftString, leftButtonListener, rightString, rightButtonListener, R.string.set_connected_device_as_default_message);
        }
    }

    /**
     * update the set device dialog
     *
     * @param leftString       left button text
     * @param leftButtonListener  left button click listener
     * @param rightString      right button text
     * @param rightButtonListener right button click listener
     * @param message          the message shown
     */
    private void updateSetDefaultDialog(String leftString,
                                        DialogInterface.OnClickListener leftButtonListener,
                                        String rightString,
                                        DialogInterface.OnClickListener rightButtonListener, int message) {
        // Mirrors createSetDefaultDialog for a dialog that is already shown: the progress bar is
        // hidden, and each button gets its listener through setButton plus its label on the live
        // widget.
        this.messageView.setText(message);
        this.progressBar.setVisibility(View.GONE);
        this.setDefaultDialog.setButton(Dialog.BUTTON_NEGATIVE, leftString, leftButtonListener);
        this.setDefaultDialog.setButton(Dialog.BUTTON_POSITIVE, rightString, rightButtonListener);
        this.setDefaultDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(leftString);
        this.setDefaultDialog.getButton(Dialog.BUTTON_POSITIVE).setText(rightString);
    }

    /**
     * A null dialog is ignored. In the Application-context case the dialog is handed to
     * AppCommonUtils.setDialogNotCancelable, and show is not called here. Otherwise the dialog is
     * made non-cancelable, including touches outside it, and then shown.
     */
    private void showDialog(AlertDialog dialog) {
        if (dialog == null) {
            return;
        }
        if (isApplicationContext()) {
            AppCommonUtils.setDialogNotCancelable(dialog);
        } else {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * show set current dialog
     *
     * @param leftString       left button text
     * @param leftButtonListener  left button click listener
     * @param rightString      right button text
     * @param rightButtonListener right button click listener
     */
    public void showOnSetCurrentExtDevice(String leftString,
                                          DialogInterface.OnClickListener leftButtonListener,
                                          String rightString,
                                          DialogInterface.OnClickListener rightButtonListener) {
        Logger.debug(TAG, "showOnSetCurrentExtDevice");
        dismissConnectingDialog();
        // Reuses the same setDefaultDialog instance as the set-default prompt; only the message
        // resource differs.
        if (isSetDefaultDialogShowing()) {
            updateSetDefaultDialog(leftString, leftButtonListener, rightString, rightButtonListener, R.string.set_connected_device_as_current_message);
        } else {
            detachContentView();
            createSetDefaultDialog(leftString, leftButtonListener, rightString, rightButtonListener, R.string.set_connected_device_as_current_message);
        }
    }

    /**
     * dismiss the dialog that has already shown
     */
    public void dismissDialog() {
        // Closes whichever of the two dialogs is showing; does nothing when neither is.
        Logger.debug(TAG, "dismissDialog");
        dismissConnectingDialog();
        dismissSetDefaultDialog();
    }

    private void createSetDefaultDialog(String leftString,
                                        DialogInterface.OnClickListener leftButtonListener,
                                        String rightString,
                                        DialogInterface.OnClickListener rightButtonListener, int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, dialogTheme);
        this.messageView.setText(message);
        this.progressBar.setVisibility(View.GONE);
        builder.setView(contentView);
        // The right string goes to the positive button and the left string to the negative button,
        // matching the mapping in updateSetDefaultDialog.
        builder.setPositiveButton(rightString, rightButtonListener);
        builder.setNegativeButton(leftString, leftButtonListener);
        this.setDefaultDialog = builder.create();
        showDialog(this.setDefaultDialog);
    }

    /**
     * judge if the dialog is showing
     *
     * @return return true if showing
     */
    public boolean isDialogShowing() {
        // Counts only dialogs whose isShowing is true; a dialog that was created but never shown
        // reports false.
        return isConnectingDialogShowing() || isSetDefaultDialogShowing();
    }

    /**
     * show the connect fail dialog
     *
     * @param leftString       left button text
     * @param leftButtonListener  left button click listener
     * @param rightString      right button text
     * @param rightButtonListener right button click listener
     */
    public void showOnConnectFail(String leftString,
                                  DialogInterface.OnClickListener leftButtonListener,
                                  String rightString,
                                  DialogInterface.OnClickListener rightButtonListener) {
        Logger.debug(TAG, "showOnConnectFail");
        dismissConnectingDialog();
        // A connection failure reuses the two-button dialog, replacing its message and buttons if
        // it is already open.
        if (isSetDefaultDialogShowing()) {
            updateSetDefaultDialog(leftString, leftButtonListener, rightString, rightButtonListener, R.string.connect_external_device_failed);
        } else {
            detachContentView();
            createSetDefaultDialog(leftString, leftButtonListener, rightString, rightButtonListener, R.string.connect_external_device_failed);
        }
    }
}
