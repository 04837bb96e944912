/*
 * Static helpers that move login data between the caller's user info, the encrypted
 * shared-preference cache and numbered UspCfg entries, and that turn numeric login codes into
 * reasons and event text. Each getter and setter builds a fresh UspCfg on either the engine's or
 * UspSys's initial instance id, so no state is held here; all state lives in preferences and
 * UspCfg. setCfgUserInfo reads the communication token cached in preferences, so it sees whatever
 * updateLocalInfo kept or cleared if that ran first. mapReason hands any code it does not list to
 * mapReasonExt.
 */
package com.huawei.caas.login;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.common.model.TrsPolicyModel;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspSys;

import java.util.Calendar;
import java.util.Locale;

public class HwLoginUtil {
    /**
     * Same length limit that chechUserInfo applies to the comId.
     */
    private static final int COMMID_MAX_SIZE = 16;
    protected static final int FLAG_ACCESS_TRS = 0;
    protected static final int FLAG_ACCESS_TRS_FORBIDEN = 1;
    /**
     * Radix 16 matches the base used to parse trace ids in setCfgPushInfo and setCfgUserInfo.
     */
    private static final int FLAG_HEX_TO_LONG = 16;
    protected static final int FLAG_PERSIST_TRS = 1;
    protected static final int FLAG_PERSIST_TRS_FORBIDEN = 0;
    protected static final int FLAG_SDK_VERSION_OK = 0;
    private static final int INVALID_INDEX = -1;
    private static final String LOG_TAG = "SA_LGNU";

    private HwLoginUtil() {
    }

    /**
     * Returns true only when the token is non-empty and the stored expiry is non-zero and still in
     * the future. An expiry of 0 counts as unusable. The expiry is read through the engine's
     * context, not a context passed in. Example: an expiry 10,000 ms after now gives a positive
     * difference and true. An expiry equal to now gives 0 and false.
     */
    private static boolean canUseComToken(String comToken) {
        if (TextUtils.isEmpty(comToken)) {
            HwLogUtil.w(LOG_TAG, "can not use ComToken, comToken is null");
            return false;
        }
        long comTokenExpiry = SharedPreferencesUtils.getComTokenExpiry(HwCaasEngine.getContext());
        if (comTokenExpiry != 0 && comTokenExpiry - Calendar.getInstance().getTimeInMillis() > 0) {
            return true;
        }
        return false;
    }

    /**
     * True only if every listed field is non-empty and the comId is at most 16 characters; null
     * info gives false. Example: a 17-character comId fails even when every other field is set.
     * Push token, access token and auth code are not checked here.
     */
    static boolean chechUserInfo(HwUserInfo hwUserInfo) {
        return hwUserInfo != null && !TextUtils.isEmpty(hwUserInfo.getAppName()) && !TextUtils.isEmpty(hwUserInfo.getAppVersion()) && !TextUtils.isEmpty(hwUserInfo.getDeviceId()) && !TextUtils.isEmpty(hwUserInfo.getDeviceModel()) && !TextUtils.isEmpty(hwUserInfo.getAccountId()) && !TextUtils.isEmpty(hwUserInfo.getComId()) && hwUserInfo.getComId().length() <= 16;
    }

    /**
     * Runs whenever the account or comId changes. It blanks three string entries and zeroes one
     * number entry on the engine's UspCfg instance. It also blanks the signature key pair and
     * cloud signature in preferences and resets the cloud public key version to 0, so keys from
     * the previous identity are not reused.
     */
    private static void clearSafeInfo(Context context) {
        HwLogUtil.w(LOG_TAG, "AccountId or comId change, clear keys!", true);
        UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        uspCfg.setString(118, "");
        uspCfg.setString(119, "");
        uspCfg.setString(122, "");
        uspCfg.setUint(121, 0);
        SharedPreferencesUtils.setSignaturePubKey(context, "");
        SharedPreferencesUtils.setSignaturePriKey(context, "");
        SharedPreferencesUtils.setSignatureByCloud(context, "");
        SharedPreferencesUtils.setCloudPubKeyVer(context, 0);
    }

