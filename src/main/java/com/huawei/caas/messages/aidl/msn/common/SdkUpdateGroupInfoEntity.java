package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.msn.model.GroupAnnouncementEntity;

public class SdkUpdateGroupInfoEntity implements Parcelable {
    public static final String MoreStrings = "morestrings";
    protected Object phoneNumber;
    protected Object deviceType;
    protected Object groupId;
    protected String groupName;
    protected GroupAnnouncementEntity groupAnnouncement;
    protected String groupDescription;
    protected Long groupTags;
    protected long userGroupTags;
    protected String groupNickName;
    protected Integer groupType;

    public SdkUpdateGroupInfoEntity() {
    }

    public void setPhoneNumber(Object arg0) {
        this.phoneNumber = arg0;
    }

    public void setDeviceType(Object arg0) {
        this.deviceType = arg0;
    }

    public void setGroupId(Object arg0) {
        this.groupId = arg0;
    }

    public void setGroupName(String arg0) {
        this.groupName = arg0;
    }

    public void setGroupAnnouncement(GroupAnnouncementEntity arg0) {
        this.groupAnnouncement = arg0;
    }

    public void setGroupDescription(String arg0) {
        this.groupDescription = arg0;
    }

    public void setGroupTags(Long arg0) {
        this.groupTags = arg0;
    }

    public void setUserGroupTags(long arg0) {
        this.userGroupTags = arg0;
    }

    public void setGroupNickName(String arg0) {
        this.groupNickName = arg0;
    }

    public void setGroupType(Integer arg0) {
        this.groupType = arg0;
    }


    protected SdkUpdateGroupInfoEntity(Parcel in) {
        phoneNumber = (Object) in.readValue(getClass().getClassLoader());
        deviceType = (Object) in.readValue(getClass().getClassLoader());
        groupId = (Object) in.readValue(getClass().getClassLoader());
        groupName = in.readString();
        groupAnnouncement = in.readParcelable(GroupAnnouncementEntity.class.getClassLoader());
        groupDescription = in.readString();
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
        dest.writeValue(phoneNumber);
        dest.writeValue(deviceType);
        dest.writeValue(groupId);
        dest.writeString(groupName);
        dest.writeParcelable(groupAnnouncement, flags);
        dest.writeString(groupDescription);
        dest.writeValue(groupTags);
        dest.writeLong(userGroupTags);
        dest.writeString(groupNickName);
        dest.writeValue(groupType);
    }
}
