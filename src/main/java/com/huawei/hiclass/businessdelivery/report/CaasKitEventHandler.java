/*
 * Turns events from the CaaS engine's EventReporter into HiView reports. registerListener adds a
 * listener that screens the first callback argument with a bit mask and passes the event to
 * handleEvent, which dispatches on the event's module to per-module handlers. Each handler maps an
 * event code to a HiEventEx id and usually an errorType. It adds fields from the error code or
 * Bundle, the application info and the version parsed once at class load, then reports through
 * HiViewEx. Unmapped codes are logged and dropped, except that call-module codes outside the
 * mapped set are handled as statistics events.
 */
package com.huawei.hiclass.businessdelivery.report;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.huawei.android.app.HiEventEx;
import com.huawei.android.app.HiViewEx;
import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;

/**
 * CaasKit事件处理类
 *
 */
public class CaasKitEventHandler {
    private static final String TAG = "CaasKitEventHandler";

    /**
     * Parsed once when the class loads; every report built here carries this cached value.
     */
    private static String version;

    static {
        version = parseVersion();
    }

    /**
     * 注册事件监听器
     */
    public static void registerListener() {
        // The first argument is only screened by the bit mask; the module used for dispatch is
        // read again from the event itself.
        EventReporter.getInstance().addListener((module, event) -> {
            if (!isValidEventType(module)) {
                Logger.error(TAG, "event type is invalid!");
                return;
            }
            handleEvent(event);
        });
    }

    /**
     * 从CaasKit的VersionTag中解析版本号
     * 按"-"分割后恰好3段时取第3段，否则为空字符串
     * @return CaasKit真实版本号
     */
    public static String parseVersion() {
        // "a-b-c" yields "c", while "a-b" or "a-b-c-d" yield an empty string; HiEventUploader
        // calls this on each report instead of using the cached field.
        String versionTag = HwCaasEngine.getVersion();
        String[] segments = versionTag.split("-");
        String version = "";
        if (segments.length == 3) {
            version = segments[2];
            Logger.debug(TAG, "ver: {0}", version);
        }
        return version;
    }

    private static boolean isValidEventType(int eventType) {
        // Passes when any of the lowest three bits is set: 4 passes, while 0 and 8 fail.
        return (eventType & 7) != 0;
    }

    private static void handleEvent(EventEntity event) {
        // Null is checked before logging, which calls toString() on the event.
        if (event == null) {
            Logger.error(TAG, "handleEvent:event is null");
            return;
        }
        Logger.info(TAG, "handleEvent:" + event.toString());
        int module = event.getModule();
        // Module codes without a case, such as 152 or 155, are only logged.
        switch (module) {
           case 150:
                handleAccountEvent(event);
                break;
           case 151:
                handleSignEvent(event);
                break;
           case 153:
                handleCallEvent(event);
                break;
           case 154:
                handleContactEvent(event);
                break;
           case 156:
                handleSessionEvent(event);
                break;
           default:
               Logger.warn(TAG, "no care module {0}", module);
        }
    }

    private static void handleCallEvent(EventEntity event) {
        int eventType = -1;
        int eventErrorType = -1;
        // Mapped codes set an id and errorType; any other code goes to handleStaticEvent and
        // leaves the id at -1, so the reportCallEvent call below sends nothing and the event is
        // not reported twice.
        switch (event.getEvent()) {
            case 50:
                eventType = 907702009;
                eventErrorType = 0;
                break;
            case 51:
                eventType = 907702009;
                eventErrorType = 1;
                break;
            case 55:
                eventType = 907702009;
                eventErrorType = 2;
                break;
            case 56:
                eventType = 907702009;
                eventErrorType = 3;
                break;
            case 57:
                eventType = 907702012;
                eventErrorType = 0;
                break;
            case 58:
                eventType = 907702025;
                eventErrorType = 0;
                break;
            case 60:
                eventType = 907702025;
                eventErrorType = 2;
                break;
            case 66:
                eventType = 907702009;
                eventErrorType = 5;
                break;
            default:
                // 其余通话模块事件按统计事件处理
                handleStaticEvent(event);
                break;
        }
        reportCallEvent(eventType, event, eventErrorType);
    }

