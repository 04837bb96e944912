/*
 * Subtype of DeleteCommentEntity that adds no fields; its Parcel constructor just defers to the
 * parent, so its parcel layout is exactly the parent's.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;

public class CommentDeleteEntity extends DeleteCommentEntity {
    public CommentDeleteEntity() {
    }

    protected CommentDeleteEntity(Parcel in) {
        super(in);
    }

    /**
     * Makes unparceling produce this concrete type rather than a DeleteCommentEntity.
     */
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
}
