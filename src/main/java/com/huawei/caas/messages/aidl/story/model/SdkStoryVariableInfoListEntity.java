/*
 * Carries a request for the changing details of stories through a Parcel. Setters fill the queried
 * account, topic list and query type on top of the inherited account fields. writeToParcel writes
 * six values, and CREATOR rebuilds the request through the protected constructor, which reads them
 * in the same order.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Request for the changing details (view times) of an account's stories, named by topic id.
 */
public class SdkStoryVariableInfoListEntity extends SdkStoryAccountEntity {
    public static final Parcelable.Creator<SdkStoryVariableInfoListEntity> CREATOR = new Parcelable.Creator<SdkStoryVariableInfoListEntity>() {
        @Override // android.os.Parcelable.Creator
        public SdkStoryVariableInfoListEntity createFromParcel(Parcel parcel) {
            return new SdkStoryVariableInfoListEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public SdkStoryVariableInfoListEntity[] newArray(int size) {
            return new SdkStoryVariableInfoListEntity[size];
        }
    };
    private String queryAccountId;
    /**
     * Written with writeStringList, so null comes back as null and an empty list as an empty
     * ArrayList.
     */
    private List<String> topicIdList;
    /**
     * Primitive int, so a request whose type was never set parcels as 0; unlike deviceType it
     * cannot be null.
     */
    private int queryType;

    public void setQueryAccountId(String queryAccountId) {
        this.queryAccountId = queryAccountId;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public void setTopicIdList(List<String> topicIdList) {
        this.topicIdList = topicIdList;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.accountId);
        // writeValue lets a null deviceType through; writeInt would not accept null.
        parcel.writeValue(this.deviceType);
        parcel.writeString(this.queryAccountId);
        parcel.writeStringList(this.topicIdList);
        parcel.writeInt(this.queryType);
        parcel.writeString(this.deviceId);
    }

    protected SdkStoryVariableInfoListEntity(Parcel parcel) {
        this.accountId = parcel.readString();
        this.deviceType = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.queryAccountId = parcel.readString();
        this.topicIdList = parcel.createStringArrayList();
        // Read as an int in the fifth slot to match writeInt there; reading any other type at this
        // point would shift deviceId.
        this.queryType = parcel.readInt();
        this.deviceId = parcel.readString();
    }

    public SdkStoryVariableInfoListEntity() {
    }
}
