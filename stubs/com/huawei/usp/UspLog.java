// Stand-in for the native communication engine's log module (com.huawei.usp): writes to android.util.Log.
package com.huawei.usp;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UspLog {
    private static final Map<String, Integer> FILTERS = new ConcurrentHashMap<>();

    private UspLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, mask(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, mask(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, mask(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, mask(msg));
    }

    /**
     * This stub ignores level and logs every line at INFO.
     */
    public static void println(String tag, int level, String msg) {
        Log.println(Log.INFO, tag, mask(msg));
    }

    /** Hides what follows the key in a log line, keeping {@code startIndex} characters of it. */
    public static void addFilter(String key, int type, int startIndex, int maskLength, int flags) {
        // This stub keeps only key and startIndex; type, maskLength and flags are ignored.
        FILTERS.put(key, startIndex);
    }

    private static String mask(String msg) {
        if (msg == null || FILTERS.isEmpty()) {
            return String.valueOf(msg);
        }
        String out = msg;
        for (Map.Entry<String, Integer> filter : FILTERS.entrySet()) {
            int at = out.indexOf(filter.getKey());
            if (at >= 0) {
                int keep = Math.min(out.length(), at + filter.getKey().length() + filter.getValue());
                int end = keep;
                while (end < out.length() && Character.isLetterOrDigit(out.charAt(end))) {
                    end++;
                }
                out = out.substring(0, keep) + "****" + out.substring(end);
            }
        }
        return out;
    }
}
