/*
 * Maps RecyclerView layout manager types to handlers that find the first and last visible
 * positions and scroll back to the start. Lookups key on the manager's simple class name, so only
 * managers whose class is named exactly like one of the three registered types get a handler.
 * Anything else, including a differently named subclass, finds none, and the public helpers then
 * log and return 0 or do nothing. LoadMoreScrollListener reads the same map through getHandlers.
 */
package com.huawei.hiclass.classroom.wbds;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiclass.classroom.wbds.mgmt.SafeStaggeredGridLayoutManager;
import com.huawei.hiclass.common.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**================================
 * 跟据不同的布局管理器来获取可视项目的索引
 *
 *=================================
 */
public class RecyclerViewLayoutHelper {
    /**
     * Filled once by the static block and only read afterwards. Keys are simple class names;
     * values are handlers typed for that class.
     */
    private static Map<String, LayoutHandler> handlers = new HashMap<>();

    static {
        handlers.put(LinearLayoutManager.class.getSimpleName(), new LinearLayoutHandler());
        handlers.put(GridLayoutManager.class.getSimpleName(), new GridLayoutHandler());
        // This entry keys on SafeStaggeredGridLayoutManager, so a plain StaggeredGridLayoutManager
        // has no handler.
        handlers.put(SafeStaggeredGridLayoutManager.class.getSimpleName(), new StaggeredLayoutHandler());
    }

    /**
     * 滚动到RecyclerView的顶部或起始位置
     */
    public static void scrollToStart(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager == null) {
            Logger.warn("RecyclerViewLayoutHelper", "layoutManager is null");
            return;
        }
        String key = layoutManager.getClass().getSimpleName();
        RecyclerViewLayoutHelper.LayoutHandler layoutHandler = RecyclerViewLayoutHelper.getHandlers().get(key);
        if (layoutHandler == null) {
            Logger.warn("RecyclerViewLayoutHelper", "layoutHandler is null");
            return;
        }
        // The handler is stored under a raw type, so the manager is passed unchecked; the
        // simple-name key match is what ties the manager to the handler's type.
        layoutHandler.scrollToStart(layoutManager);
    }

    /**
     * 获取Handlers
     */
    static Map<String, LayoutHandler> getHandlers() {
        return handlers;
    }

    /**
     * 获取第一个可见项的位置摸索引，如果没有返回0
     *
     * @param layoutManager RecyclerView使用的布局管理器
     * @return 第一个可见项的位置
     */
    public static int findFirstVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager == null) {
            Logger.warn("RecyclerViewLayoutHelper", "layoutManager is null");
            return 0;
        }
        String key = layoutManager.getClass().getSimpleName();
        RecyclerViewLayoutHelper.LayoutHandler layoutHandler = RecyclerViewLayoutHelper.getHandlers().get(key);
        if (layoutHandler == null) {
            Logger.warn("RecyclerViewLayoutHelper", "layoutHandler is null");
            return 0;
        }
        // May still return RecyclerView.NO_POSITION when the manager has no visible items, since
        // the 0 default covers only a missing manager or handler.
        return layoutHandler.findFirstVisiblePosition(layoutManager);
    }

    /**
     * Generic over the manager type, so each implementation calls that manager's own visibility
     * and scroll methods.
     */
    interface LayoutHandler<T extends RecyclerView.LayoutManager> {
        /**
         * 获取第一个可见项的位置
         */
        int findFirstVisiblePosition(T layoutManager);

        /**
         * 获取最后一个可见项的位置
         */
        int findLastVisiblePosition(T layoutManager);

        /**
         * 滚动到RecyclerView的顶部或起始位置
         */
        void scrollToStart(T layoutManager);
    }

    /**
     * Returns the largest entry, starting from the first element, so the array must have at least
     * one. For last positions {7, 9, 8} it returns 9, and a span's NO_POSITION loses to any real
     * index.
     */
    private static int maxOf(int[] ints) {
        int max = ints[0];
        for (int anInt : ints) {
            max = Math.max(anInt, max);
        }
        return max;
    }

    /**
     * Smallest entry that is not RecyclerView.NO_POSITION; NO_POSITION when there is none.
     */
    private static int minOf(int[] ints) {
        // Starting at NO_POSITION lets the first valid entry replace it. {NO_POSITION, 4, 2} gives
        // 2, and an all-NO_POSITION array gives NO_POSITION.
        int min = RecyclerView.NO_POSITION;
        for (int anInt : ints) {
            if (anInt != RecyclerView.NO_POSITION && (min == RecyclerView.NO_POSITION || anInt < min)) {
                min = anInt;
            }
        }
        return min;
    }

    private static class LinearLayoutHandler implements LayoutHandler<LinearLayoutManager> {
        @Override
        public int findFirstVisiblePosition(LinearLayoutManager layoutManager) {
            return layoutManager.findFirstVisibleItemPosition();
        }

        @Override
        public int findLastVisiblePosition(LinearLayoutManager layoutManager) {
            return layoutManager.findLastVisibleItemPosition();
        }

        @Override
        public void scrollToStart(LinearLayoutManager layoutManager) {
            // Position 0 with offset 0 puts the first item flush with the start edge.
            layoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    private static class GridLayoutHandler implements LayoutHandler<GridLayoutManager> {
        @Override
        public int findFirstVisiblePosition(GridLayoutManager layoutManager) {
            return layoutManager.findFirstVisibleItemPosition();
        }

        @Override
        public int findLastVisiblePosition(GridLayoutManager layoutManager) {
            return layoutManager.findLastVisibleItemPosition();
        }

        @Override
        public void scrollToStart(GridLayoutManager layoutManager) {
            layoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    private static class StaggeredLayoutHandler implements LayoutHandler<SafeStaggeredGridLayoutManager> {
        @Override
        public int findFirstVisiblePosition(SafeStaggeredGridLayoutManager layoutManager) {
            // One slot per span, which the manager fills with that span's first visible position.
            int[] positions = new int[layoutManager.getSpanCount()];
            layoutManager.findFirstVisibleItemPositions(positions);
            // Spans start at different items, so the smallest index is the first visible one.
            return minOf(positions);
        }

        @Override
        public int findLastVisiblePosition(SafeStaggeredGridLayoutManager layoutManager) {
            int[] positions = new int[layoutManager.getSpanCount()];
            layoutManager.findLastVisibleItemPositions(positions);
            // Spans end at different items, so the largest index is the last visible one.
            return maxOf(positions);
        }

        @Override
        public void scrollToStart(SafeStaggeredGridLayoutManager layoutManager) {
            layoutManager.scrollToPositionWithOffset(0, 0);
        }
    }
}
