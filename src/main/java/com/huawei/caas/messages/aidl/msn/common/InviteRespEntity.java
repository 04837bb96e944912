/*
 * Result of an invite operation, holding seven AccountInfoEntity lists named by outcome, from
 * joinUsers through rejectUsers. The lists are parceled as seven typed lists in a fixed order and
 * rebuilt in that same order through AccountInfoEntity.CREATOR. The only constructor takes a
 * Parcel and is protected, so code outside this package and its subclasses gets instances through
 * CREATOR.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

import java.util.List;

public class InviteRespEntity implements Parcelable {
    public static final Parcelable.Creator<InviteRespEntity> CREATOR = new Parcelable.Creator<InviteRespEntity>() {
        public InviteRespEntity createFromParcel(Parcel in) {
            return new InviteRespEntity(in);
        }

        public InviteRespEntity[] newArray(int size) {
            return new InviteRespEntity[size];
        }
    };
    /**
     * The fields are declared in alphabetical order, which differs from the parcel order; only the
     * parcel order affects the wire layout.
     */
    private List<AccountInfoEntity> hasInGroupUsers;
    private List<AccountInfoEntity> invalidUsers;
    private List<AccountInfoEntity> joinUsers;
    private List<AccountInfoEntity> needGroupOwnerAgreeUsers;
    private List<AccountInfoEntity> needInviteeAgreeUsers;
    private List<AccountInfoEntity> notJoinUsers;
    private List<AccountInfoEntity> rejectUsers;

    /**
     * All seven lists share one element creator, so a misordered read would not throw; it would
     * put users into the wrong outcome list.
     */
    protected InviteRespEntity(Parcel in) {
        this.joinUsers = in.createTypedArrayList(AccountInfoEntity.CREATOR);
        this.notJoinUsers = in.createTypedArrayList(AccountInfoEntity.CREATOR);
        this.needGroupOwnerAgreeUsers = in.createTypedArrayList(AccountInfoEntity.CREATOR);
        this.needInviteeAgreeUsers = in.createTypedArrayList(AccountInfoEntity.CREATOR);
        this.hasInGroupUsers = in.createTypedArrayList(AccountInfoEntity.CREATOR);
        this.invalidUsers = in.createTypedArrayList(AccountInfoEntity.CREATOR);
        this.rejectUsers = in.createTypedArrayList(AccountInfoEntity.CREATOR);
    }

    public List<AccountInfoEntity> getHasInGroupUsers() {
        return this.hasInGroupUsers;
    }

    public List<AccountInfoEntity> getInvalidUsers() {
        return this.invalidUsers;
    }

    public List<AccountInfoEntity> getJoinUsers() {
        return this.joinUsers;
    }

    public List<AccountInfoEntity> getNeedGroupOwnerAgreeUsers() {
        return this.needGroupOwnerAgreeUsers;
    }

    public List<AccountInfoEntity> getNeedInviteeAgreeUsers() {
        return this.needInviteeAgreeUsers;
    }

    public List<AccountInfoEntity> getNotJoinUsers() {
        return this.notJoinUsers;
    }

    public List<AccountInfoEntity> getRejectUsers() {
        return this.rejectUsers;
    }

    public void setHasInGroupUsers(List<AccountInfoEntity> hasInGroupUsers) {
        this.hasInGroupUsers = hasInGroupUsers;
    }

    public void setInvalidUsers(List<AccountInfoEntity> invalidUsers) {
        this.invalidUsers = invalidUsers;
    }

    public void setJoinUsers(List<AccountInfoEntity> joinUsers) {
        this.joinUsers = joinUsers;
    }

    public void setNeedGroupOwnerAgreeUsers(List<AccountInfoEntity> needGroupOwnerAgreeUsers) {
        this.needGroupOwnerAgreeUsers = needGroupOwnerAgreeUsers;
    }

    public void setNeedInviteeAgreeUsers(List<AccountInfoEntity> needInviteeAgreeUsers) {
        this.needInviteeAgreeUsers = needInviteeAgreeUsers;
    }

    public void setNotJoinUsers(List<AccountInfoEntity> notJoinUsers) {
        this.notJoinUsers = notJoinUsers;
    }

    public void setRejectUsers(List<AccountInfoEntity> rejectUsers) {
        this.rejectUsers = rejectUsers;
    }

    /**
     * Each list prints through its elements' toString, and a null list prints as "null".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GetUserGroupInfoRespEntity{");
        sb.append("joinUsers = ");
        sb.append(this.joinUsers);
        sb.append(", notJoinUsers = ");
        sb.append(this.notJoinUsers);
        sb.append(", needGroupOwnerAgreeUsers = ");
        sb.append(this.needGroupOwnerAgreeUsers);
        sb.append(", needInviteeAgreeUsers = ");
        sb.append(this.needInviteeAgreeUsers);
        sb.append(", hasInGroupUsers = ");
        sb.append(this.hasInGroupUsers);
        sb.append(", invalidUsers = ");
        sb.append(this.invalidUsers);
        sb.append(", rejectUsers = ");
        sb.append(this.rejectUsers);
        sb.append("}");
        return sb.toString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Each list is written as a count followed by its elements, and a null list is written as -1
     * so it comes back as null. This order must match the constructor above.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.joinUsers);
        dest.writeTypedList(this.notJoinUsers);
        dest.writeTypedList(this.needGroupOwnerAgreeUsers);
        dest.writeTypedList(this.needInviteeAgreeUsers);
        dest.writeTypedList(this.hasInGroupUsers);
        dest.writeTypedList(this.invalidUsers);
        dest.writeTypedList(this.rejectUsers);
    }
}
