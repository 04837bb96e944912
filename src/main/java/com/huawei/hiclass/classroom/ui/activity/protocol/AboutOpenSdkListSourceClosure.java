/*
 * Around-closure whose run executes AboutActivity's SDK-list body once the aspect advice proceeds.
 */
package com.huawei.hiclass.classroom.ui.activity.protocol;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 关于页面打开SDK清单的切面闭包
 */
public class AboutOpenSdkListSourceClosure extends AroundClosure {
    public AboutOpenSdkListSourceClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Returns null because the wrapped body returns nothing; state is {activity, join point}.
        AboutActivity.openSdkListSource_aroundBody0((AboutActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
