/*
 * Describes the remote party of a call: whom to reach (account id, phone number, device com id,
 * raw call type and device type) and per-call state such as answer and join flags, safe mode,
 * trace id and key material. isAccountCallValid and isPhoneNumberCallValid each require their own
 * identifier. Both then share one rule: a SPECIFIED_DEVICE or SMART call also needs a device com
 * id. equals and hashCode use only the five addressing fields, so two instances with different
 * flags, keys or state are still equal. toString masks identifiers and the public key before they
 * reach logs.
 */
package com.huawei.caas.calladapter.rtc.model;

import android.text.TextUtils;

import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;

import java.util.Objects;

/**
 * 远端通话方信息类
 */
public class RemoteCallInfo {
    private static final String TAG = "RemoteCallInfo";

    /**
     * 通话类型：<br>
     * PSTN_DEVICE：PSTN类型<br>
     * HICALL_DEVICE：融合通信类型<br>
     * SPECIFIED_DEVICE：指定设备类型<br>
     * SMART:账号或者pstn智能呼叫类型
     */
    public enum CallType {
        /**
         * Each constant carries the int that the outer class stores in its type field; the outer
         * class keeps that raw int, not the enum.
         */
        PSTN_DEVICE(0),
        HICALL_DEVICE(1),
        SPECIFIED_DEVICE(2),
        SMART(3);

        private final int value;

        CallType(int value) {
            this.value = value;
        }

        /**
         * Searches the constants one by one; an unmatched value such as 7 returns null, so callers
         * must check the result.
         */
        public static CallType getCallTypeEnum(int value) {
            for (CallType callType : CallType.values()) {
                if (callType.value == value) {
                    return callType;
                }
            }
            return null;
        }

        public int getValue() {
            return value;
        }
    }

    // 指定的设备的com id
    private String deviceComId;

    // 呼叫类型
    private int type = CallType.HICALL_DEVICE.getValue();

    // 设备类型
    private DeviceTypeEnum deviceType = DeviceTypeEnum.HANDSET;

    // 通话方号码
    private String phoneNumber;

    // 账号id
    private String accountId;

    // 对端展示类型
    private int mRemoteDisplayType;

    // 远端接听时的媒体类型
    private int mAnsweredMediaType;

    /**
     * Only printed by toString; it takes no part in equality.
     */
    private String mSdkVersion;

    private boolean mIsAnswered = false;

    private boolean mIsUserJoined = false;

    private boolean mIsSafeMode = false;

    private boolean mIsPrivate = false;

    private boolean mIsSameVibration = false;

    private boolean mIsOriginTwoParty = false;

    /**
     * Printed by toString but left out of equals and hashCode.
     */
    private long mTraceId;

    private String mPubKey;

    /**
     * The setter stores the given array reference and the getter returns it, so the caller and
     * this object share one array.
     */
    private byte[] mEncryptKey;

    private int mPubKeyVersion;

    private int mWorkState;

    private String mProfileStr;

    /**
     * Starts as HICALL_DEVICE with no account, number or device com id, so both validity checks
     * fail until an identifier is set.
     */
    public RemoteCallInfo() {
        this(null, CallType.HICALL_DEVICE.getValue(),  null);
    }

    /**
     * Leaves the account id null, so only isPhoneNumberCallValid can pass for an instance built
     * this way.
     */
    public RemoteCallInfo(String phoneNumber, int type, String deviceComId) {
        this(null, phoneNumber, type, deviceComId);
    }

