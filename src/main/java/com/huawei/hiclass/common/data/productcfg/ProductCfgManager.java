/*
 * Loads the product configuration lazily into static caches and answers device and media
 * capability queries from them. There are four caches: grade standard, product feature, media
 * effect and louder-speaker devices. Each has its own AtomicBoolean, so its loader runs on the
 * first call to its init method and never again. A loader prefers a downloaded file under
 * getConfigDirPath() when isVersionValid() holds, and otherwise, or when that file is missing or
 * fails to parse, it reads the bundled asset. The public queries call the matching init before
 * reading, and the update methods swap a cache directly without touching its flag.
 */
package com.huawei.hiclass.common.data.productcfg;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hiclass.common.aop.click.AppClickManager;
import com.huawei.hiclass.common.call.media.api.CaptureParam;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.profile.read.VersionFeatureBean;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.DeviceUtil;
import com.huawei.hiclass.common.utils.FastJsonUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Loads and caches the product configuration items.
 */
public class ProductCfgManager {
    /**
     * Device characteristics from the build properties
     */
    private static final String BUILD_CHARACTERISTICS = SystemPropertiesEx.get("ro.build.characteristics", "");

    private static final String TAG = "ProdCfgManager";

    /**
     * Asset subfolder that getProdAssetPath scans for a file whose name starts with the device
     * model name.
     */
    private static final String DIRECTOR = "prod";

    /**
     * Appended to the model name to name the customized grade file in the config dir, e.g. model
     * "ABC" gives "ABC_customized_cfg.json".
     */
    private static final String CUSTOMIZED_FILE_TAIL = "_customized_cfg.json";

    private static final String PROD_STANDARD_CFG_FILE = "prod_standard_cfg.json";

    private static final String PROD_FEATURE_CFG_FILE = "prod_feature_cfg.json";

    private static final String MEDIA_EFFECT_CFG_FILE = "media_effect_cfg.json";

    private static final String LOUDER_SPEAKER_DEVICE_CFG_FILE = "louder_speaker_device_cfg.json";

    private static final String HIGH_STANDARD = "high_standard";

    /**
     * Appended to a grade level name, e.g. "high_standard" gives "high_standard_cfg.json", looked
     * up first in the config dir and then in the assets.
     */
    private static final String STANDARD_CFG_FILE_TAIL = "_cfg.json";

    /**
     * Feature codes that isMediaTypeEnabled maps each MediaType to, so that the supported device
     * types can be read from the product feature config.
     */
    private static final String FEATURE_CODE_BY_MEDIA_TYPE_CAMERA = "media-type-0";

    private static final String FEATURE_CODE_BY_MEDIA_TYPE_VIRTUAL = "media-type-1";

    private static final String FEATURE_CODE_BY_MEDIA_TYPE_SCREEN = "media-type-2";

    private static final String FEATURE_CODE_BY_MEDIA_TYPE_POP_UP_CAMERA = "media-type-3";

    /**
     * Feature code whose supportedMinMem gates portrait mode in isPortraitEnabled.
     */
    private static final String FEATURE_PORTRAIT_ENABLED = "portrait-enabled";

    private static final String VERSION_FEATURE_ASSET_FILE = "version_feature_profile_cfg.json";

    private static final String VERSION_AGC_ASSET_FILE = "agc_version_config.json";

    /**
     * Key in the AGC asset map whose value is parsed as the bundled AGC version.
     */
    private static final String AGC_LABEL = "agcVersion";

    /**
     * Cached configs; null until loaded, and also null when every source failed to load.
     */
    private static GradeStandardCfg sGradeStandardCfg;

    private static ProdFeatureCfg sProdFeatureCfg;

    private static MediaEffectCfg sMediaEffectCfg;

    private static LouderSpeakerDeviceCfg sLouderSpeakerDeviceCfg;

    /**
     * Set to true before the load runs, so a failed load is not retried; only the matching update
     * method can fill the cache afterwards.
     */
    private static AtomicBoolean sProdFeatureCfgInited = new AtomicBoolean(false);

    private static AtomicBoolean sGradeStandardCfgInited = new AtomicBoolean(false);

    private static AtomicBoolean sMediaEffectCfgInited = new AtomicBoolean(false);

