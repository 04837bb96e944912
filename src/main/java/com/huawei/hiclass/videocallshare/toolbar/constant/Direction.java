package com.huawei.hiclass.videocallshare.toolbar.constant;

/**
 * Enum for the direction type.
 *
 */
public enum Direction {
    /**
     * Plain constants with no id string and no lookup method.
     */
    UP,
    DOWN,
    LEFT,
    RIGHT
}
