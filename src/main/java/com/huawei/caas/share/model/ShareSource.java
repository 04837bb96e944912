package com.huawei.caas.share.model;

/**
 * What a share shows: the screen, an external camera or the rear (pop-up) camera.
 */
public enum ShareSource {
    SCREEN(0), EXTERNAL_CAMERA(1), REAR_CAMERA(2);

    private final int mValue;

    ShareSource(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /** The constant with this value, or null for an unknown value. */
    public static ShareSource getShareSourceEnum(int value) {
        for (ShareSource item : values()) {
            if (item.mValue == value) {
                return item;
            }
        }
        return null;
    }
}
