/*
 * Builds HiEvent records and sends them through HiView. It covers calls, answers, shares, the
 * external-camera link, ringing, device switching, call results and failures. The single instance
 * keeps two maps keyed by event id: callStartTimes holds start timestamps in milliseconds, and
 * callEvents holds events that are filled in across several calls before being reported. In the
 * usual flow, startCall or startAnswer creates a pending event and the scene-type setters add
 * stype. Then reportCallEnd, reportAnswerEnd, finishTrans or addRingTime removes the event, adds
 * results or elapsed times, and reports it. Share scenes also persist their start time and type in
 * shared preferences, which ClassroomStatistics reads on its next start when finishScene has not
 * cleared them.
 */
package com.huawei.hiclass.businessdelivery.report;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiEventEx;
import com.huawei.android.app.HiView;
import com.huawei.android.app.HiViewEx;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * utility class of call report
 *
 */
public class CallReport {
    private static final String HI_REPORT_P = "HiReport";

    /**
     * Preference key for addCallRingFirstDeviceTime, used when ringEventId is the callee ring id,
     * in place of the pending ring event.
     */
    private static final String STR_RING_CALLEE = "call_ring_default_device_find_time";

    /**
     * Preference key for addVirtualDeviceTime, used under the same callee-ring condition.
     */
    private static final String STR_RING_CALLER = "call_ring_default_device_virtual_time";

    /**
     * reportDurationCount divides milliseconds by this value to get whole minutes.
     */
    private static final long SYSTEM_MILLIS_PER_MINUTE = 60000;

    /**
     * elapsedMinutes divides by this and then by MILLIS_PER_MINUTE, turning milliseconds into
     * fractional minutes.
     */
    private static final int MILLIS_EVERY_THOUSAND_MILLIS = 1000;

    private static final int MILLIS_PER_MINUTE = 60;

    private static final int ADD_MINUTE = 1;

    private static final int RET_SUCCESS = 0;

    private static final int RET_FAIL = 1;

    /**
     * The stype values below are written into share preferences by startScene and into the ttype
     * field by finishScene. Zero means no share scene was matched.
     */
    private static final int SHARE_OLD_STYPE = 0;

    private static final int SHARE_PC_STYPE = 1;

    private static final int SHARE_MOBILE_STYPE = 2;

    private static final int SHARE_PUSH_ANSWER_STYPE = 3;

    private static final int SHARE_EXT_LINK_TYPE = 2;

    private static final int DTYPE_EXTEND_CAMERA = 2;

    private static final long ZERO_CONSTANT = 0L;

    private static final int CALL_EVENT_ID = 992200016;

    private static final int CALL_ANSWER_EVENT_ID = 992200019;

    private static final int CALL_ANSWER_REJECT_EVENT_ID = 992200020;

    private static final int SHARE_EVENT_ID = 992200021;

    private static final int SHARE_END_ID = 992200022;

    private static final int EXT_SHARE_END_ID = 992200022;

    private static final int EXT_LINK_EVENT_ID = 992200024;

    private static final int EXT_LINK_END_ID = 992200025;

    private static final int CALL_END_EVENT_ID = 992200026;

    private static final int CALL_DURATION_EVENT_ID = 992200027;

    private static final int SWITCH_DEVICE_EVENT_ID = 992200067;

    private static final int CALL_RING_DEFAULT_DEVICE_EVENT_ID = 992200074;

    private static final int CALL_RING_DEFAULT_DEVICE_EVENT_ID_CALLEE = 992200075;

    private static final int CALLEE_MAIN_SHOW_TIME_EVENT_ID = 992200076;

    private static final int SHARE_PUSH_START_EVENT_ID = 992200080;

    private static final int SHARE_PUSH_END_ID = 992200081;

    private static final int CALL_FAIL_EVENT_ID = 907702023;

    private static final String COUNT_SHARE_TIME_SHARE_PERFS = "classroom_count_used_time_share_prefs";

    private static final String KEY_COUNT_SHARE_TIME = "count_share_time";

    private static final String KEY_COUNT_SHARE_TYPE = "count_share_type";

    private static final String KEY_STYPE = "stype";

