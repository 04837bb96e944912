package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QueryAccountHasStoryRspEntity implements Parcelable {

    public QueryAccountHasStoryRspEntity() {
    }

    protected QueryAccountHasStoryRspEntity(Parcel in) {
    }

    public static final Creator<QueryAccountHasStoryRspEntity> CREATOR = new Creator<QueryAccountHasStoryRspEntity>() {
        @Override
        public QueryAccountHasStoryRspEntity createFromParcel(Parcel in) {
            return new QueryAccountHasStoryRspEntity(in);
        }

        @Override
        public QueryAccountHasStoryRspEntity[] newArray(int size) {
            return new QueryAccountHasStoryRspEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
