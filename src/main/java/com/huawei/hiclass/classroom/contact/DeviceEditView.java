/*
 * A row for editing one device's notes. The constructor inflates the layout and stores the
 * CallDevice and its position; initViews then wires the editor, and refreshViews fills the title,
 * hint and text. Every edit is written straight into the CallDevice as trimmed notes, reports
 * focus to the name listener, and enables or disables saving through the save listener.
 * isNotesChanged compares the editor text with the value loaded at refresh time. Both listeners
 * are set after construction, so the first fill does not reach them.
 */
package com.huawei.hiclass.classroom.contact;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.huawei.hiclass.classroom.common.utils.ContactInfoUtil;
import com.huawei.hiclass.common.filter.MaxLengthInputFilter;
import com.huawei.hiclass.common.ui.utils.KeyBoardUtils;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.persist.model.CallDevice;
import com.huawei.hiclass.student.R;
import com.huawei.uikit.hwedittext.widget.HwEditText;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.Locale;

/**
 * Provides a view for editing device notes (names).
 *
 */
public class DeviceEditView extends LinearLayout {

    private static final String TAG = "DeviceEditView";

    /**
     * Also used as the title placeholder when no device number is shown.
     */
    private static final String SPACE = " ";
    private static final String EMPTY_STRING = "";

    private CallDevice callDevice;
    /**
     * Value loaded by refreshViews: the device's notes, or its display name when the notes are
     * empty.
     */
    private String originalNotes;
    /**
     * Raw editor text, not trimmed; first set when refreshViews puts the loaded value into the
     * editor.
     */
    private String currentNotes;

    private int deviceIndex;
    private int deviceCount;
    /**
     * When true, the hint is the nickname, the indicator always shows, the divider hides, the
     * title carries no number, and input made only of spaces blocks saving.
     */
    private boolean nicknameRequired;

    private Context context;

    private HwImageView indicatorImage;
    private HwTextView titleView;
    private HwEditText notesEditor;
    private View divider;

    private OnDeviceNameFocusListener nameFocusListener;
    private OnDeviceSaveListener saveListener;

