package com.huawei.caas.mpc;

/**
 * Answers a join of a running multi-party call: result 500 with the joined session, or the
 * failure with no session.
 */
public interface IMultiPartyJoinCallback {
    void onMpJoin(int result, String description, MultiPartyCallSession session);
}
