/*
 * Request to change a group's images: a group id, an operation tag and a list of
 * GroupImageFileEntity items, parcelled after the fields of StoryRequestEntity. Reading and
 * writing follow the same order: the parent's fields, then the group id, the tag and the image
 * list.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import java.util.List;

public class UpdateGroupImageEntity extends StoryRequestEntity {
    protected String groupId;
    protected int optTag;
    protected List<GroupImageFileEntity> imageFileList;

    public String getGroupId() {
        return groupId;
    }

    public int getOptTag() {
        return optTag;
    }

    public List<GroupImageFileEntity> getImageFileList() {
        return imageFileList;
    }

    /**
     * There are no setters, so the fields stay null or 0 unless they are read from a Parcel.
     */
    public UpdateGroupImageEntity() {
    }

    protected UpdateGroupImageEntity(Parcel in) {
        super(in);
        groupId = in.readString();
        optTag = in.readInt();
        // Each image entry is rebuilt with GroupImageFileEntity.CREATOR, which must match the
        // writeTypedList call in writeToParcel. A list written as null stays null.
        imageFileList = in.createTypedArrayList(GroupImageFileEntity.CREATOR);
    }

    public static final Creator<UpdateGroupImageEntity> CREATOR = new Creator<UpdateGroupImageEntity>() {
        @Override
        public UpdateGroupImageEntity createFromParcel(Parcel in) {
            return new UpdateGroupImageEntity(in);
        }

        @Override
        public UpdateGroupImageEntity[] newArray(int size) {
            return new UpdateGroupImageEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(groupId);
        dest.writeInt(optTag);
        dest.writeTypedList(imageFileList);
    }
}
