/*
 * Checks a remote config delivery against stored and bundled version numbers, then parses each
 * config section it carries and saves the accepted raw JSON through a background task.
 * handleRemoteConfig drives everything: version parsing, local version reading, capability and
 * newness gates, a state reset, the section checks and finally saveCfgFiles. Every step returns
 * false to stop the run, and later steps read fields filled by earlier ones. The save callback
 * reads the same fields when it runs, not when it is submitted, and applies the parsed configs
 * only after the files are saved and no call is active.
 */
package com.huawei.hiclass.classroom.remotecfg;

import com.huawei.agconnect.remoteconfig.ConfigValues;
import com.huawei.hiclass.common.data.productcfg.CfgSaveTask;
import com.huawei.hiclass.common.data.productcfg.FileCallback;
import com.huawei.hiclass.common.data.productcfg.GradeStandardCfg;
import com.huawei.hiclass.common.data.productcfg.LouderSpeakerDeviceCfg;
import com.huawei.hiclass.common.data.productcfg.MediaEffectCfg;
import com.huawei.hiclass.common.data.productcfg.ProdFeatureCfg;
import com.huawei.hiclass.common.data.productcfg.ProdStandardCfg;
import com.huawei.hiclass.common.data.productcfg.ProductCfgManager;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.utils.DeviceUtil;
import com.huawei.hiclass.common.utils.FastJsonUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.common.utils.file.FileCleaner;
import com.huawei.hiclass.common.utils.executor.ThreadPoolHelper;
import com.huawei.hiclass.videocallshare.call.CallHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Checks the AGC remote config values and saves the valid ones locally.
 */
public class AgcRemoteConfigProcessor {
    /**
     * The parsed configs are reset at the start of each checked run, so only values parsed by the
     * current run are applied by a successful save.
     */
    private ProdFeatureCfg prodFeatureCfg;

    /**
     * Filled either from the grade section or from the device-model customized section. Only one
     * path runs in a given run, because the grade check is reached only when no customized key
     * exists.
     */
    private GradeStandardCfg gradeStandardCfg;

    private LouderSpeakerDeviceCfg louderSpeakerCfg;

    private MediaEffectCfg mediaEffectCfg;

    /**
     * Raw JSON strings keyed by their remote key name. An entry is added only after its section
     * passes its check, and the whole map is handed to the save task.
     */
    private Map<String, String> updatedCfgs;

    /**
     * Kept from parseRemoteVersions so that every later check reads the same delivery.
     */
    private ConfigValues configValues;

    /**
     * Version string exactly as received; passed to the save task and stored as the local agc
     * version on success.
     */
    private String agcRemoteVersion;

    /**
     * Numeric form of agcRemoteVersion; zero is treated as unparseable.
     */
    private int remoteVersionNum;

    /**
     * Minimum capability the remote config needs. It is compared with the stored and bundled
     * capability versions and persisted after a successful save.
     */
    private int minApkCapabilityNum;

    /**
     * Config version bundled with the apk; a remote version must be strictly greater to be saved.
     */
    private int assetsConfigVersion;

    /**
     * Last saved agc version from preferences; zero means none has been saved yet.
     */
    private int currentConfigVersion;

    private int localCapabilityVersion;

    /**
     * Capability version stored by an earlier save, or zero when none was stored.
     */
    private int apkCapabilityVersion;

    /**
     * Obtained lazily on the first save and reused afterwards.
     */
    private ThreadPoolHelper saver;

