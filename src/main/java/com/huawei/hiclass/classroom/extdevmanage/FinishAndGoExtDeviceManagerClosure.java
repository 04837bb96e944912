/*
 * AspectJ around closure: run() takes the ScanExtDeviceActivity and the JoinPoint from its state
 * array and invokes finishAndGoExtDeviceManagerActivity_aroundBody0 with them.
 */
package com.huawei.hiclass.classroom.extdevmanage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FinishAndGoExtDeviceManagerClosure extends AroundClosure {
    public FinishAndGoExtDeviceManagerClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // state[0] is the activity and state[1] the join point; the args parameter is not read.
        ScanExtDeviceActivity.finishAndGoExtDeviceManagerActivity_aroundBody0((ScanExtDeviceActivity) state[0], (JoinPoint) state[
                1]);
        return null;
    }
}
