/*
 * Shows the chosen pen colour by tinting a pen drawable and setting it as the background of the
 * pen_color image view. The colour is chosen by index into a fixed table of seven colours. An
 * index outside that table only logs an error.
 */
package com.huawei.hiclass.classroom.handwriting.simple.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.hiclass.classroom.pen.PopupHost;
import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.uikit.hwimageview.widget.HwImageView;

public class GuideLinearLayout extends LinearLayout implements PopupHost {
    /**
     * The table is resolved from the context when the view is built, and its order defines which
     * colour each index passed to setPenColor selects.
     */
    private final int[] penColors = new int[]{getContext().getColor(R.color.emui_color_8), getContext().getColor(R.color.emui_color_11),
		getContext().getColor(R.color.emui_color_4), getContext().getColor(R.color.emui_color_2), getContext().getColor(R.color.emui_color_1),
		getContext().getColor(R.color.emui_color_6), getContext().getColor(33882538)};

    public GuideLinearLayout(Context context) {
        super(context);
    }


    public GuideLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    public GuideLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * color is an index into penColors, not an ARGB value; for example 0 selects the first entry.
     */
    public void setPenColor(int color) {
        if (color < penColors.length && color >= 0) {
            HwImageView view = findViewById(R.id.pen_color);
            // If the layout has no pen_color view, the call silently does nothing.
            if (view != null) {
                Drawable drawable = getContext().getDrawable(R.drawable.wbdshare_pen_color);
                if (drawable != null) {
                    // mutate gives this drawable its own state, so the tint does not change other
                    // drawables loaded from the same resource.
                    Drawable findDrawable = drawable.mutate();
                    findDrawable.setTint(penColors[color]);
                    view.setBackground(findDrawable);
                }
            }
        } else {
            Logger.error("GuideLinearLayout", "color is ArrayIndexOutOfBounds");
        }
    }
}
