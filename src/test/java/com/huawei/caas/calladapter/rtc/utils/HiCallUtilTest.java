/*
 * Checks HiCallUtil's two maps with fixed pairs in both directions, then reasons and causes that
 * fall outside those pairs.
 */
package com.huawei.caas.calladapter.rtc.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Q.850 reasons of the signalling and the call's disconnect causes map both ways.
 */
public class HiCallUtilTest {
    @Test
    public void reasonsMapToCausesAndBack() {
        // Each pair is {reason, cause}, and each pair must round-trip in both directions.
        int[][] pairs = {{16, 3}, {17, 7}, {19, 10}, {21, 6}, {38, 1}};
        for (int[] pair : pairs) {
            assertEquals(pair[1], HiCallUtil.sublayerReasonToDisconnectCause(pair[0]));
            assertEquals(pair[0], HiCallUtil.disconnectCauseToQ850Reason(pair[1]));
        }
        // Reason 18 shares cause 10 with reason 19, and the unlisted reason 999 lands on cause 3,
        // so not every reason can be recovered from its cause.
        assertEquals(10, HiCallUtil.sublayerReasonToDisconnectCause(18));
        assertEquals(3, HiCallUtil.sublayerReasonToDisconnectCause(999));
        // Cause 2 goes to reason 16, and the unlisted cause 99 goes to reason 31.
        assertEquals(16, HiCallUtil.disconnectCauseToQ850Reason(2));
        assertEquals(31, HiCallUtil.disconnectCauseToQ850Reason(99));
    }
}