    private static AtomicBoolean sLouderSpeakerDeviceCfgInited = new AtomicBoolean(false);

    /**
     * Bundled versions cached by isVersionValid; 0 means not read yet or read failed, so a failed
     * read is tried again on the next call.
     */
    private static int sLocalAgcVersion = 0;

    private static int sLocalFeatureVersion = 0;

    /**
     * Downloaded files are used only when the stored AGC version is strictly newer than the
     * bundled one and the stored capability version does not exceed the bundled feature version.
     * E.g. with bundled AGC 3 and feature 5: stored AGC 4 and capability 5 gives true, stored AGC
     * 3 gives false, and capability 6 gives false.
     */
    private static boolean isVersionValid() {
        if (sLocalAgcVersion == 0) {
            sLocalAgcVersion = getLocalAgcVersion();
        }
        if (sLocalFeatureVersion == 0) {
            sLocalFeatureVersion = getLocalFeatureVersion();
        }
        // If either bundled version could not be read, only the assets are used.
        if (sLocalAgcVersion == 0 || sLocalFeatureVersion == 0) {
            Logger.error(TAG, "get data is fail");
            return false;
        }
        int agcVersion = SharedPreferencesUtil.getAgcLocalVersion();
        int version = SharedPreferencesUtil.getLocalCapabilityVersion();
        return agcVersion > sLocalAgcVersion && version <= sLocalFeatureVersion;
    }

    /**
     * Returns "" instead of null when the feature or its field is missing, so callers can call
     * contains on the result directly.
     */
    private static String getSupportedDeviceTypes(String featureCode) {
        Logger.debug(TAG, "featureCode={0}", featureCode);
        ProdFeatureCfg.Feature tmpFeatureCfg = getFeatureCfg(featureCode);
        if (tmpFeatureCfg == null) {
            Logger.error(TAG, "tmpFeatureCfg is null");
            return "";
        }
        String deviceTypesValue = tmpFeatureCfg.getSupportedDeviceTypes();
        if (deviceTypesValue == null) {
            Logger.error(TAG, "deviceTypesValue is null");
            return "";
        }

        return deviceTypesValue;
    }

    /**
     * Triggers the grade standard load, then returns the first config whose numeric media type
     * equals mediaType.getValue().
     */
    private static MediaCfg getMediaCfg(MediaType mediaType) {
        initGradeStandardCfg();
        if (sGradeStandardCfg == null) {
            Logger.warn(TAG, "getMediaCfg failed , gradeStandardCfg is null");
            return null;
        }
        List<MediaCfg> medias = sGradeStandardCfg.getJobMedias();
        MediaCfg portraitMedia = sGradeStandardCfg.getPortraitMedia();

        // The portrait media goes first in the list, so it wins over a job media with the same
        // type value.
        List<MediaCfg> allMediaCfgList = new ArrayList<>();
        allMediaCfgList.add(portraitMedia);
        allMediaCfgList.addAll(medias);

        int type = mediaType.getValue();
        for (MediaCfg config : allMediaCfgList) {
            if (type == config.getMediaType()) {
                return config;
            }
        }
        Logger.warn(TAG, "getMediaCfg failed");
        return null;
    }

    /**
     * isSupportedPhone
     *
     * @param hardwareVersion product model
     * @return whether the device model is in the supported phones list
     */
    public static boolean isSupportedPhone(String hardwareVersion) {
        // The argument is normalized with DeviceUtil.getDeviceModelName before comparing. A
        // missing config or supported-device list yields an empty list and therefore false.
        initProdFeatureCfg();
        List<String> list = new ArrayList<>();
        String deviceModelName = DeviceUtil.getDeviceModelName(hardwareVersion);
        if (sProdFeatureCfg != null) {
            ProdFeatureCfg.SupportedDevices supportedDevices = sProdFeatureCfg.getSupportedDevices();
            if (supportedDevices != null) {
                list.addAll(supportedDevices.getSupportedPhones());
            }
        }
        return list.contains(deviceModelName);
    }

