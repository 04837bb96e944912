/*
 * Counts app usage time and call time in 10-second steps kept in shared preferences, and reports
 * them as HiView duration events. startTimerAsync runs UsageTimer.startTimer on a pool thread.
 * startTimer sends an enter event, reports and clears any used, calling and share values left by
 * an earlier process, seeds the used counter, and schedules a 10-second task. That task adds to
 * the counters while the app is in the foreground or in a call. When neither condition holds, it
 * cancels the timer and reports the used minutes. The share keys come from CallReport, which
 * writes them to the same preferences file.
 */
package com.huawei.hiclass.businessdelivery.report;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.ProcessUtils;
import com.huawei.hiclass.common.utils.executor.ThreadPoolHelper;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ClassroomStatistics {
    // 一分钟
    private static final int SLICE_STEP = 60;
    /**
     * Seconds added per tick, matching COUNT_PERIOD_MS, so the stored counters are in seconds.
     */
    private static final int COUNT_STEP = 10;
    private static final long COUNT_PERIOD_MS = 10000L;
    private static final int STYPE_DEFAULT = 0;
    private static final int RET_ZERO = 0;
    private static final int RET_ONE = 1;
    /**
     * rcode sent with calling durations recovered from an earlier process.
     */
    private static final int ERROR_CODE_PROCESS_KILL = 1101;
    private static final int ENTER_ROOM_EVENT_ID = 992200004;
    private static final int ROOM_DURATION_EVENT_ID = 992200005;
    private static final int EXT_SHARE_END_ID = 992200022;
    private static final int EXIT_ROOM_EVENT_ID = 992200036;
    private static final int CALLING_DURATION_EVENT_ID = 992200037;
    private static final float MILLIS_EVERY_THOUSAND_MILLIS = 1000.0F;
    private static final float MILLISECOND_MINUTE = 60.0F;
    private static final String HI_EXIT_ROOM_REPORT = "{\"ret\":%d}";
    private static final String HI_DURATION_REPORT = "{\"dur\":%d,\"ret\":%d,\"rcode\":%d}";
    private static final String HI_END_EXTEND_SHARE_REPORT = "{\"dur\":%d,\"ttype\":%d,\"ret\":%d ,\"rcode\":%d}";
    private static final String STR_USED = "count_used_time";
    /**
     * Same file name as CallReport's share preferences. STR_SHARE and STR_SHARE_TYPE are the keys
     * that CallReport.startScene writes.
     */
    private static final String STR_USED_PERFS = "classroom_count_used_time_share_prefs";
    private static final String STR_CALLING = "count_calling_time";
    private static final String STR_SHARE = "count_share_time";
    private static final String STR_SHARE_TYPE = "count_share_type";

    /**
     * reportUseTime reads this value: the default gives ret 0, any other value gives ret 1, and
     * the value itself is sent as rcode.
     */
    public int sceneType = STYPE_DEFAULT;

    private UsageTimer usageTimer = new UsageTimer();

    private ClassroomStatistics() {
    }

    public static ClassroomStatistics getInstance() {
        return StatisticsHolder.instance;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    /**
     * Calling again while the timer runs has no effect, because startTimer returns once running is
     * set.
     */
    public void startTimerAsync() {
        // 异步进行数据的读取操作
        ThreadPoolHelper.getInstance().execute(() -> usageTimer.startTimer());
    }

    public static void reportRoomStatus(int ret) {
        String content = String.format(Locale.ROOT, HI_EXIT_ROOM_REPORT, ret);
        HiEvent hiEvent =
                HiView.byContent(
                        EXIT_ROOM_EVENT_ID, ApplicationUtil.getApplication(), content);
        HiView.report(hiEvent);
    }

    private int getSceneType() {
        return sceneType;
    }

    private static class StatisticsHolder {
        private static final ClassroomStatistics instance = new ClassroomStatistics();
    }

    /**
     * Holds the timer state. lock guards the running flag and timer cancellation. prefs is
     * assigned in restoreSavedTimes before any tick reads it.
     */
    private static class UsageTimer {
        private final Object lock = new Object();

        private Timer timer;

        private volatile boolean running = false;

        private SharedPreferences prefs;

        void startTimer() {
            Logger.debug("HiStatistics", "startTimer");
            // The check and the set happen under one lock, so only one caller goes on to report
            // the enter event and schedule the timer.
            synchronized (lock) {
                // 已经运行，什么都不做
                if (running) {
                    return;
                }
                running = true;
            }

            HiView.report(
                    new HiEvent(ENTER_ROOM_EVENT_ID)
                            .putAppInfo(ApplicationUtil.getApplication()));
            Logger.debug("HiStatistics", "enter classroom");
            // When preferences are unavailable this returns with running still true, so later
            // startTimer calls return early.
            boolean isProcessWorkPrepared = restoreSavedTimes();
            if (!isProcessWorkPrepared) {
                Logger.debug("HiStatistics", "startTimer processPreparedWork fail");
                return;
            }
            timer = new Timer();
            // A delay of 0 makes the first tick run immediately, and later ticks follow every 10 s
            // on the Timer's own thread.
            timer.schedule(
                    new TimerTask() {
                        @Override
                        public void run() {
                            // 只有在前台或正在通话中才统计
                            if (canCountTime()) {
                                countTime();
                                // Calling time grows only on ticks where the call check is true.
                                // Used time grows on every counting tick.
                                boolean isCalling = UserRoleManager.getInstance().isCalling();
                                if (isCalling) {
                                    addCallingTime();
                                }
                            } else {
                                stopCountTime();
                            }
                        }
                    },
                    0,
                    COUNT_PERIOD_MS);
        }

        /**
         * 恢复上次退出未上报的数据
         *
         * @return true是准备完成，false表示准备失败
         */
        private boolean restoreSavedTimes() {
            // Leftover values are reported and cleared before the used counter is reseeded, so an
            // earlier process's time is not added to this one.
            prefs =
                    ApplicationUtil.getApplication()
                            .getSharedPreferences(STR_USED_PERFS, Context.MODE_PRIVATE);
            if (prefs == null) {
                Logger.warn("HiStatistics", "startTimer mSharePrefs is null");
                return false;
            }

            // 先读上一次进程留下来的时间
            if (prefs.contains(STR_USED)) {
                // 如果这个preferences包含上次残留的使用时长，需上报
                reportUseTime();
            }

            if (prefs.contains(STR_CALLING)) {
                // 如果这个preferences包含上次残留的通话使用时长，需上报
                reportCallingTime();
            }

            if (prefs.contains(STR_SHARE)) {
                // 如果这个preferences包含上次残留的共享使用时长，需上报
                reportShareTime();
            }
            // Seeds the counter at 1 second. After the first tick it reads 11.
            saveUsedTime(1);
            return true;
        }

        /**
         * 停止计时，清除计时内容
         */
        private void stopCountTime() {
            // After the cancel and the flag reset, a later startTimer can schedule a fresh timer.
            // Only used time is reported here; calling time stays in preferences until the next
            // restoreSavedTimes.
            Logger.debug("HiStatistics", "stopCountTime");
            synchronized (lock) {
                timer.cancel();
                running = false;
                reportUseTime();
            }
        }

        private void clearUsedTime() {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(STR_USED);
            editor.apply();
        }

        private void clearCallingTime() {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(STR_CALLING);
            editor.apply();
        }

        private void clearShareTime() {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(STR_SHARE);
            editor.remove(STR_SHARE_TYPE);
            editor.apply();
        }

        private void saveUsedTime(long usedTime) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(STR_USED, usedTime);
            editor.apply();
        }

        private void saveCallingTime(long callingTime) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(STR_CALLING, callingTime);
            editor.apply();
        }

        private void addCallingTime() {
            Logger.debug("HiStatistics", "addCallingTime");
            // A missing key counts as 1, so the first tick stores 11.
            long callingTime = prefs.getLong(STR_CALLING, 1);
            callingTime += COUNT_STEP;
            saveCallingTime(callingTime);
        }

        private void countTime() {
            Logger.debug("HiStatistics", "countTime");
            long usedTime = prefs.getLong(STR_USED, 1);
            usedTime += COUNT_STEP;
            saveUsedTime(usedTime);
        }

        private boolean canCountTime() {
            boolean isInCalling = UserRoleManager.getInstance().isCalling();
            boolean isInForeground =
                    !ProcessUtils.isAppInBackground(ApplicationUtil.getApplication());
            Logger.debug(
                    "HiStatistics",
                    "canCountTime isInCalling: {0}, isInForeground: {1}",
                    isInCalling,
                    isInForeground);
            // Counting continues in the background for as long as a call is active.
            return isInCalling || isInForeground;
        }

        private void reportUseTime() {
            Logger.debug("HiStatistics", "reportUseTime");
            // 使用时长报表,单位minute ,通过上一次进程留下来的sharepreferences报
            long exitTime = prefs.getLong(STR_USED, 1);
            // Integer division plus one. For example, a seed of 1 plus six ticks gives 61 s, and
            // 61 / 60 + 1 = 2 minutes.
            long usedMinutes = exitTime / SLICE_STEP + 1;
            int sceneType = ClassroomStatistics.getInstance().getSceneType();

            String report =
                    String.format(
                            Locale.ROOT,
                            HI_DURATION_REPORT,
                            usedMinutes,
                            sceneType == STYPE_DEFAULT ? RET_ZERO : RET_ONE,
                            sceneType);

            HiEvent hiEvent =
                    HiView.byContent(
                            ROOM_DURATION_EVENT_ID,
                            ApplicationUtil.getApplication(),
                            report);
            HiView.report(hiEvent);
            Logger.debug("HiStatistics", "exit classroom. usedMinutes: {0}", usedMinutes);
            clearUsedTime();
        }

        /**
         * In the shown code this is called only from restoreSavedTimes, so it reports calling time
         * left by an earlier process, with ret 1 and rcode 1101.
         */
        private void reportCallingTime() {
            Logger.debug("HiStatistics", "reportCallingTime");
            // 使用时长报表,单位minute ,通过上一次进程留下来的sharepreferences报
            long callingTime = prefs.getLong(STR_CALLING, 1);
            long usedMinutes = callingTime / SLICE_STEP + 1;
            String report =
                    String.format(
                            Locale.ROOT,
                            HI_DURATION_REPORT,
                            usedMinutes,
                            RET_ONE,
                            ERROR_CODE_PROCESS_KILL);

            HiEvent hiEvent =
                    HiView.byContent(
                            CALLING_DURATION_EVENT_ID,
                            ApplicationUtil.getApplication(),
                            report);
            HiView.report(hiEvent);
            clearCallingTime();
        }

        /**
         * STR_SHARE holds a wall-clock start timestamp in milliseconds written by CallReport, not
         * a seconds counter.
         */
        private void reportShareTime() {
            Logger.debug("HiStatistics", "reportShareTime");
            // 使用时长报表,单位minute ,通过上一次进程留下来的sharepreferences报
            long shareTime = prefs.getLong(STR_SHARE, 1);
            int sharePrefsSType = prefs.getInt(STR_SHARE_TYPE, -1);
            // Only stypes 1, 2 and 3 are reported and cleared. A missing type (default -1) or any
            // other value leaves both keys in place.
            if (sharePrefsSType == 1 || sharePrefsSType == 2 || sharePrefsSType == 3) {
                reportSharedEvent(shareTime, sharePrefsSType, RET_ONE, RET_ONE);
                clearShareTime();
            }
        }

        private void reportSharedEvent(long sharedTime, int sharedType, int result, int errorCode) {
            boolean isTimePassed = sharedTime != 0L;
            // Minutes from the stored start to now, rounded up by ceil. For example, a start
            // 150000 ms ago gives 2.5, which becomes 3. A stored time of 0 reports 0.
            float sharedInterval =
                    (float) (System.currentTimeMillis() - sharedTime)
                            / MILLIS_EVERY_THOUSAND_MILLIS
                            / MILLISECOND_MINUTE;
            int usedTime = isTimePassed ? (int) Math.ceil(sharedInterval) : 0;
            String content =
                    String.format(
                            Locale.ROOT,
                            HI_END_EXTEND_SHARE_REPORT,
                            usedTime,
                            sharedType,
                            result,
                            errorCode);
            HiEvent hiEvent =
                    HiView.byContent(
                            EXT_SHARE_END_ID,
                            ApplicationUtil.getApplication(),
                            content);
            HiView.report(hiEvent);
        }
    }
}
