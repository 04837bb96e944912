/*
 * AspectJ around-closure that unpacks four captured values (helper, context, contact and join
 * point, at indices 0 to 3) and forwards them to RemoteAssistantCallHelper.checkPermissionAndCall,
 * then returns null.
 */
package com.huawei.hiclass.classroom.common.call;

import android.content.Context;

import com.huawei.hiclass.persist.model.EnContactInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RemoteAssistantCallClosure extends AroundClosure {
    public RemoteAssistantCallClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Reads the state captured at construction and ignores the args passed to run, so the
        // array order must match the casts below.
        Object[] state = this.state;
        RemoteAssistantCallHelper.checkPermissionAndCall((RemoteAssistantCallHelper) state[0], (Context) state[1],
                (EnContactInfo) state[2],
                (JoinPoint) state[3]);
        return null;
    }
}