    /**
     * get LocalCurrentFeatureMap Information
     *
     * @return current version in version_feature_profile_cfg.json
     */
    public static int getLocalFeatureVersion() {
        // Reads currentVersion from the bundled asset and returns 0 when it cannot be parsed,
        // which isVersionValid treats as unavailable.
        VersionFeatureBean versionData = FastJsonUtil.parseAssetJsonFile(VERSION_FEATURE_ASSET_FILE,
            VersionFeatureBean.class);
        if (versionData == null) {
            Logger.error(TAG, "versionData is empty or null");
            return 0;
        }
        return versionData.getCurrentVersion();
    }

    /**
     * get LocalCurrentAgcVersionMap Information
     *
     * @return Information in agc_version_config.json
     */
    public static int getLocalAgcVersion() {
        // The map is parsed untyped, so the value may not be a String; that ClassCastException and
        // any non-numeric text both end in 0.
        Map<String, String> versionMap = FastJsonUtil.parseAssetJsonFile(VERSION_AGC_ASSET_FILE, Map.class);
        if (versionMap != null && versionMap.containsKey(AGC_LABEL)) {
            try {
                String versionData = versionMap.get(AGC_LABEL);
                return parseVersionNumber(versionData);
            } catch (ClassCastException exception) {
                Logger.error(TAG, "localCurrentAssetsVersion classCastException");
            }
        } else {
            Logger.error(TAG, "localCurrentAgcVersionMap is empty or null");
        }
        return 0;
    }

    /**
     * Gets the maximum collection size of the three main channels.
     *
     * @return maximum collection size
     */
    public static CaptureParam getMaxCaptureParam() {
        // Compares candidates by width only, starting from the screen size; the camera size
        // replaces it only when strictly wider.
        CaptureParam screenSizeMax = getCaptureSizeMax(MediaType.SCREEN);
        CaptureParam cameraSizeMax = getCaptureSizeMax(MediaType.CAMERA);

        CaptureParam maxCaptureParam = screenSizeMax;
        if (cameraSizeMax.getWidth() > maxCaptureParam.getWidth()) {
            maxCaptureParam = cameraSizeMax;
        }

        // The third candidate is the pop-up camera when that type is enabled, otherwise the
        // virtual type. It wins ties, e.g. screen 1920, camera 1280 and virtual 1920 returns the
        // virtual size. A type with no media config contributes a 0x0x0 param.
        CaptureParam popUpCameraSizeMax;
        if (isMediaTypeEnabled(MediaType.POP_UP_CAMERA)) {
            popUpCameraSizeMax = getCaptureSizeMax(MediaType.POP_UP_CAMERA);
            if (maxCaptureParam.getWidth() > popUpCameraSizeMax.getWidth()) {
                return maxCaptureParam;
            }
        } else {
            popUpCameraSizeMax = getCaptureSizeMax(MediaType.VIRTUAL);
            if (maxCaptureParam.getWidth() > popUpCameraSizeMax.getWidth()) {
                return maxCaptureParam;
            }
        }
        return popUpCameraSizeMax;
    }

    /**
     * loadProdStandardCfg
     *
     * @return ProdStandardCfg
     */
    private static ProdStandardCfg loadProdStandardCfg() {
        // Uses the downloaded prod_standard_cfg.json only when the version is valid, the file
        // exists and it parses; every other case reads the bundled asset.
        if (!isVersionValid()) {
            return FastJsonUtil.parseAssetJsonFile(PROD_STANDARD_CFG_FILE, ProdStandardCfg.class);
        }
        File file = new File(getConfigDirPath() + PROD_STANDARD_CFG_FILE);
        if (!file.exists()) {
            return FastJsonUtil.parseAssetJsonFile(PROD_STANDARD_CFG_FILE, ProdStandardCfg.class);
        }
        ProdStandardCfg prodStandardCfg = FastJsonUtil.parseJsonFile(file, ProdStandardCfg.class);
        if (prodStandardCfg == null) {
            prodStandardCfg = FastJsonUtil.parseAssetJsonFile(PROD_STANDARD_CFG_FILE, ProdStandardCfg.class);
        }
        return prodStandardCfg;
    }

