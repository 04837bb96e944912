package com.huawei.hiclass.common.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hiclass.common.data.productcfg.ProductCfgManager;
import com.huawei.hiclass.common.model.HmsInfo;
import com.huawei.hiclass.common.crypto.KeyStoreEncryptUtils;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.FastJsonUtil;
import com.huawei.hiclass.common.utils.HmsInfoUtil;
import com.huawei.hiclass.common.utils.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * SharedPreferences tool
 */
public class SharedPreferencesUtil {
    private static final String TAG = "SharedPreferencesUtil";

    /**
     * Guards reads and writes of hmsInfo and its stored JSON. The other cached fields are not
     * synchronised.
     */
    private static final Object lock = new Object();

    /**
     * These statics hold decrypted values after the first read or the last set. clearPreferences
     * does not reset them, so after a clear their getters keep returning the cached value until
     * the matching setter runs.
     */
    private static String protocolAgreeUid;

    private static HmsInfo hmsInfo;

    private static String deviceComId;

    private static String bindPhoneNumber;

    private static String accountAgeRange;

    /**
     * get company id
     *
     * @param context Context
     * @return String
     */
    public static String getDeviceComId(Context context) {
        // Only a non-null decrypted value is cached. An empty stored value returns "" without
        // caching, so the store is read again on every call.
        if (deviceComId != null) {
            return deviceComId;
        }

        String cryptCompanyId = getString(context, "hicall_device_com_id");

        if (TextUtils.isEmpty(cryptCompanyId)) {
            Logger.warn(TAG, "the deviceComId is empty.");
            return "";
        }

        deviceComId = KeyStoreEncryptUtils.decrypt(cryptCompanyId);

        // If decrypt hands back its input unchanged, the stored value is taken as plain text and
        // saved again encrypted. The cache already holds that same text, so resetting it is
        // harmless.
        if (cryptCompanyId.equals(deviceComId)) {
            Logger.warn(TAG, "the deviceComId is not encrypt, start encrypt deviceComId");
            setDeviceComId(context, cryptCompanyId);
        }

        return deviceComId;
    }

    /**
     * save company id
     *
     * @param context Context
     * @param companyId String
     */
    public static void setDeviceComId(Context context, String companyId) {
        // The cache is set before the write. An empty id is stored as "" without encryption, which
        // getDeviceComId treats as absent.
        deviceComId = companyId;
        if (TextUtils.isEmpty(companyId)) {
            putString(context, "hicall_device_com_id", "");
        } else {
            putString(context, "hicall_device_com_id", KeyStoreEncryptUtils.encrypt(companyId));
        }
    }

    /**
     * get sync device: sync type
     *
     * @param context Context
     * @return int
     */
    public static int getSyncEventType(Context context) {
        return getIntOrZero(context, "sync_event_type");
    }

    /**
     * save sync device: sync type
     *
     * @param context Context
     * @param eventType int
     */
    public static void saveSyncEventType(Context context, int eventType) {
        // Only 0 and 3 are stored as given. Any other value, for example 5, is saved as 0, the
        // same value getSyncEventType returns when nothing is stored.
        if (eventType == 0 || eventType == 3) {
            putInt(context, "sync_event_type", eventType);
        } else {
            putInt(context, "sync_event_type", 0);
        }
    }

    /**
     * set protocol agree uid
     *
     * @param context Context
     * @param uid String
     */
    public static void setProtocolAgreeUid(Context context, String uid) {
        Logger.debug(TAG, "start set agree protocol uid");
        // The cache is updated before the write, and the uid is encrypted without an empty check.
        protocolAgreeUid = uid;
        putString(context, "ProtocolAgreeUID", KeyStoreEncryptUtils.encrypt(uid));
        Logger.debug(TAG, "end set agree protocol uid");
    }

    /**
     * from SP get protocol uid
     *
     * @param context Context
     * @return String
     */
    public static String getProtocolAgreeUid(Context context) {
        Logger.debug(TAG, "start get agree protocol uid");
        if (protocolAgreeUid != null) {
            return protocolAgreeUid;
        }
        String encryptUid = getString(context, "ProtocolAgreeUID");
        // The decrypted value is cached whenever it is non-null, an empty one included. Later
        // calls then return it without reading the store, until setProtocolAgreeUid replaces it.
        protocolAgreeUid = KeyStoreEncryptUtils.decrypt(encryptUid);

        if (TextUtils.isEmpty(protocolAgreeUid)) {
            Logger.warn(TAG, "the uid is empty.");
            return "";
        }

        return protocolAgreeUid;
    }

    /**
     * Save Protocol Agree Change
     *
     * @param changed Protocol Agree Change
     */
    public static void setProtocolChanged(boolean changed) {
        Logger.warn(TAG, "protocol has changed: {0}", changed);
        putBoolean(ApplicationUtil.getApplication(), "IsProtocolChanged", changed);
    }