    /**
     * Clears all preferences but keeps the MeeTime communication token and its expiry when that
     * token is still usable. The token and expiry must be read, and their usability judged, before
     * clear, because clear discards them. An empty or expired token is simply dropped.
     */
    private static void clearSpPartially(Context context) {
        UspLog.w(LOG_TAG, "updateLocalInfo account changed, clear sdk cache partially!");
        String comToken = SharedPreferencesUtils.getComToken(context);
        long comTokenExpiry = SharedPreferencesUtils.getComTokenExpiry(context);
        boolean canReuseComToken = canUseComToken(comToken);
        SharedPreferencesUtils.clear(context);
        if (canReuseComToken) {
            UspLog.d(LOG_TAG, "comToken is valid and can be reused!");
            SharedPreferencesUtils.saveComToken(context, comToken);
            SharedPreferencesUtils.saveComTokenExpiry(context, comTokenExpiry);
        }
    }

    /**
     * Cellular and Wi-Fi entries live on UspSys's instance, while server, heartbeat and SDK-state
     * entries live on HwCaasEngine's instance. A getter must use the same instance as its setter
     * to see the value.
     */
    static String getCfgCellularIpV4Addr() {
        return new UspCfg(UspSys.getInitialInstanceId(), 16).getString(33);
    }

    static String getCfgCellularIpV6Addr() {
        return new UspCfg(UspSys.getInitialInstanceId(), 16).getString(34);
    }

    static int getCfgHeartBeatPeriod() {
        return new UspCfg(HwCaasEngine.getInitialInstanceId(), 16).getUint(10);
    }

    public static String getCfgNetOptCapability() {
        return new UspCfg(UspSys.getInitialInstanceId(), 16).getString(128);
    }

    /**
     * Read by mapReason: a non-zero value turns reason 0 into 1003.
     */
    static int getCfgSdkVerState() {
        return new UspCfg(HwCaasEngine.getInitialInstanceId(), 16).getUint(73);
    }

    /**
     * Reads the entry written by setCfgServerAddr and by setCfgTrs with type 1.
     */
    static String getCfgServerAddr(int i) {
        return new UspCfg(HwCaasEngine.getInitialInstanceId(), 16).getString(7);
    }

    static int getCfgServerPort() {
        return new UspCfg(HwCaasEngine.getInitialInstanceId(), 16).getUint(8);
    }

    /**
     * Passes reasons 1 to 11, 14, 15, 17 and 100 through unchanged. Reason 0 becomes 1003 when the
     * SDK version state entry is non-zero and 0 otherwise. Every other value goes to mapReasonExt.
     * Example: 12 goes to mapReasonExt and comes back as -1, while 16 comes back as 16.
     */
    static int mapReason(int reason) {
        switch (reason) {
            case 0:
                return getCfgSdkVerState() != 0 ? 1003 : 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 8:
                return 8;
            case 9:
                return 9;
            case 10:
                return 10;
            case 11:
                return 11;
            default:
                // The nested negations send 14, 15, 17 and 100 to the return below unchanged.
                if (!(reason == 14 || reason == 15)) {
                    if (reason != 17) {
                        if (reason != 100) {
                            return mapReasonExt(reason);
                        }
                    }
                }
                return reason;
        }
    }

    static int setCfgCellularConnectFlag(int i) {
        return new UspCfg(UspSys.getInitialInstanceId(), 16).setUint(36, i);
    }

    /**
     * Same entry that getCfgCellularIpV4Addr reads; the status from UspCfg is returned unchanged,
     * as in the other setters.
     */
    static int setCfgCellularIpV4Addr(String str) {
        return new UspCfg(UspSys.getInitialInstanceId(), 16).setString(33, str);
    }

    static int setCfgCellularIpV6Addr(String str) {
        return new UspCfg(UspSys.getInitialInstanceId(), 16).setString(34, str);
    }

    static int setCfgCellularNetClass(int i) {
        return new UspCfg(UspSys.getInitialInstanceId(), 16).setUint(51, i);
    }

