package com.huawei.hiclass.common.profile.check;

/**
 * 兼容性
 *
 */
public enum Compatibility {
    /**
     * 兼容
     */
    COMPATIBLE,

    /**
     * 部分兼容
     */
    PARTIALLY,

    /**
     * 不兼容
     */
    INCOMPATIBLE
}