    private static final String KEY_RET = "ret";

    private static final String KEY_RCODE = "rcode";

    private static final String KEY_TRANS_LEN = "tlen";

    private static final String OLD_KEY_TRANS_LEN = "tlength";

    private static final String KEY_RING_DURATION = "rlen";

    private static final String KEY_DEVICE_SELECT_TIME = "ulen";

    private static final String KEY_DEVICE_VIRTUAL_TIME = "vlen";

    private static final String KEY_FIND_DEVICE_TIME = "slen";

    private static final String KEY_DEVICE_TYPE = "dtype";

    private static final String KEY_DEVICE_COUNT = "dcnt";

    private static final String KEY_HICLASS_VERSION = "ver";

    private static final String KEY_REASON_CODE = "reasonCode";

    private static final String DEVICE_PHONE = "008";

    /**
     * Placeholders are filled in order: stype, dtype, ret, rcode, vlen, slen.
     */
    private static final String HI_START_EXTEND_SHARE_REPORT =
            "{\"stype\":%d,\"dtype\":%d,\"ret\":%d,\"rcode\":%d,\"vlen\": %d, \"slen\": %d}";

    private static final String HI_END_EXTEND_SHARE_REPORT = "{\"dur\":%d,\"ttype\":%d,\"ret\":%d ,\"rcode\":%d}";

    /**
     * dur is the number of minutes computed by reportDurationCount, and tcnt is the count the
     * caller passes in.
     */
    private static final String HI_CALL_DURATION_REPORT = "{\"dur\":%d,\"tcnt\":%d}";

    private static final String HI_CALL_END_REPORT = "{\"ret\":%d,\"htype\":%d,\"rcode\":%d,\"tlen\": %d}";

    /**
     * Maps an event id to the wall-clock start of its scene. finishScene and addRingTime consume
     * their entries with remove. startScene, finishTrans and getSceneMinutes leave entries in
     * place.
     */
    private Map<Integer, Long> callStartTimes = new HashMap<>();

    /**
     * Wrapped in a synchronized map; the Timer thread created in delayAnswerCallType reaches it
     * through reportAnswerEnd.
     */
    private Map<Integer, HiEvent> callEvents = Collections.synchronizedMap(new HashMap<>());

    /**
     * Key for both the pending ring event and its start time. isCallRingEvent compares it with the
     * callee ring id to decide whether ring timings go into the event or into preferences.
     */
    private int ringEventId = CALL_RING_DEFAULT_DEVICE_EVENT_ID;

    /**
     * Zero means markDeviceSelectStart has not been called yet, and addDeviceSelectDialogTime then
     * does nothing. Nothing in this class resets it.
     */
    private long deviceSelectStartTime = ZERO_CONSTANT;

    /**
     * Running total of every time that addRingDuration added to a pending ring event. addRingTime
     * reports it as tlen and then resets it to zero.
     */
    private long ringDuration = ZERO_CONSTANT;

    private CallReport() {
    }

    /**
     * Holder idiom: CallReportHolder is initialised on the first call, and the JVM creates the
     * instance exactly once.
     */
    public static CallReport getInstance() {
        return CallReportHolder.instance;
    }

    /**
     * Replaces any pending call event with a fresh one whose stype is 0, then restarts the call's
     * start time.
     */
    public void startCall() {
        Logger.info(HI_REPORT_P, "startCall");
        createCallEvent(CALL_EVENT_ID);
        startScene(CALL_EVENT_ID);
    }

