/*
 * Packs a query account, a topic id list and a query type after the fields of StoryRequestEntity,
 * so a receiving process can rebuild the query through CREATOR. writeToParcel and the Parcel
 * constructor must keep the same layout: the parent's fields first, then these three in a fixed
 * order.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Query for the changing details (view times) of an account's stories, named by topic id, as the app hands it in.
 */
public class StoryVariableInfoListEntity extends StoryRequestEntity {
    public static final Parcelable.Creator<StoryVariableInfoListEntity> CREATOR = new Parcelable.Creator<StoryVariableInfoListEntity>() {
        @Override // android.os.Parcelable.Creator
        public StoryVariableInfoListEntity createFromParcel(Parcel parcel) {
            return new StoryVariableInfoListEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public StoryVariableInfoListEntity[] newArray(int size) {
            return new StoryVariableInfoListEntity[size];
        }
    };
    private String queryAccountId;
    private List<String> topicIdList;
    private int queryType;

    public String getQueryAccountId() {
        return this.queryAccountId;
    }

    public int getQueryType() {
        return this.queryType;
    }

    public List<String> getTopicIdList() {
        return this.topicIdList;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // The parent's fields are written first because the Parcel constructor calls super(parcel)
        // before it reads this class's own fields.
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.queryAccountId);
        parcel.writeStringList(this.topicIdList);
        parcel.writeInt(this.queryType);
    }

    protected StoryVariableInfoListEntity(Parcel parcel) {
        super(parcel);
        this.queryAccountId = parcel.readString();
        // A list written as null by writeStringList comes back as null here, not as an empty list.
        // Callers of getTopicIdList must allow for null.
        this.topicIdList = parcel.createStringArrayList();
        this.queryType = parcel.readInt();
    }

    /**
     * Leaves the account and the list null and the query type 0. There are no setters, so only a
     * Parcel fills these fields.
     */
    public StoryVariableInfoListEntity() {
    }
}
