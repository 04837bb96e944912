/*
 * Carries one story from a query result through an Android Parcel. The class has getters but no
 * setters, so apart from defaults its values come only from the Parcel constructor, which CREATOR
 * calls. writeToParcel and that constructor walk twenty-one fields in the same order: strings,
 * ints, a nullable Integer, string lists, a nested parcelable and two typed lists. Changing either
 * sequence without the other shifts every field after the change.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;

import java.util.List;

/**
 * One story of a query answer: its topic, publisher, device, groups, type, policy, contents, times, share
 * content, comments and files with their key.
 */
public class StoryInfoEntity implements Parcelable {
    public static final Parcelable.Creator<StoryInfoEntity> CREATOR = new Parcelable.Creator<StoryInfoEntity>() {
        @Override // android.os.Parcelable.Creator
        public StoryInfoEntity createFromParcel(Parcel parcel) {
            return new StoryInfoEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public StoryInfoEntity[] newArray(int size) {
            return new StoryInfoEntity[size];
        }
    };
    private String topicId;
    private String accountId;
    private String deviceId;
    /**
     * Boxed so that an absent value can be told apart from 0, because writeValue tags null
     * separately from any int.
     */
    private Integer deviceType;
    /**
     * String lists are written with a count, or -1 when null, so a null list comes back null and
     * an empty list comes back empty.
     */
    private List<String> groupIdList;
    private int storyType;
    private int privatePolicy;
    private String contents;
    private String location;
    private String deviceName;
    private int remindTag;
    private long createTime;
    private int publishType;
    private int viewTimes;
    private String extrasContents;
    private String displayDuration;
    private List<String> contactsList;
    private SdkShareEntity shareContent;
    /**
     * Typed lists need Parcelable elements, and each element is written with its own presence
     * flag. The reader rebuilds the elements with CommentsEntity.CREATOR or
     * OutputFileInfoEntity.CREATOR.
     */
    private List<CommentsEntity> commentsList;
    private List<OutputFileInfoEntity> outputFileInfoList;
    private String aesKey;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public String getAesKey() {
        return this.aesKey;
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

    public List<String> getGroupIdList() {
        return this.groupIdList;
    }

    public String getLocation() {
        return this.location;
    }

    public List<OutputFileInfoEntity> getOutputFileInfoList() {
        return this.outputFileInfoList;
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

    public SdkShareEntity getShareContent() {
        return this.shareContent;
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

    /**
     * The order is fixed: the topic, account and device ids, then deviceType, the groups, numeric
     * and text fields, contacts, share content, the two typed lists, and aesKey last. The
     * constructor reads in exactly this order.
     */
    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.topicId);
        parcel.writeString(this.accountId);
        parcel.writeString(this.deviceId);
        // writeValue writes a type tag before the int, or only a null tag, so a missing deviceType
        // is not turned into 0.
        parcel.writeValue(this.deviceType);
        parcel.writeStringList(this.groupIdList);
        parcel.writeInt(this.storyType);
        parcel.writeInt(this.privatePolicy);
        parcel.writeString(this.contents);
        parcel.writeString(this.location);
        parcel.writeString(this.deviceName);
        parcel.writeInt(this.remindTag);
        parcel.writeLong(this.createTime);
        parcel.writeInt(this.publishType);
        parcel.writeInt(this.viewTimes);
        parcel.writeString(this.extrasContents);
        parcel.writeString(this.displayDuration);
        parcel.writeStringList(this.contactsList);
        parcel.writeParcelable(this.shareContent, flags);
        parcel.writeTypedList(this.commentsList);
        parcel.writeTypedList(this.outputFileInfoList);
        parcel.writeString(this.aesKey);
    }

    protected StoryInfoEntity(Parcel parcel) {
        this.topicId = parcel.readString();
        this.accountId = parcel.readString();
        this.deviceId = parcel.readString();
        // readValue returns either a boxed Integer or null, matching the tag that writeValue
        // wrote.
        this.deviceType = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.groupIdList = parcel.createStringArrayList();
        this.storyType = parcel.readInt();
        this.privatePolicy = parcel.readInt();
        this.contents = parcel.readString();
        this.location = parcel.readString();
        this.deviceName = parcel.readString();
        this.remindTag = parcel.readInt();
        this.createTime = parcel.readLong();
        this.publishType = parcel.readInt();
        this.viewTimes = parcel.readInt();
        this.extrasContents = parcel.readString();
        this.displayDuration = parcel.readString();
        this.contactsList = parcel.createStringArrayList();
        this.shareContent = parcel.readParcelable(SdkShareEntity.class.getClassLoader());
        // Each CREATOR rebuilds its own element type, and a -1 count written for a null list
        // yields null here.
        this.commentsList = parcel.createTypedArrayList(CommentsEntity.CREATOR);
        this.outputFileInfoList = parcel.createTypedArrayList(OutputFileInfoEntity.CREATOR);
        this.aesKey = parcel.readString();
    }

    /**
     * Leaves every field at its default of 0 or null, since no setter exists to fill it
     * afterwards.
     */
    public StoryInfoEntity() {
    }
}
