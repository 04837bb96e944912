// Stand-in for the EMUI system SDK's big-data reporter (com.huawei.android.app.HiView); events are written to the log.
package com.huawei.android.app;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public final class HiView {
    private static final String TAG = "HiView";

    private HiView() {
    }

    public static HiEvent byContent(int eventId, Context context, String content) {
        HiEvent event = new HiEvent(eventId);
        if (content != null) {
            try {
                JSONObject json = new JSONObject(content);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    event.putString(key, json.optString(key));
                }
            } catch (JSONException e) {
                event.putString("content", content);
            }
        }
        return event.putAppInfo(context);
    }

    public static void report(HiEvent event) {
        if (event != null) {
            Log.i(TAG, event.toString());
        }
    }
}
