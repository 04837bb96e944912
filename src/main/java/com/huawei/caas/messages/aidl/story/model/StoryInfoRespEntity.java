/*
 * Holds one story as returned to the app, including its story files, and moves it through an
 * Android Parcel. Setters fill an instance built with the no-argument constructor. writeToParcel
 * then writes twenty-one fields in a fixed order, and the Parcel constructor, called by CREATOR,
 * reads them back in the same order. Nested data travels as one ShareRespEntity and as typed lists
 * of StoryFileRespEntity and CommentsEntity, so each file record carries its own nested thumb
 * inside this one. The field order differs from StoryInfoEntity, so neither Parcel layout can be
 * read as the other.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A story as the app gets it back and as its metadata is kept on disk: its topic, publisher, device, groups,
 * type, policy, contents, times, share content, comments and local files.
 */
public class StoryInfoRespEntity implements Parcelable {
    public static final Parcelable.Creator<StoryInfoRespEntity> CREATOR = new Parcelable.Creator<StoryInfoRespEntity>() {
        @Override // android.os.Parcelable.Creator
        public StoryInfoRespEntity createFromParcel(Parcel parcel) {
            return new StoryInfoRespEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public StoryInfoRespEntity[] newArray(int size) {
            return new StoryInfoRespEntity[size];
        }
    };
    private String accountId;
    private int remindTag;
    private int viewTimes;
    /**
     * Written with writeParcelable, which also records the class name; a null share content comes
     * back null.
     */
    private ShareRespEntity shareContent;
    /**
     * Each element is written through its own writeToParcel, thumb first, and rebuilt with
     * StoryFileRespEntity.CREATOR on the reading side.
     */
    private List<StoryFileRespEntity> storyFileList;
    private int publishType;
    private long currentTime;
    private List<CommentsEntity> commentsList;
    private String topicId;
    private List<String> groupIdList;
    private int storyType;
    private int privatePolicy;
    private String contents;
    private String location;
    private String deviceName;
    private long createTime;
    private String extrasContents;
    private String displayDuration;
    private String deviceId;
    /**
     * Boxed so that a null type survives parcelling. It is written near the end with writeValue,
     * after deviceId.
     */
    private Integer deviceType;
    private List<String> contactsList;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public List<CommentsEntity> getCommentsList() {
        return this.commentsList;
    }

    public List<String> getContactsList() {
        return this.contactsList;
    }

    public String getContents() {
        return this.contents;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public String getDeviceId() {
        return this.deviceId;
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

    public List<String> getGroupIdList() {
        return this.groupIdList;
    }

    public int getPrivatePolicy() {
        return this.privatePolicy;
    }

    public int getPublishType() {
        return this.publishType;
    }

    public int getRemindTag() {
        return this.remindTag;
    }

    public List<StoryFileRespEntity> getStoryFileList() {
        return this.storyFileList;
    }

    public int getStoryType() {
        return this.storyType;
    }

    public String getTopicId() {
        return this.topicId;
    }

    public int getViewTimes() {
        return this.viewTimes;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setCommentsList(List<CommentsEntity> commentsList) {
        this.commentsList = commentsList;
    }

    public void setContactsList(List<String> contactsList) {
        this.contactsList = contactsList;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setDisplayDuration(String displayDuration) {
        this.displayDuration = displayDuration;
    }

    public void setExtrasContents(String extrasContents) {
        this.extrasContents = extrasContents;
    }

    public void setGroupIdList(List<String> groupIdList) {
        this.groupIdList = groupIdList;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPrivatePolicy(int privatePolicy) {
        this.privatePolicy = privatePolicy;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public void setRemindTag(int remindTag) {
        this.remindTag = remindTag;
    }

    public void setShareContent(ShareRespEntity shareContent) {
        this.shareContent = shareContent;
    }

    public void setStoryFileList(List<StoryFileRespEntity> storyFileList) {
        this.storyFileList = storyFileList;
    }

    public void setStoryType(int storyType) {
        this.storyType = storyType;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setViewTimes(int viewTimes) {
        this.viewTimes = viewTimes;
    }

    /**
     * The order begins with accountId and two counts, unlike StoryInfoEntity, which begins with
     * topicId. The constructor must mirror this list exactly; otherwise the int it reads as
     * remindTag would come from whatever was written in that position instead.
     */
    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.accountId);
        parcel.writeInt(this.remindTag);
        parcel.writeInt(this.viewTimes);
        parcel.writeParcelable(this.shareContent, flags);
        // writeTypedList writes the element count, or -1 for null, then each element with a
        // presence flag, so null entries inside the list come back as null.
        parcel.writeTypedList(this.storyFileList);
        parcel.writeInt(this.publishType);
        // currentTime is a long, eight bytes, read with readLong. Reading it with readInt on one
        // side would leave four bytes behind and shift every later field.
        parcel.writeLong(this.currentTime);
        parcel.writeTypedList(this.commentsList);
        parcel.writeString(this.topicId);
        parcel.writeStringList(this.groupIdList);
        parcel.writeInt(this.storyType);
        parcel.writeInt(this.privatePolicy);
        parcel.writeString(this.contents);
        parcel.writeString(this.location);
        parcel.writeString(this.deviceName);
        parcel.writeLong(this.createTime);
        parcel.writeString(this.extrasContents);
        parcel.writeString(this.displayDuration);
        parcel.writeString(this.deviceId);
        // A null deviceType writes only a null tag, while any int writes a tag followed by the
        // value.
        parcel.writeValue(this.deviceType);
        parcel.writeStringList(this.contactsList);
    }

    /**
     * Reads each field in the order writeToParcel wrote it. The two typed lists use their element
     * types' CREATOR fields, and the share content uses the ShareRespEntity loader.
     */
    protected StoryInfoRespEntity(Parcel parcel) {
        this.accountId = parcel.readString();
        this.remindTag = parcel.readInt();
        this.viewTimes = parcel.readInt();
        this.shareContent = parcel.readParcelable(ShareRespEntity.class.getClassLoader());
        // A -1 count, written for a null list, yields null rather than an empty list.
        this.storyFileList = parcel.createTypedArrayList(StoryFileRespEntity.CREATOR);
        this.publishType = parcel.readInt();
        this.currentTime = parcel.readLong();
        this.commentsList = parcel.createTypedArrayList(CommentsEntity.CREATOR);
        this.topicId = parcel.readString();
        // createStringArrayList turns a -1 count back into null and any other count into a new
        // ArrayList of that size.
        this.groupIdList = parcel.createStringArrayList();
        this.storyType = parcel.readInt();
        this.privatePolicy = parcel.readInt();
        this.contents = parcel.readString();
        this.location = parcel.readString();
        this.deviceName = parcel.readString();
        this.createTime = parcel.readLong();
        this.extrasContents = parcel.readString();
        this.displayDuration = parcel.readString();
        this.deviceId = parcel.readString();
        this.deviceType = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.contactsList = parcel.createStringArrayList();
    }

    /**
     * Starts with every field at 0 or null. Each null list or object is parcelled as a null
     * marker, so an unfilled instance can still be written.
     */
    public StoryInfoRespEntity() {
    }
}
