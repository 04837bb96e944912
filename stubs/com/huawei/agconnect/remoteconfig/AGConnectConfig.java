// Stand-in for the AGConnect remote-config client: no config server here; fetch() answers on the main thread's
// next turn (as the server's answer comes later) with the JSON object in the app's files/agc_remote_config.json
// (empty values when there is none).
package com.huawei.agconnect.remoteconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AGConnectConfig {
    public static final String CONFIG_FILE = "agc_remote_config.json";

    private static AGConnectConfig instance;

    private final Context context;

    private AGConnectConfig(Context context) {
        this.context = context;
    }

    public static synchronized AGConnectConfig getInstance() {
        AGConnectInstance agc = AGConnectInstance.getInstance();
        if (agc == null) {
            return null;
        }
        if (instance == null) {
            instance = new AGConnectConfig(agc.getContext());
        }
        return instance;
    }

    public Task<ConfigValues> fetch() {
        return Tasks.callInBackground(new Handler(Looper.getMainLooper())::post, this::readCloud);
    }

    private ConfigValues readCloud() throws IOException, JSONException {
        Map<String, String> values = new HashMap<>();
        File file = new File(context.getFilesDir(), CONFIG_FILE);
        if (file.exists()) {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (Iterator<String> keys = json.keys(); keys.hasNext();) {
                String key = keys.next();
                values.put(key, json.getString(key));
            }
        }
        return new ConfigValues(values);
    }
}
