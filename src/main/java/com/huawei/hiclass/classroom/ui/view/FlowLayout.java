/*
 * Wraps children into rows. onMeasure measures each visible child, counts rows to set the height,
 * and stores the tallest child in rowHeight, which onLayout uses as the height of every row.
 * onLayout first finds how many children fit on the first row and spreads the leftover width
 * between them. It then places children left to right, wrapping when the next one would pass the
 * right edge.
 */
package com.huawei.hiclass.classroom.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hiclass.classroom.common.utils.UiUtils;
import com.huawei.hiclass.common.utils.Logger;

/**
 * 自定义view
 *
 */
public class FlowLayout extends ViewGroup {
    private static final int VERTICAL_SPACING = UiUtils.dpToPx(8.0F);

    /**
     * Height of the tallest visible child from the last measure pass, used as the uniform row
     * height in onLayout.
     */
    private int rowHeight;

    protected FlowLayout() {
        super(null);
    }

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount = getChildCount();
        int myWidth = right - left;
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        int horizontalLength = 0;
        int split = 0;
        int horizontalSpacing = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int childWidth = child.getMeasuredWidth();
                childLeft += childWidth;
                // Example: width 330, no padding and children 100 wide. The totals run 100, 200,
                // 300, 400, so child 3 overflows, split is 2, horizontalLength is 3, and
                // horizontalSpacing is (330 - 300) / 2 = 15.
                if (childLeft > myWidth) {
                    split = i - 1;
                    if (split != 0) {
                        horizontalLength = i;
                        // The width of the overflowing child is used for every child on the row.
                        horizontalSpacing = (myWidth - getPaddingLeft() - childWidth * horizontalLength) / (split);
                        break;
                    }
                }
            }
        }
        childLeft = getPaddingLeft();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                if (childLeft + childWidth > myWidth) {
                    childLeft = getPaddingLeft();
                    // Every row advances by the same rowHeight plus the 8 dp gap, whatever the
                    // heights in that row.
                    childTop += (rowHeight + VERTICAL_SPACING);
                }
                // horizontalLength stays 0 when no visible child ever overflows the first row, and
                // then children are placed side by side without spacing.
                if (horizontalLength == 0) {
                    Logger.error("FlowLayout", "column values 0");
                    child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
                    childLeft += childWidth;
                    continue;
                }
                // Continuing the example, children go at 0, 115 and 230 with no gap after the last
                // column. Child 3 wraps to a new row and gets spacing again. The column test uses
                // the raw index, which counts GONE children.
                int horizontal = i % horizontalLength == (horizontalLength - 1) ? 0 : horizontalSpacing;
                child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
                childLeft += childWidth + horizontal;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int childCount = getChildCount();
        int lineWidth = getPaddingLeft();
        int measureHeight = getPaddingTop();
        int lineHeight = 0;

        int childHeightSpec;
        // A bounded parent height caps each child, while EXACTLY and UNSPECIFIED parents let
        // children take any height.
        if ((modeHeight == MeasureSpec.AT_MOST)) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(sizeHeight, MeasureSpec.AT_MOST);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        for (int j = 0; j < childCount; j++) {
            View child = getChildAt(j);
            if (child.getVisibility() != View.GONE) {
                child.measure(MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.AT_MOST), childHeightSpec);
                int childWidth = child.getMeasuredWidth();
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight());

                // Example: content width 250, no padding and three children 100 wide and 40 high.
                // lineWidth runs 100 and 200, then 300 overflows, so measureHeight gains 8 dp + 40
                // and lineWidth restarts at 100.
                if (lineWidth + childWidth > sizeWidth) {
                    lineWidth = getPaddingLeft();
                    measureHeight += VERTICAL_SPACING + lineHeight;
                }

                lineWidth += childWidth;
            }
        }
        rowHeight = lineHeight;

        int selfHeight = MeasureSpec.getSize(heightMeasureSpec);
        // UNSPECIFIED takes the content height. AT_MOST takes the content height capped at the
        // available size. EXACTLY keeps the full size.
        if ((modeHeight == MeasureSpec.UNSPECIFIED)) {
            // The final row adds one more lineHeight, so the example above measures 40 + 8 dp +
            // 40.
            selfHeight = measureHeight + lineHeight;
        } else {
            if ((modeHeight == MeasureSpec.AT_MOST)) {
                int mHeight = measureHeight + lineHeight;
                if (mHeight < selfHeight) {
                    selfHeight = mHeight;
                }
            } else {
                Logger.info("FlowLayout", "other mode");
            }
        }

        // Width is reported with padding, the full size from the measure spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), selfHeight);
    }
}
