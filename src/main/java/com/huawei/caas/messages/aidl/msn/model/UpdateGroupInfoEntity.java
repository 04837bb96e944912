/*
 * Describes changes to one group's details: name, announcement, description, tags, nickname and
 * type, along with the caller's phone number and device type. isValid checks only the device type
 * and that groupId is non-empty. Optional values are object or boxed types, so null can cross the
 * Parcel. userGroupTags is a primitive long and always carries a number. The parcel constructor
 * and writeToParcel handle the ten fields in the same order.
 */
package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;
import com.huawei.usp.UspLog;

public class UpdateGroupInfoEntity implements Parcelable {
    private static final String TAG = "UpdateGroupInfoEntity";

    protected String groupId;
    /**
     * Primitive, unlike groupTags below: it defaults to 0 and cannot be null, so the other side
     * sees 0 when it was never set.
     */
    protected long userGroupTags;
    protected String phoneNumber;
    protected Integer deviceType;
    protected String groupName;
    protected GroupAnnouncementEntity groupAnnouncement;
    protected String groupDescription;
    /**
     * Boxed so that null, rather than 0, reaches the other side when no tags are given.
     */
    protected Long groupTags;
    protected String groupNickName;
    protected Integer groupType;

    /**
     * A known device type and a group; what is updated is not checked.
     */
    public boolean isValid() {
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            UspLog.e(TAG, "deviceType is invalid");
            return false;
        }
        if (TextUtils.isEmpty(groupId)) {
            UspLog.e(TAG, "groupId is invalid");
            return false;
        }
        return true;
    }

    public String getGroupId() {
        return groupId;
    }

    public long getUserGroupTags() {
        return userGroupTags;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public String getGroupName() {
        return groupName;
    }

    public GroupAnnouncementEntity getGroupAnnouncement() {
        return groupAnnouncement;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public Long getGroupTags() {
        return groupTags;
    }

    public String getGroupNickName() {
        return groupNickName;
    }

    public Integer getGroupType() {
        return groupType;
    }


    public UpdateGroupInfoEntity() {
    }

    /**
     * Each read must sit at the same position as its write in writeToParcel. The reads mix
     * strings, longs, values and parcelables, so a shifted read can misparse every later field.
     */
    protected UpdateGroupInfoEntity(Parcel in) {
        groupId = in.readString();
        userGroupTags = in.readLong();
        phoneNumber = in.readString();
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
        groupName = in.readString();
        // Uses GroupAnnouncementEntity's class loader to find the class named in the parcel; a
        // null announcement comes back null.
        groupAnnouncement = in.readParcelable(GroupAnnouncementEntity.class.getClassLoader());
        groupDescription = in.readString();
        groupTags = (Long) in.readValue(getClass().getClassLoader());
        groupNickName = in.readString();
        groupType = (Integer) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<UpdateGroupInfoEntity> CREATOR = new Creator<UpdateGroupInfoEntity>() {
        @Override
        public UpdateGroupInfoEntity createFromParcel(Parcel in) {
            return new UpdateGroupInfoEntity(in);
        }

        @Override
        public UpdateGroupInfoEntity[] newArray(int size) {
            return new UpdateGroupInfoEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeLong(userGroupTags);
        dest.writeString(phoneNumber);
        // writeValue tags each value with its type, so a null deviceType or groupType survives and
        // readValue returns null for it.
        dest.writeValue(deviceType);
        dest.writeString(groupName);
        dest.writeParcelable(groupAnnouncement, flags);
        dest.writeString(groupDescription);
        dest.writeValue(groupTags);
        dest.writeString(groupNickName);
        dest.writeValue(groupType);
    }
}
