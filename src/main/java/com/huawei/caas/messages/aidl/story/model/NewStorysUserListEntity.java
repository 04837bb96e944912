package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request for the users and groups that published new stories, and whether their story info is wanted too, after
 * the fields of StoryRequestEntity.
 */
public class NewStorysUserListEntity extends StoryRequestEntity {
    public static final Parcelable.Creator<NewStorysUserListEntity> CREATOR = new Parcelable.Creator<NewStorysUserListEntity>() {
        @Override // android.os.Parcelable.Creator
        public NewStorysUserListEntity createFromParcel(Parcel parcel) {
            return new NewStorysUserListEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public NewStorysUserListEntity[] newArray(int size) {
            return new NewStorysUserListEntity[size];
        }
    };
    private int needStoryInfo;

    public int getNeedStoryInfo() {
        return this.needStoryInfo;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.needStoryInfo);
    }

    protected NewStorysUserListEntity(Parcel parcel) {
        super(parcel);
        this.needStoryInfo = parcel.readInt();
    }

    public NewStorysUserListEntity() {
    }
}
