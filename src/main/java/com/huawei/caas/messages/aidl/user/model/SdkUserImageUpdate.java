/*
 * Pairs one InputFileInfoEntity with an int image type, account id, device id and device type. The
 * nested entity is written first through writeParcelable, which stores its class name. Reading
 * resolves it with InputFileInfoEntity's class loader before the remaining four fields.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.urlhttp.model.InputFileInfoEntity;

public class SdkUserImageUpdate implements Parcelable {
    private InputFileInfoEntity inputFileInfo;
    private Integer deviceType;
    /**
     * A primitive int, so an unset image type travels as 0. Device type is boxed, so it can stay
     * null.
     */
    private int imageType;
    private String accountId;
    private String deviceId;

    public SdkUserImageUpdate() {
    }

    public void setInputFileInfo(InputFileInfoEntity inputFileInfo) {
        this.inputFileInfo = inputFileInfo;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }


    protected SdkUserImageUpdate(Parcel in) {
        // Returns null when writeParcelable was given null. Otherwise the object is rebuilt
        // through the CREATOR of the class name stored in the parcel.
        inputFileInfo = in.readParcelable(InputFileInfoEntity.class.getClassLoader());
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
        imageType = in.readInt();
        accountId = in.readString();
        deviceId = in.readString();
    }

    public static final Creator<SdkUserImageUpdate> CREATOR = new Creator<SdkUserImageUpdate>() {
        @Override
        public SdkUserImageUpdate createFromParcel(Parcel in) {
            return new SdkUserImageUpdate(in);
        }

        @Override
        public SdkUserImageUpdate[] newArray(int size) {
            return new SdkUserImageUpdate[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay first to match the constructor. Everything after it is read only once the
        // nested entity's own fields have been consumed.
        dest.writeParcelable(inputFileInfo, flags);
        dest.writeValue(deviceType);
        dest.writeInt(imageType);
        dest.writeString(accountId);
        dest.writeString(deviceId);
    }
}
