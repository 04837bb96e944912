/*
 * An AspectJ closure whose run ignores its argument and calls shareMyQrCodeBody with the activity
 * at state index 0 and the join point at index 1, as packed by shareMyQrCode.
 */
package com.huawei.hiclass.classroom.myqrcode;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * share around closure
 *
 */
public class ShareAroundClosure extends AroundClosure {
    /**
     * around closure
     *
     * @param args args
     */
    public ShareAroundClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = getState();
        MyQrCodeActivity.shareMyQrCodeBody((MyQrCodeActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
