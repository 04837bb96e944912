/*
 * Binds Java to native trace functions: static native methods create traces and spans, record
 * points and end traces, while initial and deactivate wrap the private init and destroy. Callbacks
 * are registered with UspSys under a fixed component id, so trace-report messages reach the
 * registered UspSysCb.
 */
package com.huawei.caas.trace;

import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

public class UspHiTrace {
    /**
     * These are the string indices in a report message: the trace id is at 0 and the JSON stats at
     * 1.
     */
    public static final int JEN_UHITRACE_IE_TRACE_ID = 0;
    public static final int JEN_UHITRACE_IE_TRACE_JSON = 1;
    public static final int JEN_UHITRACE_MSG_TRACE_REPORT = 1;
    /**
     * Registration and unregistration both use this id, so it must stay the same for both.
     */
    public static final int PID_HITRACE = 174;

    private static native int destroy();

    private static native int init();

    public static native int objAlloc(int instanceId, int flags);

    public static native void objFree(int objId);

    public static native CaasTrace createSpan(CaasTrace caasTrace, int traceTag, CaasTracePoint caasTracePoint);

    public static native CaasTrace createTrace(int traceTag, CaasTracePoint caasTracePoint);

    public static native CaasTrace createTraceWithTraceId(String traceId, int traceTag, CaasTracePoint caasTracePoint);

    public static native void endTrace(CaasTrace caasTrace, CaasTracePoint caasTracePoint);

    public static native void point(CaasTrace caasTrace, CaasTracePoint caasTracePoint);

    public static native void pointOnTraceTag(int traceTag, CaasTracePoint caasTracePoint);

    public static int initial() {
        return init();
    }

    public static int deactivate() {
        return destroy();
    }

    public static int setCallback(int solutionId, UspSysCb callback) {
        return UspSys.registerCallBack(PID_HITRACE, solutionId, callback);
    }

    public static int unsetCallback(int solutionId) {
        return UspSys.unregisterCallBack(PID_HITRACE, solutionId);
    }
}
