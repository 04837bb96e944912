package com.huawei.hiclass.classroom.extdevmanage;

import android.view.View;

import com.huawei.hiclass.common.aop.SingleClickEventAspect;
import com.huawei.hiclass.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hiclass.extdevice.view.ExtDevPreviewDialogType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Listener for the correction entry in preview mode. onClick builds a join point and hands the
 * click to SingleClickEventAspect instead of acting directly.
 */
class ExtDevicePreviewRectifyDialog$2 implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPointStaticPart;

    final ExtDevicePreviewRectifyDialog dialog;

    static {
        initJoinPointStaticPart();
    }

    ExtDevicePreviewRectifyDialog$2(ExtDevicePreviewRectifyDialog dialog) {
        this.dialog = dialog;
    }

    private static void initJoinPointStaticPart() {
        Factory factory = new Factory("ExtDevicePreviewRectifyDialog.java", ExtDevicePreviewRectifyDialog$2.class);
        joinPointStaticPart = factory
            .makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.hiclass.classroom.extdevmanage.ExtDevicePreviewRectifyDialog$2", "android.view.View", "view", "", "void"), 235);
    }

    @Override
    @RepeatClickEvent
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(joinPointStaticPart, this, this, view);
        SingleClickEventAspect aspect = SingleClickEventAspect.aspectOf();
        Object[] args = new Object[]{this, view, point};
        aspect.aroundJoinPoint((new ExtDevPreviewRectifyDialog2ClickClosure(args)).linkClosureAndJoinPoint(69648));
    }

    /**
     * Switches this same dialog into rectify mode in place. The window size set in showDialog is
     * not recomputed.
     */
    static final void showRectifyDialog(ExtDevicePreviewRectifyDialog$2 listener, View view, JoinPoint point) {
        listener.dialog.loadExtDevPreviewDialogByType(ExtDevPreviewDialogType.PREVIEW_RECTIFY_DIALOG_TYPE);
    }
}
