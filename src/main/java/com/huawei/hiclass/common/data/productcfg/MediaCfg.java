package com.huawei.hiclass.common.data.productcfg;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.call.media.api.CaptureParam;
import com.huawei.hiclass.common.utils.FastJsonUtil;
import com.huawei.hiclass.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 媒体配置
 *
 */
@NotObfuscationPointCut
public class MediaCfg {
    /**
     * Both capture sizes are null when never set.
     */
    @JSONField(name = "capture-size-max")
    private CaptureParam mCaptureSizeMax;

    @JSONField(name = "capture-size-min")
    private CaptureParam mCaptureSizeMin;

    @JSONField(name = "device-types")
    private String mDeviceTypes;

    /**
     * Enabled, portrait-enabled and media type are false or 0 when never set.
     */
    @JSONField(name = "enabled")
    private boolean mEnabled;

    @JSONField(name = "media-type")
    private int mMediaType;

    @JSONField(name = "name-starts")
    private String mNameStarts;

    @JSONField(name = "portrait-enabled")
    private boolean mPortraitEnabled;

    /**
     * Starts empty. getSupportedEffects streams this list, so it must not be null.
     */
    @JSONField(name = "supported-effects")
    private List<String> mSupportedEffects = new ArrayList<>();

    /**
     * 获取 capture-size-max
     *
     * @return CaptureParam capture-size-max
     */
    public CaptureParam getCaptureSizeMax() {
        return mCaptureSizeMax;
    }

    /**
     * 获取 capture-size-min
     *
     * @return CaptureParam capture-size-min
     */
    public CaptureParam getCaptureSizeMin() {
        return mCaptureSizeMin;
    }

    /**
     * 获取设备类型列表
     *
     * @return 设备大类
     */
    public String getDeviceTypes() {
        // A null value becomes "". Any other value goes through StringUtils.normalizeKey, so
        // callers never get the raw stored string.
        return mDeviceTypes == null ? "" : StringUtils.normalizeKey(mDeviceTypes);
    }

    /**
     * 获取是否启用
     *
     * @return boolean 是否启用
     */
    public boolean getEnabled() {
        return mEnabled;
    }

    /**
     * 获取 MediaType
     *
     * @return int mMediaType
     */
    public int getMediaType() {
        return mMediaType;
    }

    /**
     * camera-id 前缀
     *
     * @return String camera-id 前缀
     */
    public String getNameStarts() {
        // Same rule as getDeviceTypes: null gives "", anything else gives the normalized value.
        return mNameStarts == null ? "" : StringUtils.normalizeKey(mNameStarts);
    }

    /**
     * 获取 PortraitEnabled
     *
     * @return boolean PortraitEnabled
     */
    public boolean getPortraitEnabled() {
        return mPortraitEnabled;
    }

    /**
     * 获取 supported-effects 数组
     *
     * @return List<String> supported-effects 数组
     */
    public List<String> getSupportedEffects() {
        // Builds a new list of normalized entries on each call, so edits to the result never reach
        // the stored list.
        return mSupportedEffects.stream().map(item -> StringUtils.normalizeKey(item)).collect(Collectors.toList());
    }

    /**
     * 设置 capture-size-max
     *
     * @param captureSizeMax capture-size-max
     */
    @JSONField(name = "capture-size-max")
    public void setCaptureSizeMax(CaptureParam captureSizeMax) {
        this.mCaptureSizeMax = captureSizeMax;
    }

    /**
     * 设置 capture-size-min
     *
     * @param captureSizeMin capture-size-min
     */
    @JSONField(name = "capture-size-min")
    public void setCaptureSizeMin(CaptureParam captureSizeMin) {
        this.mCaptureSizeMin = captureSizeMin;
    }

    /**
     * 设置 DeviceTypes 大类
     *
     * @param deviceTypes DeviceTypes 大类
     */
    @JSONField(name = "device-types")
    public void setDeviceTypes(String deviceTypes) {
        this.mDeviceTypes = deviceTypes;
    }

    /**
     * 设置Enabled
     *
     * @param enabled Enabled
     */
    @JSONField(name = "enabled")
    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }

    /**
     * 设置 MediaType
     *
     * @param mediaType MediaType
     */
    @JSONField(name = "media-type")
    public void setMediaType(int mediaType) {
        this.mMediaType = mediaType;
    }

    /**
     * 设置 camera-id 前缀
     *
     * @param nameStarts camera-id 前缀
     */
    @JSONField(name = "name-starts")
    public void setNameStarts(String nameStarts) {
        this.mNameStarts = nameStarts;
    }

    /**
     * 设置 PortraitEnabled
     *
     * @param portraitEnabled PortraitEnabled
     */
    @JSONField(name = "portrait-enabled")
    public void setPortraitEnabled(boolean portraitEnabled) {
        this.mPortraitEnabled = portraitEnabled;
    }

    /**
     * 设置 supported-effects 数组
     *
     * @param supportedEffects supported-effects 数组
     */
    @JSONField(name = "supported-effects")
    public void setSupportedEffects(List<String> supportedEffects) {
        // Stored as given. getSupportedEffects streams it, so null must not be passed here.
        this.mSupportedEffects = supportedEffects;
    }

    @Override
    public String toString() {
        return FastJsonUtil.toJsonString(this);
    }
}
