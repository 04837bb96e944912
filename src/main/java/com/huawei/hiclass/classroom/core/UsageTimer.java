/*
 * Measures the time from start to reportDuration and reports it in whole minutes through the
 * big-data reporter. The start time is held in one static field that all callers share.
 */
package com.huawei.hiclass.classroom.core;

import com.huawei.hiclass.classroom.wbds.util.BigDataUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;

/**
 * 使用时长统计，按分钟上报
 *
 */
public class UsageTimer {
    private static long startTime = 0L;

    /**
     * 计时开始
     */
    static public void start() {
        startTime = System.currentTimeMillis();
    }

    /**
     * 计时结束，计算时长并上报
     *
     * @param category 类别
     */
    static public void reportDuration(int category) {
        long duration = System.currentTimeMillis() - startTime;
        // A duration of up to one minute reports 1 and a longer one is floored. For example, 60000
        // ms gives 1, 119999 ms gives 1 and 150000 ms gives 2.
        int temp = 1;
        if (duration > 60 * 1000) {
            temp = (int) duration / (60 * 1000);
        }
        BigDataUtils.reportAnnotationSync(ApplicationUtil.getApplication(), temp, category, 0, 0);
    }
}
