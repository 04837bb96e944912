/*
 * Adds six query fields after the fields of StoryRequestEntity and moves them across a Parcel:
 * account, start topic, count limit, order, scenario and response type. writeToParcel and the
 * Parcel constructor must use the same order, the two strings first and then the four ints. Only
 * getters are offered, so the values arrive through a Parcel.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Query for the stories of one account, from a topic on, at most maxNum of them, as the app hands it in.
 */
public class ViewStoryByAccountIdEntity extends StoryRequestEntity {
    public static final Parcelable.Creator<ViewStoryByAccountIdEntity> CREATOR = new Parcelable.Creator<ViewStoryByAccountIdEntity>() {
        @Override // android.os.Parcelable.Creator
        public ViewStoryByAccountIdEntity createFromParcel(Parcel parcel) {
            return new ViewStoryByAccountIdEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ViewStoryByAccountIdEntity[] newArray(int size) {
            return new ViewStoryByAccountIdEntity[size];
        }
    };
    private String queryAccountId;
    private String fromTopicId;
    private int maxNum;
    private int storyOrder;
    private int scenario;
    private int responseType;

    public String getFromTopicId() {
        return this.fromTopicId;
    }

    public int getMaxNum() {
        return this.maxNum;
    }

    public String getQueryAccountId() {
        return this.queryAccountId;
    }

    public int getResponseType() {
        return this.responseType;
    }

    public int getScenario() {
        return this.scenario;
    }

    public int getStoryOrder() {
        return this.storyOrder;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // The parent's fields are written first to match the super(parcel) call in the
        // constructor, which reads them before this class's own fields.
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.queryAccountId);
        parcel.writeString(this.fromTopicId);
        // The four int fields are written back to back with no tags. Swapping any two of them on
        // one side only would silently exchange their values instead of causing an error.
        parcel.writeInt(this.maxNum);
        parcel.writeInt(this.storyOrder);
        parcel.writeInt(this.scenario);
        parcel.writeInt(this.responseType);
    }

    protected ViewStoryByAccountIdEntity(Parcel parcel) {
        super(parcel);
        this.queryAccountId = parcel.readString();
        this.fromTopicId = parcel.readString();
        this.maxNum = parcel.readInt();
        this.storyOrder = parcel.readInt();
        this.scenario = parcel.readInt();
        this.responseType = parcel.readInt();
    }

    /**
     * Leaves the strings null and the ints 0. No setter exists to change them afterwards.
     */
    public ViewStoryByAccountIdEntity() {
    }
}
