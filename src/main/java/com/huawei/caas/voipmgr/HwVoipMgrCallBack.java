/*
 * Receives USP response messages for VoIP management requests, logs and reports their codes, then
 * routes each message by its message code to handlers that parse the JSON body and store tokens,
 * phone numbers, account profile and server settings in SharedPreferences and UspCfg objects. Most
 * handlers share one gate: a state code that is neither successful nor zero, a nonzero response
 * code, or an oversized body ends the handler before parsing. Bodies are parsed as a
 * ParsedResponse envelope whose JSON data is then parsed into a specific entity. After the
 * handlers run, onRecvMsg returns the result of RestfulRspCallback.doCallback, which gets the body
 * except for codes 13, 16 and a successful 22, where null is passed instead.
 */
package com.huawei.caas.voipmgr;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.RestfulRspCallback;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.voipmgr.common.CapabilitySetSwitch;
import com.huawei.caas.voipmgr.common.ComTokenEntity;
import com.huawei.caas.voipmgr.common.ConfigSetEntity;
import com.huawei.caas.voipmgr.common.DevInfoEntity;
import com.huawei.caas.voipmgr.common.DeviceEntity;
import com.huawei.caas.voipmgr.common.RcsComTokenEntity;
import com.huawei.caas.voipmgr.common.RtnTokenEntity;
import com.huawei.caas.voipmgr.common.RtxKeepAliveTimeEntity;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Registered with the USP layer as a UspSysCb, so responses arrive through onRecvMsg; the class
 * holds no instance state, and apart from onRecvMsg, onGetConfigInfo and parseCallKeepAliveTime,
 * every method is static.
 */
public class HwVoipMgrCallBack implements UspSysCb {
    private static final String LOG_TAG = "HwVoipMgrCallBack";

    /**
     * Multiplier that turns the server's token lifetime in seconds into milliseconds before it is
     * added to the current time.
     */
    private static final long ONE_SECOND_INMILLIS = 1000;

    /**
     * Subtracted from each computed com token expiry, so the stored expiry comes one hour early; a
     * 7200 s lifetime is stored as now plus 3,600,000 ms.
     */
    private static final long EXPIRE_ADVANCE_TIME = 3600000L; // 1 hour

    @Override
    public int onRecvMsg(UspMessage msg) {
        if (msg == null) {
            HwLogUtil.e(LOG_TAG, "received message is null");
            return 1;
        }

        // Field reads with defaults: the response code falls back to -1 and the state code to 0
        // when absent; string 2 is used only for fault reporting and string 3 is the JSON body.
        int rspCode = msg.getUint(1, -1);
        String reToneId = msg.getString(2);
        int stateCode = msg.getUint(0, 0);
        String respBody = msg.getString(3);
        // The destination resource id is passed to RestfulRspCallback as the type and also serves
        // as the slot id for onSavePhoneNumber and updateCfgProfile.
        int type = msg.getDstResId();
        int msgCode = msg.getMsg();
        HwLogUtil.i(LOG_TAG, "recMsg[" + msgCode + "] rspCode :" + rspCode + ", stateCode :" + stateCode);
        // Both calls run for every message, before any code-specific handler and whatever the
        // outcome.
        RestfulRspCallback.processResponseCode(type, msg.getSrcPid(), msgCode, rspCode, stateCode);
        RestfulRspCallback.processReportFault(type, rspCode, stateCode, reToneId, respBody);
        // token responses are passed on without their body
        if (msgCode == 13) {
            onGetComToken(rspCode, stateCode, respBody);
            return RestfulRspCallback.doCallback(type, rspCode, stateCode, null);
        } else if (msgCode == 16) {
            onGetRtnToken(rspCode, stateCode, respBody);
            return RestfulRspCallback.doCallback(type, rspCode, stateCode, null);
        } else if (msgCode == 22) {
            // On a failed state code the RCS token is not parsed, and the body falls through to
            // the callback below; only the success path hides the body.
            if (!RestfulRspCallback.isSuccessful(stateCode) && stateCode != 0) {
                HwLogUtil.e(LOG_TAG, "onGetRcsComToken failure, errorCode:" + stateCode);
            } else {
                onGetRcsComToken(rspCode, stateCode, respBody);
                return RestfulRspCallback.doCallback(type, rspCode, stateCode, null);
            }
            return RestfulRspCallback.doCallback(type, rspCode, stateCode, respBody);
        } else if (msgCode == 7) {
            onGetAccountInfo(rspCode, stateCode, respBody);
        }

        // For codes 3 and 0 the phone number handler runs before the profile update, and code 0
        // additionally calls onRegisterCallback after both.
        if (msgCode == 3 || msgCode == 0) {
            onSavePhoneNumber(type, rspCode, stateCode, respBody);
        }
        if (msgCode == 34) {
            onGetConfigInfo(rspCode, stateCode, respBody);
        }
        if (msgCode == 3 || msgCode == 0) {
            updateCfgProfile(type, rspCode, stateCode, respBody);
        }
        if (msgCode == 0) {
            onRegisterCallback(rspCode, stateCode, respBody);
        }
        return RestfulRspCallback.doCallback(type, rspCode, stateCode, respBody);
    }

