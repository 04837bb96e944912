package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.usp.UspLog;
import java.util.List;

public class DeleteGroupMemberEntity extends GroupPhoneEntity {
    protected int groupType;
    protected List<AccountInfoEntity> groupUserInfoList;

    public int getGroupType() {
        return groupType;
    }

    public List<AccountInfoEntity> getGroupUserInfoList() {
        return groupUserInfoList;
    }

    public DeleteGroupMemberEntity() {
    }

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
