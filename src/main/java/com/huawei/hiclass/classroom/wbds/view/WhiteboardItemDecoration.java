/*
 * Spaces grid items so every inner column gap totals the full spacing, splitting it between
 * neighbouring items' left and right by column. With reverse set, the outer edges, the first row's
 * top and every item's bottom also get spacing. Without reverse, only inner gaps and tops below
 * the first row are set.
 */
package com.huawei.hiclass.classroom.wbds.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiclass.common.utils.Logger;

/**
 * 白板分栏间距保持一致
 */
public class WhiteboardItemDecoration extends DirectionAwareItemDecoration {
    private static final String TAG = "WhiteboardItemDecoration";

    private boolean reverse;
    private int spacing;
    private int spanCount;

    public WhiteboardItemDecoration(int spanCount, int spacingPx, boolean reverse) {
        this.spanCount = spanCount;
        this.spacing = spacingPx;
        this.reverse = reverse;
    }

    @Override
    public void applyItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (view == null || outRect == null || parent == null) {
            Logger.warn(TAG, "getItemOffsets --> params is null");
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        // The column is position modulo spanCount, which assumes items fill rows in order.
        int column = position % spanCount;
        if (reverse) {
            // For example, with spanCount 3 and spacing 30, the columns get left/right 30/10,
            // 20/20 and 10/30. The outer edges get the full spacing and each inner gap sums to 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // With the same 3 columns and 30 px, left/right are 0/20, 10/10 and 20/0. The outer
            // edges get nothing and each inner gap sums to 30. Top stays at the zero set by the
            // base class for the first row.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