    /**
     * Shared gate for the two token handlers; a state code of 0 passes even if isSuccessful
     * rejects it, so state 0, response code 0 and a short body return true.
     */
    private static boolean isGetTokenRspSuccessful(int rspCode, int errorCode, String respbody) {
        if (!RestfulRspCallback.isSuccessful(errorCode) && errorCode != 0) {
            HwLogUtil.e(LOG_TAG, "checkGetTokenRsp failure, errorCode:" + errorCode);
            return false;
        }
        if (rspCode != 0) {
            HwLogUtil.e(LOG_TAG, "checkGetTokenRsp failure, rspCode:" + rspCode);
            return false;
        }
        if (RestfulRspCallback.isTooManyChar(respbody)) {
            HwLogUtil.w(LOG_TAG, "checkGetTokenRsp - response data exceed max");
            return false;
        }
        return true;
    }

    /**
     * Parses the com token reply and stores the com token, then the app id and RTN token carried
     * in the same entity; a null comTokenExpires stops everything, so none of those values are
     * stored.
     */
    private static void onGetComToken(int rspCode, int errorCode, String respbody) {
        HwLogUtil.i(LOG_TAG, "onGetComToken");
        if (!isGetTokenRspSuccessful(rspCode, errorCode, respbody)) {
            HwLogUtil.e(LOG_TAG, "onGetComToken failed");
            return;
        }
        ParsedResponse parsedResponse = GsonUtils.parseObject(respbody,
            ParsedResponse.class);
        if (parsedResponse == null) {
            HwLogUtil.e(LOG_TAG, "onGetComToken - response is null.");
            return;
        }
        String data = GsonUtils.parseJsonString(parsedResponse.getJsonData());
        ComTokenEntity comTokenEntity = GsonUtils.parseObject(data, ComTokenEntity.class);
        if (comTokenEntity == null) {
            HwLogUtil.e(LOG_TAG, "onGetComToken - comTokenEntity is null");
            return;
        }
        if (comTokenEntity.getComTokenExpires() == null) {
            HwLogUtil.e(LOG_TAG, "onGetComToken - comTokenExpires is null");
            return;
        }
        // The com token is saved first, then the RTN values, each of which saveAppIdAndRtnToken
        // skips on its own when empty.
        saveComToken(comTokenEntity.getComToken(), comTokenEntity.getComTokenExpires());
        saveAppIdAndRtnToken(comTokenEntity.getRtnAppKey(), comTokenEntity.getRtnToken(),
            comTokenEntity.getRtnTokenExpires());
        // Runs only after both saves, followed by resetting the skip-RSA-key flag to 0.
        HwVoipManager.getInstance().notifyComTokenUpdated();
        SharedPreferencesUtils.setSkipRsaGenerateKey(HwCaasEngine.getContext(), 0);
    }

