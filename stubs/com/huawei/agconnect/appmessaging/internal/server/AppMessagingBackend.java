// Stand-in for the AGConnect app-messaging server: no server here; the messages are read from the JSON array
// in the app's files/agc_app_messages.json (fields id, type BANNER|PICTURE|CARD, trigger, title, body,
// pictureUrl, actionUrl, buttonText); no file means no messages.
package com.huawei.agconnect.appmessaging.internal.server;

import android.content.Context;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public final class AppMessagingBackend {
    public static final String MESSAGES_FILE = "agc_app_messages.json";

    private AppMessagingBackend() {
    }

    /**
     * The tag, testFlag and displayRecords arguments are ignored in this stub, where the SDK sends
     * them with its fetch request to the server.
     */
    public static Task<AppMessagingResponse> sendMessageRequest(Executor executor, String tag, int testFlag,
            Map<Long, Long> displayRecords) {
        return Tasks.callInBackground(executor, () -> {
            Context context = AGConnectInstance.getInstance().getContext();
            List<AppMessagingResponse.Message> messages = new ArrayList<>();
            File file = new File(context.getFilesDir(), MESSAGES_FILE);
            if (file.exists()) {
                JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    AppMessagingResponse.Message message = new AppMessagingResponse.Message();
                    message.id = json.getLong("id");
                    message.type = json.optString("type", "BANNER");
                    message.trigger = json.optString("trigger", "#AppLaunch");
                    message.title = json.optString("title");
                    message.body = json.optString("body");
                    message.pictureUrl = json.optString("pictureUrl");
                    message.actionUrl = json.optString("actionUrl");
                    message.buttonText = json.optString("buttonText");
                    messages.add(message);
                }
            }
            return new AppMessagingResponse(messages, new ConnectRet(0, "ok"), System.currentTimeMillis());
        });
    }
}
