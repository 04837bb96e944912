/*
 * Gives each item of a staggered grid half the spacing on its left and right and a full spacing
 * above, except for the first row, which gets no top gap; the bottom is always 0. The row check
 * uses the span count read from the layout manager for each item.
 */
package com.huawei.hiclass.classroom.wbds.mgmt;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 分页瀑布流item间距
 *
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    /**
     * 间距
     */
    private final int spacing;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    private int staggeredSpanCount(RecyclerView parent) {
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        final int halfSpace = spacing / 2;
        int itemPosition = parent.getChildAdapterPosition(view);
        // With any other layout manager the span count is -1, so no position is below it and every
        // item gets the top spacing; with 3 spans, positions 0 to 2 get top 0.
        if (itemPosition < staggeredSpanCount(parent)) {
            outRect.top = 0;
        } else {
            outRect.top = spacing;
        }

        outRect.left = halfSpace;
        outRect.right = halfSpace;
        outRect.bottom = 0;
    }
}
