/*
 * Text label drawn on a fixed tag background, where setBackgroundColor recolours that background
 * drawable instead of replacing it.
 */
package com.huawei.hiclass.classroom.wbds.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.huawei.hiclass.classroom.wbds.R;

public class TagView extends AppCompatTextView {
    private GradientDrawable backgroundDrawable;

    public TagView(@NonNull Context context) {
        this(context, null);
    }

    public TagView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.wbdshare_small_tag_bg);
        Drawable drawable = getBackground();
        if (drawable instanceof GradientDrawable) {
            // mutate() gives this view its own drawable state, so recolouring one tag does not
            // change other views loaded from the same resource.
            backgroundDrawable = (GradientDrawable) drawable.mutate();
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // If the resource is not a GradientDrawable, the colour is silently ignored.
        if (backgroundDrawable == null) {
            return;
        }
        backgroundDrawable.setColor(color);
    }
}