    /**
     * Stricter than the other handlers: the state code must pass isSuccessful (0 is not accepted
     * on its own) and the body must report business success before the skip-RSA-key flag is reset
     * to 0.
     */
    private static void onRegisterCallback(int rspCode, int errorCode, String respbody) {
        if (rspCode == 0 && RestfulRspCallback.isSuccessful(errorCode)
            && !RestfulRspCallback.isTooManyChar(respbody)
            && RestfulRspCallback.isBussinessSuccessful(respbody)) {
            HwLogUtil.i(LOG_TAG, "onRegister success");
            SharedPreferencesUtils.setSkipRsaGenerateKey(HwCaasEngine.getContext(), 0);
        }
    }


    // 保存本地手机号
    private static boolean onSaveLocalInfo(List<DeviceEntity> deviceLists) {
        if (deviceLists == null || deviceLists.size() <= 0) {
            HwLogUtil.d(LOG_TAG, "onSaveLocalInfo deviceLists is null or size is 0");
            return false;
        }

        String deviceIdPrefix = SharedPreferencesUtils.getShortDeviceId(HwCaasEngine.getContext());
        for (DeviceEntity entity : deviceLists) {
            // A null entity becomes an empty id and is skipped, and ids shorter than ten
            // characters are skipped so substring(0, 10) stays in range.
            String deviceId = (entity == null) ? "" : entity.getDeviceId();
            if (TextUtils.isEmpty(deviceId) || deviceId.length() < 10) {
                continue;
            }
            if (TextUtils.equals(deviceIdPrefix, deviceId.substring(0, 10))
                && entity != null && !TextUtils.isEmpty(entity.getPhoneNumber())) {
                boolean multiTerminalSameVibration = entity.getPolicy().isSameVibration();
                SharedPreferencesUtils.saveLocalSameVibration(HwCaasEngine.getContext(), multiTerminalSameVibration);
                SharedPreferencesUtils.savePhoneNumber(HwCaasEngine.getContext(), entity.getPhoneNumber());
                return true;
            }
        }
        // Fallback pass, reached only when no device matched the short device id with a phone
        // number.
        for (DeviceEntity entity : deviceLists) {
            if (entity != null && entity.getDeviceType() == DeviceTypeEnum.HANDSET_APP.value()) {
                SharedPreferencesUtils.savePhoneNumber(HwCaasEngine.getContext(), entity.getPhoneNumber());
                return true;
            }
        }
        HwLogUtil.w(LOG_TAG, "onSaveLocalInfo not match device");
        return false;
    }

    /**
     * Every failure path calls loadEcdhKeyInfo, and only a status code of "20000" leads to
     * saveEcdhInfo.
     */
    private static void onSavePhoneNumber(int slotId, int rspCode, int errorCode, String respbody) {
        HwLogUtil.i(LOG_TAG, "onSavePhoneNumber");
        if (!RestfulRspCallback.isSuccessful(errorCode) && errorCode != 0) {
            HwLogUtil.e(LOG_TAG, "onSavePhoneNumber failure, errorCode:" + errorCode);
            HwVoipManager.loadEcdhKeyInfo();
            return;
        }
        if (rspCode != 0) {
            HwLogUtil.e(LOG_TAG, "onSavePhoneNumber failure, rspCode:" + rspCode);
            HwVoipManager.loadEcdhKeyInfo();
            return;
        }
        if (RestfulRspCallback.isTooManyChar(respbody)) {
            HwLogUtil.w(LOG_TAG, "onSavePhoneNumber - response data exceed max");
            HwVoipManager.loadEcdhKeyInfo();
            return;
        }
        ParsedResponse parsedResponse = GsonUtils.parseObject(respbody, ParsedResponse.class);
        if (parsedResponse == null) {
            HwLogUtil.e(LOG_TAG, "onSavePhoneNumber - response is null.");
            HwVoipManager.loadEcdhKeyInfo();
            return;
        }
        // The registered number is stored as soon as the envelope parses, before and whatever the
        // status code check decides.
        String regPhoneNumber = RestfulRspCallback.getPhoneNumber(slotId);
        if (!TextUtils.isEmpty(regPhoneNumber)) {
            SharedPreferencesUtils.savePhoneNumber(HwCaasEngine.getContext(), regPhoneNumber);
        }
        if (!"20000".equals(parsedResponse.getStatusCode())) {
            HwLogUtil.e(LOG_TAG, "response statuscode failed.");
            HwVoipManager.loadEcdhKeyInfo();
            return;
        }
        HwVoipManager.saveEcdhInfo();
    }

