/*
 * Holds a table of reconnect delays and maps numeric file transfer state codes to readable names
 * for the log.
 */
package com.huawei.caas.messages.aidl.fts.mode;

public class FtsConstants {
    /**
     * Five delays, each double the one before, rising from 1000 to 16000.
     */
    public static final long[] RECONNECT_INTERVALS = {1000L, 2000L, 4000L, 8000L, 16000L};

    /**
     * The name of a file transfer state, for the log.
     */
    public static String getStateDesc(int state) {
        // A code with no case falls back to the prefix plus the number, so 1002 yields
        // "STATE_1002".
        switch (state) {
            case 1001:
                return "FAILED";
            case 1006:
                return "CANCELED";
            case 1009:
                return "TIMEOUT";
            case 1011:
                return "RECEIVING";
            case 1012:
                return "SENDING";
            case 1013:
                return "FINISHED";
            case 1014:
                return "CONNECT_TIMEOUT";
            case 1015:
                return "IO_ERROR";
            default:
                return "STATE_" + state;
        }
    }
}
