package com.huawei.hiclass.businessdelivery.common.feature;

import com.huawei.hiclass.common.utils.FastJsonUtil;

/**
 * 特征常量
 */
public interface FeatureConstants {
    /**
     * 设备信息feature
     */
    Feature DEVICE_INFO_FEATURE =
        new Feature(DeviceInfoFeature.DEVICE_INFO_FEATURE_KEY, FastJsonUtil.toJsonString(new DeviceInfoFeature()));

    /**
     * 简单手写feature
     */
    Feature SIMPLE_HANDWRITING_FEATURE =
        new Feature(SimpleHandwritingFeature.SIMPLE_HANDWRITING_FEATURE_KEY,
            FastJsonUtil.toJsonString(new SimpleHandwritingFeature()));

    /**
     * 支持的媒体类型
     */
    Feature SUPPORT_MEDIA_FEATURE =
        new Feature(SupportMediaFeature.SUPPORT_MEDIA_TYPE_KEY,
            FastJsonUtil.toJsonString(new SupportMediaFeature()));

    /**
     * 支持的atomicAction
     */
    Feature SUPPORT_ATOMIC_ACTION_FEATURE =
        new Feature("SUPPORT_ATOMIC_ACTION", "{1, 2, 3, 4, 5, 6, 7, 8, 9}");

    /**
     * 是否支持修改共享流名字
     */
    Feature STREAM_FEATURE =
        new Feature(StreamFeature.STREAM_FEATURE_KEY,
            FastJsonUtil.toJsonString(new StreamFeature()));

    /**
     * 是否支持双端联动
     */
    Feature DOUBLE_ENDED_ZOOM_FEATURE = new Feature(DoubleEndedZoomFeature.DOUBLE_ENDED_ZOOM_FEATURE_KEY,
        FastJsonUtil.toJsonString(new DoubleEndedZoomFeature()));

    /** 投屏是否支持旋转特性 */
    Feature SUPPORT_ROTATE_FEATURE = new Feature(ScreenShareSupportRotateFeature.SUPPORT_ROTATE_FEATURE_KEY,
            FastJsonUtil.toJsonString(new ScreenShareSupportRotateFeature()));

    /** 外设是否支持横竖屏旋转View大小功能 */
    Feature EXT_CAMERA_VIEW_ADJUST_FEATURE = new Feature(ExtCameraViewAdjustFeature.EXT_CAMERA_VIEW_ADJUST,
            FastJsonUtil.toJsonString(new ExtCameraViewAdjustFeature()));
}
