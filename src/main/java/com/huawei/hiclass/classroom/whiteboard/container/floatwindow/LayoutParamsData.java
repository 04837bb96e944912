package com.huawei.hiclass.classroom.whiteboard.container.floatwindow;

/**
 * Position, size and padding of a float window, copied to and from its window layout params.
 */
class LayoutParamsData {
    int x;

    int y;

    int width;

    int height;

    int paddingLeft;

    int paddingTop;

    int paddingRight;

    int paddingBottom;
}
