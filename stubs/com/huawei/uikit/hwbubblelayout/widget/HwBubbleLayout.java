// Stand-in for the UI kit's bubble layout: a rounded panel whose arrow side and position the caller can read.
package com.huawei.uikit.hwbubblelayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HwBubbleLayout extends FrameLayout {
    private static final int RADIUS_DP = 16;

    private static final int ARROW_SIZE_DP = 8;

    private ArrowDirection arrowDirection = ArrowDirection.TOP;

    public HwBubbleLayout(Context context) {
        this(context, null);
    }

    public HwBubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwBubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(getBubbleRadius());
        setBackground(background);
    }

    public void setArrowDirection(ArrowDirection direction) {
        arrowDirection = direction;
        int arrow = dp(ARROW_SIZE_DP);
        setPadding(direction == ArrowDirection.START ? arrow : 0, direction == ArrowDirection.TOP ? arrow : 0,
                direction == ArrowDirection.END ? arrow : 0, direction == ArrowDirection.BOTTOM ? arrow : 0);
    }

    /**
     * Distance of the arrow's centre from the start (or top) edge of the bubble.
     *
     * @return position in pixels
     */
    public int getArrowPosition() {
        boolean horizontal = arrowDirection == ArrowDirection.TOP || arrowDirection == ArrowDirection.BOTTOM;
        return (horizontal ? getMeasuredWidth() : getMeasuredHeight()) / 2;
    }

    public int getBubbleRadius() {
        return dp(RADIUS_DP);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public enum ArrowDirection {
        TOP, BOTTOM, START, END
    }
}
