/*
 * Tracks whether a fold-screen device is expanded and fans configuration changes out to registered
 * listeners, as a lazily created singleton. init seeds the stored state. After that, each
 * onConfigurationChanged call on a fold-screen device compares the current expansion with the
 * stored one and updates the stored value. It then notifies every listener with whether the state
 * changed and what the current state is. Adding, removing, clearing and dispatching listeners all
 * hold the same static lock.
 */
package com.huawei.hiclass.common.observer;

import android.content.res.Configuration;

import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 折叠屏幕展开状态通知类
 *
 */
public class FoldScreenStateMediator {
    private static final Object LOCK = new Object();

    /**
     * Copy-on-write list, so each dispatch loop iterates over a snapshot of the listeners.
     */
    private List<StateChangeListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Defaults to folded until init reads the real state. Without init, an expanded device reports
     * a change on its first configuration event.
     */
    private boolean expanded = false;

    private FoldScreenStateMediator() {
    }

    /**
     * 获取类实例
     *
     * @return 类实例对象
     */
    public static FoldScreenStateMediator getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 配置更新通知，处理折叠屏展开状态变化事件
     *
     * @param configuration Configuration
     */
    public void onConfigurationChanged(Configuration configuration) {
        /* 判断是否为折叠屏 */
        if (!CommonUtils.isFoldScreen()) {
            Logger.debug("FoldScreenStateMediator", "unFoldScreen not need check");
            return;
        }

        boolean isFoldScreenExpand = CommonUtils.isFoldScreenExpanded(ApplicationUtil.getApplication());
        // Example: with false stored and the screen now expanded, isExpandChange is true and true
        // is stored. A second identical event then gives false.
        boolean isExpandChange = (expanded != isFoldScreenExpand);
        Logger.debug("FoldScreenStateMediator", "onExpandChange isExpandChange:{0}  isFoldScreenExpand:{1}",
                isExpandChange, isFoldScreenExpand);
        if (isExpandChange) {
            expanded = isFoldScreenExpand;
        }
        // Listeners are notified on every configuration event on a fold screen, not only when the
        // state flips; they read isChange to tell the difference.
        synchronized (LOCK) {
            for (StateChangeListener listener : listeners) {
                listener.onExpandStateChanged(isExpandChange, isFoldScreenExpand);
            }
        }
    }

    /**
     * 添加折叠屏状态变化监听器
     *
     * @param listener StateChangeListener
     */
    public void addStateChangeListener(StateChangeListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (LOCK) {
            // Duplicate listeners are ignored, so each listener is notified at most once per
            // event.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * 初始化状态，获取初始折叠屏展开状态
     */
    public void init() {
        Logger.debug("FoldScreenStateMediator", "init");
        expanded = CommonUtils.isFoldScreenExpanded(ApplicationUtil.getApplication());
    }

    /**
     * 移除折叠屏状态变化监听器
     *
     * @param listener StateChangeListener
     */
    public void removeStateChangeListener(StateChangeListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (LOCK) {
            listeners.remove(listener);
        }
    }

    /**
     * 清除所有观察者
     */
    public void clearListeners() {
        synchronized (LOCK) {
            listeners.clear();
        }
    }

    /**
     * 折叠屏状态变化监听器
     *
     */
    public interface StateChangeListener {
        /**
         * 折叠屏状态变化处理接口
         *
         * @param isChange boolean 展开状态是否改变
         * @param isExpand boolean 是否展开状态，否为收起状态
         */
        void onExpandStateChanged(boolean isChange, boolean isExpand);
    }

    /**
     * 内部类用于初始化单例
     *
     */
    private static class InstanceHolder {
        /**
         * Built on the first getInstance call through class initialization, which the JVM runs
         * only once.
         */
        private static final FoldScreenStateMediator INSTANCE = new FoldScreenStateMediator();
    }
}
