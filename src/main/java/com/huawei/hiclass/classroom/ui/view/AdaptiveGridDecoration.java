/*
 * Gives each grid card its pixel margins based on the device type: three columns on tablets, one
 * on a phone or folded screen, and two on an expanded fold. Every card gets a left gap, only the
 * last card in a row gets a right gap, and in the one-column layout only the final item gets an
 * extra bottom gap. It runs through ItemOffsetDecoration.getItemOffsets, which mirrors the result
 * for right-to-left locales.
 */
package com.huawei.hiclass.classroom.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiclass.classroom.common.utils.AppCommonUtils;
import com.huawei.hiclass.classroom.common.utils.UiUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.student.R;

/**
 * 卡片边距设置规则
 *
 */
public class AdaptiveGridDecoration extends ItemOffsetDecoration {
    /**
     * Used for the fold-state check and for resolving dimension resources in this context.
     */
    private Context context;

    public AdaptiveGridDecoration(Context context) {
        this.context = context;
    }

    @Override
    public void applyItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                    @NonNull RecyclerView.State state) {
        super.applyItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildAdapterPosition(view);
        int top = 0;
        int bottom = 0;
        int defaultGap = UiUtils.dpToPx(12);
        int spanCount = 1;
        // Tablets are checked before fold state, so a tablet always takes the three-column branch.
        if (CommonUtils.isTablet()) {
            spanCount = 3;
            top = CommonUtils.isEightInchPad(ApplicationUtil.getApplication()) ? UiUtils.dpToPx(8) : defaultGap;
        } else if (!CommonUtils.isFoldScreenExpanded(context)) {
            spanCount = 1;
            defaultGap = AppCommonUtils.getDimenPixelOffsetInContext(context, R.dimen.hiclassroom_16_dp);
            top = AppCommonUtils.getDimenPixelOffsetInContext(context, R.dimen.hiclassroom_32_dp);
            RecyclerView.Adapter adapter = parent.getAdapter();
            // 最后一个item额外留出底部间距
            bottom = itemPosition == (adapter != null ? adapter.getItemCount() - 1 : -1)
                ? AppCommonUtils.getDimenPixelOffset(R.dimen.hiclassroom_70_dp) : 0;
        } else {
            spanCount = 2;
            defaultGap = AppCommonUtils.getDimenPixelOffsetInContext(context, R.dimen.hiclassroom_16_dp);
            top = AppCommonUtils.getDimenPixelOffsetInContext(context, R.dimen.hiclassroom_32_dp);
        }
        // With three columns, position 5 gives 5 % 3 = 2, the last column, so it gets a right gap;
        // position 4 gives 1 and gets none. With one column every item matches.
        int right = (itemPosition % spanCount == (spanCount - 1)) ? defaultGap : 0;
        // Left is always the gap, so adjacent cards share one gap between them and the row's outer
        // edges each get one.
        outRect.set(defaultGap, top, right, bottom);
    }
}
