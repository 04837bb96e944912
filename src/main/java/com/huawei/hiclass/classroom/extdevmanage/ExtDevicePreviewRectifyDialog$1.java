package com.huawei.hiclass.classroom.extdevmanage;

import android.content.Intent;
import android.view.View;

import com.huawei.hiclass.common.aop.SingleClickEventAspect;
import com.huawei.hiclass.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hiclass.common.ui.utils.SafeUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ExtDevicePreviewRectifyDialog$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPointStaticPart;

    final ExtDevicePreviewRectifyDialog dialog;

    static {
        initJoinPointStaticPart();
    }

    ExtDevicePreviewRectifyDialog$1(ExtDevicePreviewRectifyDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Join-point data is built once per class, in the static initializer.
     */
    private static void initJoinPointStaticPart() {
        Factory factory = new Factory("ExtDevicePreviewRectifyDialog.java", ExtDevicePreviewRectifyDialog$1.class);
        joinPointStaticPart = factory
            .makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.hiclass.classroom.extdevmanage.ExtDevicePreviewRectifyDialog$1", "android.view.View", "view", "", "void"), 226);
    }

    @Override
    @RepeatClickEvent
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(joinPointStaticPart, this, this, view);
        SingleClickEventAspect aspect = SingleClickEventAspect.aspectOf();
        Object[] args = new Object[]{this, view, point};
        aspect.aroundJoinPoint((new ExtDevPreviewRectifyDialog1ClickClosure(args)).linkClosureAndJoinPoint(69648));
    }

    /**
     * Opens ExtDevFaqActivity from the dialog's activity, launched through
     * SafeUtil.startActivitySafely.
     */
    static final void openFaqActivity(ExtDevicePreviewRectifyDialog$1 listener, View view, JoinPoint point) {
        Intent intent = new Intent(listener.dialog.mActivity, ExtDevFaqActivity.class);
        intent.setFlags(536870912);
        SafeUtil.startActivitySafely(intent, listener.dialog.mActivity);
    }
}
