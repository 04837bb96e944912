/*
 * Draws a focus frame for a target view by shifting the canvas to the target's position and, when
 * needsReset is set, rebuilding the outline path from the target's outline provider.
 */
package com.huawei.hiclass.classroom.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.uikit.hwcommon.anim.HwFocusAnimatorUtil;

/**
 * Focus Frame View
 *
 */

public class FocusFrameView extends View {
    private Rect bounds;

    private Path outlinePath;

    private View target;

    // 是否需要重置 focus frame View路径
    private boolean needsReset;

    public FocusFrameView(Context context) {
        super(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug("FocusFrameView", "onDetachedFromWindow");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null || null == this.target) {
            super.onDraw(canvas);
            return;
        }
        // Translating by the target's left and top moves drawing into the target's coordinate
        // space.
        canvas.translate(this.target.getLeft(), this.target.getTop());

        if (needsReset) {
            HwFocusAnimatorUtil.resetOutlinePath(this.getContext(), this.target.getOutlineProvider(), this.target,
                bounds, outlinePath);
            // invalidate schedules another draw, so the reset repeats on each pass while
            // needsReset stays true.
            this.invalidate();
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }
}
