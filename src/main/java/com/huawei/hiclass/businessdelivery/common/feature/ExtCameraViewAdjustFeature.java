/*
 * Capability flag telling the peer whether the external camera view can be resized when
 * orientation changes; serialized as supportExtCameraViewAdjust, it defaults to true and has only
 * a getter.
 */
package com.huawei.hiclass.businessdelivery.common.feature;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hiclass.common.model.ModelMarker;

/**
 * 横竖屏时外接摄像头是否支持调整view大小
 */
public class ExtCameraViewAdjustFeature implements ModelMarker {
    /** 横竖屏时外接摄像头是否支持调整view大小 */
    public static final String EXT_CAMERA_VIEW_ADJUST = "ext_camera_view_adjust";

    /** 是否支持 横竖屏时外接摄像头是否支持调整view大小 */
    @JSONField(name = "supportExtCameraViewAdjust")
    private boolean mIsSupportExtCameraViewAdjust = true;

    public boolean isSupportExtCameraViewAdjust() {
        return mIsSupportExtCameraViewAdjust;
    }
}
