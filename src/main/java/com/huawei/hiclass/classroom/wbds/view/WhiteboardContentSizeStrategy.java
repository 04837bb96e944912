/*
 * Computes the whiteboard's visible content size once, at construction. Phones and tablets both
 * use the screen's long side as the width, and subtract device-specific toolbar, padding and
 * margin heights from it for the height. updateSizeByHistoryRecord can then replace that size from
 * a saved record, and getSize returns whichever size is current.
 */
package com.huawei.hiclass.classroom.wbds.view;

import android.content.Context;
import android.util.Size;

import androidx.annotation.NonNull;

import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardSharingRecord;
import com.huawei.hiclass.classroom.wbds.util.ScreenInfoUtils;
import com.huawei.hiclass.common.ui.utils.DensityUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;

/**
 * 可视区域尺寸计算的策略类
 */
public class WhiteboardContentSizeStrategy {
    private static final String TAG = "WhiteboardContentSizeStrategy";

    /**
     * Set by the constructor and afterwards replaced only by updateSizeByHistoryRecord.
     */
    private Size mSize = null;

    public WhiteboardContentSizeStrategy(@NonNull Context context) {
        if (CommonUtils.isPhone()) {
            initByPhone(context);
        } else {
            initByTablet(context);
        }
    }

    private int getPaddingTop(Context context) {
        // 32 dp converted to pixels for the current density.
        return CommonUtils.dip2px(context, 32.0f);
    }

    private int getBottomMargin(Context context) {
        return DensityUtils.getDimensionOffset(context, R.dimen.wbdshare_el_ll_gfw_magrinBottom);
    }

    private int getPageNumberBarHeight(Context context) {
        // Includes the bottom-margin dimension, which initByPhone also subtracts on its own, so on
        // phones that dimension is taken off twice.
        return DensityUtils.getDimensionOffset(context, R.dimen.wbdshare_page_number_height)
                + DensityUtils.getDimensionOffset(context, R.dimen.wbdshare_el_ll_gfw_magrinBottom);
    }

    private int getTitleToolbarHeight(Context context) {
        return DensityUtils.getDimensionOffset(context, R.dimen.wbdshare_title_toolbar_height);
    }

    private int getTabletToolbarHeight(Context context) {
        // Sum of the resize toolbar height, the tab padding counted twice, and the tab top margin.
        return DensityUtils.getDimensionOffset(context, R.dimen.wbdshare_resize_toolbar_height)
                + DensityUtils.getDimensionOffset(context, R.dimen.wbdshare_el_rl_gfw_tab_padding)
                + DensityUtils.getDimensionOffset(context, R.dimen.wbdshare_el_rl_gfw_tab_padding)
                + DensityUtils.getDimensionOffset(context, R.dimen.wbdshare_el_rl_gfw_tab_magrinTop);
    }

    private void initByPhone(Context context) {
        // The long side serves as both the width and the height baseline, so the result does not
        // depend on the current orientation.
        final int width = ScreenInfoUtils.getLongSideScreenLength(context);
        final int height = ScreenInfoUtils.getLongSideScreenLength(context)
                - getPaddingTop(context) - getTitleToolbarHeight(context) - getPageNumberBarHeight(context)
                - getBottomMargin(context);
        mSize = new Size(width, height);
        Logger.info(TAG, "initByPhone::size:{0}", mSize);
    }

    private void initByTablet(Context context) {
        final int width = ScreenInfoUtils.getLongSideScreenLength(context);
        final int height = ScreenInfoUtils.getLongSideScreenLength(context)
                - getPaddingTop(context) - getTabletToolbarHeight(context) - getTitleToolbarHeight(context);
        mSize = new Size(width, height);
        Logger.info(TAG, "initByTablet::size:{0}", mSize);
    }

    /**
     * record must not be null. There are three cases. A record with positive width and height
     * supplies the size directly. An older record (version below 202110) from a phone in portrait
     * gets a tall size derived from the current width. Anything else keeps the current size.
     * Returns this so the call can be chained before getSize.
     */
    public WhiteboardContentSizeStrategy updateSizeByHistoryRecord(WhiteBoardSharingRecord record) {
        if (record.getWidth() > 0 && record.getHeight() > 0) {
            // 记录自带宽高参数
            mSize = new Size(record.getWidth(), record.getHeight());
            Logger.info(TAG, "updateSizeByHistoryRecord::a-{0}", mSize);
        } else if (record.getVersion() < 202110
                && CommonUtils.isPhone() && !record.isLandscape()) {
            // 手机上的旧版本竖屏记录，按宽度重新计算尺寸
            mSize = new Size((int) (mSize.getWidth() / 1.7), mSize.getWidth());
            Logger.info(TAG, "updateSizeByHistoryRecord::b-{0}", mSize);
        } else {
            Logger.info(TAG, "updateSizeByHistoryRecord::c-{0}", mSize);
        }
        return this;
    }

    public Size getSize() {
        return mSize;
    }
}
