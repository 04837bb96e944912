// Stand-in for the AGConnect core's AGConnectServicesConfig: reads "agconnect.<path with dots>" string resources.
package com.huawei.agconnect.config;

import android.content.Context;

public class AGConnectServicesConfig {
    private final Context context;

    private AGConnectServicesConfig(Context context) {
        this.context = context;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig(context);
    }

    /**
     * Here client/app_id reads string resource agconnect_client_app_id; the public class reads
     * agconnect-services.json.
     */
    public String getString(String path) {
        String name = "agconnect_" + path.replace('/', '_');
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
