/*
 * Adds vertical spacing to a RecyclerView list: space below every item, and space above only the
 * first item. With a space of 16, the list gets 16 px at the top, between each pair of items and
 * at the bottom.
 */
package com.huawei.hiclass.classroom.meeting.device.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiclass.common.utils.Logger;

/**
 * 选择已登陆的设备 recyclerView 间距
 *
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "SpacesItemDecoration";

    private int space;

    /**
     * 间距
     *
     * @param space 间距
     */
    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
            RecyclerView parent, RecyclerView.State state) {
        if (outRect == null || view == null || parent == null || state == null) {
            Logger.error(TAG, "param is null");
            return;
        }
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = space;
        // A view that is being removed reports position -1 and so gets no top space.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space;
        }
    }
}
