/*
 * A Robolectric shadow whose static methods stand in for UspHiTrace's native methods in any test
 * that uses it, each returning a fixed or freshly built result. init and destroy return 0, and
 * objAlloc always returns id 1. Trace creation returns new CaasTrace objects: a span copies its
 * parent, a new trace takes the current nanoTime in hex as its id, and a trace given an id keeps
 * it. Ending a trace and recording points do nothing.
 */
package com.huawei.caas.trace;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test host for UspHiTrace's native methods, whose library the JVM does not have: traces are made
 * and ended without being recorded.
 */
@Implements(UspHiTrace.class)
public class ShadowUspHiTrace {
    @Implementation
    protected static int init() {
        return 0;
    }

    @Implementation
    protected static int destroy() {
        return 0;
    }

    @Implementation
    protected static int objAlloc(int instanceId, int flags) {
        // Every allocation returns the same id 1, whatever instance id and flags are passed.
        return 1;
    }

    @Implementation
    protected static void objFree(int objId) {
    }

    @Implementation
    protected static CaasTrace createSpan(CaasTrace caasTrace, int traceTag, CaasTracePoint caasTracePoint) {
        return new CaasTrace(caasTrace);
    }

    @Implementation
    protected static CaasTrace createTrace(int traceTag, CaasTracePoint caasTracePoint) {
        // The id is System.nanoTime in hexadecimal, for example 255 nanoseconds would give ff, so
        // traces made at different times get different ids.
        return new CaasTrace(Long.toHexString(System.nanoTime()));
    }

    @Implementation
    protected static CaasTrace createTraceWithTraceId(String traceId, int traceTag, CaasTracePoint caasTracePoint) {
        // The given trace id is used as is, so callers can follow an id they already hold.
        return new CaasTrace(traceId);
    }

    @Implementation
    protected static void endTrace(CaasTrace caasTrace, CaasTracePoint caasTracePoint) {
    }

    @Implementation
    protected static void point(CaasTrace caasTrace, CaasTracePoint caasTracePoint) {
    }

    @Implementation
    protected static void pointOnTraceTag(int traceTag, CaasTracePoint caasTracePoint) {
    }
}
