package com.huawei.hiclass.videocallshare.toolbar.constant;

/**
 * Enum for the type of call toolbar state change.
 *
 */
public enum CallToolbarStateChangeType {
    /**
     * These carry no id string, so they are known only by their constant names.
     */
    TIME_LIMIT,
    CLICK_BUTTON,
    USER_MOVE,
    SCENE_REPEL_RULE
}