    /**
     * init louder speaker device configs
     */
    private static void initLouderSpeakerDeviceCfg() {
        // Same downloaded-then-asset order as loadProdStandardCfg. A downloaded file that parses
        // to null falls through to the asset instead of leaving the cache empty.
        if (sLouderSpeakerDeviceCfgInited.compareAndSet(false, true)) {
            Logger.debug(TAG, "initLouderSpeakerDeviceCfg");
            if (!isVersionValid()) {
                sLouderSpeakerDeviceCfg = FastJsonUtil
                    .parseAssetJsonFile(LOUDER_SPEAKER_DEVICE_CFG_FILE, LouderSpeakerDeviceCfg.class);
                return;
            }
            File file = new File(getConfigDirPath() + LOUDER_SPEAKER_DEVICE_CFG_FILE);
            if (file.exists()) {
                sLouderSpeakerDeviceCfg = FastJsonUtil.parseJsonFile(file, LouderSpeakerDeviceCfg.class);
                if (sLouderSpeakerDeviceCfg != null) {
                    return;
                }
            }
            sLouderSpeakerDeviceCfg = FastJsonUtil.parseAssetJsonFile(LOUDER_SPEAKER_DEVICE_CFG_FILE,
                LouderSpeakerDeviceCfg.class);
        }
    }

    /**
     * init media effect configs
     */
    private static void initMediaEffectCfg() {
        // Runs once; isEffectSupported calls this before reading sMediaEffectCfg.
        if (sMediaEffectCfgInited.compareAndSet(false, true)) {
            Logger.debug(TAG, "initMediaEffectCfg");
            if (!isVersionValid()) {
                sMediaEffectCfg = FastJsonUtil.parseAssetJsonFile(MEDIA_EFFECT_CFG_FILE, MediaEffectCfg.class);
                return;
            }
            File file = new File(getConfigDirPath() + MEDIA_EFFECT_CFG_FILE);
            if (file.exists()) {
                sMediaEffectCfg = FastJsonUtil.parseJsonFile(file, MediaEffectCfg.class);
                if (sMediaEffectCfg != null) {
                    return;
                }
            }
            sMediaEffectCfg = FastJsonUtil.parseAssetJsonFile(MEDIA_EFFECT_CFG_FILE, MediaEffectCfg.class);
        }
    }

    /**
     * init product feature configs
     */
    private static void initProdFeatureCfg() {
        // Runs once. Queries that read sProdFeatureCfg directly, such as isMemorySupported, depend
        // on an earlier call of this method.
        if (sProdFeatureCfgInited.compareAndSet(false, true)) {
            Logger.debug(TAG, "initProdFeatureCfg");
            if (!isVersionValid()) {
                sProdFeatureCfg = FastJsonUtil.parseAssetJsonFile(PROD_FEATURE_CFG_FILE, ProdFeatureCfg.class);
                return;
            }
            File file = new File(getConfigDirPath() + PROD_FEATURE_CFG_FILE);
            if (file.exists()) {
                sProdFeatureCfg = FastJsonUtil.parseJsonFile(file, ProdFeatureCfg.class);
                if (sProdFeatureCfg != null) {
                    return;
                }
            }
            sProdFeatureCfg = FastJsonUtil.parseAssetJsonFile(PROD_FEATURE_CFG_FILE, ProdFeatureCfg.class);
        }
    }

    /**
     * init Standard configs
     */
    private static void initGradeStandardCfg() {
        // Besides loading, this pushes the repeated-click intervals into AppClickManager. It does
        // so only here on the first init, not in loadGradeStandardCfg or updateGradeStandardCfg.
        if (sGradeStandardCfgInited.compareAndSet(false, true)) {
            Logger.debug(TAG, "initStandardCfg");
            loadGradeStandardCfg();
            if (sGradeStandardCfg != null) {
                AppClickManager.getInstance().updateAppClickRepeatLimit(sGradeStandardCfg.getRepeatedClickInterval());
                AppClickManager.getInstance()
                    .updateCallClickRepeatLimit(sGradeStandardCfg.getRepeatedCallClickInterval());
            }
        }
    }

