package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.mts.model.DownloadMediaIdEntity;
import java.util.List;

public class SdkPublishStoryEntity extends SdkStoryAccountEntity {
    protected String aesKey;
    protected int mediaTag;
    protected SdkShareEntity shareContent;
    protected Object storyType;
    protected int privatePolicy;
    protected Object groupIdList;
    protected Object extraContents;
    protected Object displayDuration;
    protected Object contents;
    protected Object location;
    protected Object deviceName;
    protected Object remindUserList;
    protected Object publishType;
    protected List<String> contactsList;
    protected Object publishId;
    protected List<com.huawei.caas.messages.aidl.urlhttp.model.DownloadMediaIdEntity> mediaIdList;

    public SdkPublishStoryEntity() {
    }

    public void setAesKey(String arg0) {
        this.aesKey = arg0;
    }

    public void setMediaTag(int arg0) {
        this.mediaTag = arg0;
    }

    public void setShareContent(SdkShareEntity arg0) {
        this.shareContent = arg0;
    }

    public void setStoryType(Object arg0) {
        this.storyType = arg0;
    }

    public void setPrivatePolicy(int arg0) {
        this.privatePolicy = arg0;
    }

    public void setGroupIdList(Object arg0) {
        this.groupIdList = arg0;
    }

    public void setExtraContents(Object arg0) {
        this.extraContents = arg0;
    }

    public void setDisplayDuration(Object arg0) {
        this.displayDuration = arg0;
    }

    public void setContents(Object arg0) {
        this.contents = arg0;
    }

    public void setLocation(Object arg0) {
        this.location = arg0;
    }

    public void setDeviceName(Object arg0) {
        this.deviceName = arg0;
    }

    public void setRemindUserList(Object arg0) {
        this.remindUserList = arg0;
    }

    public void setPublishType(Object arg0) {
        this.publishType = arg0;
    }

    public void setContactsList(List<String> arg0) {
        this.contactsList = arg0;
    }

    public void setPublishId(Object arg0) {
        this.publishId = arg0;
    }

    public void setMediaIdList(List<com.huawei.caas.messages.aidl.urlhttp.model.DownloadMediaIdEntity> arg0) {
        this.mediaIdList = arg0;
    }

    protected SdkPublishStoryEntity(Parcel in) {
        aesKey = in.readString();
        mediaTag = in.readInt();
        shareContent = in.readParcelable(SdkShareEntity.class.getClassLoader());
        accountId = in.readString();
        deviceType = (Object) in.readValue(getClass().getClassLoader());
        storyType = (Object) in.readValue(getClass().getClassLoader());
        privatePolicy = in.readInt();
        groupIdList = (Object) in.readValue(getClass().getClassLoader());
        extraContents = (Object) in.readValue(getClass().getClassLoader());
        displayDuration = (Object) in.readValue(getClass().getClassLoader());
        contents = (Object) in.readValue(getClass().getClassLoader());
        location = (Object) in.readValue(getClass().getClassLoader());
        deviceName = (Object) in.readValue(getClass().getClassLoader());
        remindUserList = (Object) in.readValue(getClass().getClassLoader());
        publishType = (Object) in.readValue(getClass().getClassLoader());
        contactsList = in.createStringArrayList();
        deviceId = in.readString();
        publishId = (Object) in.readValue(getClass().getClassLoader());
        mediaIdList = (List) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<SdkPublishStoryEntity> CREATOR = new Creator<SdkPublishStoryEntity>() {
        @Override
        public SdkPublishStoryEntity createFromParcel(Parcel in) {
            return new SdkPublishStoryEntity(in);
        }

        @Override
        public SdkPublishStoryEntity[] newArray(int size) {
            return new SdkPublishStoryEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(aesKey);
        dest.writeInt(mediaTag);
        dest.writeParcelable(shareContent, flags);
        dest.writeString(accountId);
        dest.writeValue(deviceType);
        dest.writeValue(storyType);
        dest.writeInt(privatePolicy);
        dest.writeValue(groupIdList);
        dest.writeValue(extraContents);
        dest.writeValue(displayDuration);
        dest.writeValue(contents);
        dest.writeValue(location);
        dest.writeValue(deviceName);
        dest.writeValue(remindUserList);
        dest.writeValue(publishType);
        dest.writeStringList(contactsList);
        dest.writeString(deviceId);
        dest.writeValue(publishId);
        dest.writeValue(mediaIdList);
    }
}
