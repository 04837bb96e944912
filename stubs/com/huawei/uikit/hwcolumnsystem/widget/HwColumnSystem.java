// Stand-in for the UI kit's column grid: 4, 8 or 12 columns by screen width, 24dp margins and gutters.
package com.huawei.uikit.hwcolumnsystem.widget;

import android.content.Context;
import android.util.DisplayMetrics;

public class HwColumnSystem {
    private static final float MARGIN_DP = 24f;

    private static final float GUTTER_DP = 24f;

    private final DisplayMetrics metrics;

    private int columnType;

    public HwColumnSystem(Context context) {
        this(context, 0);
    }

    public HwColumnSystem(Context context, int columnType) {
        this.metrics = context.getResources().getDisplayMetrics();
        this.columnType = columnType;
    }

    public HwColumnSystem(Context context, String columnSpec) {
        this(context, 0);
    }

    public void setColumnType(int type) {
        columnType = type;
    }

    public int getTotalColumnCount() {
        float widthDp = metrics.widthPixels / metrics.density;
        return widthDp < 600 ? 4 : (widthDp < 840 ? 8 : 12);
    }

    public float getSingleColumnWidth() {
        int count = getTotalColumnCount();
        float usable = metrics.widthPixels - 2 * MARGIN_DP * metrics.density - (count - 1) * GUTTER_DP * metrics.density;
        return usable / count;
    }

    public float getColumnWidth(int columns) {
        int count = Math.min(columns, getTotalColumnCount());
        return count * getSingleColumnWidth() + (count - 1) * GUTTER_DP * metrics.density;
    }

    /**
     * Width suggested for a pop-up (column type 3): the whole grid on phones, six or eight columns on wider screens.
     *
     * @return width in pixels
     */
    public int getSuggestWidth() {
        int total = getTotalColumnCount();
        int columns = columnType == 3 && total > 4 ? (total == 8 ? 6 : 8) : total;
        return Math.round(getColumnWidth(columns));
    }
}
