/*
 * Builds and runs the naming dialog for a whiteboard record: a name field plus a four-column grid
 * of tags, with OK enabled only when validation allows it. show builds the views and the
 * AlertDialog on first use, and setRecord fills in the existing name and tags. A button click
 * reaches onButtonClick, which hands the name and selected tag IDs to the SavingDialogListener or
 * reports cancel. dismiss drops the dialog, so the next show builds a new one on the same inflated
 * content view.
 */
package com.huawei.hiclass.classroom.wbds.dlg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.android.app.HiView;
import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardSharingRecord;
import com.huawei.hiclass.classroom.wbds.util.DialogUtils;
import com.huawei.hiclass.classroom.wbds.util.ViewUtils;
import com.huawei.hiclass.classroom.wbds.view.WhiteboardItemDecoration;
import com.huawei.hiclass.common.filter.MaxLengthInputFilter;
import com.huawei.hiclass.common.ui.utils.KeyBoardUtils;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 保存对话框的对外类
 */
public class WhiteBoardSavingDialog implements SavingDialog {
    private static final String TAG = "WhiteBoardSavingDialog";

    private final Context context;

    private final SavingDialogListener listener;

    /**
     * When false, every text or tag change enables OK.
     */
    private final boolean validateEnabled;

    private NameEditText nameEditText;

    private RecyclerView hotWordList;

    private View contentView;

    private WhiteBoardSubjectAdapter hotWordAdapter;

    private DialogInterface.OnClickListener buttonClickListener;

    private AlertDialog dialog;

    /**
     * The last non-blank subject passed to setRecord; while it is null, any non-empty name counts
     * as changed.
     */
    private String oldRecordName;

    private Set<Integer> selectedTags;

    /**
     * 初始化SavingDialogBuilder
     *
     * @param context 上下文
     * @param listener 对话框的监听器
     * @param validateEnabled 是否验证
     */
    public WhiteBoardSavingDialog(@NonNull Context context, @NonNull SavingDialogListener listener,
            boolean validateEnabled) {
        this.context = context;
        this.listener = listener;
        this.validateEnabled = validateEnabled;
    }

    private void initDialog() {
        // Order matters: setupNameInput creates buttonClickListener before the dialog is built
        // with it. The dialog is created once per show cycle, while contentView is reused.
        inflateView();
        setupNameInput();
        setupHotWords();
        if (dialog == null && context != null) {
            dialog = DialogUtils.createWhiteboardNameDialog(context, contentView, buttonClickListener);
            nameEditText.bindWindowFocus(dialog.getWindow());
            // When the keyboard finishes composing, focus is dropped and the window is readjusted
            // to full screen.
            nameEditText.setOnFinishComposingListener(() -> {
                nameEditText.clearFocus();
                ViewUtils.adjustWindowFullScreen(dialog.getWindow());
            });
        }
    }

    private void setupNameInput() {
        buttonClickListener = (clickedDialog, which) -> onButtonClick(which);
        nameEditText.setFilters(
            new InputFilter[] {
                new MaxLengthInputFilter(context, 30)
        });
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                // Not to be implements
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Not to be implements
            }

