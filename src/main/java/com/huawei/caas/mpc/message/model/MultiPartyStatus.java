/*
 * The three states a Participant can carry; MpCallUtils.callInfoStateToParticipantState maps party
 * state codes onto them.
 */
package com.huawei.caas.mpc.message.model;

public enum MultiPartyStatus {
    ATTEMPTING,
    ALERTING,
    JOINED
}