    public void handleRemoteConfig(ConfigValues values) {
        if (!parseRemoteVersions(values)) {
            Logger.info("AgcRemoteCfgProcessor", "no need update agc local file because of remote agc data is error");
            return;
        }

        if (!readLocalVersions()) {
            Logger.info("AgcRemoteCfgProcessor", "no need update agc local file because of local data is error");
            return;
        }

        if (!isApkVersionSupported()) {
            Logger.info("AgcRemoteCfgProcessor", "the apk version is too low that not support the agc cfg");
            return;
        }

        if (!isConfigVersionNewer()) {
            Logger.info("AgcRemoteCfgProcessor", "not need to update agc data");
            return;
        }

        // The reset must come before the section checks, or a section missing from this delivery
        // could save or apply a value parsed in an earlier run.
        if (updatedCfgs == null) {
            updatedCfgs = new HashMap<>();
        } else {
            updatedCfgs.clear();
        }
        prodFeatureCfg = null;
        gradeStandardCfg = null;
        louderSpeakerCfg = null;
        mediaEffectCfg = null;

        // The order matters: the first section that fails aborts the run, so one malformed section
        // stops every other section of the same delivery from being saved.
        if (!checkProdFeatureCfg()) {
            return;
        }

        if (!checkCustomizedCfg()) {
            return;
        }

        if (!checkLouderSpeakerCfg()) {
            return;
        }

        if (!checkMediaEffectCfg()) {
            return;
        }
        // If the delivery carried only the version key, the map is empty and nothing is saved or
        // recorded.
        saveCfgFiles(updatedCfgs);
    }

    private boolean parseRemoteVersions(ConfigValues values) {
        if (values == null) {
            Logger.info("AgcRemoteCfgProcessor", "configValues is null");
            return false;
        }

        // The value is JSON holding both a version string and a minApkCapabilityVersion string;
        // both keys are required further down.
        if (!values.containKey("prod_cfg_version")) {
            Logger.info("AgcRemoteCfgProcessor", "no version key");
            return false;
        }
        configValues = values;
        String prodVersionData = configValues.getValueAsString("prod_cfg_version");

        Logger.info("AgcRemoteCfgProcessor", "prodVersionData:{0}", prodVersionData);
        if (StringUtils.isEmptyString(prodVersionData)) {
            Logger.info("AgcRemoteCfgProcessor", "prod_cfg_version values is empty or null");
            return false;
        }

        Map versionMap = FastJsonUtil.parseObject(prodVersionData, Map.class);
        if (versionMap == null || !versionMap.containsKey("version")
                || !versionMap.containsKey("minApkCapabilityVersion")) {
            Logger.error("AgcRemoteCfgProcessor", "versionMap values is empty or null");
            return false;
        }

        // A JSON number is parsed into a non-String object, so the cast throws and the run stops
        // instead of using it.
        try {
            agcRemoteVersion = (String) versionMap.get("version");
        } catch (ClassCastException e) {
            Logger.error("AgcRemoteCfgProcessor", "mAgcRemoteVersion classCastException");
            return false;
        }
        remoteVersionNum = ProductCfgManager.parseVersionNumber(agcRemoteVersion);
        if (remoteVersionNum == 0) {
            Logger.error("AgcRemoteCfgProcessor", "agcRemoteVersion values is empty or null");
            return false;
        }

        String minApkCapabilityAgcVersion;
        try {
            minApkCapabilityAgcVersion = (String) versionMap.get("minApkCapabilityVersion");
        } catch (ClassCastException e) {
            Logger.error("AgcRemoteCfgProcessor", "minApkCapabilityAgcVersion classCastException");
            return false;
        }
        minApkCapabilityNum = ProductCfgManager.parseVersionNumber(minApkCapabilityAgcVersion);
        if (minApkCapabilityNum == 0) {
            Logger.error("AgcRemoteCfgProcessor", "minApkCapabilityAgcVersionNumber values is empty or null");
            return false;
        }
        Logger.info("AgcRemoteCfgProcessor",
                "setupRemoteSurface, mAgcRemoteVersionNum: {0}, mAgcRemoteCapabilityVersion: {1}",
                remoteVersionNum, minApkCapabilityNum);
        return true;
    }

