// Stand-in for the EMUI system SDK's ToastEx (com.huawei.android.widget); reads the toast's own window params.
package com.huawei.android.widget;

import android.view.WindowManager;
import android.widget.Toast;

public final class ToastEx {
    private ToastEx() {
    }

    public static WindowManager.LayoutParams getWindowParams(Toast toast) {
        return toast == null ? null : toast.getWindowParams();
    }
}
