/*
 * Keeps a process-wide list of weak references to activities, so they can be finished together or
 * found by class name without being held in memory. register creates the list on first use,
 * unregister removes one entry, finishAll finishes the live activities and empties the list, and
 * isActivityOpen scans it.
 */
package com.huawei.hiclass.classroom.wbds;

import android.app.Activity;

import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityTracker {
    private static CopyOnWriteArrayList<WeakReference<Activity>> activityRefs;

    /**
     * 注册活动
     *
     * @param activityRef 活动的弱引用
     */
    public static void register(WeakReference<Activity> activityRef) {
        if (activityRefs == null) {
            activityRefs = new CopyOnWriteArrayList<>();
        }
        // Duplicates are kept, so a reference registered twice is stored twice.
        activityRefs.add(activityRef);
    }

    /**
     * 取消注册
     *
     * @param activityRef 活动的弱引用
     */
    public static void unregister(WeakReference<Activity> activityRef) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        if (activityRefs != null) {
            // WeakReference does not override equals, so the caller must pass the same reference
            // object it registered.
            activityRefs.remove(activityRef);
        }
    }

    /**
     * 结束所有活动
     */
    public static void finishAll() {
        if (activityRefs != null) {
            for (WeakReference<Activity> ref : activityRefs) {
                if (ref == null || ref.get() == null || ref.get().isDestroyed()) {
                    continue;
                }
                SafeUtil.finishSafely(ref.get());
            }
            // Clearing after the loop also drops the entries that were skipped.
            activityRefs.clear();
        }
    }

    /**
     * 返回活动是否存在
     *
     * @param className class name为活动的类的名字
     * @return 活动是否存在
     */
    public static boolean isActivityOpen(String className) {
        if (activityRefs == null || StringUtils.isBlankString(className)) {
            return false;
        }
        for (WeakReference<Activity> ref : activityRefs) {
            if (ref == null || ref.get() == null || ref.get().isDestroyed()) {
                continue;
            }
            // Compares fully qualified names, so a simple class name never matches.
            if (ref.get().getClass().getName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
