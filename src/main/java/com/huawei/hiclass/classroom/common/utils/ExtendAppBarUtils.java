package com.huawei.hiclass.classroom.common.utils;

import android.view.View;
import android.view.ViewGroup;

import com.huawei.hiclass.common.utils.Logger;

import huawei.android.widget.appbar.HwExpandedAppbarController;

/**
 * Puts a page's content under the expandable app bar that the page has inserted as the first child
 * of its container.
 */
public final class ExtendAppBarUtils {
    private ExtendAppBarUtils() {
    }

    /**
     * Inflates the content layout into the app bar that is the container's first child.
     *
     * @param controller controller of the app bar
     * @param layoutRes content layout
     * @param container the view the app bar layout was added to at index 0
     */
    public static void setContentView(HwExpandedAppbarController controller, int layoutRes, View container) {
        if (!(container instanceof ViewGroup) || ((ViewGroup) container).getChildCount() == 0) {
            Logger.warn("ExtendAppBarUtils", "no app bar in container");
            return;
        }
        controller.setContentView(((ViewGroup) container).getChildAt(0), layoutRes);
    }
}
