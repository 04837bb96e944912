/*
 * Formats durations as clock text or localized hour, minute and second phrases, formats timestamps
 * as relative descriptions, and converts between epoch millis and the fixed yyyy-MM-dd HH:mm:ss
 * pattern. formatRelativeTime picks a phrasing by comparing the timestamp with the current local
 * time through the window and calendar checks, then formats through formatDateRange.
 * formatDateRange rewrites AM/PM markers for simplified Chinese when the device uses 12-hour time.
 * formatDuration packs the nonzero units into a bit set that buildDurationText switches on.
 */
package com.huawei.hiclass.common.ui.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.huawei.hiclass.common.R;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 时间格式化工具
 *
 */
public class TimeFormatUtils {
    private static final String TAG = "DateUtil";

    /**
     * 超过1小时
     */
    private static final int HOUR = 0x4;

    /**
     * 超过1分钟
     */
    private static final int MINUTE = 0x2;

    /**
     * 超过1秒
     */
    private static final int SECOND = 0x1;

    /**
     * 将秒数格式化为HH:mm:ss
     *
     * @param duration 时长，单位为秒
     * @return 格式化后的时间
     */
    public static String formatClock(int duration) {
        // Negative input yields an empty string; zero yields 00:00:00.
        if (duration < 0) {
            return "";
        }
        // Hours are not capped, so 3725 gives 01:02:05 and 90000 gives 25:00:00.
        if (duration / 3600 >= 1) {
            return String.format(Locale.ENGLISH, "%02d:%02d:%02d", TimeUnit.SECONDS.toHours(duration),
                    TimeUnit.SECONDS.toMinutes(duration) % 60L,
                    TimeUnit.SECONDS.toSeconds(duration) % 60L);
        } else {
            // Below one hour the minute count is already under 60; for example, 125 gives
            // 00:02:05.
            return String.format(Locale.ENGLISH, "00:%02d:%02d", TimeUnit.SECONDS.toMinutes(duration),
                    TimeUnit.SECONDS.toSeconds(duration) % 60L);
        }
    }

    /**
     * 获取指定时间戳的相对时间描述
     *
     * @param timeMills 毫秒时间戳
     * @return 格式化后的相对时间
     */
    public static CharSequence formatRelativeTime(long timeMills) {
        Context context = ApplicationUtil.getApplication();
        if (context == null) {
            return " ";
        }

        LocalDateTime dateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(timeMills), ZoneId.systemDefault());
        LocalDateTime nowTime = LocalDateTime.now();

        // The checks run from narrowest to widest, so a time 30 seconds ago reads as just now
        // rather than 0 minutes ago. A timestamp equal to or later than now fails both window
        // checks and falls through to the date branches.
        if (isWithinLastMinute(dateTime, nowTime)) {
            return context.getResources().getString(R.string.videocallshare_text_just);
        } else if (isWithinLastHour(dateTime, nowTime)) {
            // The minute count is below 60 here, so toIntExact cannot overflow; 5 minutes ago
            // selects the plural form for 5.
            int between = Math.toIntExact(dateTime.until(nowTime, ChronoUnit.MINUTES));
            return context.getResources().getQuantityString(R.plurals.videocallshare_text_minutes_ago, between,
                    between);
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());

