/*
 * The service types an MpInvite can carry in mpServiceType; no values are attached to them.
 */
package com.huawei.caas.mpc.message.model;

public enum MultiPartyServiceType {
    USER_LIST,
    GROUP_MULTI,
    TV_GROUP_MULTI,
    SWITCH_MULTI,
    ADD_HOC,
    GROUP_MULTI_ADD_HOC,
    USER_LIST_MULTI_MERGE,
    GROUP_MULTI_MERGE,
    SWITCH_MULTI_MERGE
}
