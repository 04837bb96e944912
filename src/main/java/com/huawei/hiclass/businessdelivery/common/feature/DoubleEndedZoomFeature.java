/*
 * Capability flag, serialized as supportDoubleEndedZoom and advertised under the key
 * double_ended_zoom; it defaults to true and has only a getter.
 */
package com.huawei.hiclass.businessdelivery.common.feature;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hiclass.common.model.ModelMarker;

/**
 * 双端联动
 */
public class DoubleEndedZoomFeature implements ModelMarker {
    /** double ended zoom key*/
    public static final String DOUBLE_ENDED_ZOOM_FEATURE_KEY = "double_ended_zoom";
    /** 是否支持双端联动 */
    @JSONField(name = "supportDoubleEndedZoom")
    private boolean mIsSupportDoubleEndedZoom = true;

    public boolean isSupportDoubleEndedZoom() {
        return mIsSupportDoubleEndedZoom;
    }
}
