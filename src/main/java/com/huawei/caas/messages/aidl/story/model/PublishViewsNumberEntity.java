package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;

public class PublishViewsNumberEntity extends StoryRequestEntity {
    public Object getPublisherAccountId() {
        return null;
    }

    public Object getTopicIdList() {
        return null;
    }

    public PublishViewsNumberEntity() {
    }

    protected PublishViewsNumberEntity(Parcel in) {
        super(in);
    }

    public static final Creator<PublishViewsNumberEntity> CREATOR = new Creator<PublishViewsNumberEntity>() {
        @Override
        public PublishViewsNumberEntity createFromParcel(Parcel in) {
            return new PublishViewsNumberEntity(in);
        }

        @Override
        public PublishViewsNumberEntity[] newArray(int size) {
            return new PublishViewsNumberEntity[size];
        }
    };
}
