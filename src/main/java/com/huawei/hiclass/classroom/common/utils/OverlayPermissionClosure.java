/*
 * Adapts an AspectJ around-advice call back into
 * OverlayPermissionUtils.DialogClickListener.onClickAroundBody. It unpacks the listener, dialog,
 * unboxed button int and join point from the state array in that fixed order.
 */
package com.huawei.hiclass.classroom.common.utils;

import android.content.DialogInterface;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * AspectJ around closure that runs the overlay permission dialog click body.
 */
public class OverlayPermissionClosure extends AroundClosure {
    public OverlayPermissionClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        OverlayPermissionUtils.DialogClickListener.onClickAroundBody((OverlayPermissionUtils.DialogClickListener) state[0], (DialogInterface) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
