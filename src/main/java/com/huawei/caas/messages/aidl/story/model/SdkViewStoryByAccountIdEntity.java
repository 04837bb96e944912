/*
 * Carries a request for one account's stories through a Parcel. Setters fill the queried account,
 * start topic, count and three int options on top of the inherited account fields. writeToParcel
 * writes nine values, and CREATOR rebuilds the request through the protected constructor, which
 * reads them in the same order. Four of those values are ints written back to back, so swapping
 * two reads would exchange their values silently rather than fail.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request for the stories of one account, from a topic on, at most maxNum of them.
 */
public class SdkViewStoryByAccountIdEntity extends SdkStoryAccountEntity {
    public static final Parcelable.Creator<SdkViewStoryByAccountIdEntity> CREATOR = new Parcelable.Creator<SdkViewStoryByAccountIdEntity>() {
        @Override // android.os.Parcelable.Creator
        public SdkViewStoryByAccountIdEntity createFromParcel(Parcel parcel) {
            return new SdkViewStoryByAccountIdEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public SdkViewStoryByAccountIdEntity[] newArray(int size) {
            return new SdkViewStoryByAccountIdEntity[size];
        }
    };
    private String queryAccountId;
    private String fromTopicId;
    /**
     * This and the next three fields are primitive ints, so any that were never set parcel as 0.
     */
    private int maxNum;
    private int storyOrder;
    private int scenario;
    private int responseType;

    public void setFromTopicId(String fromTopicId) {
        this.fromTopicId = fromTopicId;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setQueryAccountId(String queryAccountId) {
        this.queryAccountId = queryAccountId;
    }

    public void setResponseType(int responseType) {
        this.responseType = responseType;
    }

    public void setScenario(int scenario) {
        this.scenario = scenario;
    }

    public void setStoryOrder(int storyOrder) {
        this.storyOrder = storyOrder;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.accountId);
        // writeValue keeps a null deviceType as null across the Parcel.
        parcel.writeValue(this.deviceType);
        parcel.writeString(this.queryAccountId);
        parcel.writeString(this.fromTopicId);
        // maxNum, storyOrder, scenario and responseType follow in this fixed order; the
        // constructor reads them in the same order.
        parcel.writeInt(this.maxNum);
        parcel.writeInt(this.storyOrder);
        parcel.writeInt(this.scenario);
        parcel.writeInt(this.responseType);
        parcel.writeString(this.deviceId);
    }

    protected SdkViewStoryByAccountIdEntity(Parcel parcel) {
        this.accountId = parcel.readString();
        this.deviceType = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.queryAccountId = parcel.readString();
        this.fromTopicId = parcel.readString();
        this.maxNum = parcel.readInt();
        this.storyOrder = parcel.readInt();
        this.scenario = parcel.readInt();
        this.responseType = parcel.readInt();
        // deviceId comes last in the stream, after the four int options.
        this.deviceId = parcel.readString();
    }

    public SdkViewStoryByAccountIdEntity() {
    }
}
