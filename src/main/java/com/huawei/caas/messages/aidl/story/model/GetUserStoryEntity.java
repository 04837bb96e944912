/*
 * Query for an account's stories that callers fill through setters, check with isValid and pass
 * across a Parcel. writeToParcel emits eight values, ints and strings interleaved, and the Parcel
 * constructor reads them in that identical order. Only five fields have setters; fromTopicId,
 * storyType and optType get values here only by unparceling and otherwise stay null or 0.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

/**
 * Request for the stories of an account: the device type, the account queried, the topic to start from, how many
 * to return, the query, story and operation types and the topic.
 */
public class GetUserStoryEntity implements Parcelable {
    public static final Parcelable.Creator<GetUserStoryEntity> CREATOR = new Parcelable.Creator<GetUserStoryEntity>() {
        @Override // android.os.Parcelable.Creator
        public GetUserStoryEntity createFromParcel(Parcel parcel) {
            return new GetUserStoryEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public GetUserStoryEntity[] newArray(int size) {
            return new GetUserStoryEntity[size];
        }
    };
    private int deviceType;
    private String queryAccountId;
    private String fromTopicId;
    /**
     * A plain int with no bounds check here, so a zero or negative count is carried unchanged.
     */
    private int maxNum;
    private int queryType;
    private int storyType;
    private String topicId;
    private int optType;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public String getFromTopicId() {
        return this.fromTopicId;
    }

    public int getMaxNum() {
        return this.maxNum;
    }

    public int getOptType() {
        return this.optType;
    }

    public String getQueryAccountId() {
        return this.queryAccountId;
    }

    public int getQueryType() {
        return this.queryType;
    }

    public int getStoryType() {
        return this.storyType;
    }

    public String getTopicId() {
        return this.topicId;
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

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setQueryAccountId(String queryAccountId) {
        this.queryAccountId = queryAccountId;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // The order is the wire contract: int, string, string, int, int, int, string, int.
        // Inserting a field anywhere but the end shifts every read that follows.
        parcel.writeInt(this.deviceType);
        parcel.writeString(this.queryAccountId);
        parcel.writeString(this.fromTopicId);
        parcel.writeInt(this.maxNum);
        parcel.writeInt(this.queryType);
        parcel.writeInt(this.storyType);
        parcel.writeString(this.topicId);
        // optType is last, so a new field can be appended after it on both sides.
        parcel.writeInt(this.optType);
    }

    /**
     * Each read must match the write at the same position; if queryType and storyType were
     * swapped, each would silently take the other's value because both are ints.
     */
    protected GetUserStoryEntity(Parcel parcel) {
        this.deviceType = parcel.readInt();
        this.queryAccountId = parcel.readString();
        this.fromTopicId = parcel.readString();
        this.maxNum = parcel.readInt();
        this.queryType = parcel.readInt();
        this.storyType = parcel.readInt();
        this.topicId = parcel.readString();
        this.optType = parcel.readInt();
    }

    public GetUserStoryEntity() {
    }
}
