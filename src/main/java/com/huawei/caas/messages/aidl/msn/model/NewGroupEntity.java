/*
 * Wraps a list of GroupInfoEntity objects so it can pass through a Parcel as one typed list.
 */
package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class NewGroupEntity implements Parcelable {
    protected List<GroupInfoEntity> groupInfoList;

    public List<GroupInfoEntity> getGroupInfoList() {
        return groupInfoList;
    }


    public NewGroupEntity() {
    }

    protected NewGroupEntity(Parcel in) {
        // Reads with GroupInfoEntity.CREATOR, the counterpart of writeTypedList. A null list comes
        // back null, and an empty list comes back empty.
        groupInfoList = in.createTypedArrayList(GroupInfoEntity.CREATOR);
    }

    public static final Creator<NewGroupEntity> CREATOR = new Creator<NewGroupEntity>() {
        @Override
        public NewGroupEntity createFromParcel(Parcel in) {
            return new NewGroupEntity(in);
        }

        @Override
        public NewGroupEntity[] newArray(int size) {
            return new NewGroupEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(groupInfoList);
    }
}
