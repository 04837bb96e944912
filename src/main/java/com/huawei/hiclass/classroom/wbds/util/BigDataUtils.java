package com.huawei.hiclass.classroom.wbds.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.android.app.HiView;
import com.huawei.android.app.HiViewEx;
import com.huawei.hiclass.common.utils.Logger;

import java.util.Locale;

/**
 * hiview 打点通用方法类
 */
public class BigDataUtils {
    private static final String TAG = "BigDataUtils";

    private static final int WHITE_BOARD_SYNC_BIG_DATA = 992200033;

    private static final int WHITE_BOARD_SETTING_CLICK = 992200028;

    private static final int WHITE_BOARD_OPEN = 992200029;

    /**
     * report current page size
     *
     * @param context context
     * @param bigDataId hiview big data id
     * @param pageSize current page size
     */
    public static void reportPageSize(@NonNull Context context, int bigDataId, int pageSize) {
        // Example: pageSize 12 gives the payload {psize:12}.
        String content = String.format(Locale.ROOT, "{psize:%d}", pageSize);
        HiViewEx.report(HiViewEx.byJson(bigDataId, content).putAppInfo(context));
    }

    /**
     * 统计同步次数、失败次数等数据
     *
     * @param context context
     * @param duration 总耗时
     * @param penCount 画笔数量
     * @param totalCount 总数
     * @param failCount 失败数
     */
    public static void reportAnnotationSync(@NonNull Context context, int duration, int penCount,
        int totalCount, int failCount) {
        // failCount is only logged, not reported.
        Logger.info(TAG, "Synchronizing annotations fail count : {0}", failCount);
        // Example: 1500, 3, 10 gives {"dur":1500,"pcnt":3,"tcnt":10}. Locale.ROOT keeps the digits
        // ASCII.
        String content = String.format(Locale.ROOT, "{\"dur\":%d,\"pcnt\":%d,\"tcnt\":%d}",
            duration, penCount, totalCount);
        HiView.report(HiView.byContent(WHITE_BOARD_SYNC_BIG_DATA, context, content));
    }

    /**
     * 设置按钮点击事件打点
     *
     * @param context context
     * @param settingsType settingsType
     * @param passedWhiteCount passedWhiteCount
     * @param comparisonSettingsCount comparisonSettingsCount
     * @param failCount 仅用于日志输出
     */
    public static void reportDifficultClick(@NonNull Context context, int settingsType,
        int passedWhiteCount, int comparisonSettingsCount,
        int failCount
    ) {
        // failCount goes only to the log. passedWhiteCount is reported as "ret" and
        // comparisonSettingsCount as "rcode".
        Logger.info(TAG, "report difficult click event time length : {0}", failCount);
        String content = String.format(Locale.ROOT,
            "{\"stype\":%d,\"ret\":%d,\"rcode\":%d}",
            settingsType, passedWhiteCount, comparisonSettingsCount);
        HiView.report(HiView.byContent(WHITE_BOARD_SETTING_CLICK, context, content));
    }

    /**
     * 白板打开事件打点
     *
     * @param context context
     * @param openType 打开方式
     * @param result 结果
     * @param resultCode 结果码
     * @param costTime 从点击到打开的耗时
     */
    public static void reportWhiteboardOpen(@NonNull Context context, int openType, int result, int resultCode,
        int costTime) {
        String content = String.format(Locale.ROOT, "{\"stype\":%d,\"ret\":%d,\"rcode\":%d,\"dur\":%d}",
            openType, result, resultCode, costTime);
        HiView.report(HiView.byContent(WHITE_BOARD_OPEN, context, content));
    }
}