    /**
     * isLouderSpeakerDevice
     */
    public static boolean isLouderSpeakerDevice() {
        // Unlike isSupportedPhone, this checks the device's own product model, normalized the same
        // way, against the louder-speaker list.
        initLouderSpeakerDeviceCfg();
        List<String> list = new ArrayList<>();
        String deviceModelName = DeviceUtil.getProductModel();
        deviceModelName = DeviceUtil.getDeviceModelName(deviceModelName);
        if (sLouderSpeakerDeviceCfg != null) {
            list.addAll(sLouderSpeakerDeviceCfg.getLouderSpeakerDevices());
        }
        return list.contains(deviceModelName);
    }

    /**
     * isSupportedStudyVision
     *
     * @param hardwareVersion product model
     * @return whether the device model is in the supported study vision list
     */
    public static boolean isSupportedStudyVision(String hardwareVersion) {
        initProdFeatureCfg();
        List<String> list = new ArrayList<>();
        String deviceModelName = DeviceUtil.getDeviceModelName(hardwareVersion);
        if (sProdFeatureCfg != null) {
            ProdFeatureCfg.SupportedDevices supportedDevices = sProdFeatureCfg.getSupportedDevices();
            if (supportedDevices != null) {
                list.addAll(supportedDevices.getSupportedStudyVisions());
            }
        }
        return list.contains(deviceModelName);
    }

    /**
     * judge memory is enough
     *
     * @param supportedMinMem supportedMinMem
     * @return if supported true else false
     */
    private static boolean isMemoryEnough(int supportedMinMem) {
        long totalMemory = DeviceUtil.getTotalMemory();
        // Converts bytes to GiB with integer division, which truncates: 7,900,000,000 bytes is
        // about 7.36 GiB and becomes 7, so a minimum of 8 fails.
        long temSize = totalMemory / 1024 / 1024 / 1024;
        Logger.debug(TAG, "the device ram memory is {0} G", temSize);
        return temSize >= supportedMinMem;
    }

