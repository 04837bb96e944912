/*
 * AspectJ around closure: run() unpacks the ScanExtDeviceActivity, an int argument and the
 * JoinPoint from its state array and invokes processClickForOtherPurpose_aroundBody2.
 */
package com.huawei.hiclass.classroom.extdevmanage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProcessClickForOtherPurposeClosure extends AroundClosure {
    public ProcessClickForOtherPurposeClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Conversions.intValue unboxes the number held in state[1] back to an int for the body's
        // int parameter.
        ScanExtDeviceActivity.processClickForOtherPurpose_aroundBody2((ScanExtDeviceActivity) state[0], Conversions.intValue(state[
                1]), (JoinPoint) state[2]);
        return null;
    }
}
