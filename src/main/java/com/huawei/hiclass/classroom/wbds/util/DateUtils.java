/*
 * Formats and parses dates with SimpleDateFormat in the default locale and time zone, creating a
 * new formatter on each call so that no instance is shared between threads.
 */
package com.huawei.hiclass.classroom.wbds.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * Round-trips the time through the pattern, dropping every field the pattern lacks; with
     * yyyy-MM-dd, any time of a day becomes that day's midnight.
     */
    public static Date reformatTimestamp(long timestamp, String format) throws ParseException {
        Date date = new Date(timestamp);

        String formattedDateString = formatDate(date, format);
        return parseDate(formattedDateString, format);
    }

    public static String formatDate(Date date, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    public static Date parseDate(String dateString, String format) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.parse(dateString);
    }
}
