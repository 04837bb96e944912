/*
 * Mutable holder for one account's id, phone number, group nick name and user nick name, with
 * plain getters and setters that accept any value, including null. toString is its only logic, and
 * it renders every field through a MoreStrings helper in a fixed order.
 */
package com.huawei.caas.messages.rcsmsn.model;

import com.huawei.caas.common.utils.MoreStrings;

public class AccountInfoEntity {
    private String accountId;

    private String groupNickName;

    private String phoneNumber;

    private String userNickName;

    public String getAccountId() {
        return accountId;
    }

    public String getGroupNickName() {
        return groupNickName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setGroupNickName(String groupNickName) {
        this.groupNickName = groupNickName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    @Override
    public String toString() {
        // The id and phone number go through MoreStrings.maskPhoneNumber, and both nick names go
        // through MoreStrings.toSafeString, rather than being appended as stored. Keep that
        // pairing when adding fields, because other entities print this object through this
        // method. 64 is only the starting capacity, and the builder grows past it.
        StringBuilder sb = new StringBuilder(64);
        sb.append("AccountInfoEntity");
        sb.append("{");
        sb.append(", accountId = ");
        sb.append(MoreStrings.maskPhoneNumber(accountId));
        sb.append(", phoneNumber = ");
        sb.append(MoreStrings.maskPhoneNumber(phoneNumber));
        sb.append(", groupNickName = ");
        sb.append(MoreStrings.toSafeString(groupNickName));
        sb.append(", userNickName = ");
        sb.append(MoreStrings.toSafeString(userNickName));
        sb.append("}");
        return sb.toString();
    }
}
