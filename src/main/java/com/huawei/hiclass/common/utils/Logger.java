package com.huawei.hiclass.common.utils;

import android.util.Log;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;

import java.lang.reflect.Field;
import java.text.MessageFormat;

/**
 * Logger
 */
@NotObfuscationPointCut
public class Logger {
    /**
     * Every line goes out under this single Android tag, with the caller's tag prefixed to the
     * message.
     */
    private static final String TAG = "HwEduVoip";
    private static final String TAG_DELIMETER = " - ";
    private static boolean sIsInfo;
    private static boolean sIsDebug;
    private static boolean sIsVerbose;
    private static final boolean IS_HW_ERROR = true;
    private static final boolean IS_HW_WARN = true;

    static {
        // Both switches default to true. A field that cannot be read keeps that default, and a
        // failure on HWLog skips reading HWModuleLog.
        boolean isError = true;
        boolean isWarn = true;
        try {
            Field errorLogField = Log.class.getField("HWLog");
            isError = errorLogField.getBoolean(null);
            Field warnLogField = Log.class.getField("HWModuleLog");
            isWarn = warnLogField.getBoolean(null);
        } catch (IllegalAccessException | IllegalArgumentException | NoSuchFieldException ex) {
            Log.e(TAG, "Logger.init has occur " + ex.getMessage());
        }
        initFlags(isError, isWarn);
    }

    private Logger() {
    }

    /**
     * Log debugging info
     *
     * @param tag             Tag
     * @param message         Format message.
     * @param formatArguments Args for the format message.
     */
    public static void debug(String tag, String message, Object... formatArguments) {
        if (sIsDebug) {
            // MessageFormat runs only when arguments are given. Without arguments, braces and
            // quotes pass through verbatim. With arguments, single quotes act as MessageFormat
            // quoting and {n} placeholders are replaced.
            if (formatArguments == null || formatArguments.length == 0) {
                Log.d(TAG, getMessageWithTag(tag, message));
            } else {
                Log.d(TAG, getMessageWithTag(tag, MessageFormat.format(message, formatArguments)));
            }
        }
    }

    /**
     * Get message with TAG
     *
     * @param tag     Tag
     * @param message Message
     * @return String message with TAG.
     */
    private static String getMessageWithTag(String tag, String message) {
        return tag + TAG_DELIMETER + message;
    }

    /**
     * Log error info
     *
     * @param tag             Tag
     * @param message         Format message.
     * @param formatArguments Args for the format message.
     */
    public static void error(String tag, String message, Object... formatArguments) {
        // IS_HW_ERROR is constant true, so this overload always logs. The warn overloads are never
        // gated.
        if (IS_HW_ERROR) {
            if (formatArguments == null || formatArguments.length == 0) {
                Log.e(TAG, getMessageWithTag(tag, message));
            } else {
                Log.e(TAG, getMessageWithTag(tag, MessageFormat.format(message, formatArguments)));
            }
        }
    }

    /**
     * Log input message, format message
     *
     * @param tag             Tag
     * @param message         Format message.
     * @param formatArguments Args for the format message.
     */
    public static void info(String tag, String message, Object... formatArguments) {
        if (sIsInfo) {
            if (formatArguments == null || formatArguments.length == 0) {
                Log.i(TAG, getMessageWithTag(tag, message));
            } else {
                Log.i(
                        TAG, getMessageWithTag(tag, MessageFormat.format(message, formatArguments)));
            }
        }
    }

    /**
     * This method initializes the static flags
     *
     * @param isHwError      value of the HWLog switch
     * @param isHwModuleWarn value of the HWModuleLog switch
     */
    private static void initFlags(boolean isHwError, boolean isHwModuleWarn) {
        // With HWLog on, every level is enabled. Otherwise a level needs HWModuleLog and
        // isLoggable for the shared tag.
        sIsInfo = isHwError || (isHwModuleWarn && Log.isLoggable(TAG, Log.INFO));
        sIsDebug = isHwError || (isHwModuleWarn && Log.isLoggable(TAG, Log.DEBUG));
        sIsVerbose = isHwError || (isHwModuleWarn && Log.isLoggable(TAG, Log.VERBOSE));
    }

    /**
     * This method initializes the static flags
     */
    public static void initialize() {
        boolean isDebug = isDebugLogEnable();
        Log.d(TAG, getMessageWithTag(TAG, "initialize isDebugVersion = " + isDebug));
        // Can only switch levels on, never off. The system property adds debug output on top of
        // the static setup.
        sIsInfo = isDebug || sIsInfo;
        sIsDebug = isDebug || sIsDebug;
        sIsVerbose = isDebug || sIsVerbose;
    }

    /**
     * isDebugLogEnable
     *
     * @return is log enabled
     */
    private static boolean isDebugLogEnable() {
        return SystemPropertiesEx.getBoolean("hiclassroom_debug_log_enable", false);
    }

    /**
     * Method to check is loggable
     *
     * @return isLoggable
     */
    public static boolean isDebugLogable() {
        // Reflects the current debug flag, including any change made by a later initialize call.
        return sIsDebug;
    }

    /**
     * Override method to log warnings
     *
     * @param tag                   Tag
     * @param errorMessage          error message to log
     * @param throwableForStakTrace throwable
     */
    public static void warn(String tag, String errorMessage, Exception throwableForStakTrace) {
        // Only an Exception reaches this overload. Any other Throwable goes to the varargs form
        // and is treated as a format argument.
        Log.w(TAG, getMessageWithTag(tag, errorMessage), throwableForStakTrace);
    }

    /**
     * Logging warning message
     *
     * @param tag     Tag
     * @param message log message.
     */
    public static void warn(String tag, String message) {
        Log.w(TAG, getMessageWithTag(tag, message));
    }

    /**
     * This method logs warn messages
     *
     * @param tag             Tag
     * @param message         Format message for the content.
     * @param formatArguments Args for the format message.
     */
    public static void warn(String tag, String message, Object... formatArguments) {
        if (formatArguments == null || formatArguments.length == 0) {
            Log.w(TAG, getMessageWithTag(tag, message));
        } else {
            Log.w(TAG, getMessageWithTag(tag, MessageFormat.format(message, formatArguments)));
        }
    }

    /**
     * Log an error content with a tag and message with input.
     *
     * @param tag                   The id that indicates this message.
     * @param message               The message.
     * @param throwableForStakTrace Inject an exception with log message.
     */
    public static void error(String tag, String message, Throwable throwableForStakTrace) {
        // A Throwable as the third argument selects this overload over the varargs one, so the
        // stack trace is logged rather than formatted.
        Log.e(TAG, getMessageWithTag(tag, message), throwableForStakTrace);
    }

    /**
     * This method logs an error message
     *
     * @param tag     Tag
     * @param message The content to be logged.
     */
    public static void error(String tag, String message) {
        Log.e(TAG, getMessageWithTag(tag, message));
    }
}
