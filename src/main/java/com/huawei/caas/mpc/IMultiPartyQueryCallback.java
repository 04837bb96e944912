package com.huawei.caas.mpc;

/**
 * Answers a query of the multi-party calls of a group.
 */
public interface IMultiPartyQueryCallback {
    void onQueryResponse(MultiPartyCallQueryRsp multiPartyCallQueryRsp);
}
