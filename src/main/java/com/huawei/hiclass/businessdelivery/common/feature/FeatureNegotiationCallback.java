package com.huawei.hiclass.businessdelivery.common.feature;

import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;

/**
 * 特性协商回调
 */
@NotObfuscationPointCut
public interface FeatureNegotiationCallback {
    /**
     * 特性协商结束
     */
    void onNegotiationEnd();
}
