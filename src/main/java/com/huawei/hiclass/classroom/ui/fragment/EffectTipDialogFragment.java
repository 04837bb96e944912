/*
 * Shows a non-cancelable alert with a fixed title, a message and one negative button that closes
 * it. newInstance stores the message under "tips" in the fragment arguments, onCreate reads it
 * back into the field, and onCreateDialog builds the dialog from that field. The message therefore
 * returns when the framework recreates the fragment from its arguments.
 */
package com.huawei.hiclass.classroom.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;

/**
 * 通用弹框
 *
 */
public class EffectTipDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    private static final String TAG = "EffectTipDialogFragment";

    private String tips = "";

    public static EffectTipDialogFragment newInstance(String tips) {
        EffectTipDialogFragment dialogFragment = new EffectTipDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tips", tips);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the negative button is wired to this listener, so any other button value falls
        // through and does nothing.
        if (dialog == null) {
            Logger.warn(TAG, "onClick: dialog is null.");
            return;
        }

        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;
            default:
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            tips = bundle.getString("tips");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The theme id is looked up by name at run time; if no such style exists, getIdentifier
        // returns 0 and the builder falls back to the context's default alert theme.
        int dialogThemeId = ApplicationUtil.getApplication().getResources().getIdentifier(
            "androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        return new AlertDialog.Builder(getActivity(), dialogThemeId)
            .setTitle(R.string.classroom_tips)
            .setMessage(tips)
            .setNegativeButton(R.string.classroom_known, this)
            .setCancelable(false)
            .create();
    }
}
