/*
 * Computes a popup window width from its adapter's content, bounded by the device's column grid.
 * getPopupWidth measures every adapter item through measureMaxItemWidth and adds a dimension
 * offset twice. It then raises the result to a two-column minimum. For 4, 8 or 12 total columns it
 * also caps the width at 4, 6 or 8 columns respectively, and any other column count gets only the
 * minimum.
 */
package com.huawei.hiclass.classroom.common.utils;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.huawei.hiclass.common.utils.Logger;

import huawei.android.widget.columnsystem.HwColumnSystem;

/**
 * PopupWindow girded view utility class
 **/
public class PopupWidthUtil {
    private static final String TAG = "PopupViewUtil";

    /**
     * get PopupWindow width
     *
     * @param context context
     * @param adapter adapter
     * @return PopupWindow width
     */
    public static int getPopupWidth(@NonNull Context context, @NonNull BaseAdapter adapter) {
        HwColumnSystem mHwColumnSystem = new HwColumnSystem(context, 3);
        int columnNumber = mHwColumnSystem.getTotalColumnCount();
        // Rounded up so a fractional column width never makes the popup narrower than two full
        // columns.
        int minWidth = (int) Math.ceil(mHwColumnSystem.getColumnWidth(2));
        int measureWidth = measureMaxItemWidth(context, adapter)
            + AppCommonUtils.getDimenPixelOffset(2131165510) * 2;
        Logger.debug(TAG, "actualWidth:{0}  minWidth:{1}", measureWidth, minWidth);
        // The minimum is checked before any cap, so an empty adapter or short items yield the
        // two-column width; for example, a measured 150 against a minimum of 200 returns 200.
        if (measureWidth < minWidth) {
            return minWidth;
        }
        if (columnNumber == 4) {
            int maxWidthFour = (int) Math.ceil(mHwColumnSystem.getColumnWidth(4));
            Logger.debug(TAG, "maxWidthFour: {0}", maxWidthFour);
            if (measureWidth > maxWidthFour) {
                return maxWidthFour;
            }
            return measureWidth;
        } else if (columnNumber == 8) {
            int maxWidthSix = (int) Math.ceil(mHwColumnSystem.getColumnWidth(6));
            Logger.debug(TAG, "maxWidthSix: {0}", maxWidthSix);
            if (measureWidth > maxWidthSix) {
                return maxWidthSix;
            }
            return measureWidth;
        } else if (columnNumber == 12) {
            int maxWidthEight = (int) Math.ceil(mHwColumnSystem.getColumnWidth(8));
            Logger.debug(TAG, "maxWidthEight: {0}", maxWidthEight);
            if (measureWidth > maxWidthEight) {
                return maxWidthEight;
            }
            return measureWidth;
        }
        Logger.debug(TAG, "other columns, do nothing");
        return measureWidth;
    }

    /**
     * Measure max item width in the popup window
     *
     * @param context context
     * @param adapter adapter
     * @return max item width
     */
    private static int measureMaxItemWidth(Context context, BaseAdapter adapter) {
        int maxWidth = 0;
        View itemView = null;
        // UNSPECIFIED specs let each item report its natural width with no parent constraint, so
        // the widest item decides the popup width.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int itemType = 0;
        int count = adapter.getCount();
        Logger.debug(TAG, "getCount:{0}", count);
        FrameLayout root = null;
        for (int i = 0; i < count; i++) {
            int positionType = adapter.getItemViewType(i);
            // convertView is reused only while consecutive items share a view type; on a type
            // change it is dropped so getView builds a fresh view of the right kind.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }
            // One FrameLayout is created lazily and passed as the parent to every getView call, so
            // adapters that inflate against a parent always have one.
            if (root == null) {
                root = new FrameLayout(context);
            }
            itemView = adapter.getView(i, itemView, root);
            if (itemView != null) {
                itemView.measure(widthMeasureSpec, heightMeasureSpec);
                int measuredWidth = itemView.getMeasuredWidth();
                if (measuredWidth > maxWidth) {
                    maxWidth = measuredWidth;
                }
            }
        }
        // Returns 0 when the adapter is empty or every getView returns null.
        return maxWidth;
    }
}
