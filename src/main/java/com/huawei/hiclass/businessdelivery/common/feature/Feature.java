/*
 * Holds a key and a value as two strings, which fastjson maps to the JSON fields "key" and "value"
 * through the annotations on the fields and setters. The no-argument constructor and the setters
 * let JSON be read into an instance, while the two-argument constructor builds one directly.
 */
package com.huawei.hiclass.businessdelivery.common.feature;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;

/**
 * One product feature exchanged with the peer: its key and its value (often JSON).
 */
@NotObfuscationPointCut
public class Feature {
    @JSONField(name = "key")
    private String mKey;

    @JSONField(name = "value")
    private String mValue;

    public Feature() {
    }

    public Feature(String key, String value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    @JSONField(name = "key")
    public void setKey(String key) {
        mKey = key;
    }

    public String getValue() {
        return mValue;
    }

    @JSONField(name = "value")
    public void setValue(String value) {
        mValue = value;
    }
}