    /**
     * Records the current time under any event id. Only the three share start ids also persist the
     * time and an stype. For example, SHARE_EVENT_ID stores type 1, EXT_LINK_EVENT_ID stores 2 and
     * SHARE_PUSH_START_EVENT_ID stores 3.
     */
    public void startScene(int eventId) {
        Logger.info(HI_REPORT_P, "startScene eventId: {0}", eventId);
        long currentTime = System.currentTimeMillis();
        callStartTimes.put(eventId, currentTime);
        int type = SHARE_OLD_STYPE;
        if (eventId == EXT_LINK_EVENT_ID) {
            type = SHARE_EXT_LINK_TYPE;
        } else if (eventId == SHARE_EVENT_ID) {
            type = SHARE_PC_STYPE;
        } else if (eventId == SHARE_PUSH_START_EVENT_ID) {
            type = SHARE_PUSH_ANSWER_STYPE;
        }
        if (eventId == SHARE_EVENT_ID
                || eventId == EXT_LINK_EVENT_ID
                || eventId == SHARE_PUSH_START_EVENT_ID) {
            // These keys live in the preferences file that ClassroomStatistics reads at startup,
            // so a share left unfinished by a killed process is still reported. apply writes
            // asynchronously.
            SharedPreferences.Editor editor = ApplicationUtil.getApplication()
                    .getSharedPreferences(COUNT_SHARE_TIME_SHARE_PERFS, Context.MODE_PRIVATE).edit();
            editor.putLong(KEY_COUNT_SHARE_TIME, currentTime);
            editor.putInt(KEY_COUNT_SHARE_TYPE, type);
            editor.apply();
        }
    }

    /**
     * Both scene-type setters change stype only while a pending event exists for their id. Called
     * before startCall or startAnswer, they only log a warning.
     */
    public void setCallSceneType(int sceneType) {
        Logger.info(HI_REPORT_P, "setCallSceneType sceneType: {0}", sceneType);
        setSceneType(CALL_EVENT_ID, sceneType);
    }

    public void setAnswerSceneType(int sceneType) {
        Logger.info(HI_REPORT_P, "setAnswerSceneType sceneType: {0}", sceneType);
        setSceneType(CALL_ANSWER_EVENT_ID, sceneType);
    }

    /**
     * Unlike startCall, this records no start time, so finishTrans on the answer id would report
     * tlen 0.
     */
    public void startAnswer() {
        Logger.info(HI_REPORT_P, "startAnswer");
        createCallEvent(CALL_ANSWER_EVENT_ID);
    }

    /**
     * Requires startScene(EXT_LINK_EVENT_ID) to have run first. vlen is endTime minus that start;
     * for example, a start at 10000 and endTime 12500 give vlen 2500. The start time is read but
     * not removed.
     */
    public void reportExtCameraResult(
            int sceneType, boolean isSuccess, int errorCode, long endTime, long slen) {
        if (callStartTimes.get(EXT_LINK_EVENT_ID) == null) {
            Logger.error(HI_REPORT_P, "enableExtCameraResDot --> error");
            return;
        }
        long vlen = endTime - callStartTimes.get(EXT_LINK_EVENT_ID);
        String content = String.format(Locale.ROOT, HI_START_EXTEND_SHARE_REPORT, sceneType,
                DTYPE_EXTEND_CAMERA, isSuccess ? RET_SUCCESS : RET_FAIL, errorCode, vlen, slen);
        // On success reportResult keeps this event pending in callEvents, and finishTrans can
        // report it later. On failure it is reported at once.
        HiEvent hiEvent = HiView.byContent(
                EXT_LINK_EVENT_ID, ApplicationUtil.getApplication(), content);
        reportResult(EXT_LINK_EVENT_ID, hiEvent, isSuccess);
    }

