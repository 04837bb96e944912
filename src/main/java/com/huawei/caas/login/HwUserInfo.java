/*
 * Holds the login parameters as a Serializable bean with plain getters and setters. Two comparison
 * methods check fixed subsets of the fields, field by field, and return false at the first
 * mismatch. toString builds a log line in which the identifiers, tokens and auth code are passed
 * through MoreStrings.maskPhoneNumber, while the model, app and login fields appear as stored.
 */
package com.huawei.caas.login;

import android.text.TextUtils;

import com.huawei.caas.common.utils.MoreStrings;

import java.io.Serializable;

/**
 * 登陆参数实体类
 */

public class HwUserInfo implements Serializable {
    /**
     * Fixed so that serialized instances stay readable after compatible field changes; changing it
     * makes older serialized data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1740665346381444700L;

    private static final String TAG = HwUserInfo.class.getSimpleName();

    /**
     * Sentinel held by loginConfig until setLoginConfig is called.
     */
    private static final int INVALID_LOGIN_CONFIG = -1;

    /**
     * Compared by both equalsInfo and equalsInfoEx and masked in toString.
     */
    private String accessToken;

    private String accountId;

    private String appName;

    private String appVersion;

    private String authCode;

    private String clientVersion;

    private String comId;

    private String countryCode;

    private String deviceId;

    private int deviceType;

    private String deviceModel;

    private String emuiVersion;

    private String extInfo;

    private int httpType;

    /**
     * Left out of both comparison methods, so two infos differing only in this flag compare as
     * equal.
     */
    private boolean isForceLogin;

    private String loginMode;

    private int loginModule;

    /**
     * Compared by equalsInfo but not by equalsInfoEx.
     */
    private int loginType;

    private int loginVersion;

    /**
     * Not part of either comparison and not printed by toString.
     */
    private String mccMnc;

    private String protocolVersion;
    // 终端Push token
    private String pushToken;
    private int regionId;

    private String romVersion;
    /**
     * Compared by equalsInfo only; toString leaves it out.
     */
    private String traceId;

    /**
     * Starts at -1 rather than 0, so an unset config is distinct from a config of 0.
     */
    private int loginConfig = INVALID_LOGIN_CONFIG;

    /**
     * Checks comId, accountId, deviceId, appName, appVersion, deviceModel, authCode, accessToken,
     * pushToken and traceId with TextUtils.equals, then deviceType and loginType. Two nulls count
     * as equal, but null and "" do not.
     */
    public boolean equalsInfo(HwUserInfo info) {
        if (null == info) {
            return false;
        }

        if (!TextUtils.equals(info.getComId(), this.comId)) {
            return false;
        }
        if (!TextUtils.equals(info.getAccountId(), this.accountId)) {
            return false;
        }
        if (!TextUtils.equals(info.getDeviceId(), this.deviceId)) {
            return false;
        }
        if (!TextUtils.equals(info.getAppName(), this.appName)) {
            return false;
        }
        if (!TextUtils.equals(info.getAppVersion(), this.appVersion)) {
            return false;
        }
        if (!TextUtils.equals(info.getDeviceModel(), this.deviceModel)) {
            return false;
        }
        if (!TextUtils.equals(info.getAuthCode(), this.authCode)) {
            return false;
        }
        if (!TextUtils.equals(info.getAccessToken(), this.accessToken)) {
            return false;
        }
        if (!TextUtils.equals(info.getPushToken(), this.pushToken)) {
            return false;
        }
        if (!TextUtils.equals(info.getTraceId(), this.traceId)) {
            return false;
        }
        if (info.getDeviceType() != this.deviceType) {
            return false;
        }
        if (info.getLoginType() != this.loginType) {
            return false;
        }

        return true;
    }

