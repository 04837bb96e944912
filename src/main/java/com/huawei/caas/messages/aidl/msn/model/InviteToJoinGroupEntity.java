/*
 * Extends GroupPhoneEntity with the data for an invitation into a group: a group type, the
 * accounts to invite, a reason and a list of invalid users. isValid runs the parent's checks first
 * and then its own. The parcel constructor and writeToParcel both handle the parent's data before
 * this class's four fields, and they use the same fixed order.
 */
package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;
import com.huawei.caas.messages.aidl.msn.common.GroupPhoneEntity;
import com.huawei.usp.UspLog;
import java.util.List;

public class InviteToJoinGroupEntity extends GroupPhoneEntity {
    private static final String TAG = "InviteToJoinGroupEntity";
    /**
     * Inclusive bounds: a groupType of 0 or 9 passes, while -1 or 10 fails.
     */
    private static final int MIN_GROUP_TYPE = 0;
    private static final int MAX_GROUP_TYPE = 9;

    protected int groupType;
    protected List<AccountInfoEntity> groupUserInfoList;
    protected String inviteReason;
    protected List<AccountInfoEntity> groupInvalidUserList;

    /**
     * As any group request, with a group type of 0 to 9 and someone to invite (as CreateGroupEntity: a member or an
     * invalid user).
     */
    @Override
    public boolean isValid() {
        // A failed parent check ends validation here, so the group-specific checks below are
        // neither run nor logged.
        if (!super.isValid()) {
            return false;
        }
        if (groupType < MIN_GROUP_TYPE || groupType > MAX_GROUP_TYPE) {
            UspLog.e(TAG, "groupType is invalid");
            return false;
        }
        // Either list being non-empty is enough. An empty member list with one invalid user
        // passes, while null or empty on both sides fails.
        if ((groupUserInfoList == null || groupUserInfoList.isEmpty())
            && (groupInvalidUserList == null || groupInvalidUserList.isEmpty())) {
            UspLog.e(TAG, "groupUserInfoList and groupInvalidUserList are empty");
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

    public String getInviteReason() {
        return inviteReason;
    }

    public List<AccountInfoEntity> getGroupInvalidUserList() {
        return groupInvalidUserList;
    }

    public InviteToJoinGroupEntity() {
    }

    protected InviteToJoinGroupEntity(Parcel in) {
        // The parent's fields come first in the parcel, matching the super.writeToParcel call at
        // the start of writeToParcel.
        super(in);
        groupType = in.readInt();
        // createTypedArrayList returns null where writeTypedList was given a null list, so a list
        // that was null when written stays null here.
        groupUserInfoList = in.createTypedArrayList(AccountInfoEntity.CREATOR);
        inviteReason = in.readString();
        groupInvalidUserList = in.createTypedArrayList(AccountInfoEntity.CREATOR);
    }

    public static final Creator<InviteToJoinGroupEntity> CREATOR = new Creator<InviteToJoinGroupEntity>() {
        @Override
        public InviteToJoinGroupEntity createFromParcel(Parcel in) {
            return new InviteToJoinGroupEntity(in);
        }

        @Override
        public InviteToJoinGroupEntity[] newArray(int size) {
            return new InviteToJoinGroupEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(groupType);
        dest.writeTypedList(groupUserInfoList);
        dest.writeString(inviteReason);
        dest.writeTypedList(groupInvalidUserList);
    }
}
