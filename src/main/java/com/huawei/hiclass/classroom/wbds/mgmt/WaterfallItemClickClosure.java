/*
 * Keeps the adapter, the view and the join point as closure state, and when run hands them to
 * WhiteBoardRecordWaterfallAdapter.showWbsrDetail_aroundBody0, ignoring run's args and returning
 * null.
 */
package com.huawei.hiclass.classroom.wbds.mgmt;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 瀑布流条目点击事件埋点
 */
public class WaterfallItemClickClosure extends AroundClosure {
    public WaterfallItemClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        WhiteBoardRecordWaterfallAdapter.showWbsrDetail_aroundBody0((WhiteBoardRecordWaterfallAdapter) state[0]
                , (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
