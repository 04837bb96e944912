/*
 * Builds the local device's profile from a bundled JSON asset. readLocalProfile reloads the asset,
 * packs the current and minimum version into the low bits, and adds one bit per feature at the
 * feature's configured index. loadConfig and readVersionFeatureConfig write the fields that
 * getVersionCode and getFeatureList then read, so the load must run before the sum. If loading
 * fails, the fields keep their earlier values, which start at 0 and an empty list. A profile that
 * comes out as 0 is treated as missing by VersionChecker.
 */
package com.huawei.hiclass.common.profile.read;

import android.content.Context;

import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.FastJsonUtil;
import com.huawei.hiclass.common.utils.IoUtils;
import com.huawei.hiclass.common.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取 Profile 类
 *
 */
public class ProfileReader {
    private static final String TAG = "ProfileReader";

    /**
     * 配置json文件
     */
    private static final String CONFIG_FILE_NAME = "version_feature_profile_cfg.json";

    /**
     * 当前版本号
     */
    private int currentVersion;

    /**
     * 最小版本号
     */
    private int minVersion;

    /**
     * 版本特性数据
     */
    private ArrayList<VersionFeatureBean.FeatureData> features = new ArrayList<>();

    private int getVersionCode() {
        // The current version sits from bit 14 upward and the minimum version in the low bits;
        // current 2 and minimum 1 give 2*16384 + 1 = 32769.
        return (currentVersion << 14) + (minVersion << 0);
    }

    /**
     * 获取特性列表信息
     *
     * @return List<VersionFeatureBean.FeatureData>
     */
    private List<VersionFeatureBean.FeatureData> getFeatureList() {
        return features;
    }

    /**
     * 读取配置
     */
    private void loadConfig() {
        Context context = ApplicationUtil.getApplication().getApplicationContext();
        InputStream inputStream = null;
        try {
            // The file is opened from the app's assets through the application context, not from
            // storage.
            inputStream = context.getResources().getAssets().open(CONFIG_FILE_NAME);
            readVersionFeatureConfig(inputStream);
        } catch (NoClassDefFoundError | IOException noClassDefFoundError) {
            Logger.error(TAG, "get config file error");
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

    /**
     * 读取内置 Profile
     *
     * @return long 内置 Profile
     */
    public long readLocalProfile() {
        Logger.debug(TAG, "read");

        loadConfig();
        long localProfile = getVersionCode() + addFeatureData(getFeatureList());

        Logger.debug(TAG, "read: localProfile={0}", localProfile);
        return localProfile;
    }

    /**
     * 解析版本特性json数据
     *
     * @param inputStream inputStream
     */
    private void readVersionFeatureConfig(InputStream inputStream) {
        VersionFeatureBean versionData = FastJsonUtil.parseObjectFromStream(inputStream, VersionFeatureBean.class);
        if (versionData == null) {
            Logger.warn(TAG, "readVersionFeatureConfig versionData is null!!");
            return;
        }

        currentVersion = versionData.getCurrentVersion();
        minVersion = versionData.getMinVersion();
        List<VersionFeatureBean.FeatureData> mFeatureDataTMPList = versionData.getFeatures();
        // The list is adopted only when the parser returned an ArrayList; any other List type, or
        // a null list, leaves the earlier features in place.
        if (mFeatureDataTMPList instanceof ArrayList) {
            features = (ArrayList<VersionFeatureBean.FeatureData>) mFeatureDataTMPList;
        }
        Logger.debug(TAG,
            "readVersionFeatureConfig: mCurrentVersionNumber={0}, "
            + "mMinVersionNumber={1}, mFeatureDataList={2}", currentVersion, minVersion, features);
    }

    /**
     * 统计各特性支持情况
     *
     * @param list features
     * @return long 各特性 ON OFF 情况
     */
    private long addFeatureData(List<VersionFeatureBean.FeatureData> list) {
        Logger.debug(TAG, "addFeatureData: features={0}", list);
        // Feature bits are added rather than OR-ed, so two enabled entries with the same index
        // carry into the next bit.
        long sum = 0;
        for (VersionFeatureBean.FeatureData featureData : list) {
            sum += getFeatureBits(featureData);
        }
        return sum;
    }

    private long getFeatureBits(VersionFeatureBean.FeatureData featureData) {
        // enabled is a long, so this is a 64-bit shift; enabled 1 at index 20 gives 1048576, and
        // enabled 0 adds nothing.
        return featureData.getEnabled() << featureData.getIndex();
    }
}
