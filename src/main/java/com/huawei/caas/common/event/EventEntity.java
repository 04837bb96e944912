/*
 * Holds one event's module, event and error codes, an error description and an optional Bundle of
 * extras; every field can be replaced through its setter after construction.
 */
package com.huawei.caas.common.event;

import android.os.Bundle;

/**
 * 事件实体类
 *
 */
public class EventEntity {
    private int mModule;
    private int mEvent;
    private int mErrCode;
    private String mErrDesc;
    private Bundle mBundle;

    /**
     * Leaves the bundle null, so anyone calling getBundle on such an event must handle null.
     */
    public EventEntity(int module, int event, int errCode, String errDesc) {
        this(module, event, errCode, errDesc, null);
    }

    public EventEntity(int module, int event, int errCode, String errDesc, Bundle bundle) {
        this.mModule = module;
        this.mEvent = event;
        this.mErrCode = errCode;
        this.mErrDesc = errDesc;
        this.mBundle = bundle;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public int getErrCode() {
        return mErrCode;
    }

    public String getErrDesc() {
        return mErrDesc;
    }

    public int getEvent() {
        return mEvent;
    }

    public int getModule() {
        return mModule;
    }

    public void setBundle(Bundle bundle) {
        this.mBundle = bundle;
    }

    public void setErrCode(int errCode) {
        this.mErrCode = errCode;
    }

    public void setErrDesc(String errDesc) {
        this.mErrDesc = errDesc;
    }

    public void setEvent(int event) {
        this.mEvent = event;
    }

    public void setModule(int module) {
        this.mModule = module;
    }

    @Override
    public String toString() {
        // The bundle is printed as a fixed placeholder instead of its contents, so logging an
        // event shows only the codes and errDesc, each in single quotes.
        return "Event{" +
                "module='" + mModule + '\'' +
                ", event='" + mEvent + '\'' +
                ", errCode='" + mErrCode + '\'' +
                ", errDesc='" + mErrDesc + '\'' +
                ", bundle='" + "xxxxxx" + '\'' +
                '}';
    }
}