    /**
     * On success the parsed device info goes to the manager in this order: phone number ISO,
     * cached profile, then the local phone number from its device list.
     */
    private static void onGetAccountInfo(int rspCode, int errorCode, String respbody) {
        HwLogUtil.i(LOG_TAG, "onGetAccountInfo");
        if (!RestfulRspCallback.isSuccessful(errorCode) && errorCode != 0) {
            HwLogUtil.e(LOG_TAG, "onGetAccountInfo failure, errorCode:" + errorCode);
            return;
        }
        if (rspCode != 0) {
            HwLogUtil.e(LOG_TAG, "onGetAccountInfo failure, rspCode:" + rspCode);
            return;
        }
        if (RestfulRspCallback.isTooManyChar(respbody)) {
            HwLogUtil.w(LOG_TAG, "onGetAccountInfo - response data exceed max");
            return;
        }
        ParsedResponse parsedResponse = GsonUtils.parseObject(respbody, ParsedResponse.class);
        if (parsedResponse == null) {
            HwLogUtil.e(LOG_TAG, "onGetAccountInfo - response is null.");
            return;
        }
        String data = GsonUtils.parseJsonString(parsedResponse.getJsonData());
        DevInfoEntity devInfoEntity = GsonUtils.parseObject(data, DevInfoEntity.class);
        if (devInfoEntity == null) {
            HwLogUtil.e(LOG_TAG, "onGetAccountInfo - devInfoEntity is null");
            return;
        }
        HwVoipManager.setRegisterPhoneNumberIso(devInfoEntity);
        HwVoipManager.setCfgCacheProfile(devInfoEntity);
        onSaveLocalInfo(devInfoEntity.getDeviceList());
    }

    /**
     * Repeats the state code check that onRecvMsg already made for code 22, then stores only the
     * RCS com token; a null expiry stops before saving.
     */
    private static void onGetRcsComToken(int rspCode, int errorCode, String respbody) {
        HwLogUtil.i(LOG_TAG, "onGetRcsComToken");
        if (!RestfulRspCallback.isSuccessful(errorCode) && errorCode != 0) {
            HwLogUtil.e(LOG_TAG, String.format(Locale.ROOT, "onGetRcsComToken failure, errorCode: %d", errorCode));
            return;
        }
        if (rspCode != 0) {
            HwLogUtil.e(LOG_TAG, String.format(Locale.ROOT, "onGetRcsComToken failure, rspCode: %d", rspCode));
            return;
        }
        if (RestfulRspCallback.isTooManyChar(respbody)) {
            HwLogUtil.w(LOG_TAG, "onGetRcsComToken - response data exceed max");
            return;
        }
        ParsedResponse parsedResponse = GsonUtils.parseObject(respbody, ParsedResponse.class);
        if (parsedResponse == null) {
            HwLogUtil.e(LOG_TAG, "onGetRcsComToken - response is null.");
            return;
        }
        String data = GsonUtils.parseJsonString(parsedResponse.getJsonData());
        RcsComTokenEntity comTokenEntity = GsonUtils.parseObject(data, RcsComTokenEntity.class);
        if (comTokenEntity == null) {
            HwLogUtil.e(LOG_TAG, "onGetRcsComToken - comTokenEntity is null");
            return;
        }
        if (comTokenEntity.getComTokenExpires() == null) {
            HwLogUtil.e(LOG_TAG, "onGetRcsComToken - comTokenExpires is null");
            return;
        }
        saveRcsComToken(comTokenEntity.getComToken(), comTokenEntity.getComTokenExpires());
    }

