package com.huawei.caas.share.model;

/**
 * Actions the viewing side may send; the values are bits of a supported-actions mask.
 */
public enum RemoteAction {
    DRAW_LINE(1), CUSTOM(2);

    private final int mValue;

    RemoteAction(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /** The constant with this value, or null for an unknown value. */
    public static RemoteAction getRemoteActionEnum(int value) {
        for (RemoteAction item : values()) {
            if (item.mValue == value) {
                return item;
            }
        }
        return null;
    }
}
