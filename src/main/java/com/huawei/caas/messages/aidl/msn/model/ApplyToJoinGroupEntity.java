/*
 * Holds a request to join a group and sends it as a Parcelable. It carries the applicant's phone
 * number, device type, target group, apply tag, QR and auth codes, coordinates, and a nested
 * AccountInfoEntity. Callers fill it through plain setters. isValid then checks the device type
 * and that applyTag lies within MIN_APPLYTAG_TYPE..MAX_APPLYTAG_TYPE. The Parcel constructor and
 * writeToParcel share one field order that ends with the nested account.
 */
package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

public class ApplyToJoinGroupEntity implements Parcelable {
    private static final String TAG = "ApplyToJoinGroupEntity";

    /**
     * Inclusive bounds for applyTag, checked in isValid: 1 and 4 pass, 0 and 5 fail.
     */
    private static final int MIN_APPLYTAG_TYPE = 1;
    private static final int MAX_APPLYTAG_TYPE = 4;
    private String phoneNumber;
    private int deviceType;
    private String groupId;
    private int applyTag;
    private String qrCode;
    private String authCode;
    private String longitude;
    private String latitude;
    /**
     * May be null; writeParcelable and readParcelable carry a null through as null.
     */
    private AccountInfoEntity accountInfo;

    protected ApplyToJoinGroupEntity(Parcel in) {
        phoneNumber = in.readString();
        deviceType = in.readInt();
        groupId = in.readString();
        applyTag = in.readInt();
        qrCode = in.readString();
        authCode = in.readString();
        longitude = in.readString();
        latitude = in.readString();
        // Uses AccountInfoEntity's class loader so the nested CREATOR can be found on the
        // receiving side. This read must stay last because writeToParcel writes accountInfo last.
        accountInfo = in.readParcelable(AccountInfoEntity.class.getClassLoader());
    }

    public ApplyToJoinGroupEntity() {
    }

    public static final Creator<ApplyToJoinGroupEntity> CREATOR = new Creator<ApplyToJoinGroupEntity>() {
        @Override
        public ApplyToJoinGroupEntity createFromParcel(Parcel in) {
            return new ApplyToJoinGroupEntity(in);
        }

        @Override
        public ApplyToJoinGroupEntity[] newArray(int size) {
            return new ApplyToJoinGroupEntity[size];
        }
    };

    /**
     * 获取accountInfo
     * 终端侧提交本人资料
     *
     * @return accountInfo
     * @see #setAccountInfo
     */
    public AccountInfoEntity getAccountInfo() {
        return accountInfo;
    }

    /**
     * 获取applyTag
     * 申请标签，有效取值为1到4
     *
     * @return applyTag
     * @see #setApplyTag
     */
    public int getApplyTag() {
        return applyTag;
    }

    /**
     * 获取authCode
     * 授权码
     *
     * @return authCode
     * @see #setAuthCode
     */
    public String getAuthCode() {
        return authCode;
    }

    /**
     * 获取deviceType
     * 终端类型
     *
     * @return deviceType
     * @see #setDeviceType
     */
    public int getDeviceType() {
        return deviceType;
    }

    /**
     * 获取groupId
     * 群ID
     *
     * @return groupId
     * @see #setGroupId
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * 获取latitude
     * 地址经纬度
     *
     * @return latitude
     * @see #setLatitude
     */
    public String getLatitude() {
        return latitude;
    }

    /**
     * 获取longitude
     * 地址经纬度
     *
     * @return longitude
     * @see #setLongitude
     */
    public String getLongitude() {
        return longitude;
    }

    /**
     * 获取phoneNumber
     * 申请入群终端手机号
     *
     * @return phoneNumber
     * @see #setPhoneNumber
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * 获取qrCode
     * 申请加群二维码
     *
     * @return qrCode
     * @see #setQrCode
     */
    public String getQrCode() {
        return qrCode;
    }

    /**
     * 设置accountInfo
     * 终端侧提交本人资料
     *
     * @param accountInfo
     * @see #getAccountInfo
     */
    public void setAccountInfo(AccountInfoEntity accountInfo) {
        this.accountInfo = accountInfo;
    }

    /**
     * 设置applyTag
     * 申请标签，有效取值为1到4
     *
     * @param applyTag
     * @see #getApplyTag
     */
    public void setApplyTag(int applyTag) {
        this.applyTag = applyTag;
    }

    /**
     * 设置authCode
     * 授权码
     *
     * @param authCode
     * @see #getAuthCode
     */
    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    /**
     * 设置deviceType
     * 终端类型
     *
     * @param deviceType
     * @see #getDeviceType
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * 设置groupId
     * 群ID
     *
     * @param groupId
     * @see #getGroupId
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * 设置latitude
     * 地址经纬度
     *
     * @param latitude
     * @see #getLatitude
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * 设置longitude
     * 地址经纬度
     *
     * @param longitude
     * @see #getLongitude
     */
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * 设置phoneNumber
     * 申请入群终端手机号
     *
     * @param phoneNumber
     * @see #getPhoneNumber
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * 设置qrCode
     * 申请加群二维码
     *
     * @param qrCode
     * @see #getQrCode
     */
    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    /**
     * 判断输入是否有效
     *
     * @return false 输入无效
     */
    public boolean isValid() {
        // Device type is checked first, so when both deviceType and applyTag are bad, only the
        // deviceType message is logged and the method returns at once.
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            Log.e(TAG, "deviceType is invalid");
            return false;
        }

        // Example: applyTag 3 passes. applyTag 0, the default of a freshly built instance, fails,
        // so a caller must set applyTag before validating.
        if (applyTag < MIN_APPLYTAG_TYPE || applyTag > MAX_APPLYTAG_TYPE) {
            Log.e(TAG, "groupType is invalid");
            return false;
        }
        // Only deviceType and applyTag are checked; a request with null groupId, codes,
        // coordinates or accountInfo still returns true.
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // phoneNumber and both coordinates go through MoreStrings.maskPhoneNumber. qrCode and
        // authCode appear only as lengths, with null shown as 0. accountInfo is not included.
        StringBuilder sb = new StringBuilder("ApplyToJoinGroupEntity{");
        sb.append(", phoneNumber = ").append(MoreStrings.maskPhoneNumber(phoneNumber));
        sb.append(", deviceType = ").append(deviceType);
        sb.append(", groupId = ").append(groupId);
        sb.append(", applyTag = ").append(applyTag);
        sb.append(", qrCode length = ").append(qrCode != null ? qrCode.length() : 0);
        sb.append(", authCode length = ").append(authCode != null ? authCode.length() : 0);
        sb.append(", longitude = ").append(MoreStrings.maskPhoneNumber(longitude));
        sb.append(", latitude = ").append(MoreStrings.maskPhoneNumber(latitude));
        sb.append('}');
        return sb.toString();
    }

    /**
     * Field order must match the Parcel constructor exactly. flags is forwarded to the nested
     * accountInfo write.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phoneNumber);
        dest.writeInt(deviceType);
        dest.writeString(groupId);
        dest.writeInt(applyTag);
        dest.writeString(qrCode);
        dest.writeString(authCode);
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeParcelable(accountInfo, flags);
    }
}