    private boolean readLocalVersions() {
        assetsConfigVersion = ProductCfgManager.getLocalAgcVersion();
        localCapabilityVersion = ProductCfgManager.getLocalFeatureVersion();
        // Zero from either source means the bundled data could not be read, so no comparison is
        // possible.
        if (assetsConfigVersion == 0 || localCapabilityVersion == 0) {
            Logger.info("AgcRemoteCfgProcessor", "read apk agc data is error");
            return false;
        }
        Logger.info("AgcRemoteCfgProcessor",
                "setupRemoteSurface, mCurrentAssetsAgcConfigVersion: {0}, mLocalAssertCapabilityConfigVersion: {1}",
                assetsConfigVersion, localCapabilityVersion);
        return true;
    }

    /**
     * Two bounds must both hold. With a stored capability of 5 and a remote minimum of 6, it
     * returns false. With nothing stored (0), the first test is skipped and only the bundled
     * capability counts: a minimum of 4 against a local 3 fails.
     */
    private boolean isApkVersionSupported() {
        apkCapabilityVersion = SharedPreferencesUtil.getLocalCapabilityVersion();
        if (apkCapabilityVersion != 0 && minApkCapabilityNum > apkCapabilityVersion) {
            return false;
        }
        return minApkCapabilityNum <= localCapabilityVersion;
    }

    /**
     * The remote version must exceed both the saved version and the bundled one. For example,
     * remote 12 with saved 12 is rejected. Remote 12 with nothing saved (0) and assets at 10
     * passes.
     */
    private boolean isConfigVersionNewer() {
        currentConfigVersion = SharedPreferencesUtil.getAgcLocalVersion();
        if (currentConfigVersion != 0 && remoteVersionNum <= currentConfigVersion) {
            return false;
        }
        if (remoteVersionNum <= assetsConfigVersion) {
            return false;
        }
        Logger.info("AgcRemoteCfgProcessor",
                "setupRemoteSurface, mCurrentRunningConfigVersion: {0}, mAgcRemoteVersionNum: {1}",
                currentConfigVersion, remoteVersionNum);
        return true;
    }

    /**
     * An absent key passes with nothing collected. A non-null empty value is recorded raw without
     * parsing. Any other value must parse to ProdFeatureCfg or the whole run fails.
     */
    private boolean checkProdFeatureCfg() {
        Logger.debug("AgcRemoteCfgProcessor", "checkProdFeatureKey");
        if (!configValues.containKey("prod_feature_cfg")) {
            Logger.debug("AgcRemoteCfgProcessor", "no prod_feature_cfg key");
            return true;
        }

        String prodFeatureData = configValues.getValueAsString("prod_feature_cfg");
        if (prodFeatureData != null && StringUtils.isEmptyString(prodFeatureData)) {
            updatedCfgs.put("prod_feature_cfg", prodFeatureData);
            return true;
        }
        prodFeatureCfg = FastJsonUtil.parseObject(prodFeatureData, ProdFeatureCfg.class);
        if (prodFeatureCfg == null) {
            Logger.warn("AgcRemoteCfgProcessor", "agc prod feature cfg value is error");
            return false;
        }
        updatedCfgs.put("prod_feature_cfg", prodFeatureData);
        return true;
    }

    /**
     * Reached only from checkCustomizedCfg, when there is no customized key and no product asset
     * path. A remote standard whose grade cannot be resolved does not fail the run; the grade from
     * the bundled prod_standard_cfg.json is used instead.
     */
    private boolean checkProdStandardCfg() {
        Logger.debug("AgcRemoteCfgProcessor", "checkProdStandardKey");
        if (!configValues.containKey("prod_standard_cfg")) {
            Logger.debug("AgcRemoteCfgProcessor", "no prod_standard_cfg key");
            return checkGradeStandardCfg(loadLocalProdStandardCfg());
        }

        String prodStandardData = configValues.getValueAsString("prod_standard_cfg");
        if (prodStandardData != null && StringUtils.isEmptyString(prodStandardData)) {
            updatedCfgs.put("prod_standard_cfg", prodStandardData);
            return checkGradeStandardCfg(loadLocalProdStandardCfg());
        }

        ProdStandardCfg prodStandardCfg = FastJsonUtil.parseObject(prodStandardData, ProdStandardCfg.class);
        String grade = ProductCfgManager.getGradeStandard(prodStandardCfg);
        if (StringUtils.isEmptyString(grade)) {
            Logger.warn("AgcRemoteCfgProcessor", "agc prod standard cfg value is error");
            return checkGradeStandardCfg(loadLocalProdStandardCfg());
        }
        updatedCfgs.put("prod_standard_cfg", prodStandardData);
        return checkGradeStandardCfg(grade);
    }

