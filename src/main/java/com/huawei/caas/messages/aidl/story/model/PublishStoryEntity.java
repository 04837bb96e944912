/*
 * Carries a story-publish request through a Parcel. writeToParcel writes sixteen fields in
 * declaration order, the Parcel constructor reads them back in the same order, and the getters
 * expose them. Nested values travel two ways: shareContent as a self-describing parcelable, and
 * the file entries as a typed list rebuilt with PublishFileInfoEntity.CREATOR. A change to that
 * class's parcel layout therefore also changes this one. Only the Parcel constructor assigns the
 * fields, and isValid looks at deviceType alone.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

import java.util.List;

/**
 * A story to publish: its shared content, publish id, files, story type, whether it goes to the cloud, device type,
 * privacy policy, groups, extra contents, display duration, contents, location, device name, reminded users, publish
 * type and contacts.
 */
public class PublishStoryEntity implements Parcelable {
    public static final Parcelable.Creator<PublishStoryEntity> CREATOR = new Parcelable.Creator<PublishStoryEntity>() {
        @Override // android.os.Parcelable.Creator
        public PublishStoryEntity createFromParcel(Parcel parcel) {
            return new PublishStoryEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public PublishStoryEntity[] newArray(int size) {
            return new PublishStoryEntity[size];
        }
    };
    private ShareEntity shareContent;
    private String publishId;
    /**
     * Elements are written without their class names, so every entry must be a
     * PublishFileInfoEntity for the reader to rebuild it.
     */
    private List<PublishFileInfoEntity> fileInfoList;
    private int storyType;
    private boolean sendToCloud;
    /**
     * Nullable box: it is written with writeValue, which adds a type tag, and read back with
     * readValue and a cast.
     */
    private Integer deviceType;
    private int privatePolicy;
    private List<String> groupIdList;
    private String extrasContents;
    private String displayDuration;
    private String contents;
    private String location;
    private String deviceName;
    private List<String> remindUserList;
    private int publishType;
    private List<String> contactsList;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public List<String> getContactsList() {
        return this.contactsList;
    }

    public String getContents() {
        return this.contents;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public Integer getDeviceType() {
        return this.deviceType;
    }

    public String getDisplayDuration() {
        return this.displayDuration;
    }

    public String getExtrasContents() {
        return this.extrasContents;
    }

    public List<PublishFileInfoEntity> getFileInfoList() {
        return this.fileInfoList;
    }

    public List<String> getGroupIdList() {
        return this.groupIdList;
    }

    public String getLocation() {
        return this.location;
    }

    public int getPrivatePolicy() {
        return this.privatePolicy;
    }

    public String getPublishId() {
        return this.publishId;
    }

    public int getPublishType() {
        return this.publishType;
    }

    public List<String> getRemindUserList() {
        return this.remindUserList;
    }

    public ShareEntity getShareContent() {
        return this.shareContent;
    }

    public int getStoryType() {
        return this.storyType;
    }

    public boolean isSendToCloud() {
        return this.sendToCloud;
    }

    /**
     * Only the device type is checked (as GetUserStoryEntity).
     */
    public boolean isValid() {
        return RegexUtils.isDeviceType(deviceType, true);
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order here is the wire format, and the constructor below reads in exactly this
        // order. A new field must be added in both places at the same position.
        parcel.writeParcelable(this.shareContent, flags);
        parcel.writeString(this.publishId);
        // A null list is written as a length of -1 and comes back as null. An empty list comes
        // back empty.
        parcel.writeTypedList(this.fileInfoList);
        parcel.writeInt(this.storyType);
        parcel.writeByte((byte) (this.sendToCloud ? 1 : 0));
        parcel.writeValue(this.deviceType);
        parcel.writeInt(this.privatePolicy);
        parcel.writeStringList(this.groupIdList);
        parcel.writeString(this.extrasContents);
        parcel.writeString(this.displayDuration);
        parcel.writeString(this.contents);
        parcel.writeString(this.location);
        parcel.writeString(this.deviceName);
        parcel.writeStringList(this.remindUserList);
        parcel.writeInt(this.publishType);
        parcel.writeStringList(this.contactsList);
    }

    protected PublishStoryEntity(Parcel parcel) {
        // readParcelable needs ShareEntity's class loader to find the concrete class named in the
        // stream. A null written value reads back as null.
        this.shareContent = parcel.readParcelable(ShareEntity.class.getClassLoader());
        this.publishId = parcel.readString();
        // createTypedArrayList calls PublishFileInfoEntity.CREATOR for each element, so that class
        // defines the element layout. For two files it reads a count of 2 and then two file
        // records.
        this.fileInfoList = parcel.createTypedArrayList(PublishFileInfoEntity.CREATOR);
        this.storyType = parcel.readInt();
        this.sendToCloud = parcel.readByte() != 0;
        this.deviceType = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.privatePolicy = parcel.readInt();
        this.groupIdList = parcel.createStringArrayList();
        this.extrasContents = parcel.readString();
        this.displayDuration = parcel.readString();
        this.contents = parcel.readString();
        this.location = parcel.readString();
        this.deviceName = parcel.readString();
        this.remindUserList = parcel.createStringArrayList();
        this.publishType = parcel.readInt();
        this.contactsList = parcel.createStringArrayList();
    }

    public PublishStoryEntity() {
    }
}
