/*
 * Wraps the list of loudspeaker device names read from the JSON key louder-speaker-devices.
 */
package com.huawei.hiclass.common.data.productcfg;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.utils.FastJsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 外放设备配置
 *
 */
@NotObfuscationPointCut
public class LouderSpeakerDeviceCfg {

    /**
     * Starts empty, so the getter returns an empty list when nothing is set. The getter returns
     * this same list rather than a copy, and the names are kept exactly as given, with no key
     * normalization.
     */
    @JSONField(name = "louder-speaker-devices")
    private List<String> mLouderSpeakerDevices = new ArrayList<>();

    /**
     * 获取外放设备列表
     *
     * @return List<String> 外放设备列表
     */
    public List<String> getLouderSpeakerDevices() {
        return mLouderSpeakerDevices;
    }

    /**
     * 设置外放设备列表
     *
     * @param louderSpeakerDevices 外放设备列表
     */
    @JSONField(name = "louder-speaker-devices")
    public void setLouderSpeakerDevices(List<String> louderSpeakerDevices) {
        this.mLouderSpeakerDevices = louderSpeakerDevices;
    }

    @Override
    public String toString() {
        return FastJsonUtil.toJsonString(this);
    }
}
