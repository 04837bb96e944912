/*
 * Around-closure whose run executes the click body of AboutActivity$3 when the aspect advice
 * proceeds.
 */
package com.huawei.hiclass.classroom.ui.activity.protocol;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 关于页面条目点击的切面闭包
 */
public class AboutItemClickClosure extends AroundClosure {
    public AboutItemClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Unlike the other About closures, state carries three entries: the listener, the clicked
        // View, then the join point.
        AboutActivity$3.onClick_aroundBody0((AboutActivity$3) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
