package com.huawei.caas.common;

/**
 * State of a shared screen video; sent as its value.
 */
public enum ShareVideoStatusEnum {
    SCREEN_VIDEO_SHARE_RESUMED(0), SCREEN_VIDEO_SHARE_PAUSED(1);

    private final int mValue;

    ShareVideoStatusEnum(int value) {
        mValue = value;
    }

    public int value() {
        return mValue;
    }
}