    /**
     * Makes the same checks as equalsInfo without traceId and loginType. Example: two infos
     * differing only in traceId give false from equalsInfo and true here.
     */
    public boolean equalsInfoEx(HwUserInfo info) {
        if (info == null) {
            return false;
        }
        if (!TextUtils.equals(info.getComId(), this.comId)) {
            return false;
        }
        if (!TextUtils.equals(info.getAccountId(), this.accountId)) {
            return false;
        }
        if (!TextUtils.equals(info.getDeviceId(), this.deviceId)) {
            return false;
        }
        if (!TextUtils.equals(info.getAppName(), this.appName)) {
            return false;
        }
        if (!TextUtils.equals(info.getAppVersion(), this.appVersion)) {
            return false;
        }
        if (!TextUtils.equals(info.getDeviceModel(), this.deviceModel)) {
            return false;
        }
        if (!TextUtils.equals(info.getAuthCode(), this.authCode)) {
            return false;
        }
        if (!TextUtils.equals(info.getAccessToken(), this.accessToken)) {
            return false;
        }
        if (!TextUtils.equals(info.getPushToken(), this.pushToken)) {
            return false;
        }
        if (info.getDeviceType() != this.deviceType) {
            return false;
        }
        return true;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public String getComId() {
        return comId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getEmuiVersion() {
        return emuiVersion;
    }

    public String getExtInfo() {
        return extInfo;
    }

    /**
     * Returns the isForceLogin field; the getter follows the get prefix rather than is.
     */
    public boolean getForceLogin() {
        return isForceLogin;
    }

    public int getHttpType() {
        return httpType;
    }

    /**
     * Returns -1 until setLoginConfig has been called.
     */
    public int getLoginConfig() {
        return loginConfig;
    }

    public String getLoginMode() {
        return loginMode;
    }

    public int getLoginModule() {
        return loginModule;
    }

    public int getLoginType() {
        return loginType;
    }

    public int getLoginVersion() {
        return loginVersion;
    }

    public String getMccMnc() {
        return mccMnc;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public String getPushToken() {
        return pushToken;
    }

    /**
     * Getter and setter for regionId use the uppercase ID spelling.
     */
    public int getRegionID() {
        return regionId;
    }

    public String getRomVersion() {
        return romVersion;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setEmuiVersion(String emuiVersion) {
        this.emuiVersion = emuiVersion;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setForceLogin(boolean forceLogin) {
        this.isForceLogin = forceLogin;
    }

    public void setHttpType(int httpType) {
        this.httpType = httpType;
    }

    public void setLoginConfig(int config) {
        this.loginConfig = config;
    }

    public void setLoginMode(String loginMode) {
        this.loginMode = loginMode;
    }

    public void setLoginModule(int loginModule) {
        this.loginModule = loginModule;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setLoginVersion(int loginVersion) {
        this.loginVersion = loginVersion;
    }

    public void setMccMnc(String mccmnc) {
        this.mccMnc = mccmnc;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void setRegionID(int regionId) {
        this.regionId = regionId;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    @Override
    public String toString() {
        // Comma-separated "Name= [value]" pairs wrapped in braces; traceId, countryCode, mccMnc,
        // extInfo, regionId and the version fields other than appVersion and loginVersion are not
        // included.
        StringBuilder builder = new StringBuilder();
        builder.append("HwUserInfo: { LoginType= [")
            .append(loginType).append("], CommunicationId= [")
            .append(MoreStrings.maskPhoneNumber(comId)).append("], AccountId= [")
            .append(MoreStrings.maskPhoneNumber(accountId)).append("], DeviceId= [")
            .append(MoreStrings.maskPhoneNumber(deviceId)).append("], DeviceType= [")
            .append(deviceType).append("], DeviceModel= [")
            .append(deviceModel).append("], AT= [")
            .append(MoreStrings.maskPhoneNumber(accessToken)).append("], pushToken= [")
            .append(MoreStrings.maskPhoneNumber(pushToken)).append("], AuthCode= [")
            .append(MoreStrings.maskPhoneNumber(authCode)).append("], AppName= [")
            .append(appName).append("], AppVersion= [")
            .append(appVersion).append("], loginMode= [")
            .append(loginMode).append("], loginVersion= [")
            .append(loginVersion).append("], loginConfig= [")
            .append(loginConfig).append("], isForceLogin= [")
            .append(isForceLogin).append("] }");
        return builder.toString();
    }
}