    /**
     * Is Protocol change
     *
     * @return is protocol change
     */
    public static boolean isProtocolChanged() {
        return getBooleanOrFalse(ApplicationUtil.getApplication(), "IsProtocolChanged");
    }

    /**
     * get signed user agreement version
     *
     * @param context context
     * @return String Protocol Agree Version
     */
    public static String getSignedUserAgreementVersion(Context context) {
        return getString(context, "signed_user_agreement_version");
    }

    /**
     * set signed user agreement version
     *
     * @param context context
     * @param version Protocol Agree Version
     */
    public static void setSignedUserAgreementVersion(Context context, String version) {
        putString(context, "signed_user_agreement_version", version);
    }

    /**
     * get privacy statement oper time
     *
     * @param context context
     * @return String
     */
    public static String getPrivacyStatementOperTime(Context context) {
        return getString(context, "privacy_statement_oper_time");
    }

    /**
     * set privacy statement oper time
     *
     * @param context context
     * @param time OperTime
     */
    public static void setPrivacyStatementOperTime(Context context, String time) {
        putString(context, "privacy_statement_oper_time", time);
    }

    /**
     * Get the version of Signed Privacy Statement
     *
     * @param context context
     * @return String
     */
    public static String getSignedPrivacyStatementVersion(Context context) {
        return getString(context, "signed_privacy_statement_version");
    }

    /**
     * set the version of Signed Privacy Statement
     *
     * @param context context
     * @param userId signed privacy statement version
     */
    public static void setSignedPrivacyStatementVersion(Context context, String userId) {
        putString(context, "signed_privacy_statement_version", userId);
    }

    /**
     * remove login_traceId
     *
     * @param context Context
     */
    public static void removeLoginTraceId(Context context) {
        if (context == null) {
            Logger.error(TAG, "context is null");
            return;
        }
        // Uses the same hwvoip_preference file as every other accessor here. commit writes
        // synchronously.
        context.getSharedPreferences("hwvoip_preference", Context.MODE_PRIVATE).edit().remove("LoginTraceId").commit();
    }

    /**
     * get login_traceId
     *
     * @param context Context
     * @return String
     */
    public static String getLoginTraceId(Context context) {
        return getString(context, "LoginTraceId");
    }

    /**
     * save login_traceId
     *
     * @param context Context
     * @param traceId String
     */
    public static void setLoginTraceId(Context context, String traceId) {
        putString(context, "LoginTraceId", traceId);
    }

    /**
     * save product define from cloudSpace
     *
     * @param context application context
     * @param productDefine Product Define
     */
    public static void saveProductDefine(Context context, long productDefine) {
        Logger.debug(TAG, "saveProductDefine productDefine is {0}", productDefine);
        putLong(context, "product_define", productDefine);
    }

    /**
     * get product define from sp
     *
     * @param context application context
     * @return productDefine
     */
    public static long getProductDefine(Context context) {
        // 0 means both never saved and unreadable, because getLong also returns 0 on a null
        // context.
        return getLong(context, "product_define", 0L);
    }

    /**
     * set agc local version info
     *
     * @param version String
     */
    public static void setAgcLocalVersion(String version) {
        Logger.debug(TAG, "set AGC local version, {0}", version);
        putString(ApplicationUtil.getApplication(), "agc_local_version", version);
    }

    /**
     * get agc local config version info
     *
     * @return int
     */
    public static int getAgcLocalVersion() {
        Logger.debug(TAG, "get AGC local version");
        // Stored as text by setAgcLocalVersion and turned into an int by parseVersionNumber.
        return ProductCfgManager.parseVersionNumber(
            getString(ApplicationUtil.getApplication(), "agc_local_version"));
    }

    /**
     * set local capability version
     *
     * @param version int
     */
    public static void setLocalCapabilityVersion(int version) {
        Logger.debug(TAG, "set AGC local version, {0}", version);
        putInt(ApplicationUtil.getApplication(), "local_capability_version", version);
    }

    /**
     * get local capability version
     *
     * @return int
     */
    public static int getLocalCapabilityVersion() {
        Logger.debug(TAG, "get AGC local version");
        // The value is written by putInt as an int. Reading it through getString relies on the
        // ClassCastException fallback there, which turns 12 into "12" before parseVersionNumber
        // turns it back into a number.
        return ProductCfgManager.parseVersionNumber(
            getString(ApplicationUtil.getApplication(), "local_capability_version"));
    }

    /**
     * save dmsdp version info
     *
     * @param context application context
     * @param verNum String
     */
    public static void setDmsdpVersion(Context context, String verNum) {
        putString(context, "DmsdpVersion", verNum);
    }