    static int setCfgCellularNicName(String str) {
        return new UspCfg(UspSys.getInitialInstanceId(), 16).setString(72, str);
    }

    /**
     * Returns 1 for an empty value or a non-numeric heartbeat. For any type other than 3 it
     * returns 0 and stores nothing. For type 3 the value is parsed as the heartbeat period, passed
     * to KeepAliveService first and then stored, and the store's status is returned. Example: type
     * 3 with "30" sets keep-alive to 30 and writes 30. Type 3 with "abc" throws before either step
     * and returns 1.
     */
    static int setCfgConnector(int type, String value) {
        if (TextUtils.isEmpty(value)) {
            return 1;
        }
        if (type != 3) {
            return 0;
        }
        try {
            int heartbeatPeriod = Integer.parseInt(value);
            KeepAliveService.setKeepAlive(heartbeatPeriod);
            return setCfgHeartBeatPeriod(heartbeatPeriod);
        } catch (NumberFormatException unused) {
            return 1;
        }
    }

    /**
     * Engine-instance entry that getCfgHeartBeatPeriod also reads.
     */
    static int setCfgHeartBeatPeriod(int i) {
        return new UspCfg(HwCaasEngine.getInitialInstanceId(), 16).setUint(10, i);
    }

    static int setCfgMccMnc(String str) {
        return new UspCfg(UspSys.getInitialInstanceId(), 16).setString(53, str);
    }

    static int setCfgMeteredHint(int i) {
        return new UspCfg(UspSys.getInitialInstanceId(), 16).setUint(52, i);
    }

    /**
     * Writes only the login type and trace id, to the same two entries that setCfgUserInfo also
     * fills; null info is ignored.
     */
    static void setCfgPushInfo(Context context, HwUserInfo hwUserInfo) {
        if (hwUserInfo != null) {
            UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
            uspCfg.setUint(13, hwUserInfo.getLoginType());
            try {
                // The trace id is parsed as base 16 and stored as a decimal string, e.g. "1f"
                // becomes "31". A null, empty or non-hex id, or one beyond the signed long range,
                // is logged and leaves the entry unchanged, while the login type written above
                // stays.
                uspCfg.setString(30, String.valueOf(Long.parseLong(hwUserInfo.getTraceId(), 16)));
            } catch (NumberFormatException unused) {
                UspLog.e(LOG_TAG, "setCfgPushInfo traceid fail.");
            }
        }
    }

    static int setCfgServerAddr(String str) {
        return new UspCfg(HwCaasEngine.getInitialInstanceId(), 16).setString(7, str);
    }

    static int setCfgServerPort(int i) {
        return new UspCfg(HwCaasEngine.getInitialInstanceId(), 16).setUint(8, i);
    }

    /**
     * Type 1 stores the value as the server address and type 2 parses it as the port. Other types
     * return 0 without storing anything. An empty value or a non-numeric port returns 1. Example:
     * type 2 with "443" writes port 443 and returns the store's status.
     */
    static int setCfgTrs(int type, String value) {
        if (TextUtils.isEmpty(value)) {
            return 1;
        }
        if (type == 1) {
            return setCfgServerAddr(value);
        }
        if (type != 2) {
            return 0;
        }
        try {
            return setCfgServerPort(Integer.parseInt(value));
        } catch (NumberFormatException unused) {
            return 1;
        }
    }

