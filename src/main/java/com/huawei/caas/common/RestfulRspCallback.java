package com.huawei.caas.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.RegexUtils;
import com.huawei.usp.UspLog;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Static registries keyed by request id (a cookie). Each get* removes its entry, so a response
 * reaches its callback at most once.
 */
public class RestfulRspCallback {
    public static final String BUSSINESS_SUCCESS = "20000";
    private static final int COMM_FAILED = -1;
    private static final int DEFAULT_CAPACITY_SET = 8;
    private static final int DEFAULT_CONCURRENCY_LEVEL = 1;
    private static final float DEFAULT_FACTORY_SET = 0.9f;
    private static final String INFO_DATA_EXCEED_MAX_SIZE = "response data exceed 2M!";
    private static final String LOG_TAG = "RestfulRspCallback";
    private static final int MAX_DATA_SIZE = 2097152;
    private static final int MAX_VALID_STATE_CODE = 300;
    private static final int MIN_VALID_STATE_CODE = 200;
    private static final int MSG_RESPONSE_AUTHTICATION_FAIL = 1;
    public static final int MTS_CALLBACK_TYPE = 1;
    public static final int RSPCODE_DEAULT = -1;
    public static final int RSPCODE_SUCCESS = 0;
    public static final int STATECODE_AUTHENTICATION_FAIL = 401;
    public static final int STATECODE_DEFAULT = 0;
    private static ConcurrentHashMap<Integer, IRequestCallback> mRequestCallbackMap = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<Integer, IResponseCallback> sCallbackMap = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<Integer, String> sPhoneNumberMap = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<Integer, String> sProfileMap = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<Integer, FaultEvent> sFaultEventInfos = new ConcurrentHashMap<>();
    /**
     * Backed by a ConcurrentHashMap, so notifyAuthenticateFail can iterate while listeners are
     * added or removed.
     */
    private static Set<IRestfulStateListener> sRestfulStateListeners = Collections.newSetFromMap(new ConcurrentHashMap<>(8, DEFAULT_FACTORY_SET, 1));
    // Delivers authentication failures to the listeners on the main thread.
    private static Handler sHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            UspLog.d(RestfulRspCallback.LOG_TAG, "handleMessage: " + message.what);
            // 1 is MSG_RESPONSE_AUTHTICATION_FAIL.
            if (message.what == 1) {
                RestfulRspCallback.notifyAuthenticateFail();
            }
            super.handleMessage(message);
        }
    };

    private static class FaultEvent {
        private int event;
        private int module;

        FaultEvent(int i, int i2) {
            this.module = i;
            this.event = i2;
        }
    }

    private RestfulRspCallback() {
    }

    /**
     * A second registration for the same id replaces the first after logging; the earlier callback
     * is then never called.
     */
    public static void addCallback(int i, IResponseCallback iResponseCallback) {
        if (iResponseCallback == null) {
            UspLog.e(LOG_TAG, "cb is null");
            return;
        }
        if (sCallbackMap.containsKey(Integer.valueOf(i))) {
            UspLog.e(LOG_TAG, i + " callback has been in map");
        }
        sCallbackMap.put(Integer.valueOf(i), iResponseCallback);
    }

    public static void addFaultEvent(int i, int i2, int i3) {
        if (sFaultEventInfos.containsKey(Integer.valueOf(i))) {
            UspLog.e(LOG_TAG, i + " message type has been in map");
        }
        // Keyed by i; the entry stores i2 as module and i3 as event.
        sFaultEventInfos.put(Integer.valueOf(i), new FaultEvent(i2, i3));
    }

    public static void addPhoneNumber(int i, String str) {
        if (TextUtils.isEmpty(str)) {
            UspLog.e(LOG_TAG, "phoneNumber is empty");
            return;
        }
        if (sPhoneNumberMap.containsKey(Integer.valueOf(i))) {
            UspLog.e(LOG_TAG, i + " phoneNumber has been in map");
        }
        sPhoneNumberMap.put(Integer.valueOf(i), str);
    }

    public static void addProfile(int i, String str) {
        if (TextUtils.isEmpty(str)) {
            UspLog.e(LOG_TAG, "addProfile - profile is empty");
        } else {
            sProfileMap.put(Integer.valueOf(i), str);
        }
    }

    public static void addRequestCallback(int i, IRequestCallback iRequestCallback) {
        if (mRequestCallbackMap.containsKey(Integer.valueOf(i))) {
            UspLog.e(LOG_TAG, i + " callback has been in map");
        }
        mRequestCallbackMap.put(Integer.valueOf(i), iRequestCallback);
    }

    public static void addRestfulStateListener(IRestfulStateListener iRestfulStateListener) {
        if (iRestfulStateListener != null) {
            sRestfulStateListeners.add(iRestfulStateListener);
        }
    }

    /**
     * Returns 0 when onRequestSuccess is called, else 1, including when no callback is registered.
     * State code i3 must be 2xx or 0, then rspCode i2 must be 0, then the body must fit in 2 MiB.
     * E.g. i3=200, i2=0 gives success with 200; i3=404 gives failure with 404.
     */
    public static int doCallback(int i, int i2, int i3, String str) {
        IResponseCallback callback = getCallback(i);
        if (callback == null) {
            return 1;
        }
        if (isSuccessful(i3) || isDefault(i3)) {
            if (i2 != 0) {
                UspLog.e(LOG_TAG, "onResponse failure, rspCode:" + i2);
                callback.onRequestFailure(i2, str);
                return 1;
            } else if (isTooManyChar(str)) {
                UspLog.w(LOG_TAG, INFO_DATA_EXCEED_MAX_SIZE);
                callback.onRequestFailure(-1, INFO_DATA_EXCEED_MAX_SIZE);
                return 1;
            } else {
                callback.onRequestSuccess(i3, str);
                return 0;
            }
        } else {
            UspLog.e(LOG_TAG, "onResponse failure, errorCode:" + i3);
            callback.onRequestFailure(i3, str);
            return 1;
        }
    }

    /**
     * Same transport checks as doCallback. For type 1 the JSON body's statusCode decides, and only
     * "20000" counts as success. Any other type returns 0 without calling the callback, which has
     * already been removed.
     */
    public static int doCallbackByType(int i, int i2, int i3, String str, int i4) {
        IRequestCallback requestCallback = getRequestCallback(i);
        if (requestCallback == null) {
            return 1;
        }
        if (isSuccessful(i3) || isDefault(i3)) {
            if (i2 != 0) {
                UspLog.e(LOG_TAG, "onResponse failure, rspCode:" + i2);
                requestCallback.onRequestFailure(i2, str);
                return 1;
            } else if (isTooManyChar(str)) {
                UspLog.w(LOG_TAG, INFO_DATA_EXCEED_MAX_SIZE);
                requestCallback.onRequestFailure(-1, INFO_DATA_EXCEED_MAX_SIZE);
                return 1;
            } else {
                if (i4 == 1) {
                    ParsedResponse parsedResponse = GsonUtils.parseObject(str, ParsedResponse.class);
                    if (parsedResponse == null || !RegexUtils.isNumeric(parsedResponse.getStatusCode())) {
                        UspLog.e(LOG_TAG, "response data is null");
                        requestCallback.onRequestFailure(i3, str);
                        return 1;
                    }
                    // Stays -1 if parseInt fails, and that -1 is what the callback receives.
                    int i5 = -1;
                    try {
                        i5 = Integer.parseInt(parsedResponse.getStatusCode());
                    } catch (NumberFormatException unused) {
                        UspLog.e(LOG_TAG, "getData NumberFormatException, use state code.");
                    }
                    // The comparison is on the exact string, so "020000" is a failure even though
                    // it parses to 20000.
                    if (!BUSSINESS_SUCCESS.equals(parsedResponse.getStatusCode())) {
                        requestCallback.onRequestFailure(i5, str);
                    } else {
                        requestCallback.onRequestSuccess(i5, str);
                    }
                } else {
                    UspLog.e(LOG_TAG, "doCallbackByType callbackType is wrong");
                }
                return 0;
            }
        } else {
            UspLog.e(LOG_TAG, "onResponse failure, errorCode:" + i3);
            requestCallback.onRequestFailure(i3, str);
            return 1;
        }
    }

    public static IResponseCallback getCallback(int i) {
        if (!sCallbackMap.containsKey(Integer.valueOf(i))) {
            UspLog.e(LOG_TAG, i + " callback not in map");
            return null;
        }
        // After this the id goes back to CaasCookieManager and can be issued again by next().
        IResponseCallback remove = sCallbackMap.remove(Integer.valueOf(i));
        CaasCookieManager.freeCookie(i);
        return remove;
    }

    private static FaultEvent getFaultEvent(int i) {
        if (!sFaultEventInfos.containsKey(Integer.valueOf(i))) {
            UspLog.e(LOG_TAG, i + " message type not in map");
            return null;
        }
        return sFaultEventInfos.remove(Integer.valueOf(i));
    }

    /**
     * Returns "" rather than null when nothing is stored.
     */
    public static String getPhoneNumber(int i) {
        if (!sPhoneNumberMap.containsKey(Integer.valueOf(i))) {
            UspLog.e(LOG_TAG, i + " getPhoneNumber callback not in map");
            return "";
        }
        return sPhoneNumberMap.remove(Integer.valueOf(i));
    }

    public static IRequestCallback getRequestCallback(int i) {
        if (!mRequestCallbackMap.containsKey(Integer.valueOf(i))) {
            UspLog.e(LOG_TAG, i + " getRequestCallback callback not in map");
            return null;
        }
        IRequestCallback remove = mRequestCallbackMap.remove(Integer.valueOf(i));
        CaasCookieManager.freeCookie(i);
        return remove;
    }

    /**
     * Empty or unparsable bodies count as not successful.
     */
    public static boolean isBussinessSuccessful(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        ParsedResponse parsedResponse = GsonUtils.parseObject(str, ParsedResponse.class);
        if (parsedResponse == null) {
            UspLog.e(LOG_TAG, "isBussinessSuccessful, response data is null");
            return false;
        }
        return BUSSINESS_SUCCESS.equals(parsedResponse.getStatusCode());
    }

    /**
     * The limit is 2 × 1024 × 1024 = 2097152 bytes; exactly that size still passes.
     */
    public static boolean isTooManyChar(byte[] bArr) {
        if (bArr == null) {
            return false;
        }
        return bArr.length > MAX_DATA_SIZE;
    }

    private static void notifyAuthenticateFail() {
        UspLog.d(LOG_TAG, "notifyAuthenticateFail...");
        for (IRestfulStateListener iRestfulStateListener : sRestfulStateListeners) {
            iRestfulStateListener.onAuthentiocateFailed();
        }
    }

    /**
     * The fault entry is removed on lookup, so each id reports at most once. A null body reports
     * i2 with str. A business success reports nothing. A non-numeric statusCode reports -1.
     */
    public static void processReportFault(int i, int i2, int i3, String str, String str2) {
        FaultEvent faultEvent = getFaultEvent(i);
        if (faultEvent == null) {
            UspLog.e(LOG_TAG, "processReportFault: not find Module Msg, return.");
            return;
        }
        int i4 = -1;
        if (str2 == null) {
            reportFault(faultEvent, i2, str);
            return;
        }
        ParsedResponse parsedResponse = GsonUtils.parseObject(str2, ParsedResponse.class);
        if (parsedResponse == null) {
            reportFault(faultEvent, isSuccessful(i3) || isDefault(i3) ? -1 : i3,
                "response data is null");
        } else if (isSuccessful(i3) || isDefault(i3)) {
            if (i2 != 0) {
                reportFault(faultEvent, i2, parsedResponse.getMessage());
            } else if (isTooManyChar(str2)) {
                reportFault(faultEvent, -1, INFO_DATA_EXCEED_MAX_SIZE);
            } else {
                String statusCode = parsedResponse.getStatusCode();
                try {
                    i4 = Integer.valueOf(statusCode).intValue();
                } catch (NumberFormatException unused) {
                    UspLog.e(LOG_TAG, "processReportFault: businessCode is not number format " + statusCode);
                }
                if (!BUSSINESS_SUCCESS.equals(statusCode)) {
                    reportFault(faultEvent, i4, parsedResponse.getMessage());
                }
            }
        } else {
            reportFault(faultEvent, i3, parsedResponse.getMessage());
        }
    }

    /**
     * Only a 401 for a registered id triggers the notification. The hasMessages check folds a
     * burst of 401s into one pending notify. The callback is left in the map.
     */
    public static void processResponseCode(int i, int i2, int i3, int i4, int i5) {
        if (!sCallbackMap.containsKey(Integer.valueOf(i))) {
            UspLog.e(LOG_TAG, "processResponseCode invalid objId:" + i + ", module:" + i2 + ", message:" + i3);
        } else if (i5 == 401 && !sHandler.hasMessages(1)) {
            sHandler.sendEmptyMessage(1);
        }
    }

    public static String removeProfile(int i) {
        return sProfileMap.remove(Integer.valueOf(i));
    }

    public static void removeRestfulStateListener(IRestfulStateListener iRestfulStateListener) {
        if (sRestfulStateListeners.contains(iRestfulStateListener)) {
            sRestfulStateListeners.remove(iRestfulStateListener);
        }
    }

    private static void reportFault(FaultEvent faultEvent, int i, String str) {
        reportFaultEvent(faultEvent.module, faultEvent.event, i, str);
    }

    /**
     * The size is measured in UTF-8 bytes, not chars: 1048576 three-byte chars make 3145728 bytes,
     * which is over the limit.
     */
    public static boolean isTooManyChar(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        try {
            return isTooManyChar(str.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException unused) {
            UspLog.e(LOG_TAG, "StringUtils UnsupportedEncoding exception");
            return false;
        }
    }

    /**
     * 0 is STATECODE_DEFAULT and is treated like a success code.
     */
    private static boolean isDefault(int i) {
        return i == 0;
    }

    /**
     * Half-open range: 200 to 299 pass, 300 does not.
     */
    public static boolean isSuccessful(int i) {
        return i >= MIN_VALID_STATE_CODE && i < MAX_VALID_STATE_CODE;
    }

    private static void reportFaultEvent(int i, int i2, int i3, String str) {
        EventEntity eventEntity = new EventEntity(i, i2, i3, str);
        EventReporter.getInstance().report(5, eventEntity);
    }
}