            // A timestamp from earlier today but more than an hour ago shows only the time of day.
            if (isToday(dateTime, nowTime)) {
                return formatDateRange(context, formatter, timeMills, timeMills, FORMAT_SHOW_TIME);
            } else if (isYesterday(dateTime, nowTime)) {
                // Yesterday combines the localized yesterday text with the time of day.
                return context.getResources().getString(R.string.videocallshare_text_yesterday,
                        formatDateRange(context, formatter, timeMills, timeMills, FORMAT_SHOW_TIME));
            } else if (isSameYear(dateTime, nowTime)) {
                // 若是同一年，只显示月日
                return formatDateRange(context, formatter, timeMills, timeMills,
                        DateUtils.FORMAT_SHOW_DATE);
            } else {
                // Timestamps from other years also show the year.
                return formatDateRange(context, formatter, timeMills, timeMills,
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
            }
        }
    }

    /**
     * 中国区用自己公共资源工程提供的资源
     *
     * @param context context
     * @param formattedTime formattedTime
     * @return 本地化AMPM后的值
     */
    private static String localizeAmPm(Context context, String formattedTime) {
        Locale locale = Locale.getDefault();
        Resources resources = context.getResources();
        // The two arrays are paired by index: an entry of basic_normal_12_time found in the text
        // is replaced by the basic_china_time entry at the same position.
        String[] oldLocals = resources.getStringArray(R.array.basic_normal_12_time);
        String[] newLocals = resources.getStringArray(R.array.basic_china_time);
        // Only simplified Chinese locales are rewritten; any other locale gets the text back
        // unchanged.
        if (Locale.SIMPLIFIED_CHINESE.equals(locale) || Locale.forLanguageTag("zh-Hans-CN").equals(locale)) {
            for (int i = 0; i < oldLocals.length; i++) {
                if (i < newLocals.length && formattedTime != null && formattedTime.contains(oldLocals[i])) {
                    formattedTime = formattedTime.replace(oldLocals[i], newLocals[i]);
                    // Stops after the first match, so at most one marker is replaced.
                    break;
                }
            }
        }
        return formattedTime;
    }

    /**
     * 判断是否是今天
     *
     * @param time 参考时间
     * @param current 当前时间
     * @return 是今天是true,否则false
     */
    private static boolean isToday(LocalDateTime time, LocalDateTime current) {
        LocalDate today = LocalDate.from(current);
        // Compares calendar dates, not 24-hour spans: 23:59 yesterday and 00:01 today are one day
        // apart, and isYesterday relies on the same rule.
        return LocalDate.from(time).until(today, ChronoUnit.DAYS) == 0;
    }

    /**
     * 判断是否是昨天
     *
     * @param time 参考时间
     * @param current 当前时间
     * @return 是昨天是true,否则false
     */
    private static boolean isYesterday(LocalDateTime time, LocalDateTime current) {
        LocalDate today = LocalDate.from(current);
        return LocalDate.from(time).until(today, ChronoUnit.DAYS) == 1;
    }

    /**
     * 判断是否是同一年
     *
     * @param lastTime 参考时间
     * @param present 当前时间
     * @return 是同一年是true,否则false
     */
    private static boolean isSameYear(LocalDateTime lastTime, LocalDateTime present) {
        return lastTime.getYear() == present.getYear();
    }

    private static String formatDateRange(Context context, Formatter formatter, long startMills, long endMills,
            int flags) {
        if (context == null || formatter == null) {
            return " ";
        }

        String dateText = DateUtils.formatDateRange(context, formatter, startMills, endMills, flags, null).toString();
        // In 24-hour mode there is no AM/PM marker to rewrite.
        if (DateFormat.is24HourFormat(context)) {
            return dateText;
        }
        return localizeAmPm(context, dateText);
    }

    private static boolean isWithinLastMinute(LocalDateTime current, LocalDateTime present) {
        // Both bounds are strict: a time exactly one minute ago or exactly now is outside the
        // window.
        return current.isAfter(present.minusMinutes(1L)) && present.isAfter(current);
    }

    private static boolean isWithinLastHour(LocalDateTime current, LocalDateTime present) {
        return current.isAfter(present.minusHours(1L)) && present.isAfter(current);
    }

    /**
     * 格式化时长格式
     *
     * @param seconds 时长，单位秒
     * @return 格式化后的时长
     */
    public static String formatDuration(int seconds) {
        // Zero and negative durations yield an empty string.
        if (seconds <= 0) {
            return "";
        }

        // 是否包含小时、分钟、秒
        boolean isOverHour = false;
        boolean isOverMinute = false;
        boolean isOverSecond = false;

        // Example: 3725 seconds splits into 1 hour, 2 minutes and 5 seconds, which gives flags 4 +
        // 2 + 1 = 7.
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int second = seconds % 60;

        if (hours > 0) {
            isOverHour = true;
        }

        if (minutes > 0) {
            isOverMinute = true;
        }

        if (second > 0) {
            isOverSecond = true;
        }

        // Each unit owns one bit, so the sum is a distinct value from 1 to 7 for each combination
        // of nonzero units; 3605 gives HOUR + SECOND and leaves out the zero minutes.
        int durationFG = 0;

        if (isOverHour) {
            durationFG += HOUR;
        }
        if (isOverMinute) {
            durationFG += MINUTE;
        }
        if (isOverSecond) {
            durationFG += SECOND;
        }

        return buildDurationText(durationFG, hours, minutes, second);
    }

    /**
     * 拼接时长字符串
     *
     * @param durationFG flag of h/m/s
     * @param hours 小时
     * @param minutes 分钟
     * @param seconds 秒
     * @return 拼接后的字符串
     */
    private static String buildDurationText(int durationFG, int hours, int minutes, int seconds) {
        // The one_param, two_param and three_param strings each take as many already pluralized
        // parts as there are units shown.
        Resources resources = ApplicationUtil.getApplication().getResources();
        switch (durationFG) {
            case SECOND: { // 只显示秒
                return resources.getString(R.string.videocallshare_one_param, resources
                        .getQuantityString(R.plurals.videocallshare_second, seconds, seconds));
            }
            case MINUTE: { // 只显示分钟
                return resources.getString(R.string.videocallshare_one_param, resources
                        .getQuantityString(R.plurals.videocallshare_minute, minutes, minutes));
            }
            case MINUTE + SECOND: { // 显示分钟、秒
                return resources.getString(R.string.videocallshare_two_param, resources
                        .getQuantityString(R.plurals.videocallshare_minute, minutes, minutes), resources
                        .getQuantityString(R.plurals.videocallshare_second, seconds, seconds));
            }
            case HOUR: { // 只显示小时
                return resources.getString(R.string.videocallshare_one_param, resources
                        .getQuantityString(R.plurals.videocallshare_hour, hours, hours));
            }
            case HOUR + MINUTE: { // 显示小时、分钟
                return resources.getString(R.string.videocallshare_two_param,
                        resources
                                .getQuantityString(R.plurals.videocallshare_hour, hours, hours),
                        resources
                                .getQuantityString(R.plurals.videocallshare_minute, minutes, minutes));
            }
            case HOUR + SECOND: { // 显示小时、秒
                return resources.getString(R.string.videocallshare_two_param, resources
                        .getQuantityString(R.plurals.videocallshare_hour, hours, hours), resources
                        .getQuantityString(R.plurals.videocallshare_second, seconds, seconds));
            }
            case HOUR + MINUTE + SECOND: { // 显示小时、分钟、秒
                return resources.getString(R.string.videocallshare_three_param,
                        resources.getQuantityString(R.plurals.videocallshare_hour, hours, hours),
                        resources.getQuantityString(R.plurals.videocallshare_minute, minutes, minutes),
                        resources.getQuantityString(R.plurals.videocallshare_second, seconds, seconds));
            }
            // Reached only for 0, which formatDuration never passes, since any positive input sets
            // at least one bit.
            default: {
                return "";
            }
        }
    }

    /**
     * 根据格式返回时间戳
     *
     * @param time 格式为yyyy-MM-dd HH:mm:ss的时间
     * @return 毫秒时间戳，失败返回-1
     */
    public static long parseTimeMillis(String time) {
        if (StringUtils.isBlankString(time)) {
            Logger.debug(TAG, "formatTimeMills time is empty");
            return -1;
        }

        // Parsing uses the default time zone, and the input must match FORMAT_DATE. Building a new
        // SimpleDateFormat on each call means no instance is shared between threads.
        SimpleDateFormat format = new SimpleDateFormat(FORMAT_DATE, Locale.CHINA);
        Date date = null;
        try {
            date = format.parse(time);
        } catch (ParseException exception) {
            Logger.error(TAG, "format time mills failed, ParseException.");
        }
        // Blank and unparseable input both give -1.
        return date == null ? -1 : date.getTime();
    }

    private static String formatDate(long time, String format) {
        SimpleDateFormat formatTime = new SimpleDateFormat(format, Locale.CHINA);
        // Formats in the default time zone with the same pattern rules as parseTimeMillis.
        return formatTime.format(time);
    }

    /**
     * 格式为:yyyy-MM-dd HH:mm:ss
     *
     * @param time 需要格式化的时间
     * @return 格式化后的时间
     */
    public static String formatDateTime(long time) {
        return formatDate(time, FORMAT_DATE);
    }

    /**
     * 时间格式
     */
    private static final String FORMAT_DATE = "yyyy-MM-dd HH:mm:ss";

    /**
     * 显示时分
     */
    private static final int FORMAT_SHOW_TIME = android.text.format.DateUtils.FORMAT_SHOW_TIME;

    /**
     * 获取相对时间描述
     *
     * @param timeMills 毫秒时间戳
     * @return 格式化后的相对时间
     */
    public static CharSequence formatTimeAgo(long timeMills) {
        // Returns exactly what formatRelativeTime returns for the same input.
        return formatRelativeTime(timeMills);
    }
}
