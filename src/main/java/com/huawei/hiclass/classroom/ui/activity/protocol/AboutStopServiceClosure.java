/*
 * Around-closure whose run executes AboutActivity's stop-service click body once the aspect advice
 * proceeds.
 */
package com.huawei.hiclass.classroom.ui.activity.protocol;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 关于页面停止服务的切面闭包
 */
public class AboutStopServiceClosure extends AroundClosure {
    public AboutStopServiceClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // State holds the activity at index 0 and the JoinPoint at index 1.
        AboutActivity.onClickStopService_aroundBody4((AboutActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