    /**
     * Takes an end id, removes the matching start id's time, and reports the duration in minutes
     * with ttype set to the share type. Any other id leaves the type at 0, so nothing is reported
     * and the preferences are kept.
     */
    public void finishScene(int remoteLinkType, boolean isSuccess, int errorCode) {
        Logger.info(HI_REPORT_P, "finishScene eventId: {0}", remoteLinkType);
        int type = SHARE_OLD_STYPE;
        // Starting at zero means an unmatched id, or a missing start (where remove returns null),
        // is reported by reportSceneDuration with dur 0.
        Long startTime = ZERO_CONSTANT;
        if (remoteLinkType == EXT_LINK_END_ID) {
            type = SHARE_EXT_LINK_TYPE;
            startTime = callStartTimes.remove(EXT_LINK_EVENT_ID);
        } else if (remoteLinkType == SHARE_END_ID) {
            type = SHARE_PC_STYPE;
            startTime = callStartTimes.remove(SHARE_EVENT_ID);
        } else if (remoteLinkType == SHARE_PUSH_END_ID) {
            type = SHARE_PUSH_ANSWER_STYPE;
            startTime = callStartTimes.remove(SHARE_PUSH_START_EVENT_ID);
        }
        if (type != SHARE_OLD_STYPE) {
            reportSceneDuration(startTime, type, isSuccess ? RET_SUCCESS : RET_FAIL, errorCode);
        }
        // Clear sharePrefs after reporting
        if (remoteLinkType == EXT_LINK_END_ID
                || remoteLinkType == SHARE_END_ID
                || remoteLinkType == SHARE_PUSH_END_ID) {
            SharedPreferences.Editor editor = ApplicationUtil.getApplication()
                    .getSharedPreferences(COUNT_SHARE_TIME_SHARE_PERFS, Context.MODE_PRIVATE).edit();
            editor.remove(KEY_COUNT_SHARE_TIME);
            editor.remove(KEY_COUNT_SHARE_TYPE);
            editor.apply();
        }
        // Also drops any entry stored under the end id itself, for example one created by calling
        // startScene with an end id.
        callStartTimes.remove(remoteLinkType);
    }

    /**
     * Adds the milliseconds since markDeviceSelectStart to the pending ring event as ulen, and
     * adds them to the ring total. When the ring id is the callee id, this is skipped.
     */
    public void addDeviceSelectDialogTime() {
        Logger.debug(HI_REPORT_P, "addDeviceSelectDialogTime");
        if (deviceSelectStartTime == ZERO_CONSTANT) {
            Logger.debug(HI_REPORT_P, "addDeviceSelectDialogTime INVALID_TIME_MS");
            return;
        }
        if (!isCallRingEvent(ringEventId)) {
            addRingDuration(KEY_DEVICE_SELECT_TIME,
                    System.currentTimeMillis() - deviceSelectStartTime);
        }
    }

    /**
     * Start point for the ring interval that addRingTime later consumes. A second call overwrites
     * the first timestamp.
     */
    public void addExecuteCallApiTime() {
        Logger.debug(HI_REPORT_P, "addExecuteCallApiTime");
        callStartTimes.put(ringEventId, System.currentTimeMillis());
    }

    /**
     * Reports the pending event with the milliseconds elapsed since its startScene time. The share
     * event uses the older tlength key, and the others use tlen. The event is removed after it is
     * reported, but the start time stays in callStartTimes.
     */
    public void finishTrans(int eventId) {
        Logger.info(HI_REPORT_P, "finishTrans eventId: {0}", eventId);
        HiEvent hiEvent = callEvents.get(eventId);
        if (hiEvent == null) {
            Logger.error(HI_REPORT_P, "finishTrans no event in event map. eventId: {0}", eventId);
            return;
        }
        Long startTime = callStartTimes.get(eventId);
        String key = KEY_TRANS_LEN;
        if (eventId == SHARE_EVENT_ID) {
            key = OLD_KEY_TRANS_LEN;
        }
        reportSceneTime(hiEvent, startTime, key);
        callEvents.remove(eventId);
    }

