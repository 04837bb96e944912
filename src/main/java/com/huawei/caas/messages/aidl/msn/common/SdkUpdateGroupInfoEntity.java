/*
 * Gathers the values for a group update, together with the phone number, device type and group id,
 * and carries them through a Parcel: name, announcement, description, tags, nickname and type.
 * Most optional values are nullable: the strings, the announcement, and the boxed deviceType,
 * groupTags and groupType, which go through writeValue so that null survives. userGroupTags is a
 * primitive long and always crosses as a number, 0 if never set.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.msn.model.GroupAnnouncementEntity;

public class SdkUpdateGroupInfoEntity implements Parcelable {
    private String phoneNumber;
    private Integer deviceType;
    private String groupId;
    private String groupName;
    private GroupAnnouncementEntity groupAnnouncement;
    private String groupDescription;
    /**
     * This is a boxed Long, unlike userGroupTags below, so an unset value can be told apart from 0
     * after unparceling.
     */
    private Long groupTags;
    /**
     * This is a primitive written with writeLong and read with readLong, so it is never null and
     * defaults to 0.
     */
    private long userGroupTags;
    private String groupNickName;
    private Integer groupType;

    public SdkUpdateGroupInfoEntity() {
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupAnnouncement(GroupAnnouncementEntity groupAnnouncement) {
        this.groupAnnouncement = groupAnnouncement;
    }

    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    public void setGroupTags(Long groupTags) {
        this.groupTags = groupTags;
    }

    public void setUserGroupTags(long userGroupTags) {
        this.userGroupTags = userGroupTags;
    }

    public void setGroupNickName(String groupNickName) {
        this.groupNickName = groupNickName;
    }

    public void setGroupType(Integer groupType) {
        this.groupType = groupType;
    }


    protected SdkUpdateGroupInfoEntity(Parcel in) {
        phoneNumber = in.readString();
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
        groupId = in.readString();
        groupName = in.readString();
        // A null announcement comes back as null. Otherwise the class named in the stream is
        // loaded with GroupAnnouncementEntity's class loader.
        groupAnnouncement = in.readParcelable(GroupAnnouncementEntity.class.getClassLoader());
        groupDescription = in.readString();
        // The cast to Long holds only while writeToParcel uses writeValue with a Long at this
        // position.
        groupTags = (Long) in.readValue(getClass().getClassLoader());
        userGroupTags = in.readLong();
        groupNickName = in.readString();
        groupType = (Integer) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<SdkUpdateGroupInfoEntity> CREATOR = new Creator<SdkUpdateGroupInfoEntity>() {
        @Override
        public SdkUpdateGroupInfoEntity createFromParcel(Parcel in) {
            return new SdkUpdateGroupInfoEntity(in);
        }

        @Override
        public SdkUpdateGroupInfoEntity[] newArray(int size) {
            return new SdkUpdateGroupInfoEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phoneNumber);
        dest.writeValue(deviceType);
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeParcelable(groupAnnouncement, flags);
        dest.writeString(groupDescription);
        // writeValue adds a type tag before the long, so this slot is wider than a writeLong slot
        // and the two are not interchangeable.
        dest.writeValue(groupTags);
        dest.writeLong(userGroupTags);
        dest.writeString(groupNickName);
        dest.writeValue(groupType);
    }
}
