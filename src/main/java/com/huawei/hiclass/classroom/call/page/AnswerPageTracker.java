package com.huawei.hiclass.classroom.call.page;

import android.os.SystemClock;

import com.huawei.hiclass.common.utils.Logger;

/**
 * Records how long the incoming-call page stays in front. An exit without an enter is ignored, so
 * the several exit paths of the page may all report.
 */
public final class AnswerPageTracker {
    private static final String TAG = "AnswerPageTracker";

    private static long enterTime;

    private AnswerPageTracker() {
    }

    public static synchronized void onPageEnter() {
        enterTime = SystemClock.elapsedRealtime();
        Logger.info(TAG, "answer page shown");
    }

    public static synchronized void onPageExit() {
        if (enterTime == 0) {
            return;
        }
        Logger.info(TAG, "answer page left after {0} ms", SystemClock.elapsedRealtime() - enterTime);
        enterTime = 0;
    }
}
