/*
 * Models the product feature configuration read from JSON. It holds a list of features, each with
 * a code, an optional parameter (a code and a URL), a device-type string and a minimum memory
 * value. It also holds a table of supported phone, pad and study-vision model lists. Each type
 * binds its fields to hyphenated JSON keys through JSONField. String getters turn a null value
 * into an empty string and otherwise pass it through StringUtils.normalizeKey. List getters for
 * model names build a fresh normalized copy, so callers compare against normalized keys rather
 * than raw config text.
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
 * 产品特性配置
 *
 */
@NotObfuscationPointCut
public class ProdFeatureCfg {

    /**
     * Starts empty, so getFeatures returns an empty list when unset. The getter returns this list
     * itself, so changes to it change the config.
     */
    @JSONField(name = "features")
    private List<Feature> mFeatures = new ArrayList<>();

    /**
     * Has no default and is null until set, so callers must check it before reading any model
     * list.
     */
    @JSONField(name = "supported-devices")
    private SupportedDevices mSupportedDevices;

    /**
     * 获取 feature 列表
     *
     * @return List<Feature> feature 列表
     */
    public List<Feature> getFeatures() {
        return mFeatures;
    }

    /**
     * 获取支持的设备
     *
     * @return SupportedDevices 支持的设备
     */
    public SupportedDevices getSupportedDevices() {
        return mSupportedDevices;
    }

    /**
     * 设置特征
     *
     * @param features 特征
     */
    @JSONField(name = "features")
    public void setFeatures(List<Feature> features) {
        this.mFeatures = features;
    }

    /**
     * 设置支持的设备
     *
     * @param supportedDevices 支持的设备
     */
    @JSONField(name = "supported-devices")
    public void setSupportedDevices(SupportedDevices supportedDevices) {
        this.mSupportedDevices = supportedDevices;
    }

    @Override
    public String toString() {
        return FastJsonUtil.toJsonString(this);
    }

    /**
     * feature 结构体
     * 特征编号
     * 特征参数
     * 支持的设备大类
     * 支持的最小内存
     *
     */
    @NotObfuscationPointCut
    class Feature {
        @JSONField(name = "feature-code")
        private String mFeatureCode;

        @JSONField(name = "feature-param")
        private FeatureParam mFeatureParam;

        @JSONField(name = "supported-device-types")
        private String mSupportedDeviceTypes;

        /**
         * Plain int that defaults to 0 when unset. It is not normalized like the string fields,
         * and its unit is not fixed here.
         */
        @JSONField(name = "supported-min-mem")
        private int mSupportedMinMem;

        /**
         * 获取特征编号
         *
         * @return String特征编号
         */
        public String getFeatureCode() {
            // Null becomes an empty string, so callers can compare the result without a null
            // check. Any other value goes through normalizeKey.
            return mFeatureCode == null ? "" : StringUtils.normalizeKey(mFeatureCode);
        }

        /**
         * 获取特征参数
         *
         * @return FeatureParam特征参数
         */
        public FeatureParam getFeatureParam() {
            // Returned as stored, and null when no feature-param entry was set.
            return mFeatureParam;
        }

        /**
         * 获取支持的设备大类
         *
         * @return String 支持的设备大类
         */
        public String getSupportedDeviceTypes() {
            // Follows the same null-to-empty rule as getFeatureCode.
            return mSupportedDeviceTypes == null ? "" : StringUtils.normalizeKey(mSupportedDeviceTypes);
        }

        public int getSupportedMinMem() {
            return mSupportedMinMem;
        }

        /**
         * 设置特征编号
         *
         * @param featureCode 特征编号
         */
        @JSONField(name = "feature-code")
        public void setFeatureCode(String featureCode) {
            this.mFeatureCode = featureCode;
        }

        /**
         * 设置特征参数
         *
         * @param featureParam 特征参数
         */
        @JSONField(name = "feature-param")
        public void setFeatureParam(FeatureParam featureParam) {
            this.mFeatureParam = featureParam;
        }

        /**
         * 设置支持的设备大类
         *
         * @param supportedDeviceTypes 支持的设备大类
         */
        @JSONField(name = "supported-device-types")
        public void setSupportedDeviceTypes(String supportedDeviceTypes) {
            this.mSupportedDeviceTypes = supportedDeviceTypes;
        }

