package com.huawei.hiclass.classroom.ui.adapter;

import android.view.View;

import com.huawei.hiclass.common.aop.SingleClickEventAspect;
import com.huawei.hiclass.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hiclass.persist.model.EnContactInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click listener of a contact card, routed through the single click aspect
 *
 */
class ContactListAdapter$2 implements View.OnClickListener {
    /**
     * Built once in the static block. It describes onClick to the aspect.
     */
    private static JoinPoint.StaticPart clickStaticPart;

    final ContactListAdapter adapter;

    final EnContactInfo contactInfo;

    final int position;

    static {
        initStaticParts();
    }

    ContactListAdapter$2(ContactListAdapter adapter, EnContactInfo contactInfo, int position) {
        this.adapter = adapter;
        this.contactInfo = contactInfo;
        this.position = position;
    }

    private static void initStaticParts() {
        Factory factory = new Factory("ContactListAdapter.java", ContactListAdapter$2.class);
        clickStaticPart = factory.makeSJP("method-execution",
            factory.makeMethodSig("1", "onClick", "com.huawei.hiclass.classroom.ui.adapter.ContactListAdapter$2",
                "android.view.View", "v", "", "void"), 278);
    }

    /**
     * On item click listener
     *
     * @param view item view
     */
    @Override
    @RepeatClickEvent
    public void onClick(View view) {
        // The listener is not called directly. The aspect receives a closure and decides whether
        // the click proceeds.
        JoinPoint point = Factory.makeJP(clickStaticPart, this, this, view);
        SingleClickEventAspect aspect = SingleClickEventAspect.aspectOf();
        // This order must match the casts in SingleClickClosure.run.
        Object[] state = {this, view, point};
        aspect.aroundJoinPoint(new SingleClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * The real click body. It runs only when the aspect proceeds, and does nothing if no listener
     * is set.
     */
    static final void invokeCardClick(ContactListAdapter$2 listener, View view, JoinPoint point) {
        if (listener.adapter.mCardItemEventListener != null) {
            listener.adapter.mCardItemEventListener.onCardItemClick(listener.contactInfo, listener.position);
        }
    }
}
