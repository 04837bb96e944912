/*
 * Holds a process-wide singleton that loads a feature configuration file through UspHisign and
 * then reads per-capability switch values from a UspCfg. init must run first; getInstance throws
 * HiCallCapabilityException until then, and again after destroy clears the instance.
 * getHiCallCapabilityStatus maps each listed HiCallCapabilityEnum constant to a fixed UspCfg key
 * and returns the stored value, or -1 for any constant it does not list.
 */
package com.huawei.caas.capability;

import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHisign;

public class HiCallCapabilityManager {
    private static final int ERROR_CODE = -1;
    private static final String FEATURE_CONFIG_FILE = "conf/initcfg/feature.xml";
    private static final String NOT_INIT = "call capabilities is not initialized.";
    public static final int SWITCH_ON = 1;
    private static final String TAG = "HiCallCapabilityManager";
    private static HiCallCapabilityManager sInstance;
    /**
     * Field initializers run before the constructor body, so this UspCfg exists before the feature
     * file is loaded; it uses the same initial instance id that initFeatureCfg passes to
     * UspHisign.
     */
    private UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);

    private HiCallCapabilityManager(String featureCfgPath) {
        initFeatureCfg(featureCfgPath);
    }

    /**
     * Clearing the reference makes later getInstance calls throw until init runs again; nothing
     * here unloads the feature configuration already passed to UspHisign.
     */
    public static synchronized void destroy() {
        synchronized (HiCallCapabilityManager.class) {
            HwLogUtil.i(TAG, "destroy HiCallCapabilityManager");
            sInstance = null;
        }
    }

    /**
     * Never creates an instance, so callers must not reach this before init.
     */
    public static synchronized HiCallCapabilityManager getInstance() {
        HiCallCapabilityManager hiCallCapabilityManager;
        synchronized (HiCallCapabilityManager.class) {
            if (sInstance == null) {
                HwLogUtil.e(TAG, "getInstance return null");
                throw new HiCallCapabilityException(NOT_INIT);
            }
            hiCallCapabilityManager = sInstance;
        }
        return hiCallCapabilityManager;
    }

    /**
     * Only the first call's path is used; while an instance exists, later calls return it and
     * ignore featureCfgPath.
     */
    public static HiCallCapabilityManager init(String featureCfgPath) {
        HiCallCapabilityManager hiCallCapabilityManager;
        synchronized (HiCallCapabilityManager.class) {
            if (sInstance == null) {
                HwLogUtil.i(TAG, "create HiCallCapabilityManager");
                sInstance = new HiCallCapabilityManager(featureCfgPath);
            }
            hiCallCapabilityManager = sInstance;
        }
        return hiCallCapabilityManager;
    }

    /**
     * A null or empty path only logs and skips loading, yet the instance is still created. A
     * missing trailing slash is added, so "/data/app" becomes
     * "/data/app/conf/initcfg/feature.xml".
     */
    private void initFeatureCfg(String featureCfgPath) {
        if (TextUtils.isEmpty(featureCfgPath)) {
            HwLogUtil.e(TAG, "loadDecisionCfg empty featureCfgPath!");
            return;
        }
        if (!featureCfgPath.endsWith("/")) {
            featureCfgPath = featureCfgPath + "/";
        }
        UspHisign.initFeatureConfig(featureCfgPath + "conf/initcfg/feature.xml", null, null, HwCaasEngine.getInitialInstanceId());
    }

    /**
     * Keys 64 to 69 follow the order of the cases; a null argument makes the switch throw
     * NullPointerException.
     */
    public int getHiCallCapabilityStatus(HiCallCapabilityEnum hiCallCapabilityEnum) {
        switch (hiCallCapabilityEnum) {
            case P2P:
                return this.uspCfg.getUint(64);
            case MESSAGE:
                return this.uspCfg.getUint(65);
            case CALL_TRANSFER:
                return this.uspCfg.getUint(66);
            case LOW_LIGHT_EFFECT:
                return this.uspCfg.getUint(67);
            case SUPER_RESOL_EFFECT:
                return this.uspCfg.getUint(68);
            case BEAUTY:
                return this.uspCfg.getUint(69);
            default:
                return -1;
        }
    }
}
