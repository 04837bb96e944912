/*
 * Request that names one group by id, sent across a Parcel with a phone number, a device type and
 * an optional group type. groupType is a nullable Integer, so the parcel layout puts a one-byte
 * presence flag before it: 0 means null and no int follows, and 1 means an int follows. isValid
 * checks deviceType and groupId, while isGroupTypeValid is a separate check for the optional type,
 * so callers that need both must call both. toString masks the phone number.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

public class GroupRequestEntity implements Parcelable {
    private static final String TAG = "GroupRequestEntity";

    public static final Parcelable.Creator<GroupRequestEntity> CREATOR = new Parcelable.Creator<GroupRequestEntity>() {
        public GroupRequestEntity createFromParcel(Parcel in) {
            return new GroupRequestEntity(in);
        }

        public GroupRequestEntity[] newArray(int size) {
            return new GroupRequestEntity[size];
        }
    };
    private int deviceType;
    private String groupId;
    /**
     * Nullable: null means no type was given, and it travels through the parcel as a 0 flag byte.
     */
    private Integer groupType;
    private String phoneNumber;

    public GroupRequestEntity() {
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public Integer getGroupType() {
        return this.groupType;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    /**
     * Accepts 0 through 9 inclusive. Example: 9 passes, while 10 and -1 fail; null also fails, so
     * a request with no groupType is never type-valid.
     */
    public boolean isGroupTypeValid() {
        Integer type = this.groupType;
        if (type != null && type.intValue() >= 0 && this.groupType.intValue() <= 9) {
            return true;
        }
        Log.e(TAG, "groupType is invalid");
        return false;
    }

    /**
     * Fails first on a bad device type; otherwise succeeds exactly when groupId is non-null and
     * non-empty. groupType and phoneNumber are not consulted.
     */
    public boolean isValid() {
        if (!RegexUtils.isDeviceType(this.deviceType, true)) {
            Log.e(TAG, "deviceType is invalid");
            return false;
        } else if (!TextUtils.isEmpty(this.groupId)) {
            return true;
        } else {
            Log.e(TAG, "groupId is invalid");
            return false;
        }
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupType(Integer groupType) {
        this.groupType = groupType;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GroupRequestEntity{");
        sb.append("phoneNumber = ");
        sb.append(MoreStrings.maskPhoneNumber(this.phoneNumber));
        sb.append(", deviceType = ");
        sb.append(this.deviceType);
        sb.append(", groupId = ");
        sb.append(this.groupId);
        sb.append(", groupType = ");
        sb.append(this.groupType);
        sb.append("}");
        return sb.toString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.phoneNumber);
        dest.writeInt(this.deviceType);
        dest.writeString(this.groupId);
        // Writing the flag and returning early keeps the reader from consuming an int that was
        // never written.
        if (this.groupType == null) {
            dest.writeByte((byte) 0);
            return;
        }
        dest.writeByte((byte) 1);
        dest.writeInt(this.groupType.intValue());
    }

    protected GroupRequestEntity(Parcel in) {
        this.phoneNumber = in.readString();
        this.deviceType = in.readInt();
        this.groupId = in.readString();
        // Any nonzero flag counts as present, although writeToParcel only ever writes 0 or 1.
        if (in.readByte() == 0) {
            this.groupType = null;
        } else {
            this.groupType = Integer.valueOf(in.readInt());
        }
    }
}
