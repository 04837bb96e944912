package com.huawei.hiclass.classroom.extdevmanage;

import android.view.View;

import com.huawei.hiclass.common.aop.SingleClickEventAspect;
import com.huawei.hiclass.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hiclass.videocallshare.camera.ExtendCameraManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Listener for the confirm icon in rectify mode. onClick builds a join point and hands the click
 * to SingleClickEventAspect.
 */
class ExtDevicePreviewRectifyDialog$4 implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPointStaticPart;

    final ExtDevicePreviewRectifyDialog dialog;

    static {
        initJoinPointStaticPart();
    }

    ExtDevicePreviewRectifyDialog$4(ExtDevicePreviewRectifyDialog dialog) {
        this.dialog = dialog;
    }

    private static void initJoinPointStaticPart() {
        Factory factory = new Factory("ExtDevicePreviewRectifyDialog.java", ExtDevicePreviewRectifyDialog$4.class);
        joinPointStaticPart = factory
            .makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.hiclass.classroom.extdevmanage.ExtDevicePreviewRectifyDialog$4", "android.view.View", "view", "", "void"), 254);
    }

    @Override
    @RepeatClickEvent
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(joinPointStaticPart, this, this, view);
        SingleClickEventAspect aspect = SingleClickEventAspect.aspectOf();
        Object[] args = new Object[]{this, view, point};
        aspect.aroundJoinPoint((new ExtDevPreviewRectifyDialog4ClickClosure(args)).linkClosureAndJoinPoint(69648));
    }

    /**
     * The dialog is released first. releaseDialog leaves mOrientation untouched, so the chosen
     * value is still saved afterwards. Exit and reset never save.
     */
    static final void confirmViewCorrection(ExtDevicePreviewRectifyDialog$4 listener, View view, JoinPoint point) {
        listener.dialog.releaseDialog();
        ExtendCameraManager.getInstance().saveRenderOrientation(listener.dialog.mOrientation);
    }
}
