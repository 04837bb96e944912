/*
 * Holds an account identifier and phone number pair, set either through the two-argument
 * constructor or the setters; both start as null and neither setter checks its input.
 */
package com.huawei.caas.messages.rcsim.model;

import com.huawei.caas.common.utils.MoreStrings;

public class AccountInfo {
    protected String mAccountId = null;

    private String mPhoneNumber = null;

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
     * Neither field is appended raw; each goes through a MoreStrings helper before reaching the
     * returned text.
     */
    public String toString() {
        return "AccountInfo{" +
                ", mAccountId = " + MoreStrings.toSafeString(mAccountId) +
                ", mPhoneNumber = " + MoreStrings.maskPhoneNumber(mPhoneNumber) +
                "}";
    }

    public AccountInfo(){
    }

    public AccountInfo(String accountId, String phoneNumber){
        mAccountId = accountId;
        mPhoneNumber = phoneNumber;
    }
}
