/*
 * Template decoration: getItemOffsets zeroes the rectangle, lets a subclass fill it through
 * applyItemOffsets, then swaps left and right when the default locale is right-to-left, so
 * subclasses only write left-to-right margins.
 */
package com.huawei.hiclass.classroom.ui.view;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

/**
 * 设置item偏移量的类
 *
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    /**
     * 实现此方法，设置边距
     * 单位px
     *
     * @param outRect 边距对象
     * @param view 可视化view
     * @param parent RecyclerView
     * @param state RecyclerView状态
     */
    public void applyItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
        @NonNull RecyclerView.State state) {
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
        @NonNull RecyclerView.State state) {
        if (outRect == null) {
            return;
        }
        // The base call sets all four offsets to zero before the hook runs.
        super.getItemOffsets(outRect, view, parent, state);
        applyItemOffsets(outRect, view, parent, state);
        // XOR swap of left and right: left 16 and right 0 become left 0 and right 16 after the
        // three steps.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            outRect.right = outRect.right ^ outRect.left;
            outRect.left = outRect.left ^ outRect.right;
            outRect.right = outRect.left ^ outRect.right;
        }
    }
}