    private static void reportCallEvent(int eventType, EventEntity event, int eventErrorType) {
        // A -1 id means the code was handed to statistics handling, so nothing more is sent.
        if (eventType != -1) {
            HiEventEx hiEvent = new HiEventEx(eventType)
                    .putAppInfo(ApplicationUtil.getApplication())
                    .putString("ver", version)
                    .putInt("errorType", eventErrorType);
            // 907702009 adds callType, the trace id and the error code; 907702012 adds callType
            // and trace id only; 907702025 reaches the default branch, which logs a warning, but
            // the event is still reported with ver and errorType.
            switch (eventType) {
                case 907702009:
                    // Without a Bundle, callType is 0 and tracId is null; the traceId long is sent
                    // as lower-case hex, so 255 becomes "ff", and a missing key reads as 0 under
                    // Bundle's defaults.
                    hiEvent.putInt("callType",
                                event.getBundle() != null ? event.getBundle().getInt("callType")
                                        : 0)
                            .putString("tracId",
                                event.getBundle() != null ? Long.toHexString(event.getBundle().getLong("traceId"))
                                        : null)
                            .putInt("reasonCode", event.getErrCode());
                    break;
                case 907702012:
                    hiEvent.putInt("callType",
                                event.getBundle() != null ? event.getBundle().getInt("callType")
                                        : 0)
                            .putString("tracId",
                                event.getBundle() != null ? Long.toHexString(event.getBundle().getLong("traceId"))
                                        : null);
                    break;
                default:
                    Logger.warn(TAG, "no care call event:{0}", eventType);
            }
            HiViewEx.report(hiEvent);
        }
    }

    private static void handleStaticEvent(EventEntity event) {
        // Every statistics builder reads from the Bundle, so an event without one is dropped here.
        Bundle eventBundle = event.getBundle();
        if (eventBundle == null) {
            Logger.error(TAG, "bundle null");
            return;
        }
        HiEventEx hiEventEx = null;
        // Codes 1002 to 1010 each map to one builder, and the builders read missing int keys as 0,
        // Bundle's default.
        switch (event.getEvent()) {
            case 1002:
                hiEventEx = buildQualityEvent(eventBundle);
                break;
            case 1003:
                hiEventEx = buildJitterEvent(eventBundle);
                break;
            case 1004:
                hiEventEx = buildCaptureEvent(eventBundle);
                break;
            case 1005:
                hiEventEx = buildSendEvent(eventBundle);
                break;
            case 1006:
                hiEventEx = buildEncodeEvent(eventBundle);
                break;
            case 1007:
                hiEventEx = buildRecvBufferEvent(eventBundle);
                break;
            case 1008:
                hiEventEx = buildRecvStatsEvent(eventBundle);
                break;
            case 1009:
                hiEventEx = buildDecodeErrorEvent(eventBundle);
                break;
            case 1010:
                hiEventEx = buildNetLossEvent(eventBundle);
                break;
            default:
                Logger.warn(TAG, "no care static event:{0}", event.getEvent());
                break;
        }
        // App info is added after building, so the builders only set ver and their own fields.
        if (hiEventEx != null) {
            hiEventEx.putAppInfo(ApplicationUtil.getApplication());
            HiViewEx.report(hiEventEx);
        }
    }

    private static HiEventEx buildNetLossEvent(@NonNull Bundle eventBundle) {
        HiEventEx hiEventEx = new HiEventEx(907702022)
                .putString("ver", version);
        int type = eventBundle.getInt("type");
        hiEventEx.putInt("type", type);
        // Only type 0 carries the loss counters and any other type reports lagTime instead; a
        // Bundle without "type" reads as 0 and takes the loss branch.
        if (type == 0) {
            hiEventEx.putInt("rtpLoss10", eventBundle.getInt("rtpLoss10"))
                    .putInt("rtpLoss", eventBundle.getInt("rtpLoss"))
                    .putInt("lossRate", eventBundle.getInt("lossRate"));
        } else {
            hiEventEx.putInt("lagTime", eventBundle.getInt("lagTime"));
        }
        return hiEventEx;
    }

