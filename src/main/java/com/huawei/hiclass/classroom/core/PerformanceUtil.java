/*
 * Collects timestamped labels in a shared static list and later logs them as one line, with the
 * time elapsed between consecutive labels. A caller opens a round with startNewRound, adds points
 * with record, and ends with printAndReset, which logs the list and empties it. All three entry
 * points are synchronized on the class, so records from several threads end up in one ordered
 * list. Each record keeps the round number that was current when it was made.
 */
package com.huawei.hiclass.classroom.core;

import androidx.annotation.NonNull;

import com.huawei.hiclass.common.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 性能统计工具
 * 必须了解:
 *  1、那些业务场景
 *  2、明确要记录的函数或者操作
 *  3、自定义起点和终点
 * 然后:
 *  1、记录起点: PerformanceUtil.startNewRound(tag)
 *  2、记录当前时间戳: PerformanceUtil.record(tag)
 *  3、记录终点: printAndReset
 *
 */
public class PerformanceUtil {
    private static final String TAG = "PerformanceUtil";
    /**
     * Grows until printAndReset clears it, so records of several rounds pile up if startNewRound
     * is called again before printing.
     */
    private static final List<PerformanceRecord> records = new ArrayList<>();
    /**
     * Only ever incremented and never reset, so round numbers keep rising across printAndReset
     * calls.
     */
    private static int roundCount = 0;

    private static class PerformanceRecord {
        long timestamp;
        int round;
        String label;
        /**
         * Stays 0 until printAndReset fills it in, so the first record of a batch always prints a
         * delta of 0.
         */
        long deltaTime;

        PerformanceRecord(String label) {
            this.label = label;
            this.timestamp = System.currentTimeMillis();
            this.round = roundCount;
        }

        @NonNull
        @Override
        public String toString() {
            // A new formatter is built on every call; the pattern puts the milliseconds after a
            // colon.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.ROOT);
            return String.format(Locale.ROOT, "!%s-[%s]-[%s]:%s.", round,
                    dateFormat.format(timestamp), deltaTime, label);
        }
    }

    /**
     * 开启一轮记录，并记录label时刻的时间戳
     *
     * @param label 标签
     */
    public static synchronized void startNewRound(String label) {
        Logger.info(TAG, "startNewRound::");
        roundCount++;
        record(label);
    }

    /**
     * 记录label时刻的时间戳
     *
     * @param label 标签
     */
    public static synchronized void record(String label) {
        Logger.info(TAG, "record::{0}", label);
        records.add(new PerformanceRecord(label));
    }

    /**
     * 打印耗时信息并清空
     * 信息的第一条label代表时间戳，剩下的label是相对于上一个label的耗时
     */
    public static synchronized void printAndReset() {
        if (records.isEmpty()) {
            return;
        }
        // With a single record the loop body never runs, so this starting value is not used.
        long last = records.size() > 1 ? records.get(0).timestamp : 0;  // 起点是第一个时间戳
        StringBuilder builder = new StringBuilder();
        builder.append(records.get(0));
        // Each delta is measured from the previous record, not from the first one. For example,
        // records at 1000, 1030 and 1080 ms print deltas of 30 and 50.
        for (int i = 1; i < records.size(); i++) {
            records.get(i).deltaTime = records.get(i).timestamp - last;
            last = records.get(i).timestamp;
            builder.append(records.get(i));
        }
        Logger.info(TAG, "printAndReset::{0}", builder.toString());
        records.clear();
    }
}