    private TextWatcher notesWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable == null) {
                Logger.error(TAG, "editable is null");
                return;
            }
            // replaceAll with " " removes only plain spaces, so tabs and other whitespace remain;
            // for example "  " becomes "" here.
            String deviceName = editable.toString().replaceAll(SPACE, EMPTY_STRING);
            currentNotes = editable.toString();
            if (callDevice != null) {
                // The device gets the trimmed text while currentNotes keeps it raw, so "ab "
                // counts as changed from "ab".
                callDevice.setDeviceNotes(currentNotes.trim());
            }
            if (nameFocusListener != null) {
                nameFocusListener.onNameFocusChanged(true);
            }
            if (saveListener == null) {
                return;
            }
            // Only non-empty input made purely of spaces can disable saving, and only when a
            // nickname is required: "  " disables it, while an empty field or "a b" enables it.
            if (editable.toString().length() > 0 && TextUtils.isEmpty(deviceName)) {
                if (nicknameRequired) {
                    Logger.warn(TAG, "nickName is null");
                    ToastUtils.showShortToast(getResources().getString(2131821063));
                    saveListener.onSaveEnabledChanged(false);
                    return;
                }
            }
            saveListener.onSaveEnabledChanged(true);
        }
    };

    public DeviceEditView(@NonNull Context context, CallDevice callDevice, int deviceIndex, int deviceCount,
        boolean nicknameRequired) {
        super(context);
        // Inflated into this view, so the find calls in initViews search the inflated layout.
        LayoutInflater.from(context).inflate(2131558492, this);

        this.context = context;
        this.callDevice = callDevice;
        this.deviceIndex = deviceIndex;
        this.deviceCount = deviceCount;
        this.nicknameRequired = nicknameRequired;
        // The fields are set first because refreshViews reads all of them.
        initViews();
    }

    /**
     * Set device name  onfocus listener.
     *
     * @param nameFocusListener Listener
     */
    public void setOnDeviceNameFocusListener(OnDeviceNameFocusListener nameFocusListener) {
        this.nameFocusListener = nameFocusListener;
    }

    /**
     * Set device save listener.
     *
     * @param saveListener Listener
     */
    public void setOnDeviceSaveListener(OnDeviceSaveListener saveListener) {
        this.saveListener = saveListener;
    }

    /**
     * Refresh views.
     */
    private void refreshViews() {
        // With a single device the divider stays as laid out; with three devices, the row at index
        // 2 hides it but keeps its space.
        if (deviceCount > 1) {
            divider.setVisibility(deviceIndex == deviceCount - 1 ? View.INVISIBLE : View.VISIBLE);
        }
        // Only the first row shows the indicator, unless nickname mode below forces it on.
        indicatorImage.setVisibility(deviceIndex == 0 ? View.VISIBLE : View.INVISIBLE);
        indicatorImage.setImageDrawable(ContextCompat.getDrawable(context, 2131230921));
        String currentNotes = callDevice != null ? callDevice.getDeviceNotes() : null;
        // With no notes, the display name from ContactInfoUtil is shown and becomes the baseline
        // for isNotesChanged.
        if (TextUtils.isEmpty(currentNotes)) {
            currentNotes = ContactInfoUtil.getDeviceDisplayName(callDevice);
        }
        originalNotes = currentNotes;
        // Number for the title: with three devices, index 1 shows "2"; a single device or nickname
        // mode shows a space.
        String deviceIndex = SPACE;
        if (nicknameRequired) {
            if (callDevice != null && !TextUtils.isEmpty(callDevice.getNickName())) {
                notesEditor.setHint(callDevice.getNickName());
            }
            indicatorImage.setVisibility(View.VISIBLE);
            divider.setVisibility(View.INVISIBLE);
        } else {
            if (this.deviceCount > 1) {
                deviceIndex = String.valueOf(this.deviceIndex + 1);
            }
            notesEditor.setHint(getResources().getString(2131820808));
        }
        titleView.setText(
            String.format(Locale.ROOT, getResources().getString(2131821332), deviceIndex));
        // This setText runs notesWatcher, which fills currentNotes with the same text and writes
        // it, trimmed, into the device's notes, even when the text came from the display name.
        notesEditor.setText(currentNotes);
    }

    /**
     * Init views.
     */
    private void initViews() {
        indicatorImage = (HwImageView) findViewById(R.id.reminder_image);
        titleView = (HwTextView) findViewById(R.id.color_list_item_name);
        notesEditor = (HwEditText) findViewById(R.id.reader_sub_view_description);
        divider = findViewById(R.id.divide_line_bottom);
        // Added before refreshViews so that the initial setText passes through the watcher.
        notesEditor.addTextChangedListener(notesWatcher);
        notesEditor.setOnClickListener(view -> {
            if (nameFocusListener != null) {
                nameFocusListener.onNameFocusChanged(true);
            }
        });
        notesEditor.setOnFocusChangeListener((view, hasFocus) -> {
            if (nameFocusListener != null) {
                nameFocusListener.onNameFocusChanged(hasFocus);
            }
        });
        // setFilters replaces any filters the layout set; input is capped by MaxLengthInputFilter
        // with 20.
        notesEditor
            .setFilters(new InputFilter[]{new MaxLengthInputFilter(context, 20)});
        notesEditor.setOnEditorActionListener((v, actionId, event) -> {
            // Done hides the keyboard; returning false keeps the editor's default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (v != null) {
                    KeyBoardUtils.hideSoftKeyBoard(v);
                }
            }
            return false;
        });
        refreshViews();
    }

    public CallDevice getCallDevice() {
        return callDevice;
    }

    /**
     * Whether device notes changed.
     *
     * @return Whether changed
     */
    public boolean isNotesChanged() {
        // Null-safe comparison; a null original against an empty editor counts as changed.
        return !TextUtils.equals(originalNotes, currentNotes);
    }

    /**
     * Return currentNotes.
     *
     * @return currentNotes
     */
    public String getCurrentNotes() {
        return currentNotes;
    }

    /**
     * Define listener for device name editor focus change.
     */
    public interface OnDeviceNameFocusListener {
        /**
         * Trigger when focus change.
         *
         * @param hasFocus Whether has focus
         */
        void onNameFocusChanged(boolean hasFocus);
    }

    /**
     * Define listener for device name save.
     */
    public interface OnDeviceSaveListener {
        /**
         * Trigger when save enabled change.
         *
         * @param enabled Whether enabled
         */
        void onSaveEnabledChanged(boolean enabled);
    }
}
