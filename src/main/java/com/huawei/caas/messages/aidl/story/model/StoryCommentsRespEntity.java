/*
 * Carries a list of comments back through a Parcel as its only field. writeToParcel writes the
 * list as a typed list, and the protected constructor, reached through CREATOR, reads it with
 * CommentsEntity.CREATOR.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class StoryCommentsRespEntity implements Parcelable {
    /**
     * Protected, so subclasses can set it directly; it has no setter here.
     */
    protected List<CommentsEntity> commentsList;

    /**
     * Can return null when the list was parcelled as null, because createTypedArrayList gives back
     * null in that case.
     */
    public List<CommentsEntity> getCommentsList() {
        return commentsList;
    }


    public StoryCommentsRespEntity() {
    }

    protected StoryCommentsRespEntity(Parcel in) {
        // Typed lists carry no class names, so the element CREATOR has to be named here.
        commentsList = in.createTypedArrayList(CommentsEntity.CREATOR);
    }

    public static final Creator<StoryCommentsRespEntity> CREATOR = new Creator<StoryCommentsRespEntity>() {
        @Override
        public StoryCommentsRespEntity createFromParcel(Parcel in) {
            return new StoryCommentsRespEntity(in);
        }

        @Override
        public StoryCommentsRespEntity[] newArray(int size) {
            return new StoryCommentsRespEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(commentsList);
    }
}
