/*
 * Lazily creates one manager that loads the native usphitrace library, initialises it, allocates a
 * native object and registers a callback for trace reports. Span, trace and point calls go to the
 * native UspHiTrace methods, with each TagEnum converted to its index. A null tag is rejected with
 * a log line and, where the method returns a value, null. Reports from native code are split into
 * a trace id and a stats string and handed to whichever ICaasTraceCallback the static setter last
 * stored.
 */
package com.huawei.caas.trace;

import com.huawei.caas.rtx.utils.HwLogUtil;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

import java.util.Locale;

public class CaasTraceManager {
    public static final String TAG = "CaasTraceManager";
    /**
     * Shared by all callers; handleTraceReport reads it once into a local, so a reset to null
     * cannot slip between the null check and the call.
     */
    private static ICaasTraceCallback mCaasTraceCallback;
    private static volatile CaasTraceManager sInstance;
    private static UspSysCb sUspSysCb = new UspSysCb() {
        private static final String LOG_TAG = "CaasTraceSysCallback";

        // Returns 1 for a null message and 0 otherwise. Only message type 1, the trace report, is
        // forwarded; any other type is just logged.
        public int onRecvMsg(UspMessage msg) {
            if (msg == null) {
                HwLogUtil.e(LOG_TAG, "received message is null");
                return 1;
            }
            HwLogUtil.i(LOG_TAG, "received message : " + msg.getMsg());
            if (msg.getMsg() == 1) {
                CaasTraceManager.handleTraceReport(msg);
            }
            return 0;
        }
    };
    /**
     * Stays 0 when native initialisation fails.
     */
    private int mNativeObjId = 0;

    private CaasTraceManager() {
        // A nonzero result from init ends construction early, leaving no native object and no
        // callback registered, yet getInstance still stores and returns the instance.
        if (UspHiTrace.initial() != 0) {
            return;
        }
        this.mNativeObjId = UspHiTrace.objAlloc(UspSys.getInitialInstanceId(), 0);
        UspHiTrace.setCallback(UspSys.instanceSolutionGet(UspSys.getInitialInstanceId()), sUspSysCb);
    }

    /**
     * Double-checked locking on the volatile field loads the library and runs the constructor
     * once, even when the first calls arrive at the same time.
     */
    public static CaasTraceManager getInstance() {
        if (sInstance == null) {
            synchronized (CaasTraceManager.class) {
                if (sInstance == null) {
                    UspSys.loadLibrary("usphitrace");
                    sInstance = new CaasTraceManager();
                }
            }
        }
        return sInstance;
    }

    private static void handleTraceReport(UspMessage uspMsg) {
        // Index 0 holds the trace id and index 1 the stats text, matching the IE constants in
        // UspHiTrace.
        String traceId = uspMsg.getString(0);
        String statsString = uspMsg.getString(1);
        ICaasTraceCallback iCaasTraceCallback = mCaasTraceCallback;
        if (iCaasTraceCallback != null) {
            iCaasTraceCallback.onTraceString(traceId, statsString);
        }
    }

    public static void setTraceCallback(ICaasTraceCallback iTraceCb) {
        mCaasTraceCallback = iTraceCb;
        if (mCaasTraceCallback == null) {
            HwLogUtil.w(TAG, "setTraceCallback, invalid callback.");
        }
    }

    /**
     * Parses the id as hexadecimal, so "1A" gives 26. A null or non-hex string, or a value past
     * the signed long range such as "FFFFFFFFFFFFFFFF", makes Long.parseLong throw
     * NumberFormatException, so this logs and returns 0.
     */
    public static long traceId2Long(String traceId) {
        try {
            return Long.parseLong(traceId, 16);
        } catch (NumberFormatException e) {
            HwLogUtil.e(TAG, "traceId2Long, invalid traceId.");
            return 0;
        }
    }

    /**
     * Reverse of traceId2Long: 26 gives "1A". Negative values print as 16-digit two's-complement
     * hex, which traceId2Long returns as 0, so only non-negative ids survive a round trip.
     */
    public static String traceId2Str(long traceId) {
        return Long.toHexString(traceId).toUpperCase(Locale.ROOT);
    }

    public CaasTrace createSpan(CaasTrace traceParent, CaasTrace.TagEnum traceTag, CaasTracePoint traceFlowPoint) {
        if (traceTag == null) {
            HwLogUtil.e(TAG, "createSpan, invalid traceTag.");
            return null;
        }
        return UspHiTrace.createSpan(traceParent, traceTag.getIndex(), traceFlowPoint);
    }

    public CaasTrace createTrace(CaasTrace.TagEnum traceTag, CaasTracePoint traceFlowPoint) {
        if (traceTag == null) {
            HwLogUtil.e(TAG, "createTrace, invalid traceTag.");
            return null;
        }
        return UspHiTrace.createTrace(traceTag.getIndex(), traceFlowPoint);
    }

    public CaasTrace createTraceWithTraceId(String traceId, CaasTrace.TagEnum traceTag, CaasTracePoint traceFlowPoint) {
        if (traceId == null || traceTag == null) {
            HwLogUtil.e(TAG, "createTraceWithTraceId, invalid traceId or traceTag.");
            return null;
        }
        // Upper-casing gives the same form the CaasTrace constructors produce.
        return UspHiTrace.createTraceWithTraceId(traceId.toUpperCase(Locale.ROOT), traceTag.getIndex(), traceFlowPoint);
    }

    public void endTrace(CaasTrace trace, CaasTracePoint traceFlowPoint) {
        // Arguments pass straight through, with no null check at this level.
        UspHiTrace.endTrace(trace, traceFlowPoint);
    }

    public void point(CaasTrace trace, CaasTracePoint traceFlowPoint) {
        // No checks here either; the trace and point go to native code as given.
        UspHiTrace.point(trace, traceFlowPoint);
    }

    public void pointOnTraceTag(CaasTrace.TagEnum traceTag, CaasTracePoint traceFlowPoint) {
        if (traceTag == null) {
            HwLogUtil.e(TAG, "pointOnTraceTag, invalid traceTag.");
        } else {
            UspHiTrace.pointOnTraceTag(traceTag.getIndex(), traceFlowPoint);
        }
    }
}
