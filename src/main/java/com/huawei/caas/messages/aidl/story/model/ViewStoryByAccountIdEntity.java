package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;

public class ViewStoryByAccountIdEntity extends StoryRequestEntity {
    public Object getQueryAccountId() {
        return null;
    }

    public Object getFromTopicId() {
        return null;
    }

    public Object getMaxNum() {
        return null;
    }

    public Object getStoryOrder() {
        return null;
    }

    public Object getScenario() {
        return null;
    }

    public Object getResponseType() {
        return null;
    }

    public ViewStoryByAccountIdEntity() {
    }

    protected ViewStoryByAccountIdEntity(Parcel in) {
        super(in);
    }

    public static final Creator<ViewStoryByAccountIdEntity> CREATOR = new Creator<ViewStoryByAccountIdEntity>() {
        @Override
        public ViewStoryByAccountIdEntity createFromParcel(Parcel in) {
            return new ViewStoryByAccountIdEntity(in);
        }

        @Override
        public ViewStoryByAccountIdEntity[] newArray(int size) {
            return new ViewStoryByAccountIdEntity[size];
        }
    };
}
