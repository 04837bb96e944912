/*
 * AspectJ around-closure whose run ignores its arguments and calls ScreenshotDetailActivity's
 * edit-click body, passing the activity from state[0] and the JoinPoint from state[1], then
 * returns null.
 */
package com.huawei.hiclass.classroom.wbds.mgmt;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ScreenshotDetailEditClosure extends AroundClosure {
    public ScreenshotDetailEditClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ScreenshotDetailActivity.clickEditIcon_aroundBody6((ScreenshotDetailActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