    /**
     * Same flow as the com token handler but stores only the app id, RTN token and its expiry.
     */
    private static void onGetRtnToken(int rspCode, int errorCode, String respbody) {
        HwLogUtil.i(LOG_TAG, "onGetRtnToken");
        if (!isGetTokenRspSuccessful(rspCode, errorCode, respbody)) {
            HwLogUtil.e(LOG_TAG, "onGetRtnToken failed");
            return;
        }
        ParsedResponse parsedResponse = GsonUtils.parseObject(respbody, ParsedResponse.class);
        if (parsedResponse == null) {
            HwLogUtil.e(LOG_TAG, "onGetRtnToken - response is null.");
            return;
        }
        String data = GsonUtils.parseJsonString(parsedResponse.getJsonData());
        RtnTokenEntity rtnTokenEntity = GsonUtils.parseObject(data, RtnTokenEntity.class);
        if (rtnTokenEntity == null) {
            HwLogUtil.e(LOG_TAG, "onGetRtnToken - RtnTokenEntity is null");
            return;
        }
        saveAppIdAndRtnToken(rtnTokenEntity.getRtnAppKey(), rtnTokenEntity.getRtnToken(),
            rtnTokenEntity.getRtnTokenExpires());
    }

    /**
     * Each of the three values is stored only when non-empty, so a reply with just a token leaves
     * the saved app id and expiry unchanged.
     */
    private static void saveAppIdAndRtnToken(String rtnAppKey, String rtnToken, String rtnTokenExpires) {
        if (!TextUtils.isEmpty(rtnAppKey)) {
            HwLogUtil.d(LOG_TAG, "onGetRtnToken : app id");
            SharedPreferencesUtils.saveAppId(HwCaasEngine.getContext(), rtnAppKey);
        }
        if (!TextUtils.isEmpty(rtnToken)) {
            HwLogUtil.d(LOG_TAG, "onGetRtnToken : rtn token");
            SharedPreferencesUtils.saveRtnToken(HwCaasEngine.getContext(), rtnToken);
        }
        if (!TextUtils.isEmpty(rtnTokenExpires)) {
            HwLogUtil.d(LOG_TAG, "onGetRtnToken : rtn token exp");
            // decoded form: "<expire time>,<seconds left>"
            byte[] decodedBytes = Base64.decode(rtnTokenExpires, Base64.NO_WRAP);
            String expString = new String(decodedBytes, StandardCharsets.UTF_8);
            // Without a comma neither expiry value is saved, though the app id and token above
            // already were.
            int delIndex = expString.indexOf(",");
            if (delIndex == -1) {
                HwLogUtil.e(LOG_TAG, "onGetRtnToken : resolve fail");
                return;
            }
            String expirsTt = expString.substring(0, delIndex);
            String endStr = expString.substring(delIndex + 1);
            long expTime = 0;
            long leftTime = 0;
            try {
                // If the first parse throws, both values stay 0; if only the second throws,
                // expTime keeps its value and leftTime stays 0; the values are saved either way.
                expTime = Long.parseLong(expirsTt);
                leftTime = Long.parseLong(endStr);
            } catch (NumberFormatException except) {
                HwLogUtil.e(LOG_TAG, "saveAppIdAndRtnToken NumberFormatException");
            }
            // Stored in seconds, unlike the com token expiries in milliseconds: now at 1,000,000 s
            // with 7200 s left gives 1,000,000 + 7200 - 3600 = 1,003,600.
            long tokenExp = (Calendar.getInstance().getTimeInMillis() / 1000) + leftTime -
                3600L;
            SharedPreferencesUtils.saveRtnTokenExp(HwCaasEngine.getContext(), tokenExp);
            // The expire time is saved exactly as parsed, without adjustment.
            SharedPreferencesUtils.saveRtnTokenExpTime(HwCaasEngine.getContext(), expTime);
        }
    }