    /**
     * The type is stored unchecked; any int is accepted, including one getCallTypeEnum cannot map.
     */
    public RemoteCallInfo(String accountId, String phoneNumber, int type, String deviceComId) {
        this.accountId = accountId;
        this.deviceComId = deviceComId;
        this.type = type;
        this.phoneNumber = phoneNumber;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getAnsweredMediaType() {
        return mAnsweredMediaType;
    }

    public String getDeviceComId() {
        return deviceComId;
    }

    public DeviceTypeEnum getDeviceType() {
        return deviceType;
    }

    public byte[] getEncryptKey() {
        return mEncryptKey;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getProfile() {
        return mProfileStr;
    }

    public String getPubKey() {
        return mPubKey;
    }

    public int getPubKeyVersion() {
        return mPubKeyVersion;
    }

    public int getRemoteDisplayType() {
        return mRemoteDisplayType;
    }

    public String getSdkVersion() {
        return mSdkVersion;
    }

    public long getTraceId() {
        return mTraceId;
    }

    public int getType() {
        return type;
    }

    public int getWorkState() {
        return mWorkState;
    }

    /**
     * Example: a non-empty account with type 2 and an empty device com id fails in
     * isSpecifiedDeviceValid and returns false.
     */
    public boolean isAccountCallValid() {
        if (TextUtils.isEmpty(accountId)) {
            HwLogUtil.e(TAG, "accountId is empty");
            return false;
        }
        return isSpecifiedDeviceValid();
    }

    public boolean isAnswered() {
        return mIsAnswered;
    }

    public boolean isOriginTwoParty() {
        return mIsOriginTwoParty;
    }

    /**
     * Same device rule as the account check, but keyed on the phone number; an empty string fails
     * just like null.
     */
    public boolean isPhoneNumberCallValid() {
        if (TextUtils.isEmpty(phoneNumber)) {
            HwLogUtil.e(TAG, "phoneNumber is empty");
            return false;
        }
        return isSpecifiedDeviceValid();
    }

    public boolean isPrivate() {
        return mIsPrivate;
    }

    public boolean isSafeMode() {
        return mIsSafeMode;
    }

    public boolean isSameVibration() {
        return mIsSameVibration;
    }

    public boolean isUserJoined() {
        return mIsUserJoined;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAnsweredMediaType(int mAnsweredMediaType) {
        this.mAnsweredMediaType = mAnsweredMediaType;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public void setDeviceType(DeviceTypeEnum deviceType) {
        this.deviceType = deviceType;
    }

    public void setEncryptKey(byte[] encryptKey) {
        this.mEncryptKey = encryptKey;
    }

    public void setIsAnswered(boolean isAnswered) {
        this.mIsAnswered = isAnswered;
    }

    public void setIsOriginTwoParty(boolean isOriginTwoParty) {
        this.mIsOriginTwoParty = isOriginTwoParty;
    }

    public void setIsPriavte(boolean isPrivate) {
        this.mIsPrivate = isPrivate;
    }

    public void setIsSafeMode(boolean isSafeMode) {
        this.mIsSafeMode = isSafeMode;
    }

    public void setIsSameVibration(boolean isSameVibration) {
        this.mIsSameVibration = isSameVibration;
    }

    public void setIsUserJoined(boolean isUserJoined) {
        this.mIsUserJoined = isUserJoined;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setProfile(String profile) {
        this.mProfileStr = profile;
    }

    public void setPubKey(String pubKey) {
        this.mPubKey = pubKey;
    }

    public void setPubKeyVersion(int pubKeyVersion) {
        this.mPubKeyVersion = pubKeyVersion;
    }

    public void setRemoteDisplayType(int remoteDisplayType) {
        this.mRemoteDisplayType = remoteDisplayType;
    }


    public void setSdkVersion(String appVersion) {
        this.mSdkVersion = appVersion;
    }

    public void setTraceId(long traceId) {
        this.mTraceId = traceId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWorkState(int mWorkState) {
        this.mWorkState = mWorkState;
    }

    @Override
    public String toString() {
        // Device com id, phone number, account id and public key go through masking; the encrypt
        // key, profile and several flags are not printed at all.
        return "RemoteCallInfo { devComId=" + MoreStrings.maskPhoneNumber(deviceComId)
            + ", type=" + type
            + ", devType=" + deviceType
            + ", phoneNumber=" + MoreStrings.maskPhoneNumber(phoneNumber)
            + ", displayType=" + mRemoteDisplayType
            + ", mAnsweredMediaType=" + mAnsweredMediaType
            + ", sdkVersion=" + mSdkVersion
            + ", mIsAnswered=" + mIsAnswered
            + ", mIsUserJoined=" + mIsUserJoined
            + ", safeMode=" + mIsSafeMode
            + ", accountId=" + MoreStrings.maskPhoneNumber(accountId)
            + ", traceId=" + mTraceId
            + ", mPubKey=" + MoreStrings.maskPhoneNumber(mPubKey)
            + ", mWorkState=" + mWorkState + " }";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares exact classes, so a subclass instance is never equal to a RemoteCallInfo.
        if (obj == null || obj.getClass() != RemoteCallInfo.class) {
            return false;
        }

        RemoteCallInfo that = (RemoteCallInfo) obj;
        // Matches the field set used in hashCode, so equal objects hash alike.
        return (type == that.type) && Objects.equals(deviceComId, that.deviceComId)
            && Objects.equals(phoneNumber, that.phoneNumber) && Objects.equals(accountId, that.accountId)
            && deviceType == that.deviceType;
    }

    @Override
    public int hashCode() {
        // Null fields add 0, and each step multiplies by 31 before adding the next field.
        int result = deviceComId != null ? deviceComId.hashCode() : 0;
        result = 31 * result + (accountId != null ? accountId.hashCode() : 0);
        result = 31 * result + (phoneNumber != null ? phoneNumber.hashCode() : 0);
        // The type is hashed through its decimal string, e.g. type 1 contributes "1".hashCode();
        // equal types still give equal hashes.
        result = 31 * result + String.valueOf(type).hashCode();
        result = 31 * result + (deviceType != null ? deviceType.hashCode() : 0);
        return result;
    }

    /**
     * Only types 2 and 3 need a com id: type 2 with an empty com id returns false, while types 0
     * and 1 pass whatever the com id.
     */
    private boolean isSpecifiedDeviceValid() {
        if ((type == CallType.SPECIFIED_DEVICE.value
            || type == CallType.SMART.value)
            && TextUtils.isEmpty(deviceComId)) {
            HwLogUtil.e(TAG, "specified device com id is empty");
            return false;
        }
        return true;
    }

}
