/*
 * An Exception subclass used only for its stack trace. toString gives "function:<method>,
 * line:<n>:" for the place where the DebugInfo was created, and an empty string unless the app is
 * built debuggable. The debuggable flag is read from ApplicationInfo when the class loads and
 * again in each constructor, and is shared statically.
 */
package com.huawei.hiclass.videocallshare.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.huawei.hiclass.videocallshare.common.BaseApplication;

public class DebugInfo extends Exception {
    private static final int DEFAULT_POSITION = 0;
    private static final int ILLEGAL_LINE_NUM = -1;
    /**
     * Evaluated on first use of the class and needs BaseApplication's context to be available
     * then.
     */
    private static boolean sIsDebugAPK = isApkDebuggable();

    public DebugInfo() {
        sIsDebugAPK = isApkDebuggable();
    }

    private static boolean isApkDebuggable() {
        Context ctx = BaseApplication.getAppContext();
        ApplicationInfo info = ctx.getApplicationInfo();
        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebuggable() {
        return sIsDebugAPK;
    }

    /**
     * Frame 0 of an exception's stack trace is where it was constructed, so this names the method
     * that ran new DebugInfo(). A missing or empty trace yields "".
     */
    private String fun() {
        StackTraceElement[] stackTrace = getStackTrace();
        if (stackTrace == null || stackTrace.length == 0) {
            return "";
        }
        StackTraceElement element = stackTrace[0];
        if (element == null) {
            return "";
        }
        return element.getMethodName();
    }

    /**
     * Same frame-0 lookup as fun; -1 marks a line that cannot be read.
     */
    private int line() {
        StackTraceElement[] stackTrace = getStackTrace();
        if (stackTrace == null || stackTrace.length == 0) {
            return ILLEGAL_LINE_NUM;
        }
        StackTraceElement element = stackTrace[DEFAULT_POSITION];
        if (element == null) {
            return ILLEGAL_LINE_NUM;
        }
        return element.getLineNumber();
    }

    @Override
    public String toString() {
        // In non-debuggable builds returns "", so method names and line numbers stay out of the
        // output.
        if (sIsDebugAPK) {
            return "function:" + fun() + ", line:" + line() + ":";
        }
        return "";
    }
}
