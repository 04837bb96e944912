/*
 * Stores and reads message-engine settings in one private preferences file, which is kept in
 * device-protected storage on Android N and later. The int, long and string readers treat a zero
 * or empty stored value as missing. In that case they ask the injected IM service for its message
 * config, let that config write itself to preferences, and then read the key again. The
 * communication token and the MTS AES key are stored encrypted through MessageEngineEncryptor and
 * decrypted on read. Phone number, account, device and com ID come from a callback registered with
 * setUserConfigInfoCallback, and each falls back to empty or zero when none is set.
 */
package com.huawei.caas.messages.engine.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.im.ICaasImService;

import java.security.ProviderException;

public final class SharedPreferencesUtils {
    public static final String KEY_COM_TOKEN = "communication_token";

    public static final String KEY_MTS_AES_KEY = "mts_aes_key";

    public static final String KEY_MTS_AES_KEY_GENERATE_TIME = "mts_aes_key_generate_time";

    private static final String SP_NAME = "message_engine_preference";
    private static final String EMPTY_STRING = "";
    private static final String TAG = "SharedPreferencesUtils";

    /**
     * IM service asked for the message config whenever a read finds nothing; it is set through
     * setImService and shared by every reader in this class.
     */
    private static ICaasImService sImService;

    /**
     * Source of user and device identity values; while it is null, each identity getter returns
     * its empty or zero fallback.
     */
    private static UserConfigInfoInterface sUserConfigInfoCallback;

    private SharedPreferencesUtils() {
    }

    public static int getInt(Context context, String key) {
        // Zero is both the default and the "missing" marker, so an absent key always triggers one
        // config refresh before this returns.
        return getInt(context, key, 0);
    }

    public static String getString(Context context, String key) {
        if (context == null) {
            return EMPTY_STRING;
        }
        SharedPreferences sp = getSharedPreferences(context, SP_NAME,
                Context.MODE_PRIVATE);
        String value = sp.getString(key, EMPTY_STRING);
        // An empty stored string counts as absent. The config is fetched once and the key is read
        // again, so a key the config does not supply still comes back empty.
        if (value.equals(EMPTY_STRING)) {
            saveMeetimeMessageConfig(context);
            value = sp.getString(key, EMPTY_STRING);
        }
        return value;
    }

    public static long getLong(Context context, String key) {
        if (context == null) {
            return 0;
        }
        SharedPreferences sp = getSharedPreferences(context, SP_NAME,
                Context.MODE_PRIVATE);
        long value = sp.getLong(key, 0L);
        // Zero means unset here, so a stored 0 also causes a refresh on every read.
        if (value == 0) {
            saveMeetimeMessageConfig(context);
            value = sp.getLong(key, 0L);
        }
        return value;
    }

    /**
     * Obtain communication token.
     *
     * return Communication token.
     */
    public static String getComToken(Context context) {
        if (context == null) {
            return EMPTY_STRING;
        }
        // A ProviderException thrown during decryption is not caught here and reaches the caller.
        String token = MessageEngineEncryptor.decrypt(getString(context, KEY_COM_TOKEN));
        return token;
    }

    /**
     * get phone number.
     *
     * return Phone number.
     */
    public static String getPhoneNumber() {
        String phoneNumber = EMPTY_STRING;
        if (sUserConfigInfoCallback != null) {
            // Passes the empty string as the argument of the callback's getter.
            phoneNumber = sUserConfigInfoCallback.getPhoneNumber(EMPTY_STRING);
        }

        return phoneNumber;
    }

    /**
     * get account id.
     *
     * return account id.
     */
    public static String getAccountId() {
        String accountId = EMPTY_STRING;
        if (sUserConfigInfoCallback != null) {
            accountId = sUserConfigInfoCallback.getAccountId(EMPTY_STRING);
        }

        return accountId;
    }

    /**
     * get device ID.
     *
     * return device Id.
     */
    public static String getDeviceId() {
        String deviceId = EMPTY_STRING;
        if (sUserConfigInfoCallback != null) {
            deviceId = sUserConfigInfoCallback.getDeviceId(EMPTY_STRING);
        }

        return deviceId;
    }

    /**
     * get device type.
     *
     * return device type.
     */
    public static int getDeviceType() {
        int type = 0;
        if (sUserConfigInfoCallback != null) {
            // Passes the current value 0 as the argument of the callback's getter.
            type = sUserConfigInfoCallback.getDeviceType(type);
        }
        return type;
    }

