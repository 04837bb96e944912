/*
 * Sends VoIP account, device, capability, token and RCS requests to a server through the native
 * message layer, and decodes the JSON replies. Most request methods check their entity and reserve
 * a cookie. They then build a UspMessage through createMsg (which prefers a stored, unexpired com
 * token over the caller's access token) or createRcsMsg (which needs an RCS com token), fill
 * numbered fields, register the callback and fault event under that cookie in RestfulRspCallback,
 * and return the send result. init must run first: it starts the native activity, installs the
 * response callback and copies the ECDH keys from shared preferences into native config. Shared
 * state lives in static fields (instance, device id and type), native config groups 15 and 16, and
 * shared preferences; the capability and ECDH helpers read and write all three to decide whether a
 * profile must be uploaded again. parseResponse turns reply text into a ParsedResponse and, by
 * request id, into a typed result entity.
 */
package com.huawei.caas.voipmgr;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.common.CaasCookieManager;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.IRestfulStateListener;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.RestfulRspCallback;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.PhoneNumberUtils;
import com.huawei.caas.common.utils.RegexUtils;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.rtx.RtxEngineManager;
import com.huawei.caas.rtx.model.RtxPolicyEntity;
import com.huawei.caas.voipmgr.common.AccountIdEntity;
import com.huawei.caas.voipmgr.common.CallLogSwitchEntity;
import com.huawei.caas.voipmgr.common.CloudCapabilityEntity;
import com.huawei.caas.voipmgr.common.CloudProfileEntity;
import com.huawei.caas.voipmgr.common.ComInfoQueryEntity;
import com.huawei.caas.voipmgr.common.ComInfoQueryRspEntity;
import com.huawei.caas.voipmgr.common.ConfigQueryEntity;
import com.huawei.caas.voipmgr.common.ConfigQueryRspEntity;
import com.huawei.caas.voipmgr.common.ConfigSetEntity;
import com.huawei.caas.voipmgr.common.DelVoIPEntity;
import com.huawei.caas.voipmgr.common.DeleteDeviceByAccountIdEntity;
import com.huawei.caas.voipmgr.common.DevInfoEntity;
import com.huawei.caas.voipmgr.common.DeviceEntity;
import com.huawei.caas.voipmgr.common.GeoCodeEntity;
import com.huawei.caas.voipmgr.common.GetCapabiltyEntity;
import com.huawei.caas.voipmgr.common.GetComTokenEntity;
import com.huawei.caas.voipmgr.common.GetConfigEntity;
import com.huawei.caas.voipmgr.common.GetDeviceDeleteEntity;
import com.huawei.caas.voipmgr.common.GetDeviceLogoutEntity;
import com.huawei.caas.voipmgr.common.GetFullResEntity;
import com.huawei.caas.voipmgr.common.GetFullResV2Entity;
import com.huawei.caas.voipmgr.common.GetProfilePictureEntity;
import com.huawei.caas.voipmgr.common.GetRcsComTokenEntity;
import com.huawei.caas.voipmgr.common.GetRcsGetChallengeEntity;
import com.huawei.caas.voipmgr.common.GetRegionUrlEntity;
import com.huawei.caas.voipmgr.common.GetRemoteCapaEntity;
import com.huawei.caas.voipmgr.common.GetRemoteDevInfoEntity;
import com.huawei.caas.voipmgr.common.GetRemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.GetRtnTokenEntity;
import com.huawei.caas.voipmgr.common.GetRtxTokenEntity;
import com.huawei.caas.voipmgr.common.GetSupportAreasListEntity;
import com.huawei.caas.voipmgr.common.GetThirdPartyCallIndexEntity;
import com.huawei.caas.voipmgr.common.GetThumbNailEntity;
import com.huawei.caas.voipmgr.common.GetToneResEntity;
import com.huawei.caas.voipmgr.common.GetVoIPEntity;
import com.huawei.caas.voipmgr.common.InterWorkingSwitchEntity;
import com.huawei.caas.voipmgr.common.InvitedContactNumberEntity;
import com.huawei.caas.voipmgr.common.MigrateVoIPEntity;
import com.huawei.caas.voipmgr.common.ModifyCallLogSwitchEntity;
import com.huawei.caas.voipmgr.common.ModifyContactNumEntity;
import com.huawei.caas.voipmgr.common.ModifyDevInfoEntity;
import com.huawei.caas.voipmgr.common.ModifyDeviceNotesEntity;
import com.huawei.caas.voipmgr.common.ModifyInterWorkingSwitchEntity;
import com.huawei.caas.voipmgr.common.ModifyProfilePictureEntity;
import com.huawei.caas.voipmgr.common.ModifyRcsProfileEntity;
import com.huawei.caas.voipmgr.common.NewVoIPInfoEntity;
import com.huawei.caas.voipmgr.common.PrivacyStatementEntity;
import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.caas.voipmgr.common.ProfilePictureEntity;
import com.huawei.caas.voipmgr.common.QueryCallLogSwitchEntity;
import com.huawei.caas.voipmgr.common.QueryInterWorkingSwitchEntity;
import com.huawei.caas.voipmgr.common.QueryRcsProfileEntity;
import com.huawei.caas.voipmgr.common.RcsComTokenEntity;
import com.huawei.caas.voipmgr.common.RcsDeregistrationRequestEntity;
import com.huawei.caas.voipmgr.common.RcsGetChallengeEntity;
import com.huawei.caas.voipmgr.common.RcsPrivacyStatementEntity;
import com.huawei.caas.voipmgr.common.RcsProfileQueryEntity;
import com.huawei.caas.voipmgr.common.RcsRegistrationEntity;
import com.huawei.caas.voipmgr.common.RcsRegistrationRequestEntity;
import com.huawei.caas.voipmgr.common.RcsRemoteCapabilityEntity;
import com.huawei.caas.voipmgr.common.RcsRemoteCapabilityQueryEntity;
import com.huawei.caas.voipmgr.common.RegionUrlEntity;
import com.huawei.caas.voipmgr.common.RemoteDevCapaEntity;
import com.huawei.caas.voipmgr.common.RemoteDevInfoEntity;
import com.huawei.caas.voipmgr.common.RemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.ReqRcsSmsCodeEntity;
import com.huawei.caas.voipmgr.common.ReqSmsCodeEntity;
import com.huawei.caas.voipmgr.common.SupportAreasEntity;
import com.huawei.caas.voipmgr.common.ThirdPartyCallIndexEntity;
import com.huawei.caas.voipmgr.common.VerifyPhoneNumberEntity;
import com.huawei.caas.voipmgr.common.VoIPInfoEntity;
import com.huawei.caas.voipmgr.resource.FullResV2JsonBean;
import com.huawei.caas.voipmgr.resource.ResourceDownloader;
import com.huawei.caas.voipmgr.resource.ResourceFileUtil;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiAct;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Voip Manager
 */
public class HwVoipManager {
    /**
     * response code with request success, search msg for detail
     */
    public static final int HTTP_REQUEST_SUCESS = 20000;

    /**
     * response code with request failure
     */
    public static final int HTTP_REQUEST_FAIL = 202;

    /**
     * Request ids from 1 to 26 are what callers pass to parseResponse to choose how a reply's data
     * is decoded. handleRequestId maps most of them to an entity class. The ids for modify device
     * info, delete by account id, the two modify-switch requests and the user common request fall
     * to its default branch, so their ParsedResponse keeps only status, message and raw data.
     */
    public static final int REQUEST_GET_OWN_VOIP = 1;

    public static final int REQUEST_GET_REMOTE_DEV_INFO = 2;

    public static final int REQUEST_GET_REMOTE_CAPA = 3;

    public static final int REQUEST_GET_OWN_DEVICES = 4;

    public static final int REQUEST_MIGRATE_OWN_VOIP = 5;

    public static final int REQUEST_MODIFY_DEVICE_INFO = 6;

    public static final int REQUEST_GET_PROFILE_PIC = 7;

    public static final int REQUEST_GET_REGION_URL = 8;

    public static final int REQUEST_GET_RCS_COMTOKEN = 9;

    public static final int REQUEST_RCS_REGISTRATION = 10;

    public static final int REQUEST_GET_RCS_PROFILE_QUERY = 11;

    public static final int REQUEST_GET_RCS_REMOTE_CAPABILITY_QUERY = 12;

    public static final int REQUEST_GET_CAPASET_INFO = 13;

    public static final int REQUEST_GET_REMOTE_DEV_INFO_V3 = 14;

    public static final int REQUEST_DELETE_DEVICE_BY_ACCOUNTID = 15;

    public static final int REQUEST_GET_THIRD_PARTY_CALL_INDEX = 16;

    public static final int REQUEST_GET_CONFIG_SET_INFO = 17;

    public static final int REQUEST_RCS_GET_CHALLENGE = 18;

    public static final int REQUEST_GET_SUPPORT_AREAS_LIST = 19;

    public static final int REQUEST_COFNIG_QUERY = 20;

    public static final int REQUEST_COMINFO_QUERY = 21;

    public static final int REQUEST_QUERY_INTER_WORKING_SWITCH = 22;

    public static final int REQUEST_QUERY_CALL_LOG_SWITCH = 23;

    public static final int REQUEST_MODIFY_INTER_WORKING_SWITCH = 24;

    public static final int REQUEST_MODIFY_CALL_LOG_SWITCH = 25;

    public static final int USER_COMMON_REQUEST = 26;

    public static final int SUPPORT_UPLOAD_ALL_CONTACTS_INVALID_VALUE = -1;

    private static final String LOG_TAG = "HwVoipManager";

    private static final int INIT_KEY_VERSION = 1;

    private static final int MAX_KEY_VERSION = 20;

    private static final String ACCOUNT_LIST = "accountList";

    /**
     * HTTP-level success code. Callbacks compare the transport code against it, while the status
     * inside the JSON body is compared against HTTP_REQUEST_SUCESS; the two are checked
     * separately.
     */
    private static final int RESPONSE_OK = 200;

    private static final String MANUFACTURER_HW = "HUAWEI";

    /**
     * Used as the transport code by buildHttpFailResponseAndCallback when a failure is produced
     * locally rather than reported by the server, so callers can tell the two apart by code.
     */
    private static final int COMM_FAILED = -1;

    /**
     * request success value.
     */
    private static final int SUCCESS = 0;

    /**
     * request failed value.
     */
    private static final int FAIL = 1;

    /**
     * Status written into the JSON body of locally produced failures. When a caller runs
     * parseResponse on that body it gets this numeric status, which never equals
     * HTTP_REQUEST_SUCESS.
     */
    private static final int BUSINESS_REQUEST_FAIL = 20100;

    /**
     * Scenario value on ModifyDevInfoEntity. modifyDeviceInfo passes isActDev = true to
     * addE2eEcdhInfo for it, which forces a new ECDH key pair. modifyPublicKey sends this
     * scenario, so each key update creates a new pair before upload.
     */
    private static final int ACTIVATE_DEVICE = 1;

    private static final int NO_ACTIVATE_DEVICE = 0;

    /**
     * Value of GeoCodeEntity.getIsSupport that marks an area as supported. For a matched geocode,
     * any other value means not supported.
     */
    private static final int AREA_SUPPORT = 1;

    /**
     * Prefix lengths of a geocode: isGeocodeMatch keeps the first 2 characters for the provincial
     * check and the first 4 for the city check, and fills positions up to 6 with zeros.
     */
    private static final int GEOCODE_PREFIX_LENGTH_PROVINCIAL_LEVEL = 2;

    private static final int GEOCODE_PREFIX_LENGTH_CITY_LEVEL = 4;

    private static final int GEOCODE_LENGTH_COUNTY_LEVEL = 6;

    /**
     * Zero sentinel with two uses: an RTN token expiry of 0 means no expiry is stored, and it is
     * the reset value for the emergency call config version.
     */
    private static final int INVALID_PERIOD = 0;

    /**
     * UspHiAct.objAlloc returns this when no message object could be allocated. createMsg and
     * createRcsMsg then return null, and the caller frees the cookie it reserved, because no
     * callback was registered for it.
     */
    private static final int INVALID_UOBJ_ID = 0;

    /**
     * Volatile singleton. init and destroy write it while holding the class lock, and getInstance
     * and parseResponse read it under the same lock.
     */
    private static volatile HwVoipManager sInstance;

    /**
     * Concurrent set backed by a ConcurrentHashMap. checkEncryptInfo and notifyComTokenUpdated can
     * iterate it while other threads add or remove listeners, without a
     * ConcurrentModificationException.
     */
    private Set<IVoipEventListener> mVoipEventListeners
            = Collections.newSetFromMap(new ConcurrentHashMap<IVoipEventListener, Boolean>(8, 0.9f,
            1));

    /**
     * Short device id from setDeviceId, or null until a non-empty id is given. It is matched
     * against server device lists in setRegisterPhoneNumberIso and setCfgCacheProfile, and copied
     * into third-party call index, tone and support-area requests.
     */
    private static String sDeviceId;

    /**
     * Device type taken from the entity form of init. While it stays UNKNOWN, the device-list
     * matching accepts any type for an entry whose device id matches.
     */
    private static int sDeviceType = DeviceTypeEnum.UNKNOWN.value();

    private static String sProfile;

    /**
     * Global switch read by getToneRes. When false, no tone resource request is made and the
     * default tone is used.
     */
    private static boolean sIsDownloadToneRes = true;

    /**
     * When true, addE2eEcdhInfo attaches the public key to outgoing profiles in any scenario and
     * may create a key pair. When false, only the activate-device scenario does so, and other
     * profiles have their key fields cleared.
     */
    private boolean mIsSupportE2e = true;

    // when enabled, the hash of the package name is appended to the app name
    private boolean isHashAppNameEnable;

    /**
     * Private, so only init creates the instance. It installs the native response callback before
     * any request from this instance can be sent.
     */
    private HwVoipManager() {
        setCallBack();
    }

    /**
     * Removes the callback that setCallBack registered under the same solution id. destroy calls
     * it after deactivating the native activity.
     */
    private static void unsetCallBack() {
        UspHiAct.unsetCallback(HwCaasEngine.getSolutionId());
    }

    /**
     * Destroy HwVoipManager.
     */
    public static synchronized void destroy() {
        HwLogUtil.i(LOG_TAG, "destroy HwVoipManager");
        // The order is deactivate, remove the callback, clear the singleton. A later init then
        // sees a null instance and runs UspHiAct.initial and setCallBack again.
        UspHiAct.deactivate();
        unsetCallBack();
        sInstance = null;
    }

    /**
     * Registers a new HwVoipMgrCallBack under the engine's solution id. The constructor is its
     * only caller, so each init that creates an instance installs a fresh callback.
     */
    private static void setCallBack() {
        HwVoipMgrCallBack callback = new HwVoipMgrCallBack();
        UspHiAct.setCallback(HwCaasEngine.getSolutionId(), callback);
    }

    /**
     * Use {@link #init(HwVoipManagerParaEntity hwVoipManagerParaEntity)} instead.
     */
    @Deprecated
    public static HwVoipManager init(String appId, String deviceId, String appKey, String uid) {
        // Of the four arguments, only deviceId is used. Unlike the entity overload, this path sets
        // no device type and loads no connection timeout. loadEcdhKeyInfo runs on every call, even
        // when the instance already exists.
        synchronized (HwVoipManager.class) {
            if (sInstance == null) {
                Log.i(LOG_TAG, "create HwVoipManager.");
                // A non-zero result from UspHiAct.initial stops creation and leaves sInstance
                // null, so the next init call tries again from the start.
                if (UspHiAct.initial() != 0) {
                    HwLogUtil.e(LOG_TAG, "UspHiAct initial failed.");
                    return null;
                }
                sInstance = new HwVoipManager();
                setDeviceId(deviceId);
            }
            loadEcdhKeyInfo();
            return sInstance;
        }
    }

    /**
     * Init HwVoipManager.
     *
     * @param hwVoipManagerParaEntity Para for device type and id
     * @return HwVoipManager instance
     */
    public static HwVoipManager init(HwVoipManagerParaEntity hwVoipManagerParaEntity) {
        if (hwVoipManagerParaEntity == null) {
            HwLogUtil.e(LOG_TAG, "hwVoipManagerParaEntity is null.");
            return null;
        }
        synchronized (HwVoipManager.class) {
            // Device id and type are applied only when the instance is first created. A repeated
            // init with other values returns the existing instance and changes only the reloaded
            // keys and timeout.
            if (sInstance == null) {
                Log.i(LOG_TAG, "create HwVoipManager.");
                if (UspHiAct.initial() != 0) {
                    HwLogUtil.e(LOG_TAG, "UspHiAct initial failed.");
                    return null;
                }
                sInstance = new HwVoipManager();
                setDeviceId(hwVoipManagerParaEntity.getDeviceId());
                sDeviceType = hwVoipManagerParaEntity.getDeviceType();
            }
            // Key material and connection timeout are copied from preferences into native config
            // on every init, even for an existing instance, so native config follows the persisted
            // values.
            loadEcdhKeyInfo();
            loadSpInCfg();
            return sInstance;
        }
    }

    /**
     * get Instance for HwVoipManager
     *
     * @return HwVoipManager
     */
    public static synchronized HwVoipManager getInstance() {
        // Before init or after destroy this logs an error but still returns null, so callers must
        // check the result.
        if (sInstance == null) {
            Log.e(LOG_TAG, "getInstance return null");
        }
        return sInstance;
    }

    /**
     * enable hashing of the app name
     */
    public void enableHashAppName() {
        // Affects only later calls to setBasicAppInfo, which then add the hash of the package name
        // to the app name written into config.
        this.isHashAppNameEnable = true;
    }

    /**
     * query whether hashing of the app name is enabled
     *
     * @return hashing enabled or not
     */
    public boolean isHashAppNameEnable() {
        return isHashAppNameEnable;
    }

    /**
     * query whether app id is valid
     *
     * @return app id is valid or not
     */
    public static boolean isAppIdValid() {
        String appId = SharedPreferencesUtils.getAppId(HwCaasEngine.getContext());
        return !TextUtils.isEmpty(appId);
    }

