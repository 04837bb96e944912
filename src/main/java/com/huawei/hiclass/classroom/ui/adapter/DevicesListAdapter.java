/*
 * Shows a contact's call devices as a RecyclerView list, where tapping a row starts a video call
 * to that device and a long press opens a popup for renaming it. Binding fills only rows whose
 * device flag is 3. Each such row gets click handlers that lead through onVideoIconClick to
 * connectDevice, and a touch listener that records the press point the long-press popup uses. The
 * popup's rename entry opens a dialog. The dialog, its name editor and the text watcher share the
 * dialog and nameEditText fields, and saveDeviceName reads them when the user confirms.
 * setContactInfo must be called before a tap can start a call; until then a tap only logs a
 * warning.
 */
package com.huawei.hiclass.classroom.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiclass.classroom.common.call.RemoteAssistantCallHelper;
import com.huawei.hiclass.classroom.common.utils.ContactInfoUtil;
import com.huawei.hiclass.classroom.contact.ContactUiHelper;
import com.huawei.hiclass.classroom.extdevmanage.ExtDevConfigureManager;
import com.huawei.hiclass.classroom.meeting.task.Task;
import com.huawei.hiclass.classroom.ui.view.ClickView;
import com.huawei.hiclass.classroom.wbds.dlg.NameEditText;
import com.huawei.hiclass.classroom.wbds.util.DialogUtils;
import com.huawei.hiclass.common.filter.MaxLengthInputFilter;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.ui.utils.ColumnSystemTool;
import com.huawei.hiclass.common.ui.utils.DensityUtils;
import com.huawei.hiclass.common.ui.utils.KeyBoardUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.persist.model.CallDevice;
import com.huawei.hiclass.persist.model.EnContactInfo;
import com.huawei.hiclass.videocallshare.call.VoipCallManager;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

/**
 * Devices List Adapter
 *
 */
public class DevicesListAdapter extends RecyclerView.Adapter {
    private static final String TAG = "DevicesListAdapter";

    /**
     * Held by reference, not copied; rows index straight into this list, so changes made by the
     * owner show up on the next bind.
     */
    private List<CallDevice> devices;

    /**
     * Contact whose devices are listed; while it is null, onVideoIconClick returns before running
     * the callback or dialling.
     */
    private EnContactInfo contactInfo;

    /**
     * Optional task run at the start of every call attempt that gets past the contact check.
     */
    private Task callback;

    private Context context;

    /**
     * Popup from the latest long press; each long press replaces it and dismissPopupWindow resets
     * it to null.
     */
    private PopupWindow popupWindow;

    /**
     * Rename dialog currently shown; the editor's text watcher toggles its positive button and
     * dismissDialog resets it to null.
     */
    private AlertDialog dialog;

    /**
     * Editor inside the most recent rename dialog; saveDeviceName reads the new name from it.
     */
    private NameEditText nameEditText;

    /**
     * Initialize it
     *
     * @param context Context
     * @param devices devices
     */
    public DevicesListAdapter(Context context, List<CallDevice> devices) {
        // Both arguments are required; a null for either throws IllegalArgumentException instead
        // of failing later during binding.
        if (context == null || devices == null) {
            throw new IllegalArgumentException("invalid argument");
        }
        this.context = context;
        this.devices = devices;
    }

    /**
     * Runs in a fixed order: callback, then the call number set from the contact's display name,
     * then the remote device query for the contact, and finally the connection to the chosen
     * device.
     */
    private void onVideoIconClick(CallDevice device) {
        if (contactInfo == null) {
            Logger.warn(TAG, "onVideoIconClick mEnContactInfo null");
            return;
        }
        if (callback != null) {
            callback.execute();
        }
        RemoteAssistantCallHelper.getInstance().setCallNumber(ContactUiHelper.getContactDisplayName(contactInfo));
        RemoteAssistantCallHelper.getInstance().queryRemoteCallDevice(contactInfo);
        // When external device configuration is enabled, the call is deferred: connectDevice runs
        // only from the configuration dialog's completion callback.
        if (ExtDevConfigureManager.getInstance().isEnabledForDevice()) {
            ExtDevConfigureManager.getInstance().showConfigureDialog(context, () -> connectDevice(device));
        } else {
            connectDevice(device);
        }
    }

