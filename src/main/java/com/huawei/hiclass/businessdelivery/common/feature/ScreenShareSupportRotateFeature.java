/*
 * Capability flag for rotation during a call, advertised under support_rotate and defaulting to
 * true; the getter carries the same JSON name as the field, so both map to one property.
 */
package com.huawei.hiclass.businessdelivery.common.feature;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hiclass.common.model.ModelMarker;

/**
 * 存储对端是否支持旋转的Model类
 */
public class ScreenShareSupportRotateFeature implements ModelMarker {
    /** support rotate key*/
    public static final String SUPPORT_ROTATE_FEATURE_KEY = "support_rotate";

    /** 是否支持屏幕旋转 */
    @JSONField(name = "supportRotateInCall")
    private boolean mIsSupportRotateInCall = true;

    @JSONField(name = "supportRotateInCall")
    public boolean isSupportRotateInCall() {
        return mIsSupportRotateInCall;
    }
}
