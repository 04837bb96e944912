/*
 * Holds an account id and phone number; the no-argument and one-argument constructors chain down
 * to the two-argument one, filling each missing value with null.
 */
package com.huawei.caas.messages.rcsim.model;

import com.huawei.caas.common.utils.MoreStrings;

public class GroupAtPart {

    protected String mAccountId = null;
    protected String mPhoneNumber = null;

    public GroupAtPart() {
        this(null);
    }

    public String getAccountId() {
        return mAccountId;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setAccountId(String account) {
        mAccountId = account;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    /**
     * Formats like AccountInfo.toString, with each field passed through a MoreStrings helper.
     */
    public String toString() {
        return "GroupAtPart{" +
                ", mAccountId = " + MoreStrings.toSafeString(mAccountId) +
                ", mPhoneNumber = " + MoreStrings.maskPhoneNumber(mPhoneNumber) +
                "}";
    }

    /**
     * Leaves the phone number null; set it later with setPhoneNumber if needed.
     */
    public GroupAtPart(String accountId) {
        this(accountId, null);
    }

    public GroupAtPart(String accountId, String phoneNumber) {
        mAccountId = accountId;
        mPhoneNumber = phoneNumber;
    }

}
