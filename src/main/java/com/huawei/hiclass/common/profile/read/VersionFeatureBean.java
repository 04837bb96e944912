/*
 * Target object for fastjson when it parses the version-feature config. The JSONField names map
 * the JSON keys currentVersion, minVersion and features onto fields, and FeatureData holds each
 * feature's bit index and enabled flag. ProfileReader reads it only through the getters.
 */
package com.huawei.hiclass.common.profile.read;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;

import java.text.MessageFormat;
import java.util.List;

/**
 * 版本特性数据
 *
 */
@NotObfuscationPointCut
public class VersionFeatureBean {
    @JSONField(name = "currentVersion")
    private int currentVersion;

    @JSONField(name = "features")
    private List<FeatureData> features;

    @JSONField(name = "minVersion")
    private int minVersion;

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setFeatures(List<FeatureData> features) {
        this.features = features;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    public List<FeatureData> getFeatures() {
        return features;
    }

    public int getMinVersion() {
        return minVersion;
    }

    @NotObfuscationPointCut
    class FeatureData {
        @JSONField(name = "index")
        private int index;

        @JSONField(name = "enabled")
        private long enabled;

        public void setEnabled(int enabled) {
            this.enabled = enabled;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public long getEnabled() {
            return enabled;
        }

        public int getIndex() {
            return index;
        }

        @Override
        public String toString() {
            return MessageFormat.format(" index={0}, enabled={1}", index, enabled);
        }
    }
}
