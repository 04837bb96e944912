// Stand-in for the EMUI system SDK's extended big-data event (com.huawei.android.app.HiEventEx).
package com.huawei.android.app;

import android.content.Context;

public class HiEventEx extends HiEvent {
    public HiEventEx(int eventId) {
        super(eventId);
    }

    @Override
    public HiEventEx putInt(String key, int value) {
        super.putInt(key, value);
        return this;
    }

    @Override
    public HiEventEx putLong(String key, long value) {
        super.putLong(key, value);
        return this;
    }

    @Override
    public HiEventEx putString(String key, String value) {
        super.putString(key, value);
        return this;
    }

    @Override
    public HiEventEx putAppInfo(Context context) {
        super.putAppInfo(context);
        return this;
    }
}
