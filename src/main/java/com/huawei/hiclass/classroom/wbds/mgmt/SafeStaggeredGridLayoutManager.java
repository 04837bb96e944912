/*
 * Staggered grid layout manager whose layout pass catches IndexOutOfBoundsException from the base
 * layout and logs it, so the screen does not crash. Other exceptions still propagate.
 */
package com.huawei.hiclass.classroom.wbds.mgmt;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.huawei.hiclass.common.utils.Logger;

/**
 * Staggered grid whose layout pass survives the adapter changing under it while records reload.
 */
public class SafeStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    public SafeStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // If the adapter shrinks between a change and this pass, the pass ends with a log entry
        // instead of an exception.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger.error("SafeStaggeredGridLayoutManager", "onLayoutChildren: data changed during layout");
        }
    }
}