    /**
     * Waits 2000 ms on a new Timer thread and then finishes the pending answer. stype becomes 0
     * when the share role is 0 and 1 otherwise, followed by a success report with rcode 0.
     */
    public void delayAnswerCallType() {
        Logger.info(HI_REPORT_P, "delayAnswerCallType");
        HiEvent hiEvent = callEvents.get(CALL_ANSWER_EVENT_ID);
        if (hiEvent == null) {
            Logger.debug(HI_REPORT_P, "delayAnswerCallType hiEvent is null");
            return;
        }
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // stype is set on the event captured before scheduling. reportAnswerEnd then
                // reports whichever answer event is pending when the timer fires.
                if (UserRoleManager.getInstance().getShareRole() == 0) {
                    hiEvent.putInt(KEY_STYPE, 0);
                } else {
                    hiEvent.putInt(KEY_STYPE, 1);
                }
                reportAnswerEnd(RET_SUCCESS, RET_SUCCESS);
            }
        }, 2000);
    }

    /**
     * Sends a bare event carrying only its id; errorCode is written to the log alone.
     */
    public void reportRejectAnswer(int errorCode) {
        Logger.info(HI_REPORT_P, "rejectAnswerCall errorCode: {0}", errorCode);
        HiView.report(new HiEvent(CALL_ANSWER_REJECT_EVENT_ID));
    }

    /**
     * Reports and removes the pending call event with ret and rcode, or does nothing when none is
     * pending.
     */
    public void reportCallEnd(int ret, int errorCode) {
        Logger.info(HI_REPORT_P, "callEnd result: {0}, errorCode: {1}", ret, errorCode);
        endEvent(CALL_EVENT_ID, ret, errorCode);
    }

    public void reportAnswerEnd(int ret, int errorCode) {
        Logger.info(HI_REPORT_P, "answerEnd result: {0}, errorCode: {1}", ret, errorCode);
        endEvent(CALL_ANSWER_EVENT_ID, ret, errorCode);
    }

    /**
     * First reports the external-link event as a failure with stype 1 and slen 0; that step is a
     * no-op without an ext-link start time. It then sends a separate failure event carrying the
     * stored version string, the reason code and app info.
     */
    public void reportCallFailure(int errorCode) {
        long endTime = System.currentTimeMillis();
        reportExtCameraResult(1,
                false, errorCode, endTime, ZERO_CONSTANT);
        HiEventEx hiEventEx = new HiEventEx(CALL_FAIL_EVENT_ID)
                .putString(KEY_HICLASS_VERSION,
                        SharedPreferencesUtil.getDmsdpVersion(ApplicationUtil.getApplication()))
                .putInt(KEY_REASON_CODE, errorCode);
        hiEventEx.putAppInfo(ApplicationUtil.getApplication());
        HiViewEx.report(hiEventEx);
    }

    /**
     * Reports the milliseconds since the start time stored under CALLEE_MAIN_SHOW_TIME_EVENT_ID,
     * which only startScene puts there. The time is not removed, so a repeat call reports a longer
     * tlen.
     */
    public void reportCalleeShowTime() {
        Logger.info(HI_REPORT_P, "reportCalleeMainActivityShowTime");
        Long startTime = callStartTimes.get(CALLEE_MAIN_SHOW_TIME_EVENT_ID);
        if (startTime == null) {
            Logger.info(HI_REPORT_P, "no need report answer delay");
            return;
        }
        long tlen = System.currentTimeMillis() - startTime;
        HiEvent hiEvent = new HiEvent(CALLEE_MAIN_SHOW_TIME_EVENT_ID);
        hiEvent.putLong(KEY_TRANS_LEN, tlen);
        HiView.report(hiEvent);
    }

    /**
     * Maps an end id to its start id and returns the whole minutes elapsed, rounded up, without
     * consuming the start. For example, 61 s gives 2. An unknown id, a missing start or a zero
     * start gives 0.
     */
    public int getSceneMinutes(int type) {
        Long startTime = ZERO_CONSTANT;
        if (type == SHARE_END_ID) {
            startTime = callStartTimes.get(SHARE_EVENT_ID);
        } else if (type == EXT_LINK_END_ID) {
            startTime = callStartTimes.get(EXT_LINK_EVENT_ID);
        } else if (type == SHARE_PUSH_END_ID) {
            startTime = callStartTimes.get(SHARE_PUSH_START_EVENT_ID);
        }
        return startTime != null && !startTime.equals(ZERO_CONSTANT) ? elapsedMinutes(startTime) : 0;
    }

    /**
     * A successful result replaces any pending event under eventId. A failed result is reported
     * immediately and any pending event for that id is dropped.
     */
    public void reportResult(int eventId, HiEvent hiEvent, boolean isSuccess) {
        Logger.info(HI_REPORT_P, "reportResult eventId: {0}", eventId);
        if (hiEvent == null) {
            Logger.error(HI_REPORT_P, "reportResult hiEvent is null");
            return;
        }
        if (isSuccess) {
            callEvents.put(eventId, hiEvent);
        } else {
            HiView.report(hiEvent);
            callEvents.remove(eventId);
        }
    }

    /**
     * Consumes the start set by addExecuteCallApiTime and adds the elapsed time as rlen. It then
     * reports the ring event with tlen equal to the accumulated total; for example, ulen 300 and
     * rlen 1200 give tlen 1500.
     */
    public void addRingTime() {
        Logger.debug(HI_REPORT_P, "addRingTime");
        Long startTime = callStartTimes.remove(ringEventId);
        if (startTime == null) {
            Logger.debug(HI_REPORT_P, "addRingTimeInterval no click call time");
            return;
        }
        long clickCallTime = System.currentTimeMillis() - startTime;
        addRingDuration(KEY_RING_DURATION, clickCallTime);
        // addRingDuration above already returns early when no event exists. In that case
        // ringDuration is not reset here, because this method also returns early.
        HiEvent hiEvent = callEvents.remove(ringEventId);
        if (hiEvent == null) {
            Logger.debug(HI_REPORT_P, "addRingTimeInterval callRingEvent is null");
            return;
        }
        hiEvent.putLong(KEY_TRANS_LEN, ringDuration);
        HiView.report(hiEvent);
        ringDuration = ZERO_CONSTANT;
    }

    /**
     * For the callee ring id the value is stored in preferences. Otherwise it becomes vlen on the
     * pending ring event and is added to the ring total.
     */
    public void addVirtualDeviceTime(long millionTime) {
        Logger.debug(HI_REPORT_P, "addVirtualDeviceTime millionTime: {0}", millionTime);
        if (isCallRingEvent(ringEventId)) {
            SharedPreferencesUtil.putLong(
                    ApplicationUtil.getApplication(), STR_RING_CALLER, millionTime);
            return;
        }
        addRingDuration(KEY_DEVICE_VIRTUAL_TIME, millionTime);
    }

    /**
     * Follows the same split as addVirtualDeviceTime, but writes slen or the callee preference
     * key.
     */
    public void addCallRingFirstDeviceTime(long millionTime) {
        Logger.debug(HI_REPORT_P, "addCallRingFindFirstDeviceTime millionTime: {0}", millionTime);
        if (isCallRingEvent(ringEventId)) {
            SharedPreferencesUtil.putLong(
                    ApplicationUtil.getApplication(), STR_RING_CALLEE, millionTime);
            return;
        }
        addRingDuration(KEY_FIND_DEVICE_TIME, millionTime);
    }

    public void reportDurationCount(long callDuration, int durationCount) {
        // Integer minutes plus one. For example, 0 ms or 59999 ms give 1, and 60000 ms gives 2.
        int minute = (int) (callDuration / SYSTEM_MILLIS_PER_MINUTE) + ADD_MINUTE;
        String content = String.format(Locale.ROOT, HI_CALL_DURATION_REPORT, minute, durationCount);
        HiEvent hiEvent = HiView.byContent(
                CALL_DURATION_EVENT_ID, ApplicationUtil.getApplication(), content);
        HiView.report(hiEvent);
    }

    public void markDeviceSelectStart() {
        Logger.debug(HI_REPORT_P, "enterDeviceSelectDialog");
        deviceSelectStartTime = System.currentTimeMillis();
    }

    /**
     * Precondition: a pending ring event exists. Without one, neither the event nor ringDuration
     * changes.
     */
    private void addRingDuration(String key, long ringTime) {
        HiEvent hiEvent = callEvents.get(ringEventId);
        if (hiEvent == null) {
            Logger.debug(HI_REPORT_P, "addCallRingTime callRingEvent is null");
            return;
        }
        hiEvent.putLong(key, ringTime);
        ringDuration += ringTime;
    }

    private boolean isCallRingEvent(int eventId) {
        return eventId == CALL_RING_DEFAULT_DEVICE_EVENT_ID_CALLEE;
    }

    private void setSceneType(int eventId, int sceneType) {
        HiEvent hiEvent = callEvents.get(eventId);
        if (hiEvent == null) {
            Logger.warn(HI_REPORT_P, "setSceneType hiEvent is null");
            return;
        }
        hiEvent.putInt(KEY_STYPE, sceneType);
    }

    /**
     * Overwrites any pending event with the same id, so earlier fields such as stype are lost.
     */
    private void createCallEvent(int eventId) {
        HiEvent hiEvent = new HiEvent(eventId);
        hiEvent.putInt(KEY_STYPE, 0);
        callEvents.put(eventId, hiEvent);
    }

    private void endEvent(int eventId, int result, int errorCode) {
        // The event is removed before it is reported, so each created event is ended and reported
        // at most once.
        HiEvent hiEvent = callEvents.remove(eventId);
        if (hiEvent == null) {
            Logger.debug(HI_REPORT_P, "end hiEvent is null");
            return;
        }
        hiEvent.putInt(KEY_RET, result);
        hiEvent.putInt(KEY_RCODE, errorCode);
        HiView.report(hiEvent);
    }

    /**
     * Float division and then ceil. For example, 90000 ms gives 1.5, which becomes 2. A clock that
     * moves backwards gives 0 or a negative value.
     */
    private int elapsedMinutes(long startTime) {
        return (int) Math.ceil((float) (System.currentTimeMillis() - startTime)
                / MILLIS_EVERY_THOUSAND_MILLIS / MILLIS_PER_MINUTE);
    }

    private void reportSceneTime(HiEvent hiEvent, Long startTime, String key) {
        if (hiEvent == null) {
            Logger.error(HI_REPORT_P, "startSceneReport hiEvent is null");
            return;
        }
        // The null check must come first. The comparison with the long constant unboxes the Long,
        // which would throw on null, and the short-circuit prevents that.
        boolean isTimePassed = startTime != null && startTime != ZERO_CONSTANT;
        long usedTime = isTimePassed ? System.currentTimeMillis() - startTime : ZERO_CONSTANT;
        // A missing or zero start still reports the event, with the time field set to 0.
        if (usedTime == ZERO_CONSTANT) {
            Logger.warn(HI_REPORT_P, "startSceneReport invalid transform time");
        }
        hiEvent.putLong(key, usedTime);
        HiView.report(hiEvent);
    }

    /**
     * Sends dur in rounded-up minutes, with ttype, ret and rcode, as one event under
     * EXT_SHARE_END_ID. A null or zero start gives dur 0.
     */
    private void reportSceneDuration(Long startTime, int type, int result, int errorCode) {
        boolean isTimePassed = startTime != null && !startTime.equals(ZERO_CONSTANT);
        int usedTime = isTimePassed ? elapsedMinutes(startTime) : 0;
        String content = String.format(Locale.ROOT, HI_END_EXTEND_SHARE_REPORT,
                usedTime, type, result, errorCode);
        HiEvent hiEvent = HiView.byContent(
                EXT_SHARE_END_ID, ApplicationUtil.getApplication(), content);
        HiView.report(hiEvent);
    }

    /**
     * Sent at once with no pending state. dtype is the fixed DEVICE_PHONE string.
     */
    public void reportDeviceSwitch(int ret, int rcode, long tlen, int dcnt) {
        HiEvent hiEvent = new HiEvent(SWITCH_DEVICE_EVENT_ID);
        hiEvent.putInt(KEY_RET, ret);
        hiEvent.putInt(KEY_RCODE, rcode);
        hiEvent.putLong(KEY_TRANS_LEN, tlen);
        hiEvent.putString(KEY_DEVICE_TYPE, DEVICE_PHONE);
        hiEvent.putInt(KEY_DEVICE_COUNT, dcnt);
        HiView.report(hiEvent);
    }

    /**
     * Following the template order, ret goes into ret and the success flag goes into htype as 0 or
     * 1.
     */
    public void reportCallResult(int ret, boolean isSuccess, int rcode, long tlen) {
        String content = String.format(
                Locale.ROOT, HI_CALL_END_REPORT, ret, isSuccess ? RET_SUCCESS : RET_FAIL, rcode, tlen);
        HiEvent hiEvent = HiView.byContent(
                CALL_END_EVENT_ID, ApplicationUtil.getApplication(), content);
        HiView.report(hiEvent);
    }

    private static class CallReportHolder {
        private static final CallReport instance = new CallReport();
    }
}
