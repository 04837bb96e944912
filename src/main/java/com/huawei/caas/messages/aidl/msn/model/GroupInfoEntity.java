package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import java.util.List;

public class GroupInfoEntity implements Parcelable {
    public static final String MoreStrings = "morestrings";
    protected long groupVersion;
    protected long stickTime;
    protected String groupId;
    protected String groupName;
    protected int groupType;
    protected List<OpenAppEntity> openAppList;
    protected String groupDescription;
    protected Long userGroupTags;
    protected String groupTags;
    protected List<AccountInfoEntity> groupUserInfoList;
    protected AccountInfoEntity groupManagerInfo;
    protected String groupNickName;
    protected GroupAnnouncementEntity groupAnnouncement;
    protected String qrCode;
    protected String qrExpireTime;
    protected String command;
    protected int[] capacityList;
    protected Long startTime;
    protected String endTime;

    public String getGroupId() {
        return groupId;
    }

    public Long getGroupVersion() {
        return null;
    }

    public void setGroupVersion(long arg0) {
        this.groupVersion = arg0;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getGroupType() {
        return groupType;
    }

    public List<OpenAppEntity> getOpenAppList() {
        return openAppList;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public Long getUserGroupTags() {
        return userGroupTags;
    }

    public String getGroupTags() {
        return groupTags;
    }

    public List<AccountInfoEntity> getGroupUserInfoList() {
        return groupUserInfoList;
    }

    public AccountInfoEntity getGroupManagerInfo() {
        return groupManagerInfo;
    }

    public Long getStickTime() {
        return null;
    }

    public void setStickTime(long arg0) {
        this.stickTime = arg0;
    }

    public String getGroupNickName() {
        return groupNickName;
    }

    public GroupAnnouncementEntity getGroupAnnouncement() {
        return groupAnnouncement;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getQrExpireTime() {
        return qrExpireTime;
    }

    public String getCommand() {
        return command;
    }

    public int[] getCapacityList() {
        return capacityList;
    }

    public Long getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }


    public GroupInfoEntity() {
    }

    protected GroupInfoEntity(Parcel in) {
        groupVersion = in.readLong();
        stickTime = in.readLong();
        groupId = in.readString();
        groupName = in.readString();
        groupType = in.readInt();
        openAppList = in.createTypedArrayList(OpenAppEntity.CREATOR);
        groupDescription = in.readString();
        userGroupTags = (Long) in.readValue(getClass().getClassLoader());
        groupTags = in.readString();
        groupUserInfoList = in.createTypedArrayList(AccountInfoEntity.CREATOR);
        groupManagerInfo = in.readParcelable(AccountInfoEntity.class.getClassLoader());
        groupNickName = in.readString();
        groupAnnouncement = in.readParcelable(GroupAnnouncementEntity.class.getClassLoader());
        qrCode = in.readString();
        qrExpireTime = in.readString();
        command = in.readString();
        capacityList = (int[]) in.readValue(getClass().getClassLoader());
        startTime = (Long) in.readValue(getClass().getClassLoader());
        endTime = in.readString();
    }

    public static final Creator<GroupInfoEntity> CREATOR = new Creator<GroupInfoEntity>() {
        @Override
        public GroupInfoEntity createFromParcel(Parcel in) {
            return new GroupInfoEntity(in);
        }

        @Override
        public GroupInfoEntity[] newArray(int size) {
            return new GroupInfoEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(groupVersion);
        dest.writeLong(stickTime);
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeInt(groupType);
        dest.writeTypedList(openAppList);
        dest.writeString(groupDescription);
        dest.writeValue(userGroupTags);
        dest.writeString(groupTags);
        dest.writeTypedList(groupUserInfoList);
        dest.writeParcelable(groupManagerInfo, flags);
        dest.writeString(groupNickName);
        dest.writeParcelable(groupAnnouncement, flags);
        dest.writeString(qrCode);
        dest.writeString(qrExpireTime);
        dest.writeString(command);
        dest.writeValue(capacityList);
        dest.writeValue(startTime);
        dest.writeString(endTime);
    }
}
