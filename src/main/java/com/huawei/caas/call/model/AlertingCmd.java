/*
 * Holds what the callee sends while it rings: a reason code, a tone given by address and
 * description, the subscriber state, the display type and network flags, plus the key fields from
 * EncryptCmd. HiCallManager.alerting sends them under tags 71, 73, 74, 75, 110, 115 to 118 and
 * 127. SubState converts the state to and from its int.
 */
package com.huawei.caas.call.model;

/**
 * The callee rings: its state, tone and key.
 */
public class AlertingCmd extends EncryptCmd {
    private int reasonCode;

    private String toneUrl;

    private String toneDescription;

    /**
     * Null by default, and alerting then sends no tag 75.
     */
    private SubState subscriberState;

    private int displayType;

    private int netOptFlags;

    public int getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    public String getToneUrl() {
        return toneUrl;
    }

    public void setToneUrl(String toneUrl) {
        this.toneUrl = toneUrl;
    }

    public String getToneDescription() {
        return toneDescription;
    }

    public void setToneDescription(String toneDescription) {
        this.toneDescription = toneDescription;
    }

    public SubState getSubscriberState() {
        return subscriberState;
    }

    public void setSubscriberState(SubState subscriberState) {
        this.subscriberState = subscriberState;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public int getNetOptFlags() {
        return netOptFlags;
    }

    public void setNetOptFlags(int netOptFlags) {
        this.netOptFlags = netOptFlags;
    }

    /**
     * State of the called party while it rings.
     */
    public enum SubState {
        FREE(0), WAITING(1), DONOTDISTURB(2);

        private final int mValue;

        SubState(int value) {
            mValue = value;
        }

        public int intValue() {
            return mValue;
        }

        /** The state with this value; FREE for an unknown value. */
        public static SubState valueFromInt(int value) {
            // A linear scan over the three states; for example, 2 gives DONOTDISTURB.
            for (SubState state : values()) {
                if (state.mValue == value) {
                    return state;
                }
            }
            // A value with no match, such as 5, falls back to FREE rather than null.
            return FREE;
        }
    }
}
