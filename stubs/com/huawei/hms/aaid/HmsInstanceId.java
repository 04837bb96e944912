// Stand-in for the HMS push SDK's HmsInstanceId: hands out a per-install token kept in preferences (no push server here).
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

import java.util.UUID;

public class HmsInstanceId {
    private static final String PREFS = "hms_instance_id";

    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /**
     * Unlike the real SDK's server-issued token, this is a random 32-character UUID string, reused
     * per appId and scope pair.
     */
    public String getToken(String appId, String scope) throws ApiException {
        if (context == null) {
            throw new ApiException(new Status(907135000, "context is null"));
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = appId + "/" + scope;
        String token = prefs.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, token).apply();
        }
        return token;
    }
}
