package com.huawei.hiclass.common.profile.check;

/**
 * 表示获取结果的回调接口, 使用时需实现相应方法
 *
 */
public interface VersionCheckCallback {
    /**
     * 回调并返回结果
     *
     * @param result 结果
     */
    void onStateChanged(int result);
}
