package com.huawei.hiclass.classroom.contact.tablet;

import android.view.View;

import com.huawei.hiclass.common.aop.SingleClickEventAspect;
import com.huawei.hiclass.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hiclass.common.ui.utils.KeyBoardUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Cancel button listener. Clicks run through SingleClickEventAspect before reaching
 * onClickAroundBody.
 */
class AddContactDialog$5 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0;

    final AddContactDialog this$0;

    static {
        ajc$preClinit();
    }

    AddContactDialog$5(final AddContactDialog this$0) {
        this.this$0 = this$0;
    }

    private static void ajc$preClinit() {
        final Factory factory = new Factory("AddContactDialog.java", AddContactDialog$5.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.huawei.hiclass.classroom.contact.tablet.AddContactDialog$5", "android.view.View", "view", "", "void"), 360);
    }

    /**
     * Marked for the repeated-click check applied by the aspect.
     */
    @RepeatClickEvent
    @Override
    public void onClick(final View view) {
        final JoinPoint makeJP = Factory.makeJP(AddContactDialog$5.ajc$tjp_0, (Object)this, (Object)this, (Object)view);
        final AddContactDialog$5 addContactDialog$5 = this;
        final SingleClickEventAspect aspectOf = SingleClickEventAspect.aspectOf();
        final Object[] array = { addContactDialog$5, view, makeJP };
        aspectOf.aroundJoinPoint(new AddContactDialogClickClosure(array).linkClosureAndJoinPoint(69648));
    }

    // 取消按钮点击后的实际处理，由切面放行后执行
    static final void onClickAroundBody(AddContactDialog$5 listener, View view, JoinPoint joinPoint) {
        // The keyboard is hidden first, then cancel follows the same path as back, including
        // confirmation when input remains.
        KeyBoardUtils.hideSoftKeyBoard(view);
        listener.this$0.preAddCheck(-1);
    }
}
