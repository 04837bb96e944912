/*
 * Stores every setting in one private preference file under a fixed string key, and most settings
 * have a typed getter and saver that go through the shared get, put, remove and clear helpers.
 * Those helpers ignore a null Context: reads return null, false or the given default, and writes
 * do nothing. Each write is applied to the in-memory store at once and flushed to disk in the
 * background. The TRS policy is kept as a single JSON text: savePolicyPart merges it part by part,
 * and getTrsPolicy parses it again on every read. The meetime and RCS message configs of a policy
 * are also split into plain int keys.
 */
package com.huawei.caas.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.caas.common.model.TrsPolicyModel;

import java.util.Map;

/**
 * Values the communication layer keeps between runs, in one private preference file. Tokens and
 * ids arrive already encrypted by their callers. The TRS meetime policy is kept whole, and the
 * policy values (services, capabilities, limits, config versions) are read from it.
 */
public final class SharedPreferencesUtils {
    /**
     * Name of the preference file. Every key below lives in it, so changing the name leaves all
     * earlier values unread.
     */
    private static final String SP_NAME = "caas_sdk_config";

    /**
     * Holds the merged TRS policy as JSON text. savePolicyPart writes it and getTrsPolicy parses
     * it.
     */
    private static final String KEY_TRS_POLICY = "trsMeetimePolicy";

    /**
     * Stored as the text "true" or "false" rather than as a boolean, so it is read back with
     * getString.
     */
    private static final String KEY_LOCAL_SAME_VIBRATION = "localSameVibration";

    /**
     * Only one listener is held: setting another replaces it, and null removes it. It is volatile
     * so that a listener set on one thread is seen by a save on another.
     */
    private static volatile RtxPolicyListener sRtxPolicyListener;

    /**
     * Told when a saved TRS policy carries another RTX policy than before.
     */
    public interface RtxPolicyListener {
        /**
         * Runs on the thread that called the save, after the merged policy has been stored.
         */
        void onRtxPolicyChanged();
    }

    private SharedPreferencesUtils() {
    }

    /**
     * Looks the file up on each call. Android returns the same SharedPreferences object for a name
     * within a process, so repeated calls share its cache.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // Null when the context is null or the key was never saved.
        return context == null ? null : sp(context).getString(key, null);
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    /**
     * The default comes back both for a null context and for a missing key. A key saved with
     * another type makes the Android getter throw ClassCastException, so each key must keep a
     * single type.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return context == null ? defaultValue : sp(context).getInt(key, defaultValue);
    }

    /**
     * Reads the ints that saveTrsRcsPolicy stores with the "rcs_" prefix. For example,
     * getRcsInt(ctx, "maxFileLength") reads the key "rcs_maxFileLength" and gives 0 when it is
     * absent.
     */
    public static int getRcsInt(Context context, String key) {
        return getInt(context, "rcs_" + key, 0);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return context == null ? defaultValue : sp(context).getLong(key, defaultValue);
    }

    /**
     * False for a null context or a missing key.
     */
    public static boolean getBoolean(Context context, String key) {
        return context != null && sp(context).getBoolean(key, false);
    }

    /**
     * Each put opens its own editor and applies it, so several puts are separate writes rather
     * than one batch.
     */
    public static void put(Context context, String key, String value) {
        if (context != null) {
            sp(context).edit().putString(key, value).apply();
        }
    }

    public static void put(Context context, String key, int value) {
        if (context != null) {
            sp(context).edit().putInt(key, value).apply();
        }
    }

    public static void put(Context context, String key, long value) {
        if (context != null) {
            sp(context).edit().putLong(key, value).apply();
        }
    }

    public static void put(Context context, String key, boolean value) {
        if (context != null) {
            sp(context).edit().putBoolean(key, value).apply();
        }
    }

    /**
     * All keys go into one editor and one apply, so they disappear together. With no keys, the
     * apply changes nothing.
     */
    private static void remove(Context context, String... keys) {
        if (context != null) {
            SharedPreferences.Editor editor = sp(context).edit();
            for (String key : keys) {
                editor.remove(key);
            }
            editor.apply();
        }
    }

