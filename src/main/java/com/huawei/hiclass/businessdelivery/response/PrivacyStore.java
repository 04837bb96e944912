package com.huawei.hiclass.businessdelivery.response;

import android.content.Context;

/**
 * 隐私协议
 *
 */
public interface PrivacyStore {
    /**
     * 设置用户是否按了同意按钮
     *
     * @param isAgreed 是否同意
     */
    void setAgreed(boolean isAgreed);

    /**
     * 得到当前的隐私协议版本
     *
     * @param context 上下文
     * @return 当前的隐私协议版本
     */
    String getAgreedVersion(Context context);
}
