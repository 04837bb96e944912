/*
 * Carries a resource-file download request across processes as a Parcelable, adding an account id
 * and a device id to the fields it inherits from DownloadUserResourceFileReq. writeToParcel
 * flattens its own fields and the inherited ones into one fixed sequence. The Parcel constructor,
 * reached through CREATOR, reads that same sequence back through the inherited setters. toString
 * builds a log line in which the ids and file names go through MoreStrings helpers and the country
 * code is reduced to an emptiness flag.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * Class from client side for download userResource File parameter.
 */
public class SdkDownloadUserResourceFileReq extends DownloadUserResourceFileReq implements Parcelable {
    /**
     * Creator for generating SdkDownloadUserResourceFileReq instances.
     */
    public static final Parcelable.Creator<SdkDownloadUserResourceFileReq> CREATOR =
        new Parcelable.Creator<SdkDownloadUserResourceFileReq>() {
            @Override
            public SdkDownloadUserResourceFileReq createFromParcel(Parcel source) {
                // Rebuilds an instance by handing the parcel to the protected constructor, which
                // must consume fields in exactly the order writeToParcel produced them.
                return new SdkDownloadUserResourceFileReq(source);
            }

            @Override
            public SdkDownloadUserResourceFileReq[] newArray(int size) {
                return new SdkDownloadUserResourceFileReq[size];
            }
        };

    /**
     * accountId
     */
    private String accountId;

    /**
     * deviceId
     */
    private String deviceId;

    /**
     * Constructor
     */
    public SdkDownloadUserResourceFileReq() {
    }

    /**
     * get account id.
     *
     * @return account id
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * get device id.
     *
     * @return device id
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * set account id.
     *
     * @param accountId accountId
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * set device id.
     *
     * @param deviceId deviceId
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("SdkDownloadUserResourceFileReq {");
        // Both ids are appended through MoreStrings.maskPhoneNumber rather than directly; new
        // identifying fields should take the same path.
        builder.append("accountId = ").append(MoreStrings.maskPhoneNumber(accountId));
        builder.append(", deviceId = ").append(MoreStrings.maskPhoneNumber(deviceId));
        builder.append(", downloadType = ").append(getDownloadType());
        builder.append(", versionId = ").append(getVersionId());
        builder.append(", resourceType = ").append(getResourceType());
        builder.append(", thumbFileName = ").append(MoreStrings.maskListString(getFileNameList()));
        builder.append(", needDownload = ").append(isNeedDownload());
        // Only whether the country code is empty is logged, so the value itself never reaches the
        // string; a null or zero-length code prints true.
        builder.append(", countryCode is empty = ").append(TextUtils.isEmpty(getCountryCode()));
        builder.append(", deviceType = ").append(getDeviceType());
        builder.append(", deviceModel = ").append(getDeviceModel());
        builder.append("}");
        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Field order here is the wire format: accountId, deviceId, downloadType, resourceType,
        // versionId, file names, needDownload, countryCode, deviceType, deviceModel. Any insertion
        // or swap must be mirrored in the Parcel constructor, or later reads pick up the wrong
        // values.
        parcel.writeString(accountId);
        parcel.writeString(deviceId);
        parcel.writeInt(getDownloadType());
        parcel.writeString(getResourceType());
        parcel.writeInt(getVersionId());
        parcel.writeStringList(getFileNameList());
        // The boolean is stored as one byte, 1 for true and 0 for false; the constructor treats
        // any non-zero byte as true.
        parcel.writeByte((byte) (isNeedDownload() ? 1 : 0));
        parcel.writeString(getCountryCode());
        parcel.writeInt(getDeviceType());
        parcel.writeString(getDeviceModel());
    }

    /**
     * Instantiates a new sdk download user resource file req.
     *
     * @param parcel source parcel
     */
    protected SdkDownloadUserResourceFileReq(Parcel parcel) {
        accountId = parcel.readString();
        deviceId = parcel.readString();
        setDownloadType(parcel.readInt());
        setResourceType(parcel.readString());
        setVersionId(parcel.readInt());
        setFileNameList(parcel.createStringArrayList());
        setNeedDownload(parcel.readByte() != 0);
        setCountryCode(parcel.readString());
        setDeviceType(parcel.readInt());
        setDeviceModel(parcel.readString());
    }
}