    /**
     * Builds the section key from the grade, e.g. grade "basic" reads key "basic_cfg". An empty
     * grade, from either the remote or the bundled standard, fails the run.
     */
    private boolean checkGradeStandardCfg(String grade) {
        if (StringUtils.isEmptyString(grade)) {
            Logger.error("AgcRemoteCfgProcessor", "No matching grade");
            return false;
        }
        Logger.debug("AgcRemoteCfgProcessor", "checkGrandStandardKey");
        String gradeStandardKey = grade + "_cfg";

        if (!configValues.containKey(gradeStandardKey)) {
            Logger.debug("AgcRemoteCfgProcessor", "no {0} key", gradeStandardKey);
            return true;
        }
        String gradeStandardData = configValues.getValueAsString(gradeStandardKey);
        if (gradeStandardData != null && StringUtils.isEmptyString(gradeStandardData)) {
            updatedCfgs.put(gradeStandardKey, gradeStandardData);
            return true;
        }
        gradeStandardCfg = FastJsonUtil.parseObject(gradeStandardData, GradeStandardCfg.class);
        if (gradeStandardCfg == null) {
            Logger.warn("AgcRemoteCfgProcessor", "agc {0} value is error", gradeStandardKey);
            return false;
        }
        updatedCfgs.put(gradeStandardKey, gradeStandardData);
        return true;
    }

    /**
     * The key comes from the device model name plus "_customized_cfg". When it is present, its
     * value parses as GradeStandardCfg. When it is absent and a product asset path is set, the run
     * passes without any grade or standard check.
     */
    private boolean checkCustomizedCfg() {
        Logger.debug("AgcRemoteCfgProcessor", "checkCustomizedKey");
        String customizedCfgKey = DeviceUtil.getDeviceModelName(DeviceUtil.getProductModel()) + "_customized_cfg";
        if (!configValues.containKey(customizedCfgKey)) {
            Logger.debug("AgcRemoteCfgProcessor", "no customized key");
            if (!StringUtils.isEmptyString(ProductCfgManager.getProdAssetPath())) {
                return true;
            }
            return checkProdStandardCfg();
        }

        String customizedData = configValues.getValueAsString(customizedCfgKey);
        if (customizedData != null && StringUtils.isEmptyString(customizedData)) {
            updatedCfgs.put(customizedCfgKey, customizedData);
            return true;
        }
        gradeStandardCfg = FastJsonUtil.parseObject(customizedData, GradeStandardCfg.class);
        if (gradeStandardCfg == null) {
            Logger.warn("AgcRemoteCfgProcessor", "agc customized cfg value is error");
            return false;
        }
        updatedCfgs.put(customizedCfgKey, customizedData);
        return true;
    }

    /**
     * Follows the same absent / empty / parse pattern as the feature section; only a parse failure
     * stops the run.
     */
    private boolean checkLouderSpeakerCfg() {
        Logger.debug("AgcRemoteCfgProcessor", "checkLouderSpeakerKey");
        if (!configValues.containKey("louder_speaker_device_cfg")) {
            Logger.debug("AgcRemoteCfgProcessor", "no louder speaker key");
            return true;
        }
        String louderSpeakerData = configValues.getValueAsString("louder_speaker_device_cfg");
        if (louderSpeakerData != null && StringUtils.isEmptyString(louderSpeakerData)) {
            updatedCfgs.put("louder_speaker_device_cfg", louderSpeakerData);
            return true;
        }
        louderSpeakerCfg = FastJsonUtil.parseObject(louderSpeakerData, LouderSpeakerDeviceCfg.class);
        if (louderSpeakerCfg == null) {
            Logger.warn("AgcRemoteCfgProcessor", "agc standard cfg value is error");
            return false;
        }
        updatedCfgs.put("louder_speaker_device_cfg", louderSpeakerData);
        return true;
    }