            @Override
            public void afterTextChanged(final Editable s) {
                Logger.debug(TAG, "afterTextChange: {0}", s.toString());
                final boolean shouldEnableOkButton = shouldEnableOkButton();
                Logger.debug(TAG, "afterTextChanged: shouldEnableOkButton {0}", shouldEnableOkButton);
                // Each edit reruns validation and sets the OK button to match.
                DialogUtils.setButtonEnabled(dialog, AlertDialog.BUTTON_POSITIVE, shouldEnableOkButton);
            }
        });
        nameEditText.setOnKeyListener((view, i, keyEvent) -> {
            // Only the key-down Enter is consumed, which hides the keyboard and keeps the edit
            // text from handling it; key-up and all other keys fall through.
            if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                InputMethodManager inputMethodManager = context.getSystemService(InputMethodManager.class);

                if (inputMethodManager != null && inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                }
                return true;
            }
            return false;
        });
    }

    private void inflateView() {
        // Inflated once and kept after dismiss; the tablet and phone layouts differ.
        if (contentView == null) {
            if (CommonUtils.isTablet()) {
                contentView =
                    LayoutInflater.from(context).inflate(R.layout.wbdshare_el_dlg_naming_wbsr, null);
            } else {
                contentView =
                    LayoutInflater.from(context).inflate(R.layout.wbdshare_el_dlg_naming_wbsr_phone, null);
            }
        }
        nameEditText = contentView.findViewById(R.id.et_naming);
        hotWordList = contentView.findViewById(R.id.rv_hot_words);
    }

    /**
     * With validation on, OK needs a non-empty name that differs from the old name, or a change in
     * tags. Tags are compared as sets of IDs, without the marker 0.
     */
    private boolean shouldEnableOkButton() {
        if (!validateEnabled) {
            Logger.debug(TAG, "shouldEnableOkButton: mIsValidateEnabled false.");
            return true;
        }
        if (TextUtils.isEmpty(nameEditText.getText().toString())) {
            return false;
        }
        // Null until setRecord() receives a course; an empty set stands for no tags.
        if (selectedTags == null) {
            selectedTags = new HashSet<>();
        }
        // The set returned here is treated as the currently selected tag IDs. 0 marks "All" or no
        // tags and is left out of both sides.
        Set<Integer> collect = new HashSet<>(hotWordAdapter.toggleSelectAll());
        collect.remove(0);
        Set<Integer> oldTags = new HashSet<>(selectedTags);
        oldTags.remove(0);
        // Example: old name "Lesson" with old tags {0}, current name "Lesson" with adapter tags
        // {0}. Both tag sets become empty, so OK stays disabled; choosing tag 3 makes {3} differ
        // and enables it.
        if (nameEditText.getText().toString().equals(oldRecordName) && collect.equals(oldTags)) {
            return false;
        }
        return true;
    }

    @Override
    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Dropping the reference makes the next show rebuild both the dialog and the tag
            // adapter.
            dialog = null;
        }
    }

    @Override
    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    @Override
    public void show() {
        if (dialog == null) {
            initDialog();
        }
        // Besides showing the dialog, this focuses the name field and raises the keyboard.
        if (dialog != null && !dialog.isShowing()) {
            DialogUtils.showDialog(dialog);
            KeyBoardUtils.focusEditTextAndShowKeyboard(nameEditText);
        }
    }

    private void setupHotWords() {
        final int gapWidth =
            hotWordList.getContext().getResources().getDimensionPixelSize(R.dimen.wbdshare_el_rl_hotword_margin);
        // contentView outlives dismiss, so the decoration is added only once; otherwise every
        // rebuild would stack another gap.
        if (hotWordList.getItemDecorationCount() == 0) {
            hotWordList.addItemDecoration(
                new WhiteboardItemDecoration(4, gapWidth, false));
        }
        hotWordList.setLayoutManager(new GridLayoutManager(context, 4));
        // Each build creates a new adapter that loads its tags afresh, so tags checked through an
        // earlier setRecord do not carry over.
        hotWordAdapter = new WhiteBoardSubjectAdapter(context);
        hotWordAdapter.loadTags();
        hotWordAdapter.setOnTagClickListener(item -> DialogUtils.setButtonEnabled(
                dialog, AlertDialog.BUTTON_POSITIVE, shouldEnableOkButton()));
        hotWordList.setAdapter(hotWordAdapter);
    }

    @Override
    public void setShown(boolean isShow) {
        // Hiding keeps the dialog reference, so setShown(true) can show the same dialog again.
        // Unlike show, it does not focus the name field.
        if (dialog == null) {
            return;
        }
        if (isShow) {
            DialogUtils.showDialog(dialog);
        } else {
            dialog.dismiss();
        }
    }

    @Override
    public void setRecord(WhiteBoardSharingRecord record) {
        // Needs the views that show builds, because it writes to nameEditText and hotWordAdapter.
        if (record == null) {
            return;
        }
        Logger.debug(TAG, "setRecord: record course {0}", record.getCourse());
        String subject = record.getSubject();
        if (!StringUtils.isBlankString(subject)) {
            // A blank subject keeps the previous oldRecordName.
            oldRecordName = subject;
        }
        nameEditText.setText(subject);
        nameEditText.setSelection(StringUtils.isBlankString(subject) ? 0 : subject.length());
        Logger.debug(TAG, "setRecord: mOldRecordName has been assigned {0}", subject);
        String course = record.getCourse();
        if (TextUtils.isEmpty(course)) {
            return;
        }
        // course is a comma-separated list of tag IDs: "2,5" gives 2 and 5, which are added to
        // selectedTags and checked in the adapter.
        final String[] rawTags = course.split(",");

        if (selectedTags == null) {
            selectedTags = new HashSet<>(rawTags.length);
        }
        for (String eachRawTag : rawTags) {
            selectedTags.add(SafeUtil.parseSafeInt(eachRawTag));
        }
        hotWordAdapter.setCheckedTagIds(selectedTags);
    }

    @Override
    public void setButtonEnabled(int whichButton, boolean enabled) {
        if (dialog == null) {
            return;
        }
        DialogUtils.setButtonEnabled(dialog, whichButton, enabled);
    }

    private void onButtonClick(int whichButton) {
        switch (whichButton) {
            case AlertDialog.BUTTON_NEGATIVE:
                listener.onCancel();
                break;
            case AlertDialog.BUTTON_POSITIVE:
                final String subject = nameEditText.getText().toString();
                // Stays null when no adapter has been built.
                Set<Integer> tagIds = null;
                if (hotWordAdapter != null) {
                    // The adapter's current selection is both reported and passed to onConfirm.
                    tagIds = hotWordAdapter.toggleSelectAll();
                    reportTags(tagIds);
                }
                listener.onConfirm(subject, tagIds);
                break;
            default:
                Logger.warn(TAG, "dialog click default");
                break;
        }
        // Closes the dialog if the click left it showing, and clears focus. The reference is kept,
        // so setShown can reuse the dialog.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        dialog.dismiss();
        nameEditText.clearFocus();
    }

    private void reportTags(Set<Integer> tags) {
        if (CollectionUtils.isEmpty(tags)) {
            return;
        }
        // Example: tags {2, 7} give {"TAGS":tag_2_7}, in the set's iteration order. Empty sets
        // return before reporting.
        String format = String.format(Locale.ROOT, "{\"TAGS\":tag_%s}",
                tags.stream().map(String::valueOf).collect(Collectors.joining("_")));
        HiView.report(HiView.byContent(992205010,
                ApplicationUtil.getApplication().getApplicationContext(), format));
    }
}
