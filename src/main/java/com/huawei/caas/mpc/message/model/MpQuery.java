/*
 * A query naming an account, a group, a list of device ids and a query type. Each instance is
 * stamped with a token from a static counter that is private to this class, starts at 1 and is
 * never reset here, unlike the request numbers in MpCallUtils. MpQueryAck has matching token and
 * type fields, so an ack can be paired with its query.
 */
package com.huawei.caas.mpc.message.model;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MpQuery extends BaseMessage {
    // Each query carries its own token, which the ack echoes.
    private static final AtomicInteger NEXT_TOKEN = new AtomicInteger(1);

    private String accountId;
    private List<String> deviceComIdList;
    private String groupId;
    private int mpQueryType;
    /**
     * getAndIncrement returns the old value, so the first query gets 1 and the next gets 2. The
     * atomic counter keeps tokens distinct across threads until the int wraps past
     * Integer.MAX_VALUE into negatives.
     */
    private int mpQueryToken = NEXT_TOKEN.getAndIncrement();

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public List<String> getDeviceComIdList() {
        return deviceComIdList;
    }

    public void setDeviceComIdList(List<String> deviceComIdList) {
        this.deviceComIdList = deviceComIdList;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getMpQueryType() {
        return mpQueryType;
    }

    public void setMpQueryType(int mpQueryType) {
        this.mpQueryType = mpQueryType;
    }

    public int getMpQueryToken() {
        return mpQueryToken;
    }

    public void setMpQueryToken(int mpQueryToken) {
        this.mpQueryToken = mpQueryToken;
    }

    @Override
    public String toString() {
        return "MpQuery{" + "accountId=" + accountId + ", " + "deviceComIdList=" + deviceComIdList + ", " + "groupId=" + groupId + ", " + "mpQueryType=" + mpQueryType + ", " + "mpQueryToken=" + mpQueryToken + "}";
    }
}
