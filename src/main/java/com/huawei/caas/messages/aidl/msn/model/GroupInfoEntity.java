/*
 * Describes one group as delivered through a Parcel: identity, name and type, members and manager,
 * announcement, QR code data, a command, capability ints and start and end times. Nineteen fields
 * are written and read in one fixed order. Strings and ints use plain calls, the nullable Long
 * fields and the int array use writeValue, apps and members use typed lists, and single nested
 * objects use writeParcelable. Callers read it through getters. Only groupVersion and stickTime
 * can be changed, and their setters take primitive longs.
 */
package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class GroupInfoEntity implements Parcelable {
    /**
     * Boxed so it can be absent. After unparceling it may be null, so getGroupVersion must not be
     * unboxed without a null check.
     */
    private Long groupVersion;
    private Long stickTime;
    private String groupId;
    private String groupName;
    private int groupType;
    private List<OpenAppEntity> openAppList;
    private String groupDescription;
    private Long userGroupTags;
    private String groupTags;
    private List<AccountInfoEntity> groupUserInfoList;
    private AccountInfoEntity groupManagerInfo;
    private String groupNickName;
    private GroupAnnouncementEntity groupAnnouncement;
    private String qrCode;
    private String qrExpireTime;
    private String command;
    private int[] capacityList;
    private Long startTime;
    private String endTime;

    public String getGroupId() {
        return groupId;
    }

    public Long getGroupVersion() {
        return groupVersion;
    }

    /**
     * The primitive is autoboxed into a Long, so this setter can never put null back once a value
     * exists.
     */
    public void setGroupVersion(long groupVersion) {
        this.groupVersion = groupVersion;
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
        return stickTime;
    }

    public void setStickTime(long stickTime) {
        this.stickTime = stickTime;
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

    /**
     * Returns the array itself, so any change a caller makes to it shows in this object.
     */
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
        groupVersion = (Long) in.readValue(getClass().getClassLoader());
        stickTime = (Long) in.readValue(getClass().getClassLoader());
        groupId = in.readString();
        groupName = in.readString();
        groupType = in.readInt();
        // Each typed list becomes a new ArrayList, or null if null was written. The element
        // CREATOR must match the type writeToParcel wrote.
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
        // writeValue tags an int[] with its own type, and readValue rebuilds it as an int[]; null
        // stays null. Example: {1, 2} written comes back as a new array of length 2.
        capacityList = (int[]) in.readValue(getClass().getClassLoader());
        startTime = (Long) in.readValue(getClass().getClassLoader());
        // endTime is a String while startTime is a Long, so the two are read with different calls.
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
        // The write order here is the read order in the Parcel constructor. A new field must be
        // added at the same position in both.
        dest.writeValue(groupVersion);
        dest.writeValue(stickTime);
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
