/*
 * Wraps RecyclerView item offsets so subclasses can set left and right in left-to-right terms.
 * getItemOffsets resets the rectangle through the base class and lets applyItemOffsets fill it.
 * When the default locale lays out right to left, it then swaps left and right so the same spacing
 * is mirrored.
 */
package com.huawei.hiclass.classroom.wbds.view;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

/**
 * 衔接默认的{@link androidx.recyclerview.widget.RecyclerView.ItemDecoration}和期望RecyclerView布局的方向感知处理
 */
public class DirectionAwareItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * 内填充规则
     *
     * @param outRect 内填充矩形
     * @param view 项内容的View
     * @param parent 分栏容器组件
     * @param state RecyclerView的状态数据
     */
    public void applyItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                 @NonNull RecyclerView.State state) {
        throw null;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // The base call zeroes the rectangle first, so the subclass writes onto zeros and the
        // mirroring step below sees its final values.
        super.getItemOffsets(outRect, view, parent, state);
        applyItemOffsets(outRect, view, parent, state);
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            // RTL布局下LEFT与RIGHT对调
            outRect.right = outRect.right ^ outRect.left;
            outRect.left = outRect.right ^ outRect.left;
            outRect.right = outRect.right ^ outRect.left;
        }
    }
}