    public static String getComId() {
        String comId = EMPTY_STRING;
        if (sUserConfigInfoCallback != null) {
            comId = sUserConfigInfoCallback.getComId(EMPTY_STRING);
        }

        return comId;
    }

    public static long getMtsAesKeyTime(Context context) {
        // Zero when no timestamp has been saved or the context is null.
        return getLong(context, KEY_MTS_AES_KEY_GENERATE_TIME);
    }

    /**
     * Obtain mts Aes key.
     *
     * return mts Aes key.
     */
    public static String getMtsAesKey(Context context) {
        if (context == null) {
            return EMPTY_STRING;
        }
        String aesKeyEncrypted = getString(context, KEY_MTS_AES_KEY);
        try {
            // When decryption throws ProviderException the result is empty, so callers see the
            // same value as for an absent key.
            return MessageEngineEncryptor.decrypt(aesKeyEncrypted);
        } catch (ProviderException providerException) {
            Log.e(TAG, "Get AesKey exception, " + providerException.getMessage());
            return EMPTY_STRING;
        }
    }

    public static void saveMtsAesKey(Context context, String aesKey, long timestamp) {
        try {
            // Encryption runs before either write, so a ProviderException from it leaves both the
            // key and its timestamp unchanged.
            String encryptedAesKey = MessageEngineEncryptor.encrypt(aesKey);
            SharedPreferencesUtils.put(context, SharedPreferencesUtils.KEY_MTS_AES_KEY, encryptedAesKey);
            SharedPreferencesUtils.put(context, SharedPreferencesUtils.KEY_MTS_AES_KEY_GENERATE_TIME, timestamp);
        } catch (ProviderException providerException) {
            Log.e(TAG, "Save aesKey exception. " + providerException.getMessage());
        }
    }

    private static SharedPreferences getSharedPreferences(Context context, String spName, int flags) {
        Context appContext = context;
        // From Android N, data goes to device-protected storage, which can be read before the user
        // unlocks the device; a context that is already device protected is used as is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !context.isDeviceProtectedStorage()) {
            appContext = context.createDeviceProtectedStorageContext();
        }
        return appContext.getSharedPreferences(spName, flags);
    }

    public static void put(Context context, String key, int value) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = getSharedPreferences(context, SP_NAME,
                Context.MODE_PRIVATE);
        // commit() writes synchronously, so a later read through this class sees the new value.
        sp.edit().putInt(key, value).commit();
    }

    public static void put(Context context, String key, long value) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = getSharedPreferences(context, SP_NAME,
                Context.MODE_PRIVATE);
        sp.edit().putLong(key, value).commit();
    }
    public static void put(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = getSharedPreferences(context, SP_NAME,
                Context.MODE_PRIVATE);
        sp.edit().putString(key, value).commit();
    }
    public static int getInt(Context context, String key, int defaultValue) {
        if (context == null) {
            // A null context yields 0, not defaultValue.
            return 0;
        }
        SharedPreferences sp = getSharedPreferences(context, SP_NAME,
                Context.MODE_PRIVATE);
        int value = sp.getInt(key, defaultValue);
        // The refresh runs only when the result is 0, so with a nonzero default an absent key
        // returns that default without refreshing.
        if (value == 0) {
            saveMeetimeMessageConfig(context);
            value = sp.getInt(key, defaultValue);
        }
        return value;
    }

    public static boolean setUserConfigInfoCallback(UserConfigInfoInterface callback) {
        Log.d(TAG, "setUserConfigInfoCallback");
        sUserConfigInfoCallback = callback;
        // Always reports success.
        return true;
    }

    private static void saveMeetimeMessageConfig(Context context) {
        try {
            // Parses the service's JSON config into MeetimeMessageConfig and lets it write its own
            // values to preferences; a null parse result writes nothing.
            MeetimeMessageConfig config = GsonUtils.parseObject(sImService.getMessageConfig(), MeetimeMessageConfig.class);
            if (config != null) {
                config.saveConfigToSp(context);
            }
        } catch (RemoteException e) {
            // A remote failure is only logged, and the caller then rereads the same missing value.
            Log.e(TAG, "Get TRS info from VOIP service failed.");
        }
    }

    public static void setImService(ICaasImService service) {
        sImService = service;
    }
}