        /**
         * Carries no JSONField annotation; the supported-min-mem key name is given only on the
         * field.
         */
        public void setSupportedMinMem(int supportedMinMem) {
            this.mSupportedMinMem = supportedMinMem;
        }

        @Override
        public String toString() {
            return FastJsonUtil.toJsonString(this);
        }

        /**
         * 特征参数
         * 参数编号
         * URL地址
         *
         */
        @NotObfuscationPointCut
        class FeatureParam {
            /**
             * Both code and url fall back to an empty string in their getters when unset.
             */
            @JSONField(name = "code")
            private String mCode;

            @JSONField(name = "url")
            private String mUrl;

            /**
             * 获取参数编号
             *
             * @return String 获取参数编号
             */
            public String getCode() {
                return mCode == null ? "" : StringUtils.normalizeKey(mCode);
            }

            /**
             * 获取URL 地址
             *
             * @return String URL 地址
             */
            public String getUrl() {
                // The URL goes through the same normalizeKey step as the codes rather than being
                // returned raw.
                return mUrl == null ? "" : StringUtils.normalizeKey(mUrl);
            }

            /**
             * 设置 参数编号
             *
             * @param code 参数编号
             */
            @JSONField(name = "code")
            public void setCode(String code) {
                this.mCode = code;
            }

            /**
             * 设置URL
             *
             * @param url URL
             */
            @JSONField(name = "url")
            public void setUrl(String url) {
                this.mUrl = url;
            }

            @Override
            public String toString() {
                return FastJsonUtil.toJsonString(this);
            }
        }
    }

    /**
     * 各特征使用的设备的子表
     * supported-phones 支持的phones 型号
     * supported-pads 支持的pads 型号
     * supported-study-visions 支持的相机 型号
     *
     */
    @NotObfuscationPointCut
    class SupportedDevices {
        /**
         * All three model lists start empty, so their getters return empty lists when a key is
         * missing.
         */
        @JSONField(name = "supported-phones")
        private List<String> mSupportedPhones = new ArrayList<>();

        @JSONField(name = "supported-pads")
        private List<String> mSupportedPads = new ArrayList<>();

        @JSONField(name = "supported-study-visions")
        private List<String> mSupportedStudyVisions = new ArrayList<>();

        /**
         * @return List<String> 获取支持的pad 型号
         */
        public List<String> getSupportedPads() {
            // Each call streams the stored list into a new list of normalized names.
            // setSupportedPads must not be given null, because this method reads the list
            // directly.
            return mSupportedPads.stream().map(item -> StringUtils.normalizeKey(item)).collect(Collectors.toList());
        }

        /**
         * 获取支持的phone 型号
         * @return List<String> 获取支持的phone 型号
         */
        public List<String> getSupportedPhones() {
            // Follows the same copy-and-normalize rule as getSupportedPads, for phone models.
            return mSupportedPhones.stream().map(item -> StringUtils.normalizeKey(item)).collect(Collectors.toList());
        }

        /**
         * 获取支持的相机型号
         *
         * @return List<String> 获取支持的相机型号
         */
        public List<String> getSupportedStudyVisions() {
            // Follows the same copy-and-normalize rule, for study-vision models.
            return mSupportedStudyVisions.stream().map(item -> StringUtils.normalizeKey(item)).collect(Collectors.toList());
        }

        /**
         * 设置支持的PAD 型号
         *
         * @param supportedPads 设置支持的PAD 型号
         */
        @JSONField(name = "supported-pads")
        public void setSupportedPads(List<String> supportedPads) {
            // Stores the caller's list as is; normalization happens only when the list is read.
            this.mSupportedPads = supportedPads;
        }

        /**
         * 设置支持的PHONE 型号
         *
         * @param supportedPhones 设置支持的PHONE 型号
         */
        @JSONField(name = "supported-phones")
        public void setSupportedPhones(List<String> supportedPhones) {
            this.mSupportedPhones = supportedPhones;
        }

        /**
         * 设置支持的相机型号
         *
         * @param supportedStudyVisions 设置支持的相机型号
         */
        @JSONField(name = "supported-study-visions")
        public void setSupportedStudyVisions(List<String> supportedStudyVisions) {
            this.mSupportedStudyVisions = supportedStudyVisions;
        }

        @Override
        public String toString() {
            return FastJsonUtil.toJsonString(this);
        }
    }
}