    /**
     * Same absent / empty / parse pattern; a value that does not parse to MediaEffectCfg stops the
     * run.
     */
    private boolean checkMediaEffectCfg() {
        Logger.debug("AgcRemoteCfgProcessor", "checkMediaEffectKey");
        if (!configValues.containKey("media_effect_cfg")) {
            Logger.debug("AgcRemoteCfgProcessor", "no media effect key");
            return true;
        }
        String mediaEffectData = configValues.getValueAsString("media_effect_cfg");
        if (mediaEffectData != null && StringUtils.isEmptyString(mediaEffectData)) {
            updatedCfgs.put("media_effect_cfg", mediaEffectData);
            return true;
        }
        mediaEffectCfg = FastJsonUtil.parseObject(mediaEffectData, MediaEffectCfg.class);
        if (mediaEffectCfg == null) {
            Logger.warn("AgcRemoteCfgProcessor", "agc standard cfg value is error");
            return false;
        }
        updatedCfgs.put("media_effect_cfg", mediaEffectData);
        return true;
    }

    /**
     * Resolves the grade from the config bundled in assets. An empty result makes
     * checkGradeStandardCfg fail.
     */
    private String loadLocalProdStandardCfg() {
        ProdStandardCfg prodStandardCfg = FastJsonUtil.parseAssetJsonFile("prod_standard_cfg.json",
                ProdStandardCfg.class);
        return ProductCfgManager.getGradeStandard(prodStandardCfg);
    }

    private void saveCfgFiles(Map<String, String> dataMap) {
        if (dataMap == null || dataMap.isEmpty()) {
            Logger.warn("AgcRemoteCfgProcessor", "no agc data to save");
            return;
        }
        if (saver == null) {
            saver = ThreadPoolHelper.getInstance();
        }
        // The task receives the collected map and the remote version string. On failure it reports
        // a directory, which the callback deletes.
        saver.execute(new CfgSaveTask(new FileCallback() {
            @Override
            public void onSuccess() {
                Logger.debug("AgcRemoteCfgProcessor", "save agc onSuccess");
                // The versions are recorded before the in-call test, so a save that finishes
                // during a call still marks this version as stored. isConfigVersionNewer will then
                // reject the same version, and the parsed configs are not applied in memory by
                // this run.
                SharedPreferencesUtil.setAgcLocalVersion(agcRemoteVersion);
                SharedPreferencesUtil.setLocalCapabilityVersion(minApkCapabilityNum);
                if (CallHelper.getInstance().isInCall()) {
                    Logger.warn("AgcRemoteCfgProcessor", "is in call, no update cfg");
                    return;
                }
                // Only non-null configs are applied. A section that was absent or had an empty
                // value leaves its field null, so the config already in memory stays in place.
                if (prodFeatureCfg != null) {
                    ProductCfgManager.updateProdFeatureCfg(prodFeatureCfg);
                }
                if (gradeStandardCfg != null) {
                    ProductCfgManager.updateGradeStandardCfg(gradeStandardCfg);
                }
                if (louderSpeakerCfg != null) {
                    ProductCfgManager.updateLouderSpeakerDeviceCfg(louderSpeakerCfg);
                }
                if (mediaEffectCfg != null) {
                    ProductCfgManager.updateMediaEffectCfg(mediaEffectCfg);
                }
            }

            @Override
            public void onFailure(File dirFile) {
                // No version is recorded on failure, so a later delivery with the same version
                // passes isConfigVersionNewer and is tried again.
                Logger.warn("AgcRemoteCfgProcessor", "save agc fail");
                FileCleaner.deleteFileOrDir(dirFile);
            }
        }, dataMap, agcRemoteVersion));
    }
}