    /**
     * get dmsdp version
     *
     * @param context application context
     * @return String
     */
    public static String getDmsdpVersion(Context context) {
        return getString(context, "DmsdpVersion");
    }

    /**
     * save push token, encrypted when not empty
     *
     * @param context application context
     * @param token push token
     */
    public static void savePushToken(Context context, String token) {
        Logger.debug(TAG, "savePushToken");
        // An empty token is stored as "" without encryption.
        if (TextUtils.isEmpty(token)) {
            putString(context, "push_token", "");
        } else {
            putString(context, "push_token", KeyStoreEncryptUtils.encrypt(token));
        }
    }

    /**
     * get decrypted push token
     *
     * @param context application context
     * @return push token
     */
    public static String getPushToken(Context context) {
        Logger.debug(TAG, "getPushToken");
        return KeyStoreEncryptUtils.decrypt(getString(context, "push_token"));
    }

    /**
     * setup online mode to determine the service protocol
     *
     * @param context application context
     * @param isOnline Is online
     */
    public static void setOnlineProtocolAgree(Context context, boolean isOnline) {
        Logger.warn(TAG, "set protocol agree, {0}", isOnline);
        putBoolean(context, "IsOnlineProtocolAgree", isOnline);
    }

    /**
     * weather the protocol has been accepted in online mode
     *
     * @param context application context
     * @return is agree online protocol
     */
    public static boolean isOnlineProtocolAgree(Context context) {
        return getBooleanOrFalse(context, "IsOnlineProtocolAgree");
    }

    /**
     * weather the caller mobile traffic agree
     *
     * @return is agree
     */
    public static boolean isCallerMobileTrafficAgree() {
        return getBooleanOrFalse(ApplicationUtil.getApplication(), "IsCallerMobileTrafficAgree");
    }

    /**
     * set callee mobile traffic agree
     *
     * @param isAgree Is agree
     */
    public static void setCalleeMobileTrafficAgree(boolean isAgree) {
        Logger.warn(TAG, "set callee mobile traffic agree, {0}", isAgree);
        putBoolean(ApplicationUtil.getApplication(), "IsCalleeMobileTrafficAgree", isAgree);
    }

    /**
     * is callee mobile traffic agree
     *
     * @return is callee agree
     */
    public static boolean isCalleeMobileTrafficAgree() {
        return getBooleanOrFalse(ApplicationUtil.getApplication(), "IsCalleeMobileTrafficAgree");
    }

    /**
     * set caller mobile traffic agree
     *
     * @param isAgree Is agree
     */
    public static void setCallerMobileTrafficAgree(boolean isAgree) {
        Logger.warn(TAG, "set caller mobile traffic agree, {0}", isAgree);
        putBoolean(ApplicationUtil.getApplication(), "IsCallerMobileTrafficAgree", isAgree);
    }

    /**
     * get Earliest Missed Call Time
     *
     * @param context application context
     * @return earliest missed call time
     */
    public static long getEarliestMissedCallTime(Context context) {
        return getLong(context, "earliest_missed_call_time", 0L);
    }

    /**
     * set Earliest Missed Call Time
     *
     * @param context application context
     * @param earliestTime earliest missed call time
     */
    public static void setEarliestMissedCallTime(Context context, long earliestTime) {
        putLong(context, "earliest_missed_call_time", earliestTime);
    }

    /**
     * get call log red dot status
     *
     * @return boolean
     */
    public static boolean getCallLogRedDotStatus() {
        boolean callLogRedDotStatus =
            getBooleanOrFalse(ApplicationUtil.getApplication(), "red_dot_tab_call_log");
        Logger.debug(TAG, "getCallLogRedDotStatus={0}", callLogRedDotStatus);
        return callLogRedDotStatus;
    }

    /**
     * set call log red dot status
     *
     * @param status boolean
     */
    public static void setCallLogRedDotStatus(boolean status) {
        Logger.debug(TAG, "setCallLogRedDotStatus={0}", status);
        putBoolean(ApplicationUtil.getApplication(), "red_dot_tab_call_log", status);
    }

    /**
     * protocol is signed
     *
     * @param context application context
     * @return is sign
     */
    public static boolean isProtocolSignRecordUpload(Context context) {
        return getBoolean(context, "IsProtocolSignRecordUpload", false);
    }

    /**
     * set protocol sign record result
     *
     * @param isProtocolSignRecordUpload Is upload
     * @param context application context
     */
    public static void setProtocolSignRecordUpload(Context context, boolean isProtocolSignRecordUpload) {
        putBoolean(context, "IsProtocolSignRecordUpload", isProtocolSignRecordUpload);
    }

