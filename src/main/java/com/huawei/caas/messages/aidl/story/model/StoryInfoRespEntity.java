package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class StoryInfoRespEntity implements Parcelable {
    public static final int arg0 = 0;
    protected String accountId;
    protected int remindTag;
    protected int viewTimes;
    protected ShareRespEntity shareContent;
    protected List<StoryFileRespEntity> storyFileList;
    protected Object publishType;
    protected long currentTime;
    protected List<CommentsEntity> commentsList;
    protected String topicId;
    protected Object groupIdList;
    protected Object storyType;
    protected int privatePolicy;
    protected Object contents;
    protected Object location;
    protected Object deviceName;
    protected Object createTime;
    protected Object extrasContents;
    protected Object displayDuration;
    protected Object deviceId;
    protected Object deviceType;
    protected Object contactsList;

    public StoryInfoRespEntity() {
    }

    public void setAccountId(String arg0) {
        this.accountId = arg0;
    }

    public void setRemindTag(int arg0) {
        this.remindTag = arg0;
    }

    public void setViewTimes(int arg0) {
        this.viewTimes = arg0;
    }

    public void setShareContent(ShareRespEntity arg0) {
        this.shareContent = arg0;
    }

    public void setStoryFileList(List<StoryFileRespEntity> arg0) {
        this.storyFileList = arg0;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setPublishType(Object arg0) {
        this.publishType = arg0;
    }

    public String getPublishType() {
        return null;
    }

    public void setCurrentTime(long arg0) {
        this.currentTime = arg0;
    }

    public void setCommentsList(List<CommentsEntity> arg0) {
        this.commentsList = arg0;
    }

    public List<CommentsEntity> getCommentsList() {
        return commentsList;
    }

    public long getCreateTime() {
        return 0L;
    }

    public String getDisplayDuration() {
        return null;
    }

    public List<StoryFileRespEntity> getStoryFileList() {
        return storyFileList;
    }

    public String getAccountId() {
        return accountId;
    }

    public List<String> getGroupIdList() {
        return null;
    }

    public int getStoryType() {
        return 0;
    }

    public int getRemindTag() {
        return remindTag;
    }

    public int getViewTimes() {
        return viewTimes;
    }

    public String getContents() {
        return null;
    }

    public String getExtrasContents() {
        return null;
    }

    public int getPrivatePolicy() {
        return privatePolicy;
    }

    public List<String> getContactsList() {
        return null;
    }

    public String getDeviceId() {
        return null;
    }

    public Integer getDeviceType() {
        return null;
    }

    public void setTopicId(String arg0) {
        this.topicId = arg0;
    }

    public void setGroupIdList(Object arg0) {
        this.groupIdList = arg0;
    }

    public void setStoryType(Object arg0) {
        this.storyType = arg0;
    }

    public void setPrivatePolicy(int arg0) {
        this.privatePolicy = arg0;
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

    public void setCreateTime(Object arg0) {
        this.createTime = arg0;
    }

    public void setExtrasContents(Object arg0) {
        this.extrasContents = arg0;
    }

    public void setDisplayDuration(Object arg0) {
        this.displayDuration = arg0;
    }

    public void setDeviceId(Object arg0) {
        this.deviceId = arg0;
    }

    public void setDeviceType(Object arg0) {
        this.deviceType = arg0;
    }

    public void setContactsList(Object arg0) {
        this.contactsList = arg0;
    }


    protected StoryInfoRespEntity(Parcel in) {
        accountId = in.readString();
        remindTag = in.readInt();
        viewTimes = in.readInt();
        shareContent = in.readParcelable(ShareRespEntity.class.getClassLoader());
        storyFileList = in.createTypedArrayList(StoryFileRespEntity.CREATOR);
        publishType = (Object) in.readValue(getClass().getClassLoader());
        currentTime = in.readLong();
        commentsList = in.createTypedArrayList(CommentsEntity.CREATOR);
        topicId = in.readString();
        groupIdList = (Object) in.readValue(getClass().getClassLoader());
        storyType = (Object) in.readValue(getClass().getClassLoader());
        privatePolicy = in.readInt();
        contents = (Object) in.readValue(getClass().getClassLoader());
        location = (Object) in.readValue(getClass().getClassLoader());
        deviceName = (Object) in.readValue(getClass().getClassLoader());
        createTime = (Object) in.readValue(getClass().getClassLoader());
        extrasContents = (Object) in.readValue(getClass().getClassLoader());
        displayDuration = (Object) in.readValue(getClass().getClassLoader());
        deviceId = (Object) in.readValue(getClass().getClassLoader());
        deviceType = (Object) in.readValue(getClass().getClassLoader());
        contactsList = (Object) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<StoryInfoRespEntity> CREATOR = new Creator<StoryInfoRespEntity>() {
        @Override
        public StoryInfoRespEntity createFromParcel(Parcel in) {
            return new StoryInfoRespEntity(in);
        }

        @Override
        public StoryInfoRespEntity[] newArray(int size) {
            return new StoryInfoRespEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeInt(remindTag);
        dest.writeInt(viewTimes);
        dest.writeParcelable(shareContent, flags);
        dest.writeTypedList(storyFileList);
        dest.writeValue(publishType);
        dest.writeLong(currentTime);
        dest.writeTypedList(commentsList);
        dest.writeString(topicId);
        dest.writeValue(groupIdList);
        dest.writeValue(storyType);
        dest.writeInt(privatePolicy);
        dest.writeValue(contents);
        dest.writeValue(location);
        dest.writeValue(deviceName);
        dest.writeValue(createTime);
        dest.writeValue(extrasContents);
        dest.writeValue(displayDuration);
        dest.writeValue(deviceId);
        dest.writeValue(deviceType);
        dest.writeValue(contactsList);
    }
}
