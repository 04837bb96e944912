package com.huawei.uikit.hwadvancednumberpicker.utils;

import android.view.ViewConfiguration;

/**
 * Constant values used by HwAdvancedNumberPicker widget.
 */
public class HwConstants {
    /**
     * The number of items to show above and below the current (selected) item.
     */
    public static final int LINES_ABOVE_SELECTOR = 2;

    /**
     * The number of picker lines in landscape.
     */
    public static final int PICKER_LINES_LAND = 3;

    /**
     * The default number of picker lines.
     */
    public static final int PICKER_LINES_DEFAULT = 5;

    /**
     * The default update interval during long press.
     */
    public static final long DEFAULT_LONG_PRESS_UPDATE_INTERVAL = 300;

    /**
     * The scroller adjustment value.
     */
    public static final float SCROLLER_ADJUST = 2.5f;

    /**
     * AlphaLightPercent
     */
    public static final float ALPHALIGHTPERCENT = 0.3f;

    /**
     * AlphaDarkPercent
     */
    public static final float ALPHADARKPERCENT = 1.0f;

    /**
     * ALL_DIGIT_CHARACTER
     */
    public static final char[] DIGIT_CHARACTERS = new char[] {
            // Latin digits are the common case 数字常数值。
             '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'
    };

    /**
     * SIZE_UNSPECIFIED
     */
    public static final int SIZE_UNSPECIFIED = -1;

    /**
     * UNITS_NUM
     */
    public static final int UNITS_NUM = 1000;

    /**
     * UNSCALED_DEFAULT_SELECTION_DIVIDERS_DISTANCE
     */
    public static final int UNSCALED_DEFAULT_SELECTION_DIVIDERS_DISTANCE = 40;

    /**
     * UNSCALED_DEFAULT_SELECTION_DIVIDER_HEIGHT
     */
    public static final int UNSCALED_DEFAULT_SELECTION_DIVIDER_HEIGHT = 2;

    /**
     * MIN_WIDTH
     */
    public static final int MIN_WIDTH = 96;

    /**
     * CHANGE_COLOR
     */
    public static final int CHANGE_COLOR = 103;

    /**
     * TIME_PICK_ADJUST_HEIGHT
     */
    public static final int TIME_PICK_ADJUST_HEIGHT = 21;

    /**
     * Value by which to adjust textVerticalSpacing
     */
    public static final double SELECTOR_TEXT_GAP_HEIGHT_PONIT = 1.7d;

    /**
     * SELECTOR_TOP_OFFSET
     */
    public static final int SELECTOR_TOP_OFFSET = 15;

    /**
     * SELECTOR_BOTTOM_OFFSET
     */
    public static final int SELECTOR_BOTTOM_OFFSET = 11;

    /**
     * NUM_TEN
     */
    public static final int NUM_TEN = 10;

    /**
     * SELECTOR_DEFAULT_MIDDLE_ITEM_INDEX
     */
    public static final int SELECTOR_DEFAULT_MIDDLE_ITEM_INDEX = 2;

    /**
     * MIN_LESS_TEN String
     */
    public static final String MIN_LESS_TEN = "0";

    /**
     * TOP_AND_BOTTOM_FADING_EDGE_STRENGTH
     */
    public static final float TOP_AND_BOTTOM_FADING_EDGE_STRENGTH = 0.9f;

    /**
     * SELECTOR_ADJUSTMENT_DURATION_MILLIS
     */
    public static final int SELECTOR_ADJUSTMENT_DURATION_MILLIS = 800;

    /**
     * TEXT_SCALE_FOR_DOWNLOAD_LAN
     */
    public static final float TEXT_SCALE_FOR_DOWNLOAD_LAN = 0.7f;

    /**
     * TEXT_SCALE_FOR_MY
     */
    public static final float TEXT_SCALE_FOR_MY = 0.85f;

    /**
     * TEXT_SCALE_FOR_DOWNLOAD_LAN_SW
     */
    public static final float TEXT_SCALE_FOR_DOWNLOAD_LAN_SW = 0.6f;

    /**
     * SELECTOR_MAX_FLING_VELOCITY_ADJUSTMENT
     */
    public static final int SELECTOR_MAX_FLING_VELOCITY_ADJUSTMENT = 6;

    /**
     * SYSTEM_TEXT_SIZE_100.
     */
    public static final int SYSTEM_TEXT_SIZE_100 = 100;

    /**
     * SYSTEM_TEXT_SIZE_115.
     */
    public static final int SYSTEM_TEXT_SIZE_115 = 115;

    /**
     * SYSTEM_TEXT_SIZE_130.
     */
    public static final int SYSTEM_TEXT_SIZE_130 = 130;

    /**
     * CHANGE_CURRENT_BY_ONE_SCROLL_DURATION
     */
    public static final int CHANGE_CURRENT_BY_ONE_SCROLL_DURATION = 300;

    /**
     * The default delay for showing the input controls.
     */
    public static final int SHOW_INPUT_CONTROLS_DELAY_MILLIS = ViewConfiguration.getDoubleTapTimeout();

    /**
     * The default selector color.
     */
    public static final int DEFAULT_SELECTOR_COLOR = 0xFF007DFF;

    /**
     * The default slaver color.
     */
    public static final int DEFAULT_SLAVER_COLOR = 0xE5000000;

    /**
     * Default ARRAY_DEFAULT_LEN
     */
    public static final int ARRAY_DEFAULT_LEN = 10;

    /**
     * Default RIGHT_BOUNDS
     */
    public static final int RIGHT_BOUNDS = 50;

    /**
     * SELECTOR_WHEEL_BRIGHT_ALPHA
     */
    public static final int SELECTOR_WHEEL_BRIGHT_ALPHA = 255;

    /**
     * Selector wheel state: none
     */
    public static final int SELECTOR_WHEEL_STATE_NONE = 0;

    /**
     * Selector wheel state: small
     */
    public static final int SELECTOR_WHEEL_STATE_SMALL = 1;

    /**
     * Selector wheel state: large
     */
    public static final int SELECTOR_WHEEL_STATE_LARGE = 2;

    /**
     * TIMESPINNERLAND18_9
     */
    public static final int TIMESPINNERLAND18_9 = 10;

    /**
     * TIMESPINNERLAND18_9_SMALL
     */
    public static final int TIMESPINNERLAND18_9_SMALL = 2;

    /**
     * TIMESPINNERLAND18_9_MEDIUM
     */
    public static final int TIMESPINNERLAND18_9_MEDIUM = 5;

    /**
     * TIMESPINNERLAND18_9_LARGE
     */
    public static final int TIMESPINNERLAND18_9_LARGE = 10;

    /**
     * All members are static constants; the private constructor keeps the class from being
     * instantiated or subclassed.
     */
    private HwConstants() {
    }
}
