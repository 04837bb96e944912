// Stand-in for the EMUI system SDK's big-data event (com.huawei.android.app.HiEvent): a plain holder of the event's fields.
package com.huawei.android.app;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class HiEvent {
    private final int eventId;

    private final Map<String, Object> fields = new LinkedHashMap<>();

    public HiEvent(int eventId) {
        this.eventId = eventId;
    }

    public Map<String, Object> getFields() {
        return fields;
    }

    public HiEvent putInt(String key, int value) {
        fields.put(key, value);
        return this;
    }

    public HiEvent putLong(String key, long value) {
        fields.put(key, value);
        return this;
    }

    public HiEvent putString(String key, String value) {
        fields.put(key, value);
        return this;
    }

    public HiEvent putAppInfo(Context context) {
        if (context != null) {
            fields.put("PACKAGE", context.getPackageName());
        }
        return this;
    }

    @Override
    public String toString() {
        return "HiEvent{" + eventId + ", " + fields + '}';
    }
}