    /**
     * query whether app id and rtc token is valid
     *
     * @return app id and rtc token is valid or not
     */
    public static boolean isAppIdAndRtcTokenValid() {
        String appId = SharedPreferencesUtils.getAppId(HwCaasEngine.getContext());
        String rtcToken = SharedPreferencesUtils.getRtnToken(HwCaasEngine.getContext());
        // The stored expiry is compared in seconds: the current time in milliseconds is divided by
        // 1000 with integer division. Example: an expiry of 1000 at a current time of 999500 ms
        // gives 1000 - 999 = 1, which is positive, so the token counts as valid.
        Long tokenExpireTimeStamp = SharedPreferencesUtils.getRtnTokenExp(HwCaasEngine.getContext());

        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(rtcToken)) {
            // A zero expiry means none was stored. It counts as invalid even when both the app id
            // and the token are present.
            if (tokenExpireTimeStamp != INVALID_PERIOD
                    && tokenExpireTimeStamp - Calendar.getInstance().getTimeInMillis() / 1000 > 0) {
                return true;
            }
            HwLogUtil.d(LOG_TAG, "isAppIdAndRtcTokenValid is false for rtnToken expires");
        }

        return false;
    }

    /**
     * query whether hicall service is supported in geocode-related area
     *
     * @param geocode location to query
     * @return whether hicall service is supported in the area
     */
    public boolean isEmergencyHicallSupportArea(String geocode) {
        if (TextUtils.isEmpty(geocode)) {
            HwLogUtil.e(LOG_TAG, "Invalid geocode");
            return false;
        }
        String gcodeListStr = SharedPreferencesUtils.getEmergencyCallCfg(HwCaasEngine.getContext());
        // With no cached area list, the stored version is reset to zero and a refresh request is
        // started. This call still answers false; later calls can answer once
        // updateEmergencyCallCfg has saved the list.
        if (TextUtils.isEmpty(gcodeListStr)) {
            HwLogUtil.e(LOG_TAG, "geocode list not saved");
            SharedPreferencesUtils.saveEmergencyCallCfgVersion(HwCaasEngine.getContext(), INVALID_PERIOD);
            updateEmergencyCallCfg();
            return false;
        }
        List<GeoCodeEntity> gcodeList = GsonUtils.parseArray(gcodeListStr, GeoCodeEntity.class);
        if (gcodeList == null) {
            HwLogUtil.e(LOG_TAG, "parse geocode list failed");
            return false;
        }
        // The first entry that matches at any level decides the answer, so list order matters.
        // Example, assuming both codes pass RegexUtils.isGeocode: for geocode 110105 with entries
        // [110000 not supported, 110100 supported], the provincial entry comes first and matches,
        // so the result is false.
        for (GeoCodeEntity entity : gcodeList) {
            String codeStr = entity.getGeocode();
            int isSupport = entity.getIsSupport();
            if (isGeocodeMatch(geocode, codeStr)) {
                return isSupport == AREA_SUPPORT;
            }
        }
        return false;
    }

    /**
     * Matches a requested geocode against one list code at three levels: exact match, then with
     * positions 4 and 5 set to zero (city), then with positions 2 to 5 set to zero (province).
     * Example: 320582 is compared as itself, then as 320500, then as 320000, so list codes 320582,
     * 320500 and 320000 all match. Both strings must first pass RegexUtils.isGeocode, or the
     * result is false.
     */
    private static boolean isGeocodeMatch(String geocode, String codeStr) {
        if (!RegexUtils.isGeocode(geocode, true) || !RegexUtils.isGeocode(codeStr, true)) {
            return false;
        }

        // geocode match
        if (geocode.equals(codeStr)) {
            return true;
        }

        // city level match
        StringBuilder stringBuilder = new StringBuilder(geocode);
        // The padding length comes from the constants: 6 - 4 = 2 zeros replace positions 4 and 5
        // for the city check.
        char[] countyLevelChars = new char[GEOCODE_LENGTH_COUNTY_LEVEL - GEOCODE_PREFIX_LENGTH_CITY_LEVEL];
        Arrays.fill(countyLevelChars, '0');
        stringBuilder.replace(GEOCODE_PREFIX_LENGTH_CITY_LEVEL, GEOCODE_LENGTH_COUNTY_LEVEL,
                new String(countyLevelChars));
        if (stringBuilder.toString().equals(codeStr)) {
            return true;
        }

        // provincial level match
        stringBuilder = new StringBuilder(geocode);
        // 6 - 2 = 4 zeros replace positions 2 to 5 for the provincial check, leaving only the
        // first two characters of the request.
        char[] cityLevelChars = new char[GEOCODE_LENGTH_COUNTY_LEVEL - GEOCODE_PREFIX_LENGTH_PROVINCIAL_LEVEL];
        Arrays.fill(cityLevelChars, '0');
        stringBuilder.replace(GEOCODE_PREFIX_LENGTH_PROVINCIAL_LEVEL, GEOCODE_LENGTH_COUNTY_LEVEL,
                new String(cityLevelChars));
        return stringBuilder.toString().equals(codeStr);
    }

    /**
     * enable ecdh scheme and add E2e key info into profile
     *
     * @param enable if voip manager supports ecdh
     */
    public void setIsSupportE2e(boolean enable) {
        this.mIsSupportE2e = enable;
    }

    /**
     * ecdh key changed
     *
     * @param profileEntity profile info to compare with info from cfg
     * @return key changed or lost
     */
    private boolean ecdhKeyIsChanged(ProfileEntity profileEntity) {
        // A null profile never asks for an upload by itself.
        if (profileEntity == null) {
            return false;
        }
        //当前e2e密钥信息无效要进行重刷
        if (!isE2eEcdhInfoIsValid()) {
            return true;
        }

        // Reads the public key from config item 4 and its version from item 6, the items
        // loadEcdhKeyInfo fills. The profile counts as unchanged only when both keys are non-empty
        // and both key text and version are equal.
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 15);
        byte[] cfgPubKey = uspCfg.getDecByteArray(4);

        if (cfgPubKey != null && cfgPubKey.length > 0) {
            String cfgKey = new String(cfgPubKey, StandardCharsets.UTF_8);
            int cfgVer = uspCfg.getUint(6);
            String profileKey = profileEntity.getPubKey();
            int profileEcdhPubKeyVer = profileEntity.getPubKeyVersion();

            if (!TextUtils.isEmpty(cfgKey) && !TextUtils.isEmpty(profileKey)
                    && cfgVer == profileEcdhPubKeyVer && cfgKey.equals(profileKey)) {
                return false;
            }
            HwLogUtil.i(LOG_TAG, "ecdhKeyIsChanged ecdh info is not equals!");
        }
        // An empty public key in config also reports a change, so shouldModifyProfileToServer asks
        // for the profile to be uploaded.
        return true;
    }

    /**
     * Decides whether the profile carries an ECDH public key, and creates a new key pair first
     * when needed. A new pair is made when safe mode applies and either the stored keys are
     * invalid or this is device activation. Example: mIsSupportE2e false and isActDev false give
     * safeMode false, so no pair is made and setEcdhInfoToProfile clears the profile's key fields.
     */
    private void addE2eEcdhInfo(ProfileEntity profileEntity, boolean isActDev) {
        if (profileEntity == null) {
            HwLogUtil.w(LOG_TAG, "addE2eEcdhInfo fail, profileEntity is null");
            return;
        }
        boolean safeMode = mIsSupportE2e || isActDev;
        if (safeMode && (!isE2eEcdhInfoIsValid() || isActDev)) {
            if (UspHiAct.genEcdhKeyPair(HwCaasEngine.getInitialInstanceId()) != 0) {
                HwLogUtil.e(LOG_TAG, "addE2eEcdhInfo genEcdhKeyPair is err!");
                // If generation fails, safe mode is turned off, so the profile is sent with its
                // key fields cleared.
                safeMode = false;
            } else {
                UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 15);
                byte[] cfgPubKey = uspCfg.getDecByteArray(4);
                // The version comes from the key itself: the absolute value of the String hash of
                // its UTF-8 text, written to config item 6. So a new key whose text hashes
                // differently also gets a different version, which ecdhKeyIsChanged compares
                // against the profile.
                int newKeyVersion = Math.abs(new String(cfgPubKey, StandardCharsets.UTF_8).hashCode());
                uspCfg.setUint(6, newKeyVersion);
                HwLogUtil.i(LOG_TAG, "addE2eEcdhInfo generate new key pair, new version:" + newKeyVersion);
            }
        }
        HwLogUtil.i(LOG_TAG, "addE2eEcdhInfo is supportE2e: " + mIsSupportE2e + ", safeMode: " + safeMode);
        setEcdhInfoToProfile(profileEntity, safeMode);
    }

    /**
     * activate notification of private-key turnover
     *
     * @param callback user callback for update ecdh encrypt information
     * @return status 0 success 1 fail
     */
    public int updateEcdhEncryptInfo(ResultCallback callback) {
        HwLogUtil.i(LOG_TAG, "update ecdh encrypt information.");
        ProfileEntity cacheProfile = getComplexProfileFromCache();
        // Without a cached complex profile, the own-device list is fetched first. The empty access
        // token means createMsg needs a usable com token. The success path checks the cache again;
        // setCfgCacheProfile is what writes it.
        if (cacheProfile == null) {
            IResponseCallback resCallback = new IResponseCallback() {
                @Override
                public void onRequestSuccess(int httpResponseCode, Object response) {
                    if (getComplexProfileFromCache() != null) {
                        // If modifyPublicKey returns FAIL, its own listener will not be called, so
                        // the failure is reported to the caller's callback here.
                        int res = modifyPublicKey(callback);
                        if (res == FAIL && callback != null) {
                            callback.onFail(res, "modifyPublicKey fail");
                        }
                    } else {
                        HwLogUtil.w(LOG_TAG, "updateEcdhEncryptInfo fail, can't get complex profile");
                        if (callback != null) {
                            // Code 0 here marks a local failure, not an HTTP status.
                            callback.onFail(0, "getComplexProfileFromCache is null");
                        }
                    }
                }

                @Override
                public void onRequestFailure(int httpResponseCode, Object response) {
                    HwLogUtil.w(LOG_TAG, "updateEcdhEncryptInfo fail, getOwnDevices fail");
                    if (callback != null) {
                        callback.onFail(httpResponseCode, "getOwnDevices fail");
                    }
                }
            };
            // The return value only says whether the device query was sent. The result of the key
            // update comes later through the callback.
            return getOwnDevices("", getAccountIdEntity(), resCallback);
        }
        return modifyPublicKey(callback);
    }

    /**
     * @return status 0 success 1 fail
     * @deprecated please use {@link #updateEcdhEncryptInfo(ResultCallback callback)} instead
     */
    @Deprecated
    public int updateEcdhEncryptInfo() {
        HwLogUtil.i(LOG_TAG, "update ecdh encrypt information.");
        ProfileEntity cacheProfile = getComplexProfileFromCache();
        // Same flow as the callback overload, but every outcome is only logged and nothing is
        // reported to the caller beyond the send result.
        if (cacheProfile == null) {
            IResponseCallback resCallback = new IResponseCallback() {
                @Override
                public void onRequestSuccess(int httpResponseCode, Object response) {
                    if (getComplexProfileFromCache() != null) {
                        modifyPublicKey(null);
                    } else {
                        HwLogUtil.w(LOG_TAG, "updateEcdhEncryptInfo fail, can't get complex profile");
                    }
                }

                @Override
                public void onRequestFailure(int httpResponseCode, Object response) {
                    HwLogUtil.w(LOG_TAG, "updateEcdhEncryptInfo fail, getOwnDevices fail");
                }
            };
            return getOwnDevices("", getAccountIdEntity(), resCallback);
        }
        return modifyPublicKey(null);
    }

    /**
     * Builds the own-device query from persisted values: the stored account id, decrypted, with
     * the stored device type.
     */
    private AccountIdEntity getAccountIdEntity() {
        String accountId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getAccountId(
                HwCaasEngine.getContext()));
        int deviceType = SharedPreferencesUtils.getDeviceType(HwCaasEngine.getContext());

        AccountIdEntity accountIdEntity = new AccountIdEntity();
        accountIdEntity.setAccountId(accountId);
        accountIdEntity.setDeviceType(deviceType);
        return accountIdEntity;
    }

    /**
     * Sends this device's cached profile again with the activate-device scenario, so
     * modifyDeviceInfo makes a new ECDH key pair and puts its public key in the profile before
     * upload. Account and device ids are decrypted from preferences. The access token is null, so
     * the request needs a usable com token in createMsg, or it returns FAIL.
     */
    private int modifyPublicKey(final ResultCallback callback) {
        ModifyDevInfoEntity modifyDevInfoEntity = new ModifyDevInfoEntity();

        String accountId = CaasSecurityManager.decrypt(
                SharedPreferencesUtils.getAccountId(HwCaasEngine.getContext()));
        int deviceType = SharedPreferencesUtils.getDeviceType(HwCaasEngine.getContext());
        String deviceId = CaasSecurityManager.decrypt(
                SharedPreferencesUtils.getDeviceId(HwCaasEngine.getContext()));
        modifyDevInfoEntity.setAccountId(accountId);
        modifyDevInfoEntity.setDeviceType(deviceType);
        modifyDevInfoEntity.setDeviceId(deviceId);
        modifyDevInfoEntity.setProfile(getComplexProfileFromCache());
        modifyDevInfoEntity.setScenario(ACTIVATE_DEVICE);

        IResponseCallback resCallback = new IResponseCallback() {
            @Override
            public void onRequestSuccess(int httpResponseCode, Object response) {
                HwLogUtil.i(LOG_TAG, "updateEcdhEncryptInfo, success");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onRequestFailure(int httpResponseCode, Object response) {
                HwLogUtil.e(LOG_TAG, "updateEcdhEncryptInfo failed, statusCode: " + httpResponseCode);
                if (callback != null) {
                    callback.onFail(httpResponseCode, "modifyDeviceInfo fail");
                }
            }
        };
        int ret = modifyDeviceInfo(null, modifyDevInfoEntity, resCallback);
        if (ret == FAIL) {
            HwLogUtil.e(LOG_TAG, "updateEcdhEncryptInfo fail!");
        }
        return ret;
    }

    /**
     * save ecdh info from cfg into shared preferences
     */
    static void saveEcdhInfo() {
        // Copies the native-config key pair and version into shared preferences, the reverse of
        // loadEcdhKeyInfo. Nothing is written when either key is empty or the version is zero, so
        // a partial pair never replaces saved keys.
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 15);
        byte[] cfgPubKey = uspCfg.getDecByteArray(4);
        byte[] cfgPrivKey = uspCfg.getDecByteArray(5);
        int pubKeyVersion = uspCfg.getUint(6);
        if (cfgPubKey == null || cfgPubKey.length <= 0 || cfgPrivKey == null || cfgPrivKey.length <= 0) {
            HwLogUtil.e(LOG_TAG, "saveEcdhInfo err!");
            return;
        }
        if (pubKeyVersion == 0) {
            HwLogUtil.e(LOG_TAG, "saveEcdhInfo fail, keyVersion: " + pubKeyVersion);
            return;
        }
        SharedPreferencesUtils.saveEcdhKeyVersion(HwCaasEngine.getContext(), pubKeyVersion);
        SharedPreferencesUtils.saveEcdhPublicKey(HwCaasEngine.getContext(), new String(cfgPubKey,
                StandardCharsets.UTF_8));
        SharedPreferencesUtils.saveEcdhPrivateKey(HwCaasEngine.getContext(), new String(cfgPrivKey,
                StandardCharsets.UTF_8));
        HwLogUtil.i(LOG_TAG, "saveEcdhInfo success!");
    }

    /**
     * load ecdh info from shared preferences into cfg
     */
    static void loadEcdhKeyInfo() {
        String pubKey = SharedPreferencesUtils.getEcdhPublicKey(HwCaasEngine.getContext());
        String privKey = SharedPreferencesUtils.getEcdhPrivateKey(HwCaasEngine.getContext());
        int keyVersion = SharedPreferencesUtils.getEcdhKeyVersion(HwCaasEngine.getContext());
        HwLogUtil.i(LOG_TAG, String.format(Locale.ROOT, "loadEcdhKeyInfo keyVersion: %s, pubKey: %s, prvKey: %s",
                keyVersion, MoreStrings.maskPhoneNumber(pubKey), MoreStrings.maskPhoneNumber(privKey)));
        // Missing values are only logged; the values read are written to config below whether they
        // are empty or not.
        if (TextUtils.isEmpty(pubKey) || TextUtils.isEmpty(privKey) || keyVersion == 0) {
            HwLogUtil.e(LOG_TAG, "load ecdh encrypt info err!");
        } else {
            HwLogUtil.i(LOG_TAG, "load ecdh encrypt info success!");
        }
        // Items 4, 5 and 6 of config group 15 hold the public key, private key and version.
        // isE2eEcdhInfoIsValid, setEcdhInfoToProfile, ecdhKeyIsChanged and saveEcdhInfo read them
        // back.
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 15);
        uspCfg.setString(4, pubKey);
        uspCfg.setString(5, privKey);
        uspCfg.setUint(6, keyVersion);
    }

    /**
     * Copies a positive stored connection timeout into item 7 of config group 15. A zero or
     * negative value leaves the config untouched.
     */
    private static void loadSpInCfg() {
        int cfgTimeout = SharedPreferencesUtils.getConnTimeOut(HwCaasEngine.getContext());
        HwLogUtil.i(LOG_TAG, "load sp in cfg connTimeout " + cfgTimeout);
        if (cfgTimeout > 0) {
            new UspCfg(HwCaasEngine.getInitialInstanceId(), 15).setUint(7, cfgTimeout);
        }
    }

    /**
     * set device id
     *
     * @param deviceId device id
     */
    public static void setDeviceId(String deviceId) {
        // An empty id is ignored, keeping any earlier id both in memory and in preferences.
        if (TextUtils.isEmpty(deviceId)) {
            HwLogUtil.w(LOG_TAG, "setDeviceId fail, device id is empty!");
            return;
        }
        sDeviceId = deviceId;
        SharedPreferencesUtils.saveShortDeviceId(HwCaasEngine.getContext(), deviceId);
    }

    /**
     * Set the information of the app into the config.
     *
     * @param hwAppId     application id
     * @param appVersion  app version
     * @param appId       sdkAppId
     * @param caasVersion sdk version
     * @param osVersion   OS version
     * @return 0: success, others : fialed
     */
    public int setBasicAppInfo(String hwAppId, String appVersion, String appId, String caasVersion, String osVersion) {
        if (TextUtils.isEmpty(appVersion)) {
            HwLogUtil.e(LOG_TAG, "app version is null");
            return FAIL;
        }

        int initInstranceId = HwCaasEngine.getInitialInstanceId();
        UspCfg uspCfg = new UspCfg(initInstranceId, 16);
        // With no OS version given, one is filled in only when Build.MANUFACTURER equals
        // MANUFACTURER_HW, ignoring case. Otherwise config item 20 is left as it was.
        if (TextUtils.isEmpty(osVersion)) {
            String manufacturer = Build.MANUFACTURER;
            HwLogUtil.d(LOG_TAG, "MANUFACTURER: " + manufacturer);
            if (MANUFACTURER_HW.equalsIgnoreCase(manufacturer)) {
                uspCfg.setString(20, HwCaasUtil.getOsVersion());
            }
        } else {
            HwLogUtil.i(LOG_TAG, "emuiVersion: " + osVersion);
            uspCfg.setString(20, osVersion);
        }

        String deviceModel = Build.MODEL;
        String appName = HwCaasUtil.getPackageName(HwCaasEngine.getContext());
        // With hashing on, the decimal absolute value of the package name's String.hashCode() is
        // added to the end of the name. An empty package name is left as it is.
        if (isHashAppNameEnable && !TextUtils.isEmpty(appName)) {
            appName += Math.abs(appName.hashCode());
        }
        String sdkVersion = "Android " + Build.VERSION.RELEASE;
        // The results of the five setString calls are combined with OR, so the method returns zero
        // only when all of them return zero. The OS version write is not part of the result.
        int ret = uspCfg.setString(17, deviceModel);
        ret |= uspCfg.setString(16, appVersion);
        ret |= uspCfg.setString(15, appName);
        ret |= uspCfg.setString(56, sdkVersion);
        ret |= uspCfg.setString(25, HwCaasEngine.getVersion());
        printSdkVer();
        return ret;
    }

    /**
     * Logs the app version read back from config and the SDK version with dots turned into dashes
     * and "android" turned into "*". Example: app version 1.2.3 is logged as 1-2-3.
     */
    private void printSdkVer() {
        String appVer = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 16);
        if (!TextUtils.isEmpty(appVer)) {
            appVer = appVer.replace('.', '-');
        }
        String caasVer = HwCaasEngine.getVersion();
        caasVer = caasVer.replace('.', '-').replace("android", "*");
        HwLogUtil.i(LOG_TAG, "appVer: " + appVer + ", sdkVer: " + caasVer);
    }

    /**
     * Config application server address information.
     *
     * @param serverType    server's type
     * @param serverAddr    server's address
     * @param isNeedRelease whether the server is released
     * @return 0: success, others : fialed
     */
    public int setServerCfg(int serverType, String serverAddr, boolean isNeedRelease) {
        int initInstranceId = HwCaasEngine.getInitialInstanceId();
        UspCfg uspCfg = new UspCfg(initInstranceId, 15);
        int ret = uspCfg.setString(0, serverAddr);
        ret |= uspCfg.setUint(1, serverType);
        ret |= uspCfg.setUint(2, isNeedRelease ? 1 : 0);
        // Also writes a fixed value into config group 8 through the static setter; its result is
        // combined into the return with the server fields.
        ret |= UspCfg.setUint(initInstranceId, 8, 17, 2);
        return ret;
    }

    /**
     * register own voip info
     *
     * @param initialAccountIdEntity devices need to init when register
     * @param callback               request callback.
     * @return 0: success, others : fialed
     */
    public int getOwnVoIP(String accessToken, GetVoIPEntity initialAccountIdEntity, IResponseCallback callback) {
        if (initialAccountIdEntity == null || !initialAccountIdEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "getOwnVoIp GetVoIPEntity is invalid");
            return FAIL;
        }

        int cookie = CaasCookieManager.next();
        HwLogUtil.i(LOG_TAG, "getOwnVoIP");

        // The profile's call-feature bits are rebuilt with the RTX abilities before the ECDH key
        // is attached. A missing profile is replaced by an empty one only for the copy stored with
        // RestfulRspCallback.addProfile; assembleRegisterMsg still serialises the entity's own
        // null profile.
        ProfileEntity profileEntity = initialAccountIdEntity.getProfile();
        if (profileEntity != null) {
            profileEntity.setSupportCallFeature(getCallServiceIncludeRtx(profileEntity));
        } else {
            profileEntity = new ProfileEntity();
            HwLogUtil.w(LOG_TAG, "getOwnVoIP profileEntity is null");
        }

        // isActDev is false here, so a key pair is made only when E2E support is on and the
        // current keys are invalid.
        addE2eEcdhInfo(profileEntity, false);

        UspMessage uspMessage = createMsg(cookie, 0, accessToken);
        // If the message cannot be created, the reserved cookie is handed back, since no callback
        // was registered for it.
        if (uspMessage == null) {
            CaasCookieManager.freeCookie(cookie);
            return FAIL;
        }

        assembleRegisterMsg(uspMessage, initialAccountIdEntity);
        // Callback, phone number, fault event and profile are all stored under the cookie given to
        // objAlloc for this message. When it is non-null, the profile here is the same object
        // assembleRegisterMsg serialised, so both carry the same key fields.
        RestfulRspCallback.addCallback(cookie, callback);
        RestfulRspCallback.addPhoneNumber(cookie, initialAccountIdEntity.getPhoneNumber());
        RestfulRspCallback.addFaultEvent(cookie, 150, 0);

        RestfulRspCallback.addProfile(cookie, GsonUtils.parseJsonString(profileEntity));

        return uspMessage.send();
    }

    /**
     * register voip for another device.
     *
     * @param initialAccountIdEntity devices need to init when register
     * @param callback               request callback.
     * @return 0: success, others : fialed
     */
    public int registerVoipForOther(String accessToken, GetVoIPEntity initialAccountIdEntity,
                                    IResponseCallback callback) {
        if (initialAccountIdEntity == null || !initialAccountIdEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "registerVoipForOther GetVoIPEntity is invalid");
            return FAIL;
        }

        int cookie = CaasCookieManager.next();
        HwLogUtil.i(LOG_TAG, "registerVoipForOther");

        // Uses message type 49 instead of 0. Unlike getOwnVoIP, it does not rebuild call features,
        // attach ECDH keys, or store the phone number and profile with the callback.
        UspMessage uspMessage = createMsg(cookie, 49, accessToken);
        if (uspMessage == null) {
            CaasCookieManager.freeCookie(cookie);
            return FAIL;
        }

        assembleRegisterMsg(uspMessage, initialAccountIdEntity);
        RestfulRspCallback.addCallback(cookie, callback);
        RestfulRspCallback.addFaultEvent(cookie, 150, 113);

        return uspMessage.send();
    }

    /**
     * Copies each registration field of the entity into a fixed message field, serialising profile
     * and policy as JSON text and the activate flag as 1 or 0. Both registration methods use this
     * same layout.
     */
    private void assembleRegisterMsg(UspMessage uspMessage, GetVoIPEntity initialAccountIdEntity) {
        uspMessage.addString(6, initialAccountIdEntity.getUserId());
        uspMessage.addString(7, initialAccountIdEntity.getUserName());
        uspMessage.addString(8, initialAccountIdEntity.getNickName());
        uspMessage.addString(9, initialAccountIdEntity.getAccountId());
        uspMessage.addString(10, initialAccountIdEntity.getDeviceId());
        uspMessage.addString(21, initialAccountIdEntity.getOldDeviceId());
        uspMessage.addUint(11, initialAccountIdEntity.getDeviceType());
        uspMessage.addString(12, initialAccountIdEntity.getDeviceModel());
        uspMessage.addString(14, initialAccountIdEntity.getPhoneNumber());
        uspMessage.addString(13, GsonUtils.parseJsonString(
                initialAccountIdEntity.getProfile()));
        uspMessage.addString(15, initialAccountIdEntity.getSmsCode());
        uspMessage.addString(20, GsonUtils.parseJsonString(
                initialAccountIdEntity.getPolicy()));
        uspMessage.addUint(33, initialAccountIdEntity.isActivateDevice() ? 1 : 0);
    }

    /**
     * del voip install state
     *
     * @param delVoIPEntity devices need to del
     * @param callback      request callback.
     * @return 0: success, others : fialed
     */
    public int delOwnVoIP(String accessToken, DelVoIPEntity delVoIPEntity, IResponseCallback callback) {
        // Only null is rejected; this entity is not checked with isValid.
        if (delVoIPEntity == null) {
            HwLogUtil.e(LOG_TAG, "delOwnVoIP delVoIP is null");
            return FAIL;
        }

        int cookie = CaasCookieManager.next();
        HwLogUtil.i(LOG_TAG, "delOwnVoIP");

        UspMessage uspMessage = createMsg(cookie, 4, accessToken);
        if (uspMessage == null) {
            CaasCookieManager.freeCookie(cookie);
            return FAIL;
        }

        uspMessage.addString(9, delVoIPEntity.getAccountId());
        uspMessage.addString(10, delVoIPEntity.getDeviceId());

        RestfulRspCallback.addCallback(cookie, callback);
        RestfulRspCallback.addFaultEvent(cookie, 150, 4);

        return uspMessage.send();
    }

    /**
     * queryOriginalResUrl.
     *
     * @param getFullResEntity get full resource url request.
     * @param callback         request callback with url response in JSON format
     * @return 0: success, others : failed
     */
    public int getFullResURL(String accessToken, GetFullResEntity getFullResEntity, IResponseCallback callback) {
        if (getFullResEntity == null || !getFullResEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "getFullResURL GetFullResEntity is invalid");
            return FAIL;
        }

        int cookie = CaasCookieManager.next();
        HwLogUtil.i(LOG_TAG, "getFullResURL");
        UspMessage uspMessage = createMsg(cookie, 11, accessToken);
        if (uspMessage == null) {
            CaasCookieManager.freeCookie(cookie);
            return FAIL;
        }
        uspMessage.addString(26, getFullResEntity.getResourceType());
        uspMessage.addString(28, getFullResEntity.getThumbnailFileName());
        uspMessage.addString(9, getFullResEntity.getHwAccountId());

        // No fault event is registered for this request; only the callback is stored under the
        // cookie.
        RestfulRspCallback.addCallback(cookie, callback);

        return uspMessage.send();
    }

    /**
     * queryOriginalResUrlV2.
     *
     * @param getFullResV2Entity get full resource url v2 request.
     * @param callback           request callback with url response in JSON format
     * @return 0: success, others : failed
     */
    public int getFullResUrlV2(GetFullResV2Entity getFullResV2Entity, IResponseCallback callback) {
        if (getFullResV2Entity == null || !getFullResV2Entity.isValid()) {
            HwLogUtil.e(LOG_TAG, "getFullResUrlV2 GetFullResEntity is invalid");
            return FAIL;
        }

        int cookie = CaasCookieManager.next();
        HwLogUtil.i(LOG_TAG, "getFullResUrlV2 start");
        // Created with a null access token, so it can only be sent while a stored com token is
        // unexpired. Otherwise createMsg returns null and this returns FAIL.
        UspMessage uspMessage = createMsg(cookie, 19, null);
        if (uspMessage == null) {
            CaasCookieManager.freeCookie(cookie);
            HwLogUtil.e(LOG_TAG, "getFullResUrlV2 createMsg failed");
            return FAIL;
        }
        uspMessage.addString(9, getFullResV2Entity.getHwAccountId());
        uspMessage.addString(10, getFullResV2Entity.getDeviceId());
        uspMessage.addUint(11, getFullResV2Entity.getDeviceType().value());
        uspMessage.addString(24, getFullResV2Entity.getCountryCode());
        uspMessage.addString(31, getFullResV2Entity.getOsLanguage());
        uspMessage.addString(12, getFullResV2Entity.getDeviceModel());
        uspMessage.addString(26, getFullResV2Entity.getResourceType());
        uspMessage.addString(32, getFullResV2Entity.getFileNameJsonArray());
        RestfulRspCallback.addCallback(cookie, callback);

        return uspMessage.send();
    }

    /**
     * getRegionUrl.
     *
     * @param getRegionUrlEntity get region url request.
     * @param callback           request callback with url response in JSON format
     * @return 0: success, others : failed
     */
    public int getRegionUrl(String accessToken, GetRegionUrlEntity getRegionUrlEntity, IResponseCallback callback) {
        if (getRegionUrlEntity == null || !getRegionUrlEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "getRegionUrl request para is invalid");
            return FAIL;
        }
        HwLogUtil.i(LOG_TAG, "getRegionUrl");
        int cookie = CaasCookieManager.next();
        UspMessage uspMessage = createMsg(cookie, 21, accessToken);
        if (uspMessage == null) {
            CaasCookieManager.freeCookie(cookie);
            return FAIL;
        }
        uspMessage.addString(9, getRegionUrlEntity.getAccountId());
        uspMessage.addString(10, getRegionUrlEntity.getDeviceId());
        RestfulRspCallback.addCallback(cookie, callback);
        RestfulRspCallback.addFaultEvent(cookie, 150, 18);
        return uspMessage.send();
    }

    /**
     * getRtnToken.
     *
     * @param accessToken      rtc token
     * @param getRtnTokenEntity rtn token request
     * @param callback         request callback
     * @return 0: success, others : failed
     */
    public int getRtnToken(String accessToken, GetRtnTokenEntity getRtnTokenEntity, IResponseCallback callback) {
        if (getRtnTokenEntity == null || !getRtnTokenEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "getRtnToken requestPara is invalid");
            return FAIL;
        }
        HwLogUtil.i(LOG_TAG, "getRtnToken");
        int cookie = CaasCookieManager.next();
        UspMessage uspMessage = createMsg(cookie, 16, accessToken);
        if (uspMessage == null) {
            CaasCookieManager.freeCookie(cookie);
            return FAIL;
        }
        // The stored RTN token is removed only after the message exists and before it is sent.
        // From here on, isAppIdAndRtcTokenValid reports false until a token is stored again.
        SharedPreferencesUtils.removeRtnToken(HwCaasEngine.getContext());
        RestfulRspCallback.addCallback(cookie, callback);
        RestfulRspCallback.addFaultEvent(cookie, 150, 16);
        uspMessage.addString(9, getRtnTokenEntity.getAccountId());
        uspMessage.addString(10, getRtnTokenEntity.getDeviceId());
        uspMessage.addUint(11, getRtnTokenEntity.getDeviceType());
        uspMessage.addString(16, getRtnTokenEntity.getLocalComId());
        return uspMessage.send();
    }

    /**
     * getRtxToken.
     *
     * @param getRtxTokenEntity rtx token request
     * @param callback          request callback
     * @return 0: success, others : failed
     */
    public int getRtxToken(GetRtxTokenEntity getRtxTokenEntity, IResponseCallback callback) {
        if (getRtxTokenEntity == null || !getRtxTokenEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "getRtxToken, requestPara is invalid");
            return FAIL;
        }
        HwLogUtil.i(LOG_TAG, "getRtxToken, enter.");
        int cookie = CaasCookieManager.next();
        // An empty access token means this request also depends on a usable com token.
        UspMessage uspMessage = createMsg(cookie, 39, "");
        if (uspMessage == null) {
            CaasCookieManager.freeCookie(cookie);
            return FAIL;
        }
        RestfulRspCallback.addCallback(cookie, callback);
        RestfulRspCallback.addFaultEvent(cookie, 150, 89);
        uspMessage.addString(9, getRtxTokenEntity.getAccountId());
        uspMessage.addString(10, getRtxTokenEntity.getDeviceId());
        uspMessage.addUint(11, getRtxTokenEntity.getDeviceType());
        uspMessage.addString(34, getRtxTokenEntity.getChannelName());
        uspMessage.addUint(35, getRtxTokenEntity.getRtxType());
        uspMessage.addUint(36, getRtxTokenEntity.getValueType());
        uspMessage.addUint(37, getRtxTokenEntity.getGenerateType());
        // The user id list is sent as one JSON array string in its own field.
        uspMessage.addString(38, GsonUtils.parseJsonString(getRtxTokenEntity.getUserIdList()));
        return uspMessage.send();
    }

    /**
     * getProfilePicture.
     *
     * @param accessToken                rtc token
     * @param getProfilePictureEntityReq entity for user account and device id
     * @param callback                   request callback.
     * @return 0: success, others : fialed
     */
    public int getProfilePicture(String accessToken, GetProfilePictureEntity getProfilePictureEntityReq,
                                 IResponseCallback callback) {
        if (getProfilePictureEntityReq == null || !getProfilePictureEntityReq.isValid()) {
            HwLogUtil.e(LOG_TAG, "getProfilePicture: GetProfilePictureEntity is invalid.");
            return FAIL;
        }

        HwLogUtil.i(LOG_TAG, "getProfilePicture");
        // Goes through requestByJSONBody: the whole entity becomes the JSON body, with message
        // type 18 and fault operation 15.
        return requestByJSONBody(accessToken, getProfilePictureEntityReq, callback, 18, 15);
    }

    /**
     * modifyProfilePicture.
     *
     * @param accessToken                     user rtc token
     * @param modifyProfilePictureEntityReq   request entity
     * @param callback                        request callback
     * @return 0: success, others : failed
     */
    public int modifyProfilePicture(String accessToken, ModifyProfilePictureEntity modifyProfilePictureEntityReq,
                                    IResponseCallback callback) {
        if (modifyProfilePictureEntityReq == null || !modifyProfilePictureEntityReq.isValid()) {
            HwLogUtil.e(LOG_TAG, "modifyProfilePicture: ModifyProfilePictureEntity is invalid.");
            return FAIL;
        }

        HwLogUtil.i(LOG_TAG, "modifyProfilePicture");
        return requestByJSONBody(accessToken, modifyProfilePictureEntityReq, callback, 17, 14);
    }

    /**
     * migrate old device's umsg and contacts to new device.
     *
     * @param accessToken user rtc token
     * @param getVoIPEntityReq request entity
     * @param callback request callback
     * @return 0: success, others : failed
     */
    public int migrateOwnVoIP(String accessToken, final MigrateVoIPEntity getVoIPEntityReq,
                              IResponseCallback callback) {
        if (getVoIPEntityReq == null || !getVoIPEntityReq.isValid()) {
            HwLogUtil.e(LOG_TAG, "migrateOwnVoIP MigrateVoIPEntity is invalid");
            return FAIL;
        }
        int cookie = CaasCookieManager.next();
        HwLogUtil.i(LOG_TAG, "migrateOwnVoIP");

        UspMessage uspMessage = createMsg(cookie, 8, accessToken);
        if (uspMessage == null) {
            CaasCookieManager.freeCookie(cookie);
            return FAIL;
        }

        uspMessage.addString(9, getVoIPEntityReq.getAccountId());
        uspMessage.addString(21, getVoIPEntityReq.getOldDeviceId());
        uspMessage.addUint(11, getVoIPEntityReq.getDeviceType());
        uspMessage.addString(16, getVoIPEntityReq.getDeviceComId());
        uspMessage.addString(22, getVoIPEntityReq.getNewDeviceId());
        uspMessage.addString(23, getVoIPEntityReq.getNewDeviceModel());
        // The profile is sent as the entity's ready-made string. It is not serialised here, so no
        // RTX feature bits or ECDH fields are added to it.
        uspMessage.addString(13, getVoIPEntityReq.getProfileStr());

        RestfulRspCallback.addCallback(cookie, callback);
        RestfulRspCallback.addFaultEvent(cookie, 150, 8);
        return uspMessage.send();
    }

    /**
     * getOwnDevices.
     *
     * @param accessToken      user rtc token
     * @param accountIdEntityReq request entity
     * @param callback         request callback
     * @return 0: success, others : failed
     */
    public int getOwnDevices(String accessToken, AccountIdEntity accountIdEntityReq,
                             IResponseCallback callback) {
        // A null entity passes this check. Whether it is then sent depends on what
        // GsonUtils.parseJsonString returns for null in requestByJSONBody.
        if (accountIdEntityReq != null && !accountIdEntityReq.isValid()) {
            HwLogUtil.e(LOG_TAG, "getOwnDevices AccountIdEntity is invalid, request: " + accountIdEntityReq);
            return FAIL;
        }

        HwLogUtil.i(LOG_TAG, "getOwnDevices");
        return requestByJSONBody(accessToken, accountIdEntityReq, callback, 7, 7);
    }

    /**
     * get remote device Info from server, include profile, oldDeviceId, model, notes etc.
     *
     * @param accessToken    user rtc token
     * @param getRemoteDevInfoEntityReq request entity
     * @param callback       request callback
     * @return 0: success, others : failed
     */
    public int getRemoteDeviceInfo(String accessToken, final GetRemoteDevInfoEntity getRemoteDevInfoEntityReq,
                                   IResponseCallback callback) {
        if (getRemoteDevInfoEntityReq == null || !getRemoteDevInfoEntityReq.isValid()) {
            HwLogUtil.e(LOG_TAG, "getRemoteDeviceInfo GetRemoteDevInfoEntity is invalid");
            return FAIL;
        }

        HwLogUtil.i(LOG_TAG, "getRemoteDeviceInfo");
        return requestByJSONBody(accessToken, getRemoteDevInfoEntityReq, callback, 6, 6);
    }

    /**
     * get remote device cap from server.
     *
     * @param accessToken     user rtc token
     * @param getRemoteCapaEntityReq request entity
     * @param callback        request callback
     * @return 0: success, others : failed
     */
    public int getRemoteCapability(String accessToken, GetRemoteCapaEntity getRemoteCapaEntityReq,
                                   IResponseCallback callback) {
        if (getRemoteCapaEntityReq == null || !getRemoteCapaEntityReq.isValid()) {
            HwLogUtil.e(LOG_TAG, "getRemoteCapability GetRemoteCapaEntity is invalid");
            return FAIL;
        }

        HwLogUtil.i(LOG_TAG, "getRemoteCapability");
        return requestByJSONBody(accessToken, getRemoteCapaEntityReq, callback, 12, 10);
    }

    /**
     * modify device nick/notes.
     *
     * @param accessToken     user rtc token
     * @param modifyDeviceNotesEntityReq request entity
     * @param callback        request callback
     * @return 0: success, others : failed
     */
    public int modifyDeviceNotes(String accessToken, final ModifyDeviceNotesEntity modifyDeviceNotesEntityReq,
                                 IResponseCallback callback) {
        if (modifyDeviceNotesEntityReq == null || !modifyDeviceNotesEntityReq.isValid()) {
            HwLogUtil.e(LOG_TAG, "modifyDeviceNotes ModifyDeviceNotesEntity is invalid");
            return FAIL;
        }

        HwLogUtil.i(LOG_TAG, "modifyDeviceNotes");
        return requestByJSONBody(accessToken, modifyDeviceNotesEntityReq, callback, 9, 9);
    }

    /**
     * delete device.
     *
     * @param accessToken          user rtc token
     * @param deleteDeviceEntityReq request entity
     * @param callback             request callback
     * @return 0: success, others : failed
     */
    public int deleteDeviceInfo(String accessToken, GetDeviceDeleteEntity deleteDeviceEntityReq,
                                IResponseCallback callback) {
        if (deleteDeviceEntityReq == null || !deleteDeviceEntityReq.isValid()) {
            HwLogUtil.e(LOG_TAG, "deleteDeviceInfo GetDeviceDeleteEntity is invalid");
            return FAIL;
        }

        HwLogUtil.i(LOG_TAG, "deleteDeviceInfo");
        return requestByJSONBody(accessToken, deleteDeviceEntityReq, callback, 14, 12);
    }

    /**
     * configQuery.
     *
     * @param configQueryEntityReq request entity
     * @param callback             request callback
     * @return 0: success, others : failed
     */
    public int configQuery(String accessToken, ConfigQueryEntity configQueryEntityReq,
                           IResponseCallback callback) {
        if (configQueryEntityReq == null || !configQueryEntityReq.isValid()) {
            HwLogUtil.e(LOG_TAG, "ConfigQuery parameter is invalid");
            return FAIL;
        }
        HwLogUtil.i(LOG_TAG, "configQuery");
        return requestByJSONBody(accessToken, configQueryEntityReq, callback, 40, 96);
    }

    /**
     * comInfoQuery.
     *
     * @param comInfoQueryEntityReq request entity
     * @param callback              request callback
     * @return 0: success, others : failed
     */
    public int comInfoQuery(String accessToken, ComInfoQueryEntity comInfoQueryEntityReq,
                            IResponseCallback callback) {
        if (comInfoQueryEntityReq == null || !comInfoQueryEntityReq.isValid()) {
            HwLogUtil.e(LOG_TAG, "comInfoQuery parameter is invalid");
            return FAIL;
        }
        HwLogUtil.i(LOG_TAG, "comInfoQuery");
        return requestByJSONBody(accessToken, comInfoQueryEntityReq, callback, 41, 100);
    }

    /**
     * queryCallLogSwitch.
     *
     * @param callLogSwitchEntityReq request entity
     * @param callback               request callback
     * @return 0: success, others : failed
     */
    public int queryCallLogSwitch(String accessToken, QueryCallLogSwitchEntity callLogSwitchEntityReq,
                                  IResponseCallback callback) {
        if (callLogSwitchEntityReq == null || !callLogSwitchEntityReq.isValid()) {
            HwLogUtil.e(LOG_TAG, "queryCallLogSwitch parameter is invalid");
            return FAIL;
        }
        HwLogUtil.i(LOG_TAG, "queryCallLogSwitch");
        return requestByJSONBody(accessToken, callLogSwitchEntityReq, callback, 46, 103);
    }

    /**
     * modifyCallLogSwitch.
     *
     * @param callLogSwitchEntityReq request entity
     * @param callback               request callback
     * @return 0: success, others : failed
     */
    public int modifyCallLogSwitch(String accessToken, ModifyCallLogSwitchEntity callLogSwitchEntityReq,
                                   IResponseCallback callback) {
        if (callLogSwitchEntityReq == null || !callLogSwitchEntityReq.isValid()) {
            HwLogUtil.e(LOG_TAG, "modifyCallLogSwitch parameter is invalid");
            return FAIL;
        }
        HwLogUtil.i(LOG_TAG, "modifyCallLogSwitch");
        return requestByJSONBody(accessToken, callLogSwitchEntityReq, callback, 47, 104);
    }

    /**
     * queryInterWorkingSwitch.
     *
     * @param queryInterWorkingSwitchEntityReq request entity
     * @param callback                         request callback
     * @return 0: success, others : failed
     */
    public int queryInterWorkingSwitch(String accessToken, QueryInterWorkingSwitchEntity queryInterWorkingSwitchEntityReq,
                                       IResponseCallback callback) {
        if (queryInterWorkingSwitchEntityReq == null || !queryInterWorkingSwitchEntityReq.isValid()) {
            HwLogUtil.e(LOG_TAG, "QueryInterWorkingSwitch parameter is invalid");
            return FAIL;
        }
        HwLogUtil.i(LOG_TAG, "queryInterWorkingSwitch");
        return requestByJSONBody(accessToken, queryInterWorkingSwitchEntityReq, callback, 44, 101);
    }

    /**
     * modifyInterWorkingSwitch.
     *
     * @param modifyInterWorkingSwitchEntityReq request entity
     * @param callback                          request callback
     * @return 0: success, others : failed
     */
    public int modifyInterWorkingSwitch(String accessToken, ModifyInterWorkingSwitchEntity modifyInterWorkingSwitchEntityReq,
                                        IResponseCallback callback) {
        if (modifyInterWorkingSwitchEntityReq == null || !modifyInterWorkingSwitchEntityReq.isValid()) {
            HwLogUtil.e(LOG_TAG, "modifyInterWorkingSwitch parameter is invalid");
            return FAIL;
        }
        HwLogUtil.i(LOG_TAG, "modifyInterWorkingSwitch");
        return requestByJSONBody(accessToken, modifyInterWorkingSwitchEntityReq, callback, 45, 102);
    }

    /**
     * modify device info, including the profile.
     *
     * @param accessToken                     user rtc token
     * @param modifyDeviceEntityReq request entity
     * @param callback                        request callback
     * @return 0: success, others : failed
     */
    public int modifyDeviceInfo(String accessToken, ModifyDevInfoEntity modifyDeviceEntityReq,
                                IResponseCallback callback) {
        if (modifyDeviceEntityReq == null || !modifyDeviceEntityReq.isValid()) {
            HwLogUtil.e(LOG_TAG, "modifyDeviceInfo req para is invalid");
            return FAIL;
        }

        HwLogUtil.i(LOG_TAG, "modifyDeviceInfo");
        // When a profile is present, its call-feature bits are rebuilt and the ECDH key attached.
        // The ACTIVATE_DEVICE scenario forces a new key pair; any other or missing scenario
        // attaches keys only under the E2E setting.
        ProfileEntity profileEntity = modifyDeviceEntityReq.getProfile();
        if (profileEntity != null) {
            profileEntity.setSupportCallFeature(getCallServiceIncludeRtx(profileEntity));
            if (modifyDeviceEntityReq.getScenario() != null && modifyDeviceEntityReq.getScenario() == ACTIVATE_DEVICE) {
                addE2eEcdhInfo(profileEntity, true);
            } else {
                addE2eEcdhInfo(profileEntity, false);
            }
            modifyDeviceEntityReq.setProfile(profileEntity);
        }

        // Serialised after the profile changes, so the JSON sent carries the new feature bits and
        // key fields.
        String requestPara = GsonUtils.parseJsonString(modifyDeviceEntityReq);
        if (requestPara == null) {
            HwLogUtil.e(LOG_TAG, "modifyDeviceInfo fail, requestJson is null");
            return FAIL;
        }

        int cookie = CaasCookieManager.next();
        // A null scenario is sent as 0. The id goes into field 40 as text through createMsg.
        int scenarioId = modifyDeviceEntityReq.getScenario() != null ? modifyDeviceEntityReq.getScenario() : 0;
        UspMessage uspMessage = createMsg(cookie, 3, accessToken, scenarioId);
        if (uspMessage == null) {
            CaasCookieManager.freeCookie(cookie);
            HwLogUtil.e(LOG_TAG, "modifyDeviceInfo fail, createMsg fail");
            return FAIL;
        }
        uspMessage.addString(3, requestPara);
        RestfulRspCallback.addCallback(cookie, callback);
        RestfulRspCallback.addPhoneNumber(cookie, modifyDeviceEntityReq.getPhoneNumber());
        RestfulRspCallback.addFaultEvent(cookie, 150, 3);
        // The profile stored for the reply is the same changed object, or the JSON of null when
        // the request had no profile.
        RestfulRspCallback.addProfile(cookie, GsonUtils.parseJsonString(profileEntity));
        return uspMessage.send();
    }

    /**
     * get comToken from server.
     *
     * @param authCode      authcode from huaweiid for auth
     * @param requestEntity request entity
     * @param callback      request callback
     * @return 0: success, others : failed
     */
    public int getComToken(String authCode, GetComTokenEntity requestEntity, IResponseCallback callback) {
        if (TextUtils.isEmpty(authCode)) {
            HwLogUtil.e(LOG_TAG, "getComToken: authCode is invalid, return error.");
            return FAIL;
        }
        if (requestEntity == null || !requestEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "getComToken requestPara is invalid");
            return FAIL;
        }

        HwLogUtil.i(LOG_TAG, "getComToken");
        String requestPara = GsonUtils.parseJsonString(requestEntity);
        if (requestPara == null) {
            return FAIL;
        }

        int cookie = CaasCookieManager.next();
        int instanceId = HwCaasEngine.getInitialInstanceId();
        // Built directly rather than through createMsg. This message carries the auth code and the
        // request JSON but no access or com token field.
        int uobjId = UspHiAct.objAlloc(instanceId, cookie);
        if (uobjId == INVALID_UOBJ_ID) {
            CaasCookieManager.freeCookie(cookie);
            return FAIL;
        }

        // The previous com token is cleared only after allocation succeeds, so a failed allocation
        // keeps it.
        SharedPreferencesUtils.clearComToken(HwCaasEngine.getContext());
        RestfulRspCallback.addCallback(cookie, callback);
        RestfulRspCallback.addFaultEvent(cookie, 150, 11);
        UspMessage uspMessage = new UspMessage(instanceId, 150, 0, uobjId, 13);
        uspMessage.addString(29, authCode);
        uspMessage.addString(3, requestPara);
        return uspMessage.send();
    }

    /**
     * get the expiry time of the com token
     *
     * @return expiry time in milliseconds
     */
    public long getComTokenExpiryTime() {
        return SharedPreferencesUtils.getComTokenExpiry(HwCaasEngine.getContext());
    }

    /**
     * get rcs comToken from server.
     *
     * @param requestEntity request entity
     * @param callback      request callback
     * @return 0: success, others : failed
     */
    public int getRcsComToken(GetRcsComTokenEntity requestEntity, IResponseCallback callback) {
        if (requestEntity == null || !requestEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "getRcsComToken requestPara is invalid");
            return FAIL;
        }

        HwLogUtil.i(LOG_TAG, "getRcsComToken");
        String requestPara = GsonUtils.parseJsonString(requestEntity);
        if (requestPara == null) {
            return FAIL;
        }

        int cookie = CaasCookieManager.next();
        int instanceId = HwCaasEngine.getInitialInstanceId();
        int uobjId = UspHiAct.objAlloc(instanceId, cookie);
        if (uobjId == INVALID_UOBJ_ID) {
            CaasCookieManager.freeCookie(cookie);
            return FAIL;
        }

        // Resets the stored RCS token and sets its expiry to 0. canUseRcsComToken then returns
        // false, so every RCS request fails in createRcsMsg until a new token is saved.
        clearRcsComToken();
        RestfulRspCallback.addCallback(cookie, callback);
        RestfulRspCallback.addFaultEvent(cookie, 150, 57);
        UspMessage uspMessage = new UspMessage(instanceId, 150, 0, uobjId, 22);
        uspMessage.addString(3, requestPara);
        return uspMessage.send();
    }

    private void clearRcsComToken() {
        HwLogUtil.d(LOG_TAG, "clearRcsComToken is started: ");
        SharedPreferencesUtils.saveRcsComTokenExpiry(HwCaasEngine.getContext(), 0L);
        SharedPreferencesUtils.saveRcsComToken(HwCaasEngine.getContext(), "");
    }

    /**
     * request rcs challenge from server.
     *
     * @param requestEntity request entity
     * @param callback      request callback
     * @return 0: success, others : failed
     */
    public int requestRcsGetChallenge(GetRcsGetChallengeEntity requestEntity, IResponseCallback callback) {
        // A null callback is rejected here, and the entity is only checked for null, with no
        // isValid call.
        if (requestEntity == null) {
            HwLogUtil.e(LOG_TAG, "getComToken request is invalid");
            return FAIL;
        }
        if (callback == null) {
            HwLogUtil.e(LOG_TAG, "requestRcsGetChallenge callback is invalid");
            return FAIL;
        }

        HwLogUtil.i(LOG_TAG, "requestRcsGetChallenge");
        String requestPara = GsonUtils.parseJsonString(requestEntity);
        if (requestPara == null) {
            return FAIL;
        }

        int cookie = CaasCookieManager.next();
        int instanceId = HwCaasEngine.getInitialInstanceId();
        int uobjId = UspHiAct.objAlloc(instanceId, cookie);
        if (uobjId == INVALID_UOBJ_ID) {
            CaasCookieManager.freeCookie(cookie);
            return FAIL;
        }

        RestfulRspCallback.addCallback(cookie, callback);
        RestfulRspCallback.addFaultEvent(cookie, 150, 84);
        // Built directly with no token field; only the JSON body is added.
        UspMessage uspMessage = new UspMessage(instanceId, 150, 0, uobjId, 35);
        uspMessage.addString(3, requestPara);
        return uspMessage.send();
    }

    /**
     * modifyContactNum.
     *
     * @param accessToken   user rtc token
     * @param requestEntity request entity
     * @param callback      request callback
     * @return 0: success, others : failed
     */
    public int modifyContactNum(String accessToken, ModifyContactNumEntity requestEntity,
                                IResponseCallback callback) {
        if (requestEntity == null || !requestEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "modifyContactNum ModifyContactNumEntity is invalid");
            return FAIL;
        }

        int cookie = CaasCookieManager.next();
        HwLogUtil.i(LOG_TAG, "modifyContactNum");
        UspMessage uspMessage = createMsg(cookie, 2, accessToken);
        if (uspMessage == null) {
            CaasCookieManager.freeCookie(cookie);
            return FAIL;
        }
        uspMessage.addString(9, requestEntity.getAccountId());
        uspMessage.addString(10, requestEntity.getDeviceId());
        uspMessage.addUint(17, requestEntity.getOperationType());
        uspMessage.addString(18, requestEntity.getPhoneNumber());
        // The new number is added only when it is non-empty and passes the phone-number check. An
        // invalid one is dropped without notice and the request still goes out without it.
        if (!TextUtils.isEmpty(requestEntity.getNewPhoneNumber()) &&
                RegexUtils.isPhoneNumberValid(requestEntity.getNewPhoneNumber(), true)) {
            uspMessage.addString(19, requestEntity.getNewPhoneNumber());
        }
        uspMessage.addString(15, requestEntity.getSmsCode());
        RestfulRspCallback.addCallback(cookie, callback);
        RestfulRspCallback.addFaultEvent(cookie, 150, 2);
        return uspMessage.send();
    }

    /**
     * verifyPhoneNumber.
     *
     * @param accessToken   user rtc token
     * @param requestEntity request entity
     * @param callback      request callback
     * @return 0: success, others : failed
     */
    public int verifyPhoneNumber(String accessToken, VerifyPhoneNumberEntity requestEntity,
                                 IResponseCallback callback) {
        if (requestEntity == null || !requestEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "verifyPhoneNumber VerifyPhoneNumberEntity is invalid");
            return FAIL;
        }

        HwLogUtil.i(LOG_TAG, "verifyPhoneNumber");
        return requestByJSONBody(accessToken, requestEntity, callback, 37, 87);
    }

    /**
     * requestSmsCode.
     *
     * @param accessToken   rtc token
     * @param requestEntity request entity
     * @param callback      request callback that contains ParsedResponse as json
     * @return 0: success, others : failed
     */
    public int requestSmsCode(String accessToken, ReqSmsCodeEntity requestEntity,
                              IResponseCallback callback) {
        if (requestEntity == null || !requestEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "requestSmsCode ReqSmsCodeEntity is invalid");
            return FAIL;
        }

        Locale locale;
        // The locale is read by API level: from N (24) the first entry of the locale list, before
        // that the single locale field. Example: language zh and country CN give zh_CN; a locale
        // with no country gives just zh. Without a language, the entity's existing language stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = HwCaasEngine.getContext().getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = HwCaasEngine.getContext().getResources().getConfiguration().locale;
        }
        if (locale != null && !TextUtils.isEmpty(locale.getLanguage())) {
            String lang = locale.getLanguage();
            if (!TextUtils.isEmpty(locale.getCountry())) {
                lang += "_" + locale.getCountry();
            }
            requestEntity.setLanguage(lang);
        }

        HwLogUtil.i(LOG_TAG, "requestSmsCode");
        return requestByJSONBody(accessToken, requestEntity, callback, 1, 1);
    }

    /**
     * requestRcsSmsCode.
     *
     * @param requestEntity request entity
     * @param callback      request callback
     * @return 0: success, others : failed
     */
    public int requestRcsSmsCode(ReqRcsSmsCodeEntity requestEntity, IResponseCallback callback) {
        if (requestEntity == null || !requestEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "requestRcsSmsCode ReqRcsSmsCodeEntity is invalid");
            return FAIL;
        }

        HwLogUtil.i(LOG_TAG, "requestRcsSmsCode");
        // RCS requests go through requestRcsByJSONBody, which needs an unexpired RCS com token and
        // accepts no access token.
        return requestRcsByJSONBody(requestEntity, callback, 23, 53);
    }

    /**
     * doRcsRegistration.
     *
     * @param requestEntity rcs registration request entity
     * @param callback      request callback
     * @return 0: success, others : failed
     */
    public int doRcsRegistration(RcsRegistrationRequestEntity requestEntity, IResponseCallback callback) {
        if (requestEntity == null || !requestEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "getRcsReg RcsRegistrationRequestEntity is invalid");
            return FAIL;
        }

        int cookie = CaasCookieManager.next();
        HwLogUtil.i(LOG_TAG, "RcsRegistration");
        UspMessage uspMessage = createRcsMsg(cookie, 26);
        if (uspMessage == null) {
            CaasCookieManager.freeCookie(cookie);
            return FAIL;
        }
        HwLogUtil.i(LOG_TAG, "RcsRegistration adding msg body:");
        uspMessage.addString(14, requestEntity.getPhoneNumber());
        uspMessage.addString(8, requestEntity.getNickName());
        uspMessage.addString(10, requestEntity.getDeviceId());
        uspMessage.addString(21, requestEntity.getOldDeviceId());
        uspMessage.addUint(11, requestEntity.getDeviceType().intValue());
        uspMessage.addString(12, requestEntity.getDeviceModel());
        uspMessage.addString(13, GsonUtils.parseJsonString(
                requestEntity.getProfile()));
        uspMessage.addString(15, requestEntity.getSmsCode());
        uspMessage.addString(30, GsonUtils.parseJsonString(
                requestEntity.getRcsCarrierConfig()));

        RestfulRspCallback.addCallback(cookie, callback);
        RestfulRspCallback.addFaultEvent(cookie, 150, 56);
        return uspMessage.send();
    }

    /**
     * queryRcsProfile.
     *
     * @param requestEntity Rcs profile query request entity
     * @param callback      request callback
     * @return 0: success, others : failed
     */
    public int queryRcsProfile(QueryRcsProfileEntity requestEntity, IResponseCallback callback) {
        if (requestEntity == null || !requestEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "queryRcsProfile QueryRcsProfileEntity is invalid");
            return FAIL;
        }

        HwLogUtil.i(LOG_TAG, "queryRcsProfile");
        return requestRcsByJSONBody(requestEntity, callback, 25, 55);
    }

    /**
     * modifyRcsProfile.
     *
     * @param requestEntity rcs profile modify request entity
     * @param callback      request callback
     * @return 0: success, others : failed
     */
    public int modifyRcsProfile(ModifyRcsProfileEntity requestEntity, IResponseCallback callback) {
        if (requestEntity == null || !requestEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "modifyRcsProfile ModifyRcsProfileEntity is invalid");
            return FAIL;
        }

        HwLogUtil.i(LOG_TAG, "modifyRcsProfile");
        return requestRcsByJSONBody(requestEntity, callback, 24, 54);
    }

    /**
     * updateRcsPrivacyStatementInfo.
     *
     * @param requestEntity rcs privacy statement update request entity
     * @param callback      request callback
     * @return 0: success, others : failed
     */
    public int updateRcsPrivacyStatementInfo(RcsPrivacyStatementEntity requestEntity,
                                             IResponseCallback callback) {
        if (requestEntity == null || !requestEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "rcsPrivacyStatementEntity RcsPrivacyStatementEntity is invalid");
            return FAIL;
        }

        HwLogUtil.i(LOG_TAG, "updateRcsPrivacyStatementInfo");
        return requestRcsByJSONBody(requestEntity, callback, 30, 77);
    }

    /**
     * queryRcsRemoteCapability.
     *
     * @param requestEntity rcs capability query request entity
     * @param callback      request callback
     * @return 0: success, others : failed
     */
    public int queryRcsRemoteCapability(RcsRemoteCapabilityQueryEntity requestEntity,
                                        IResponseCallback callback) {
        if (requestEntity == null || !requestEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "queryRcsRemoteCapability RcsRemoteCapabilityQueryEntity is"
                    + " invalid");
            return FAIL;
        }

        HwLogUtil.i(LOG_TAG, "queryRcsRemoteCapability");
        return requestRcsByJSONBody(requestEntity, callback, 27, 58);
    }

    /**
     * doRcsDeregistration.
     *
     * @param requestEntity rcs deregistration request entity
     * @param callback      request callback
     * @return 0: success, others : failed
     */
    public int doRcsDeregistration(RcsDeregistrationRequestEntity requestEntity, IResponseCallback callback) {
        if (requestEntity == null || !requestEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "getRcsDereg RcsDeregistrationRequestEntity is invalid");
            return FAIL;
        }

        int cookie = CaasCookieManager.next();
        HwLogUtil.i(LOG_TAG, "RcsDeregistration");
        UspMessage uspMessage = createRcsMsg(cookie, 31);
        if (uspMessage == null) {
            CaasCookieManager.freeCookie(cookie);
            return FAIL;
        }
        HwLogUtil.i(LOG_TAG, "RcsDeRregistration adding msg body:");
        uspMessage.addString(14, requestEntity.getPhoneNumber());
        uspMessage.addString(10, requestEntity.getDeviceId());
        uspMessage.addUint(11, requestEntity.getDeviceType().intValue());

        RestfulRspCallback.addCallback(cookie, callback);
        RestfulRspCallback.addFaultEvent(cookie, 150, 78);
        return uspMessage.send();
    }

    /**
     * getRemoteDeviceInfoV3.
     *
     * @param accessToken      app rtc authorization token.
     * @param requestEntityV3  get remote device info v3 request.
     * @param callback         request callback
     * @return 0: success, others : fialed
     */
    public int getRemoteDeviceInfo(String accessToken, final GetRemoteDevInfoEntityV3 requestEntityV3,
                                   IResponseCallback callback) {
        if (requestEntityV3 == null || !requestEntityV3.isValid()) {
            HwLogUtil.e(LOG_TAG, "getRemoteDeviceInfoV3 GetRemoteDevInfoEntityV3 is invalid");
            return FAIL;
        }

        HwLogUtil.i(LOG_TAG, "getRemoteDeviceInfoV3");
        int ret = requestByJSONBody(accessToken, requestEntityV3, callback, 29, 76);
        if (ret == FAIL) {
            HwLogUtil.e(LOG_TAG, "getRemoteDeviceInfoV3 fail!!!");
        }
        return ret;
    }

    /**
     * uploadInvitedContactNumber.
     *
     * @param accessToken   app rtc authorization token.
     * @param invitedEntity invited contact number request.
     * @param callback      request callback
     * @return 0: success, others : failed
     */
    public int uploadInvitedContactNumber(String accessToken, InvitedContactNumberEntity invitedEntity,
                                          IResponseCallback callback) {
        if (invitedEntity == null || !invitedEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "uploadInvitedContactNumber InvitedContactNumberEntity is invalid");
            return FAIL;
        }

        HwLogUtil.i(LOG_TAG, "uploadInvitedContactNumber");
        return requestByJSONBody(accessToken, invitedEntity, callback, 15, 13);
    }

    /**
     * updatePrivacyStatementInfo.
     *
     * @param accessToken   app rtc authorization token.
     * @param privacyEntity privacy statement update request.
     * @param callback      request callback
     * @return 0: success, others : failed
     */
    public int updatePrivacyStatementInfo(String accessToken, final PrivacyStatementEntity privacyEntity,
                                          IResponseCallback callback) {
        if (privacyEntity == null || !privacyEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "privacyEntity ProtocolPrivacyEntity is invalid");
            return FAIL;
        }

        HwLogUtil.i(LOG_TAG, "updatePrivacyStatementInfo");
        return requestByJSONBody(accessToken, privacyEntity, callback, 20, 17);
    }

    /**
     * getThirdPartyCallIndex.
     *
     * @param accessToken   app rtc authorization token.
     * @param requestEntity account info
     * @param callback      request callback
     * @return 0: success, others : failed
     */
    public int getThirdPartyCallIndex(String accessToken,
                                      final GetThirdPartyCallIndexEntity requestEntity,
                                      IResponseCallback callback) {
        if (requestEntity == null || !requestEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "getThirdPartyCallIndex GetThirdPartyCallIndexEntity is invalid");
            return FAIL;
        }

        HwLogUtil.i(LOG_TAG, "getThirdPartyCallIndex");
        // Validation above used the caller's values. The account id is then replaced with the one
        // in config group 16 item 1, and the device id with sDeviceId, whatever the caller set.
        String accountId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 1);
        int deviceType = UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 12);

        // account id and device id come from the app settings
        requestEntity.setAccountId(accountId);

        // The caller's device type is kept when the configured type is UNKNOWN; any known
        // configured type replaces it.
        if (DeviceTypeEnum.getDeviceTypeEnum(deviceType) != DeviceTypeEnum.UNKNOWN) {
            requestEntity.setDeviceType(deviceType);
        }

        requestEntity.setDeviceId(sDeviceId);
        return requestByJSONBody(accessToken, requestEntity, callback, 33, 80);
    }

    /**
     * get support area list by geocode.
     *
     * @param accessToken user rtc token
     * @param entity      get support area request.
     * @param callback    request callback
     * @return 0: success, others : failed
     */
    private int getSupportAreasList(final String accessToken, final GetSupportAreasListEntity entity,
                                    IResponseCallback callback) {
        if (entity == null || !entity.isValid()) {
            HwLogUtil.e(LOG_TAG, "getSupportAreasList GetSupportAreasListEntity is invalid");
            return FAIL;
        }

        HwLogUtil.i(LOG_TAG, "getSupportAreasList");
        return requestByJSONBody(accessToken, entity, callback, 36, 86);
    }

    /**
     * delete devices by account id.
     *
     * @param accessToken       user rtc token
     * @param userAccountEntity delete device request.
     * @param callback          request callback
     * @return 0: success, others : failed
     */
    public int deleteDeviceByAccountId(String accessToken, DeleteDeviceByAccountIdEntity userAccountEntity,
                                       IResponseCallback callback) {
        if (userAccountEntity == null || !userAccountEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "DeleteDeviceByAccountIdEntity request is invalid");
            return FAIL;
        }

        HwLogUtil.i(LOG_TAG, "deleteDeviceByAccountId");
        return requestByJSONBody(accessToken, userAccountEntity, callback, 32, 79);
    }

    /**
     * logout current or target device from users account.
     *
     * @param accessToken       user rtc token
     * @param userAccountEntity device logout request.
     * @param callback          request callback
     * @return 0: success, others : failed
     */
    public int logoutDevice(String accessToken, GetDeviceLogoutEntity userAccountEntity, IResponseCallback callback) {
        if (userAccountEntity == null || !userAccountEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "logoutDevice GetDeviceLogoutEntity is invalid");
            return FAIL;
        }

        HwLogUtil.i(LOG_TAG, "logoutDevice");
        return requestByJSONBody(accessToken, userAccountEntity, callback, 38, 88);
    }

    /**
     * get Thumbnail URL.
     *
     * @param accessToken         user rtc token
     * @param getThumbNailRequest entity for account for getThumbnail URL.
     * @param callback            request callback
     * @return 0: success, others : failed
     */
    public int getThumbnailURL(String accessToken, GetThumbNailEntity getThumbNailRequest,
                               IResponseCallback callback) {
        if (getThumbNailRequest == null || !getThumbNailRequest.isValid()) {
            HwLogUtil.e(LOG_TAG, "getThumbnailURL GetThumbNailEntity is invalid");
            return FAIL;
        }

        int cookie = CaasCookieManager.next();
        HwLogUtil.i(LOG_TAG, "getThumbnailURL");

        UspMessage uspMessage = createMsg(cookie, 10, accessToken);
        if (uspMessage == null) {
            CaasCookieManager.freeCookie(cookie);
            return FAIL;
        }

        uspMessage.addString(26, getThumbNailRequest.getResourceType());
        uspMessage.addUint(27, getThumbNailRequest.getVersionId());
        uspMessage.addString(9, getThumbNailRequest.getHwAccountId());

        RestfulRspCallback.addCallback(cookie, callback);

        return uspMessage.send();
    }

    /**
     * get CAPA SetInfo
     *
     * @param accessToken        app rtc authorization token.
     * @param getCapabiltyEntity request capability set entity
     * @param callback           request callback
     * @return 0: success, others : failed
     */
    public int getCapabilitySetInfo(String accessToken, GetCapabiltyEntity getCapabiltyEntity,
                                    IResponseCallback callback) {
        if (getCapabiltyEntity == null || !getCapabiltyEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "CloudProfileEntity request is invalid");
            return FAIL;
        }

        HwLogUtil.i(LOG_TAG, "getCapabilitySetInfo");
        return requestByJSONBody(accessToken, getCapabiltyEntity, callback, 28, 75);
    }

    /**
     * get config set info from cloud.
     *
     * @param accessToken          app rtc authorization token.
     * @param getServerConfigEntity entity for account id, device id and com id
     * @param callback             request callback
     * @return 0: success, others : failed
     */
    public int getConfigSetInfo(String accessToken,
                                GetConfigEntity getServerConfigEntity, IResponseCallback callback) {
        if (getServerConfigEntity == null || !getServerConfigEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "getConfigSetInfo parameter is invalid");
            return FAIL;
        }

        int cookie = CaasCookieManager.next();
        UspMessage uspMessage = createMsg(cookie, 34, accessToken);
        if (uspMessage == null) {
            CaasCookieManager.freeCookie(cookie);
            return FAIL;
        }
        HwLogUtil.i(LOG_TAG, "getConfigSetInfo from cloud");
        uspMessage.addString(10, getServerConfigEntity.getDeviceId());
        uspMessage.addString(9, getServerConfigEntity.getAccountId());
        uspMessage.addString(16,
                getServerConfigEntity.getComId());
        RestfulRspCallback.addCallback(cookie, callback);
        RestfulRspCallback.addFaultEvent(cookie, 150, 83);
        return uspMessage.send();
    }

    /**
     * get the supported countries from the app resources
     *
     * @return country array, or null when unavailable
     */
    public String[] getSupportCountries() {
        Context context = HwCaasEngine.getContext();
        String[] countries = null;
        // Null is returned when the context, its resources or its package manager is missing, and
        // also when the package cannot be resolved or has no country array.
        if (context == null) {
            HwLogUtil.e(LOG_TAG, "context null");
            return null;
        }
        if (context.getResources() == null) {
            HwLogUtil.e(LOG_TAG, "context.getResources null");
            return null;
        }
        if (context.getPackageManager() == null) {
            HwLogUtil.e(LOG_TAG, "context getPackageManager null");
            return null;
        }
        try {
            // getIdentifier returns 0 when the package has no such array, and getStringArray(0)
            // then throws Resources.NotFoundException, which is caught below so the method returns
            // null.
            int countryArrayId = context.getResources().getIdentifier("country", "array", context.getPackageName());
            Resources appResources = context.getPackageManager()
                    .getResourcesForApplication(context.getPackageName());
            if (appResources == null) {
                HwLogUtil.e(LOG_TAG, "context resources null");
                return null;
            }
            countries = appResources.getStringArray(countryArrayId);
        } catch (PackageManager.NameNotFoundException e) {
            HwLogUtil.e(LOG_TAG, "NameNotFoundException");
        } catch (Resources.NotFoundException e) {
            HwLogUtil.e(LOG_TAG, "country array not found");
        }
        return countries;
    }

    /**
     * require sdk to gen remote cap that fits all devices of you.
     *
     * @param accessToken  user rtc token
     * @param requestEntry clients cap before modify
     * @param needGetCloud if sdk needs to get the cloud cap from server
     * @param callback     request callback
     * @return 0: success, others : failed
     */
    public int updateComplexCapability(boolean needGetCloud, String accessToken,
                             ModifyDevInfoEntity requestEntry,
                             IResponseCallback callback) {
        if (requestEntry == null || !requestEntry.isValid() || requestEntry.getProfile() == null) {
            HwLogUtil.e(LOG_TAG, "updateComplexCapability ModifyDevInfoEntity is invalid");
            return FAIL;
        }

        HwLogUtil.i(LOG_TAG, "updateComplexCapability: profileEntity of app is " +
                requestEntry.getProfile());
        // Works from local data only when a cloud capability is stored and the caller did not ask
        // for a refresh. Otherwise the cloud capability is fetched first. Example: needGetCloud
        // false with no stored cloud capability still goes to the server.
        if (!shouldGetCloudCapFromServer() && !needGetCloud) {
            return processWithLocalCloudCap(accessToken, requestEntry, callback);
        } else {
            return processWithoutLocalCloudCap(accessToken, requestEntry, callback);
        }
    }

    /**
     * get complex Capability
     *
     * @param accessToken  user rtc token
     * @param capabiltyReq clients cap
     * @param callback     request callback
     * @return complex capability, or null when not available yet
     */
    public ProfileEntity getComplexCapability(String accessToken, GetCapabiltyEntity capabiltyReq,
                                              IResponseCallback callback) {
        // Returns a profile only when it can answer from cache or local data. When a server query
        // is needed it returns null and the result arrives through the callback.
        if (callback == null) {
            HwLogUtil.e(LOG_TAG, "getComplexCapability: callback is null, return");
            return null;
        }

        if (capabiltyReq == null || !capabiltyReq.isValid()) {
            HwLogUtil.e(LOG_TAG, "getComplexCapability: request is invalid, return");
            return null;
        }

        HwLogUtil.i(LOG_TAG, "getComplexCapability..");
        // If either local capability is missing, the answer is the cached complex profile or,
        // without one, the server's profile for this device. Otherwise it is computed from the two
        // stored capabilities.
        if (!isLocalClientCapExist() || shouldGetCloudCapFromServer()) {
            HwLogUtil.i(LOG_TAG, "getComplexCapability: getComplexCap from cache or server"
                    + "since local cap is null.");
            ProfileEntity cacheProfile = getComplexProfileFromCache();
            if (cacheProfile == null) {
                AccountIdEntity accountId = new AccountIdEntity();
                accountId.setAccountId(capabiltyReq.getAccountId());
                accountId.setDeviceType(capabiltyReq.getDeviceType());
                HwLogUtil.i(LOG_TAG, "getComplexCapability by getOwnDevice..");
                // If the device query cannot be sent, a locally built failure goes to the
                // callback, so the caller still hears back.
                if (getOwnDevices(accessToken, accountId, new GetOwnDevicesResponseCallback(capabiltyReq,
                        callback)) != 0) {
                    buildHttpFailResponseAndCallback("call getOwnDevice call failed.", callback);
                }
                return null;
            }
            // On a cache hit the callback runs synchronously with HTTP 200 before the method
            // returns.
            callback.onRequestSuccess(RESPONSE_OK, cacheProfile);
            return cacheProfile;
        }

        HwLogUtil.i(LOG_TAG, "getComplexCapability by local cloud cap and local client cap.");
        String cloudProfile = SharedPreferencesUtils.getCapabilityCloud(
                HwCaasEngine.getContext());
        CloudProfileEntity cloudCapability = GsonUtils.parseObject(cloudProfile,
                CloudProfileEntity.class);
        String clientCap = SharedPreferencesUtils.getCapablityClient(HwCaasEngine
                .getContext());
        ProfileEntity clientCapabilityEntity = GsonUtils.parseObject(clientCap,
                ProfileEntity.class);
        // The stored client capability is narrowed in place by the stored cloud capability, and
        // the result goes to the callback as the profile object, not JSON.
        ProfileEntity compareRst = compareClientCapWithCloudCap(clientCapabilityEntity,
                cloudCapability);
        callback.onRequestSuccess(RESPONSE_OK, compareRst);
        return compareRst;
    }

    /**
     * Returns null when nothing is stored; otherwise whatever GsonUtils parses from the stored
     * text.
     */
    private CloudProfileEntity getCloudCapFromLocal() {
        String capabilityCloud = SharedPreferencesUtils.getCapabilityCloud(HwCaasEngine
                .getContext());
        if (TextUtils.isEmpty(capabilityCloud)) {
            return null;
        }
        return GsonUtils.parseObject(capabilityCloud, CloudProfileEntity.class);
    }

    private ProfileEntity getClientCapFromLocal() {
        String capablityClient = SharedPreferencesUtils.getCapablityClient(HwCaasEngine
                .getContext());
        if (TextUtils.isEmpty(capablityClient)) {
            return null;
        }
        return GsonUtils.parseObject(capablityClient, ProfileEntity.class);
    }

    /**
     * True whenever no cloud capability text is stored; the content is not parsed or checked.
     */
    private boolean shouldGetCloudCapFromServer() {
        String string = SharedPreferencesUtils.getCapabilityCloud(HwCaasEngine
                .getContext());
        if (TextUtils.isEmpty(string)) {
            return true;
        }
        return false;
    }

    /**
     * Only checks for stored text; the text is logged in full and not parsed.
     */
    private boolean isLocalClientCapExist() {
        String clientCap = SharedPreferencesUtils.getCapablityClient(HwCaasEngine
                .getContext());
        HwLogUtil.i(LOG_TAG, "isLocalClientCapExist: clientCap = " + clientCap);
        if (TextUtils.isEmpty(clientCap)) {
            return false;
        }
        return true;
    }

    /**
     * Used when both cloud and client capabilities are stored. If the new profile differs from the
     * stored client capability, or the ECDH key changed, the stored client capability is replaced
     * first and unnarrowed. The profile is then narrowed by the cloud capability in place and
     * uploaded. Otherwise a locally built success goes to the callback with no request.
     */
    private int processWithLocalClientCap(String accessToken,
                                      ModifyDevInfoEntity requestEntry, IResponseCallback callback) {
        ProfileEntity localClientCap = getClientCapFromLocal();
        if (localClientCap != null) {
            HwLogUtil.i(LOG_TAG, "processWithLocalClientCap:localClientCap = "
                    + localClientCap.toString());
        }
        // Example: a stored client capability equal to the new profile, with key and version
        // matching config, gives false, so nothing is sent.
        if (shouldModifyProfileToServer(requestEntry.getProfile(), localClientCap)) {
            HwLogUtil.i(LOG_TAG, "processWithLocalClientCap: modify profile to server..");
            SharedPreferencesUtils.saveCapabilityClient(HwCaasEngine.getContext(),
                    GsonUtils.parseJsonString(requestEntry.getProfile()));
            CloudProfileEntity cloudCap = getCloudCapFromLocal();
            compareClientCapWithCloudCap(requestEntry.getProfile(), cloudCap);
            int result = modifyDeviceInfo(accessToken, requestEntry, callback);
            // On a send failure the code is returned and the callback is not called.
            if (result != SUCCESS) {
                HwLogUtil.e(LOG_TAG, "processWithLocalClientCap: modifyDeviceInfo fail");
                return result;
            }
        } else {
            HwLogUtil.i(LOG_TAG, "No update complex capabilities required!!!!!!");
            buildHttpSuccessResponseAndCallback("result is success", callback);
        }
        return SUCCESS;
    }

    /**
     * Chooses by whether a client capability is stored; both branches rely on the stored cloud
     * capability.
     */
    private int processWithLocalCloudCap(String accessToken, ModifyDevInfoEntity requestEntry,
                                      IResponseCallback callback) {
        HwLogUtil.i(LOG_TAG, "processWithLocalCloudCap: get cloud cap from local..");
        if (!isLocalClientCapExist()) {
            return processWithoutLocalClientCap(accessToken, requestEntry, callback);
        }
        return processWithLocalClientCap(accessToken, requestEntry, callback);
    }

    /**
     * Fetches the cloud capability set first. On success it stores the cloud capability and the
     * unnarrowed client profile, narrows the profile by the cloud capability, and uploads it with
     * no comparison against stored values. The request uses this device's Build.MODEL.
     */
    private int processWithoutLocalCloudCap(String accessToken, ModifyDevInfoEntity requestEntry,
                                            IResponseCallback callback) {
        HwLogUtil.i(LOG_TAG, "processWithoutLocalCloudCap: get cloud cap from server..");
        GetCapabiltyEntity capabiltyEntity = new GetCapabiltyEntity();
        capabiltyEntity.setAccountId(requestEntry.getAccountId());
        capabiltyEntity.setDeviceId(requestEntry.getDeviceId());
        capabiltyEntity.setDeviceModel(Build.MODEL);
        capabiltyEntity.setDeviceType(requestEntry.getDeviceType());
        return getCapabilitySetInfo(accessToken, capabiltyEntity, new IResponseCallback() {
            @Override
            public void onRequestSuccess(int responseCode, Object response) {
                // parseResponse maps REQUEST_GET_CAPASET_INFO to CloudCapabilityEntity. A failure
                // body, or any other result type, ends in a locally built failure.
                ParsedResponse parsedResponse = parseResponse(REQUEST_GET_CAPASET_INFO, responseCode, response);
                if (parsedResponse == null) {
                    HwLogUtil.e(LOG_TAG, "getCapabilitySetInfo fail, parseResponse is null.");
                    buildHttpFailResponseAndCallback("getCapabilitySetInfo success, but parseResponse is null.",
                            callback);
                    return;
                }
                if (!(parsedResponse.getResponseResult() instanceof CloudCapabilityEntity)) {
                    HwLogUtil.e(LOG_TAG,
                            "getCapabilitySetInfo: CloudCapabilityEntity wrong, " + parsedResponse.getResponseResult());
                    buildHttpFailResponseAndCallback("getCapabilitySetInfo success, but ResponseResult is wrong.",
                            callback);
                    return;
                }
                CloudCapabilityEntity cloudCapabilityEntity = (CloudCapabilityEntity) parsedResponse.getResponseResult();
                // The cloud profile text is stored as received, and parsed separately for the
                // narrowing below.
                SharedPreferencesUtils.saveCapabilityCloud(HwCaasEngine.getContext(),
                        cloudCapabilityEntity.getProfile());
                SharedPreferencesUtils.saveCapabilityClient(HwCaasEngine.getContext(),
                        GsonUtils.parseJsonString(requestEntry.getProfile()));
                CloudProfileEntity cloudCap = GsonUtils.parseObject(cloudCapabilityEntity.getProfile(),
                        CloudProfileEntity.class);
                compareClientCapWithCloudCap(requestEntry.getProfile(), cloudCap);
                if (modifyDeviceInfo(accessToken, requestEntry, callback) != SUCCESS) {
                    HwLogUtil.e(LOG_TAG, "getCapabilitySetInfo: modifyDeviceInfo fail");
                    buildHttpFailResponseAndCallback("modifyDeviceInfo call failed.", callback);
                }
            }

            @Override
            public void onRequestFailure(int responseCode, Object response) {
                HwLogUtil.e(LOG_TAG, "getCapabilitySetInfo onRequestFailure, status code:" + responseCode);
                if (callback != null) {
                    callback.onRequestFailure(responseCode, response);
                }
            }
        });
    }

    /**
     * The new profile becomes the stored client capability before the cached complex profile is
     * checked. With no cache, the own-device list is queried to find this device's server profile.
     */
    private int processWithoutLocalClientCap(String accessToken,
                                      ModifyDevInfoEntity requestEntry, IResponseCallback callback) {
        HwLogUtil.i(LOG_TAG, "processWithoutLocalClientCap..");
        SharedPreferencesUtils.saveCapabilityClient(HwCaasEngine.getContext(),
                GsonUtils.parseJsonString(requestEntry.getProfile()));

        ProfileEntity cacheProfile = getComplexProfileFromCache();
        if (cacheProfile == null) {
            return processWithoutComplexCapCache(accessToken, requestEntry, callback);
        }

        return processWithComplexCapCache(accessToken, requestEntry, cacheProfile, callback);
    }

    /**
     * Narrows the new profile by the stored cloud capability, then uploads only if it differs from
     * the given complex profile or the ECDH key changed; otherwise a locally built success is
     * reported.
     */
    private int processWithComplexCapCache(String accessToken, ModifyDevInfoEntity requestEntry,
                                           ProfileEntity cacheProfile, IResponseCallback callback) {
        CloudProfileEntity cloudCap = getCloudCapFromLocal();
        ProfileEntity compareClientCap = compareClientCapWithCloudCap(requestEntry.getProfile(),
                cloudCap);
        if (shouldModifyProfileToServer(compareClientCap, cacheProfile)) {
            HwLogUtil.i(LOG_TAG, "processWithComplexCapCache: modify profile to server..");
            int result = modifyDeviceInfo(accessToken, requestEntry, callback);
            if (result != SUCCESS) {
                HwLogUtil.e(LOG_TAG, "processWithComplexCapCache: modifyDeviceInfo fail");
                return result;
            }
        } else {
            HwLogUtil.i(LOG_TAG, "No update complex capabilities required!!!!!!");
            buildHttpSuccessResponseAndCallback("result is success", callback);
        }
        return SUCCESS;
    }

    /**
     * Queries own devices and, for the entry with the request's device id and type, continues with
     * processWithComplexCapCache using that entry's server profile. An empty list, a wrong result
     * type or no match each end in a locally built failure.
     */
    private int processWithoutComplexCapCache(String accessToken,
                                      ModifyDevInfoEntity requestEntry, IResponseCallback callback) {
        HwLogUtil.i(LOG_TAG, "processWithoutComplexCapCache:GetOwnDevice..");
        AccountIdEntity accountIdEntity = new AccountIdEntity();
        accountIdEntity.setAccountId(requestEntry.getAccountId());
        accountIdEntity.setDeviceType(requestEntry.getDeviceType());
        int result = getOwnDevices(accessToken, accountIdEntity, new IResponseCallback() {
            @Override
            public void onRequestSuccess(int responseCode, Object response) {
                ParsedResponse parsedResponse = parseResponse(REQUEST_GET_OWN_DEVICES,
                        responseCode, response);
                if (parsedResponse == null) {
                    HwLogUtil.e(LOG_TAG, "getOwnDevices fail, parseResponse is null");
                    buildHttpFailResponseAndCallback("getOwnDevice success, but parseResponse is null.",
                            callback);
                    return;
                }
                Object ret = parsedResponse.getResponseResult();
                if (!(ret instanceof DevInfoEntity)) {
                    HwLogUtil.e(LOG_TAG, "getOwnDevices fail, DevInfoEntity is wrong");
                    buildHttpFailResponseAndCallback("getOwnDevice success, but ResponseResult is wrong.",
                            callback);
                    return;
                }

                DevInfoEntity devInfoEntity = (DevInfoEntity) ret;
                List<DeviceEntity> devices = devInfoEntity.getDeviceList();
                if (devices == null || devices.size() == 0) {
                    HwLogUtil.e(LOG_TAG, "getOwnDevices fail, deviceList is empty");
                    buildHttpFailResponseAndCallback("getOwnDevice success, but deviceList is empty.",
                            callback);
                    return;
                }

                // The first entry whose id equals the request's and whose type matches is used;
                // later duplicates are ignored.
                for (DeviceEntity entity : devices) {
                    if (requestEntry.getDeviceId().equals(entity.getDeviceId()) &&
                            requestEntry.getDeviceType() == entity.getDeviceType()) {
                        ProfileEntity profile = entity.getProfile();
                        processWithComplexCapCache(accessToken, requestEntry, profile, callback);
                        return;
                    }
                }

                HwLogUtil.e(LOG_TAG, "getOwnDevices fail, device not matched.");
                buildHttpFailResponseAndCallback("getOwnDevice success, but device not matched.",
                        callback);
            }

            @Override
            public void onRequestFailure(int responseCode, Object response) {
                HwLogUtil.e(LOG_TAG, "getOwnDevices onRequestFailure, status code:" + responseCode);
                if (callback != null) {
                    callback.onRequestFailure(responseCode, response);
                }
            }
        });
        if (result != SUCCESS) {
            HwLogUtil.e(LOG_TAG, "processWithoutComplexCapCache: getOwnDevices fail");
        }
        return result;
    }

    /**
     * Builds a failure in the same JSON shape as server bodies, so callers can run parseResponse
     * on it. The body status is BUSINESS_REQUEST_FAIL and the transport code COMM_FAILED. A null
     * callback is ignored.
     */
    private void buildHttpFailResponseAndCallback(String message, IResponseCallback callback) {
        ParsedResponse parsedResponse = new ParsedResponse();
        parsedResponse.setStatusCode(String.valueOf(BUSINESS_REQUEST_FAIL));
        parsedResponse.setMessage(message);
        if (callback != null) {
            callback.onRequestFailure(COMM_FAILED, GsonUtils.parseJsonString(parsedResponse));
        }
    }

    /**
     * Local success with status HTTP_REQUEST_SUCESS and HTTP 200 but no data. parseResponse skips
     * typed parsing for it and leaves the response result unset.
     */
    private void buildHttpSuccessResponseAndCallback(String message, IResponseCallback callback) {
        ParsedResponse parsedResponse = new ParsedResponse();
        parsedResponse.setStatusCode(String.valueOf(HTTP_REQUEST_SUCESS));
        parsedResponse.setMessage(message);
        if (callback != null) {
            callback.onRequestSuccess(RESPONSE_OK, GsonUtils.parseJsonString(parsedResponse));
        }
    }

    /**
     * notify listeners when the ecdh encrypt information is lost
     */
    public void checkEncryptInfo() {
        // Listeners are told only when keys are missing from native config or preferences; nothing
        // is created again here.
        if (isE2eEcdhInfoIsValid()) {
            return;
        }
        HwLogUtil.w(LOG_TAG, "notify User ecdh encrypt infomation lost.");
        for (IVoipEventListener listener : mVoipEventListeners) {
            listener.onUserEcdhInfoLost();
        }
    }

    /**
     * the ecdh e2e key infos is valid or not
     *
     * @return e2e key infos is valid or not
     */
    public boolean isE2eEcdhInfoIsValid() {
        boolean ret = true;
        // Both copies must be present: the key pair in native config and the public and private
        // key text in preferences. Neither the version nor agreement between the two copies is
        // checked.
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 15);
        byte[] cfgPubKey = uspCfg.getDecByteArray(4);
        byte[] cfgPrivKey = uspCfg.getDecByteArray(5);

        if (cfgPubKey == null || cfgPubKey.length <= 0 || cfgPrivKey == null || cfgPrivKey.length <= 0) {
            ret = false;
            HwLogUtil.e(LOG_TAG, "ecdhInfoIsValid: uspCfg key info is Null");
        }
        String pubKey = SharedPreferencesUtils.getEcdhPublicKey(HwCaasEngine.getContext());
        String privKey = SharedPreferencesUtils.getEcdhPrivateKey(HwCaasEngine.getContext());

        if (TextUtils.isEmpty(pubKey) || TextUtils.isEmpty(privKey)) {
            ret = false;
            HwLogUtil.e(LOG_TAG, "ecdhInfoIsValid: SharedPreferencesUtils key info is Null");
        }
        HwLogUtil.i(LOG_TAG, "ecdhInfoIsValid: " + ret);
        return ret;
    }

    /**
     * register a listener to monitor voip event
     *
     * @param listener event callback listener
     */
    public void addVoipEventListener(IVoipEventListener listener) {
        if (listener == null) {
            return;
        }
        HwLogUtil.d(LOG_TAG, String.format(Locale.ROOT, "IVoipEventListener.. listener = %s", listener));
        // The set already ignores duplicates; the contains check only avoids the add call.
        if (!mVoipEventListeners.contains(listener)) {
            mVoipEventListeners.add(listener);
        }
    }

    /**
     * unregister event listeners
     *
     * @param listener event callback listener
     */
    public void removeVoipEventListener(IVoipEventListener listener) {
        if (listener != null) {
            mVoipEventListeners.remove(listener);
        }
    }

    /**
     * register a listener for restful state
     *
     * @param listener restful state listener
     */
    public void registerRestfulStateListener(IRestfulStateListener listener) {
        RestfulRspCallback.addRestfulStateListener(listener);
    }

    /**
     * unregister a listener for restful state
     *
     * @param listener restful state listener
     */
    public void unregisterRestfulStateListener(IRestfulStateListener listener) {
        RestfulRspCallback.removeRestfulStateListener(listener);
    }

    /**
     * notify listeners that the com token had been updated
     */
    void notifyComTokenUpdated() {
        // Listeners that keep the default onComTokenUpdated ignore this.
        for (IVoipEventListener listener : mVoipEventListeners) {
            listener.onComTokenUpdated();
        }
    }

    /**
     * download the tone resources for the given language.
     *
     * @param lang os language
     * @return status 0 success 1 fail
     */
    public int getToneRes(String lang) {
        // A request is made only when downloading is on and the language is in
        // ResourceFileUtil.TONE_SUPPORT_LANGUAGE. Otherwise SUCCESS is returned with no request,
        // which means the default tone is used.
        if (sIsDownloadToneRes &&
                lang != null &&
                ResourceFileUtil.TONE_SUPPORT_LANGUAGE.contains(lang)) {
            final GetToneResEntity request = new GetToneResEntity();
            // The account id comes from config group 16 item 1, the same source
            // getThirdPartyCallIndex uses. Device type, country, model, resource type and file
            // names are not set here.
            request.setHwAccountId(UspCfg.getString(UspSys.getInitialInstanceId(), 16, 1));
            request.setDeviceId(sDeviceId);
            request.setOsLanguage(lang);
            return getToneResUrl(request);
        }
        HwLogUtil.d(LOG_TAG, "use default tone");
        return SUCCESS;
    }

    /**
     * Copies the tone entity into a full-resource V2 request. On an HTTP 200 reply with a body, it
     * passes the body text and language to queryOriginalResUrlV2Success. Failures are only logged,
     * and the return only says whether the request was sent.
     */
    private int getToneResUrl(final GetToneResEntity entity) {
        GetFullResV2Entity request = new GetFullResV2Entity();

        request.setHwAccountId(entity.getHwAccountId());
        request.setDeviceId(entity.getDeviceId());
        request.setDeviceType(entity.getDeviceType());
        request.setCountryCode(entity.getCountryCode());
        request.setOsLanguage(entity.getOsLanguage());
        request.setDeviceModel(entity.getDeviceModel());
        request.setResourceType(entity.getResourceType());
        request.setFileNameJsonArray(entity.getFileNameJsonArray());

        int retCode = getFullResUrlV2(request, new IResponseCallback() {
            @Override
            public void onRequestSuccess(int responseCode, Object response) {
                HwLogUtil.d(LOG_TAG, "queryOriginalResUrlV2 Success! statusCode:" + responseCode);
                if (response == null || responseCode != RESPONSE_OK) {
                    return;
                }
                queryOriginalResUrlV2Success((String) response, entity.getOsLanguage());
            }

            @Override
            public void onRequestFailure(int responseCode, Object response) {
                HwLogUtil.e(LOG_TAG, "queryOriginalResUrl Failure! statusCode: " + responseCode);
            }
        });
        return retCode;
    }

    /**
     * Starts a download for each listed file whose URL, method and name are present and whose name
     * passes ResourceFileUtil.isValidName, before the name becomes part of the path. Entries that
     * fail any check are skipped one by one. Files go to a folder per language: language en and
     * file a.mp3 end in /en/a.mp3 under the tone folder.
     */
    private void queryOriginalResUrlV2Success(String response, String osLanguage) {
        HwLogUtil.i(LOG_TAG, "queryOriginalResUrlSuccess");
        FullResV2JsonBean fullResV2JsonBean = GsonUtils.parseObject(response, FullResV2JsonBean.class);
        if (fullResV2JsonBean == null || fullResV2JsonBean.getData() == null) {
            return;
        }
        List<FullResV2JsonBean.Data> datas = fullResV2JsonBean.getData();
        for (FullResV2JsonBean.Data data : datas) {
            if (data == null || data.getResourceInfo() == null || data.getResourceInfo().getUrl() == null
                    || data.getResourceInfo().getMethod() == null || data.getFileName() == null
                    || !ResourceFileUtil.isValidName(data.getFileName())) {
                continue;
            }
            String url = data.getResourceInfo().getUrl();
            String method = data.getResourceInfo().getMethod();
            String fileName = data.getFileName();
            ResourceDownloader.getInstance().
                    downloadOriginalResFile(url, method, "/HuaweiToneResource/" + osLanguage + "/" + fileName);
        }
    }

    /**
     * set whether to download the tone resource for the locale
     *
     * @param downloadRes whether download resource
     */
    public static void setIsDownloadToneResForLocale(boolean downloadRes) {
        sIsDownloadToneRes = downloadRes;
    }

    /**
     * When safe mode is off, key, version and flag are cleared. When on, the public key and
     * version come from native config, but an empty key in config clears them too, so the profile
     * marks safe mode only with a non-empty key.
     */
    private void setEcdhInfoToProfile(ProfileEntity profileEntity, boolean isSafe) {
        if (!isSafe) {
            profileEntity.setSupportSafeMode(false);
            profileEntity.setPubKeyVersion(0);
            profileEntity.setPubKey(null);
            return;
        }

        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 15);
        byte[] cfgPubKey = uspCfg.getDecByteArray(4);
        byte[] cfgPrivKey = uspCfg.getDecByteArray(5);
        int cfgVer = uspCfg.getUint(6);

        if (cfgPubKey == null || cfgPubKey.length <= 0 || cfgPrivKey == null || cfgPrivKey.length <= 0) {
            HwLogUtil.e(LOG_TAG, "setEcdhInfoToProfile encrypt info is null!");
            profileEntity.setSupportSafeMode(false);
            profileEntity.setPubKeyVersion(0);
            profileEntity.setPubKey(null);
        } else {
            profileEntity.setPubKey(new String(cfgPubKey, StandardCharsets.UTF_8));
            profileEntity.setPubKeyVersion(cfgVer);
            profileEntity.setSupportSafeMode(true);
        }
    }

    /**
     * Finds this device in the list by sDeviceId, and also by sDeviceType when that is known, and
     * sets the registered number's country ISO from its phone number. With no match, the phone
     * number stays null and is still passed on.
     */
    static void setRegisterPhoneNumberIso(DevInfoEntity devInfoEntity) {
        if (devInfoEntity == null) {
            HwLogUtil.e(LOG_TAG, "setRegisterPhoneNumberIso: devInfoEntity is null, return.");
            return;
        }
        HwLogUtil.i(LOG_TAG, "setRegisterPhoneNumberIso");
        List<DeviceEntity> devices = devInfoEntity.getDeviceList();
        if (devices == null || devices.size() == 0) {
            return;
        }

        String phoneNumber = null;
        for (DeviceEntity device : devices) {
            if (sDeviceId == null || !sDeviceId.equals(device.getDeviceId())) {
                continue;
            }

            if (sDeviceType != DeviceTypeEnum.UNKNOWN.value()
                    && device.getDeviceType() != sDeviceType) {
                continue;
            }
            phoneNumber = device.getPhoneNumber();
            break;
        }

        PhoneNumberUtils.setRegisterNumberCountryIso(PhoneNumberUtils.getCountryIsoFromNumber(phoneNumber));
    }

    /**
     * Stores the profile of this device's entry as the cached complex profile. The first entry
     * with the same id and an accepted type is used.
     */
    static void setCfgCacheProfile(DevInfoEntity devInfoEntity) {
        List<DeviceEntity> devices = devInfoEntity.getDeviceList();
        if (devices == null || devices.size() == 0) {
            return;
        }

        for (DeviceEntity device : devices) {
            if (device.getDeviceId() == null || !device.getDeviceId().equals(sDeviceId)) {
                continue;
            }

            if (sDeviceType == DeviceTypeEnum.UNKNOWN.value() || device.getDeviceType() == sDeviceType) {
                setCfgCacheProfile(device.getProfileStr());
                break;
            }
        }
    }

    /**
     * Writes the profile to config group 15 item 3, which getComplexProfileFromCache reads, and
     * also to preferences.
     */
    static void setCfgCacheProfile(String profileStr) {
        HwLogUtil.i(LOG_TAG, "setCfgCacheProfile");
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 15);
        uspCfg.setString(3, profileStr);
        SharedPreferencesUtils.saveProfile(HwCaasEngine.getContext(), profileStr);
    }

    /**
     * parse the response of a voip request
     *
     * @param requestId  request id
     * @param statusCode http status code
     * @param response   response json string
     * @return parsed response, or null on error
     */
    public static ParsedResponse parseResponse(int requestId, int statusCode, Object response) {
        // Only the instance check holds the class lock; parsing runs outside it.
        synchronized (HwVoipManager.class) {
            if (sInstance == null) {
                Log.w(LOG_TAG, "HwVoipManager not init");
                return null;
            }
        }
        HwLogUtil.d(LOG_TAG, String.format(Locale.ROOT, "parseResponse - requestId: %d, statusCode: %d",
                requestId, statusCode));
        if (!(response instanceof String)) {
            HwLogUtil.e(LOG_TAG, "parseResponse response is not a string");
            return null;
        }
        ParsedResponse parsedResponse = GsonUtils.parseObject((String) response, ParsedResponse.class);
        if (parsedResponse == null) {
            HwLogUtil.e(LOG_TAG, "parseResponse result is null");
            return null;
        }
        // A missing or non-numeric status stays HTTP_REQUEST_FAIL (202), so it never counts as
        // success. Example: status "20000" parses to 20000 and, with data present, leads to typed
        // parsing; status "abc" becomes 202.
        int numericStatusCode = HTTP_REQUEST_FAIL;
        String statusCodeStr = parsedResponse.getStatusCode();
        try {
            numericStatusCode = Integer.valueOf(statusCodeStr);
        } catch (NumberFormatException e) {
            HwLogUtil.e(LOG_TAG, "parseResponse code is not number format " + statusCodeStr);
        }
        parsedResponse.setNumbericStatusCode(numericStatusCode);
        if (numericStatusCode == HTTP_REQUEST_SUCESS && parsedResponse.getJsonData() != null) {
            // handleRequestId fills the result into this same object, so its return value is not
            // needed.
            handleRequestId(requestId, parsedResponse);
        } else {
            HwLogUtil.i(LOG_TAG, "parseResponse: voip operation[" + requestId + "] failed statusCode = "
                    + statusCodeStr);
        }
        return parsedResponse;
    }

    /**
     * Maps a request id to the entity class of its data. Replies holding a list use a key
     * (accountList or rcsCapabilityList) and are parsed as arrays. The profile picture reply is
     * parsed as a top-level array, and the other mapped ids as one object. Unmapped ids leave the
     * result unset.
     */
    private static ParsedResponse handleRequestId(int requestId, ParsedResponse response) {
        switch (requestId) {
            case REQUEST_GET_OWN_VOIP:
                return parseEntity(null, VoIPInfoEntity.class, response);
            case REQUEST_GET_REMOTE_DEV_INFO:
                return parseEntity(ACCOUNT_LIST, RemoteDevInfoEntity.class, response);
            case REQUEST_GET_REMOTE_CAPA:
                return parseEntity(null, RemoteDevCapaEntity.class, response);
            case REQUEST_GET_OWN_DEVICES:
                return parseEntity(null, DevInfoEntity.class, response);
            case REQUEST_MIGRATE_OWN_VOIP:
                return parseEntity(null, NewVoIPInfoEntity.class, response);
            case REQUEST_GET_PROFILE_PIC:
                return parseEntity(ProfilePictureEntity.class, response);
            case REQUEST_GET_REGION_URL:
                return parseEntity(null, RegionUrlEntity.class, response);
            case REQUEST_GET_RCS_COMTOKEN:
                return parseEntity(null, RcsComTokenEntity.class, response);
            case REQUEST_RCS_REGISTRATION:
                return parseEntity(null, RcsRegistrationEntity.class, response);
            case REQUEST_GET_RCS_PROFILE_QUERY:
                return parseEntity(null, RcsProfileQueryEntity.class, response);
            case REQUEST_GET_RCS_REMOTE_CAPABILITY_QUERY:
                return parseEntity("rcsCapabilityList", RcsRemoteCapabilityEntity.class, response);
            case REQUEST_GET_CAPASET_INFO:
                return parseEntity(null, CloudCapabilityEntity.class, response);
            case REQUEST_GET_REMOTE_DEV_INFO_V3:
                return parseEntity(ACCOUNT_LIST, RemoteDevInfoEntityV3.class, response);
            case REQUEST_GET_THIRD_PARTY_CALL_INDEX:
                return parseEntity(null, ThirdPartyCallIndexEntity.class, response);
            case REQUEST_GET_CONFIG_SET_INFO:
                return parseEntity(null, ConfigSetEntity.class, response);
            case REQUEST_RCS_GET_CHALLENGE:
                return parseEntity(null, RcsGetChallengeEntity.class, response);
            case REQUEST_GET_SUPPORT_AREAS_LIST:
                return parseEntity(null, SupportAreasEntity.class, response);
            case REQUEST_COFNIG_QUERY:
                return parseEntity(null, ConfigQueryRspEntity.class, response);
            case REQUEST_COMINFO_QUERY:
                return parseEntity(null, ComInfoQueryRspEntity.class, response);
            case REQUEST_QUERY_INTER_WORKING_SWITCH:
                return parseEntity(null, InterWorkingSwitchEntity.class, response);
            case REQUEST_QUERY_CALL_LOG_SWITCH:
                return parseEntity(null, CallLogSwitchEntity.class, response);
            default:
                return response;
        }
    }

    /**
     * The data is turned back into JSON text and then parsed into the target class: as a whole,
     * or, when a list key is given, as the array under that key. Example: key accountList with
     * data {"accountList":[...]} gives a List of the class.
     */
    private static ParsedResponse parseEntity(String listKey, Class clazz, ParsedResponse response) {
        String jsonData = GsonUtils.parseJsonString(response.getJsonData());
        if (listKey == null || listKey.isEmpty()) {
            response.setResponseResult(GsonUtils.parseObject(jsonData, clazz));
        }
        JsonObject jsonObject = GsonUtils.parseObject(jsonData);
        if (jsonObject != null && jsonObject.get(listKey) != null) {
            String listStr = jsonObject.get(listKey).toString();
            if (listStr != null) {
                response.setResponseResult(GsonUtils.parseArray(listStr, clazz));
            }
        }
        return response;
    }

    /**
     * Parses the whole data as an array of the class; only the profile picture reply uses it.
     */
    private static ParsedResponse parseEntity(Class clazz, ParsedResponse response) {
        String jsonData = GsonUtils.parseJsonString(response.getJsonData());
        if (jsonData != null) {
            response.setResponseResult(GsonUtils.parseArray(jsonData, clazz));
        }
        return response;
    }

    /**
     * Overload that sends scenario id 0.
     */
    private UspMessage createMsg(int cookie, int msgType, String accessToken) {
        return createMsg(cookie, msgType, accessToken, 0);
    }

    /**
     * The expiry is stored in milliseconds and compared with the current time. Zero, or a time
     * already past, makes createMsg ignore the stored com token. Example: expiry 5000 at time 4000
     * leaves 1000 ms, so the token is used.
     */
    private boolean canUseComToken() {
        long expiry = SharedPreferencesUtils.getComTokenExpiry(HwCaasEngine.getContext());
        long timeMs = Calendar.getInstance().getTimeInMillis();
        long expired = expiry - timeMs;
        if (expired <= 0) {
            HwLogUtil.w(LOG_TAG, "can't use ComToken. expiry: " + expired, true);
            return false;
        }
        return true;
    }

    private UspMessage createMsg(int cookie, int msgType, String accessToken, int scenarioId) {
        // use com-token first, then access token
        String comToken = null;
        // The stored token is decrypted only while it has not expired; an empty decrypt result
        // counts as no token.
        if (canUseComToken()) {
            comToken = SharedPreferencesUtils.getComToken(HwCaasEngine.getContext());
            comToken = CaasSecurityManager.decrypt(comToken);
        }

        // Fails only when neither token is present. The log names the message type and scenario,
        // and the caller frees the cookie.
        if (TextUtils.isEmpty(accessToken) && TextUtils.isEmpty(comToken)) {
            StringBuilder builder = new StringBuilder(64);
            builder.append("createMsg get error, msgtype = ");
            builder.append(msgType);
            builder.append(" scenarioId = ");
            builder.append(scenarioId);
            if (TextUtils.isEmpty(accessToken)) {
                builder.append(" no accessToken");
            }
            if (TextUtils.isEmpty(comToken)) {
                builder.append(" no comToken");
            }
            HwLogUtil.e(LOG_TAG, builder.toString());
            return null;
        }

        int instanceId = HwCaasEngine.getInitialInstanceId();
        // objAlloc receives the cookie; callers then register callback and fault data under that
        // same cookie.
        int uobjId = UspHiAct.objAlloc(instanceId, cookie);
        if (uobjId == INVALID_UOBJ_ID) {
            return null;
        }

        UspMessage uspMessage = new UspMessage(instanceId, 150, 0, uobjId, msgType);

        // Exactly one token field is sent: the com token in field 25 when present, else the access
        // token in field 5. Example: a valid com token plus a non-empty access token sends only
        // the com token.
        if (!TextUtils.isEmpty(comToken)) {
            uspMessage.addString(25, comToken);
        } else {
            uspMessage.addString(5, accessToken);
        }
        // The scenario id goes as decimal text in field 40, for example "1" for the
        // activate-device scenario.
        uspMessage.addString(40, String.valueOf(scenarioId));
        return uspMessage;
    }

    /**
     * Narrows the client capability in place to what the cloud also supports by AND-ing six flags,
     * and returns the same object. Example: client audio true with cloud audio false sets audio
     * false on the client profile; other fields are untouched. Returns null and changes nothing if
     * either input is null.
     */
    private ProfileEntity compareClientCapWithCloudCap(ProfileEntity clientCap,
                                                       CloudProfileEntity cloudCap) {
        if (clientCap == null || cloudCap == null) {
            HwLogUtil.e(LOG_TAG, "compareClientCapWithCloudCap: clientCap or cloudCap is null");
            return null;
        }
        clientCap.setSupportAudio(clientCap.isSupportAudio() && cloudCap.isSupportAudio());
        clientCap.setSupportVideo(clientCap.isSupportVideo() && cloudCap.isSupportVideo());
        clientCap.setSupportSendMessage(clientCap.isSupportSendMessage() &&
                cloudCap.isSupportSendMessage());
        clientCap.setSupportRecvMessage(clientCap.isSupportRecvMessage() &&
                cloudCap.isSupportRecvMessage());
        clientCap.setSupportGroupMessage(clientCap.isSupportGroupMessage() &&
                cloudCap.isSupportGroupMessage());
        clientCap.setSupportMultiTerminalMessage(clientCap.isSupportMultiTerminalMessage() &&
                cloudCap.isSupportMultiTerminalMessage());

        return clientCap;
    }

    /**
     * Upload is needed when both profiles exist and differ by ProfileEntity.equals, or when the
     * first profile's key or version no longer matches native config. Callers pass a stored client
     * capability or cached complex profile as the second argument.
     */
    private boolean shouldModifyProfileToServer(ProfileEntity clientCap, ProfileEntity cloudCap) {
        if (clientCap != null && cloudCap != null && !clientCap.equals(cloudCap)) {
            return true;
        }
        if (ecdhKeyIsChanged(clientCap)) {
            HwLogUtil.i(LOG_TAG, "shouldModifyProfileToServer pubKey is not equals!");
            return true;
        }
        return false;
    }

    private long getCallServiceIncludeRtx(ProfileEntity profile) {
        long ability = profile.getSupportCallFeature();
        // setTrsRtxPolicy runs before the RTX ability is read. Since & binds tighter than |, the
        // result is (ability with bits 0x1018 cleared) | rtxAbility | 0x80 | 0x800. Example:
        // ability 0x1018 with RTX ability 0 gives 0 | 0x80 | 0x800 = 0x880.
        setTrsRtxPolicy();
        // clear bits 0x1018, then add the rtx abilities and the fixed call features
        return ability & ~0x1018L | RtxEngineManager.getInstance().getComplexRtxAbility() | 0x80L | 0x800L;
    }

    /**
     * set Trs Rtx Policy to rtc service
     */
    public void setTrsRtxPolicy() {
        // If the stored policy is empty, unparsable or an empty list, the RTX engine is not
        // called.
        HwLogUtil.i(LOG_TAG, "setTrsRtxPolicy");
        Context context = HwCaasEngine.getContext();
        if (context == null) {
            HwLogUtil.e(LOG_TAG, "setTrsRtxPolicy, context null.");
            return;
        }

        String rtxPolicyStr = SharedPreferencesUtils.getRtxPolicy(context);
        if (TextUtils.isEmpty(rtxPolicyStr)) {
            HwLogUtil.w(LOG_TAG, "setTrsRtxPolicy, the rtxPolicy is empty.");
            return;
        }
        List<RtxPolicyEntity> rtxPolicyEntities = GsonUtils.parseArray(rtxPolicyStr,
                RtxPolicyEntity.class);
        if (rtxPolicyEntities == null || rtxPolicyEntities.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "setTrsRtxPolicy, the entity list is empty.");
            return;
        }
        RtxEngineManager.getInstance().setTrsRtxPolicy(rtxPolicyEntities);
    }

    /**
     * callback for ecdh keychain contact
     */
    public interface IVoipEventListener {
        /**
         * notify caller that contact should update keychain
         */
        void onUserEcdhInfoLost();

        /**
         * notify caller that Token had been updated
         */
        default void onComTokenUpdated() {
        }
    }

    /**
     * result callback for updating ecdh encrypt information
     */
    public interface ResultCallback {
        /**
         * called when the update failed
         *
         * @param code    error code
         * @param message error message
         */
        void onFail(int code, String message);

        /**
         * called when the update succeeded
         */
        void onSuccess();
    }

    /**
     * Finishes getComplexCapability when no complex profile was cached. It finds the requesting
     * device in the own-device list by id and type, and passes that entry's server profile object
     * to the wrapped callback with the original HTTP code. The profile is not narrowed or cached
     * here.
     */
    private class GetOwnDevicesResponseCallback implements IResponseCallback {
        private GetCapabiltyEntity request;
        private IResponseCallback callback;

        GetOwnDevicesResponseCallback(GetCapabiltyEntity request,
                                       IResponseCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void onRequestSuccess(int code, Object response) {
            ParsedResponse parsedResponse = parseResponse(REQUEST_GET_OWN_DEVICES,
                    code, response);
            if (parsedResponse == null) {
                HwLogUtil.e(LOG_TAG, "getOwnDevices fail, parseResponse is null");
                buildHttpFailResponseAndCallback("getOwnDevice success, but parseResponse is null.",
                        callback);
                return;
            }
            Object ret = parsedResponse.getResponseResult();
            if (!(ret instanceof DevInfoEntity)) {
                HwLogUtil.e(LOG_TAG, "getOwnDevices fail, DevInfoEntity is wrong");
                buildHttpFailResponseAndCallback("getOwnDevice success, but ResponseResult is wrong.",
                        callback);
                return;
            }

            DevInfoEntity devInfoEntity = (DevInfoEntity) ret;
            List<DeviceEntity> devices = devInfoEntity.getDeviceList();
            if (devices == null || devices.size() == 0) {
                HwLogUtil.e(LOG_TAG, "getOwnDevices fail, deviceList is empty");
                buildHttpFailResponseAndCallback("getOwnDevice success, but deviceList is empty.",
                        callback);
                return;
            }
            for (DeviceEntity entity : devices) {
                if (request.getDeviceId().equals(entity.getDeviceId()) &&
                        request.getDeviceType() == entity.getDeviceType()) {
                    ProfileEntity profile = entity.getProfile();
                    // The matched profile object itself, not JSON, is passed as the response.
                    callback.onRequestSuccess(code, profile);
                    return;
                }
            }

            HwLogUtil.e(LOG_TAG, "getOwnDevices fail, device not matched.");
            buildHttpFailResponseAndCallback("getOwnDevice success, but device not matched.",
                    callback);
        }

        @Override
        public void onRequestFailure(int code, Object response) {
            HwLogUtil.e(LOG_TAG, "getOwnDevices onRequestFailure, status code:" + code);
            // Used without a null check; getComplexCapability rejects a null callback before
            // creating this object.
            callback.onRequestFailure(code, response);
        }
    }

    /**
     * Reads the profile JSON that setCfgCacheProfile stored in config group 15 item 3. Empty text
     * means no cache, and JSON that does not parse also gives null.
     */
    private ProfileEntity getComplexProfileFromCache() {
        HwLogUtil.i(LOG_TAG, "getComplexProfileFromCache..");
        String profileStr = UspCfg.getString(UspSys.getInitialInstanceId(), 15, 3);
        if (TextUtils.isEmpty(profileStr)) {
            return null;
        }
        return GsonUtils.parseObject(profileStr, ProfileEntity.class);
    }

    /**
     * Shared path for requests whose whole body is the entity's JSON: serialise it, then send with
     * no business type. Returns FAIL when serialisation gives null.
     */
    private int requestByJSONBody(String accessToken, Object info,
                                  IResponseCallback callback, int msgType, int operation) {
        String requestPara = GsonUtils.parseJsonString(info);
        if (requestPara == null) {
            return FAIL;
        }
        return requestByJSONBodyInternal(accessToken, requestPara, callback, msgType,
                operation, null);
    }

    /**
     * Reserves a cookie, builds the message through createMsg, puts the body in field 3 and any
     * business type in field 39, then registers callback and fault event under the cookie before
     * sending. msgType selects the message; operation is only passed to addFaultEvent. Example:
     * getOwnDevices passes 7 and 7.
     */
    private int requestByJSONBodyInternal(String accessToken, String requestPara,
                                  IResponseCallback callback, int msgType, int operation,
                                  String bizType) {
        int cookie = CaasCookieManager.next();
        UspMessage uspMessage = createMsg(cookie, msgType, accessToken);
        if (uspMessage == null) {
            CaasCookieManager.freeCookie(cookie);
            return FAIL;
        }
        uspMessage.addString(3, requestPara);
        if (bizType != null) {
            uspMessage.addString(39, bizType);
        }
        RestfulRspCallback.addCallback(cookie, callback);
        RestfulRspCallback.addFaultEvent(cookie, 150, operation);
        return uspMessage.send();
    }

    /**
     * RCS counterpart of requestByJSONBodyInternal, with the same body field and registration, but
     * built with createRcsMsg, so it needs the RCS com token and adds no business type.
     */
    private int requestRcsByJSONBody(Object info, IResponseCallback callback, int msgType, int operation) {
        String requestPara = GsonUtils.parseJsonString(info);
        if (requestPara == null) {
            return FAIL;
        }
        int cookie = CaasCookieManager.next();
        UspMessage uspMessage = createRcsMsg(cookie, msgType);
        if (uspMessage == null) {
            CaasCookieManager.freeCookie(cookie);
            return FAIL;
        }
        uspMessage.addString(3, requestPara);
        RestfulRspCallback.addCallback(cookie, callback);
        RestfulRspCallback.addFaultEvent(cookie, 150, operation);
        return uspMessage.send();
    }

    /**
     * Needs an unexpired RCS com token that decrypts to non-empty text. Without one it returns
     * null; there is no fallback to an access token.
     */
    private UspMessage createRcsMsg(int cookie, int msgType) {
        HwLogUtil.i(LOG_TAG, "createRcsMsg start:");
        String comToken = null;
        if (canUseRcsComToken()) {
            comToken = SharedPreferencesUtils.getRcsComToken(HwCaasEngine.getContext());
            comToken = CaasSecurityManager.decrypt(comToken);
        }

        if (TextUtils.isEmpty(comToken)) {
            HwLogUtil.e(LOG_TAG, "createRcsMsg: comToken is null, return error.");
            return null;
        }

        int instanceId = HwCaasEngine.getInitialInstanceId();
        int uobjId = UspHiAct.objAlloc(instanceId, cookie);
        if (uobjId == INVALID_UOBJ_ID) {
            return null;
        }

        UspMessage uspMessage = new UspMessage(instanceId, 150, 0, uobjId, msgType);

        if (!TextUtils.isEmpty(comToken)) {
            uspMessage.addString(25, comToken);
        }

        HwLogUtil.i(LOG_TAG, "createRcsMsg End:");
        return uspMessage;
    }

    /**
     * Same millisecond expiry rule as canUseComToken, applied to the RCS token's stored expiry.
     * The zero expiry set by clearRcsComToken always fails it.
     */
    private boolean canUseRcsComToken() {
        long expiry = SharedPreferencesUtils.getRcsComTokenExpiry(HwCaasEngine.getContext());
        long timeMs = Calendar.getInstance().getTimeInMillis();
        long expired = expiry - timeMs;
        if (expired <= 0) {
            HwLogUtil.w(LOG_TAG, "can't use rcsComToken. expiry: " + expired, true);
            return false;
        }
        return true;
    }

    /**
     * update the emergency call support area list from server
     *
     * @return 0: success, others : failed
     */
    public int updateEmergencyCallCfg() {
        // Builds the support-area query from config (account id, device type) and sDeviceId with
        // no geocode filter. It is sent with a null access token, so a usable com token is needed.
        GetSupportAreasListEntity entity = new GetSupportAreasListEntity();
        String accountId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 1);
        int deviceType = UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 12);
        entity.setAccountId(accountId);
        entity.setDeviceId(sDeviceId);
        entity.setDeviceType(deviceType);
        entity.setGeoCodeList(null);

        IResponseCallback supportAreasCallback = new IResponseCallback() {
            @Override
            public void onRequestSuccess(int code, Object response) {
                HwLogUtil.i(LOG_TAG, "getSupportAreasList onRequestSuccess, statusCode:" + code);
                // Three checks must pass before saving: HTTP 200, a success status in the body,
                // and a SupportAreasEntity result. Any failure leaves the stored list unchanged.
                // The saved JSON array is what isEmergencyHicallSupportArea parses into
                // GeoCodeEntity entries.
                if (code != RESPONSE_OK) {
                    return;
                }
                ParsedResponse parseEntity = parseResponse(REQUEST_GET_SUPPORT_AREAS_LIST, code,
                        response);
                if (parseEntity == null) {
                    HwLogUtil.e(LOG_TAG, "getSupportAreasList, response is null.");
                    return;
                }

                if (parseEntity.getNumbericStatusCode() != HTTP_REQUEST_SUCESS) {
                    HwLogUtil.e(LOG_TAG, "getSupportAreasList fail, msg = " + parseEntity.getMessage() + " , status code: " + parseEntity.getStatusCode());
                    return;
                }

                Object resultEntity = parseEntity.getResponseResult();
                if (!(resultEntity instanceof SupportAreasEntity)) {
                    HwLogUtil.e(LOG_TAG, "getSupportAreasList parseResponse type error");
                    return;
                }

                SupportAreasEntity gcodeListEntity = (SupportAreasEntity) resultEntity;
                String gcodeList = GsonUtils.parseJsonString(gcodeListEntity.getGeoCodeList());
                SharedPreferencesUtils.saveEmergencyCallCfg(HwCaasEngine.getContext(), gcodeList);
            }

            @Override
            public void onRequestFailure(int code, Object response) {
                HwLogUtil.e(LOG_TAG, "getSupportAreasList Failure! statusCode: " + code);
            }
        };
        return getSupportAreasList(null, entity, supportAreasCallback);
    }

    /**
     * send a user common request
     *
     * @param accessToken user rtc token
     * @param bizType     business type
     * @param reqContent  request json content
     * @param url         request description used for logging
     * @param callback    request callback
     * @return 0: success, others : failed
     */
    public int userCommonRequest(String accessToken, String bizType, String reqContent, String url,
                                 IResponseCallback callback) {
        // The content is sent as given, with no serialisation or JSON check, and the business type
        // goes in field 39. url is only logged.
        if (TextUtils.isEmpty(bizType) || TextUtils.isEmpty(reqContent)) {
            HwLogUtil.e(LOG_TAG, "userCommonRequest input err");
            return FAIL;
        }
        HwLogUtil.i(LOG_TAG, "userCommonRequest: " + url);
        return requestByJSONBodyInternal(accessToken, reqContent, callback, 48, 105, bizType);
    }
}
