/*
 * Builds a group-comment query through setters, checks it with isValid, and moves it across a
 * Parcel as two ints followed by a string list. The setters and the Parcel constructor are the two
 * ways the fields get values, and writeToParcel emits them in the order the constructor reads
 * them.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

import java.util.List;

/**
 * Request for the comments of group stories: the device type, the publish type and the topic ids.
 */
public class GetGroupCommentEntity implements Parcelable {
    public static final Parcelable.Creator<GetGroupCommentEntity> CREATOR = new Parcelable.Creator<GetGroupCommentEntity>() {
        @Override // android.os.Parcelable.Creator
        public GetGroupCommentEntity createFromParcel(Parcel parcel) {
            return new GetGroupCommentEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public GetGroupCommentEntity[] newArray(int size) {
            return new GetGroupCommentEntity[size];
        }
    };
    /**
     * A plain int, so an unset device type is 0, and that 0 is what isValid passes to
     * RegexUtils.isDeviceType.
     */
    private int deviceType;
    private int publishType;
    private List<String> topicIdList;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public int getPublishType() {
        return this.publishType;
    }

    public List<String> getTopicIdList() {
        return this.topicIdList;
    }

    /**
     * Only the device type is checked.
     */
    public boolean isValid() {
        return RegexUtils.isDeviceType(this.deviceType, true);
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    /**
     * The list reference is stored as given, so later changes the caller makes to it show up in
     * this request.
     */
    public void setTopicIdList(List<String> topicIdList) {
        this.topicIdList = topicIdList;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.deviceType);
        parcel.writeInt(this.publishType);
        parcel.writeStringList(this.topicIdList);
    }

    protected GetGroupCommentEntity(Parcel parcel) {
        this.deviceType = parcel.readInt();
        this.publishType = parcel.readInt();
        // If a null list was written, this reads back null rather than an empty list.
        this.topicIdList = parcel.createStringArrayList();
    }

    public GetGroupCommentEntity() {
    }
}
