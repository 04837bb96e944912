/*
 * Describes a request for the local user's info and parcels it for cross-process calls. It bundles
 * account and device ids, a device type, versions for the profile photo and background image, a
 * version string and a scenario. The three Integer fields may be null, so each travels behind a
 * presence byte, while the strings are written directly. CREATOR hands a parcel to the protected
 * constructor, which must read in the order writeToParcel writes. toString gives a log line with
 * masked ids and the scenario passed through MoreStrings.toSafeString.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * Get User Request Entity
 *
 */
public class SdkLocalUserInfoQuery implements Parcelable{
    /**
     * Used by the Parcel framework to rebuild instances; createFromParcel delegates to the
     * protected constructor, and newArray only allocates an empty array of the requested size.
     */
    public static final Creator<SdkLocalUserInfoQuery> CREATOR =
            new Creator<SdkLocalUserInfoQuery>() {
                @Override
                public SdkLocalUserInfoQuery createFromParcel(Parcel source) {
                    return new SdkLocalUserInfoQuery(source);
                }

                @Override
                public SdkLocalUserInfoQuery[] newArray(int size) {
                    return new SdkLocalUserInfoQuery[size];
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
     * deviceType
     */
    private Integer deviceType;

    /**
     * profilePhotoVersion
     */
    private Integer profilePhotoVersion;

    /**
     * backgroundImageVersion
     */
    private Integer backgroundImageVersion;

    /**
     * version
     */
    private String version;

    /**
     * scenario
     */
    private String scenario;

    /**
     * Constructor
     */
    public SdkLocalUserInfoQuery() {
    }

    /**
     * Get accountId
     *
     * @return accountId
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * Get backgroundImageVersion
     *
     * @return backgroundImageVersion
     */
    public Integer getBackgroundImageVersion() {
        return backgroundImageVersion;
    }

    /**
     * Get deviceId
     *
     * @return deviceId
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Get deviceType
     *
     * @return deviceType
     */
    public Integer getDeviceType() {
        return deviceType;
    }

    /**
     * Get profilePhotoVersion
     *
     * @return profilePhotoVersion
     */
    public Integer getProfilePhotoVersion() {
        return profilePhotoVersion;
    }

    /**
     * Get scenario
     *
     * @return scenario
     */
    public String getScenario() {
        return scenario;
    }

    /**
     * Get version
     *
     * @return version
     */
    public String getVersion() {
        return version;
    }

    /**
     * Set accountId
     *
     * @param accountId accountId
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Set backgroundImageVersion
     *
     * @param backgroundImageVersion backgroundImageVersion
     */
    public void setBackgroundImageVersion(Integer backgroundImageVersion) {
        this.backgroundImageVersion = backgroundImageVersion;
    }

    /**
     * Set deviceId
     *
     * @param deviceId deviceId
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Set deviceType
     *
     * @param deviceType deviceType
     */
    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Set profilePhotoVersion
     *
     * @param profilePhotoVersion profilePhotoVersion
     */
    public void setProfilePhotoVersion(Integer profilePhotoVersion) {
        this.profilePhotoVersion = profilePhotoVersion;
    }

    /**
     * Set scenario
     *
     * @param scenario scenario
     */
    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    /**
     * Set version
     *
     * @param version version
     */
    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The builder starts with the class name and the masked accountId, appends each other
        // field as a comma-separated name and value, and closes with a brace.
        builder.append(String.format("SdkLocalUserInfoQuery{, accountId = %s", MoreStrings.maskPhoneNumber(accountId)));
        builder.append(String.format(", deviceId = %s", MoreStrings.maskPhoneNumber(deviceId)));
        // The Integer fields are formatted with %s, so an unset value shows as the text null
        // rather than throwing.
        builder.append(String.format(", deviceType = %s", deviceType));
        builder.append(String.format(", profilePhotoVersion = %s", profilePhotoVersion));
        builder.append(String.format(", backgroundImageVersion = %s", backgroundImageVersion));
        builder.append(String.format(", version = %s", version));
        // scenario goes through MoreStrings.toSafeString, while version and the Integer fields are
        // appended unchanged.
        builder.append(String.format(", scenario = %s", MoreStrings.toSafeString(scenario)));
        builder.append("}");
        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accountId);
        dest.writeString(this.deviceId);
        // Each nullable Integer is written as a flag byte, 0 for null, or 1 followed by the int.
        // For deviceType null, profilePhotoVersion 5 and backgroundImageVersion 2, the sequence
        // after the two ids is 0, 1, 5, 1, 2.
        if (this.deviceType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.deviceType);
        }
        if (this.profilePhotoVersion == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.profilePhotoVersion);
        }
        if (this.backgroundImageVersion == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.backgroundImageVersion);
        }
        // The two trailing strings go last; writeString accepts null, so they need no flag.
        dest.writeString(this.version);
        dest.writeString(this.scenario);
    }

    /**
     * Reads exactly what writeToParcel wrote: two strings, three flag-guarded Integers, then two
     * strings. Reading a flag byte without its int, or in another order, would shift every later
     * field.
     */
    protected SdkLocalUserInfoQuery(Parcel in) {
        this.accountId = in.readString();
        this.deviceId = in.readString();
        // A 0 flag means no int follows, so the field is set to null and the next byte read is the
        // following field's flag.
        if (in.readByte() == 0) {
            this.deviceType = null;
        } else {
            this.deviceType = in.readInt();
        }
        if (in.readByte() == 0) {
            this.profilePhotoVersion = null;
        } else {
            this.profilePhotoVersion = in.readInt();
        }
        if (in.readByte() == 0) {
            this.backgroundImageVersion = null;
        } else {
            this.backgroundImageVersion = in.readInt();
        }
        this.version = in.readString();
        this.scenario = in.readString();
    }
}
