/*
 * Limits the height a parent offers to a settable maximum before LinearLayout measures its
 * children. The cap starts unlimited.
 */
package com.huawei.hiclass.classroom.module.appmessage.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * 测量高度不超过设定最大高度的线性布局
 *
 */
public class LinearLayoutEx extends LinearLayout {
    /**
     * Integer.MAX_VALUE means no cap, because Math.min then always yields the parent's size.
     */
    private int maxHeight = Integer.MAX_VALUE;

    public LinearLayoutEx(Context context) {
        this(context, null);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Keeps the parent's mode and clamps only the size. EXACTLY 1200 with a cap of 800 is
        // measured as EXACTLY 800.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(height, this.maxHeight), heightSpecMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public LinearLayoutEx(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearLayoutEx(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
