/*
 * Parcels a request to remove members from a group: the inherited group, phone and device type,
 * then a group type and the member accounts. isValid extends the base checks with a range test on
 * the group type.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.usp.UspLog;
import java.util.List;

public class DeleteGroupMemberEntity extends GroupPhoneEntity {
    private static final String TAG = "DeleteGroupMemberEntity";
    private static final int MIN_GROUP_TYPE = 0;
    private static final int MAX_GROUP_TYPE = 9;

    protected int groupType;
    /**
     * Members to delete; parcelled as a typed list, so a null list stays null across the parcel.
     */
    protected List<AccountInfoEntity> groupUserInfoList;

    /**
     * As any group request, with a group type of 0 to 9.
     */
    @Override
    public boolean isValid() {
        if (!super.isValid()) {
            return false;
        }
        // Both bounds are inclusive: 0 and 9 pass, while -1 and 10 fail and are logged.
        if (groupType < MIN_GROUP_TYPE || groupType > MAX_GROUP_TYPE) {
            UspLog.e(TAG, "groupType is invalid");
            return false;
        }
        return true;
    }

    public int getGroupType() {
        return groupType;
    }

    public List<AccountInfoEntity> getGroupUserInfoList() {
        return groupUserInfoList;
    }

    public DeleteGroupMemberEntity() {
    }

    /**
     * super(in) must run first because the base fields come first in the parcel, matching
     * writeToParcel, which calls super before writing its own two fields.
     */
    protected DeleteGroupMemberEntity(Parcel in) {
        super(in);
        groupType = in.readInt();
        groupUserInfoList = in.createTypedArrayList(AccountInfoEntity.CREATOR);
    }

    public static final Creator<DeleteGroupMemberEntity> CREATOR = new Creator<DeleteGroupMemberEntity>() {
        @Override
        public DeleteGroupMemberEntity createFromParcel(Parcel in) {
            return new DeleteGroupMemberEntity(in);
        }

        @Override
        public DeleteGroupMemberEntity[] newArray(int size) {
            return new DeleteGroupMemberEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(groupType);
        dest.writeTypedList(groupUserInfoList);
    }
}