    private static HiEventEx buildEncodeEvent(@NonNull Bundle eventBundle) {
        HiEventEx hiEventEx = new HiEventEx(907702018)
                .putString("ver", version);
        int type = eventBundle.getInt("type");
        hiEventEx.putInt("type", type);
        // Type 0 sends the encoder bit rate; any other type sends meanDecodeDelay.
        if (type == 0) {
            hiEventEx.putInt("encBitRate", eventBundle.getInt("encBitRate"));
        } else {
            hiEventEx.putInt("meanDecodeDelay", eventBundle.getInt("meanDecodeDelay"));
        }
        return hiEventEx;
    }

    private static HiEventEx buildSendEvent(@NonNull Bundle eventBundle) {
        HiEventEx hiEventEx = new HiEventEx(907702017)
                .putString("ver", version);
        int type = eventBundle.getInt("type");
        hiEventEx.putInt("type", type);
        // Type 0 sends the audio bit rate; any other type sends resolution, frame rate and video
        // bit rate.
        if (type == 0) {
            hiEventEx.putInt("audioSendBitRate", eventBundle.getInt("audioSendBitRate"));
        } else {
            hiEventEx.putInt("sendResolution", eventBundle.getInt("sendResolution"));
            hiEventEx.putInt("sendFrameRate", eventBundle.getInt("sendFrameRate"));
            hiEventEx.putInt("videoSendBitRate", eventBundle.getInt("videoSendBitRate"));
        }
        return hiEventEx;
    }

    private static HiEventEx buildJitterEvent(@NonNull Bundle eventBundle) {
        // This and the remaining statistics builders send fixed field sets with no type branch.
        return new HiEventEx(907702015)
                .putString("ver", version)
                .putInt("jBCurrentDepth", eventBundle.getInt("jBCurrentDepth"))
                .putInt("delay", eventBundle.getInt("delay"))
                .putInt("jitter", eventBundle.getInt("jitter"));
    }

    private static HiEventEx buildCaptureEvent(@NonNull Bundle eventBundle) {
        return new HiEventEx(907702016)
                .putString("ver", version)
                .putInt("capResolution", eventBundle.getInt("capResolution"))
                .putInt("capFrameRate", eventBundle.getInt("capFrameRate"))
                .putInt("jitter", eventBundle.getInt("jitter"));
    }

    private static HiEventEx buildQualityEvent(@NonNull Bundle eventBundle) {
        return new HiEventEx(907702013)
                .putString("ver", version)
                .putInt("recvBitRate", eventBundle.getInt("recvBitRate"))
                .putInt("delay", eventBundle.getInt("delay"))
                .putInt("jitter", eventBundle.getInt("jitter"))
                .putInt("lossRate", eventBundle.getInt("lossRate"))
                .putInt("rtpLoss", eventBundle.getInt("rtpLoss"));
    }

    private static HiEventEx buildRecvStatsEvent(@NonNull Bundle eventBundle) {
        return new HiEventEx(907702020)
                .putString("ver", version)
                .putInt("recvResolution", eventBundle.getInt("recvResolution"))
                .putInt("recvBitRate", eventBundle.getInt("recvBitRate"))
                .putInt("recvFrameRate", eventBundle.getInt("recvFrameRate"))
                .putInt("lossRate", eventBundle.getInt("lossRate"));
    }

    private static HiEventEx buildDecodeErrorEvent(@NonNull Bundle eventBundle) {
        return new HiEventEx(907702021)
                .putString("ver", version)
                .putInt("decErrorCnt", eventBundle.getInt("decErrorCnt"));
    }

    private static HiEventEx buildRecvBufferEvent(@NonNull Bundle eventBundle) {
        return new HiEventEx(907702019)
                .putString("ver", version)
                .putInt("recvBitRate", eventBundle.getInt("recvBitRate"))
                .putInt("recvBuffLength", eventBundle.getInt("recvBuffLength"))
                .putInt("rtpLoss", eventBundle.getInt("rtpLoss"));
    }

