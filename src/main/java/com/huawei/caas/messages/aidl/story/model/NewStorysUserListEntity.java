package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;

public class NewStorysUserListEntity extends StoryRequestEntity {
    public Object getNeedStoryInfo() {
        return null;
    }

    public NewStorysUserListEntity() {
    }

    protected NewStorysUserListEntity(Parcel in) {
        super(in);
    }

    public static final Creator<NewStorysUserListEntity> CREATOR = new Creator<NewStorysUserListEntity>() {
        @Override
        public NewStorysUserListEntity createFromParcel(Parcel in) {
            return new NewStorysUserListEntity(in);
        }

        @Override
        public NewStorysUserListEntity[] newArray(int size) {
            return new NewStorysUserListEntity[size];
        }
    };
}