    /**
     * Decides from the stored access flag and the decrypted policy whether to apply the saved TRS
     * policy. Only when the policy validates and the flag is exactly 1 does it set entry 49 to 1
     * and copy the policy into UspCfg. Otherwise it sets entry 49 and the stored flag to 0 and
     * still writes the two config version strings.
     */
    static void setCfgTrsPolicyInfo(Context context) {
        int trsAccess = SharedPreferencesUtils.getTrsAccess(context);
        TrsPolicyModel trsPolicy = SharedPreferencesUtils.getTrsPolicy(context).decrypt();
        UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        UspLog.i(LOG_TAG, String.format(Locale.ROOT, "setCfgTrsPolicyInfo trs access: %d", Integer.valueOf(trsAccess)));
        if (!trsPolicy.validateTrsInfo() || trsAccess != 1) {
            UspLog.i(LOG_TAG, "setCfgTrsPolicyInfo update trs flag to accesssable !");
            uspCfg.setUint(49, 0);
            SharedPreferencesUtils.saveTrsAccess(context, 0);
            uspCfg.setString(90, trsPolicy.getMeetimeCfgVersion());
            uspCfg.setString(91, trsPolicy.getRcsCfgVersion());
            return;
        }
        UspLog.i(LOG_TAG, String.format(Locale.ROOT, "setCfgTrsPolicyInfo", new Object[0]));
        uspCfg.setUint(49, 1);
        // A NumberFormatException during the copy sets both flags back to 0. It does not undo
        // entries the copy may already have written.
        try {
            trsPolicy.saveToUgpCfg(uspCfg);
        } catch (NumberFormatException unused) {
            UspLog.e(LOG_TAG, "setCfgTrsPolicyInfo invalid trs policy information !");
            uspCfg.setUint(49, 0);
            SharedPreferencesUtils.saveTrsAccess(context, 0);
        }
    }

    /**
     * Pushes the whole user profile into the engine's UspCfg; null info is ignored. Login module 1
     * takes the RCS branch with the decrypted RCS token. Any other module takes the MeeTime branch
     * with the decrypted MeeTime token. The app, device and version entries after the branch are
     * written in both cases.
     */
    static void setCfgUserInfo(Context context, HwUserInfo hwUserInfo) {
        if (hwUserInfo != null) {
            UspLog.e(LOG_TAG, String.format(Locale.ROOT, "setCfgUserInfo start: %d", Integer.valueOf(hwUserInfo.getLoginModule())));
            UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
            uspCfg.setString(2, hwUserInfo.getDeviceId());
            uspCfg.setString(26, hwUserInfo.getCountryCode());
            if (hwUserInfo.getLoginModule() == 1) {
                setRcsInfo(uspCfg, CaasSecurityManager.decrypt(SharedPreferencesUtils.getRcsComToken(context)), hwUserInfo);
            } else {
                setMeeTimeInfo(uspCfg, CaasSecurityManager.decrypt(SharedPreferencesUtils.getComToken(context)), hwUserInfo);
            }
            uspCfg.setUint(14, hwUserInfo.getHttpType());
            String packageName = HwCaasUtil.getPackageName(HwCaasEngine.getContext());
            // When hashing is enabled, the absolute hash code of the package name is appended,
            // e.g. a name hashing to -123 gets "123" added. A hash of Integer.MIN_VALUE stays
            // negative under Math.abs and is appended with its minus sign.
            if (!TextUtils.isEmpty(packageName) && HwVoipManager.getInstance().isHashAppNameEnable()) {
                packageName = packageName + Math.abs(packageName.hashCode());
            }
            uspCfg.setString(15, packageName);
            uspCfg.setString(16, hwUserInfo.getAppVersion());
            uspCfg.setString(17, hwUserInfo.getDeviceModel());
            uspCfg.setString(20, hwUserInfo.getEmuiVersion());
            uspCfg.setString(21, hwUserInfo.getRomVersion());
            uspCfg.setString(22, hwUserInfo.getExtInfo());
            uspCfg.setString(25, HwCaasEngine.getVersion());
            try {
                // Same base-16 to decimal conversion as in setCfgPushInfo. A bad trace id is
                // logged and skipped, and the login config write below still happens.
                uspCfg.setString(30, String.valueOf(Long.parseLong(hwUserInfo.getTraceId(), 16)));
            } catch (NumberFormatException unused) {
                UspLog.e(LOG_TAG, "setCfgUserInfo traceid fail.");
            }
            uspCfg.setUint(106, hwUserInfo.getLoginConfig());
        }
    }

    static int setCfgWifiConnectFlag(int i) {
        return new UspCfg(UspSys.getInitialInstanceId(), 16).setUint(35, i);
    }