    private static void handleAccountEvent(EventEntity event) {
        int eventType = -1;
        int eventErrorType = -1;
        // Codes 2, 3 and 6 set an id but leave errorType at -1, which is sent as -1; unmapped
        // codes leave the id at -1, so uploadEvent logs an error and sends nothing.
        switch (event.getEvent()) {
            case 0:
                eventType = 907702001;
                eventErrorType = 0;
                break;
            case 1:
                eventType = 907702001;
                eventErrorType = 1;
                break;
            case 2:
                eventType = 907702003;
                break;
            case 3:
                eventType = 907702004;
                break;
            case 6:
                eventType = 907702005;
                break;
            case 7:
                eventType = 907702001;
                eventErrorType = 2;
                break;
            case 11:
                eventType = 907702001;
                eventErrorType = 3;
                break;
            case 12:
                eventType = 907702001;
                eventErrorType = 4;
                break;
            default:
                Logger.warn(TAG, "no care account event:{0}", event.getEvent());
        }
        uploadEvent(eventType, eventErrorType, event.getErrCode());
    }

    private static void handleSignEvent(EventEntity event) {
        int eventType = -1;
        switch (event.getEvent()) {
            case 40:
                // Code 40 is reported only when its error code is not 1; otherwise the id stays -1
                // and uploadEvent drops it.
                if (event.getErrCode() != 1) {
                    eventType = 907702002;
                }
                break;
            case 41:
                eventType = 907702007;
                break;
            default:
                Logger.warn(TAG, "no care sign event:{0}", event.getEvent());
        }
        // Sign events never carry an errorType, so -1 is always sent.
        uploadEvent(eventType, -1, event.getErrCode());
    }

    private static void uploadEvent(int eventType, int eventErrorType, int errCode) {
        // Shared by the account, sign and contact handlers; a -1 id marks a code that is not
        // reported.
        if (eventType == -1) {
            Logger.error(TAG, "uploadEvent: eventId is invalid");
            return;
        }
         HiViewEx.report(new HiEventEx(eventType)
                 .putAppInfo(ApplicationUtil.getApplication())
                 .putString("ver", version)
                 .putInt("errorType", eventErrorType)
                 .putInt("reasonCode", errCode));
    }

    private static void handleSessionEvent(EventEntity event) {
        HiEventEx hiEventEx = null;
        // Only code 0 is reported: errorType carries the event's error code, reasonCode comes from
        // the Bundle or is -1 without one, and tracId is taken from "globalMsgId".
        switch (event.getEvent()) {
            case 0:
                hiEventEx = new HiEventEx(907702006);
                int errCode = event.getErrCode();
                Bundle eventBundle = event.getBundle();
                int reasonCode = eventBundle == null ? -1 : eventBundle.getInt("reasonCode");
                hiEventEx.putString("ver", version)
                        .putInt("errorType", errCode)
                        .putInt("reasonCode", reasonCode)
                        .putString("tracId", eventBundle != null ? eventBundle.getString("globalMsgId") : null);
                break;
            default:
                break;
        }
        if (hiEventEx != null) {
            hiEventEx.putAppInfo(ApplicationUtil.getApplication());
            HiViewEx.report(hiEventEx);
        }
    }

    private static void handleContactEvent(EventEntity event) {
        int eventId = -1;
        int eventErrorType = -1;
        // Codes 0 to 3 share one id with errorType 0 to 3, and codes 4 to 6 share another with
        // errorType 0 to 2.
        switch (event.getEvent()) {
            case 0:
                eventId = 907702008;
                eventErrorType = 0;
                break;
            case 1:
                eventId = 907702008;
                eventErrorType = 1;
                break;
            case 2:
                eventId = 907702008;
                eventErrorType = 2;
                break;
            case 3:
                eventId = 907702008;
                eventErrorType = 3;
                break;
            case 4:
                eventId = 907702010;
                eventErrorType = 0;
                break;
            case 5:
                eventId = 907702010;
                eventErrorType = 1;
                break;
            case 6:
                eventId = 907702010;
                eventErrorType = 2;
                break;
            default:
                Logger.warn(TAG, "no care contact event:{0}", event.getEvent());
        }
        uploadEvent(eventId, eventErrorType, event.getErrCode());
    }
}
