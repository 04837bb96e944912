package com.huawei.hiclass.common.model.constant;

/**
 * Constants of calls and call logs.
 */
public final class CallConstants {
    private CallConstants() {
    }

    /**
     * Direction of a call, as stored in a call log's callDirection.
     */
    public enum EnCallDirection {
        /**
         * incoming call
         */
        INCOMING(1),
        /**
         * outgoing call
         */
        OUTGOING(2);

        private final int value;

        EnCallDirection(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * direction of a stored value
         *
         * @param value stored value
         * @return the direction, or null for an unknown value
         */
        public static EnCallDirection valueOf(int value) {
            for (EnCallDirection direction : values()) {
                if (direction.value == value) {
                    return direction;
                }
            }
            return null;
        }
    }
}
