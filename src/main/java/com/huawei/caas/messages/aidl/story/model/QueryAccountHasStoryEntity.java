package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;

public class QueryAccountHasStoryEntity extends StoryRequestEntity {
    public Object getQueryAccounts() {
        return null;
    }

    public QueryAccountHasStoryEntity() {
    }

    protected QueryAccountHasStoryEntity(Parcel in) {
        super(in);
    }

    public static final Creator<QueryAccountHasStoryEntity> CREATOR = new Creator<QueryAccountHasStoryEntity>() {
        @Override
        public QueryAccountHasStoryEntity createFromParcel(Parcel in) {
            return new QueryAccountHasStoryEntity(in);
        }

        @Override
        public QueryAccountHasStoryEntity[] newArray(int size) {
            return new QueryAccountHasStoryEntity[size];
        }
    };
}