    static int setCfgWifiIpV4Addr(String str) {
        return new UspCfg(UspSys.getInitialInstanceId(), 16).setString(31, str);
    }

    static int setCfgWifiIpV6Addr(String str) {
        return new UspCfg(UspSys.getInitialInstanceId(), 16).setString(32, str);
    }

    static int setCfgWifiNicName(String str) {
        return new UspCfg(UspSys.getInitialInstanceId(), 16).setString(71, str);
    }

    /**
     * Chooses one credential set. A usable comToken is written and the access token and auth code
     * entries are blanked. Otherwise the comToken entry is blanked and the access token and auth
     * code are sent instead, so the two sets are never both filled. The identity entries follow in
     * either case.
     */
    private static void setMeeTimeInfo(UspCfg uspCfg, String comToken, HwUserInfo hwUserInfo) {
        if (canUseComToken(comToken)) {
            uspCfg.setString(28, comToken);
            uspCfg.setString(4, "");
            uspCfg.setString(27, "");
        } else {
            uspCfg.setString(28, "");
            uspCfg.setString(4, hwUserInfo.getAccessToken());
            uspCfg.setString(27, hwUserInfo.getAuthCode());
        }
        uspCfg.setString(1, hwUserInfo.getAccountId());
        uspCfg.setString(5, hwUserInfo.getPushToken());
        uspCfg.setUint(13, hwUserInfo.getLoginType());
        uspCfg.setString(0, hwUserInfo.getComId());
        uspCfg.setUint(12, hwUserInfo.getDeviceType());
        uspCfg.setString(103, hwUserInfo.getLoginMode());
        uspCfg.setUint(102, hwUserInfo.getLoginVersion());
    }

    /**
     * Writes the RCS token without any expiry check, unlike the MeeTime branch, and puts the
     * identity fields into entries separate from the MeeTime ones.
     */
    private static void setRcsInfo(UspCfg uspCfg, String rcsComToken, HwUserInfo hwUserInfo) {
        uspCfg.setString(77, rcsComToken);
        uspCfg.setUint(81, hwUserInfo.getLoginType());
        uspCfg.setString(79, hwUserInfo.getComId());
        uspCfg.setString(80, hwUserInfo.getAccountId());
        uspCfg.setString(86, hwUserInfo.getPushToken());
        uspCfg.setUint(87, hwUserInfo.getDeviceType());
    }

    /**
     * Copies the skip flag and the RSA key pair from preferences into UspSys's instance through
     * UspCfg's static setters, without keeping a UspCfg object.
     */
    static void updateGenerateRsaKeyCfg(Context context) {
        int skipRsaGenerateKey = SharedPreferencesUtils.getSkipRsaGenerateKey(context);
        UspCfg.setUint(UspSys.getInitialInstanceId(), 16, 114, skipRsaGenerateKey);
        String rsaPublicKey = SharedPreferencesUtils.getRsaPublicKey(context);
        UspCfg.setString(UspSys.getInitialInstanceId(), 16, 115, rsaPublicKey);
        String rsaPrivateKey = SharedPreferencesUtils.getRsaPrivateKey(context);
        UspCfg.setString(UspSys.getInitialInstanceId(), 16, 116, rsaPrivateKey);
    }

