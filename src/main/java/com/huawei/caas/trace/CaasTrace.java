/*
 * Identifies a point in a trace by a trace id and a span id. The two-argument and single-id
 * constructors upper-case trace ids with the root locale, so hex ids look the same on any device
 * locale, and they map a null id to an empty string. The copy constructor gives empty strings for
 * a null source. TagEnum numbers the traced operations, and its index is what the native layer
 * receives.
 */
package com.huawei.caas.trace;

import java.util.Locale;

public class CaasTrace {
    /**
     * A trace built from only a trace id starts at this span id.
     */
    private static final String ROOT_SPAN_ID = "1";
    private String mSpanId;
    private String mTraceId;

    public enum TagEnum {
        OUTGOING(1),
        CHECK_SIGNIN(2),
        SIGNIN(3),
        CALL(4),
        PUSH(5),
        QUERY_RMT_DEVICE(6),
        INIT_RTC(7),
        CREATE_RTC_ENGINE(8),
        INCOMING(9);
        
        private int mIndex;

        private TagEnum(int index) {
            this.mIndex = index;
        }

        public int getIndex() {
            return this.mIndex;
        }
    }

    public CaasTrace(String traceId) {
        this.mSpanId = ROOT_SPAN_ID;
        // For example, "1a2b" is stored as "1A2B", and null becomes "".
        this.mTraceId = traceId != null ? traceId.toUpperCase(Locale.ROOT) : "";
    }

    public String getSpanId() {
        return this.mSpanId;
    }

    public String getTraceId() {
        return this.mTraceId;
    }

    public void setSpanId(String spanId) {
        this.mSpanId = spanId;
    }

    /**
     * Unlike the constructors, this setter neither upper-cases the id nor replaces null.
     */
    public void setTraceId(String traceId) {
        this.mTraceId = traceId;
    }

    public CaasTrace(String traceId, String spanId) {
        this.mTraceId = traceId != null ? traceId.toUpperCase(Locale.ROOT) : "";
        // The span id is kept as given, including null.
        this.mSpanId = spanId;
    }

    public CaasTrace(CaasTrace other) {
        this.mTraceId = other != null ? other.getTraceId() : "";
        this.mSpanId = other != null ? other.getSpanId() : "";
    }
}
