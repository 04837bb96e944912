/*
 * AspectJ around-closure: run() ignores its args and calls
 * OwnDeviceActivity.onUnbindPositionSelected with the activity, the int in state[1] unboxed
 * through Conversions, and the join point, returning null.
 */
package com.huawei.hiclass.classroom.ui.owndev.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class OwnDeviceActivityClosure extends AroundClosure {
    public OwnDeviceActivityClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        OwnDeviceActivity.onUnbindPositionSelected((OwnDeviceActivity) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
