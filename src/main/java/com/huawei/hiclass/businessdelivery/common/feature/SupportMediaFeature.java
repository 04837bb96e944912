/*
 * Builds the list of media type values this product has enabled, sent to the peer under the key
 * SupportMediaFeature as the JSON field mediaType.
 */
package com.huawei.hiclass.businessdelivery.common.feature;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.data.productcfg.ProductCfgManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 是否支持各媒体
 */
@NotObfuscationPointCut
public class SupportMediaFeature {
    /** SupportMediaFeature key*/
    public static final String SUPPORT_MEDIA_TYPE_KEY = "SupportMediaFeature";

    /**支持的媒体类型列表*/
    @JSONField(name = "mediaType")
    public List<Integer> mSupportMediaType = new ArrayList<>();

    /**
     * 构造函数
     */
    public SupportMediaFeature() {
        // Walks MediaType in declaration order and keeps getValue of each type that
        // ProductCfgManager reports as enabled, so the list follows enum order and is empty when
        // none is enabled.
        for (MediaType mediaType : MediaType.values()) {
            if (ProductCfgManager.isMediaTypeEnabled(mediaType)) {
                mSupportMediaType.add(mediaType.getValue());
            }
        }
    }

    /**
     * 获取支持的媒体列表
     *
     * @return 支持的媒体列表
     */
    public List<Integer> getSupportMediaType() {
        return mSupportMediaType;
    }

    /**
     * 设置支持的媒体列表
     *
     * @param supportMediaType 支持的媒体列表
     */
    public void setSupportMediaType(List<Integer> supportMediaType) {
        this.mSupportMediaType = supportMediaType;
    }
}
