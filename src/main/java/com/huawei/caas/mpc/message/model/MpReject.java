/*
 * A message carrying only an account id, the same kind of id MpAnswer carries; nothing ties it to
 * a request number.
 */
package com.huawei.caas.mpc.message.model;

public class MpReject extends BaseMessage {
    private String accountId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public String toString() {
        return "MpReject{" + "accountId=" + accountId + "}";
    }
}
