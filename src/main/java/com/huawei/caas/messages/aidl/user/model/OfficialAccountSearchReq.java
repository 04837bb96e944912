/*
 * Carries the parameters of an official account search across a Parcel: device info, locale,
 * search key, an optional result limit and a start marker, written after the fields the superclass
 * writes. writeToParcel and the Parcel constructor must handle fields in the same order, starting
 * with the superclass part, or every later field is read from the wrong position.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * request of official account search
 *
 */
public class OfficialAccountSearchReq extends SdkBaseEntity implements Parcelable {
    /**
     * Parcel reading code uses this to rebuild requests, and createFromParcel delegates to the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<OfficialAccountSearchReq> CREATOR = new Parcelable.Creator<OfficialAccountSearchReq>() {
        @Override
        public OfficialAccountSearchReq createFromParcel(Parcel source) {
            return new OfficialAccountSearchReq(source);
        }

        @Override
        public OfficialAccountSearchReq[] newArray(int size) {
            return new OfficialAccountSearchReq[size];
        }
    };

    private String deviceInfo;
    private String locale;
    private String searchKey;
    private Integer limit;
    private String start;

    /**
     * Reads in exactly the order writeToParcel writes: superclass fields first, then three
     * strings, then the limit, then start.
     */
    protected OfficialAccountSearchReq(Parcel in) {
        super(in);
        this.deviceInfo = in.readString();
        this.locale = in.readString();
        this.searchKey = in.readString();
        // A zero flag byte means the limit was null and no int follows; any other value means the
        // next int is the limit.
        if (in.readByte() == 0) {
            this.limit = null;
        } else {
            this.limit = in.readInt();
        }
        this.start = in.readString();
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public Integer getLimit() {
        return limit;
    }

    public String getLocale() {
        return locale;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public String getStart() {
        return start;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setStart(String start) {
        this.start = start;
    }

    @Override
    public String toString() {
        // Account and device ids go through the masking helper, and deviceInfo is shown only as
        // its length (0 when null), so its content never appears in the text.
        return "accountId = " + MoreStrings.maskPhoneNumber(accountId) + ", deviceId = "
            + MoreStrings.maskPhoneNumber(deviceId) + ", deviceType = " + deviceType + ", deviceInfo = "
            + ((deviceInfo == null) ? 0 : deviceInfo.length()) + ", locale = " + locale + ", searchKey = " + searchKey
            + ", limit = " + limit + ", start = " + start;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.deviceInfo);
        dest.writeString(this.locale);
        dest.writeString(this.searchKey);
        // A limit of 20 writes byte 1 then int 20; a null limit writes only byte 0, and the
        // constructor mirrors this.
        if (this.limit == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.limit);
        }
        dest.writeString(this.start);
    }

    public OfficialAccountSearchReq() {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
