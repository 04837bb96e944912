// Stand-in for the EMUI system SDK's ViewEx: a view's shadow style becomes a plain elevation.
package com.huawei.android.view;

import android.view.View;

public class ViewEx {
    public static void setShadowStyle(View view, int shadowLevel, int shadowSize, int shadowMode) {
        if (view != null) {
            view.setElevation(shadowLevel * view.getResources().getDisplayMetrics().density);
        }
    }
}
