package com.huawei.hiclass.classroom.extdevmanage;

import android.view.View;

import com.huawei.hiclass.businessdelivery.media.render.RenderOrientation;
import com.huawei.hiclass.common.aop.SingleClickEventAspect;
import com.huawei.hiclass.common.aop.pointcut.RepeatClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Listener for the right correction button. onClick builds a join point and hands the click to
 * SingleClickEventAspect.
 */
class ExtDevicePreviewRectifyDialog$7 implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPointStaticPart;

    final ExtDevicePreviewRectifyDialog dialog;

    static {
        initJoinPointStaticPart();
    }

    ExtDevicePreviewRectifyDialog$7(ExtDevicePreviewRectifyDialog dialog) {
        this.dialog = dialog;
    }

    private static void initJoinPointStaticPart() {
        Factory factory = new Factory("ExtDevicePreviewRectifyDialog.java", ExtDevicePreviewRectifyDialog$7.class);
        joinPointStaticPart = factory
            .makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.hiclass.classroom.extdevmanage.ExtDevicePreviewRectifyDialog$7", "android.view.View", "view", "", "void"), 309);
    }

    @Override
    @RepeatClickEvent
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(joinPointStaticPart, this, this, view);
        SingleClickEventAspect aspect = SingleClickEventAspect.aspectOf();
        Object[] args = new Object[]{this, view, point};
        aspect.aroundJoinPoint((new ExtDevPreviewRectifyDialog7ClickClosure(args)).linkClosureAndJoinPoint(69648));
    }

    /**
     * Toggles: the first click selects right, and a second click returns to DEFAULT. Either result
     * is pushed to the camera but not saved.
     */
    static final void correctViewToRight(ExtDevicePreviewRectifyDialog$7 listener, View view, JoinPoint point) {
        listener.dialog.previewRectifyByOrientation(RenderOrientation.RIGHT, true);
    }
}
