/*
 * Builds the cloud query for remote devices and converts disconnect causes to and from the Q.850
 * reasons carried in signalling. The two switches share the constants, so a cause sent through
 * disconnectCauseToQ850Reason is read back by sublayerReasonToDisconnectCause: busy goes from 7 to
 * 17 and back to 7.
 */
package com.huawei.caas.calladapter.rtc.utils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.voipmgr.common.GetRemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.QueryTypeEnum;

import java.util.List;

/**
 * Helpers of the one-to-one call: remote device queries and the mapping between the Q.850 reasons
 * of the signalling and the call's disconnect causes.
 */
public final class HiCallUtil {
    /**
     * Q.850 cause values as they travel in the signalling; changing one changes both what is sent
     * and what is recognised.
     */
    private static final int Q850_NORMAL_CLEARING = 16;
    private static final int Q850_USER_BUSY = 17;
    private static final int Q850_NO_USER_RESPONDING = 18;
    private static final int Q850_NO_ANSWER = 19;
    private static final int Q850_CALL_REJECTED = 21;
    private static final int Q850_NETWORK_OUT_OF_ORDER = 38;
    private static final int Q850_NORMAL_UNSPECIFIED = 31;

    /**
     * Disconnect cause codes used on both sides of the mapping; 5, 8 and 9 have no entry here, so
     * they are sent as reason 31.
     */
    private static final int CAUSE_ERROR = 1;
    private static final int CAUSE_LOCAL_HANGUP = 2;
    private static final int CAUSE_REMOTE_HANGUP = 3;
    private static final int CAUSE_REMOTE_HANGUP_ACTIVE = 4;
    private static final int CAUSE_REJECTED = 6;
    private static final int CAUSE_BUSY = 7;
    private static final int CAUSE_NO_ANSWER = 10;

    private HiCallUtil() {
    }

    /**
     * A query of the devices of these numbers or accounts, from this device's account; null when
     * there is nothing to query.
     */
    public static GetRemoteDevInfoEntityV3 getRemoteDevInfoReq(List<String> phoneNumbers, List<String> accountIds,
            QueryTypeEnum queryType) {
        boolean hasNumbers = phoneNumbers != null && !phoneNumbers.isEmpty();
        boolean hasAccounts = accountIds != null && !accountIds.isEmpty();
        // Either list alone is enough to build a request; a null query type returns null even when
        // both lists have entries.
        if ((!hasNumbers && !hasAccounts) || queryType == null) {
            return null;
        }
        GetRemoteDevInfoEntityV3 request = new GetRemoteDevInfoEntityV3();
        // The account and device ids are kept in shared preferences in encrypted form and are
        // decrypted before they go into the request.
        request.setAccountId(CaasSecurityManager.decrypt(SharedPreferencesUtils.getAccountId(HwCaasEngine.getContext())));
        request.setDeviceId(CaasSecurityManager.decrypt(SharedPreferencesUtils.getDeviceId(HwCaasEngine.getContext())));
        request.setDeviceType(SharedPreferencesUtils.getDeviceType(HwCaasEngine.getContext()));
        request.setPhoneNumbers(phoneNumbers);
        request.setAccountIds(accountIds);
        // The type is sent as its enum position, so reordering QueryTypeEnum changes the value the
        // cloud receives.
        request.setQueryType(queryType.ordinal());
        return request;
    }

    /** The disconnect cause of a Q.850 reason received from the remote side. */
    public static int sublayerReasonToDisconnectCause(int reasonCode) {
        switch (reasonCode) {
            case Q850_NORMAL_CLEARING:
                return CAUSE_REMOTE_HANGUP;
            case Q850_USER_BUSY:
                return CAUSE_BUSY;
            case Q850_NO_USER_RESPONDING:
            case Q850_NO_ANSWER:
                return CAUSE_NO_ANSWER;
            case Q850_CALL_REJECTED:
                return CAUSE_REJECTED;
            case Q850_NETWORK_OUT_OF_ORDER:
                return CAUSE_ERROR;
            default:
                // Any other reason, including the 31 sent for unmapped causes, counts as a remote
                // hang-up.
                return CAUSE_REMOTE_HANGUP;
        }
    }

    /** The Q.850 reason sent for a call's disconnect cause. */
    public static int disconnectCauseToQ850Reason(int disconnectCause) {
        // Local, remote and active remote hang-ups all become 16, so the peer reads any of them
        // back as a remote hang-up (3).
        switch (disconnectCause) {
            case CAUSE_LOCAL_HANGUP:
            case CAUSE_REMOTE_HANGUP:
            case CAUSE_REMOTE_HANGUP_ACTIVE:
                return Q850_NORMAL_CLEARING;
            case CAUSE_BUSY:
                return Q850_USER_BUSY;
            case CAUSE_NO_ANSWER:
                return Q850_NO_ANSWER;
            case CAUSE_REJECTED:
                return Q850_CALL_REJECTED;
            case CAUSE_ERROR:
                return Q850_NETWORK_OUT_OF_ORDER;
            default:
                return Q850_NORMAL_UNSPECIFIED;
        }
    }
}
