/*
 * Holds one grade's media settings read from JSON: a list of job media configs, a portrait media
 * config, two click interval values and a list of thermal levels. Each is bound to its hyphenated
 * JSON key by JSONField. The getters return the stored objects themselves, so changing a returned
 * list changes this config.
 */
package com.huawei.hiclass.common.data.productcfg;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.utils.FastJsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 媒体性能配置类
 *
 */
@NotObfuscationPointCut
public class GradeStandardCfg {

    /**
     * Starts empty, so getJobMedias returns an empty list rather than null when nothing was set. A
     * setter call with null replaces the list with null.
     */
    @JSONField(name = "job-medias")
    private List<MediaCfg> mJobMedias = new ArrayList<>();

    /**
     * Has no default, so it stays null until set.
     */
    @JSONField(name = "portrait-media")
    private MediaCfg mPortraitMedia;

    /**
     * Both interval fields default to 0 when unset, and their unit is not fixed here.
     */
    @JSONField(name = "repeated-call-click-interval")
    private int mRepeatedCallClickInterval;

    @JSONField(name = "repeated-click-interval")
    private int mRepeatedClickInterval;

    /**
     * Starts empty, like the job media list, and the getter returns this same list.
     */
    @JSONField(name = "thermal-levels")
    private List<ThermalCfg> mThermalLevels = new ArrayList<>();

    /**
     * 获取jobMedia 数组
     *
     * @return List<MediaCfg> jobMedia 数组
     */
    public List<MediaCfg> getJobMedias() {
        return mJobMedias;
    }

    /**
     * 获取 portrait-media
     *
     * @return MediaCfg portrait-media
     */
    public MediaCfg getPortraitMedia() {
        return mPortraitMedia;
    }

    /**
     * 获取重复呼叫时间间隔
     *
     * @return 时间间隔
     */
    public int getRepeatedCallClickInterval() {
        return mRepeatedCallClickInterval;
    }

    public int getRepeatedClickInterval() {
        return mRepeatedClickInterval;
    }

    public List<ThermalCfg> getThermalLevels() {
        return mThermalLevels;
    }

    /**
     * 设置jobMedia 数组
     *
     * @param jobMedias jobMedia 数组
     */
    @JSONField(name = "job-medias")
    public void setJobMedias(List<MediaCfg> jobMedias) {
        this.mJobMedias = jobMedias;
    }

    /**
     * 设置 portrait-media
     *
     * @param portraitMedia portrait-media
     */
    @JSONField(name = "portrait-media")
    public void setPortraitMedia(MediaCfg portraitMedia) {
        this.mPortraitMedia = portraitMedia;
    }

    /**
     * 设置重复点击间隔
     *
     * @param repeatedCallClickInterval 间隔时间
     */
    @JSONField(name = "repeated-call-click-interval")
    public void setRepeatedCallClickInterval(int repeatedCallClickInterval) {
        this.mRepeatedCallClickInterval = repeatedCallClickInterval;
    }

    @JSONField(name = "repeated-click-interval")
    public void setRepeatedClickInterval(int repeatedClickInterval) {
        this.mRepeatedClickInterval = repeatedClickInterval;
    }

    @JSONField(name = "thermal-levels")
    public void setThermalLevels(List<ThermalCfg> thermalLevels) {
        this.mThermalLevels = thermalLevels;
    }

    @Override
    public String toString() {
        return FastJsonUtil.toJsonString(this);
    }
}
