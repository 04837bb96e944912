/*
 * Packs an official account id and a scenario string on top of the fields its superclass writes,
 * and moves them across a Parcel in a fixed order: superclass part, then officialAccountId, then
 * scenario.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * query bind phone info by official account platform
 *
 */
public class QueryBindPhoneReq extends SdkBaseEntity implements Parcelable {
    /**
     * Parcel reading code uses this to rebuild requests through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<QueryBindPhoneReq> CREATOR = new Parcelable.Creator<QueryBindPhoneReq>() {
        @Override
        public QueryBindPhoneReq createFromParcel(Parcel source) {
            return new QueryBindPhoneReq(source);
        }

        @Override
        public QueryBindPhoneReq[] newArray(int size) {
            return new QueryBindPhoneReq[size];
        }
    };

    private String officialAccountId;

    private String scenario;

    /**
     * super(in) must run first because writeToParcel writes the superclass fields before this
     * class's two strings.
     */
    protected QueryBindPhoneReq(Parcel in) {
        super(in);
        this.officialAccountId = in.readString();
        this.scenario = in.readString();
    }

    public String getOfficialAccountId() {
        return officialAccountId;
    }

    public String getScenario() {
        return scenario;
    }

    public void setOfficialAccountId(String officialAccountId) {
        this.officialAccountId = officialAccountId;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    @Override
    public String toString() {
        // Masks accountId, deviceId and officialAccountId with the phone-number masking helper;
        // deviceType and scenario appear as they are.
        return "QueryBindPhoneReq{" + ", accountId = " + MoreStrings.maskPhoneNumber(accountId) + ", deviceId = "
            + MoreStrings.maskPhoneNumber(deviceId) + ", officialAccountId = "
            + MoreStrings.maskPhoneNumber(officialAccountId) + ", deviceType = " + deviceType + ", scenario = "
            + scenario + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first; reordering these calls would shift every field the
        // constructor reads.
        super.writeToParcel(dest, flags);
        dest.writeString(this.officialAccountId);
        dest.writeString(this.scenario);
    }

    public QueryBindPhoneReq() {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