    /**
     * Drops every key in the file, including tokens, ids, keys and the saved TRS policy. The RTX
     * listener is not told.
     */
    public static void clear(Context context) {
        if (context != null) {
            sp(context).edit().clear().apply();
        }
    }

    /**
     * The token and its expiry go together, so getComTokenExpiry returns 0 afterwards.
     */
    public static void clearComToken(Context context) {
        remove(context, "comToken", "comTokenExpiry");
    }

    /**
     * Removes only the RCS identity keys. The "rcs_" config ints stored from the RCS policy stay.
     */
    public static void clearRcs(Context context) {
        remove(context, "rcsAccountId", "rcsComId", "rcsComToken", "rcsComTokenExpiry", "rcsDeviceId",
                "rcsDeviceType");
    }

    /**
     * Removes the key that saveCapabilityCloud writes. The client capability under
     * "capablityClient" stays.
     */
    public static void removeCapablityCloud(Context context) {
        remove(context, "capabilityCloud");
    }

    /**
     * All three RTN keys go at once, so getRtnTokenExp and getRtnTokenExpTime fall back to 0.
     */
    public static void removeRtnToken(Context context) {
        remove(context, "rtnToken", "rtnTokenExp", "rtnTokenExpTime");
    }

    /** Marks that the SDK notifies profile changes; read back by getSdkAbility. */
    public static void saveSdkAbility(Context context) {
        // Uses the same key as saveSdkAbility(Context, int), which can store any value; this form
        // always writes 1.
        put(context, "sdkAbility", 1);
    }

    /** Ids and tokens are stored as their callers encrypted them, so there is nothing to redo. */
    public static void updateEncryptedData(Context context) {
        // Touches no stored value.
        HwLogUtil.d("SharedPreferencesUtils", "updateEncryptedData");
    }

    public static void saveLocalSameVibration(Context context, boolean isSameVibration) {
        put(context, KEY_LOCAL_SAME_VIBRATION, String.valueOf(isSameVibration));
    }

    public static String getLocalSameVibration(Context context) {
        return getString(context, KEY_LOCAL_SAME_VIBRATION);
    }

    /**
     * Null until setGenerateDeviceId has stored a value, or when the context is null.
     */
    public static String getLocalGenerateDeviceId(Context context) {
        return getString(context, "generateDeviceId");
    }

    public static void setGenerateDeviceId(Context context, String deviceId) {
        put(context, "generateDeviceId", deviceId);
    }

    public static void setRtxPolicyListener(RtxPolicyListener listener) {
        sRtxPolicyListener = listener;
    }

    /**
     * Merges the policy first, then splits its meetime message config into unprefixed int keys
     * that getInt reads. These keys share the file's key space with every other setting. A null
     * policy changes nothing.
     */
    public static void saveTrsMeetimePolicy(Context context, TrsPolicyModel policy) {
        savePolicyPart(context, policy);
        if (policy != null) {
            putConfigInts(context, policy.getMeetimeMessageConfig(), "");
        }
    }

    /**
     * A route part is only merged into the saved policy; no config ints are written.
     */
    public static void saveTrsRoutePolicy(Context context, TrsPolicyModel policy) {
        savePolicyPart(context, policy);
    }

    /**
     * Works like saveTrsMeetimePolicy, except that the RCS message config goes to keys prefixed
     * "rcs_", which getRcsInt reads.
     */
    public static void saveTrsRcsPolicy(Context context, TrsPolicyModel policy) {
        savePolicyPart(context, policy);
        if (policy != null) {
            putConfigInts(context, policy.getRcsMessageConfig(), "rcs_");
        }
    }

