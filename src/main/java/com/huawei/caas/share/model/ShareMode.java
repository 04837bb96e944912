package com.huawei.caas.share.model;

/**
 * Whether only the sharing side acts, or both sides interact.
 */
public enum ShareMode {
    SOURCE_ONLY(0), INTERACTIVE(1);

    private final int mValue;

    ShareMode(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /** The constant with this value, or null for an unknown value. */
    public static ShareMode getShareModeEnum(int value) {
        for (ShareMode item : values()) {
            if (item.mValue == value) {
                return item;
            }
        }
        return null;
    }
}