    /**
     * Safe to call repeatedly; resetting the field makes the next long press build a fresh popup.
     */
    private void dismissPopupWindow() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
    }

    /**
     * On tablets the width is two twelfths of the screen width minus a dimension offset. For
     * example, 1200 px and an offset of 48 give (1152 * 2) / 12 = 192 px; multiplying before
     * dividing keeps the integer result exact. On other devices it is half of a four-column span.
     */
    private int getPopupWindowWidth(@NonNull Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        if (CommonUtils.isTablet()) {
            return (displayMetrics.widthPixels - DensityUtils.getDimensionOffset(context,
                2131166581)) * 2 / 12;
        } else {
            return ColumnSystemTool.getColumnWidth(this.context, 4) / 2;
        }
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions fall back to the default view type; otherwise the device type
        // becomes the view type.
        if (position < 0 || position >= devices.size()) {
            return super.getItemViewType(position);
        }
        return devices.get(position).getDeviceType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Rejects bad positions and foreign holders by logging instead of throwing, leaving the
        // row as it was.
        if (Objects.isNull(devices) || position < 0 || position >= devices.size()) {
            Logger.error(TAG, "invalid position：{0}", position);
            return;
        }
        if (!(viewHolder instanceof DevicesViewHolder)) {
            Logger.error(TAG, "holder instanceof DevicesViewHolder false");
            return;
        }
        bindViewHolder((DevicesViewHolder) viewHolder, position);
    }

    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(context).inflate(2131558493, viewGroup, false);
        return new DevicesViewHolder(view);
    }

    /**
     * Prefills the editor with the stored note name, caps input at 20 characters and opens the
     * keyboard. setText runs before the watcher is attached, so the prefill itself never toggles
     * the OK button.
     */
    private void setupNameEditor(String deviceComId, View view) {
        String noteName = ContactInfoUtil.getDeviceNoteName(deviceComId);
        nameEditText = view.findViewById(2131362219);
        nameEditText.setHint(2131820683);
        nameEditText.setText(noteName);
        nameEditText.setFilters(new InputFilter[]{new MaxLengthInputFilter(context, 20)});
        KeyBoardUtils.focusEditTextAndShowKeyboard(nameEditText);
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            // Enables OK only when the trimmed text differs from the note name captured at setup.
            // For example, stored "Tablet" and typed "Tablet " trim to the same string, so OK
            // stays disabled.
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null) {
                    Logger.error(TAG, "editable is null");
                    return;
                }
                DialogUtils.validateTextLength(context, editable, 20);
                DialogUtils.setButtonEnabled(dialog, DialogInterface.BUTTON_POSITIVE,
                    isNameChanged(noteName, editable.toString()));
            }
        });
    }

    public void setContactInfo(@NonNull EnContactInfo enContactInfo) {
        this.contactInfo = enContactInfo;
    }

    public static class DevicesViewHolder extends RecyclerView.ViewHolder {
        private View videoLayout;

        private View phoneLayout;

        private HwImageView icon;

        private HwTextView nameText;

        private ClickView callButton;

        private View divider;

        /**
         * Looks up every sub-view once per inflated row so binding does not repeat the searches.
         */
        DevicesViewHolder(@NonNull View itemView) {
            super(itemView);
            videoLayout = itemView.findViewById(2131362115);
            phoneLayout = itemView.findViewById(2131362126);
            icon = itemView.findViewById(2131362114);
            nameText = itemView.findViewById(2131362124);
            callButton = itemView.findViewById(2131362129);
            divider = itemView.findViewById(2131362118);
        }
    }

    private void bindViewHolder(DevicesViewHolder viewHolder, int position) {
        CallDevice device = devices.get(position);
        // Hides the divider under the last row only; INVISIBLE keeps its space, so row heights
        // stay equal.
        viewHolder.divider.setVisibility(position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
        // Only flag 3 devices get the video layout shown and their handlers bound; for other flags
        // nothing is changed here.
        if (device.getDeviceFlag() == 3) {
            viewHolder.phoneLayout.setVisibility(View.GONE);
            viewHolder.videoLayout.setVisibility(View.VISIBLE);
            bindDeviceActions(viewHolder, device);
        }
    }

    private void bindDeviceActions(DevicesViewHolder viewHolder, CallDevice device) {
        // The row shows the user's stored note name for the device, looked up by its com id.
        String noteName = ContactInfoUtil.getDeviceNoteName(device.getDeviceComId());
        viewHolder.nameText.setText(noteName);
        viewHolder.icon.setVisibility(View.GONE);
        viewHolder.callButton.setOnClickListener(view -> {
            Logger.info(TAG, "initPhoneList::click device call");
            onVideoIconClick(device);
        });
        viewHolder.videoLayout.setOnClickListener(view -> onVideoIconClick(device));
        // One Point per bind, shared by this row's touch and long-click listeners so the popup
        // opens where the finger went down.
        Point point = new Point();
        viewHolder.videoLayout.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Logger.info(TAG, "action down event.");
                point.x = (int) event.getX();
                point.y = (int) event.getY();
            }
            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                Logger.info(TAG, "action cancel event.");
                dismissPopupWindow();
            }
            // Returning false leaves the event unconsumed, so the click and long-click listeners
            // still fire.
            return false;
        });
        viewHolder.videoLayout.setOnLongClickListener(v -> {
            showDevicePopup(v, point.x, point.y, device.getDeviceComId());
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
    }

    /**
     * An empty name is saved when there is no editor or text. The contacts-change event is posted
     * before the note name is stored, and the full refresh makes every row re-read its name.
     */
    private void saveDeviceName(String itemComId) {
        String name = "";
        if (nameEditText != null && nameEditText.getText() != null) {
            name = nameEditText.getText().toString().trim();
        }
        EventBus.getDefault().post(new KeyValue("video_call_contacts_change"));
        ContactInfoUtil.saveDeviceNoteName(itemComId, name);
        notifyDataSetChanged();
    }

    /**
     * Builds a contact record for the single device, sets the VoIP media mode, then starts the
     * video call with it.
     */
    private void connectDevice(CallDevice device) {
        EnContactInfo contactInfo = RemoteAssistantCallHelper.getInstance().toContactInfo(device);
        VoipCallManager.getInstance().setMediaMode(11);
        RemoteAssistantCallHelper.getInstance().startCallByVideoClick(context, contactInfo);
    }

    /**
     * Hides one item of the popup layout, leaving the rename entry. The popup is shifted right by
     * the press x and lifted by the press y from the anchor's bottom edge.
     */
    private void showDevicePopup(View v, int x, int y, String deviceComId) {
        View contentView = LayoutInflater.from(context).inflate(2131558845, null);
        LinearLayout layout = contentView.findViewById(2131362707);
        layout.setVisibility(View.GONE);
        final int width = getPopupWindowWidth(this.context);
        // The final true makes the popup focusable, so it takes input until dismissed.
        popupWindow = new PopupWindow(contentView, width,
            ViewGroup.LayoutParams.WRAP_CONTENT, true);

        LinearLayout shareLayout = contentView.findViewById(2131362708);
        shareLayout.setOnClickListener(view -> {
            // Opens the dialog first, then closes the popup.
            showRenameDialog(deviceComId);
            dismissPopupWindow();
        });
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true); // outside touch cancellation
        popupWindow.setElevation(DensityUtils.getDimensionOffset(context, 2131166588));
        popupWindow.showAsDropDown(v, x, -y, 0);
    }

    /**
     * A blank com id aborts with a warning. Either button saves only on positive and then
     * dismisses; the dialog appears only if DialogUtils returns one.
     */
    private void showRenameDialog(String deviceComId) {
        if (StringUtils.isBlankString(deviceComId)) {
            Logger.warn(TAG, "deviceComId is null");
            return;
        }
        View view = LayoutInflater.from(context).inflate(2131558456, null);
        setupNameEditor(deviceComId, view);
        Optional<AlertDialog> optionalDialog = DialogUtils.createRenameDialog(context, view,
            (dialogInterface, index) -> {
                if (index == DialogInterface.BUTTON_POSITIVE) {
                    saveDeviceName(deviceComId);
                    Logger.debug(TAG, "DetailTeacher sure");
                } else {
                    Logger.debug(TAG, "DetailTeacher cancel");
                }
                dismissDialog();
            });
        if (optionalDialog.isPresent()) {
            dialog = optionalDialog.get();
            dialog.show();
            // Disabled after show, so OK stays off until the watcher sees a changed name.
            DialogUtils.setButtonEnabled(dialog, DialogInterface.BUTTON_POSITIVE, false);
        }
    }

    /**
     * Only the new name is trimmed; the stored name is compared as it is.
     */
    private boolean isNameChanged(String oldName, String newName) {
        return !StringUtils.isEqual(oldName, newName.trim());
    }

    /**
     * Idempotent; clearing the field drops the dialog once it is closed.
     */
    private void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    public void setCallback(Task callback) {
        this.callback = callback;
    }
}
