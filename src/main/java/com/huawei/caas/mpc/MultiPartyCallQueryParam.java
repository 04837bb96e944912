/*
 * Collects what a query of a group's multi-party calls needs: group id, source communication id,
 * query type and the IMultiPartyQueryCallback that receives a MultiPartyCallQueryRsp. isValid
 * requires the group id, query type and callback, while sourceComId may stay null.
 */
package com.huawei.caas.mpc;

import android.text.TextUtils;

public class MultiPartyCallQueryParam {
    private String groupId;
    private String sourceComId;
    /**
     * MultiPartyQueryType has one constant, GROUP_PARTICIPANTS, so any non-null value here is that
     * one.
     */
    private MultiPartyQueryType multiPartyQueryType;
    private IMultiPartyQueryCallback multiPartyQueryCallback;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getSourceComId() {
        return sourceComId;
    }

    public void setSourceComId(String sourceComId) {
        this.sourceComId = sourceComId;
    }

    public MultiPartyQueryType getMultiPartyQueryType() {
        return multiPartyQueryType;
    }

    public void setMultiPartyQueryType(MultiPartyQueryType multiPartyQueryType) {
        this.multiPartyQueryType = multiPartyQueryType;
    }

    public IMultiPartyQueryCallback getMultiPartyQueryCallback() {
        return multiPartyQueryCallback;
    }

    public void setMultiPartyQueryCallback(IMultiPartyQueryCallback multiPartyQueryCallback) {
        this.multiPartyQueryCallback = multiPartyQueryCallback;
    }

    /**
     * A query names the group and its type, and has a callback for the answer.
     */
    boolean isValid() {
        // Short-circuits left to right, so a null or zero-length groupId returns false before the
        // type and callback are looked at.
        return !TextUtils.isEmpty(groupId) && multiPartyQueryType != null && multiPartyQueryCallback != null;
    }

    @Override
    public String toString() {
        return "MultiPartyCallQueryParam{" + "groupId=" + groupId + ", " + "sourceComId=" + sourceComId + ", " + "multiPartyQueryType=" + multiPartyQueryType + ", " + "multiPartyQueryCallback=" + multiPartyQueryCallback + "}";
    }
}
