/*
 * Holds the list of performance standards read from JSON. Each Standard pairs a level string with
 * the SoC spec strings listed for it. The Standard getters return normalized values, and a null
 * level is read as an empty string.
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
 * 性能配置文件结构体
 *
 */
@NotObfuscationPointCut
public class ProdStandardCfg {

    /**
     * Starts empty. getStandards returns this list itself, so changes to it change the config.
     */
    @JSONField(name = "standards")
    private List<Standard> mStandards = new ArrayList<>();

    /**
     * 获取 性能配置数组
     *
     * @return List<Standard> 性能配置数组
     */
    public List<Standard> getStandards() {
        return mStandards;
    }

    /**
     * 设置性能配置数组
     *
     * @param standards 性能配置数组
     */
    @JSONField(name = "standards")
    public void setStandards(List<Standard> standards) {
        this.mStandards = standards;
    }

    @Override
    public String toString() {
        return FastJsonUtil.toJsonString(this);
    }

    /**
     * 配置项结构体
     */
    @NotObfuscationPointCut
    class Standard {
        @JSONField(name = "level")
        private String mLevel;

        @JSONField(name = "soc-spec")
        private List<String> mSocSpec = new ArrayList<>();

        /**
         * 获取  配置等级
         *
         * @return String  配置等级
         */
        public String getLevel() {
            // Null becomes an empty string; any other value goes through normalizeKey.
            return mLevel == null ? "" : StringUtils.normalizeKey(mLevel);
        }

        /**
         * 获取SOC 配置规格
         *
         * @return List<String> SOC 配置规格
         */
        public List<String> getSocSpec() {
            // Builds a new normalized list on each call, so edits to the result are not kept. The
            // stored list must not be null.
            return mSocSpec.stream().map(item -> StringUtils.normalizeKey(item)).collect(Collectors.toList());
        }

        /**
         * 设置配置等级
         *
         * @param level 配置等级
         */
        @JSONField(name = "level")
        public void setLevel(String level) {
            this.mLevel = level;
        }

        /**
         * 设置配置规格
         *
         * @param socSpec 配置规格
         */
        @JSONField(name = "soc-spec")
        public void setSocSpec(List<String> socSpec) {
            // Stored raw; normalization happens in getSocSpec.
            this.mSocSpec = socSpec;
        }

        @Override
        public String toString() {
            return FastJsonUtil.toJsonString(this);
        }
    }
}