    /**
     * protocol sign request is success
     *
     * @param context application
     * @return isProtocolSignRequestSucceed
     */
    public static boolean isProtocolSignRequestSucceed(Context context) {
        return getBoolean(context, "IsProtocolSignRequestSucceed", false);
    }

    /**
     * set protocol sign request result
     *
     * @param isProtocolSignRequestSucceed is ok
     * @param context application context
     */
    public static void setProtocolSignRequestSucceed(Context context, boolean isProtocolSignRequestSucceed) {
        putBoolean(context, "IsProtocolSignRequestSucceed", isProtocolSignRequestSucceed);
    }

    /**
     * caas is registered
     *
     * @return is register caas
     */
    public static boolean isCaasRegistered() {
        return getBoolean(ApplicationUtil.getApplication(), "IsCaasRegistered", false);
    }

    /**
     * set caas register result
     *
     * @param isCaasRegistered Is register caas
     */
    public static void setCaasRegistered(boolean isCaasRegistered) {
        putBoolean(ApplicationUtil.getApplication(), "IsCaasRegistered", isCaasRegistered);
    }

    /**
     * is First Recommended
     *
     * @return is fist recommend
     */
    public static boolean isFirstRecommended() {
        return getBoolean(ApplicationUtil.getApplication(), "IsFirstRecommended", false);
    }

    /**
     * set First Recommended
     *
     * @param isFirstRecommended Is first Recommended
     */
    public static void setFirstRecommended(boolean isFirstRecommended) {
        putBoolean(ApplicationUtil.getApplication(), "IsFirstRecommended", isFirstRecommended);
    }

    /**
     * get AccountAgeRange
     *
     * @return AccountAgeRange
     */
    public static String getAccountAgeRange() {
        if (accountAgeRange != null) {
            return accountAgeRange;
        }
        String encryptAccountAgeRange =
            getString(ApplicationUtil.getApplication(), "account_age_range");
        // The decrypted value is cached whenever it is non-null, so an empty range is also served
        // from memory on later calls.
        accountAgeRange = KeyStoreEncryptUtils.decrypt(encryptAccountAgeRange);
        return accountAgeRange;
    }

    /**
     * set AccountAgeRange
     *
     * @param range accountAgeRange
     */
    public static void setAccountAgeRange(String range) {
        accountAgeRange = range;
        // An empty range is stored as "" without encryption, and the cache takes the value before
        // the write.
        if (TextUtils.isEmpty(range)) {
            putString(ApplicationUtil.getApplication(), "account_age_range", "");
        } else {
            putString(ApplicationUtil.getApplication(), "account_age_range",
                KeyStoreEncryptUtils.encrypt(range));
        }
    }

    /**
     * know child attention
     *
     * @return child attention
     */
    public static boolean isKnowChildAttention() {
        return getBoolean(ApplicationUtil.getApplication(), "IsKnowChildAttention", false);
    }

    /**
     * set know child attention
     *
     * @param isKnowChildAttention Is know child attention
     */
    public static void setKnowChildAttention(boolean isKnowChildAttention) {
        putBoolean(ApplicationUtil.getApplication(), "IsKnowChildAttention", isKnowChildAttention);
    }

    /**
     * has removed Hw account before
     *
     * @return has removed
     */
    public static boolean isHwAccountRemovedOnce() {
        return getBoolean(ApplicationUtil.getApplication(), "IsHwAccountRemovedOnce", false);
    }

    /**
     * set Hw account removed
     *
     * @param isRemovedOnce Is Hw account removed
     */
    public static void setHwAccountRemovedOnce(boolean isRemovedOnce) {
        Logger.warn(TAG, "set hw account has been removed once, {0}", isRemovedOnce);
        putBoolean(ApplicationUtil.getApplication(), "IsHwAccountRemovedOnce", isRemovedOnce);
    }

    /**
     * set first call
     *
     * @param isFirstCall Is first call
     */
    public static void setFirstCall(boolean isFirstCall) {
        putBoolean(ApplicationUtil.getApplication(), "IsFirstCall", isFirstCall);
    }

    /**
     * get extend device last used time
     *
     * @param context application context
     * @return long
     */
    public static long getExtendDeviceLastUseTime(Context context) {
        return getLong(context, "Extend_device_last_use_time", 0L);
    }

    /**
     * set extend device last use time
     *
     * @param time long
     * @param context application context
     */
    public static void setExtendDeviceLastUseTime(Context context, long time) {
        putLong(context, "Extend_device_last_use_time", time);
    }

    /**
     * set Extend camera configure
     *
     * @param context application context
     * @param isConfiguring Is configuring
     */
    public static void setExtendCameraConfigure(Context context, boolean isConfiguring) {
        putBoolean(context, "Extend_camera_configure", isConfiguring);
    }

