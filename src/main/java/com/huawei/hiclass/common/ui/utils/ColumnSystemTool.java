package com.huawei.hiclass.common.ui.utils;

import android.content.Context;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

/**
 * Column width and interval are calculated based on the column system
 *
 */
public class ColumnSystemTool {
    /**
     * Calculate multi-column width
     *
     * @param context context
     * @param columnCount columnCount
     * @return Width occupied by multiple columns
     */
    public static int getColumnWidth(Context context, int columnCount) {
        // A null context falls back to the application's base context, so this never returns
        // early.
        Context useContext = context;
        if (context == null) {
            useContext = ApplicationUtil.getApplication().getBaseContext();
        }
        // The fractional column width is truncated to an int.
        return (int) new HwColumnSystem(
                useContext, "c4m12g12-c6m12g12-c8m12g12")
                .getColumnWidth(columnCount);
    }

    /**
     * Obtaining the Column Spacing
     *
     * @param context context
     * @return Column interval
     */
    public static int getColumnSpacing(Context context) {
        if (context == null) {
            Logger.error("HwColumnSystemTool", "context is null");
            return 0;
        }
        // Fixed amounts: a 12-column layout adds spacing 12 and no margin, and any other count
        // adds margin 8 plus spacing 8.
        int margin = 0;
        int spacing = 8;
        HwColumnSystem mHwColumnSystem = new HwColumnSystem(context);
        int totalColumn = mHwColumnSystem.getTotalColumnCount();
        if (totalColumn == 12) {
            spacing = 12;
        } else {
            margin = 8;
        }
        // The width is truncated before the fixed amounts are added, e.g. a width of 50.7 gives 62
        // for 12 columns and 66 otherwise.
        return (int) mHwColumnSystem.getSingleColumnWidth() + margin + spacing;
    }
}
