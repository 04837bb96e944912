/*
 * Caps the height a parent offers to this column layout at a settable maximum, then lets the
 * normal column measurement run inside that limit.
 */
package com.huawei.hiclass.classroom.module.appmessage.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;

/**
 * 测量高度不超过设定最大高度的布局
 *
 */
public class CardMessageLayout extends HwColumnLinearLayout {
    /**
     * Starts at Integer.MAX_VALUE, so the incoming height passes through unchanged until
     * setMaxHeight is called.
     */
    private int maxHeight = Integer.MAX_VALUE;

    public CardMessageLayout(@NonNull Context context) {
        this(context, null);
    }

    public void setMaxHeight(int maxHeight) {
        Logger.debug("CardMessageLayout", "setMaxHeight: {0}", maxHeight);
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Only the size is clamped and the parent's mode is kept. An AT_MOST 900 spec with
        // maxHeight 600 becomes AT_MOST 600, and an UNSPECIFIED spec keeps its mode with a clamped
        // size.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(height, this.maxHeight), heightSpecMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public CardMessageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardMessageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
