// Stand-in for the EMUI system SDK's extended big-data reporter (com.huawei.android.app.HiViewEx); events go to the log.
package com.huawei.android.app;

public final class HiViewEx {
    private HiViewEx() {
    }

    public static HiEventEx byJson(int eventId, String json) {
        HiEventEx event = new HiEventEx(eventId);
        HiEvent parsed = HiView.byContent(eventId, null, json);
        for (java.util.Map.Entry<String, Object> entry : parsed.getFields().entrySet()) {
            event.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return event;
    }

    public static void report(HiEventEx event) {
        HiView.report(event);
    }
}
