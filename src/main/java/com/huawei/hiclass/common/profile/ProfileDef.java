/*
 * Lays out the bits of a profile value: two 14-bit version fields, then single-bit feature flags.
 * Version.MIN covers bits 0 to 13 and CURRENT bits 14 to 27, so the feature indexes 28 and 29 sit
 * just above the version fields.
 */
package com.huawei.hiclass.common.profile;

/**
 * Bit fields of the product define (profile) value: version ranges and feature bits.
 */
public final class ProfileDef {
    private ProfileDef() {
    }

    /**
     * 用于记录profile中的version版本信息相关
     *
     */
    public enum Version {
        /**
         * 用于存储MIN_VERSION的起始下标和长度
         */
        MIN(0, 14),
        /**
         * 用于存储CURRENT的起始下标和长度
         */
        CURRENT(14, 14);

        private int mLength;

        private int mStart;

        /**
         * A field spans bits start to start + length - 1, so CURRENT(14, 14) ends at bit 27.
         */
        Version(int start, int length) {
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

    /**
     * 用于标记product define中的特性功能区间
     */
    public enum Feature {
        /**
         * 位运算，VIDEO_CALL的下标，取值范围[28, 28]
         */
        VIDEO_CALL(28),
        /**
         * 位运算，VIDEO_2_CHANNEL的下标，取值范围[29, 29]
         */
        VIDEO_2_CHANNEL(29);

        private int mIndex;

        /**
         * The index is one bit position, so VIDEO_2_CHANNEL is the bit 1 << 29.
         */
        Feature(int index) {
            mIndex = index;
        }

        public int getIndex() {
            return mIndex;
        }
    }
}
