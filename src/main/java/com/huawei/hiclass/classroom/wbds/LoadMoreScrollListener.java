/*
 * Scroll listener that calls onLoadMore when the list comes to rest with its last item visible.
 * onScrolled records the last visible adapter position through the handler that
 * RecyclerViewLayoutHelper keeps for the layout manager's class. onScrollStateChanged reads that
 * cached value, so the check depends on scroll events having arrived first. onLoadMore does
 * nothing here and is meant to be overridden.
 */
package com.huawei.hiclass.classroom.wbds;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiclass.common.utils.Logger;

/**
 * 加载更多滚动监听器
 */
public class LoadMoreScrollListener extends RecyclerView.OnScrollListener implements ScrollMarker{
    /**
     * Last visible position from the latest onScrolled; it keeps its previous value when no
     * handler matches the layout manager.
     */
    private int lastVisiblePosition;

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            Logger.error("OnRecyclerViewScrollListener", "onScrollStateChanged layoutManager is null");
            return;
        }
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // 判断 RecyclerView 的状态是静止，而且有加载和最后一个条目可见。满足条件才调加载
        if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition >= totalItemCount - 1) {
            // Reached when the list is idle, at least one child is laid out and the cached
            // position is at or past the last index. For 20 items, a cached 19 passes because 19
            // >= 20 - 1.
            onLoadMore();
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // 获取最后可见位置
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            Logger.error("OnRecyclerViewScrollListener", "onScrolled layoutManager is null");
            return;
        }
        RecyclerViewLayoutHelper.LayoutHandler layoutHandler = RecyclerViewLayoutHelper.getHandlers()
                .get(layoutManager.getClass().getSimpleName());
        if (layoutHandler == null) {
            Logger.error("OnRecyclerViewScrollListener", "onScrolled layoutHandler is null");
            return;
        }
        // Staggered managers report the largest of their per-span last positions here.
        lastVisiblePosition = layoutHandler.findLastVisiblePosition(layoutManager);
        Logger.debug("OnRecyclerViewScrollListener", "onScrolled:lastVisibleItemPosition={0}", lastVisiblePosition);
    }

    /**
     * 加载更多方法
     */
    public void onLoadMore(){}

}
