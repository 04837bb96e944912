/*
 * AspectJ around-closure for ScreenshotGridAdapter's showWbsrDetail body. Its run unpacks state as
 * the adapter, the clicked View, an int unboxed through Conversions.intValue, and the JoinPoint,
 * ignores its own arguments and returns null.
 */
package com.huawei.hiclass.classroom.wbds.mgmt;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ScreenshotGridDetailClosure extends AroundClosure {
    public ScreenshotGridDetailClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ScreenshotGridAdapter.showWbsrDetail_aroundBody0((ScreenshotGridAdapter) state[0], (View) state[1],
                Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
