package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class PublishStoryEntity implements Parcelable {
    protected boolean valid;
    protected ShareEntity shareContent;
    protected String publishId;
    protected List<PublishFileInfoEntity> fileInfoList;
    protected int storyType;
    protected boolean sendToCloud;
    protected Integer deviceType;
    protected int privatePolicy;
    protected List<String> groupIdList;
    protected String extrasContents;
    protected String displayDuration;
    protected String contents;
    protected String publishType;
    protected List<String> contactsList;

    public boolean isValid() {
        return valid;
    }

    public ShareEntity getShareContent() {
        return shareContent;
    }

    public String getPublishId() {
        return publishId;
    }

    public List<PublishFileInfoEntity> getFileInfoList() {
        return fileInfoList;
    }

    public int getStoryType() {
        return storyType;
    }

    public boolean isSendToCloud() {
        return sendToCloud;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public int getPrivatePolicy() {
        return privatePolicy;
    }

    public List<String> getGroupIdList() {
        return groupIdList;
    }

    public String getExtrasContents() {
        return extrasContents;
    }

    public String getDisplayDuration() {
        return displayDuration;
    }

    public String getContents() {
        return contents;
    }

    public Object getLocation() {
        return null;
    }

    public Object getDeviceName() {
        return null;
    }

    public Object getRemindUserList() {
        return null;
    }

    public String getPublishType() {
        return publishType;
    }

    public List<String> getContactsList() {
        return contactsList;
    }


    public PublishStoryEntity() {
    }

    protected PublishStoryEntity(Parcel in) {
        valid = in.readByte() != 0;
        shareContent = in.readParcelable(ShareEntity.class.getClassLoader());
        publishId = in.readString();
        fileInfoList = in.createTypedArrayList(PublishFileInfoEntity.CREATOR);
        storyType = in.readInt();
        sendToCloud = in.readByte() != 0;
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
        privatePolicy = in.readInt();
        groupIdList = in.createStringArrayList();
        extrasContents = in.readString();
        displayDuration = in.readString();
        contents = in.readString();
        publishType = in.readString();
        contactsList = in.createStringArrayList();
    }

    public static final Creator<PublishStoryEntity> CREATOR = new Creator<PublishStoryEntity>() {
        @Override
        public PublishStoryEntity createFromParcel(Parcel in) {
            return new PublishStoryEntity(in);
        }

        @Override
        public PublishStoryEntity[] newArray(int size) {
            return new PublishStoryEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (valid ? 1 : 0));
        dest.writeParcelable(shareContent, flags);
        dest.writeString(publishId);
        dest.writeTypedList(fileInfoList);
        dest.writeInt(storyType);
        dest.writeByte((byte) (sendToCloud ? 1 : 0));
        dest.writeValue(deviceType);
        dest.writeInt(privatePolicy);
        dest.writeStringList(groupIdList);
        dest.writeString(extrasContents);
        dest.writeString(displayDuration);
        dest.writeString(contents);
        dest.writeString(publishType);
        dest.writeStringList(contactsList);
    }
}