    /**
     * is extend camera configure
     *
     * @param context application
     * @return is configure
     */
    public static boolean isExtendCameraConfigure(Context context) {
        // Returns true until the flag is first written.
        return getBoolean(context, "Extend_camera_configure", true);
    }

    /**
     * set is extend camera trust
     *
     * @param isTrust Is trust
     * @param context application context
     */
    public static void setExtendCameraTrust(Context context, boolean isTrust) {
        putBoolean(context, "Extend_camera_trust", isTrust);
    }

    /**
     * is extend camera trust
     *
     * @param context application context
     * @return is trust
     */
    public static boolean isExtendCameraTrust(Context context) {
        return getBooleanOrFalse(context, "Extend_camera_trust");
    }

    /**
     * set extend camera name
     *
     * @param context application context
     * @param name camera name
     */
    public static void setExtendCameraName(Context context, String name) {
        putString(context, "Extend_camera_name", name);
    }

    /**
     * get extend camera name
     *
     * @param context application context
     * @return camera name
     */
    public static String getExtendCameraName(Context context) {
        return getString(context, "Extend_camera_name");
    }

    /**
     * set show external device preview dialog
     *
     * @param context application context
     * @param needShow needShow
     */
    public static void setShowExtDevicePreviewDialog(Context context, boolean needShow) {
        putBoolean(context, "need_show_ext_device_preview_dialog", needShow);
    }

    /**
     * get show external device preview dialog
     *
     * @param context application context
     * @return need show
     */
    public static boolean isShowExtDevicePreviewDialog(Context context) {
        // Returns true until the flag is first written.
        return getBoolean(context, "need_show_ext_device_preview_dialog", true);
    }

    /**
     * set show external device preview tip
     *
     * @param context application context
     * @param needShow needShow
     */
    public static void setShowExtDevicePreviewTip(Context context, boolean needShow) {
        putBoolean(context, "need_show_ext_device_preview_tip", needShow);
    }

    /**
     * get show external device preview tip
     *
     * @param context application context
     * @return need show
     */
    public static boolean isShowExtDevicePreviewTip(Context context) {
        // Returns true until the flag is first written.
        return getBoolean(context, "need_show_ext_device_preview_tip", true);
    }

    /**
     * get white board checked tag List
     *
     * @param context application
     * @return tag set
     */
    public static Optional<Set<Integer>> getWhiteboardCheckedTagIds(Context context) {
        String tagStr = getString(context, "whiteboard_checked_tag_ids");
        // Both a missing key and an empty string give Optional.empty rather than an empty set.
        if (TextUtils.isEmpty(tagStr)) {
            return Optional.empty();
        }

        // Duplicates collapse in the set, so "3,7,3" gives {3, 7}. Each piece is parsed by
        // SafeUtil.parseSafeInt.
        String[] tagArray = tagStr.split(",");
        Set<Integer> tagSet = new HashSet<>();

        for (String tagId : tagArray) {
            tagSet.add(SafeUtil.parseSafeInt(tagId));
        }
        return Optional.of(tagSet);
    }

    /**
     * set white board checked tag List
     *
     * @param context application
     * @param checkedTag tag
     */
    public static void setWhiteboardCheckedTagIds(Context context, Set<Integer> checkedTag) {
        if (checkedTag == null || checkedTag.isEmpty()) {
            // putString with null removes the key. An empty or null set therefore reads back as
            // Optional.empty, not as an empty set.
            putString(context, "whiteboard_checked_tag_ids", null);
        } else {
            // For example, {4, 9} is stored as "4,9". The order follows the set's iteration, and
            // the getter does not depend on it.
            putString(context, "whiteboard_checked_tag_ids",
                checkedTag.stream()
                    .map(tagId -> String.valueOf(tagId.intValue()))
                    .collect(Collectors.joining(",")));
        }
    }

    /**
     * set screenshot red dot status
     *
     * @param status The status of screenshot row
     */
    public static void setScreenshotRedDotStatus(boolean status) {
        Logger.debug(TAG, "setScreenshotRedDotStatus={0}", status);
        putBoolean(ApplicationUtil.getApplication(), "red_dot_sub_tab_screenshot", status);
    }

    /**
     * get screenshot red dot status
     *
     * @return boolean
     */
    public static boolean getScreenshotRedDotStatus() {
        boolean screenshotRedDotStatus =
            getBooleanOrFalse(ApplicationUtil.getApplication(), "red_dot_sub_tab_screenshot");
        Logger.debug(TAG, "getScreenshotRedDotStatus={0}", screenshotRedDotStatus);
        return screenshotRedDotStatus;
    }

    /**
     * set white board red dot status
     *
     * @param status The status of whiteboard.
     */
    public static void setWhiteBoardRedDotStatus(boolean status) {
        Logger.debug(TAG, "setWhiteBoardRedDotStatus={0}", status);
        putBoolean(ApplicationUtil.getApplication(), "red_dot_sub_tab_whiteboard", status);
    }

