package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;
import java.util.List;

public class StoryInfoEntity implements Parcelable {
    protected String topicId;
    protected String accountId;
    protected String deviceId;
    protected Integer deviceType;
    protected List<String> groupIdList;
    protected int storyType;
    protected int privatePolicy;
    protected String contents;
    protected int remindTag;
    protected long createTime;
    protected String publishType;
    protected int viewTimes;
    protected String extrasContents;
    protected String displayDuration;
    protected List<String> contactsList;
    protected ShareEntity shareContent;
    protected List<CommentsEntity> commentsList;
    protected List<OutputFileInfoEntity> outputFileInfoList;
    protected String aesKey;

    public String getTopicId() {
        return topicId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public List<String> getGroupIdList() {
        return groupIdList;
    }

    public int getStoryType() {
        return storyType;
    }

    public int getPrivatePolicy() {
        return privatePolicy;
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

    public int getRemindTag() {
        return remindTag;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getPublishType() {
        return publishType;
    }

    public int getViewTimes() {
        return viewTimes;
    }

    public String getExtrasContents() {
        return extrasContents;
    }

    public String getDisplayDuration() {
        return displayDuration;
    }

    public List<String> getContactsList() {
        return contactsList;
    }

    public ShareEntity getShareContent() {
        return shareContent;
    }

    public List<CommentsEntity> getCommentsList() {
        return commentsList;
    }

    public List<OutputFileInfoEntity> getOutputFileInfoList() {
        return outputFileInfoList;
    }

    public String getAesKey() {
        return aesKey;
    }


    public StoryInfoEntity() {
    }

    protected StoryInfoEntity(Parcel in) {
        topicId = in.readString();
        accountId = in.readString();
        deviceId = in.readString();
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
        groupIdList = in.createStringArrayList();
        storyType = in.readInt();
        privatePolicy = in.readInt();
        contents = in.readString();
        remindTag = in.readInt();
        createTime = in.readLong();
        publishType = in.readString();
        viewTimes = in.readInt();
        extrasContents = in.readString();
        displayDuration = in.readString();
        contactsList = in.createStringArrayList();
        shareContent = in.readParcelable(ShareEntity.class.getClassLoader());
        commentsList = in.createTypedArrayList(CommentsEntity.CREATOR);
        outputFileInfoList = in.createTypedArrayList(OutputFileInfoEntity.CREATOR);
        aesKey = in.readString();
    }

    public static final Creator<StoryInfoEntity> CREATOR = new Creator<StoryInfoEntity>() {
        @Override
        public StoryInfoEntity createFromParcel(Parcel in) {
            return new StoryInfoEntity(in);
        }

        @Override
        public StoryInfoEntity[] newArray(int size) {
            return new StoryInfoEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(topicId);
        dest.writeString(accountId);
        dest.writeString(deviceId);
        dest.writeValue(deviceType);
        dest.writeStringList(groupIdList);
        dest.writeInt(storyType);
        dest.writeInt(privatePolicy);
        dest.writeString(contents);
        dest.writeInt(remindTag);
        dest.writeLong(createTime);
        dest.writeString(publishType);
        dest.writeInt(viewTimes);
        dest.writeString(extrasContents);
        dest.writeString(displayDuration);
        dest.writeStringList(contactsList);
        dest.writeParcelable(shareContent, flags);
        dest.writeTypedList(commentsList);
        dest.writeTypedList(outputFileInfoList);
        dest.writeString(aesKey);
    }
}
