/*
 * Holds a list of key/value Feature entries, exchanged as the JSON array features, with lookups by
 * key.
 */
package com.huawei.hiclass.businessdelivery.common.feature;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 外设基本信息
 */
@NotObfuscationPointCut
public class ProductFeature {
    @JSONField(name = "features")
    private List<Feature> mFeatures = new ArrayList<>(10);

    /**
     * Null entries are skipped, so this method never stores null.
     */
    public void addFeature(Feature feature) {
        if (feature != null) {
            mFeatures.add(feature);
        }
    }

    /**
     * 获取指定key的特性值
     *
     * @param key 特性key
     * @return 指定key 特性对应的 值
     */
    public String getFeatureValue(String key) {
        // Linear scan: with duplicate keys the first entry wins, and a missing key returns null.
        if (mFeatures != null && !mFeatures.isEmpty()) {
            for (Feature feature : mFeatures) {
                if (StringUtils.isEqual(key, feature.getKey())) {
                    return feature.getValue();
                }
            }
        }
        return null;
    }

    public List<Feature> getFeatures() {
        return mFeatures;
    }

    /**
     * Uses the same first-match scan as getFeatureValue but reports only whether the key exists.
     */
    public boolean hasFeature(String key) {
        if (mFeatures != null && !mFeatures.isEmpty()) {
            for (Feature feature : mFeatures) {
                if (StringUtils.isEqual(key, feature.getKey())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null list is ignored and the previous one kept; a non-null list is stored as given, not
     * copied.
     */
    public void setFeatures(List<Feature> features) {
        if (features != null) {
            mFeatures = features;
        }
    }
}
