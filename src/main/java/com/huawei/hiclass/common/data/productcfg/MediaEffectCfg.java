/*
 * Describes media effects read from JSON. The outer class holds the media-effects list, and each
 * MediaEffect pairs an effect code with a list of soc-spec strings. The MediaEffect getters pass
 * their values through StringUtils.normalizeKey before returning them, while the setters store raw
 * values.
 */
package com.huawei.hiclass.common.data.productcfg;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.utils.FastJsonUtil;
import com.huawei.hiclass.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 特效配置
 *
 */
@NotObfuscationPointCut
public class MediaEffectCfg {
    /**
     * Unlike the other list fields in this package, this one has no initial value, so
     * getMediaEffects returns null until a list is set.
     */
    @JSONField(name = "media-effects")
    private List<MediaEffect> mMediaEffects;

    /**
     * 获取媒体效果
     *
     * @return List<MediaEffect>媒体效果数组
     */
    public List<MediaEffect> getMediaEffects() {
        return mMediaEffects;
    }

    /**
     * 设置媒体效果
     *
     * @param mediaEffects 媒体效果数组
     */
    @JSONField(name = "media-effects")
    public void setMediaEffects(List<MediaEffect> mediaEffects) {
        this.mMediaEffects = mediaEffects;
    }

    @Override
    public String toString() {
        return FastJsonUtil.toJsonString(this);
    }

    /**
     * 媒体效果内部结构体
     */
    @NotObfuscationPointCut
    class MediaEffect {
        @JSONField(name = "effect-code")
        private String mEffectCode;

        @JSONField(name = "soc-spec")
        private List<String> mSocSpec = new ArrayList<>();

        /**
         * Explicit no-argument constructor that builds an empty effect for the setters to fill.
         */
        public MediaEffect() {
        }

        /**
         * 获取特效编号
         *
         * @return String 特效编号
         */
        public String getEffectCode() {
            // Returns the normalized form of the stored code rather than the raw value.
            return StringUtils.normalizeKey(mEffectCode);
        }

        /**
         * 获取 soc-spec 规格数组
         *
         * @return List<String> soc-spec 规格数组
         */
        public List<String> getSocSpec() {
            // Builds a new list of normalized entries on each call, so edits to the result do not
            // reach the stored list. The stored list must not be null, because the stream reads it
            // directly.
            return mSocSpec.stream().map(item -> StringUtils.normalizeKey(item)).collect(Collectors.toList());
        }

        /**
         * 设置特效编号
         *
         * @param effectCode 特效编号
         */
        @JSONField(name = "effect-code")
        public void setEffectCode(String effectCode) {
            this.mEffectCode = effectCode;
        }

        /**
         * 设置soc-spec 规格数组
         *
         * @param socSpec soc-spec 规格数组
         */
        @JSONField(name = "soc-spec")
        public void setSocSpec(List<String> socSpec) {
            this.mSocSpec = socSpec;
        }

        @Override
        public String toString() {
            return FastJsonUtil.toJsonString(this);
        }
    }
}
