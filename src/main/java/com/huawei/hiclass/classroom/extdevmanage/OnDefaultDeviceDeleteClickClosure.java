/*
 * AspectJ around closure: run() takes the ExtDeviceManagerActivity and the JoinPoint from its
 * state array and invokes onDefaultDeviceDeleteBtnClick_aroundBody2 with them.
 */
package com.huawei.hiclass.classroom.extdevmanage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnDefaultDeviceDeleteClickClosure extends AroundClosure {
    public OnDefaultDeviceDeleteClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state must hold the activity, then the join point; the args parameter is ignored.
        ExtDeviceManagerActivity.onDefaultDeviceDeleteBtnClick_aroundBody2((ExtDeviceManagerActivity) state[0], (JoinPoint) state[
                1]);
        return null;
    }
}
