/*
 * Adds a list of group records to the StoryRequestEntity parcel. The list is written after the
 * parent's fields and rebuilt with GroupInfoEntity.CREATOR once super(in) has read them.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import com.huawei.caas.messages.aidl.msn.model.GroupInfoEntity;
import java.util.List;

public class QueryGroupImageEntity extends StoryRequestEntity {
    protected List<GroupInfoEntity> groupList;

    public List<GroupInfoEntity> getGroupList() {
        return groupList;
    }

    public QueryGroupImageEntity() {
    }

    protected QueryGroupImageEntity(Parcel in) {
        super(in);
        groupList = in.createTypedArrayList(GroupInfoEntity.CREATOR);
    }

    public static final Creator<QueryGroupImageEntity> CREATOR = new Creator<QueryGroupImageEntity>() {
        @Override
        public QueryGroupImageEntity createFromParcel(Parcel in) {
            return new QueryGroupImageEntity(in);
        }

        @Override
        public QueryGroupImageEntity[] newArray(int size) {
            return new QueryGroupImageEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first because the constructor calls super(in) before reading the
        // group list. Reversing either side would misalign the read.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(groupList);
    }
}
