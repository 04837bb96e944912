/*
 * Carries one click for SingleClickEventAspect: run unpacks the state array filled by
 * WhiteBoardCropHelper.onClick and invokes handleClick.
 */
package com.huawei.hiclass.classroom.wbds.helper;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around closure that forwards the woven click to WhiteBoardCropHelper
 */
public class OnClickClosure extends AroundClosure {
    public OnClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The positions must match onClick's array: helper, view, then join point. run returns
        // null because onClick returns void.
        Object[] state = this.state;
        WhiteBoardCropHelper whiteBoardCropHelper = (WhiteBoardCropHelper) state[0];
        View view = (View) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        WhiteBoardCropHelper.handleClick(whiteBoardCropHelper, view, joinPoint);
        return null;
    }
}
