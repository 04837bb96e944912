/*
 * Singleton that compares this device's product profile with a remote one. getLocalProfile lazily
 * reads the local value and caches it. checkVersion hands both values to VersionChecker.
 * warnIfVersionEarly parses the remote JSON profile into its productDefine, runs the check and
 * maps the result to a VersionResult. If either side is out of date, it warns the user with a
 * toast or dialog and reports a state code to the callback. isProfileValueChanged compares the
 * cached local value with the one stored in shared preferences.
 */
package com.huawei.hiclass.common.profile;

import android.content.Context;

import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.hiclass.common.R;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.profile.check.CompatibilityResult;
import com.huawei.hiclass.common.profile.check.Compatibility;
import com.huawei.hiclass.common.profile.check.Policy;
import com.huawei.hiclass.common.profile.check.VersionCheckCallback;
import com.huawei.hiclass.common.profile.check.VersionChecker;
import com.huawei.hiclass.common.profile.check.VersionResult;
import com.huawei.hiclass.common.profile.read.ProfileReader;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.FastJsonUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;

/**
 * profileHelper
 *
 */
public class ProfileHelper {
    /**
     * Volatile so that the double-checked locking in getInstance never publishes a half-built
     * object.
     */
    private volatile static ProfileHelper instance = null;

    /**
     * A value of 0 means not loaded yet. If the reader returns 0, every later call reads again.
     */
    private volatile long localProfile;

    private static final Object lock = new Object();

    private ProfileHelper() {
    }

    /**
     * get Instance
     *
     * @return instance instance
     */
    public static ProfileHelper getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ProfileHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Get LocalProfile
     *
     * @return mLocalProfile
     */
    public synchronized long getLocalProfile() {
        Logger.debug(TAG, "getLocalProfile");
        if (localProfile == 0) {
            localProfile = new ProfileReader().readLocalProfile();
        }
        Logger.debug(TAG, "getLocalProfile: mLocalProfile={0}", localProfile);
        return localProfile;
    }

    /**
     * is LocalProfile ProfileValue Changed
     *
     * @return isProfileValueChanged
     */
    public boolean isProfileValueChanged() {
        // This is false whenever the local profile is 0 or negative, so an unreadable local
        // profile is never reported as a change.
        boolean isProfileValueChanged =
            getLocalProfile() > 0 && SharedPreferencesUtil.getProductDefine(ApplicationUtil.getApplication()) != getLocalProfile();
        Logger.debug(TAG, "isProfileValueChanged: isProfileValueChanged={0}", isProfileValueChanged);
        return isProfileValueChanged;
    }

    /**
     * check Version
     *
     * @param remoteProfile remoteProfile
     * @return CompatibilityResult result
     */
    public CompatibilityResult checkVersion(Long remoteProfile) {
        Logger.debug(TAG, "checkVersion: mLocalProfile={0}, remoteProfile={1}, ", getLocalProfile(), remoteProfile);
        VersionChecker versionChecker = new VersionChecker();
        CompatibilityResult tmpResult = versionChecker.checkCompatibility(getLocalProfile(), remoteProfile);
        Logger.debug(TAG, "checkVersion: tmpResult={0}", tmpResult);
        return tmpResult;
    }

    /**
     * Maps check results as follows. A null result maps to INCOMPATIBLE. An INCOMPATIBLE result
     * with WARN_LOCAL_UPGRADE maps to WARN_LOCAL_EARLY, and one with WARN_REMOTE_UPGRADE maps to
     * WARN_REMOTE_EARLY. INCOMPATIBLE with any other policy, and every other compatibility, map to
     * COMPATIBLE.
     */
    private static VersionResult toVersionResult(CompatibilityResult tmpResult) {
        if (tmpResult == null) {
            return VersionResult.INCOMPATIBLE;
        } else if (tmpResult.getCompatibility() == Compatibility.INCOMPATIBLE) {
            if (tmpResult.getPolicy() == Policy.WARN_LOCAL_UPGRADE) {
                return VersionResult.WARN_LOCAL_EARLY;
            } else if (tmpResult.getPolicy() == Policy.WARN_REMOTE_UPGRADE) {
                return VersionResult.WARN_REMOTE_EARLY;
            }
        }
        return VersionResult.COMPATIBLE;
    }

    /**
     * version early warning
     *
     * @param profile  profile
     * @param context  context
     * @param callback callback
     * @return boolean boolean
     */
    public boolean warnIfVersionEarly(String profile, Context context, VersionCheckCallback callback) {
        CompatibilityResult tmpResult = checkVersion(getProductDefine(profile));
        VersionResult result = toVersionResult(tmpResult);
        // Only the two warning results trigger UI. A null check result becomes INCOMPATIBLE, so
        // the method returns false and shows nothing.
        boolean isEarlyVersion = (result == VersionResult.WARN_LOCAL_EARLY) || (result == VersionResult.WARN_REMOTE_EARLY);
        if (isEarlyVersion) {
            warnVersionEarly(result, context, callback);
        }
        return isEarlyVersion;
    }

    /**
     * A blank profile string, or JSON that parses to null, yields 0L as the remote value.
     */
    private Long getProductDefine(String profile) {
        if (StringUtils.isBlankString(profile)) {
            Logger.warn(TAG, "getProductDefine profile is null");
            return 0L;
        }
        ProfileEntity profileEntity = FastJsonUtil.parseObject(profile, ProfileEntity.class);
        if (profileEntity == null) {
            Logger.warn(TAG, "getProductDefine profileEntity is null");
            return 0L;
        }
        return profileEntity.getProductDefine();
    }

    /**
     * The remote-early case shows a long toast and reports 1104. The local-early case asks
     * WarnDialogHelper for the upgrade dialog and reports 1105. In both cases callback is
     * dereferenced, so it must be non-null whenever a warning fires. The state code is sent even
     * if the dialog is not shown because context is not an Activity.
     */
    private void warnVersionEarly(VersionResult result, Context context, VersionCheckCallback callback) {
        switch (result) {
            case WARN_REMOTE_EARLY:
                ToastUtils.showLongToast(R.string.versioncheck_toast_warn_remote_upgrade);
                callback.onStateChanged(1104);
                break;
            case WARN_LOCAL_EARLY:
                WarnDialogHelper.getInstance().showWarnVersionEarlyDialog(context);
                callback.onStateChanged(1105);
                break;
            default:
                Logger.debug(TAG, "warnVersionEarly default");

        }
    }

    private static final String TAG = "ProfileHelper";
}
