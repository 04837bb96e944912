/*
 * Text view that acts as a spinner: a tap on an enabled, clickable view toggles a popup window
 * anchored below it. An arrow drawable is tinted by the enabled state and, unless animation is
 * disabled, is animated through its level as the popup opens or closes.
 */
package com.huawei.hiclass.classroom.ui.spinner;

import android.animation.ObjectAnimator;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiclass.common.ui.utils.KeyBoardUtils;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class MaterialSpinner extends HwTextView {
    /**
     * Subtracted from the view width to get the popup's horizontal offset.
     */
    private int dropDownOffset;
    private boolean animationDisabled;
    private int disabledColor;
    private int enabledColor;
    private Drawable arrowDrawable;
    private PopupWindow popupWindow;

    protected MaterialSpinner() {
        super(null);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (arrowDrawable != null) {
            // SRC_IN keeps only the arrow's shape and fills it with the chosen color; with no
            // arrow, tinting is skipped.
            arrowDrawable.setColorFilter(enabled ? enabledColor : disabledColor, PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // The popup toggles only on ACTION_UP. performClick is called here only when the base
        // handler will not call it, so listeners see every tap once. popupWindow must be set
        // before the first tap; it is not null-checked.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!isEnabled() || !isClickable()) {
                performClick();
            }
            if (isEnabled() && isClickable()) {
                if (!popupWindow.isShowing()) {
                    showPopup();
                } else {
                    hidePopup();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    private void hidePopup() {
        if (!animationDisabled) {
            animateArrow(false);
        }
        popupWindow.dismiss();
    }

    private void showPopup() {
        if (!animationDisabled) {
            animateArrow(true);
        }
        // Example: a width of 300 px and a dropDownOffset of 100 give offsetX 200, so the popup
        // drops below this view, shifted 200 px right of its left edge.
        int offsetX = getWidth() - dropDownOffset;
        popupWindow.showAsDropDown(this, offsetX, 0);
        KeyBoardUtils.hideSoftKeyBoard(this);
    }

    private void animateArrow(boolean shouldRotateUp) {
        // Drawable levels run from 0 to 10000, so opening animates the full range upward and
        // closing animates it back down; what a level change shows is up to the drawable.
        int start = shouldRotateUp ? 0 : 10000;
        int end = shouldRotateUp ? 10000 : 0;
        ObjectAnimator animator = ObjectAnimator.ofInt(arrowDrawable, "level", start, end);
        animator.start();
    }

    public interface OnItemSelectedListener {
    }

    public interface OnNothingSelectedListener {
    }

    public void setOnItemSelectedListener(@Nullable OnItemSelectedListener listener) {
    }

    public void setOnNothingSelectedListener(@Nullable OnNothingSelectedListener listener) {
    }
}
