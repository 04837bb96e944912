/*
 * AspectJ around closure: run() unpacks the activity, the ExtDeviceInfo and the JoinPoint from its
 * state array and calls ExtDeviceManagerActivity.changeCurrentExtDeviceStatus_aroundBody6 with
 * them.
 */
package com.huawei.hiclass.classroom.extdevmanage;

import com.huawei.hiclass.extdevice.ExtDeviceInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChangeExtDeviceStatusClosure extends AroundClosure {
    public ChangeExtDeviceStatusClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Only state is read, never the args parameter, and null is always returned.
        ExtDeviceManagerActivity.changeCurrentExtDeviceStatus_aroundBody6((ExtDeviceManagerActivity) state[0], (ExtDeviceInfo) state[
                1], (JoinPoint) state[2]);
        return null;
    }
}
