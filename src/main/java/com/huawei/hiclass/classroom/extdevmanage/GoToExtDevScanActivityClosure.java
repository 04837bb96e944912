/*
 * AspectJ around closure: run() unpacks the ExtDeviceManagerActivity, a String argument and the
 * JoinPoint from its state array and invokes goToExtDevScanActivity_aroundBody0 with them.
 */
package com.huawei.hiclass.classroom.extdevmanage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GoToExtDevScanActivityClosure extends AroundClosure {
    public GoToExtDevScanActivityClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // state[1] is cast to String and passed through as the body's second argument.
        ExtDeviceManagerActivity.goToExtDevScanActivity_aroundBody0((ExtDeviceManagerActivity) state[0], (String) state[
                1], (JoinPoint) state[2]);
        return null;
    }
}
