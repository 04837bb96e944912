package com.huawei.hiclass.classroom.extdevmanage;

import android.view.View;

import com.huawei.hiclass.businessdelivery.media.render.RenderOrientation;
import com.huawei.hiclass.common.aop.SingleClickEventAspect;
import com.huawei.hiclass.common.aop.pointcut.RepeatClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Listener for the reset icon in rectify mode. onClick builds a join point and hands the click to
 * SingleClickEventAspect.
 */
class ExtDevicePreviewRectifyDialog$3 implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPointStaticPart;

    final ExtDevicePreviewRectifyDialog dialog;

    static {
        initJoinPointStaticPart();
    }

    ExtDevicePreviewRectifyDialog$3(ExtDevicePreviewRectifyDialog dialog) {
        this.dialog = dialog;
    }

    private static void initJoinPointStaticPart() {
        Factory factory = new Factory("ExtDevicePreviewRectifyDialog.java", ExtDevicePreviewRectifyDialog$3.class);
        joinPointStaticPart = factory
            .makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.hiclass.classroom.extdevmanage.ExtDevicePreviewRectifyDialog$3", "android.view.View", "view", "", "void"), 247);
    }

    @Override
    @RepeatClickEvent
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(joinPointStaticPart, this, this, view);
        SingleClickEventAspect aspect = SingleClickEventAspect.aspectOf();
        Object[] args = new Object[]{this, view, point};
        aspect.aroundJoinPoint((new ExtDevPreviewRectifyDialog3ClickClosure(args)).linkClosureAndJoinPoint(69648));
    }

    /**
     * Forces DEFAULT, clears both sides and pushes the value to the camera at once. Nothing is
     * saved until confirm.
     */
    static final void resetViewCorrection(ExtDevicePreviewRectifyDialog$3 listener, View view, JoinPoint point) {
        listener.dialog.previewRectifyByOrientation(RenderOrientation.DEFAULT, true);
    }
}
