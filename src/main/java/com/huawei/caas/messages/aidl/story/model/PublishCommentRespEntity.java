/*
 * Holds the answer to a comment publish: the creation time and the comment id. There are no
 * setters, so the values only arrive through the Parcel constructor. Both sides handle the long
 * first and the string second.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PublishCommentRespEntity implements Parcelable {
    protected long createTime;
    protected String commentsId;

    public long getCreateTime() {
        return createTime;
    }

    public String getCommentsId() {
        return commentsId;
    }


    public PublishCommentRespEntity() {
    }

    /**
     * Reads createTime before commentsId, matching writeToParcel. Swapping the order on either
     * side would misread the stream.
     */
    protected PublishCommentRespEntity(Parcel in) {
        createTime = in.readLong();
        commentsId = in.readString();
    }

    public static final Creator<PublishCommentRespEntity> CREATOR = new Creator<PublishCommentRespEntity>() {
        @Override
        public PublishCommentRespEntity createFromParcel(Parcel in) {
            return new PublishCommentRespEntity(in);
        }

        @Override
        public PublishCommentRespEntity[] newArray(int size) {
            return new PublishCommentRespEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(createTime);
        dest.writeString(commentsId);
    }
}