    /**
     * The file limits of a message config (JSON, e.g. {"maxFileLength":...,"segmentFileLength":...}) are kept as
     * numbers where getInt, and getRcsInt for the RCS config, read them.
     */
    private static void putConfigInts(Context context, String config, String prefix) {
        // When parsing yields null, nothing is stored and the ints from earlier configs remain.
        JsonObject values = GsonUtils.parseObject(config);
        if (values == null) {
            return;
        }
        for (Map.Entry<String, JsonElement> entry : values.entrySet()) {
            JsonElement value = entry.getValue();
            // Only numeric entries are kept; strings, booleans, arrays and objects are skipped.
            // For example, {"maxFileLength":100,"name":"x"} with the prefix "rcs_" stores only
            // rcs_maxFileLength = 100.
            if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
                // Each entry is applied on its own. Keys missing from a later config are not
                // cleared.
                put(context, prefix + entry.getKey(), value.getAsInt());
            }
        }
    }

    /**
     * The meetime, route and RCS parts of the TRS policy arrive apart: each part overlays the
     * saved policy with the values it carries (set, non-zero), keeping the others.
     */
    private static void savePolicyPart(Context context, TrsPolicyModel part) {
        if (part == null) {
            return;
        }
        // Read before the merge so that the value after it can be compared. Because apply updates
        // memory at once, the second read already sees the new policy.
        String oldRtxPolicy = getRtxPolicy(context);
        // When the saved text is missing or doesn't parse, the merge starts from an empty object.
        JsonObject saved = GsonUtils.parseObject(getString(context, KEY_TRS_POLICY));
        if (saved == null) {
            saved = new JsonObject();
        }
        // The part goes through its JSON form so that its fields can be walked by name.
        JsonObject update = GsonUtils.parseObject(GsonUtils.parseJsonString(part));
        for (Map.Entry<String, JsonElement> entry : update.entrySet()) {
            JsonElement value = entry.getValue();
            // A numeric zero counts as unset, so a part can never set a number back to 0. False
            // and empty strings do pass through.
            boolean isZero = value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()
                    && value.getAsDouble() == 0;
            if (!value.isJsonNull() && !isZero) {
                // add replaces the key's whole value, nested objects included, and keys the part
                // lacks keep their saved value. For example, saved
                // {"maxParticipantsNum":8,"rtxPolicy":"a"} merged with a part holding
                // maxParticipantsNum 0 and rtxPolicy "b" gives
                // {"maxParticipantsNum":8,"rtxPolicy":"b"}.
                saved.add(entry.getKey(), value);
            }
        }
        // The whole merged object is written back, even when nothing changed.
        put(context, KEY_TRS_POLICY, saved.toString());
        // Read once into a local so that a concurrent setRtxPolicyListener(null) between the check
        // and the call can't null it.
        RtxPolicyListener listener = sRtxPolicyListener;
        // TextUtils.equals treats two nulls as equal, so the listener fires only on a real change,
        // including a change from or to null. In the example above, "a" to "b" fires it.
        if (listener != null && !TextUtils.equals(oldRtxPolicy, getRtxPolicy(context))) {
            listener.onRtxPolicyChanged();
        }
    }

    /** The saved TRS policy; an empty one when none was saved. */
    public static TrsPolicyModel getTrsPolicy(Context context) {
        // Parses the saved text on every call, so each policy getter below costs one preference
        // read and one JSON parse.
        TrsPolicyModel policy = GsonUtils.parseObject(getString(context, KEY_TRS_POLICY), TrsPolicyModel.class);
        // Never null, so the getters below chain onto it without a check. Saved text that parses
        // to null also gives the empty model.
        return policy == null ? new TrsPolicyModel() : policy;
    }

    /**
     * This is also the value savePolicyPart compares before and after each merge to decide whether
     * to notify the listener.
     */
    public static String getRtxPolicy(Context context) {
        return getTrsPolicy(context).getRtxPolicy();
    }

    /**
     * Each of these getters reads one field of a freshly parsed policy, so two calls can see
     * different values if a save happens in between.
     */
    public static String getCallOptCapability(Context context) {
        return getTrsPolicy(context).getCallOptCapability();
    }

    public static String getDualLinkCapability(Context context) {
        return getTrsPolicy(context).getDualLinkCapability();
    }

    public static String getSupportCallService(Context context) {
        return getTrsPolicy(context).getSupportCallService();
    }

    public static String getSupportMsgService(Context context) {
        return getTrsPolicy(context).getSupportMsgService();
    }

    public static String getMeetimeConfigVersion(Context context) {
        return getTrsPolicy(context).getMeetimeCfgVersion();
    }

    public static String getMeetimeMessageConfig(Context context) {
        return getTrsPolicy(context).getMeetimeMessageConfig();
    }

    public static String getRcsConfigVersion(Context context) {
        return getTrsPolicy(context).getRcsCfgVersion();
    }

    public static int getMaxParticipantsNum(Context context) {
        return getTrsPolicy(context).getMaxParticipantsNum();
    }

    public static int getSupportFullSampingRateFlag(Context context) {
        return getTrsPolicy(context).getSupportFullSamplingRate();
    }

    /**
     * From here on, each getter and its saver share one literal key. The key text, not the method
     * name, decides what is read, so both must change together.
     */
    public static String getAccountId(Context context) {
        return getString(context, "accountId");
    }

    public static void saveAccountId(Context context, String value) {
        put(context, "accountId", value);
    }

    public static String getAppId(Context context) {
        return getString(context, "appId");
    }

    public static void saveAppId(Context context, String value) {
        put(context, "appId", value);
    }

    public static String getCapabilityCloud(Context context) {
        return getString(context, "capabilityCloud");
    }

    public static void saveCapabilityCloud(Context context, String value) {
        put(context, "capabilityCloud", value);
    }

    /**
     * The key is spelled "capablityClient" in both this getter and saveCapabilityClient. Values
     * already on disk are found only under that spelling.
     */
    public static String getCapablityClient(Context context) {
        return getString(context, "capablityClient");
    }

    public static void saveCapabilityClient(Context context, String value) {
        put(context, "capablityClient", value);
    }

    /**
     * Stored as one string; any map format inside it is up to the callers.
     */
    public static String getCloudPubKeyMap(Context context) {
        return getString(context, "cloudPubKeyMap");
    }

    public static void setCloudPubKeyMap(Context context, String value) {
        put(context, "cloudPubKeyMap", value);
    }

    public static String getComId(Context context) {
        return getString(context, "comId");
    }

    public static void saveComId(Context context, String value) {
        put(context, "comId", value);
    }

    public static String getComToken(Context context) {
        return getString(context, "comToken");
    }

    public static void saveComToken(Context context, String value) {
        put(context, "comToken", value);
    }

    /**
     * Unlike the other string getters, this one gives "" rather than null when nothing is saved or
     * the context is null.
     */
    public static String getCountryIso(Context context) {
        String countryIso = getString(context, "countryIso");
        return countryIso == null ? "" : countryIso;
    }

    public static void saveCountryIso(Context context, String value) {
        put(context, "countryIso", value);
    }

    public static String getDeviceId(Context context) {
        return getString(context, "deviceId");
    }

    public static void saveDeviceId(Context context, String value) {
        put(context, "deviceId", value);
    }

    public static String getEcdhPrivateKey(Context context) {
        return getString(context, "ecdhPrivateKey");
    }

    public static void saveEcdhPrivateKey(Context context, String value) {
        put(context, "ecdhPrivateKey", value);
    }

    public static String getEcdhPublicKey(Context context) {
        return getString(context, "ecdhPublicKey");
    }

    public static void saveEcdhPublicKey(Context context, String value) {
        put(context, "ecdhPublicKey", value);
    }

    public static String getEmergencyCallCfg(Context context) {
        return getString(context, "emergencyCallCfg");
    }

    public static void saveEmergencyCallCfg(Context context, String value) {
        put(context, "emergencyCallCfg", value);
    }

    /**
     * Kept apart from accountId, so saving one leaves the other as it was.
     */
    public static String getLastAccountId(Context context) {
        return getString(context, "lastAccountId");
    }

    public static void saveLastAccountId(Context context, String value) {
        put(context, "lastAccountId", value);
    }

    public static String getPhoneNumber(Context context) {
        return getString(context, "phoneNumber");
    }

    public static void savePhoneNumber(Context context, String value) {
        put(context, "phoneNumber", value);
    }

    public static String getProfile(Context context) {
        return getString(context, "profile");
    }

    public static void saveProfile(Context context, String value) {
        put(context, "profile", value);
    }

    public static String getRcsAccountId(Context context) {
        return getString(context, "rcsAccountId");
    }

    public static void saveRcsAccountId(Context context, String value) {
        put(context, "rcsAccountId", value);
    }

    public static String getRcsComId(Context context) {
        return getString(context, "rcsComId");
    }

    public static void saveRcsComId(Context context, String value) {
        put(context, "rcsComId", value);
    }

    public static String getRcsComToken(Context context) {
        return getString(context, "rcsComToken");
    }

    public static void saveRcsComToken(Context context, String value) {
        put(context, "rcsComToken", value);
    }

    public static String getRcsDeviceId(Context context) {
        return getString(context, "rcsDeviceId");
    }

    public static void saveRcsDeviceId(Context context, String value) {
        put(context, "rcsDeviceId", value);
    }

    public static String getRsaPrivateKey(Context context) {
        return getString(context, "rsaPrivateKey");
    }

    public static void saveRsaPrivateKey(Context context, String value) {
        put(context, "rsaPrivateKey", value);
    }

    public static String getRsaPublicKey(Context context) {
        return getString(context, "rsaPublicKey");
    }

    public static void saveRsaPublicKey(Context context, String value) {
        put(context, "rsaPublicKey", value);
    }

    public static String getRtnToken(Context context) {
        return getString(context, "rtnToken");
    }

    public static void saveRtnToken(Context context, String value) {
        put(context, "rtnToken", value);
    }

    public static String getShortDeviceId(Context context) {
        return getString(context, "shortDeviceId");
    }

    public static void saveShortDeviceId(Context context, String value) {
        put(context, "shortDeviceId", value);
    }

    public static String getSignatureByCloud(Context context) {
        return getString(context, "signatureByCloud");
    }

    public static void setSignatureByCloud(Context context, String value) {
        put(context, "signatureByCloud", value);
    }

    public static String getSignaturePriKey(Context context) {
        return getString(context, "signaturePriKey");
    }

    public static void setSignaturePriKey(Context context, String value) {
        put(context, "signaturePriKey", value);
    }

    public static String getSignaturePubKey(Context context) {
        return getString(context, "signaturePubKey");
    }

    public static void setSignaturePubKey(Context context, String value) {
        put(context, "signaturePubKey", value);
    }

    /**
     * The int settings below return 0 when never saved or when the context is null, so 0 also
     * stands for unset.
     */
    public static int getCallKeepAliveTime(Context context) {
        return getInt(context, "callKeepAliveTime", 0);
    }

    public static void putCallKeepAliveTime(Context context, int value) {
        put(context, "callKeepAliveTime", value);
    }

    public static int getCloudPubKeyVer(Context context) {
        return getInt(context, "cloudPubKeyVer", 0);
    }

    public static void setCloudPubKeyVer(Context context, int value) {
        put(context, "cloudPubKeyVer", value);
    }

    /**
     * The getter and putConnTimeout both use the key "connTimeOut".
     */
    public static int getConnTimeOut(Context context) {
        return getInt(context, "connTimeOut", 0);
    }

    public static void putConnTimeout(Context context, int value) {
        put(context, "connTimeOut", value);
    }

    public static int getDeviceType(Context context) {
        return getInt(context, "deviceType", 0);
    }

    public static void saveDeviceType(Context context, int value) {
        put(context, "deviceType", value);
    }

    public static int getEcdhKeyVersion(Context context) {
        return getInt(context, "ecdhKeyVersion", 0);
    }

    public static void saveEcdhKeyVersion(Context context, int value) {
        put(context, "ecdhKeyVersion", value);
    }

    public static int getEmergencyCallCfgVersion(Context context) {
        return getInt(context, "emergencyCallCfgVersion", 0);
    }

    public static void saveEmergencyCallCfgVersion(Context context, int value) {
        put(context, "emergencyCallCfgVersion", value);
    }

    public static int getMaxCloudPubKeyVer(Context context) {
        return getInt(context, "maxCloudPubKeyVer", 0);
    }

    public static void setMaxCloudPubKeyVer(Context context, int value) {
        put(context, "maxCloudPubKeyVer", value);
    }

    public static int getMpCallKeepAliveTime(Context context) {
        return getInt(context, "mpCallKeepAliveTime", 0);
    }

    public static void putMpCallKeepAliveTime(Context context, int value) {
        put(context, "mpCallKeepAliveTime", value);
    }

    /**
     * Reads what either saveSdkAbility writes: 1 after the context-only form, and 0 when nothing
     * was ever saved.
     */
    public static int getSdkAbility(Context context) {
        return getInt(context, "sdkAbility", 0);
    }

    public static void saveSdkAbility(Context context, int value) {
        put(context, "sdkAbility", value);
    }

    public static int getSkipRsaGenerateKey(Context context) {
        return getInt(context, "skipRsaGenerateKey", 0);
    }

    public static void setSkipRsaGenerateKey(Context context, int value) {
        put(context, "skipRsaGenerateKey", value);
    }

    public static int getTrsAccess(Context context) {
        return getInt(context, "trsAccess", 0);
    }

    public static void saveTrsAccess(Context context, int value) {
        put(context, "trsAccess", value);
    }

    /**
     * clearRcs removes this along with the RCS ids and token.
     */
    public static int getRcsDeviceType(Context context) {
        return getInt(context, "rcsDeviceType", 0);
    }

    public static void saveRcsDeviceType(Context context, int value) {
        put(context, "rcsDeviceType", value);
    }

    public static int getCapabilityDiscoveryPeriod(Context context) {
        return getInt(context, "capabilityDiscoveryPeriod", 0);
    }

    public static void saveCapabilityDiscoveryPeriod(Context context, int value) {
        put(context, "capabilityDiscoveryPeriod", value);
    }

    public static int getQueryPeriodByContacts(Context context) {
        return getInt(context, "queryPeriodByContacts", 0);
    }

    public static void saveQueryPeriodByContacts(Context context, int value) {
        put(context, "queryPeriodByContacts", value);
    }

    public static int getQueryPeriodByRecentContacts(Context context) {
        return getInt(context, "queryPeriodByRecentContacts", 0);
    }

    public static void saveQueryPeriodByRecentContacts(Context context, int value) {
        put(context, "queryPeriodByRecentContacts", value);
    }

    public static int getSupportUploadAllContacts(Context context) {
        return getInt(context, "supportUploadAllContacts", 0);
    }

    public static void saveSupportUploadAllContacts(Context context, int value) {
        put(context, "supportUploadAllContacts", value);
    }

    public static int getNumberVerifyPeriod(Context context) {
        return getInt(context, "numberVerifyPeriod", 0);
    }

    public static void saveNumberVerifyPeriod(Context context, int value) {
        put(context, "numberVerifyPeriod", value);
    }

    public static int getOnlineStatusQueryPeriod(Context context) {
        return getInt(context, "onlineStatusQueryPeriod", 0);
    }

    public static void saveOnlineStatusQueryPeriod(Context context, int value) {
        put(context, "onlineStatusQueryPeriod", value);
    }

    /**
     * The long values below fall back to 0L when never saved, which is how clearComToken, clearRcs
     * and removeRtnToken reset their expiries.
     */
    public static long getComTokenExpiry(Context context) {
        return getLong(context, "comTokenExpiry", 0L);
    }

    public static void saveComTokenExpiry(Context context, long value) {
        put(context, "comTokenExpiry", value);
    }

    public static long getRcsComTokenExpiry(Context context) {
        return getLong(context, "rcsComTokenExpiry", 0L);
    }

    public static void saveRcsComTokenExpiry(Context context, long value) {
        put(context, "rcsComTokenExpiry", value);
    }

    public static long getRtnTokenExp(Context context) {
        return getLong(context, "rtnTokenExp", 0L);
    }

    public static void saveRtnTokenExp(Context context, long value) {
        put(context, "rtnTokenExp", value);
    }

    /**
     * Kept under its own key beside rtnTokenExp; removeRtnToken clears both.
     */
    public static long getRtnTokenExpTime(Context context) {
        return getLong(context, "rtnTokenExpTime", 0L);
    }

    public static void saveRtnTokenExpTime(Context context, long value) {
        put(context, "rtnTokenExpTime", value);
    }

    /**
     * No helper here removes it except clear, which drops the whole file.
     */
    public static long getSignatureKeyCreateTime(Context context) {
        return getLong(context, "signatureKeyCreateTime", 0L);
    }

    public static void setSignatureKeyCreateTime(Context context, long value) {
        put(context, "signatureKeyCreateTime", value);
    }
}