    /**
     * get white board red dot status
     *
     * @return boolean
     */
    public static boolean getWhiteBoardRedDotStatus() {
        boolean screenshotRedDotStatus =
            getBooleanOrFalse(ApplicationUtil.getApplication(), "red_dot_sub_tab_whiteboard");
        Logger.debug(TAG, "getWhiteBoardRedDotStatus={0}", screenshotRedDotStatus);
        return screenshotRedDotStatus;
    }

    /**
     * set extend device orientation
     *
     * @param orientation int
     */
    public static void setExtDevOrientation(int orientation) {
        Logger.debug(TAG, "setExtDevOrientation {0}", orientation);
        putInt(ApplicationUtil.getApplication(), "ext_dev_orientation", orientation);
    }

    /**
     * get extend device orientation
     *
     * @return int
     */
    public static int getExtDevOrientation() {
        Logger.debug(TAG, "getExtDevOrientation");
        // Returns -1 when the key was never written, but 0 when no application context is
        // available, because getInt ignores its default in that case.
        return getInt(ApplicationUtil.getApplication(), "ext_dev_orientation", -1);
    }

    /**
     * save contact reminder status information to shared preferences
     *
     * @param context application context
     * @param isReminder status of contact reminder
     */
    public static void setContactReminder(Context context, boolean isReminder) {
        Logger.debug(TAG, "saveContactReminder");
        putBoolean(context, "hwcontact_reminder", isReminder);
    }

    /**
     * retrieve contact reminder status from shared preferences, true by default
     *
     * @param context application context
     * @return status of contact reminder
     */
    public static boolean isContactReminder(Context context) {
        // Returns true until the flag is first written.
        return getBooleanOrTrue(context, "hwcontact_reminder");
    }

    /**
     * save cloud account information to shared preferences
     *
     * @param context application context
     * @param hwAccountInfo Account information
     */
    public static void saveHmsInfo(Context context, HmsInfo hwAccountInfo) {
        Logger.debug(TAG, "saveHmsInfo");

        // Null input is ignored, and both the cache and the store stay unchanged.
        if (hwAccountInfo == null || context == null) {
            return;
        }
        synchronized (lock) {
            // The cache keeps its own HmsInfo built field by field, auth code included.
            hmsInfo =
                new HmsInfo(
                    hwAccountInfo.getAccessToken(),
                    hwAccountInfo.getUid(),
                    hwAccountInfo.getAccountId(),
                    hwAccountInfo.getNickname(),
                    hwAccountInfo.getAuthCode(),
                    hwAccountInfo.getPhotoUrl());

            // The account is persisted as encrypted JSON of HmsInfoUtil. If serialisation yields
            // empty text, the store keeps its previous value while the cache already holds the new
            // account.
            String jsonInfo = FastJsonUtil.toJsonString(new HmsInfoUtil(hwAccountInfo));
            if (!TextUtils.isEmpty(jsonInfo)) {
                putString(context, "hwaccount_info", KeyStoreEncryptUtils.encrypt(jsonInfo));
            }
        }
    }

    /**
     * Obtains cloud account information, the cached instance first, else from shared preferences.
     *
     * @param context application context
     * @return HmsInfo entity
     */
    public static HmsInfo getHmsInfo(Context context) {
        Logger.debug(TAG, "getHmsInfo");
        // The cache is checked outside the lock; only the rebuild from storage is locked.
        if (hmsInfo != null) {
            return hmsInfo;
        }

        synchronized (lock) {
            // A value read here is never stored in hmsInfo. Until saveHmsInfo runs, each call
            // decrypts and parses the stored JSON again.
            String encryptHmsInfo = getString(context, "hwaccount_info");
            String fullHmsInfo = KeyStoreEncryptUtils.decrypt(encryptHmsInfo);

            if (!TextUtils.isEmpty(fullHmsInfo)) {
                HmsInfoUtil hwAccountInfoUtil =
                    FastJsonUtil.parseObject(fullHmsInfo, HmsInfoUtil.class);
                if (hwAccountInfoUtil != null) {
                    // A value rebuilt from storage always carries a null auth code, unlike the
                    // cached copy made by saveHmsInfo.
                    return new HmsInfo(
                        hwAccountInfoUtil.getAccessToken(),
                        hwAccountInfoUtil.getUid(),
                        hwAccountInfoUtil.getAccountId(),
                        hwAccountInfoUtil.getNickname(),
                        null,
                        hwAccountInfoUtil.getPhotoUrl());
                }
            }
            // This method never returns null. When nothing usable is stored, every field of the
            // result is "".
            return new HmsInfo("", "", "", "", "", "");
        }
    }

