package com.huawei.hiclass.common.profile.check;

/**
 * 版本校验结果
 *
 */
public enum VersionResult {
    /**
     * 兼容
     */
    COMPATIBLE,

    /**
     * 不兼容
     *
     */
    INCOMPATIBLE,

    /**
     * 对端版本高, 提示本机升级
     */
    TIPS_LOCAL_EARLY,

    /**
     * 本机版本高, 提示对端设备升级
     */
    TIPS_REMOTE_EARLY,

    /**
     * 对端版本高, 弹窗提示本机升级
     */
    WARN_LOCAL_EARLY,

    /**
     * 本机版本高, 弹窗提示对端设备升级
     */
    WARN_REMOTE_EARLY
}
