// Stand-in for the UI kit's HwWidgetCompat: applies a widget's default theme to its context.
package com.huawei.uikit.hwresources.utils;

import android.content.Context;
import android.view.ContextThemeWrapper;

public final class HwWidgetCompat {
    private HwWidgetCompat() {
    }

    public static Context wrapContext(Context context, int defStyleAttr, int themeResId) {
        return new ContextThemeWrapper(context, themeResId);
    }
}
