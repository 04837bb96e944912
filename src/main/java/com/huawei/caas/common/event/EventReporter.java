/*
 * Single shared reporter that hands each reported event to every registered IEventListener,
 * passing along the report type; delivery happens on the caller's thread, in the order listeners
 * were added.
 */
package com.huawei.caas.common.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件上报
 *
 */
public class EventReporter {
    /**
     * Type codes are the powers of two 1, 2 and 4; report passes the type through without checking
     * it.
     */
    public static final int REPORT_TYPE_FAULT = 1;
    public static final int REPORT_TYPE_STATISTIC = 2;
    public static final int REPORT_TYPE_RADAR = 4;

    private static EventReporter sInstance = new EventReporter();
    /**
     * Copy-on-write lets listeners be added or removed while report is looping; that loop keeps
     * using the list as it was when it began.
     */
    private List<IEventListener> mListenerList = new CopyOnWriteArrayList<>();

    /**
     * private constructor
     */
    private EventReporter() {
    }

    /**
     * 获取单例对象
     *
     * @return EventReporter
     */
    public static synchronized EventReporter getInstance() {
        return sInstance;
    }

    /**
     * 添加监听
     *
     * @param listener 事件监听器
     */
    public void addListener(IEventListener listener) {
        // Null is ignored; adding the same listener twice makes it run twice per report, and each
        // remove drops one occurrence.
        if (null != listener) {
            mListenerList.add(listener);
        }
    }

    /**
     * 移除事件监听
     *
     * @param listener 事件监听器
     */
    public void removeListener(IEventListener listener) {
        if (null != listener) {
            mListenerList.remove(listener);
        }
    }

    /**
     * 上报事件
     *
     * @param type  事件类型
     * @param event 事件
     */
    public void report(int type, EventEntity event) {
        // Null events are dropped; an exception from one listener stops delivery to the rest.
        if (null == event) {
            return;
        }

        for (IEventListener listener : mListenerList) {
            listener.handle(type, event);
        }
    }
}
