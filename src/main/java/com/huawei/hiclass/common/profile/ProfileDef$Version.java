package com.huawei.hiclass.common.profile;

/**
 * 用于记录profile中的version版本信息相关
 *
 */
public enum ProfileDef$Version {
    /**
     * 用于存储MIN_VERSION的起始下标和长度
     */
    MIN(0, 14),
    /**
     * 用于存储CURRENT的起始下标和长度
     */
    CURRENT(14, 14);

    /**
     * MIN covers bits [0, 14) and CURRENT covers [14, 28). Both end just below VIDEO_CALL at bit
     * 28.
     */
    private int mLength;

    private int mStart;

    ProfileDef$Version(int start, int length) {
        mStart = start;
        mLength = length;
    }

    public int getLength() {
        return mLength;
    }

    public int getStart() {
        return mStart;
    }
}
