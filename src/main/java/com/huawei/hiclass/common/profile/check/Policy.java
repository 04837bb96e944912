package com.huawei.hiclass.common.profile.check;

/**
 * 版本不同时采取的策略
 *
 */
public enum Policy {
    /**
     * 提示本机升级
     */
    TIPS_LOCAL_UPGRADE,

    /**
     * 提示对端设备升级
     */
    TIPS_REMOTE_UPGRADE,

    /**
     * 警告本机升级
     */
    WARN_LOCAL_UPGRADE,

    /**
     * 警告对端设备升级
     */
    WARN_REMOTE_UPGRADE
}
