/*
 * Mutable pair of a client account id and a group id, with getters and setters that accept any
 * value. toString passes the account id through MoreStrings.maskPhoneNumber and appends the group
 * id as is, so the two fields are deliberately printed differently. Neither field is validated
 * here, so callers must check them themselves.
 */
package com.huawei.caas.messages.rcsmsn.model;

import com.huawei.caas.common.utils.MoreStrings;

public class GroupMemberEntity {
    private String clientAccountId;

    private String groupId;

    public String getClientAccountId() {
        return clientAccountId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setClientAccountId(String clientAccountId) {
        this.clientAccountId = clientAccountId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(64);
        sb.append("GroupMemberEntity {");
        sb.append("clientAccountId = ");
        sb.append(MoreStrings.maskPhoneNumber(clientAccountId));
        sb.append(", groupId = ");
        sb.append(groupId);
        sb.append("}");
        return sb.toString();
    }
}