    /**
     * Reconciles the incoming identity with the encrypted copy in preferences; null info does
     * nothing. When a non-empty account id or comId differs from the stored one, preferences are
     * partly cleared (only if something was stored). The new ids and device type are then saved
     * encrypted and the signature keys are wiped. Device id and type are topped up afterwards, so
     * they refresh even when the account is unchanged.
     */
    static void updateLocalInfo(Context context, HwUserInfo hwUserInfo) {
        if (hwUserInfo == null) {
            return;
        }
        String comId = hwUserInfo.getComId();
        String accountId = hwUserInfo.getAccountId();
        String localComId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getComId(context));
        String localAccountId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getAccountId(context));
        // All three are decrypted before clearSpPartially can run, so the later comparisons use
        // the values as they were on entry.
        String localDeviceId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getDeviceId(context));
        if (!TextUtils.isEmpty(localAccountId)) {
            UspLog.i(LOG_TAG, String.format(Locale.ROOT, "updateLocalInfo accountId: %s, localAccountId: %s , updateLocalInfo comId: %s, localComId: %s", MoreStrings.maskPhoneNumber(accountId), MoreStrings.maskPhoneNumber(localAccountId), MoreStrings.maskPhoneNumber(comId), MoreStrings.maskPhoneNumber(localComId)));
        } else {
            UspLog.i(LOG_TAG, String.format(Locale.ROOT, "updateLocalInfo accountId: %s, updateLocalInfo comId: %s, localComId: %s", MoreStrings.maskPhoneNumber(accountId), MoreStrings.maskPhoneNumber(comId), MoreStrings.maskPhoneNumber(localComId)));
        }
        String deviceId = hwUserInfo.getDeviceId();
        int deviceType = hwUserInfo.getDeviceType();
        // Example: stored account "A" with incoming "B" takes the change path. An incoming empty
        // account with an unchanged comId takes the no-change path.
        if ((!TextUtils.isEmpty(accountId) && !TextUtils.equals(accountId, localAccountId)) || (!TextUtils.isEmpty(comId) && !TextUtils.equals(comId, localComId))) {
            // On a first login nothing is stored, so there is nothing to clear.
            if (!TextUtils.isEmpty(localAccountId) || !TextUtils.isEmpty(localComId)) {
                clearSpPartially(context);
            }
            SharedPreferencesUtils.saveAccountId(context, CaasSecurityManager.encrypt(accountId));
            SharedPreferencesUtils.saveDeviceId(context, CaasSecurityManager.encrypt(hwUserInfo.getDeviceId()));
            SharedPreferencesUtils.saveDeviceType(context, hwUserInfo.getDeviceType());
            SharedPreferencesUtils.saveComId(context, CaasSecurityManager.encrypt(comId));
            // Runs after the new ids are saved and touches only signature and key entries, not the
            // ids.
            clearSafeInfo(context);
        } else {
            UspLog.w(LOG_TAG, "accountId and comId no change, don't need updateLocalInfo!");
        }
        // Compares against the localDeviceId captured on entry, so after the change path this may
        // save the same device id a second time. The emptiness check reads the raw stored value,
        // not the decrypted one.
        if (!TextUtils.isEmpty(deviceId) && (TextUtils.isEmpty(SharedPreferencesUtils.getDeviceId(context)) || !TextUtils.equals(deviceId, localDeviceId))) {
            UspLog.w(LOG_TAG, "deviceId in sp is empty or need update");
            SharedPreferencesUtils.saveDeviceId(context, CaasSecurityManager.encrypt(deviceId));
        }
        // Device type is filled in only when the stored type is 0. A non-zero stored type is not
        // replaced here, although the change path above may already have replaced it.
        if (deviceType != 0 && SharedPreferencesUtils.getDeviceType(context) == 0) {
            UspLog.w(LOG_TAG, "deviceType in sp is unknown and update");
            SharedPreferencesUtils.saveDeviceType(context, deviceType);
        }
    }

    /**
     * Uses the same change test as updateLocalInfo on the RCS preference keys. A change clears the
     * RCS preferences entirely through clearRcs, with no token reuse. There is no key wipe and no
     * separate device id or type top-up.
     */
    static void updateRcsLocalInfo(Context context, HwUserInfo hwUserInfo) {
        UspLog.i(LOG_TAG, "updateRcsLocalInfo :Start.");
        if (hwUserInfo != null) {
            String comId = hwUserInfo.getComId();
            String accountId = hwUserInfo.getAccountId();
            String localComId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getRcsComId(context));
            String localAccountId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getRcsAccountId(context));
            if ((!TextUtils.isEmpty(accountId) && !TextUtils.equals(accountId, localAccountId)) || (!TextUtils.isEmpty(comId) && !TextUtils.equals(comId, localComId))) {
                if (!TextUtils.isEmpty(localAccountId) || !TextUtils.isEmpty(localComId)) {
                    UspLog.w(LOG_TAG, "updateRcsLocalInfo account changed, clear sdk cache!");
                    SharedPreferencesUtils.clearRcs(context);
                }
                UspLog.i(LOG_TAG, "updateRcsLocalInfo :SharedPreference should be updated.");
                SharedPreferencesUtils.saveRcsAccountId(context, CaasSecurityManager.encrypt(accountId));
                SharedPreferencesUtils.saveRcsDeviceId(context, CaasSecurityManager.encrypt(hwUserInfo.getDeviceId()));
                SharedPreferencesUtils.saveRcsDeviceType(context, hwUserInfo.getDeviceType());
                SharedPreferencesUtils.saveRcsComId(context, CaasSecurityManager.encrypt(comId));
            }
        }
        UspLog.i(LOG_TAG, "updateRcsLocalInfo :End.");
    }

    /**
     * Maps event codes to fixed English messages, with 64 as login success. Any code not listed,
     * including 0, gives an empty string rather than null.
     */
    static String getEventDesc(int code) {
        if (code == 49) {
            return "Login failed with aka!";
        }
        if (code == 97) {
            return "Your account login in other device!";
        }
        if (code == 99) {
            return "Your device unregistered!";
        }
        if (code != 64) {
            if (code == 65) {
                return "Login failed!";
            }
            if (code == 80) {
                return "Logout success!";
            }
            if (code == 81) {
                return "Logout failed!";
            }
            switch (code) {
                case 1:
                    return "Authentication failed!";
                case 2:
                    return "Authentication failed with access token!";
                case 3:
                    return "Authentication failed with auth code!";
                case 4:
                    return "Authentication failed with communication token!";
                case 5:
                    return "Authentication failed with no valide param!";
                case 6:
                    return "Authentication failed with invalid communication ID!";
                default:
                    switch (code) {
                        case 101:
                            return "Your device kickout by cim!";
                        case 102:
                            return "Your device shoule relogin with correct loginmode.";
                        case 103:
                            return "Your device kickout by cim for self logout!";
                        default:
                            return "";
                    }
            }
        } else {
            return "Login success!";
        }
    }

    /**
     * Turns error codes into reason values, mostly in the 1000 range; codes 1 and 2 map to the low
     * reasons 3 and 9. Anything unlisted returns -1. Example: 70 gives 1009, and 100 gives -1.
     */
    static int mapErrCodeToReason(int code) {
        if (code == 1) {
            return 3;
        }
        if (code == 2) {
            return 9;
        }
        if (code == 3) {
            return 1000;
        }
        if (code == 4) {
            return 1001;
        }
        if (code == 5) {
            return 1002;
        }
        if (code == 18) {
            return 1005;
        }
        if (code == 19) {
            return 1006;
        }
        if (code == 68) {
            return 1003;
        }
        if (code == 69) {
            return 1004;
        }
        if (code == 70) {
            return 1009;
        }
        if (code == 71) {
            return 1010;
        }
        if (code == 72) {
            return 1012;
        }
        if (code == 73) {
            return 1013;
        }
        switch (code) {
            case 97:
                return 1007;
            case 99:
                return 1008;
            default:
                switch (code) {
                    case 101:
                        return 1011;
                    case 102:
                        return 1014;
                    case 103:
                        return 1015;
                    default:
                        return -1;
                }
        }
    }

    /**
     * Keeps 16, 18, 19, 20, 28, 29, 31 and 32 unchanged and returns -1 for everything else. As a
     * result, mapReason yields -1 for any code that neither method lists.
     */
    static int mapReasonExt(int reason) {
        if (!(reason == 16 || reason == 18 || reason == 19)) {
            if (reason != 20) {
                if (!(reason == 28 || reason == 29)) {
                    if (reason != 31) {
                        if (reason != 32) {
                            return -1;
                        }
                    }
                }
            }
        }
        return reason;
    }
}
