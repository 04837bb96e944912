/*
 * Names the page modes of the whiteboard screens, each with a string key and a read-only flag;
 * only the read and preview modes are read-only, and getMode maps a key back to its mode.
 */
package com.huawei.hiclass.classroom.wbds.strategy;

/**
 * 控制白板的各个界面对应的页面模式，是编辑模式还是读模式
 */
public enum MenuShowMode {
    /**
     * 创建模式
     */
    MODE_CREATE("create", false),

    /**
     * 编辑模式
     */
    MODE_EDIT("edit", false),

    /**
     * 只读模式
     */
    MODE_READ("read", true),

    /**
     * 预览模式
     */
    MODE_PREVIEW("preview", true),

    /**
     * 不使用
     */
    MODE_NOT_USE("error", false);

    private final String mValue;

    private final boolean mIsReadOnly;

    MenuShowMode(String value, boolean isReadOnly) {
        mValue = value;
        mIsReadOnly = isReadOnly;
    }

    /**
     * 根据给定字符串获取对应模式
     *
     * @param mode 模式字符串
     * @return 模式
     */
    public static MenuShowMode getMode(String mode) {
        // Matches the key exactly and case-sensitively; null or unknown strings, and the key
        // "error" itself, all yield MODE_NOT_USE.
        for (MenuShowMode menuShowMode : MenuShowMode.values()) {
            if (menuShowMode.getValue().equals(mode)) {
                return menuShowMode;
            }
        }
        return MODE_NOT_USE;
    }

    private String getValue() {
        return mValue;
    }

    public boolean isReadOnly() {
        return mIsReadOnly;
    }
}
