/*
 * Wraps one tag list row and looks up its toggle button once, when the holder is built, so each
 * later bind can reuse it.
 */
package com.huawei.hiclass.classroom.wbds.dlg;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.uikit.phone.hwtoggle.widget.HwToggleButton;

/**
 * ViewHolder class for white board tags.
 *
 */
public class TagViewHolder extends RecyclerView.ViewHolder {
    private final HwToggleButton toggleButton;

    /**
     * TagViewHolder Constructor
     *
     * @param itemView Item view.
     */
    public TagViewHolder(@NonNull View itemView) {
        super(itemView);
        // Stays null if the inflated layout lacks this id; the adapter checks for null before
        // binding.
        toggleButton = itemView.findViewById(R.id.tv_wbsr_name_hot_word);
    }

    public HwToggleButton getToggleButton() { return toggleButton; }
}
