/*
 * Adds a list of account ids to the StoryRequestEntity parcel. The list is written after the
 * parent's fields and read back after super(parcel) has consumed them.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Request asking which of the given accounts have stories, after the fields of StoryRequestEntity.
 */
public class QueryAccountHasStoryEntity extends StoryRequestEntity {
    public static final Parcelable.Creator<QueryAccountHasStoryEntity> CREATOR = new Parcelable.Creator<QueryAccountHasStoryEntity>() {
        @Override // android.os.Parcelable.Creator
        public QueryAccountHasStoryEntity createFromParcel(Parcel parcel) {
            return new QueryAccountHasStoryEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public QueryAccountHasStoryEntity[] newArray(int size) {
            return new QueryAccountHasStoryEntity[size];
        }
    };
    /**
     * A null list stays null across the parcel and an empty list stays empty. Nothing here checks
     * for duplicate accounts.
     */
    private List<String> queryAccounts;

    public List<String> getQueryAccounts() {
        return this.queryAccounts;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeStringList(this.queryAccounts);
    }

    /**
     * super(parcel) must come first, so the read position sits at the list when
     * createStringArrayList runs.
     */
    protected QueryAccountHasStoryEntity(Parcel parcel) {
        super(parcel);
        this.queryAccounts = parcel.createStringArrayList();
    }

    public QueryAccountHasStoryEntity() {
    }
}
