/*
 * Keeps the activity, the clicked record and the join point as closure state, and when run passes
 * these three to WhiteBoardHistoryActivity.onItemClicked_aroundBody0, ignoring the args given to
 * run and returning null.
 */
package com.huawei.hiclass.classroom.wbds.mgmt;

import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardSharingRecord;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 点击事件埋点
 */
public class OnItemClickedClosure extends AroundClosure {
    public OnItemClickedClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        WhiteBoardHistoryActivity.onItemClicked_aroundBody0((WhiteBoardHistoryActivity) state[0]
                , (WhiteBoardSharingRecord) state[1], (JoinPoint) state[2]);
        return null;
    }
}
