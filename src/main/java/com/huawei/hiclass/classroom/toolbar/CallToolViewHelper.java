/*
 * Keeps the latest size reported for the call tool view and exposes it as whiteboard layout
 * information. onCallToolViewChange stores a height and a width, then calls bindHost(this) on
 * every registered host so each host can re-read the getters. When the stored tool height is zero
 * or less, the height getters fall back to screen-derived values.
 */
package com.huawei.hiclass.classroom.toolbar;

import android.util.DisplayMetrics;

import com.huawei.hiclass.classroom.wbds.util.ScreenInfoUtils;
import com.huawei.hiclass.classroom.whiteboard.container.WhiteboardHostAware;
import com.huawei.hiclass.classroom.whiteboard.container.WhiteboardLayoutInfo;
import com.huawei.hiclass.common.ui.utils.NavigationBarUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The type call tool view helper.
 *
 */
public class CallToolViewHelper implements CallToolViewProvider, WhiteboardLayoutInfo {
    private static final String TAG = "CallToolViewHelper";

    private final List<WhiteboardHostAware> listeners = new ArrayList<>();
    private int toolHeight = 0;
    private int toolWidth = 0;

    private DisplayMetrics getDisplayMetrics() {
        return ScreenInfoUtils.getRealDisplayMetrics()
                .orElseGet(() -> ScreenInfoUtils.getDisplayMetrics(ApplicationUtil.getApplication()));
    }

    /**
     * On call tool view layout change.
     *
     * @param l unused
     * @param rightCutout the call tool view height
     * @param t unused
     * @param width the call tool view width
     * @param force unused
     */
    public void onCallToolViewChange(int l, int rightCutout, int t, int width, boolean force) {
        Logger.info(TAG, "onCallToolViewChange::");
        toolHeight = rightCutout;
        toolWidth = width;
        notifyListeners();
    }

    @Override
    public int getContainerWidth() {
        return CommonUtils.dip2px(ApplicationUtil.getApplication(), 32.0f);
    }

    @Override
    public int getContainerHeight() {
        // With no positive tool height the stored width is returned; otherwise the status bar
        // height is returned and toolWidth is ignored.
        if (toolHeight <= 0) {
            return toolWidth;
        }
        return NavigationBarUtils.getStatusBarHeight(ApplicationUtil.getApplication());
    }

    /**
     * Notifies that the layout information of tool view has changed.
     */
    public void notifyListeners() {
        if (listeners.isEmpty()) {
            return;
        }
        listeners.forEach(whiteboardHostAware -> whiteboardHostAware.bindHost(this));
    }

    @Override
    public int getDisplayHeight() {
        // Uses the real display metrics when present, then the application's metrics, then the
        // screen height helper. Example: with toolHeight 0, a 2400-pixel display and a 120-pixel
        // navigation bar give 2280; with toolHeight 1800 the result is 1800.
        int realHeight = getDisplayMetrics() == null ? NavigationBarUtils
                .getScreenHeight(ApplicationUtil.getApplication()) : getDisplayMetrics().heightPixels;
        if (toolHeight <= 0) {
            return realHeight - NavigationBarUtils.getNavHeight(ApplicationUtil.getApplication());
        } else {
            return toolHeight;
        }
    }

    @Override
    public void register(WhiteboardHostAware hostAware) {
        // Null hosts and hosts already registered are ignored, so each host receives at most one
        // bindHost per notification.
        if (hostAware == null) {
            return;
        }
        if (listeners.contains(hostAware)) {
            return;
        }
        listeners.add(hostAware);
    }

    @Override
    public int getDisplayWidth() {
        // Only an exact zero returns 2; any other value, negative included, returns 4.
        if (toolHeight == 0) {
            return 2;
        }
        return 4;
    }
}
