/*
 * AspectJ around-closure that replays a stored click on the answer activity by passing its state
 * to RemoteAssistantAnswerActivity.handleClick, then returns null.
 */
package com.huawei.hiclass.classroom.ui.activity.home;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AnswerActivityClosure extends AroundClosure {
    public AnswerActivityClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The state order is fixed: activity, clicked view, join point; the run arguments are not
        // used.
        Object[] state = this.state;
        RemoteAssistantAnswerActivity.handleClick((RemoteAssistantAnswerActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