    /**
     * Writes the RCS com token to config items 77 and 78 of USP config 16 and stores it encrypted
     * with an expiry in milliseconds; an empty token or a lifetime of zero or less stores nothing.
     */
    private static void saveRcsComToken(String comToken, long comTokenExpires) {
        HwLogUtil.e(LOG_TAG, "saveRcsComToken");
        if (TextUtils.isEmpty(comToken) || comTokenExpires <= 0) {
            HwLogUtil.e(LOG_TAG, "comtoken is invalid, return.");
            return;
        }
        UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        uspCfg.setString(77, comToken);
        uspCfg.setUint(78, (int)comTokenExpires);
        SharedPreferencesUtils.saveRcsComToken(HwCaasEngine.getContext(), CaasSecurityManager.encrypt(comToken));
        // With a lifetime of 86400 s the expiry is now + 86,400,000 - 3,600,000 = now + 82,800,000
        // ms.
        long tokenExp  = Calendar.getInstance().getTimeInMillis() + (comTokenExpires * ONE_SECOND_INMILLIS) -
            EXPIRE_ADVANCE_TIME;
        SharedPreferencesUtils.saveRcsComTokenExpiry(HwCaasEngine.getContext(), tokenExp);
    }

    /**
     * Same steps as saveRcsComToken, but using config items 28 and 29 and the plain com token
     * preference keys.
     */
    private static void saveComToken(String comToken, long comTokenExpires) {
        if (TextUtils.isEmpty(comToken) || comTokenExpires <= 0) {
            HwLogUtil.e(LOG_TAG, "comtoken is invalid, return.");
            return;
        }
        UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        uspCfg.setString(28, comToken);
        uspCfg.setUint(29, (int)comTokenExpires);
        SharedPreferencesUtils.saveComToken(HwCaasEngine.getContext(), CaasSecurityManager.encrypt(comToken));
        // 存储token过期的时间 提前1小时失效
        long tokenExp  = Calendar.getInstance().getTimeInMillis() + (comTokenExpires * ONE_SECOND_INMILLIS) -
            EXPIRE_ADVANCE_TIME;
        SharedPreferencesUtils.saveComTokenExpiry(HwCaasEngine.getContext(), tokenExp);
    }

    /**
     * removeProfile runs before the checks, so it is called on failure too; the profile it returns
     * is applied only when the response and business result succeed and the profile is non-empty.
     */
    private static void updateCfgProfile(int slotId, int rspCode, int errorCode, String respbody) {
        String profile = RestfulRspCallback.removeProfile(slotId);
        if (rspCode == 0 && RestfulRspCallback.isSuccessful(errorCode)
            && !RestfulRspCallback.isTooManyChar(respbody)
            && RestfulRspCallback.isBussinessSuccessful(respbody) && !TextUtils.isEmpty(profile)) {
            HwVoipManager.setCfgCacheProfile(profile);
            SharedPreferencesUtils.saveSdkAbility(HwCaasEngine.getContext());
            HwLogUtil.i(LOG_TAG, "update config profile");
        }
    }

