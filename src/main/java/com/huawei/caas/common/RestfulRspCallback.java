/*
 * Keeps per-request state in static maps keyed by an integer cookie, covering callbacks, phone
 * numbers, profiles and fault-event descriptors, and resolves that state when a response for the
 * cookie arrives. Callers register entries with the add methods before the response. doCallback
 * and doCallbackByType then remove the callback, free the cookie through CaasCookieManager, and
 * classify the result by HTTP state code, response code, body size and, for MTS callbacks, the
 * JSON business status code. processReportFault applies a similar classification to report
 * failures through EventReporter. processResponseCode posts HTTP 401 results to a main-thread
 * Handler that notifies registered IRestfulStateListener instances.
 */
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

public class RestfulRspCallback {
    /**
     * Compared as an exact string against the parsed statusCode, so "020000" is not a success.
     */
    public static final String BUSSINESS_SUCCESS = "20000";
    private static final int COMM_FAILED = -1;
    private static final int DEFAULT_CAPACITY_SET = 8;
    private static final int DEFAULT_CONCURRENCY_LEVEL = 1;
    private static final float DEFAULT_FACTORY_SET = 0.9f;
    private static final String INFO_DATA_EXCEED_MAX_SIZE = "response data exceed 2M!";
    private static final String LOG_TAG = "RestfulRspCallback";
    /**
     * 2 MiB, compared against the UTF-8 byte length rather than the character count.
     */
    private static final int MAX_DATA_SIZE = 2097152;
    private static final int MAX_VALID_STATE_CODE = 300;
    /**
     * Successful state codes form the half-open range from 200 up to but not including 300.
     */
    private static final int MIN_VALID_STATE_CODE = 200;
    private static final int MSG_RESPONSE_AUTHTICATION_FAIL = 1;
    public static final int MTS_CALLBACK_TYPE = 1;
    public static final int RSPCODE_DEAULT = -1;
    public static final int RSPCODE_SUCCESS = 0;
    public static final int STATECODE_AUTHENTICATION_FAIL = 401;
    /**
     * A state code of 0 passes the same gate as a 2xx code in every classifier here.
     */
    public static final int STATECODE_DEFAULT = 0;
    /**
     * Every per-cookie entry in these maps is removed when it is read, so each registration serves
     * one response.
     */
    private static ConcurrentHashMap<Integer, IRequestCallback> mRequestCallbackMap = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<Integer, IResponseCallback> sCallbackMap = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<Integer, String> sPhoneNumberMap = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<Integer, String> sProfileMap = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<Integer, FaultEvent> sFaultEventInfos = new ConcurrentHashMap<>();
    /**
     * A concurrent-backed set lets listeners be added or removed while notifyAuthenticateFail
     * iterates over it.
     */
    private static Set<IRestfulStateListener> sRestfulStateListeners = Collections.newSetFromMap(new ConcurrentHashMap<>(DEFAULT_CAPACITY_SET, DEFAULT_FACTORY_SET, DEFAULT_CONCURRENCY_LEVEL));
    // Delivers authentication failures to the listeners on the main thread.
    private static Handler sHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            UspLog.d(RestfulRspCallback.LOG_TAG, "handleMessage: " + message.what);
            if (message.what == MSG_RESPONSE_AUTHTICATION_FAIL) {
                RestfulRspCallback.notifyAuthenticateFail();
            }
            super.handleMessage(message);
        }
    };

    private static class FaultEvent {
        private int event;
        private int module;

        FaultEvent(int module, int event) {
            this.module = module;
            this.event = event;
        }
    }

    private RestfulRspCallback() {
    }

    /**
     * A second registration for the same cookie logs an error and replaces the first; a null
     * callback is dropped.
     */
    public static void addCallback(int cookie, IResponseCallback iResponseCallback) {
        if (iResponseCallback == null) {
            UspLog.e(LOG_TAG, "cb is null");
            return;
        }
        if (sCallbackMap.containsKey(Integer.valueOf(cookie))) {
            UspLog.e(LOG_TAG, cookie + " callback has been in map");
        }
        sCallbackMap.put(Integer.valueOf(cookie), iResponseCallback);
    }

    public static void addFaultEvent(int cookie, int module, int event) {
        if (sFaultEventInfos.containsKey(Integer.valueOf(cookie))) {
            UspLog.e(LOG_TAG, cookie + " message type has been in map");
        }
        // Keyed by cookie; the entry stores module and event.
        sFaultEventInfos.put(Integer.valueOf(cookie), new FaultEvent(module, event));
    }

    /**
     * An empty number is not stored, and a later getPhoneNumber for that cookie returns "".
     */
    public static void addPhoneNumber(int cookie, String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            UspLog.e(LOG_TAG, "phoneNumber is empty");
            return;
        }
        if (sPhoneNumberMap.containsKey(Integer.valueOf(cookie))) {
            UspLog.e(LOG_TAG, cookie + " phoneNumber has been in map");
        }
        sPhoneNumberMap.put(Integer.valueOf(cookie), phoneNumber);
    }

    /**
     * Unlike the other add methods, an existing profile is replaced without any log.
     */
    public static void addProfile(int cookie, String profile) {
        if (TextUtils.isEmpty(profile)) {
            UspLog.e(LOG_TAG, "addProfile - profile is empty");
        } else {
            sProfileMap.put(Integer.valueOf(cookie), profile);
        }
    }

    /**
     * A null callback is not filtered here and reaches ConcurrentHashMap.put, which throws
     * NullPointerException for null values.
     */
    public static void addRequestCallback(int cookie, IRequestCallback iRequestCallback) {
        if (mRequestCallbackMap.containsKey(Integer.valueOf(cookie))) {
            UspLog.e(LOG_TAG, cookie + " callback has been in map");
        }
        mRequestCallbackMap.put(Integer.valueOf(cookie), iRequestCallback);
    }

    public static void addRestfulStateListener(IRestfulStateListener iRestfulStateListener) {
        if (iRestfulStateListener != null) {
            sRestfulStateListeners.add(iRestfulStateListener);
        }
    }

    /**
     * Returns 0 when onRequestSuccess is called, else 1, including when no callback is registered.
     * stateCode must be 2xx or 0, then rspCode must be 0, then the body must fit in 2 MiB.
     * E.g. stateCode=200, rspCode=0 gives success with 200; stateCode=404 gives failure with 404.
     */
    public static int doCallback(int cookie, int rspCode, int stateCode, String body) {
        // getCallback removes the entry and frees the cookie, so the callback runs at most once
        // and a repeated response for the cookie returns 1.
        IResponseCallback callback = getCallback(cookie);
        if (callback == null) {
            return 1;
        }
        if (isSuccessful(stateCode) || isDefault(stateCode)) {
            if (rspCode != 0) {
                UspLog.e(LOG_TAG, "onResponse failure, rspCode:" + rspCode);
                callback.onRequestFailure(rspCode, body);
                return 1;
            } else if (isTooManyChar(body)) {
                UspLog.w(LOG_TAG, INFO_DATA_EXCEED_MAX_SIZE);
                callback.onRequestFailure(-1, INFO_DATA_EXCEED_MAX_SIZE);
                return 1;
            } else {
                callback.onRequestSuccess(stateCode, body);
                return 0;
            }
        } else {
            UspLog.e(LOG_TAG, "onResponse failure, errorCode:" + stateCode);
            callback.onRequestFailure(stateCode, body);
            return 1;
        }
    }

    /**
     * Uses the same gating as doCallback; then, for MTS_CALLBACK_TYPE, the body's statusCode
     * decides, so "20000" calls onRequestSuccess(20000, body) and any other numeric code calls
     * onRequestFailure with that code. Any other callbackType invokes no callback, yet still
     * returns 0, as does an MTS business failure.
     */
    public static int doCallbackByType(int cookie, int rspCode, int stateCode, String body, int callbackType) {
        IRequestCallback requestCallback = getRequestCallback(cookie);
        if (requestCallback == null) {
            return 1;
        }
        if (isSuccessful(stateCode) || isDefault(stateCode)) {
            if (rspCode != 0) {
                UspLog.e(LOG_TAG, "onResponse failure, rspCode:" + rspCode);
                requestCallback.onRequestFailure(rspCode, body);
                return 1;
            } else if (isTooManyChar(body)) {
                UspLog.w(LOG_TAG, INFO_DATA_EXCEED_MAX_SIZE);
                requestCallback.onRequestFailure(-1, INFO_DATA_EXCEED_MAX_SIZE);
                return 1;
            } else {
                if (callbackType == MTS_CALLBACK_TYPE) {
                    ParsedResponse parsedResponse = GsonUtils.parseObject(body, ParsedResponse.class);
                    // A body that does not parse, or whose statusCode is not numeric, fails with
                    // the HTTP state code instead.
                    if (parsedResponse == null || !RegexUtils.isNumeric(parsedResponse.getStatusCode())) {
                        UspLog.e(LOG_TAG, "response data is null");
                        requestCallback.onRequestFailure(stateCode, body);
                        return 1;
                    }
                    int businessCode = -1;
                    // If parsing still fails, businessCode stays -1 while the status string alone
                    // decides success or failure.
                    try {
                        businessCode = Integer.parseInt(parsedResponse.getStatusCode());
                    } catch (NumberFormatException unused) {
                        UspLog.e(LOG_TAG, "getData NumberFormatException, use state code.");
                    }
                    if (!BUSSINESS_SUCCESS.equals(parsedResponse.getStatusCode())) {
                        requestCallback.onRequestFailure(businessCode, body);
                    } else {
                        requestCallback.onRequestSuccess(businessCode, body);
                    }
                } else {
                    UspLog.e(LOG_TAG, "doCallbackByType callbackType is wrong");
                }
                return 0;
            }
        } else {
            UspLog.e(LOG_TAG, "onResponse failure, errorCode:" + stateCode);
            requestCallback.onRequestFailure(stateCode, body);
            return 1;
        }
    }

    /**
     * Lookup consumes the entry: calling this only to inspect the map loses the callback and puts
     * the cookie back on the free list.
     */
    public static IResponseCallback getCallback(int cookie) {
        if (!sCallbackMap.containsKey(Integer.valueOf(cookie))) {
            UspLog.e(LOG_TAG, cookie + " callback not in map");
            return null;
        }
        IResponseCallback callback = sCallbackMap.remove(Integer.valueOf(cookie));
        CaasCookieManager.freeCookie(cookie);
        return callback;
    }

    private static FaultEvent getFaultEvent(int cookie) {
        if (!sFaultEventInfos.containsKey(Integer.valueOf(cookie))) {
            UspLog.e(LOG_TAG, cookie + " message type not in map");
            return null;
        }
        return sFaultEventInfos.remove(Integer.valueOf(cookie));
    }

    /**
     * Returns an empty string, not null, when nothing is stored; a stored number is removed on
     * read.
     */
    public static String getPhoneNumber(int cookie) {
        if (!sPhoneNumberMap.containsKey(Integer.valueOf(cookie))) {
            UspLog.e(LOG_TAG, cookie + " getPhoneNumber callback not in map");
            return "";
        }
        return sPhoneNumberMap.remove(Integer.valueOf(cookie));
    }

    /**
     * Consumes the entry and frees the cookie, just as getCallback does.
     */
    public static IRequestCallback getRequestCallback(int cookie) {
        if (!mRequestCallbackMap.containsKey(Integer.valueOf(cookie))) {
            UspLog.e(LOG_TAG, cookie + " getRequestCallback callback not in map");
            return null;
        }
        IRequestCallback requestCallback = mRequestCallbackMap.remove(Integer.valueOf(cookie));
        CaasCookieManager.freeCookie(cookie);
        return requestCallback;
    }

    /**
     * Looks only at the body's statusCode; HTTP state and response codes are not considered.
     */
    public static boolean isBussinessSuccessful(String body) {
        if (TextUtils.isEmpty(body)) {
            return false;
        }
        ParsedResponse parsedResponse = GsonUtils.parseObject(body, ParsedResponse.class);
        if (parsedResponse == null) {
            UspLog.e(LOG_TAG, "isBussinessSuccessful, response data is null");
            return false;
        }
        return BUSSINESS_SUCCESS.equals(parsedResponse.getStatusCode());
    }

    /**
     * The check is strictly greater, so a body of exactly 2097152 bytes still passes.
     */
    public static boolean isTooManyChar(byte[] bArr) {
        if (bArr == null) {
            return false;
        }
        return bArr.length > MAX_DATA_SIZE;
    }

    /**
     * Runs on the main thread, reached only through sHandler.
     */
    private static void notifyAuthenticateFail() {
        UspLog.d(LOG_TAG, "notifyAuthenticateFail...");
        for (IRestfulStateListener iRestfulStateListener : sRestfulStateListeners) {
            iRestfulStateListener.onAuthentiocateFailed();
        }
    }

    /**
     * The fault entry is removed on lookup, so each id reports at most once. A null body reports
     * rspCode with requestUid. A business success reports nothing. A non-numeric statusCode reports -1.
     */
    public static void processReportFault(int cookie, int rspCode, int stateCode, String requestUid, String body) {
        FaultEvent faultEvent = getFaultEvent(cookie);
        if (faultEvent == null) {
            UspLog.e(LOG_TAG, "processReportFault: not find Module Msg, return.");
            return;
        }
        int businessCode = -1;
        if (body == null) {
            reportFault(faultEvent, rspCode, requestUid);
            return;
        }
        ParsedResponse parsedResponse = GsonUtils.parseObject(body, ParsedResponse.class);
        if (parsedResponse == null) {
            // An unparsable body reports -1 when the HTTP state passed the gate, otherwise the
            // state code.
            reportFault(faultEvent, isSuccessful(stateCode) || isDefault(stateCode) ? -1 : stateCode,
                "response data is null");
        } else if (isSuccessful(stateCode) || isDefault(stateCode)) {
            if (rspCode != 0) {
                reportFault(faultEvent, rspCode, parsedResponse.getMessage());
            } else if (isTooManyChar(body)) {
                reportFault(faultEvent, -1, INFO_DATA_EXCEED_MAX_SIZE);
            } else {
                String statusCode = parsedResponse.getStatusCode();
                try {
                    businessCode = Integer.valueOf(statusCode).intValue();
                } catch (NumberFormatException unused) {
                    UspLog.e(LOG_TAG, "processReportFault: businessCode is not number format " + statusCode);
                }
                // A business statusCode of "20000" reports nothing; any other value reports
                // businessCode, which is -1 when the value is not a number.
                if (!BUSSINESS_SUCCESS.equals(statusCode)) {
                    reportFault(faultEvent, businessCode, parsedResponse.getMessage());
                }
            }
        } else {
            // A non-2xx, non-zero state reports the state code with the message parsed from the
            // body.
            reportFault(faultEvent, stateCode, parsedResponse.getMessage());
        }
    }

    /**
     * Only cookies that still hold an IResponseCallback count, so this must run before doCallback
     * consumes the entry. For a 401, the hasMessages check keeps at most one notification pending,
     * so a burst of 401s before the main thread runs notifies the listeners once.
     */
    public static void processResponseCode(int cookie, int module, int message, int rspCode, int stateCode) {
        if (!sCallbackMap.containsKey(Integer.valueOf(cookie))) {
            UspLog.e(LOG_TAG, "processResponseCode invalid objId:" + cookie + ", module:" + module + ", message:" + message);
        } else if (stateCode == STATECODE_AUTHENTICATION_FAIL && !sHandler.hasMessages(MSG_RESPONSE_AUTHTICATION_FAIL)) {
            sHandler.sendEmptyMessage(MSG_RESPONSE_AUTHTICATION_FAIL);
        }
    }

    /**
     * Returns null when no profile was stored for the cookie.
     */
    public static String removeProfile(int cookie) {
        return sProfileMap.remove(Integer.valueOf(cookie));
    }

    public static void removeRestfulStateListener(IRestfulStateListener iRestfulStateListener) {
        if (sRestfulStateListeners.contains(iRestfulStateListener)) {
            sRestfulStateListeners.remove(iRestfulStateListener);
        }
    }

    private static void reportFault(FaultEvent faultEvent, int errCode, String errDesc) {
        reportFaultEvent(faultEvent.module, faultEvent.event, errCode, errDesc);
    }

    /**
     * A null or empty string counts as within the limit. Size is measured in UTF-8 bytes, so
     * 1,000,000 three-byte characters give 3,000,000 bytes and exceed the limit, although the
     * string is shorter than 2,097,152 characters.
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

    private static boolean isDefault(int stateCode) {
        return stateCode == STATECODE_DEFAULT;
    }

    /**
     * For example, 200 and 299 pass, while 199 and 300 do not.
     */
    public static boolean isSuccessful(int stateCode) {
        return stateCode >= MIN_VALID_STATE_CODE && stateCode < MAX_VALID_STATE_CODE;
    }

    private static void reportFaultEvent(int module, int event, int errCode, String errDesc) {
        EventEntity eventEntity = new EventEntity(module, event, errCode, errDesc);
        EventReporter.getInstance().report(5, eventEntity);
    }
}
