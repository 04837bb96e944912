package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.msn.model.GroupInfoEntity;
import java.util.List;

public class QueryGroupImageEntity implements Parcelable {
    protected boolean valid;
    protected Integer deviceType;
    protected List<GroupInfoEntity> groupList;

    public boolean isValid() {
        return valid;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public List<GroupInfoEntity> getGroupList() {
        return groupList;
    }


    public QueryGroupImageEntity() {
    }

    protected QueryGroupImageEntity(Parcel in) {
        valid = in.readByte() != 0;
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (valid ? 1 : 0));
        dest.writeValue(deviceType);
        dest.writeTypedList(groupList);
    }
}
