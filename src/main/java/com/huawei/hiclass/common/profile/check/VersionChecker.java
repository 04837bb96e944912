/*
 * Compares a local and a remote profile and sorts the pair into compatible, partially compatible
 * or incompatible, with an upgrade policy. Each profile is a long that packs version numbers into
 * bit fields. checkCompatibility reads the current and minimum version from both profiles with
 * extractVersion, which takes its bit positions from ProfileDef.Version. The instance holds no
 * state, so calls do not depend on each other.
 */
package com.huawei.hiclass.common.profile.check;

import com.huawei.hiclass.common.profile.ProfileDef;
import com.huawei.hiclass.common.utils.Logger;

/**
 * 版本校验类
 *
 */
public class VersionChecker {
    private static final String TAG = "VersionChecker";

    /**
     * 检查兼容性
     *
     * @param localProfile   本机的 Profile
     * @param remoteProfile 对端设备的 Profile
     * @return 兼容性 {@link CompatibilityResult}
     */
    public CompatibilityResult checkCompatibility(long localProfile, Long remoteProfile) {
        Logger.debug(TAG, "checkCompatibility: localProfile={0}, remoteProfile={1}", localProfile, remoteProfile);

        // The null test must come before remoteProfile == 0, because that comparison unboxes the
        // Long. A zero on either side counts as an absent profile and gives INCOMPATIBLE with no
        // policy.
        if (localProfile == 0 || remoteProfile == null || remoteProfile == 0) {
            Logger.warn(TAG, "checkCompatibility: localProfile or remoteProfile is NULL");
            return new CompatibilityResult(Compatibility.INCOMPATIBLE);
        }

        long localVersion = extractVersion(ProfileDef.Version.CURRENT, localProfile);
        long remoteVersion = extractVersion(ProfileDef.Version.CURRENT, remoteProfile);
        if (localVersion == remoteVersion) {
            Logger.debug(TAG, "checkCompatibility: localProfile's version equals remoteProfile's");
            return new CompatibilityResult(Compatibility.COMPATIBLE);
        } else if (localVersion < extractVersion(ProfileDef.Version.MIN, remoteProfile)) {
            Logger.debug(TAG, "checkCompatibility: localProfile's version less than remoteProfile's min version");
            return new CompatibilityResult(Compatibility.INCOMPATIBLE, Policy.WARN_LOCAL_UPGRADE);
        } else if (remoteVersion < extractVersion(ProfileDef.Version.MIN, localProfile)) {
            Logger.debug(TAG, "checkCompatibility: remoteProfile's version less than localProfile's min version");
            return new CompatibilityResult(Compatibility.INCOMPATIBLE, Policy.WARN_REMOTE_UPGRADE);
        } else if (localVersion < remoteVersion) {
            Logger.debug(TAG, "checkCompatibility: localProfile's version less than remoteProfile's");
            return new CompatibilityResult(Compatibility.PARTIALLY, Policy.TIPS_LOCAL_UPGRADE);
        } else {
            Logger.debug(TAG, "checkCompatibility: remoteProfile's version less than localProfile's");
            return new CompatibilityResult(Compatibility.PARTIALLY, Policy.TIPS_REMOTE_UPGRADE);
        }
    }

    /**
     * 根据给定的偏移量和 Profile 提取 version 信息
     *
     * @param version version
     * @param profile profile
     * @return version number
     */
    private long extractVersion(ProfileDef.Version version, Long profile) {
        // Builds a mask of getLength() low one bits, then shifts the field down to bit 0 and masks
        // it; a length of 4 gives the mask 1+2+4+8 = 15.
        long mask = 0;
        for (int i = 0; i < version.getLength(); i++) {
            mask += 1 << i;
        }
        return (profile >> version.getStart()) & mask;
    }
}