    /**
     * Obtain the mobile phone number bound to the Hms Account
     *
     * @param context application context
     * @return bound phone number
     */
    public static String getBindPhoneNumber(Context context) {
        if (bindPhoneNumber != null) {
            return bindPhoneNumber;
        }
        String encryptBindPhoneNumber = getString(context, "hwaccount_bind_phonenumber");
        // The decrypted value is cached whenever it is non-null, so an empty number is also served
        // from memory on later calls.
        bindPhoneNumber = KeyStoreEncryptUtils.decrypt(encryptBindPhoneNumber);
        return bindPhoneNumber;
    }

    /**
     * set Bind phone number
     *
     * @param context application context
     * @param bindPhone bundle phone number
     */
    public static void setBindPhoneNumber(Context context, String bindPhone) {
        bindPhoneNumber = bindPhone;
        // An empty number is stored as "" without encryption, and the cache takes the value before
        // the write.
        if (TextUtils.isEmpty(bindPhone)) {
            putString(context, "hwaccount_bind_phonenumber", "");
        } else {
            putString(context, "hwaccount_bind_phonenumber", KeyStoreEncryptUtils.encrypt(bindPhone));
        }
    }

    /**
     * Obtain all the mobile phone number bound to the Hms Account
     *
     * @param context application context
     * @return Account and bound phone number
     */
    public static List<String> getPhoneNumberList(Context context) {
        List<String> phoneNumberList = new ArrayList<>();
        String bindNumber = getBindPhoneNumber(context);
        // The list was just created, so contains is always false here. The result holds at most
        // the bound number and is empty when none is stored.
        if (!TextUtils.isEmpty(bindNumber) && !phoneNumberList.contains(bindNumber)) {
            phoneNumberList.add(bindNumber);
        }
        return phoneNumberList;
    }

    /**
     * Clears all preferences, keeping only the protocol agree uid of the saved account and the
     * first recommended flag.
     */
    public static void clearAccountData() {
        // Both values must be read before clearPreferences erases them. getHmsInfo may answer from
        // the in-memory cache, so the uid can survive even when the file held no account.
        HmsInfo hmsInfoSaved = getHmsInfo(ApplicationUtil.getApplication());
        boolean isFirstRecommend = isFirstRecommended();
        clearPreferences(ApplicationUtil.getApplication());
        synchronized (lock) {
            hmsInfo = null;
        }
        deviceComId = null;
        bindPhoneNumber = null;
        accountAgeRange = null;
        // This saves the uid encrypted again and refreshes its cache. With no account saved, the
        // uid is "" taken from getHmsInfo's fallback.
        setProtocolAgreeUid(ApplicationUtil.getApplication(), hmsInfoSaved.getUid());
        setFirstRecommended(isFirstRecommend);
    }

    /**
     * clear all data
     *
     * @param context application context
     */
    public static void clearPreferences(Context context) {
        if (context == null) {
            Logger.error(TAG, "context is null or key is null");
            return;
        }
        Logger.info(TAG, "SharedPreferences clear");
        SharedPreferences preferences =
            context.getSharedPreferences("hwvoip_preference", Context.MODE_PRIVATE);
        if (preferences == null) {
            Logger.error(TAG, "SharedPreferences instance is null");
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (editor == null) {
            Logger.error(TAG, "SharedPreferences.Editor instance is null");
            return;
        }
        // Removes every key in hwvoip_preference. commit blocks until the file is written.
        editor.clear();
        editor.commit();
    }

    /**
     * Obtains boolean attributes based on keys from the default preferences file.
     *
     * @param context application context
     * @param key Attribute key
     * @return return the default value false if the same key value does not exist.
     */
    public static boolean getBooleanOrFalse(Context context, String key) {
        return getBoolean(context, key, false);
    }

    /**
     * Obtains boolean attributes based on keys from the default preferences file.
     *
     * @param context application context
     * @param key Attribute key
     * @return return the default value true if the same key value does not exist.
     */
    public static boolean getBooleanOrTrue(Context context, String key) {
        return getBoolean(context, key, true);
    }

    /**
     * Obtains integer attributes from default preferences files based on key values.
     *
     * @param context application context
     * @param key Attribute key
     * @return return the default value 0 if the same key value does not exist.
     */
    public static int getIntOrZero(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            Logger.error(TAG, "context is null or key is null");
            return 0;
        }
        SharedPreferences preferences =
                context.getSharedPreferences("hwvoip_preference", Context.MODE_PRIVATE);
        // Returns 0 both for an unset key and for a null context or empty key.
        return preferences.getInt(key, 0);
    }

