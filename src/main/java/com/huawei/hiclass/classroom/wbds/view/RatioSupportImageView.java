package com.huawei.hiclass.classroom.wbds.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view whose height follows its width by a ratio
 */
public class RatioSupportImageView extends AppCompatImageView {
    /**
     * 0 until setRatio is called. Non-positive values fall back to normal measuring.
     */
    private double ratio;

    /**
     * constructor
     *
     * @param context context
     */
    public RatioSupportImageView(Context context) {
        this(context, null);
    }

    /**
     * constructor
     *
     * @param context context
     * @param attrs attrs
     */
    public RatioSupportImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * constructor
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public RatioSupportImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRatio(double ratio) {
        // Layout is requested only when the value changes.
        if (ratio != this.ratio) {
            this.ratio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            // Height follows the width spec size, whatever its mode, truncated. Example: width 300
            // and ratio 0.75 give height 225.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width * ratio);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
