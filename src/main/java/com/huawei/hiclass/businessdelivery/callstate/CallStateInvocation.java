/*
 * Passes each call state event through an ordered list of interceptors and, if every interceptor
 * accepts it, hands it to a single business consumer. Interceptors are checked in the order they
 * were added. The first one whose test returns false stops the event, so later interceptors and
 * the consumer are not reached.
 */
package com.huawei.hiclass.businessdelivery.callstate;

import com.huawei.hiclass.common.filter.Consumer;
import com.huawei.hiclass.common.filter.FilterHolder;
import com.huawei.hiclass.common.filter.Predicate;
import com.huawei.hiclass.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地交互流程处理
 *
 * @param <T> 拦截器类型
 */
public class CallStateInvocation<T extends Predicate<CallStateEvent>> implements FilterHolder<T, CallStateEvent> {
    /**
     * Plain ArrayList; dispatch and addInterceptor both lock on this object, so iteration and
     * insertion never overlap.
     */
    private List<T> interceptors = new ArrayList<>();

    private Consumer<CallStateEvent> businessServer;

    /**
     * The lock is held for the whole dispatch, including the consumer call, so addInterceptor
     * waits until delivery finishes.
     */
    public synchronized void dispatch(CallStateEvent message) {
        for (T t : interceptors) {
            if (!t.test(message)) {
                Logger.debug("CallStateInvocation", "intercept invoke.");
                return;
            }
        }

        // An event that passes every interceptor is dropped with a warning when no consumer has
        // been set.
        if (businessServer == null) {
            Logger.warn("CallStateInvocation", "mCallStateServer is null.");
            return;
        }

        businessServer.accept(message);
    }

    public synchronized void addInterceptor(T dispatchInterceptor) {
        Logger.debug("CallStateInvocation", "add interceptor");
        if (dispatchInterceptor == null) {
            Logger.warn("CallStateInvocation", "add interceptor is null");
            return;
        }
        // Duplicates by equals are ignored, so adding the same interceptor twice leaves one entry,
        // and it is tested once per event.
        if (!interceptors.contains(dispatchInterceptor)) {
            interceptors.add(dispatchInterceptor);
        }
    }

    /**
     * 设置服务发送端
     *
     * @param businessServer 发送端
     */
    public void setBusinessServer(Consumer<CallStateEvent> businessServer) {
        Logger.debug("CallStateInvocation", "setBusinessServer");
        this.businessServer = businessServer;
    }
}