    /**
     * Obtains Boolean attributes based on keys from the default preferences file, or the default
     * value if no attribute exists.
     *
     * @param context application context
     * @param key Attribute key
     * @param defaultBoolean default value
     * @return Boolean attribute value
     */
    public static boolean getBoolean(Context context, String key, boolean defaultBoolean) {
        if (context == null || TextUtils.isEmpty(key)) {
            Logger.error(TAG, "context is null or key is null");
            // Unlike the int and long readers, invalid input here returns the caller's default.
            return defaultBoolean;
        }
        SharedPreferences preferences =
            context.getSharedPreferences("hwvoip_preference", Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defaultBoolean);
    }

    /**
     * Write Boolean attributes to the default preferences file.
     *
     * @param context application context
     * @param key Attribute key
     * @param bool Attribute Value
     */
    public static void putBoolean(Context context, String key, boolean bool) {
        if (context == null || TextUtils.isEmpty(key)) {
            Logger.error(TAG, "context is null or key is null");
            return;
        }
        SharedPreferences preferences =
            context.getSharedPreferences("hwvoip_preference", Context.MODE_PRIVATE);
        // commit blocks until the write completes, and its result is not checked.
        preferences.edit().putBoolean(key, bool).commit();
    }

    /**
     * Obtains String attributes based on keys from the default preferences file, or an empty
     * string if no attribute exists. An integer stored under the key is returned as its text.
     *
     * @param context application context
     * @param key Attribute key
     * @return String attribute value
     */
    public static String getString(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            Logger.error(TAG, "context is null or key is null");
            return "";
        }
        String value = "";
        SharedPreferences preferences =
            context.getSharedPreferences("hwvoip_preference", Context.MODE_PRIVATE);
        try {
            value = preferences.getString(key, "");
        } catch (ClassCastException e) {
            // A key written with putInt makes getString throw ClassCastException. In that case
            // the int is read instead and returned as text, so a stored 12 comes back as "12".
            value = String.valueOf(getIntOrZero(context, key));
        }
        return value;
    }

    /**
     * Writes String attributes to the default preferences file.
     *
     * @param context application context
     * @param key Attribute key
     * @param value Attribute Value
     */
    public static void putString(Context context, String key, String value) {
        if (context == null || TextUtils.isEmpty(key)) {
            Logger.error(TAG, "context is null or key is null");
            return;
        }
        SharedPreferences preferences =
            context.getSharedPreferences("hwvoip_preference", Context.MODE_PRIVATE);
        // A null value removes the key instead of storing null.
        preferences.edit().putString(key, value).commit();
    }

    /**
     * Writes integer attributes to the default preferences file.
     *
     * @param context application context
     * @param key Attribute key
     * @param value Attribute Value
     */
    public static void putInt(Context context, String key, int value) {
        if (context == null || TextUtils.isEmpty(key)) {
            Logger.error(TAG, "context is null or key is null");
            return;
        }
        SharedPreferences preferences =
            context.getSharedPreferences("hwvoip_preference", Context.MODE_PRIVATE);
        preferences.edit().putInt(key, value).commit();
    }

    /**
     * Obtains integer attributes based on keys from the default preferences file, or the default
     * value if no attribute exists.
     *
     * @param context       application context
     * @param key           Attribute key
     * @param defaultValue default value
     * @return Integer attribute value
     */
    public static int getInt(Context context, String key, int defaultValue) {
        if (context == null || TextUtils.isEmpty(key)) {
            Logger.error(TAG, "context is null or key is null");
            // On a null context or empty key this returns 0, not defaultValue.
            return 0;
        }
        SharedPreferences preferences =
                context.getSharedPreferences("hwvoip_preference", Context.MODE_PRIVATE);
        return preferences.getInt(key, defaultValue);
    }

    /**
     * Obtains long attributes based on keys from the default preferences file, or the default
     * value if no attribute exists.
     *
     * @param context application context
     * @param key Attribute key
     * @param defaultLong default value
     * @return Long attribute value
     */
    public static long getLong(Context context, String key, long defaultLong) {
        if (context == null || TextUtils.isEmpty(key)) {
            Logger.error(TAG, "context is null or key is null");
            // On a null context or empty key this returns 0L, not defaultLong.
            return 0L;
        }
        SharedPreferences preferences =
            context.getSharedPreferences("hwvoip_preference", Context.MODE_PRIVATE);
        return preferences.getLong(key, defaultLong);
    }

    /**
     * Write long attributes to the default preferences file.
     *
     * @param context application context
     * @param key Attribute key
     * @param value Attribute Value
     */
    public static void putLong(Context context, String key, long value) {
        if (context == null || TextUtils.isEmpty(key)) {
            Logger.error(TAG, "context is null or key is null");
            return;
        }
        SharedPreferences preferences =
            context.getSharedPreferences("hwvoip_preference", Context.MODE_PRIVATE);

        preferences.edit().putLong(key, value).commit();
    }
}
