package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.RegexUtils;

import java.util.List;

/**
 * Query of the devices of remote users, named by phone number or by account id as the query type
 * says.
 */
public class GetRemoteDevInfoEntityV3 extends GetRemoteDevInfoEntity {
    private static final int MAX_ACCOUNT_NUM = MAXNUM;

    private List<String> accountIds;

    private Integer queryType;

    public List<String> getAccountIds() {
        return accountIds;
    }

    public void setAccountIds(List<String> accountIds) {
        this.accountIds = accountIds;
    }

    public Integer getQueryType() {
        return queryType;
    }

    public void setQueryType(Integer queryType) {
        this.queryType = queryType;
    }

    /**
     * The base checks, and at least one number or account to query, at most MAXNUM of each.
     */
    @Override
    public boolean isValid() {
        boolean hasNumbers = phoneNumbers != null && !phoneNumbers.isEmpty();
        boolean hasAccounts = accountIds != null && !accountIds.isEmpty();
        return super.isValid() && (hasNumbers || hasAccounts)
                && (!hasNumbers || RegexUtils.isListValid(phoneNumbers, MAXNUM))
                && (!hasAccounts || RegexUtils.isListValid(accountIds, MAX_ACCOUNT_NUM));
    }
}
