/*
 * Mutable holder for an announcement's author account id and phone number, its notes text and a
 * createTime. It offers getters and setters only, with no validation. toString prints the
 * identifiers through MoreStrings.maskPhoneNumber and the notes through MoreStrings.toSafeString,
 * following the same pattern as AccountInfoEntity.
 */
package com.huawei.caas.messages.rcsmsn.model;

import com.huawei.caas.common.utils.MoreStrings;

public class GroupAnnouncementEntity {
    private String accountId;

    /**
     * A boxed Long, so an unset time stays null rather than 0. toString then prints "null", and
     * callers that unbox it must check for null first.
     */
    private Long createTime;

    private String notes;

    private String phoneNumber;

    public String getAccountId() {
        return accountId;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getNotes() {
        return notes;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        // createTime is appended as is, while the identifier and text fields go through the
        // MoreStrings helpers.
        StringBuilder sb = new StringBuilder(64);
        sb.append("GroupAnnouncementEntity");
        sb.append("{");
        sb.append(", accountId = ");
        sb.append(MoreStrings.maskPhoneNumber(accountId));
        sb.append(", phoneNumber = ");
        sb.append(MoreStrings.maskPhoneNumber(phoneNumber));
        sb.append(", notes = ");
        sb.append(MoreStrings.toSafeString(notes));
        sb.append(", createTime = ");
        sb.append(createTime);
        sb.append("}");
        return sb.toString();
    }
}
