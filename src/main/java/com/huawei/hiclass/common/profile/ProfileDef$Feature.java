package com.huawei.hiclass.common.profile;

/**
 * 用于标记product define中的特性功能区间
 */
public enum ProfileDef$Feature {
    /**
     * 位运算，VIDEO_CALL的下标，取值范围[28, 28]
     */
    VIDEO_CALL(28),
    /**
     * 位运算，VIDEO_2_CHANNEL的下标，取值范围[29, 29]
     */
    VIDEO_2_CHANNEL(29);

    /**
     * A bit position in the product define value. Each feature occupies exactly one bit.
     */
    private int mIndex;

    ProfileDef$Feature(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }
}
