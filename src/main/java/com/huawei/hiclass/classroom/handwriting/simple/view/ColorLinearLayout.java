/*
 * Turns a finger-down touch into a click on the child under the finger, then passes the event on
 * to the normal LinearLayout handling. The child's slot is worked out from the touch x-coordinate,
 * assuming children of equal width placed after a fixed start margin and separated by a fixed gap,
 * both read from dimension resources.
 */
package com.huawei.hiclass.classroom.handwriting.simple.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.huawei.hiclass.classroom.wbds.R;

public class ColorLinearLayout extends LinearLayout {
    public ColorLinearLayout(Context context) {
        super(context);
    }


    public ColorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public ColorLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) { // 手指按下时选中所在位置的子项
            int childCount = getChildCount();
            // With one child or none, no slot lookup or click happens.
            if (childCount > 1) {
                if (getContext() == null || getContext().getResources() == null) {
                    return super.onTouchEvent(event);
                }
                // The first child's measured width stands for every child, so the mapping only
                // lines up when all children share that width.
                int childWidth = getChildAt(0).getMeasuredWidth();
                int divider = getContext().getResources().getDimensionPixelOffset(R.dimen.wbdshare_dimen_8dp);
                int startMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.wbdshare_dimen_20dp);
                // Example: childWidth 40, divider 8, startMargin 20 gives allWidth 48; x=130
                // yields (130-28)/48 = 2, the third child.
                int allWidth = divider + childWidth;
				// Prevents division by zero when nothing has been measured yet.
				if (allWidth == 0) {
					return super.onTouchEvent(event);
				}
                // 根据触摸横坐标计算子项下标，并限制在有效范围内
                int index = (int) (event.getX() - divider - startMargin) / allWidth;
                // Touches left of the first slot give a negative index; touches past the last give
                // one beyond the end, so both are clamped.
                if (index < 0) {
                    index = 0;
                }
                if (index >= childCount) {
                    index = childCount - 1;
                }

                if (index >= 0 && index < childCount) {
                    getChildAt(index).callOnClick();
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
