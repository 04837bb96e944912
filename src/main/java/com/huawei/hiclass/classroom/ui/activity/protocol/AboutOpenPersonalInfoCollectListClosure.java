/*
 * Around-closure whose run executes AboutActivity's body for opening the personal information
 * collection list once the advice proceeds.
 */
package com.huawei.hiclass.classroom.ui.activity.protocol;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 关于页面打开个人信息收集清单的切面闭包
 */
public class AboutOpenPersonalInfoCollectListClosure extends AroundClosure {
    public AboutOpenPersonalInfoCollectListClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Arguments passed to run are ignored; only the stored state is used.
        AboutActivity.openPersonalInfoCollectList_aroundBody2((AboutActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
