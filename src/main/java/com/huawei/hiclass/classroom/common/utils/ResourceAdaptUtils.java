package com.huawei.hiclass.classroom.common.utils;

import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

/**
 * Fits full-screen call pages and their dialogs to the screen: resources read through the
 * application, windows laid out over the display cutout, dialogs as wide as the column grid allows.
 */
public final class ResourceAdaptUtils {
    private ResourceAdaptUtils() {
    }

    /**
     * Size of a dimension resource in pixels.
     *
     * @param dimenId dimension resource
     * @return pixels
     */
    public static int getDimensionPixelSize(int dimenId) {
        return ApplicationUtil.getApplication().getResources().getDimensionPixelSize(dimenId);
    }

    /**
     * Lets the window use the area beside a display cutout.
     *
     * @param window window of the page
     */
    public static void adaptWindow(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(params);
    }

    /**
     * Gives a shown dialog the pop-up width of the column grid.
     *
     * @param dialog shown dialog
     */
    public static void adaptDialog(Dialog dialog) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(dialog.getContext());
        columnSystem.setColumnType(3);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = columnSystem.getSuggestWidth();
        dialog.getWindow().setAttributes(params);
    }
}
