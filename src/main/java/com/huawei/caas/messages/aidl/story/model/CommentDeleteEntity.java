package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentDeleteEntity extends DeleteCommentEntity implements Parcelable {

    public CommentDeleteEntity() {
    }

    protected CommentDeleteEntity(Parcel in) {
        super(in);
    }

    public static final Creator<CommentDeleteEntity> CREATOR = new Creator<CommentDeleteEntity>() {
        @Override
        public CommentDeleteEntity createFromParcel(Parcel in) {
            return new CommentDeleteEntity(in);
        }

        @Override
        public CommentDeleteEntity[] newArray(int size) {
            return new CommentDeleteEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