    /**
     * On success stores six period and upload settings, then the HTTP connect timeout if present,
     * then the call keep-alive times.
     */
    private void onGetConfigInfo(int rspCode, int errorCode, String respbody) {
        if (!RestfulRspCallback.isSuccessful(errorCode) && errorCode != 0) {
            HwLogUtil.e(LOG_TAG, "onGetConfigInfo failure, errorCode:" + errorCode);
            return;
        }
        if (rspCode != 0) {
            HwLogUtil.e(LOG_TAG, "onGetConfigInfo failure, rspCode:" + rspCode);
            return;
        }
        if (RestfulRspCallback.isTooManyChar(respbody)) {
            HwLogUtil.w(LOG_TAG, "onGetConfigInfo - response data exceed max");
            return;
        }
        ParsedResponse parsedResponse = GsonUtils.parseObject(respbody, ParsedResponse.class);
        if (parsedResponse == null) {
            HwLogUtil.e(LOG_TAG, "onGetConfigInfo - response is null.");
            return;
        }
        String data = GsonUtils.parseJsonString(parsedResponse.getJsonData());
        ConfigSetEntity configEntity = GsonUtils.parseObject(data, ConfigSetEntity.class);
        if (configEntity == null) {
            HwLogUtil.e(LOG_TAG, "onGetConfigInfo - configEntity is null");
            return;
        }
        Context context = HwCaasEngine.getContext();
        SharedPreferencesUtils.saveCapabilityDiscoveryPeriod(context, configEntity.getCapabilityDiscoveryPeriod());
        SharedPreferencesUtils.saveQueryPeriodByRecentContacts(context, configEntity.getQueryPeriodByRecentContacts());
        SharedPreferencesUtils.saveQueryPeriodByContacts(context, configEntity.getQueryPeriodByContacts());
        SharedPreferencesUtils.saveSupportUploadAllContacts(context, configEntity.getSupportUploadAllContacts());
        SharedPreferencesUtils.saveNumberVerifyPeriod(context, configEntity.getNumberVerifyPeriod());
        SharedPreferencesUtils.saveOnlineStatusQueryPeriod(context, configEntity.getOnlineStatusQueryPeriod());

        // 解析HTTP超时时间
        CapabilitySetSwitch capabilitySetSwitch = GsonUtils.parseObject(configEntity.getCapabilitySetSwitch(),
            CapabilitySetSwitch.class);
        // The capability switch is itself a JSON string inside the config, parsed separately; a
        // missing switch or RPMS config skips only the timeout step.
        if (capabilitySetSwitch != null && capabilitySetSwitch.getRpmsConfig() != null) {
            int httpTimeout = capabilitySetSwitch.getRpmsConfig().getConnTimeout();
            HwLogUtil.i(LOG_TAG, "getConfigInfo success connTimeout " + httpTimeout);
            // A timeout of zero or less is ignored, so the stored and configured values stay as
            // they were.
            if (httpTimeout > 0) {
                SharedPreferencesUtils.putConnTimeout(context, httpTimeout);
                UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 15);
                uspCfg.setUint(7, httpTimeout);
            }
        }
        // Runs whether or not the timeout step applied.
        parseCallKeepAliveTime(configEntity);

        HwLogUtil.i(LOG_TAG, "onGetConfigInfo success");

    }

    /**
     * Uses only the first element of the parsed array; a null or empty array leaves the stored
     * keep-alive times untouched.
     */
    private void parseCallKeepAliveTime(ConfigSetEntity configEntity) {
        List<RtxKeepAliveTimeEntity> timeArray = GsonUtils.parseArray(
            configEntity.getRtxKeepAliveTimeInSecond(), RtxKeepAliveTimeEntity.class);
        if (timeArray != null && timeArray.size() > 0) {
            RtxKeepAliveTimeEntity rtxKeepAliveTimeEntity = timeArray.get(0);
            int conCallKeepAliveTime = rtxKeepAliveTimeEntity.getTwoPartyCall();
            int mpCallKeepAliveTime = rtxKeepAliveTimeEntity.getMultiPartyCall();
            SharedPreferencesUtils.putCallKeepAliveTime(HwCaasEngine.getContext(), conCallKeepAliveTime);
            SharedPreferencesUtils.putMpCallKeepAliveTime(HwCaasEngine.getContext(), mpCallKeepAliveTime);

            // Two-party and multi-party times go to items 73 and 74 of USP config 84, matching the
            // two preferences saved above.
            UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 84);
            uspCfg.setUint(73, conCallKeepAliveTime);
            uspCfg.setUint(74, mpCallKeepAliveTime);
            HwLogUtil.i(LOG_TAG, "parseCallKeepAliveTime callKeepAliveTime:" + conCallKeepAliveTime +
                ", mpCallKeepAliveTime:" + mpCallKeepAliveTime);
        }
    }
}
