/*
 * Base view holder for one FAQ row with a clickable title, an arrow check box and a content area
 * that subclasses handle. The holder keeps its own expanded flag. bindData sets it from the
 * FaqItem; a title click flips it, updates the arrow and content at once, then reports the new
 * state and the stored position to the listener the adapter set. Subclasses choose how the content
 * is shown through setContentVisible.
 */
package com.huawei.hiclass.extdevice;

import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;

/**
 * abstract class of faq item
 *
 */
public abstract class FaqBaseHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "FaqBaseHolder";

    private boolean expanded;

    private View titleLayout;
    private TextView titleView;
    private HwCheckBox arrowCheckBox;
    private FaqTitleClickListener titleClickListener;
    /**
     * Set by the adapter on every bind and sent back with each title click, so the adapter knows
     * which FaqItem to change.
     */
    private int position;

    public FaqBaseHolder(View item) {
        super(item);
        expanded = false;
        if (item == null) {
            Logger.debug(TAG, "itemView is null");
            return;
        }
        titleLayout = item.findViewById(R.id.title_layout);
        titleView = item.findViewById(R.id.title);
        applyCardStyle(titleLayout);
        arrowCheckBox = item.findViewById(R.id.arrow);
        if (titleLayout != null) {
            // The views are updated locally before the listener is told, so a collapse needs no
            // adapter refresh to show.
            titleLayout.setOnClickListener((view) -> {
                expanded = !expanded;
                setArrowChecked(expanded);
                setContentVisible(expanded);
                notifyTitleClick();
            });
        } else {
            Logger.debug(TAG, "get null title layout, did you have the correct view id?");
        }
    }

    private void applyCardStyle(View convertView) {
        if (convertView == null) {
            Logger.debug(TAG, "setBackground get null view");
            return;
        }

        // Minimum height is the text margin plus the padding above and below, e.g. margin 16 px
        // and padding 8 px give 16 + 8 + 8 = 32 px.
        final int textMarginId = R.dimen.emui_dimens_text_margin_primary;

        int textMargin = 0;
        try {
            textMargin = convertView.getResources().getDimensionPixelSize(textMarginId);
        } catch (Resources.NotFoundException nfe) {
            // The margin stays 0, so the height and padding below are left unchanged; the card
            // background is still applied.
            Logger.warn(TAG, "setBackground resource not found:" + textMarginId);
        }
        int localVerticalPadding = convertView.getResources().getDimensionPixelSize(R.dimen.padding_s);

        if (textMargin > 0) {
            int localMinimumHeight = textMargin + localVerticalPadding + localVerticalPadding;
            convertView.setMinimumHeight(localMinimumHeight);
            convertView.setPadding(convertView.getPaddingStart(), localVerticalPadding,
                    convertView.getPaddingEnd(), localVerticalPadding);
        }

        convertView.setBackgroundResource(R.drawable.card_style);
    }

    /**
     * Unlike a click, this does not notify the listener, so binding never calls back into the
     * adapter.
     */
    private void setExpanded(boolean expandStatus) {
        expanded = expandStatus;
        setArrowChecked(expanded);
        setContentVisible(expanded);
    }

    public void setOnTitleClickListener(FaqTitleClickListener listener) {
        titleClickListener = listener;
    }

    protected void bindData(FaqItem data) {
        if (data == null) {
            Logger.debug(TAG, "bindData get null item");
            return;
        }
        setTitle(data.getTitleId());
        setExpanded(data.isExpanded());
    }

    protected abstract void setContentVisible(boolean isVisible);

    private void notifyTitleClick() {
        if (titleClickListener != null) {
            titleClickListener.onTitleClick(expanded, position);
        }
    }

    private void setTitle(int title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    private void setArrowChecked(boolean isOn) {
        CheckBox checkBox = arrowCheckBox;
        if (checkBox != null) {
            checkBox.setChecked(isOn);
        }
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    interface FaqTitleClickListener {
        void onTitleClick(boolean expanded, int position);
    }
}
