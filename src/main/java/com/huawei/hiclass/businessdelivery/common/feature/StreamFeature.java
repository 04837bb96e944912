/*
 * Capability flag saying whether the shared stream name can be modified, serialized as
 * supportSingle under the key stream_feature_key; it defaults to true and has only a getter.
 */
package com.huawei.hiclass.businessdelivery.common.feature;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;

/**
 * 音视频特性
 */
@NotObfuscationPointCut
public class StreamFeature {
    /** 流特性key*/
    public static final String STREAM_FEATURE_KEY = "stream_feature_key";

    /**是否支持修改共享流名字*/
    @JSONField(name = "supportSingle")
    private boolean mIsSupportModifiedSharedStreamName = true;

    /**
     * 是否支持修改共享流名字
     *
     * @return 是否支持修改共享流名字
     */
    public boolean isSupportModifiedSharedStreamName() {
        return mIsSupportModifiedSharedStreamName;
    }
}
