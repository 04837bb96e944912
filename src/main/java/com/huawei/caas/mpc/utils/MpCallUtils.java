package com.huawei.caas.mpc.utils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.mpc.CallPartyInfo;
import com.huawei.caas.mpc.message.model.MultiPartyStatus;
import com.huawei.caas.mpc.message.model.Participant;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Helpers of the multi-party call: the call ids of the parties of one call, the request numbers
 * of its messages, and the party states as the messages carry them.
 */
public final class MpCallUtils {
    private static final AtomicInteger CALL_ID = new AtomicInteger(0);

    private static final AtomicInteger REQ_NUM = new AtomicInteger(0);

    private MpCallUtils() {
    }

    /**
     * Starts the call ids of a new call again from the first.
     */
    public static void initCallId() {
        CALL_ID.set(0);
    }

    /**
     * The next call id of the current call.
     */
    public static String getCallId() {
        return String.valueOf(CALL_ID.incrementAndGet());
    }

    public static void initReqNum() {
        REQ_NUM.set(0);
    }

    /**
     * The next request number, which the ack of a request echoes.
     */
    public static int getReqNum() {
        return REQ_NUM.incrementAndGet();
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Whether this device rings together with the other devices of its account, as the last
     * device query saved it.
     */
    public static boolean isLocalSameVibration() {
        return Boolean.parseBoolean(SharedPreferencesUtils.getLocalSameVibration(HwCaasEngine.getContext()));
    }

    /**
     * Party state 2 is attempting, 3 alerting, 5 and 11 joined; other states set no status.
     */
    public static void callInfoStateToParticipantState(CallPartyInfo callPartyInfo, Participant participant) {
        switch (callPartyInfo.getState()) {
            case 2:
                participant.setMpStatus(MultiPartyStatus.ATTEMPTING);
                break;
            case 3:
                participant.setMpStatus(MultiPartyStatus.ALERTING);
                break;
            case 5:
            case 11:
                participant.setMpStatus(MultiPartyStatus.JOINED);
                break;
            default:
                break;
        }
    }
}
