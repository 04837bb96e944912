/*
 * Carries the answer to a group-information query across a Parcel: a list of GroupInfoEntity
 * records plus a separate groupCount. The list is written first with writeTypedList and read back
 * with createTypedArrayList through GroupInfoEntity.CREATOR, then the count follows, so both sides
 * must keep that order. Both directions log the Parcel's data size.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.msn.model.GroupInfoEntity;

import java.util.List;

public class GetUserGroupInfoRespEntity implements Parcelable {
    private static final String TAG = GetUserGroupInfoRespEntity.class.getSimpleName();

    public static final Parcelable.Creator<GetUserGroupInfoRespEntity> CREATOR = new Parcelable.Creator<GetUserGroupInfoRespEntity>() {
        public GetUserGroupInfoRespEntity createFromParcel(Parcel in) {
            return new GetUserGroupInfoRespEntity(in);
        }

        public GetUserGroupInfoRespEntity[] newArray(int size) {
            return new GetUserGroupInfoRespEntity[size];
        }
    };
    /**
     * groupCount is stored independently of the list; nothing in this class ties it to
     * groupInfoList.size().
     */
    private int groupCount = 0;
    private List<GroupInfoEntity> groupInfoList;

    protected GetUserGroupInfoRespEntity(Parcel in) {
        // A list written as null comes back as null rather than empty, so callers of
        // getGroupInfoList must handle null.
        this.groupInfoList = in.createTypedArrayList(GroupInfoEntity.CREATOR);
        this.groupCount = in.readInt();
        // dataSize reports the size of the whole Parcel, not only the bytes this object consumed.
        Log.d(TAG, "read Parcel size is " + in.dataSize());
    }

    public GetUserGroupInfoRespEntity() {
    }

    public int getGroupCount() {
        return this.groupCount;
    }

    public List<GroupInfoEntity> getGroupInfoList() {
        return this.groupInfoList;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public void setGroupInfoList(List<GroupInfoEntity> groupInfoList) {
        this.groupInfoList = groupInfoList;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GetUserGroupInfoRespEntity{");
        sb.append("groupInfoList = ");
        sb.append(this.groupInfoList);
        sb.append(", groupCount = ");
        sb.append(this.groupCount);
        sb.append("}");
        return sb.toString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.groupInfoList);
        dest.writeInt(this.groupCount);
        Log.d(TAG, "write Parcel size is " + dest.dataSize());
    }
}
