/*
 * Builds share events and sends them through HiView, using per-instance maps keyed by event id.
 * clickShareButton creates a pending event whose stype is mapped from the share type.
 * addExtendVirtualTime and addDefaultDeviceTime overwrite its vlen and slen, and reportStartShare
 * removes it, adds ret and rcode, and reports it. addShareStartTime and reportShareStartDelay form
 * a separate pair that reports elapsed milliseconds as tlen.
 */
package com.huawei.hiclass.businessdelivery.report;

import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;
import com.huawei.hiclass.common.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * utility class of share report
 *
 */
public class ShareReport {
    private static final int EXT_LINK_EVENT_ID = 992200024;

    private static final int SHARE_START_TIME_EVENT_ID = 992200077;

    private static final int SHARE_STOP_TIME_EVENT_ID = 992200078;

    private static final String KEY_STYPE = "stype";

    private static final String KEY_DEVICE_TYPE = "dtype";

    private static final String KEY_SELECT_DEFAULT_DEVICE_DURATION = "slen";

    private static final String KEY_SEARCH_DEVICE_DURATION = "vlen";

    private static final String KEY_RET = "ret";

    private static final String KEY_RCODE = "rcode";

    private static final String KEY_TRANS_LEN = "tlen";

    private static final String KEY_CONNECT_DURATION = "clen";

    private static final String DEVICE_EXTEND_CAMERA = "008";

    private static final long ZERO_CONSTANT = 0L;

    private static final int RET_ZERO = 0;

    private static final int RET_ONE = 1;

    private static final int DEFAULT_SHARE_TYPE = 0;

    private static final int SHARE_PC_STYPE = 1;

    private static final int SHARE_MOBILE_STYPE = 2;

    private static final int SHARE_PUSH_THIRD_PARTY = 3;

    /**
     * Timestamps in milliseconds keyed by event id, including the start-delay and stop ids.
     */
    private Map<Integer, Long> startTimes = new HashMap<>();

    /**
     * Events created by clickShareButton, which stay pending until reportStartShare removes them.
     */
    private Map<Integer, HiEvent> pendingEvents = new HashMap<>();

    private ShareReport() {
    }

    public static ShareReport getInstance() {
        return ShareReportHolder.instance;
    }

    /**
     * Accepts only the external-link id. A second click replaces the pending event and its start
     * time.
     */
    public void clickShareButton(int eventId, int shareType) {
        Logger.debug("ShareReport", "clickShareButton shareEventId: {0}", eventId);
        if (!isShareEvent(eventId)) {
            Logger.debug("ShareReport", "clickShareButton unknown share event: {0}", eventId);
            return;
        }
        HiEvent hiEvent = new HiEvent(eventId);
        hiEvent.putInt(KEY_STYPE, getSceneType(shareType));
        // slen and vlen start at 0, so the report carries both fields even when the setters are
        // never called.
        if (eventId == EXT_LINK_EVENT_ID) {
            hiEvent.putString(KEY_DEVICE_TYPE, DEVICE_EXTEND_CAMERA);
            hiEvent.putLong(KEY_SELECT_DEFAULT_DEVICE_DURATION, ZERO_CONSTANT);
            hiEvent.putLong(KEY_SEARCH_DEVICE_DURATION, ZERO_CONSTANT);
        }
        pendingEvents.put(eventId, hiEvent);
        startTimes.put(eventId, System.currentTimeMillis());
    }

    /**
     * reportShareStartDelay later consumes this timestamp. A second call overwrites it.
     */
    public void addShareStartTime() {
        Logger.debug("ShareReport", "addShareStartTime");
        long currentTime = System.currentTimeMillis();
        startTimes.put(SHARE_START_TIME_EVENT_ID, currentTime);
    }

    public void addShareStopTime() {
        Logger.debug("ShareReport", "addShareStopTime");
        long currentTime = System.currentTimeMillis();
        startTimes.put(SHARE_STOP_TIME_EVENT_ID, currentTime);
    }

    /**
     * Requires a pending external-link event from clickShareButton; the last value written wins.
     */
    public void addExtendVirtualTime(long millionTime) {
        HiEvent hiEvent = pendingEvents.get(EXT_LINK_EVENT_ID);
        if (hiEvent == null) {
            Logger.warn("ShareReport", "addVirtualDeviceTime there is not a extend share event.");
            return;
        }
        hiEvent.putLong(KEY_SEARCH_DEVICE_DURATION, millionTime);
    }

    public void addDefaultDeviceTime(long millionTime) {
        HiEvent hiEvent = pendingEvents.get(EXT_LINK_EVENT_ID);
        if (hiEvent == null) {
            Logger.warn("ShareReport", "addDefaultDeviceTime there is not a extend share event.");
            return;
        }
        hiEvent.putLong(KEY_SELECT_DEFAULT_DEVICE_DURATION, millionTime);
    }

    /**
     * The event is removed before it is reported, so each click is reported at most once. ret is 0
     * on success and 1 on failure.
     */
    public void reportStartShare(int eventId, boolean isSuccess, int errorCode) {
        Logger.debug("ShareReport", "reportStartShare shareEventId: {0}", eventId);
        if (!isShareEvent(eventId)) {
            Logger.debug("ShareReport", "reportStartShare unknown share event: {0}", eventId);
            return;
        }
        HiEvent hiEvent = pendingEvents.remove(eventId);
        if (hiEvent == null) {
            Logger.warn("ShareReport", "reportStartShare there is not a share event. Id: {0}", eventId);
            return;
        }
        hiEvent.putInt(KEY_RET, isSuccess ? RET_ZERO : RET_ONE);
        hiEvent.putInt(KEY_RCODE, errorCode);
        HiView.report(hiEvent);
    }

    /**
     * Consumes the start time, so a second call without a new addShareStartTime does nothing. For
     * example, a start at 1000 and now at 1750 give tlen 750. clen is fixed at 0.
     */
    public void reportShareStartDelay() {
        Logger.debug("ShareReport", "reportShareStartDelay");
        Long startTime = startTimes.remove(SHARE_START_TIME_EVENT_ID);
        if (startTime == null) {
            Logger.debug("ShareReport", "reportShareStartDelay startTime is null");
            return;
        }
        HiEvent hiEvent = new HiEvent(SHARE_START_TIME_EVENT_ID);
        hiEvent.putLong(KEY_TRANS_LEN, System.currentTimeMillis() - startTime);
        hiEvent.putLong(KEY_CONNECT_DURATION, ZERO_CONSTANT);
        HiView.report(hiEvent);
    }

    // Maps the share role to the reported scene type
    private int getSceneType(int shareType) {
        // For example, 1 or 2 become 2, 3 or 4 become 1, and 5 or 6 become 3. Both 0 and any other
        // value become 0.
        Logger.debug("ShareReport", "getSceneType shareRole: {0}", shareType);
        if (shareType == 0) {
            return DEFAULT_SHARE_TYPE;
        }
        if (shareType == 1 || shareType == 2) {
            return SHARE_MOBILE_STYPE;
        }
        if (shareType == 3 || shareType == 4) {
            return SHARE_PC_STYPE;
        }
        if (shareType == 5 || shareType == 6) {
            return SHARE_PUSH_THIRD_PARTY;
        }
        return DEFAULT_SHARE_TYPE;
    }

    private boolean isShareEvent(int eventId) {
        return eventId == EXT_LINK_EVENT_ID;
    }

    private static class ShareReportHolder {
        private static final ShareReport instance = new ShareReport();
    }
}
