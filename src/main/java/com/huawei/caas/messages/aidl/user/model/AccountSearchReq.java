/*
 * Request for a paged official-account search. fromSeq gives the start position and maxNum the
 * page size, deviceInfo and locale are passed along as given, and deviceType comes from
 * SdkBaseEntity. The parcel constructor reads the base fields and then these four fields in the
 * order writeToParcel writes them. isValid checks the request before it is sent.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

/**
 * Official Account search information
 */
public class AccountSearchReq extends SdkBaseEntity implements Parcelable {
    /**
     * Creator for parcel
     */
    public static final Parcelable.Creator<AccountSearchReq> CREATOR = new Parcelable.Creator<AccountSearchReq>() {
        @Override
        public AccountSearchReq createFromParcel(Parcel in) {
            return new AccountSearchReq(in);
        }

        @Override
        public AccountSearchReq[] newArray(int size) {
            return new AccountSearchReq[size];
        }
    };
    private static final String TAG = AccountSearchReq.class.getSimpleName();

    private int fromSeq;

    private int maxNum;

    private String deviceInfo;

    private String locale;

    public AccountSearchReq() {
    }

    protected AccountSearchReq(Parcel in) {
        // The base-class fields come first, matching super.writeToParcel at the start of
        // writeToParcel.
        super(in);
        fromSeq = in.readInt();
        maxNum = in.readInt();
        deviceInfo = in.readString();
        locale = in.readString();
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public int getFromSeq() {
        return fromSeq;
    }

    public String getLocale() {
        return locale;
    }

    public int getMaxNum() {
        return maxNum;
    }

    /**
     * Check whether the data is valid.
     *
     * @return whether the data is valid
     */
    public boolean isValid() {
        // Checks run in order, and the first failure logs and returns false.
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            Log.e(TAG, "deviceType is invalid");
            return false;
        }

        // Zero is a valid start; for example, fromSeq = 0 with maxNum = 20 passes, while maxNum =
        // 0 fails the next check.
        if (fromSeq < 0) {
            Log.e(TAG, "fromSeq is invalid");
            return false;
        }

        if (maxNum < 1) {
            Log.e(TAG, "maxNum is invalid");
            return false;
        }

        return true;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setFromSeq(int fromSeq) {
        this.fromSeq = fromSeq;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    @Override
    public String toString() {
        // deviceInfo and locale are left out of the log text.
        return "AccountSearchReq：{" + "deviceType = " + deviceType + ", fromSeq = " + fromSeq
                + ", maxNum = " + maxNum + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(fromSeq);
        dest.writeInt(maxNum);
        dest.writeString(deviceInfo);
        dest.writeString(locale);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the inherited deviceType field that isValid checks.
     */
    public void setDeviceType(int deviceType) {
        super.deviceType = deviceType;
    }
}