    /**
     * effect is supported
     *
     * @param mediaType media type
     * @param effectCode effect name
     * @return if supported true else false
     */
    private static boolean isSupportedEffect(MediaType mediaType, String effectCode) {
        // Relies on initMediaEffectCfg having run first, as isEffectSupported arranges.
        if (sMediaEffectCfg == null) {
            Logger.warn(TAG, "isSupportedEffect failed , mediaEffectCfg is null");
            return false;
        }
        MediaCfg mediaCfg = getMediaCfg(mediaType);
        if (mediaCfg == null) {
            Logger.warn(TAG, "isSupportedEffect failed, mediaCfg is null");
            return false;
        }
        List<MediaEffectCfg.MediaEffect> mediaEffects = sMediaEffectCfg.getMediaEffects();
        // An effect is supported only when one entry matches the effect code, its SoC spec
        // contains this chip type, the media type is enabled, and the media config lists the
        // effect code.
        for (MediaEffectCfg.MediaEffect mediaEffect : mediaEffects) {
            if (effectCode.equals(mediaEffect.getEffectCode())
                && mediaEffect.getSocSpec().contains(DeviceUtil.getChipType()) && isMediaTypeEnabled(mediaType)
                && mediaCfg.getSupportedEffects().contains(effectCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns "" when no media config exists for the type.
     */
    public static String getNameStarts(MediaType mediaType) {
        MediaCfg mediaCfg = getMediaCfg(mediaType);
        if (mediaCfg != null) {
            return mediaCfg.getNameStarts();
        }
        return "";
    }

    public static int parseVersionNumber(String versionDataStr) {
        // isDigitsOnly rejects signs and blanks, so "-1" and "" both give 0. "12" gives 12, while
        // "99999999999" overflows int, throws NumberFormatException and also gives 0.
        if (TextUtils.isEmpty(versionDataStr) || !TextUtils.isDigitsOnly(versionDataStr)) {
            return 0;
        }
        int versionNumber;
        try {
            versionNumber = Integer.parseInt(versionDataStr);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "parse string number to int is error");
            return 0;
        }
        if (versionNumber < 0) {
            return 0;
        }
        return versionNumber;
    }

    /**
     * getUrl
     *
     * @return url
     */
    public static String getFeatureUrl(String name, String age) {
        // Returns "" when the feature or its url is missing.
        ProdFeatureCfg.Feature featureCfg = getFeatureCfg(name);
        if (featureCfg == null) {
            return "";
        }
        String url = featureCfg.getFeatureParam().getUrl();
        if (url == null) {
            return "";
        }
        return url;
    }

    /**
     * getCustomizedFilePath
     *
     * @return file name
     */
    public static String getProdAssetPath() {
        // Returns "prod/<name>" for the first asset in prod/ whose name starts with the normalized
        // model name, in the order AssetManager.list gives. An IOException is handled the same as
        // an empty folder.
        String real = DeviceUtil.getProductModel();
        String model = DeviceUtil.getDeviceModelName(real);

        String[] prodFolder;
        AssetManager assets = ApplicationUtil.getApplication().getAssets();
        try {
            prodFolder = assets.list(DIRECTOR);
        } catch (IOException e) {
            Logger.warn(TAG, "getCustomizedFilePath catch exception.");
            prodFolder = null;
        }
        if (prodFolder == null) {
            Logger.warn(TAG, "prodFolder is null");
            return "";
        }
        for (String name : prodFolder) {
            if (name.startsWith(model)) {
                return DIRECTOR + File.separator + name;
            }
        }
        return "";
    }

    /**
     * Requires both an enabled media config and a device-type match. The match is a substring test
     * of ro.build.characteristics against the feature's device types, or the exact value "all".
     */
    public static boolean isMediaTypeEnabled(MediaType mediaType) {
        MediaCfg mediaCfg = getMediaCfg(mediaType);
        String featureCode = "";
        switch (mediaType) {
            case CAMERA:
                featureCode = FEATURE_CODE_BY_MEDIA_TYPE_CAMERA;
                break;
            case VIRTUAL:
                featureCode = FEATURE_CODE_BY_MEDIA_TYPE_VIRTUAL;
                break;
            case SCREEN:
                featureCode = FEATURE_CODE_BY_MEDIA_TYPE_SCREEN;
                break;
            case POP_UP_CAMERA:
                featureCode = FEATURE_CODE_BY_MEDIA_TYPE_POP_UP_CAMERA;
                break;
            // An unmapped type leaves featureCode blank, which the check below turns into false.
            default:
                Logger.warn(TAG, "get supported devicetypes fail");
                break;
        }
        if (StringUtils.isBlankString(featureCode)) {
            Logger.debug(TAG, "featureCode is null");
            return false;
        }
        String deviceTypesValue = getSupportedDeviceTypes(featureCode);
        Logger.debug(TAG, "different mediatype:{0}, supported deviceTypes:{1}", mediaType.toString(), deviceTypesValue);
        return mediaCfg != null && mediaCfg.getEnabled()
            && (deviceTypesValue.contains(BUILD_CHARACTERISTICS) || "all".equals(deviceTypesValue));
    }

    /**
     * Loads the product feature config on first use and returns the first feature with this code,
     * or null.
     */
    private static ProdFeatureCfg.Feature getFeatureCfg(String featureCode) {
        initProdFeatureCfg();
        if (sProdFeatureCfg == null) {
            Logger.warn(TAG, "getFeatureCfg failed , prodFeatureCfg is null");
            return null;
        }

        for (ProdFeatureCfg.Feature feature : sProdFeatureCfg.getFeatures()) {
            if (featureCode.equals(feature.getFeatureCode())) {
                return feature;
            }
        }

        return null;
    }

    public static boolean isPortraitEnabled(MediaType mediaType) {
        MediaCfg mediaCfg = getMediaCfg(mediaType);
        if (mediaCfg == null) {
            return false;
        }

        // On kidpad devices the config flag alone decides, with no memory check.
        if (DeviceUtil.isKidpadDevice()) {
            return mediaCfg.getPortraitEnabled();
        }

        return mediaCfg.getPortraitEnabled() && isMemorySupported(FEATURE_PORTRAIT_ENABLED);
    }

    /**
     * Reads sProdFeatureCfg without loading it, so it returns false until an earlier call has
     * loaded that config. Otherwise it compares the device's RAM with the supportedMinMem of the
     * first feature whose code matches.
     */
    private static boolean isMemorySupported(String featureCode) {
        if (StringUtils.isBlankString(featureCode) || sProdFeatureCfg == null) {
            Logger.warn(TAG, "check memory supported failed, the featureCode or cfg is null.");
            return false;
        }
        List<ProdFeatureCfg.Feature> limitedFeatures = sProdFeatureCfg.getFeatures();
        if (CollectionUtils.isEmpty(limitedFeatures)) {
            Logger.warn(TAG, "check memory supported failed, the limit features is null");
            return false;
        }

        Logger.debug(TAG, "check memory supported, featureCode is {0}", featureCode);
        for (ProdFeatureCfg.Feature feature : limitedFeatures) {
            if (featureCode.equals(feature.getFeatureCode())) {
                return isMemoryEnough(feature.getSupportedMinMem());
            }
        }

        return false;
    }

    /**
     * A missing media config gives a 0x0x0 param instead of null, so callers such as
     * getMaxCaptureParam can read its width.
     */
    public static CaptureParam getCaptureSizeMax(MediaType mediaType) {
        MediaCfg mediaCfg = getMediaCfg(mediaType);
        if (mediaCfg != null) {
            return mediaCfg.getCaptureSizeMax();
        }
        Logger.warn(TAG, "getMainCaptureParam failed");
        return new CaptureParam(0, 0, 0);
    }

    public static boolean isEffectSupported(MediaType mediaType, String effectCode) {
        initMediaEffectCfg();
        return isSupportedEffect(mediaType, effectCode);
    }

    public static CaptureParam getCaptureSizeMin(MediaType mediaType) {
        MediaCfg mediaCfg = getMediaCfg(mediaType);
        if (mediaCfg != null) {
            return mediaCfg.getCaptureSizeMin();
        }
        Logger.warn(TAG, "getLowCaptureParam failed");
        return new CaptureParam(0, 0, 0);
    }

    /**
     * Load StandardCfg
     */
    public static void loadGradeStandardCfg() {
        // Tries four sources in order and stops at the first that parses. First, a model-specific
        // customized file in the config dir, only when the version is valid. Second, a
        // model-prefixed asset under prod/. Third, a downloaded "<grade>_cfg.json" when the
        // version is valid. Fourth, the bundled asset of that name. When no grade name resolves,
        // sGradeStandardCfg is left as it was. Calling this directly skips the AppClickManager
        // update done in initGradeStandardCfg.
        String real = DeviceUtil.getProductModel();
        String model = DeviceUtil.getDeviceModelName(real);
        if (isVersionValid()) { // check if local customized file  exists
            String customizedFile = model + CUSTOMIZED_FILE_TAIL;
            File customized = new File(getConfigDirPath() + customizedFile);
            if (customized.exists()) {
                sGradeStandardCfg = FastJsonUtil.parseJsonFile(customized, GradeStandardCfg.class);
                if (sGradeStandardCfg != null) {
                    return;
                }
            }
        }

        String prodFolder = getProdAssetPath();
        if (!TextUtils.isEmpty(prodFolder)) {
            Logger.debug(TAG, "get product property from prod");
            sGradeStandardCfg = FastJsonUtil.parseAssetJsonFile(prodFolder, GradeStandardCfg.class);
            if (sGradeStandardCfg != null) {
                return;
            }
        }
        ProdStandardCfg prodStandardCfg = loadProdStandardCfg();
        String standardName = getGradeStandard(prodStandardCfg);
        if (TextUtils.isEmpty(standardName)) {
            Logger.warn(TAG, "readStandardFile failed");
            return;
        }
        if (!isVersionValid()) {
            sGradeStandardCfg = FastJsonUtil
                .parseAssetJsonFile(standardName + STANDARD_CFG_FILE_TAIL, GradeStandardCfg.class);
            return;
        }
        File file = new File(getConfigDirPath() + standardName + STANDARD_CFG_FILE_TAIL);
        if (file.exists()) {
            sGradeStandardCfg = FastJsonUtil.parseJsonFile(file, GradeStandardCfg.class);
            if (sGradeStandardCfg != null) {
                return;
            }
        }
        sGradeStandardCfg = FastJsonUtil
            .parseAssetJsonFile(standardName + STANDARD_CFG_FILE_TAIL, GradeStandardCfg.class);
    }

    /**
     * Returns the path to the configuration item.
     *
     * @return Path of the configuration item
     */
    public static String getConfigDirPath() {
        // Keyed by the stored AGC version and ending in a separator, so file names append
        // directly, e.g. version 4 gives "<filesDir>/config/4/".
        String version = String.valueOf(SharedPreferencesUtil.getAgcLocalVersion());
        return ApplicationUtil.getApplication().getFilesDir().getAbsolutePath() + File.separator + "config"
            + File.separator + version + File.separator;
    }

    /**
     * get Standard Cfg on Demand
     *
     * @param prodStandardCfg ProdStandardCfg
     * @return grade standard name, or empty if none matches
     */
    public static String getGradeStandard(ProdStandardCfg prodStandardCfg) {
        // Returns the level of the first standard whose SoC spec contains this chip type, and
        // falls back on the kirin rule below.
        if (prodStandardCfg == null) {
            Logger.warn(TAG, "getGradeStandard failed, prodStandardCfg is null");
            return "";
        }
        List<ProdStandardCfg.Standard> standards = prodStandardCfg.getStandards();
        String deviceChip = DeviceUtil.getChipType();
        Logger.debug(TAG, "getGradeStandard :: deviceChip={0}", deviceChip);
        for (ProdStandardCfg.Standard standard : standards) {
            if (standard.getSocSpec().contains(deviceChip)) {
                return standard.getLevel();
            }
        }

        if (deviceChip.contains("kirin")) { // chips not in the config fall back on the kirin series number
            // Skips the five characters of "kirin". E.g. "kirin990" gives "990" and high_standard,
            // "kirin810" gives mid_standard, "kirin710" gives low_standard, and any other leading
            // digit gives "".
            int startIndex = deviceChip.indexOf("kirin") + 5;
            String socNum = deviceChip.substring(startIndex);
            Logger.debug(TAG, "kirin SocNum is {0}", socNum);
            if (socNum.startsWith("9")) {
                return HIGH_STANDARD;
            }

            if (socNum.startsWith("8")) {
                return "mid_standard";
            }

            if (socNum.startsWith("7")) {
                return "low_standard";
            }
        }
        Logger.warn(TAG, "getGradeStandard failed, No matching grade");
        return "";
    }

    /**
     * getThermalCfg
     *
     * @param level current  temperature level
     * @return ThermalCfg
     */
    public static ThermalCfg getThermalCfg(int level) {
        // Loads the grade standard on first use and returns the first thermal entry whose level
        // equals the argument, or null when none matches or no config is loaded.
        initGradeStandardCfg();
        if (sGradeStandardCfg == null) {
            Logger.warn(TAG, "getThermalCfg failed,standardCfg is null");
            return null;
        }
        List<ThermalCfg> thermals = sGradeStandardCfg.getThermalLevels();
        for (ThermalCfg thermal : thermals) {
            if (level == thermal.getLevel()) {
                return thermal;
            }
        }
        return null;
    }

    /**
     * Replaces the cache outright. The init flag is not reset, so a later init does not overwrite
     * the value, and passing null sends queries down their missing-config paths.
     */
    public static void updateProdFeatureCfg(ProdFeatureCfg prodFeatureCfg) {
        Logger.debug(TAG, "updateProdFeatureCfg");
        sProdFeatureCfg = prodFeatureCfg;
    }

    public static void updateLouderSpeakerDeviceCfg(LouderSpeakerDeviceCfg louderSpeakerDeviceCfg) {
        Logger.debug(TAG, "updateLouderSpeakerDeviceCfg");
        sLouderSpeakerDeviceCfg = louderSpeakerDeviceCfg;
    }

    public static void updateMediaEffectCfg(MediaEffectCfg mediaEffectCfg) {
        Logger.debug(TAG, "updateMediaEffectCfg");
        sMediaEffectCfg = mediaEffectCfg;
    }

    /**
     * Unlike the first load, this does not push the click intervals into AppClickManager.
     */
    public static void updateGradeStandardCfg(GradeStandardCfg gradeStandardCfg) {
        Logger.debug(TAG, "updateGradeStandardCfg");
        sGradeStandardCfg = gradeStandardCfg;
    }
}
