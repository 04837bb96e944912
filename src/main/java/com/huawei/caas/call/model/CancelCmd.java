/*
 * Holds why the caller withdrew an invitation; HiCallManager.cancel sends only this int, under tag
 * 35.
 */
package com.huawei.caas.call.model;

/**
 * The caller withdraws the invitation.
 */
public class CancelCmd extends BaseCmd {
    private int cancelReason;

    public int getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(int cancelReason) {
        this.cancelReason = cancelReason;
    }

    /**
     * Why an invitation was withdrawn.
     */
    public enum CancelReason {
        /**
         * getValue returns ints from 0, for the caller's own cancel, up to 3, for a cancel caused
         * by a transfer.
         */
        CALLER_CANCEL(0), CALLEE_ANSWERED(1), CALLEE_REJECT(2), TRANSFER_CANCEL(3);

        private final int mValue;

        CancelReason(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }
}
