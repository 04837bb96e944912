/*
 * Unpacks the activity, view and join point stored by DetailTeacherActivity.onClick and runs
 * handleClick with them when the click aspect proceeds; returns null because onClick is void.
 */
package com.huawei.hiclass.classroom.contact.phone;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 单击事件切面处理类
 *
 */
public class OnClickClosure extends AroundClosure {
    public OnClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        DetailTeacherActivity.handleClick(((DetailTeacherActivity) state[0]), (View) state[1],
            (JoinPoint) state[2]);
        return null;
    }
}
