/*
 * Lists the erase modes this device supports for simple handwriting, serialized as eraseTypes
 * under the key SimpleHandwriting.
 */
package com.huawei.hiclass.businessdelivery.common.feature;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备支持的简单手写功能
 */
@NotObfuscationPointCut
public class SimpleHandwritingFeature {
    /**
     * 简单手写特性
     */
    public static final String SIMPLE_HANDWRITING_FEATURE_KEY = "SimpleHandwriting";

    /**
     * 像素擦除
     */
    public static final int ERASE_TYPE_PIXEL = 0;

    /**
     * 整笔擦除
     */
    public static final int ERASE_TYPE_STROKE = 1;

    /**
     * 支持的擦除方式
     */
    @JSONField(name = "eraseTypes")
    private List<Integer> mEraseTypes = new ArrayList<>();

    /**
     * 构造函数
     */
    public SimpleHandwritingFeature() {
        // A new instance advertises both modes in this order, [0, 1]: pixel erase, then
        // whole-stroke erase.
        mEraseTypes.add(ERASE_TYPE_PIXEL);
        mEraseTypes.add(ERASE_TYPE_STROKE);
    }

    public List<Integer> getEraseTypes() {
        return mEraseTypes;
    }

    /**
     * Replaces the whole list, null included, and stores the given reference.
     */
    public void setEraseTypes(List<Integer> eraseTypes) {
        mEraseTypes = eraseTypes;
    }
}
