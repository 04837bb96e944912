/*
 * Parcels the response to a member deletion, which carries the list of removed accounts.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import java.util.List;

public class DeleteGroupMemberRespEntity implements Parcelable {
    protected List<AccountInfoEntity> deletedUsers;

    /**
     * Returns the stored list itself, so changes by the caller show in this object.
     */
    public List<AccountInfoEntity> getDeletedUsers() {
        return deletedUsers;
    }


    public DeleteGroupMemberRespEntity() {
    }

    protected DeleteGroupMemberRespEntity(Parcel in) {
        // createTypedArrayList reads back what writeTypedList wrote, rebuilding each element with
        // AccountInfoEntity.CREATOR; a null list reads back as null.
        deletedUsers = in.createTypedArrayList(AccountInfoEntity.CREATOR);
    }

    public static final Creator<DeleteGroupMemberRespEntity> CREATOR = new Creator<DeleteGroupMemberRespEntity>() {
        @Override
        public DeleteGroupMemberRespEntity createFromParcel(Parcel in) {
            return new DeleteGroupMemberRespEntity(in);
        }

        @Override
        public DeleteGroupMemberRespEntity[] newArray(int size) {
            return new DeleteGroupMemberRespEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(deletedUsers);
    }
}
